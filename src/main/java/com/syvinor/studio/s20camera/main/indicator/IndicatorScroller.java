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
}
