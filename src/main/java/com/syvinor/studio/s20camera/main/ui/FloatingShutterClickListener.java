/*
 * Connects the floating shutter button to the activity: each tap on it calls
 * onFloatingShutterClick(), so the tap follows the activity's own floating shutter path.
 */
package com.syvinor.studio.s20camera.main.ui;

final class FloatingShutterClickListener implements CoolFloatingCameraButton.FloatingButtonListener {
    final S20MainActivity owner;

    FloatingShutterClickListener(S20MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onFloatingButtonClick() {
        // Forwards the floating button tap to the activity's shutter handling.
        this.owner.onFloatingShutterClick();
    }
}
