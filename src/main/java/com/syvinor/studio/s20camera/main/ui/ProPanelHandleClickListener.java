/*
 * A tap on the handle raises a lowered pro panel just as a tap on the overlay does. The panel and
 * handle move up by the panel's height in 200ms, the overlay goes away and proPanelLowered is
 * cleared.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

final class ProPanelHandleClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    ProPanelHandleClickListener(final S20MainActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(final View view) {
        final float height = this.activity.proPanel.getHeight();
        // When the panel is already raised the tap is ignored, so repeated taps cannot lift it
        // further.
        if (this.activity.proPanelLowered) {
            this.activity.proPanel.animate()
                    .translationYBy(-height)
                    .alpha(1.0f)
                    .setDuration(200L)
                    .start();
            this.activity.proPanelHandle.animate().translationYBy(-height).alpha(1.0f).setDuration(200L).start();
            this.activity.proOverlay.setVisibility(View.GONE);
            this.activity.proPanelLowered = false;
        }
    }
}
