/*
 * Puts pro mode's views back as they stood before, reaching the activity through three parent
 * links. pro_mode shows again. A raised panel snaps to translation 0 and the overlay hides. A
 * lowered panel keeps its place, its handle becomes fully opaque, and the overlay shows so a tap
 * can bring the panel back.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;

final class ProPanelRestoreRunnable implements Runnable {
    final ModeSwitchUiRunnable parent;

    ProPanelRestoreRunnable(final ModeSwitchUiRunnable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.parent.parent.activity.findViewById(R.id.pro_mode).setVisibility(View.VISIBLE);
        if (!this.parent.parent.parent.activity.proPanelLowered) {
            // A zero-duration animation applies the value at once.
            this.parent.parent.parent.activity.proPanel.animate().translationY(0.0f).setDuration(0L).start();
            this.parent.parent.parent.activity.proOverlay.setVisibility(View.GONE);
            return;
        }
        this.parent.parent.parent.activity.proPanelHandle.animate().alpha(1.0f).setDuration(0L).start();
        this.parent.parent.parent.activity.proOverlay.setVisibility(View.VISIBLE);
    }
}
