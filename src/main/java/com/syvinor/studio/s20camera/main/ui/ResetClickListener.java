package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

final class ResetClickListener
  implements View.OnClickListener
{
  final S20MainActivity activity;
  
  ResetClickListener(S20MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    // resetSession always runs. After that, only the first matching state is cancelled: a running
    // timer, then night mode at menuStates index 9, then burst.
    this.activity.resetSession();
    if (this.activity.timerRunning)
    {
      this.activity.stopTimer();
      this.activity.timerArmed = false;
      return;
    }
    if (this.activity.menuStates.get(9).equals("night_on"))
    {
      this.activity.hideNightPanel();
      this.activity.nightPanel.setVisibility(View.GONE);
      return;
    }
    if (this.activity.burstActive)
    {
      this.activity.stopBurst();
      this.activity.burstArmed = false;
    }
  }
}
