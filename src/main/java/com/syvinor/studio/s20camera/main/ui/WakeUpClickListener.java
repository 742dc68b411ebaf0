/*
 * Wakes the screen from its sleep overlay. It always resumes the camera preview; then, for a click
 * not throttled as rapid, it hides the overlay, reschedules the sleep message and records the wake
 * time.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.studio.s20camera.main.camera.CameraController;
import com.syvinor.studio.s20camera.main.util.ClickThrottle;
import com.umeng.analytics.MobclickAgent;

final class WakeUpClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    WakeUpClickListener(S20MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.cameraPreview != null) {
            CameraController cc = activity.cameraPreview.cameraController;
            if (cc != null) {
                // The preview resumes even when the throttle below rejects the click.
                cc.resumePreview();
            }
        }
        // The throttle is keyed by touchView's id, not by the id of the clicked view.
        if (ClickThrottle.isRapidClick(activity.touchView.getId())) return;

        activity.sleepOverlay.setVisibility(View.GONE);
        // Cancels a pending message 273, and the wake time restarts from now: the next sleep is a
        // whole delay away.
        activity.uiHandler.removeMessages(273);
        activity.uiHandler.sendEmptyMessageDelayed(273, S20MainActivity.SLEEP_DELAY_MS);
        // Set just after the message is rescheduled, so both start from nearly the same moment.
        activity.lastWakeTime = System.currentTimeMillis();
        // Logged only for clicks that got past the throttle.
        MobclickAgent.onEvent(activity, "main_click_wakeup");
    }
}
