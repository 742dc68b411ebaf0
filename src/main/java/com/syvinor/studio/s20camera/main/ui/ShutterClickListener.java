/*
 * Handles a shutter tap by logging an analytics event and then taking a photo unless the click is
 * throttled.
 */
package com.syvinor.studio.s20camera.main.ui;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.ui.module.TakePhotoButton;
import com.syvinor.studio.s20camera.main.util.ClickThrottle;
import com.umeng.analytics.MobclickAgent;

final class ShutterClickListener
  implements TakePhotoButton.ShutterListener
{
  final S20MainActivity activity;
  
  ShutterClickListener(S20MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onShutter()
  {
    this.activity.clearTouchState();
    this.activity.dismissPopups();
    // The event is logged only in photo mode and is named by whether the preview uses the front
    // camera. It is logged even when the throttle below drops the photo.
    if (!this.activity.isVideoMode)
    {
      String str;
      if ((this.activity.preview != null) && (this.activity.preview.frontCamera)) {
        str = "main_click_selfieshutter";
      } else {
        str = "main_click_shutter";
      }
      MobclickAgent.onEvent(this.activity, str);
    }
    if (!ClickThrottle.isRapidClick(R.id.tpb)) {
      this.activity.takePhoto();
    }
  }
}
