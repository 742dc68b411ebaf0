/*
 * Adds a compensation to the camera's current exposure value, then turns on the LED button and
 * shows the exposure bar, label and hint while hiding the preview overlay. Both branches set
 * compensation under the controller's lock only while the camera is open. They turn a
 * RuntimeException into a toast and still move the bar. The controller is read from
 * activity.cameraPreview on each run, and the runnable returns early if either is null.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.base.common.toast.ToastHelper;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.camera.CameraController;

/**
 * Applies an exposure offset and then shows the exposure controls. A compensation of 0 means a
 * fixed step of 6.
 */
final class ExposureShowRunnable implements Runnable {
    final S20MainActivity activity;
    final int compensation;

    ExposureShowRunnable(S20MainActivity activity, int compensation) {
        this.activity = activity;
        this.compensation = compensation;
    }

    @Override
    public final void run() {
        // A missing holder or controller returns before any UI changes.
        if (activity.cameraPreview == null) return;
        CameraController cc = activity.cameraPreview.cameraController;
        if (cc == null) return;

        // currentState supplies exposureValue, the base that the compensation is added to.
        CameraController.CameraState state = cc.currentState();
        // With no camera state, the exposure is not changed, but the controls below are still
        // shown.
        if (state != null) {
            if (compensation == 0) {
                // Locking on the controller keeps the open check and the set call together against
                // other code that locks it.
                synchronized (cc) {
                    if (cc.isCameraOpen) {
                        try {
                            // Example: exposureValue -2 gives 4, while the bar shows 6.
                            cc.setExposureCompensation(state.exposureValue + 6);
                        } catch (RuntimeException e) {
                            try {
                                // A failing toast is swallowed so the UI updates below still run.
                                ToastHelper.makeText(activity, activity.getResources()
                                        .getString(R.string.failed_to_adjust_exposure_compensation)).show();
                            } catch (Exception ignored) {}
                        }
                    }
                }
                // The bar shows the step itself, not the resulting exposure value.
                activity.exposureSeekBar.setProgress(6);
            } else {
                synchronized (cc) {
                    if (cc.isCameraOpen) {
                        try {
                            // For example, exposureValue -2 and compensation 3 give 1, and the bar
                            // is set to 3.
                            cc.setExposureCompensation(state.exposureValue + compensation);
                        } catch (RuntimeException e) {
                            try {
                                ToastHelper.makeText(activity, activity.getResources()
                                        .getString(R.string.failed_to_adjust_exposure_compensation)).show();
                            } catch (Exception ignored) {}
                        }
                    }
                }
                // The bar moves even when the camera was closed or the set call failed.
                activity.exposureSeekBar.setProgress(compensation);
            }
        }

        // These UI changes run whenever the controller exists, even with no state. The LED button
        // is marked on whether or not exposure changed.
        activity.ledButton.setSelected(true);
        activity.ledButton.setImageResource(R.drawable.ic_led_on);

        activity.exposureSeekBar.setVisibility(View.VISIBLE);

        activity.previewOverlay.setVisibility(View.INVISIBLE);
        activity.exposureLabel.setVisibility(View.VISIBLE);

        activity.exposureHint.setVisibility(View.VISIBLE);
    }
}
