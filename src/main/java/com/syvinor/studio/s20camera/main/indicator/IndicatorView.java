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
        indicator = (IndicatorScroller) getChildAt(0);
    }
}
