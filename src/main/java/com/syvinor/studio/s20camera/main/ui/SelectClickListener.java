/*
 * Toggles the select panel. A tap while selectButton is selected hides it; otherwise the panel is
 * opened and prepared, and the sheet is revealed 100 ms later by SelectDelayedRunnable.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;

final class SelectClickListener
  implements View.OnClickListener
{
  final S20MainActivity activity;
  
  SelectClickListener(S20MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.clearTouchState();
    this.activity.dismissPopups();
    // The click is dropped when ScreenUtil.isBlocked returns true for Utils.getApp().
    if (ScreenUtil.isBlocked(Utils.getApp())) {
      return;
    }
    if (this.activity.selectButton.isSelected())
    {
      this.activity.hideSelectPanel();
      return;
    }
    this.activity.openSelectPanel();
    this.activity.prepareSelectPanel();
    // Posted on selectButton, so the reveal runs on the UI thread after this click has returned.
    this.activity.selectButton.postDelayed(new SelectDelayedRunnable(this), 100L);
  }
}
