/*
 * Handles choosing FHD in the video resolution panel. It closes the panel and puts the FHD icon on
 * the video size button. It marks FHD as the selected item among UHD, FHD, 1:1, HD and VGA. It
 * saves video_size_fhd and a change flag under the front or rear camera keys, then applies the new
 * size through applyVideoSize.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;

final class FhdVideoSizeClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    FhdVideoSizeClickListener(S20MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // FHD choice: highlights only the FHD icon and text in yellow and puts the others back to
        // their unselected state.
        activity.resolutionPanel.setVisibility(View.GONE);
        // The button icon becomes FHD, separate from the item highlight that follows.
        activity.videoSizeIcon.setImageResource(R.drawable.ic_video_fhd);
        activity.uhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
        activity.oneToOneIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.vgaIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.uhdText.setTextColor(Color.WHITE);
        activity.fhdText.setTextColor(Color.YELLOW);
        activity.hdText.setTextColor(Color.WHITE);
        activity.oneToOneText.setTextColor(Color.WHITE);
        activity.vgaText.setTextColor(Color.WHITE);

        // The choice is saved under the keys for whichever camera is active, front or rear.
        if (activity.preview.frontCamera) {
            // The app context and the activity share one default preferences file, so the flag and
            // the size land together.
            PreferenceManager.getDefaultSharedPreferences(S20Application.getAppContext()).edit()
                    .putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("front_camera_video_size", "video_size_fhd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(S20Application.getAppContext()).edit()
                    .putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("rear_camera_video_size", "video_size_fhd").apply();
        }

        // Locks the indicator first so a scroll ending during applyVideoSize does not trigger a
        // mode change.
        IndicatorCounter.isScrollLocked = true;
        // apply() updates the in-memory preferences at once, so the new size can be read when
        // applyVideoSize runs, even before the disk write finishes.
        activity.applyVideoSize();
    }
}
