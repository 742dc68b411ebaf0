package com.syvinor.studio.s20camera.main.ui;

/**
 * Deferred form of the stop sequence in onRelease, with the same steps in the same order. Capture
 * is skipped when cameraPreview is null.
 */
final class RecordReleaseRunnable
  implements Runnable
{
  final RecordTouchListener owner;
  
  RecordReleaseRunnable(RecordTouchListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    this.owner.activity.countRunningPause();
    S20MainActivity.clearRecordingPaused();
    this.owner.activity.stopRecordingUi();
    this.owner.activity.resetRecordingUi();
    if (this.owner.activity.cameraPreview != null)
    {
      this.owner.activity.cameraPreview.startCapture();
      this.owner.activity.afterCapture();
    }
  }
}
