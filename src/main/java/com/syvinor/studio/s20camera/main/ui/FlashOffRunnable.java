/*
 * Turns the camera flash off when run, but only if the activity has a controller that supports
 * "flash_off" and that controller holds a session; otherwise nothing changes.
 */
package com.syvinor.studio.s20camera.main.ui;

import com.syvinor.studio.s20camera.main.camera.CameraSession;
import com.syvinor.studio.s20camera.main.glessential.CameraController;

final class FlashOffRunnable implements Runnable {
    final S20MainActivity activity;

    FlashOffRunnable(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void run() {
       // Changes nothing unless a controller exists and reports support for "flash_off". A null
       // session is skipped as well.
       if(this.activity.cameraController != null && this.activity.cameraController.supportsFlashMode("flash_off")) {
          CameraController controller = this.activity.cameraController;
          CameraSession session = controller.cameraSession;
          if(session != null) {
             session.setFlashMode("flash_off");
          }
       }

    }
}
