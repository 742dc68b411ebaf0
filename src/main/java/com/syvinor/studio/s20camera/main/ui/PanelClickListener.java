package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

/**
 * Toggles helpPanel. A click while it is visible hides it and returns; otherwise the
 * select panel and menu are closed before it is shown.
 */
final class PanelClickListener
  implements View.OnClickListener
{
  final S20MainActivity activity;
  
  PanelClickListener(S20MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    if ((this.activity.helpPanel != null) && (this.activity.helpPanel.getVisibility() == View.VISIBLE))
    {
      this.activity.helpPanel.setVisibility(View.GONE);
      if (this.activity.pendingReset) {
        this.activity.pendingReset = false;
      }
      return;
    }
    if (this.activity.isPanelShown()) {
      this.activity.hideSelectPanel();
    }
    if (this.activity.menuOpen) {
      this.activity.closeMenus();
    }
    if (this.activity.helpPanel != null) {
      this.activity.helpPanel.setVisibility(View.VISIBLE);
    }
    S20MainActivity.updateVideoSizeIcon(this.activity);
  }
}
