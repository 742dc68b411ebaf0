/*
 * A row of mode labels that slides by translationX so the chosen label sits under the view's
 * centre; scrollToIndex marks the move in IndicatorCounter, animates for 200 ms, and on the end
 * clears the mark and calls the finish listener.
 */
package com.syvinor.studio.s20camera.main.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The strip of mode names, moved sideways to bring a mode under the centre. */
public class IndicatorScroller extends LinearLayout {
    public IndicatorScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the strip back to its start place. */
    public void reset() {
        setTranslationX(0);
    }

    // ---- moving the strip to a mode ----
    public interface OnScrollFinishedListener {
        void onScrollFinished();
    }

    private OnScrollFinishedListener scrollFinishedListener;

    public void setOnScrollFinishedListener(OnScrollFinishedListener listener) {
        scrollFinishedListener = listener;
    }

    /** Moves the strip so that the mode's name sits under the centre, then tells the listener. */
    public void scrollToIndex(int index) {
        android.view.View child = getChildAt(index);
        // getLeft ignores translation, so the target is absolute: width 1080 and a child at left
        // 600, width 200 give 540 - 700 = -160.
        float target = getWidth() / 2f - (child.getLeft() + child.getWidth() / 2f);
        IndicatorCounter.moveStarted();
        animate().translationX(target).setDuration(200).withEndAction(() -> {
            IndicatorCounter.moveEnded();
            if (scrollFinishedListener != null) scrollFinishedListener.onScrollFinished();
        }).start();
    }
}
