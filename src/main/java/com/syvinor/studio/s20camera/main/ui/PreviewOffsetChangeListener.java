/*
 * Keeps the preview container aligned with the GL root view by turning each reported offset into a
 * negative left margin.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.widget.RelativeLayout;

import com.syvinor.studio.s20camera.main.glessential.GLRootView;

final class PreviewOffsetChangeListener implements GLRootView.OffsetListener {
    final S20MainActivity owner;

    PreviewOffsetChangeListener(S20MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onOffsetChanged(int i) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.owner.previewContainer.getLayoutParams();
        // The preview container shifts left by the offset; for example, an offset of 40 gives a
        // leftMargin of -40.
        layoutParams.leftMargin = -i;
        // Setting the params back requests a new layout; editing the object alone would not move
        // the view. An offset of 0 puts the margin back at 0.
        this.owner.previewContainer.setLayoutParams(layoutParams);
    }
}
