package com.syvinor.studio.s20camera.main.ui;

final class S20MainActivity$127 implements CoolFloatingCameraButton.FloatingButtonListener {
    final S20MainActivity owner;

    S20MainActivity$127(S20MainActivity xVar) {
        this.owner = xVar;
    }

    @Override
    public final void onFloatingButtonClick() {
        // Forwards the floating button tap to the activity's shutter handling.
        this.owner.onFloatingShutterClick();
    }
}
