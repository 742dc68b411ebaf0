/*
 * Handles a tap on the UHD entry of the video size panel. It hides the panel, shows UHD as the
 * chosen size in every icon and label, and saves the choice for the camera facing now in use. It
 * then has the activity apply the size, setting the scroll lock first so the indicator does not
 * disturb the change.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;

final class UhdVideoSizeClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    UhdVideoSizeClickListener(S20MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // UHD choice: highlights only the UHD icon and text and resets the other four.
        activity.resolutionPanel.setVisibility(View.GONE);
        // The size button on the main screen shows the new size, separate from the highlighted
        // entry in the panel.
        activity.videoSizeIcon.setImageResource(R.drawable.ic_video_uhd);
        activity.uhdIcon.setImageResource(R.drawable.ic_video_item_uhd_sel);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.oneToOneIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.vgaIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.uhdText.setTextColor(Color.YELLOW);
        activity.fhdText.setTextColor(Color.WHITE);
        activity.hdText.setTextColor(Color.WHITE);
        activity.oneToOneText.setTextColor(Color.WHITE);
        activity.vgaText.setTextColor(Color.WHITE);

        // Both contexts resolve to the same default preferences file. The change flag is stored
        // alongside the size, under the keys of whichever camera is active, front or rear.
        if (activity.preview.frontCamera) {
            // The flag and the size use the same facing prefix, so the camera marked as changed is
            // the one whose size is stored.
            PreferenceManager.getDefaultSharedPreferences(S20Application.getAppContext()).edit()
                    .putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("front_camera_video_size", "video_size_uhd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(S20Application.getAppContext()).edit()
                    .putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("rear_camera_video_size", "video_size_uhd").apply();
        }

        // Locks the indicator so the onScrollFinished listener returns early while the new size is
        // applied.
        IndicatorCounter.isScrollLocked = true;
        // apply() updates the in-memory preferences at once, so the values put above are already
        // readable when applyVideoSize runs.
        activity.applyVideoSize();
    }
}
