/*
 * Turns swipes on the camera preview into actions. Left and right switch the camera through
 * S20MainActivity.switchCamera. Up and down move the mode selector one step, staying between
 * indices 0 and 2.
 */
package com.syvinor.studio.s20camera.main.ui;

import com.syvinor.studio.s20camera.main.glessential.CameraPreview;
import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;

/**
 * Maps preview swipes to camera switching and mode changes.
 */
final class PreviewSwipeListener
  implements CameraPreview.PreviewModeListener
{
    final S20MainActivity activity;
    @Override
    public void onSwipeLeft()
    {
        // Hints and floating views are hidden on every left swipe, even one that is then ignored.
        activity.hideHints();
        activity.hideFloatingViews();
        // Ignored while the preview is scaling or recording. Left passes 1, right passes 2, and
        // the switch button passes 0.
        if ((!(CameraPreview.scaling)) && (!activity.isVideoCapturing))
            try
            {
                // When the camera is not ready, the swipe does nothing and is not retried.
                if (S20MainActivity.isCameraReady)
                    S20MainActivity.switchCamera(activity, 1);
            }
            catch (Exception e)
            {

            }

    }

    @Override
    public void onSwipeRight()
    {
        activity.hideHints();
        activity.hideFloatingViews();
        if ((!(CameraPreview.scaling)) && (!activity.isVideoCapturing))
            try
            {
                // Exceptions from the switch are swallowed so a swipe cannot crash the preview.
                if (S20MainActivity.isCameraReady)
                    S20MainActivity.switchCamera(activity, 2);
            }
            catch (Exception e)
            {

            }

    }

    @Override
    public void onSwipeUp()
    {
        // Up is accepted only below index 2, and down only above 0, so swipes never scroll past
        // the ends. Both are ignored while a panel is shown.
        if (IndicatorCounter.getCurrentIndex() < 2 && (!activity.panelShown)) {
            // The mode change is prepared before the indicator scrolls.
            activity.prepareModeChange();
            // This moves one step forward, for example from index 1 to index 2.
            activity.modeSelector.scrollForward(1);

        }
    }

    @Override
    public void onSwipeDown()
    {
        if (IndicatorCounter.getCurrentIndex() > 0 && (!activity.panelShown)) {
            activity.prepareModeChange();
            // This moves one step back, for example from 2 to 1; at index 0 the check above stops
            // it.
            activity.modeSelector.scrollBackward(1);

        }
    }

    PreviewSwipeListener(S20MainActivity activity)
    {
        this.activity = activity;
    }
}
