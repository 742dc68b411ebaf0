/*
 * Applies the activity's current setting to the preview's camera controller. The preview, the
 * setting and the controller are all read again on each run, so the runnable can be posted before
 * they exist.
 */
package com.syvinor.studio.s20camera.main.ui;

import com.syvinor.studio.s20camera.main.camera.CameraController;

/**
 * Runnable that applies the current setting only when the preview supports it and a controller
 * exists.
 */
final class SceneModeApplyRunnable
  implements Runnable
{
  public final void run()
  {
      // The support check runs first, so the controller never receives a setting the preview
      // rejects.
      if ((activity.cameraPreview != null) && (activity.cameraPreview.supportsSetting(activity.currentSetting))) {
      // The controller comes from the preview and may be null; in that case the run does nothing.
      CameraController controller = activity.cameraPreview.cameraController;
      if (controller != null) {
        controller.applySetting(activity.currentSetting);
      }
    }
  }

  SceneModeApplyRunnable(S20MainActivity activity)
  {
      this.activity = activity;
  }


  /**
   * Set once in the constructor. Only its cameraPreview and currentSetting are read.
   */
  final S20MainActivity activity;
}
