package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.studio.s20camera.main.camera.CameraController;
import com.syvinor.studio.s20camera.main.ui.module.TakePhotoButton;
import com.syvinor.studio.s20camera.main.util.CameraLabels;

/**
 * While zooming, the bar and label are hidden and a zoom text is shown. They reappear when
 * zooming ends, unless the menu is open.
 */
final class ZoomChangeListener
  implements TakePhotoButton.ZoomListener
{
  final S20MainActivity activity;
  
  ZoomChangeListener(S20MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onZoom(float steps)
  {
    CameraController controller = this.activity.cameraPreview.cameraController;
    // Without a controller the value is ignored, but the bar is still hidden.
    if (controller != null)
    {
      controller.setZoom(steps);
      // The text shows the ratio the holder reports, not the raw input value.
      this.activity.showZoomText("x " + CameraLabels.formatZoom(this.activity.cameraPreview.getZoomRatio()));
    }
    this.activity.zoomBar.setVisibility(View.INVISIBLE);
    this.activity.zoomLabel.setVisibility(View.INVISIBLE);
  }
  
  @Override
  public final void onZoomEnd()
  {
    if (!this.activity.menuOpen)
    {
      this.activity.zoomBar.setVisibility(View.VISIBLE);
      this.activity.zoomLabel.setVisibility(View.VISIBLE);
    }
  }
}
