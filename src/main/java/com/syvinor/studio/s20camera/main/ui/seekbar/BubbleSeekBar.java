/*
 * A SeekBar that maps its integer positions onto evenly spaced float values and draws text labels
 * under chosen positions. setSteps fixes the mapping and the max, and getProgressFloat reads the
 * value at the current position. Both listener setters register the one forwarding listener,
 * changes, on the base class. It passes each change to the caller's OnSeekBarChangeListener and
 * the float value to the ProgressListener, so either may be set in any order without dropping the
 * other. onDraw draws the labels from sectionTexts after the base bar.
 */
package com.syvinor.studio.s20camera.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.SeekBar;

/** The exposure bar of the camera screen. */
public class BubbleSeekBar extends SeekBar {
    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // pro mode: the positions' values, their section labels and a listener of the value
    /** Labels for some of the bar's positions, by position. */
    public interface SectionTextProvider {
        SparseArray<String> getSectionTexts();
    }

    /** Hears the value at the bar's position whenever the position changes. */
    public interface ProgressListener {
        void onProgressChanged(float progress);
    }

    /**
     * With the defaults 0 and 1 the float value equals the position until setSteps is called.
     */
    private int stepOffset;
    private float stepValue = 1f;
    /**
     * Starts empty so onDraw draws no labels before a provider is set; keys are positions, values
     * the text drawn there.
     */
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private Paint sectionPaint;

    /** Positions 0 to count stand for the values step * (offset + position). */
    public void setSteps(int offset, int count, float step) {
        stepOffset = offset;
        stepValue = step;
        // Example: offset -4, count 8 and step 0.5 give positions 0 to 8 for the values 0.5 * -4 =
        // -2.0 up to 0.5 * 4 = 2.0.
        setMax(count);
    }

    /** The value at the bar's position. */
    public float getProgressFloat() {
        return stepValue * (stepOffset + getProgress());
    }

    public void setSectionTextProvider(SectionTextProvider provider) {
        // The provider's array replaces all current labels and is held as returned; invalidate
        // makes the next draw show them.
        sectionTexts = provider.getSectionTexts();
        invalidate();
    }

    /** The labels drawn under the bar. */
    public SparseArray<String> getSectionTexts() {
        return sectionTexts;
    }

    private ProgressListener progressListener;
    private OnSeekBarChangeListener changeListener;
    /** Hands a change on to both the bar's own listener and the progress listener. */
    private final OnSeekBarChangeListener changes = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (changeListener != null) changeListener.onProgressChanged(seekBar, progress, fromUser);
            // The float is read after the base class has stored the new position, so it matches
            // progress.
            if (progressListener != null) progressListener.onProgressChanged(getProgressFloat());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (changeListener != null) changeListener.onStartTrackingTouch(seekBar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (changeListener != null) changeListener.onStopTrackingTouch(seekBar);
        }
    };

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
        // Registering the shared forwarder every time means the base class only ever holds
        // changes, while the other listener field stays as it was.
        super.setOnSeekBarChangeListener(changes);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
        super.setOnSeekBarChangeListener(changes);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without labels, and a max of 0 would make the x position below a
        // division by zero.
        if (sectionTexts.size() == 0 || getMax() == 0) return;
        // The paint is built on the first draw that has labels and then reused; 9sp is converted
        // to pixels with the display metrics.
        if (sectionPaint == null) {
            sectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            sectionPaint.setColor(Color.WHITE);
            sectionPaint.setTextAlign(Paint.Align.CENTER);
            sectionPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int k = 0; k < sectionTexts.size(); k++) {
            // A label sits at the same fraction of the padded track as its position is of max:
            // padding 10, track width 200 and max 8 put position 4 at 10 + 200 * 4 / 8 = 110,
            // centred there by the CENTER alignment.
            float x = getPaddingLeft() + width * sectionTexts.keyAt(k) / getMax();
            // The baseline is raised by the font's descent so letters with descenders stay inside
            // the bottom edge.
            canvas.drawText(sectionTexts.valueAt(k), x, getHeight() - sectionPaint.descent(), sectionPaint);
        }
    }
}
