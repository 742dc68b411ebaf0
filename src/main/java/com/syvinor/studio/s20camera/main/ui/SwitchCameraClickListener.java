/*
 * Handles the switch camera tap. Hints and floating views are hidden first, even when the tap is
 * then throttled away. While video is capturing and the indicator index is 1, the tap takes a
 * picture. In every other case it resets the icon and switches the camera if it is ready.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;
import com.syvinor.studio.s20camera.main.util.ClickThrottle;

/**
 * Switch camera button handler. While recording in indicator mode 1, it takes a picture instead.
 */
final class SwitchCameraClickListener
  implements View.OnClickListener
{
    final S20MainActivity activity;
    public final void onClick(View view)
    {
        activity.hideHints();
        activity.hideFloatingViews();
        // Throttled by the button's id, so quick repeat taps are dropped.
        if (ClickThrottle.isRapidClick(R.id.switch_camera))
            return;
        // Only both conditions together lead to takePicture. For example, capturing at index 0, or
        // index 1 while not capturing, still switches the camera.
        if (!activity.isVideoCapturing || IndicatorCounter.getCurrentIndex() != 1)
        {
            // The icon is reset before the ready check, so it changes even when no switch happens.
            activity.switchCameraButton.setImageResource(R.drawable.switch_camera_icon);
            try
            {
                // The switch runs only when the camera is ready. Any exception is swallowed so the
                // tap has no further effect.
                if (S20MainActivity.isCameraReady)
                    S20MainActivity.switchCamera(activity, 0);
            }
            catch (Exception e)
            {

            }
            return;
        }

        activity.takePicture();

    }

    SwitchCameraClickListener(S20MainActivity activity)
    {
        this.activity = activity;
    }
}
