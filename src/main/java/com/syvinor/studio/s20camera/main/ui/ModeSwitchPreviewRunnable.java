/*
 * Calls previewHelper.update on the UI thread; ModeSwitchHandler queues it right after the camera
 * reopen for message 0.
 */
package com.syvinor.studio.s20camera.main.ui;

final class ModeSwitchPreviewRunnable implements Runnable {
    final ModeSwitchHandler parent;

    ModeSwitchPreviewRunnable(final ModeSwitchHandler parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.activity.previewHelper.update();
    }
}
