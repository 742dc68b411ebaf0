/*
 * Makes the capture controls visible again. run sets the shutter, pause, gallery and switch-camera
 * buttons to VISIBLE through the activity's fields, then looks up the mode selector and shows it.
 * It only ever sets VISIBLE and never hides anything, and because it changes views it must run on
 * the UI thread.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;

final class CaptureControlsShowRunnable implements Runnable {
    final S20MainActivity owner;

    CaptureControlsShowRunnable(S20MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        // Each control is skipped while its field is still null. The indicator layout is looked up
        // and shown every time.
        if (this.owner.shutterButton != null) {
            this.owner.shutterButton.setVisibility(View.VISIBLE);
        }
        if (this.owner.pauseButton != null) {
            this.owner.pauseButton.setVisibility(View.VISIBLE);
        }
        if (this.owner.galleryButton != null) {
            this.owner.galleryButton.setVisibility(View.VISIBLE);
        }
        if (this.owner.switchCameraButton != null) {
            this.owner.switchCameraButton.setVisibility(View.VISIBLE);
        }
        this.owner.findViewById(R.id.mode_selector).setVisibility(View.VISIBLE);
    }
}
