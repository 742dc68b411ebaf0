/*
 * Opens the video viewer for a finished recording, passing its file path and its length in
 * seconds, then logs an analytics event.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.Intent;

import com.google.android.material.R;
import com.umeng.analytics.MobclickAgent;

final class VideoPreviewLaunchRunnable implements Runnable {
    final S20MainActivity activity;
    /**
     * The saved file's path, sent unchanged as the "saved_media_file" extra.
     */
    final String path;

    VideoPreviewLaunchRunnable(S20MainActivity activity, String path) {
       this.activity = activity;
       this.path = path;
    }

    @Override
    public final void run() {
       // The paused time of the recording is left out of its length.
       long recordTime = System.currentTimeMillis() - this.activity.recordStartTime - this.activity.cameraController.pausedDuration;
       Intent intent = new Intent(this.activity, S20ShowVideoActivity.class);
       // Duration is in whole seconds, rounded. For example, 2600 ms gives 3 and 1499 ms gives 1.
       intent.putExtra("video_time", Math.round(recordTime / 1000.0F));
       intent.putExtra("saved_media_file", this.path);
       // With CLEAR_TOP, any activities above an existing viewer in the task are closed before it
       // comes to the front.
       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       this.activity.startActivity(intent);
       // An exit animation of 0 means this activity leaves without an animation.
       this.activity.overridePendingTransition(R.anim.design_snackbar_in, 0);
       // Logged only after the viewer has been started.
       MobclickAgent.onEvent(this.activity, "main_click_shortvideo");
    }
}
