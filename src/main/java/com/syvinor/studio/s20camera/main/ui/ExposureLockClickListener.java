/*
 * Toggles exposure lock from the lock button. Locking swaps the icon, marks the button selected,
 * hides the focus indicator, exposure bar and exposure icon, locks exposure through the camera
 * controller and shows a tip. Unlocking is handed entirely to the activity's unlockExposure.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;

final class ExposureLockClickListener implements View.OnClickListener {
    final S20MainActivity owner;

    ExposureLockClickListener(S20MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // The button's selected state is the lock flag; the first tap locks and the next tap
        // unlocks.
        if (!this.owner.exposureLockButton.isSelected()) {
            this.owner.exposureLockButton.setImageResource(R.drawable.exposure_locked);
            this.owner.exposureLockButton.setSelected(true);
            if (!this.owner.glRender.isFrontCamera) {
                // Only the back camera path stops a running focus animation before the focus and
                // exposure widgets are hidden.
                if (this.owner.isFocusAnimating()) {
                    this.owner.stopFocusAnimation();
                }
                this.owner.focusIndicator.setVisibility(View.INVISIBLE);
                this.owner.exposureSeekBar.setVisibility(View.INVISIBLE);
                this.owner.exposureIcon.setVisibility(View.INVISIBLE);
            } else {
                this.owner.focusIndicator.setVisibility(View.INVISIBLE);
                this.owner.exposureSeekBar.setVisibility(View.INVISIBLE);
                this.owner.exposureIcon.setVisibility(View.INVISIBLE);
            }
            // The camera lock runs after the widgets are hidden, and the tip after the lock. The
            // return keeps unlockExposure from running in the same click.
            this.owner.cameraController.lockExposure();
            this.owner.showTip(this.owner.getResources().getString(R.string.exposure_lock));
            return;
        }
        this.owner.unlockExposure();
    }
}
