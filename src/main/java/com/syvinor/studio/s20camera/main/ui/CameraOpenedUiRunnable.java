package com.syvinor.studio.s20camera.main.ui;

final class CameraOpenedUiRunnable implements Runnable {
    final S20MainActivity activity;

    CameraOpenedUiRunnable(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void run() {
       // The call to access$20200 happens when this runnable runs, not when it is posted.
       S20MainActivity.access$20200(this.activity);
    }
}
