/*
 * Drives the pause button under the shutter, whose meaning depends on the capture state. During a
 * recording it alternates between pausing and resuming both encoders. It keeps
 * controller.pauseStartTime and pausedDuration so that S20MainActivity.updateVideoTime can leave
 * pauses out of the shown length, and it blinks the time label while paused. After a capture whose
 * save has ended, it restarts the preview and brings the controls back. While a save is still
 * running, it only shows a toast.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvinor.base.common.toast.ToastHelper;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.encoder.EncoderPair;
import com.syvinor.studio.s20camera.main.glessential.CameraController;
import com.syvinor.studio.s20camera.main.glessential.GLRender;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;

/**
 * 暂停按钮
 */
final class RecordPauseClickListener implements View.OnClickListener {
    /**
     * The activity whose static capture flags, camera controller and time views this listener
     * reads and changes.
     */
    final S20MainActivity owner;

    RecordPauseClickListener(S20MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // While recording, this button toggles pause and resume. Otherwise it either resets the
        // preview after a save or reports that a save is still running.
        if (S20MainActivity.isVideoCapturing) {
            // isRecordingPaused is static on the activity, so the stop path and updateVideoTime
            // see the same value; startRecording and clearRecordingPaused reset it to false.
            if (!S20MainActivity.isRecordingPaused) {
                S20MainActivity.isRecordingPaused = true;
                // Each link of the controller, render and encoderPair chain is checked, so a tap
                // with no encoders yet still flips the flag, the icon and the blink.
                if (this.owner.cameraController != null) {
                    CameraController controller = this.owner.cameraController;
                    // Resume turns this value into the length of the pause, so it must be set
                    // before the encoders pause.
                    controller.pauseStartTime = System.currentTimeMillis();
                    if (controller.render != null) {
                        GLRender render = controller.render;
                        if (render.encoderPair != null) {
                            EncoderPair encoderPair = render.encoderPair;
                            if (encoderPair.videoEncoder != null) {
                                encoderPair.videoEncoder.pause();
                            }
                            if (encoderPair.audioEncoder != null) {
                                encoderPair.audioEncoder.pause();
                            }
                        }
                    }
                }
                // The icon changes even when no encoder was reached.
                this.owner.pauseButton.setImageResource(R.drawable.ic_video_pause);
                View videoTime = this.owner.findViewById(R.id.ll_video_time);
                // The blink animator is built once and reused on every later pause. It fades the
                // time label 0→1→0 every 1000 ms, over and over.
                if (this.owner.videoTimeAnimator == null) {
                    this.owner.videoTimeAnimator = ObjectAnimator.ofFloat(videoTime, "alpha", 0.0f, 1.0f, 0.0f);
                    this.owner.videoTimeAnimator.setRepeatMode(ValueAnimator.RESTART);
                    this.owner.videoTimeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    this.owner.videoTimeAnimator.setDuration(1000);
                }
                // start() on the reused animator begins the fade again from its first value.
                this.owner.videoTimeAnimator.start();
                return;
            }
            // From here to the end of this branch is the resume path.
            S20MainActivity.isRecordingPaused = false;
            if (this.owner.cameraController != null) {
                // While paused, pauseStartTime is a clock time that updateVideoTime and
                // countRunningPause subtract from now. After the next step it holds the pause
                // length, and both of those read it only while paused.
                CameraController controller = this.owner.cameraController;
                // the pause start time becomes the length of this pause
                controller.pauseStartTime = System.currentTimeMillis() - controller.pauseStartTime;
                // Pauses add up across one recording. For example, pausing at 10,000 ms and
                // resuming at 13,500 ms adds 3,500 ms.
                controller.pausedDuration += controller.pauseStartTime;
                if (controller.render != null) {
                    GLRender render = controller.render;
                    if (render.encoderPair != null) {
                        EncoderPair encoderPair = render.encoderPair;
                        if (encoderPair.videoEncoder != null) {
                            encoderPair.videoEncoder.resume();
                        }
                        if (encoderPair.audioEncoder != null) {
                            encoderPair.audioEncoder.resume();
                        }
                    }
                }
            }
            this.owner.pauseButton.setImageResource(R.drawable.ic_video_play);
            // The label is forced fully opaque so it never stays half-faded where the blink was
            // cancelled.
            this.owner.findViewById(R.id.ll_video_time).setAlpha(1.0f);
            // The animator is null until the first pause builds it.
            if (this.owner.videoTimeAnimator != null) {
                this.owner.videoTimeAnimator.cancel();
            }
        } else if (this.owner.isSaveFinished) {
            // A reset only happens once the save has finished and the camera is marked ready;
            // otherwise the click does nothing.
            if (S20MainActivity.isCameraReady) {
                // isSaveFinished becomes true again when onPhotoSaved or onVideoSaved brings
                // savesRunning to 0. resetPreviewState stops the device preview and restarts
                // capture; the panels and menus then close before the controls show.
                this.owner.resetPreviewState();
                this.owner.hideAuxiliaryPanels();
                S20MainActivity.showCaptureControls(this.owner);
            }
        } else {
            // The "still generating" toast is best-effort, and any exception is dropped so the
            // click never throws.
            try {
                int screenHeight = ScreenUtil.getScreenHeight();
                // The toast gets empty text because its own view, set below, carries the message.
                ToastHelper toast = ToastHelper.makeText(this.owner, "");
                View toastView = View.inflate(this.owner, R.layout.toast_generating_view, null);
                TextView textView = toastView.findViewById(R.id.text);
                // Video mode uses a literal string, while photo mode reads a string resource.
                if (this.owner.isVideoMode) {
                    textView.setText("Generating video");
                } else {
                    textView.setText(this.owner.getResources().getString(R.string.generating_image));
                }
                toast.setView(toastView);
                toast.setDuration(Toast.LENGTH_SHORT);
                // The toast sits a third of the screen height up, for example 800 px on a 2400 px
                // screen.
                toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 3);
                toast.show();
            } catch (Exception unused) {
            }
        }
    }
}
