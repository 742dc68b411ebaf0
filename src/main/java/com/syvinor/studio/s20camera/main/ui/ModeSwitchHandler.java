/*
 * Runs the camera side of a mode switch on the looper it is given. Message 0 resets zoom and
 * reopens the camera with the same facing. It then refreshes the preview helper on the UI thread
 * and, 300ms later, starts the ModeSwitchDelayedRunnable chain. Message 1 restarts the camera and
 * announces the restart with a local broadcast. Any other message code is ignored.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvinor.studio.s20camera.main.camera.CameraController;

final class ModeSwitchHandler extends Handler {
    final S20MainActivity activity;

    ModeSwitchHandler(S20MainActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Reopen the camera with the current facing and a reset zoom
            CameraController cc = activity.cameraPreview.cameraController;
            // Zoom is cleared before the reopen so the new session starts unzoomed.
            cc.zoomIndex = 0;
            cc.zoomValue = 0.0;
            // Read the facing before release so the reopened camera keeps the same side.
            boolean frontFacing = activity.preview.frontCamera;
            // The preview stops before the camera is released, and the new camera is opened before
            // its preview starts.
            cc.stopPreview();
            cc.releaseCamera();
            cc.openCamera(frontFacing);
            cc.startPreview();

            // The looper comes from the caller and may not be the main one, so view work is posted
            // to the UI thread.
            activity.runOnUiThread(new ModeSwitchPreviewRunnable(this));

            // Posting through the decor view puts the next stage on the UI thread, 300ms after the
            // reopen.
            activity.getWindow().getDecorView().postDelayed(new ModeSwitchDelayedRunnable(this), 300L);
            return;
        }
        if (msg.what == 1) {
            activity.cameraPreview.restartCamera();
            // Local broadcast, so only receivers in this process hear about the restart.
            LocalBroadcastManager.getInstance(S20Application.getAppContext())
                    .sendBroadcast(new Intent("update_ui_status_by_scroll_restart_camera"));
        }
    }
}
