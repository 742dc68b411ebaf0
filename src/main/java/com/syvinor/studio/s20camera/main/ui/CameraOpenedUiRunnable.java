/*
 * Wraps S20MainActivity.revealPreview in a Runnable so the call can be posted to another thread or
 * handler and later run against the held activity.
 */
package com.syvinor.studio.s20camera.main.ui;

final class CameraOpenedUiRunnable implements Runnable {
    final S20MainActivity activity;

    CameraOpenedUiRunnable(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void run() {
       // The call to revealPreview happens when this runnable runs, not when it is posted.
       S20MainActivity.revealPreview(this.activity);
    }
}
