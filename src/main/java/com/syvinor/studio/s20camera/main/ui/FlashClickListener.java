/*
 * Handles a tap on the rear flash button by moving the activity's flashMode string to its next
 * value and applying it to the camera controller and the button icon. Taps are ignored while
 * ProcessGuard reports the process target busy or no camera is available. Video mode and food mode
 * each toggle only between off and torch, and food mode also saves the torch choice as a boolean.
 * The photo path cycles four modes, skipping ones cameraPreview does not support, and saves the
 * result under "preference_flash".
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.camera.CameraController;
import com.syvinor.studio.s20camera.main.util.ProcessGuard;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

final class FlashClickListener
  implements View.OnClickListener
{
  final S20MainActivity activity;
  
  FlashClickListener(S20MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.clearTouchState();
    this.activity.dismissPopups();
    if ((ProcessGuard.isBusy(this.activity.processTarget)) || (!S20MainActivity.cameraAvailable)) {
      return;
    }
    CameraController controller = this.activity.cameraPreview.cameraController;
    // Any value other than flash_off goes to off here, including flash_auto or flash_on left over
    // from photo mode, and nothing is written to preferences.
    if (this.activity.isVideoMode)
    {
      if (this.activity.flashMode.equals("flash_off"))
      {
        this.activity.flashMode = "flash_torch";
        controller.setFlashMode("flash_torch");
        this.activity.flashButton.setImageResource(R.drawable.ic_flash_on);
        return;
      }
      this.activity.flashMode = "flash_off";
      controller.setFlashMode("flash_off");
      this.activity.flashButton.setImageResource(R.drawable.ic_flash_off);
      return;
    }
    if (this.activity.foodModeOn)
    {
      // The editor is created before the branch, so both outcomes share the single apply below.
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
      if (this.activity.flashMode.equals("flash_off"))
      {
        this.activity.flashMode = "flash_torch";
        controller.setFlashMode("flash_torch");
        this.activity.flashButton.setImageResource(R.drawable.ic_food_flash_torch);
        editor.putBoolean("preference_open_torch_in_food", true);
      }
      else
      {
        this.activity.flashMode = "flash_off";
        controller.setFlashMode("flash_off");
        this.activity.flashButton.setImageResource(R.drawable.ic_food_flash_off);
        editor.putBoolean("preference_open_torch_in_food", false);
      }
      editor.apply();
      return;
    }
    List<String> modes = new ArrayList<>();
    modes.add("flash_off");
    modes.add("flash_auto");
    modes.add("flash_on");
    modes.add("flash_torch");
    // Example: flash_torch is index 3, the last, so i wraps to 0 and the next mode is flash_off. A
    // value not in the list gives j = -1, so i = 0 as well.
    int j = modes.indexOf(this.activity.flashMode);
    int i;
    if (j != modes.size() - 1) {
      i = j + 1;
    } else {
      i = 0;
    }
    String mode = modes.get(i);
    // An unsupported mode is skipped for the next one in the list. Only when no other mode is
    // supported do flashMode, the icon and the controller all stay as they were.
    for (int k = 1; k < modes.size() && !this.activity.cameraPreview.isModeSupported(mode); k++) {
      mode = modes.get((i + k) % modes.size());
    }
    if (this.activity.cameraPreview.isModeSupported(mode))
    {
      MobclickAgent.onEvent(this.activity, "main_click_" + mode);
      controller.setFlashMode(mode);
      this.activity.flashButton.setImageResource(S20MainActivity.getFlashIcons().get(mode));
      this.activity.flashMode = mode;
    }
    // Written on every photo-mode tap, so when no mode was supported the unchanged value is stored
    // again.
    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("preference_flash", this.activity.flashMode).apply();
  }
}
