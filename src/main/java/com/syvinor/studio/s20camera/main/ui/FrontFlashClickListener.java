/*
 * Cycles the front-camera flash through three states, front_flash_off, front_flash_on and
 * front_led_on. Each step updates the activity's frontFlashMode, the button icon, the shared
 * S20Application.frontFlashOn flag and the "preference_front_flash" setting. A rapid repeat click,
 * a missing camera or a running timer stops the tap before any state changes, and an open menu is
 * closed first.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.util.ClickThrottle;
import com.umeng.analytics.MobclickAgent;

final class FrontFlashClickListener
  implements View.OnClickListener
{
  final S20MainActivity activity;
  
  FrontFlashClickListener(S20MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.clearTouchState();
    this.activity.dismissPopups();
    if (ClickThrottle.isRapidClick(S20Application.lastClickedId)) {
      return;
    }
    if (!S20MainActivity.cameraAvailable) {
      return;
    }
    if (this.activity.timerRunning) {
      return;
    }
    if (this.activity.menuOpen) {
      this.activity.closeMenus();
    }
    // Only the first matching branch runs, so each tap advances one step, and a value matching
    // none of the three leaves everything unchanged. frontFlashOn is true only in front_flash_on.
    if (this.activity.frontFlashMode.equals("front_flash_off"))
    {
      S20Application.frontFlashOn = true;
      this.activity.frontFlashMode = "front_flash_on";
      this.activity.frontFlashButton.setImageResource(R.drawable.ic_flash_on);
      PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_flash_on").apply();
      MobclickAgent.onEvent(this.activity, "main_click_frontflash");
      return;
    }
    if (this.activity.frontFlashMode.equals("front_flash_on"))
    {
      S20Application.frontFlashOn = false;
      // The LED is turned on when entering front_led_on and turned off when leaving it, so it is
      // lit only in that state.
      S20MainActivity.turnOnLed(this.activity);
      this.activity.frontFlashMode = "front_led_on";
      this.activity.frontFlashButton.setImageResource(R.drawable.ic_led_on);
      PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_led_on").apply();
      return;
    }
    if (this.activity.frontFlashMode.equals("front_led_on"))
    {
      S20Application.frontFlashOn = false;
      this.activity.turnOffLed();
      this.activity.frontFlashMode = "front_flash_off";
      this.activity.frontFlashButton.setImageResource(R.drawable.ic_flash_off);
      PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_front_flash", "front_flash_off").apply();
    }
  }
}
