/*
 * Sets exposure compensation to the camera's minimum plus a bar step, and moves the seek bar to
 * that step. It does nothing unless cameraPreview, its controller and the current state all exist
 * and activity.exposureEnabled is true. The camera call runs under the controller's lock only
 * while the camera is open, and a RuntimeException there becomes a toast.
 */
package com.syvinor.studio.s20camera.main.ui;

import com.syvinor.base.common.toast.ToastHelper;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.camera.CameraController;

/**
 * Runnable that applies an exposure step from the seek bar to the open camera and moves the seek
 * bar to match.
 */
final class ExposureStepRunnable
  implements Runnable
{
    final S20MainActivity activity;
    /**
     * Step index from the bar, counted from minExposureCompensation rather than a signed
     * compensation.
     */
    final int value;

    public final void run() {

        if(activity.cameraPreview != null) {
            CameraController r = activity.cameraPreview.cameraController;
            if (r != null) {
                // currentState supplies minExposureCompensation, which both branches add the step
                // to.
                CameraController.CameraState state = r.currentState();
                // With no state, or with exposureEnabled false, neither the camera nor the bar
                // changes. ExposureShowRunnable, by contrast, still updates its widgets.
                if (state != null)
                   if (activity.exposureEnabled)
                    // a value of 0 resets the exposure to step 4
                    if (value == 0) {
                        if (r != null) {
                            // Holding the controller's lock and checking opened means the change
                            // only reaches an open camera.
                            synchronized (r) {
                                // A closed camera skips the set without a toast.
                                if (r.isCameraOpen) {
                                    try {
                                        // The step is an offset from the camera's minimum
                                        // compensation. For example, a minimum of -12 gives -8
                                        // here.
                                        int j = state.minExposureCompensation + 4;
                                        r.setExposureCompensation(j);
                                    } catch (RuntimeException re) {
                                        try {
                                            // A failed adjustment shows a toast. Any error while
                                            // showing it is swallowed so the runnable never
                                            // throws.
                                            ToastHelper.makeText(activity, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation)).show();
                                        } catch (Exception e) {

                                        }
                                    }
                                }

                            }

                        }


                        // The seek bar is moved even when the camera was closed or the call
                        // failed.
                        activity.exposureSeekBar.setProgress(4);
                    } else {
                        if (r != null) {
                            synchronized (r) {
                                if (r.isCameraOpen) {
                                    try {
                                        // For example, a minimum of -12 and a value of 7 give -5.
                                        int i = state.minExposureCompensation + value;
                                        r.setExposureCompensation(i);
                                    } catch (RuntimeException re) {
                                        try {
                                            ToastHelper.makeText(activity, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation)).show();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        }

                        // The bar holds the step itself, so it differs from the camera value by
                        // minExposureCompensation. For example, step 7 puts the bar at 7 while the
                        // camera gets -5 with a minimum of -12.
                        activity.exposureSeekBar.setProgress(value);

                    }
            }
        }
    }

    ExposureStepRunnable(S20MainActivity activity, int value)
    {
        this.activity = activity;
        this.value = value;

    }
}
