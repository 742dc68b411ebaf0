/*
 * Holds the mode strip and turns label taps and forward or backward steps into select, which
 * records the mode in IndicatorCounter, tells the listener and slides the strip.
 */
package com.syvinor.studio.s20camera.main.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The mode selector bar; its indicator is the strip of mode names inside it. */
public class IndicatorView extends FrameLayout {
    public IndicatorScroller indicator;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be the IndicatorScroller; indicator stays null until inflation
        // ends, so the tap listener can only be set afterwards.
        indicator = (IndicatorScroller) getChildAt(0);
    }

    // ---- a tap on a mode's name and the swipes choose the mode ----
    public interface OnIndicatorTapListener {
        void onModeChanged();
    }

    private OnIndicatorTapListener tapListener;

    public void setOnIndicatorTapListener(OnIndicatorTapListener listener) {
        tapListener = listener;
        // Click handlers are attached here, so labels added later get none.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            final int index = i;
            indicator.getChildAt(i).setOnClickListener(v -> select(index));
        }
    }

    /** Makes the mode current: the listener rebuilds the controls and the strip moves to it. */
    public void select(int index) {
        // Out-of-range indexes are ignored, so stepping past either end does nothing: with 3
        // modes, scrollForward(1) from 2 asks for 3 and returns.
        if (index < 0 || index >= indicator.getChildCount()) return;
        IndicatorCounter.setCurrentIndex(index);
        if (tapListener != null) tapListener.onModeChanged();
        indicator.scrollToIndex(index);
    }

    public void scrollForward(int modes) {
        select(IndicatorCounter.getCurrentIndex() + modes);
    }

    public void scrollBackward(int modes) {
        select(IndicatorCounter.getCurrentIndex() - modes);
    }
}
