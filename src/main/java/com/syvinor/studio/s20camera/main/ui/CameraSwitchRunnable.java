/*
 * Runs a camera switch across three threads. run captures and blurs the current GL frame on the
 * thread that calls it. The UI thread then shows the cover and, 400 ms later, restarts the preview
 * between two tasks put on the renderer's glTaskQueue. The second task hops back to the UI thread
 * to rebuild the controls. The cover comes down only after runAfterFrames fires and at least one
 * second has passed since the activity's switchStartTime. Every nested step reads the activity's
 * fields when it runs, so isProMode, the flash and HDR settings and cameraController are seen as
 * they are at that moment.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.camera.CameraEngine;
import com.syvinor.studio.s20camera.main.glessential.GLRender;
import com.syvinor.studio.s20camera.main.glessential.FrameCountResetRunnable;

/**
 * Camera switch sequence. The current frame is blurred and shown as a cover, the preview restarts,
 * the UI is rebuilt, and the cover is removed.
 */
final class CameraSwitchRunnable implements Runnable {
    /**
     * Shared by every nested runnable below, which reach the renderer, controller and views only
     * through this field.
     */
    final S20MainActivity activity;
    /**
     * Given by the caller and read only when choosing whether the blurred frame goes on the cover.
     */
    final int mode;

    CameraSwitchRunnable(S20MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Can be called from a non-UI thread: it touches no views itself and passes all view work
     * through runOnUiThread.
     */
    public final void run() {
        // Capture and blur run on the calling thread; only view changes are posted to the UI
        // thread.
        this.activity.glRender.captureFrame();
        final Bitmap frame = this.activity.glRender.getCapturedFrame();
        // blurred is final so the anonymous UI runnable can capture it; frame is not used after
        // this call.
        final Bitmap blurred = this.activity.glRender.blur(frame);
        // All later delays are posted on the decor view of the activity's window, so they also run
        // on the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            public final void run() {
                // The cover is made visible and given its image within this one UI runnable, so no
                // frame is drawn between the two steps.
                activity.switchCoverView.setVisibility(View.VISIBLE);
                // Modes 0, 1 and 2 all put the blurred frame on the cover; any other mode leaves
                // the cover without it.
                if (mode == 1 || mode == 0) {
                    // setSwitchCover gets the blurred bitmap, not the raw captured frame.
                    S20MainActivity.setSwitchCover(activity, blurred);
                } else if (mode == 2) {
                    S20MainActivity.setSwitchCover(activity, blurred);
                }
                // The restart waits 400 ms after the cover appears, so the cover is up before the
                // preview changes.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    public final void run() {
                        // render is read once, so the reset task and the rebuild task go to the
                        // same renderer's queue even if activity.glRender is replaced meanwhile.
                        GLRender render = activity.glRender;
                        // FrameCountResetRunnable goes on the GL task queue before restartPreview, and the UI
                        // rebuild task is added to the same queue after both.
                        render.glTaskQueue.add(new FrameCountResetRunnable(render));
                        // This call runs on the UI thread, since it sits in a runnable posted to
                        // the decor view.
                        activity.cameraController.restartPreview();
                        // rebuildUi only posts to the UI thread. It runs on whichever thread
                        // drains glTaskQueue, and the rebuild itself happens in the posted
                        // runnable.
                        Runnable rebuildUi = new Runnable() {

                            public final void run() {
                                activity.runOnUiThread(new Runnable() {
                                    public final void run() {
                                        // The switch callback and the camera UI update run before
                                        // either mode branch.
                                        S20MainActivity.onCameraSwitched(activity);
                                        activity.updateCameraUi();
                                        // Exactly one of the two isProMode blocks runs, as long as
                                        // the flag does not change between the two reads. Outside
                                        // pro mode the flash button is left as it was.
                                        if (S20Application.isProMode) {
                                            // hideProModeWhileSwitching runs before
                                            // updateProModeUi, so the pro controls are refreshed
                                            // while they are hidden.
                                            S20MainActivity.hideProModeWhileSwitching(activity);
                                            activity.updateProModeUi();
                                            // In pro mode, the flash button is hidden for the
                                            // front camera and shown for the back camera.
                                            if (activity.glRender.isFrontCamera) {
                                                activity.flashButton.setVisibility(View.GONE);
                                            } else {
                                                activity.flashButton.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // In standard mode the pro controls are hidden on every
                                        // switch, whether or not they were shown.
                                        if (!S20Application.isProMode) {
                                            S20MainActivity.hideProMode(activity);
                                        }
                                        // The cover-removal step is handed to runAfterFrames with
                                        // a count of 5, so it runs after the rebuild below is
                                        // queued.
                                        activity.glRender.runAfterFrames(5, new Runnable() {
                                            public final void run() {
                                                // switchStartTime is not set in this class, so the
                                                // one-second minimum counts from whenever the
                                                // activity recorded it.
                                                final long elapsed = System.currentTimeMillis() - activity.switchStartTime;
                                                // keep the cover shown for at least one second
                                                if (elapsed < 1000) {
                                                    // Delay only the remainder; for example, 650 ms
                                                    // elapsed since switchStartTime gives a 350 ms wait.
                                                    activity.runOnUiThread(new Runnable() {
                                                        public final void run() {
                                                            // Since elapsed is below 1000 here, the wait is at
                                                            // least 1 ms. A clock that moved backwards makes
                                                            // elapsed negative and the wait longer than a
                                                            // second.
                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                public final void run() {
                                                                    // This body mirrors the immediate branch below, so a
                                                                    // change to one must be made in both.
                                                                    CameraEngine cameraEngine = activity.cameraController.engine;
                                                                    if (cameraEngine != null) {
                                                                        cameraEngine.refreshPreview();
                                                                    }
                                                                    // Hiding loadingView and the cover in the same UI
                                                                    // pass reveals the refreshed preview at once.
                                                                    activity.loadingView.hide();
                                                                    activity.switchCoverView.setVisibility(View.GONE);
                                                                    if (!S20Application.isProMode) {
                                                                        activity.showModeHint();
                                                                    }
                                                                    // Flash is switched off and back on 200 ms later, so
                                                                    // the saved setting is sent again to the restarted
                                                                    // camera. The controller is rechecked because the
                                                                    // callback runs later.
                                                                    if (activity.isFlashOn() && activity.cameraController != null) {
                                                                        // The off call is sent only when the saved flash
                                                                        // setting is on and a controller exists; otherwise
                                                                        // flash is left untouched.
                                                                        activity.cameraController.setFlash(false);
                                                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                            public final void run() {
                                                                                if (activity.cameraController != null) {
                                                                                    activity.cameraController.setFlash(true);
                                                                                }
                                                                            }
                                                                        }, 200);
                                                                    }
                                                                    // HDR is re-sent the same way as flash, with the
                                                                    // same 200 ms gap.
                                                                    if (activity.isHdrOn() && activity.cameraController != null) {
                                                                        activity.cameraController.setHdr(false);
                                                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                            public final void run() {
                                                                                if (activity.cameraController != null) {
                                                                                    activity.cameraController.setHdr(true);
                                                                                }
                                                                            }
                                                                        }, 200);
                                                                    }
                                                                    // As in the immediate branch, finishSwitch runs
                                                                    // before the 200 ms re-enable callbacks.
                                                                    S20MainActivity.finishSwitch(activity);
                                                                    // Pro panel visibility and control refresh come 200
                                                                    // ms after the cover is gone.
                                                                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                        public final void run() {
                                                                            // isProMode is read again after the 200 ms, so a
                                                                            // mode change during that gap decides which panel
                                                                            // steps run.
                                                                            if (S20Application.isProMode) {
                                                                                // A collapsed pro panel only has its pro_mode view
                                                                                // brought back to full opacity; an expanded one is
                                                                                // made visible.
                                                                                if (activity.proPanelLowered) {
                                                                                    // Only the alpha of pro_mode changes here, not its
                                                                                    // visibility; proPanel is null-checked only in the
                                                                                    // expanded branch.
                                                                                    activity.findViewById(R.id.pro_mode).setAlpha(1.0f);
                                                                                } else if (activity.proPanel != null) {
                                                                                    // An expanded panel is shown only if proPanel
                                                                                    // exists; otherwise nothing in the pro panel
                                                                                    // changes.
                                                                                    activity.proPanel.setVisibility(View.VISIBLE);
                                                                                }
                                                                            }
                                                                            activity.refreshControls();
                                                                        }
                                                                    }, 200);
                                                                }
                                                            }, 1000 - elapsed);
                                                        }
                                                    });
                                                    // Returning here keeps the immediate teardown below
                                                    // from also running, so each switch tears down once.
                                                    return;
                                                }
                                                // At least 1000 ms has already passed, so the cover
                                                // comes down at once.
                                                activity.runOnUiThread(new Runnable() {
                                                    public final void run() {
                                                        CameraEngine cameraEngine = activity.cameraController.engine;
                                                        // engine is read now and may be null. In that case
                                                        // only the refresh is skipped and the cover still
                                                        // comes down.
                                                        if (cameraEngine != null) {
                                                            cameraEngine.refreshPreview();
                                                        }
                                                        activity.loadingView.hide();
                                                        activity.switchCoverView.setVisibility(View.GONE);
                                                        // The mode hint appears only in standard mode, right
                                                        // after the cover is gone, so it is seen over the
                                                        // live preview.
                                                        if (!S20Application.isProMode) {
                                                            activity.showModeHint();
                                                        }
                                                        // Worked timing: if the cover drops at time t, flash
                                                        // goes off at t and back on at t + 200 ms. HDR
                                                        // follows the same schedule on its own, so both come
                                                        // back together.
                                                        if (activity.isFlashOn() && activity.cameraController != null) {
                                                            activity.cameraController.setFlash(false);
                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                public final void run() {
                                                                    if (activity.cameraController != null) {
                                                                        activity.cameraController.setFlash(true);
                                                                    }
                                                                }
                                                            }, 200);
                                                        }
                                                        if (activity.isHdrOn() && activity.cameraController != null) {
                                                            // HDR off is sent right after flash off, and both
                                                            // re-enables are posted with the same 200 ms delay.
                                                            activity.cameraController.setHdr(false);
                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                public final void run() {
                                                                    if (activity.cameraController != null) {
                                                                        activity.cameraController.setHdr(true);
                                                                    }
                                                                }
                                                            }, 200);
                                                        }
                                                        // finishSwitch runs after the flash and HDR off
                                                        // calls but before their 200 ms re-enable callbacks.
                                                        S20MainActivity.finishSwitch(activity);
                                                        // This is posted after the flash and HDR posts with
                                                        // the same 200 ms delay, so on the same handler it
                                                        // runs after them.
                                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                            public final void run() {
                                                                if (S20Application.isProMode) {
                                                                    if (activity.proPanelLowered) {
                                                                        activity.findViewById(R.id.pro_mode).setAlpha(1.0f);
                                                                    } else if (activity.proPanel != null) {
                                                                        activity.proPanel.setVisibility(View.VISIBLE);
                                                                    }
                                                                }
                                                                // refreshControls runs in both modes, after any pro
                                                                // panel change above.
                                                                activity.refreshControls();
                                                            }
                                                        }, 200);
                                                    }
                                                });
                                            }
                                        }, null);
                                        // These resets are called on the UI thread after
                                        // runAfterFrames has been handed the cover-removal step.
                                        S20MainActivity.resetZoomButtons(activity);
                                        activity.showTopControls();
                                        S20MainActivity.updateVideoSizeIcon(activity);
                                        activity.showBottomControls();
                                        // Exposure controls are hidden last among the view resets,
                                        // just before isCameraReady is set.
                                        S20MainActivity.hideExposureControls(activity);
                                        // Set last, after the controls are restored. The pause
                                        // button's reset path waits on this flag.
                                        S20MainActivity.isCameraReady = true;
                                    }
                                });
                            }
                        };
                        render.glTaskQueue.add(rebuildUi);
                    }
                }, 400);
            }
        });
    }
}
