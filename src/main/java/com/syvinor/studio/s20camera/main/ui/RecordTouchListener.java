/*
 * Handles press and release of the shutter button, both for video recording and for held photo
 * capture. With video enabled and the activity not paused, a press checks the microphone
 * permission, clears dialogs and popups, animates recordPulse and posts handler message 275 after
 * 200 ms. The matching release either cancels that pending start or stops an active recording.
 * Otherwise, in photo mode without HDR, a press sets captureRequested and shutterHeld and starts
 * captureHandler, and the release clears them and ends the burst.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.syvinor.base.common.toast.ToastHelper;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.ui.module.TakePhotoButton;

final class RecordTouchListener
  implements TakePhotoButton.RecordListener
{
  final S20MainActivity activity;
  
  RecordTouchListener(S20MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onPress()
  {
    if ((S20Application.videoEnabled) && (!this.activity.isPaused))
    {
      try
      {
        // Without the permission the tap only requests it. If the check itself throws, a denial
        // toast is shown instead, and in both cases no recording starts.
        if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO"))
        {
          this.activity.requestMicPermission();
          return;
        }
      }
      catch (Exception e)
      {
        try
        {
          ToastHelper.makeText(this.activity, R.string.microphone_permission_denied_forever_message).show();
          return;
        }
        catch (Exception ignored)
        {
          return;
        }
      }
      try
      {
        if (this.activity.isDropdownShown()) {
          this.activity.dropdownMenu.dismiss();
        }
        if (this.activity.hasActiveDialog()) {
          this.activity.dismissDialog();
        }
        this.activity.prepareCapture();
        this.activity.dismissPopups();
        S20MainActivity.clearRecordingPaused();
        this.activity.recordPulse.setVisibility(View.VISIBLE);
        // A screen ratio strictly between 1.8 and 1.9 gets a 1.3x pulse; any other ratio gets
        // 1.2x.
        if ((S20MainActivity.screenRatio > 1.8D) && (S20MainActivity.screenRatio < 1.9D)) {
          this.activity.recordPulse.animate().scaleX(1.3F).scaleY(1.3F).setDuration(200L).start();
        } else {
          this.activity.recordPulse.animate().scaleX(1.2F).scaleY(1.2F).setDuration(200L).start();
        }
        this.activity.handler.sendEmptyMessageDelayed(275, 200L);
      }
      catch (Exception e) {}
      return;
    }
    // menuStates index 0 holds the HDR state; hold-to-capture is skipped while it is "hdr_on".
    if ((!this.activity.isVideoMode) && (!this.activity.menuStates.get(0).equals("hdr_on")) && (!this.activity.isPaused))
    {
      this.activity.captureRequested = true;
      this.activity.prepareCapture();
      S20Application.shutterHeld = true;
      this.activity.captureHandler.sendEmptyMessage(0);
    }
  }
  
  @Override
  public final void onRelease()
  {
    if ((S20Application.videoEnabled) && (!this.activity.isPaused))
    {
      // A release before recording began removes the pending message 275, so recording never
      // starts, and the UI is reset.
      if (!S20Application.recording)
      {
        this.activity.handler.removeMessages(275);
        this.activity.stopRecordingUi();
        this.activity.resetRecordingUi();
        S20MainActivity.clearRecordingPaused();
        return;
      }
      S20Application.recording = false;
      if (this.activity.shutterButton != null)
      {
        if (S20MainActivity.screenRatio > 1.8D) {
          this.activity.shutterButton.setImageResource(R.drawable.ic_record_s8);
        } else {
          this.activity.shutterButton.setImageResource(R.drawable.ic_record);
        }
      }
      // A stop less than 1200 ms or more than 10000 ms after recordStartTime is deferred by 1900
      // minus the elapsed time. Example: released at 500 ms, the stop runs 1400 ms later, about
      // 1900 ms after start; at 12000 ms the delay is -10100, which Handler treats as zero.
      // Between 1200 and 10000 ms the same steps run inline below.
      if ((System.currentTimeMillis() - this.activity.recordStartTime < 1200L) || (System.currentTimeMillis() - this.activity.recordStartTime > 10000L))
      {
        this.activity.getWindow().getDecorView().postDelayed(new RecordReleaseRunnable(this), 1900L - (System.currentTimeMillis() - this.activity.recordStartTime));
        return;
      }
      this.activity.countRunningPause();
      S20MainActivity.clearRecordingPaused();
      this.activity.stopRecordingUi();
      this.activity.resetRecordingUi();
      if (this.activity.cameraPreview != null)
      {
        this.activity.cameraPreview.startCapture();
        this.activity.afterCapture();
      }
      return;
    }
    if ((!this.activity.isVideoMode) && (!this.activity.menuStates.get(0).equals("hdr_on")) && (!this.activity.isPaused))
    {
      this.activity.captureRequested = false;
      S20MainActivity.endBurst(this.activity);
      S20Application.shutterHeld = false;
      this.activity.recordTimer.setText("");
      this.activity.recordTimer.setVisibility(View.GONE);
    }
  }
}
