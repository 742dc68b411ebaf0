/*
 * Applies the HD video size when its item in the resolution panel is tapped. It closes the panel
 * and marks HD as the chosen item, both in the panel's icons and text colours and on the main
 * video size icon. It stores video_size_hd under the front or rear camera key, according to which
 * camera the preview uses, and sets a change flag for that camera. It then locks indicator
 * scrolling and asks the activity to apply the new size.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;

final class HdVideoSizeClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    HdVideoSizeClickListener(S20MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // HD choice: only the HD icon and text are marked as selected, and the rest are reset.
        activity.resolutionPanel.setVisibility(View.GONE);
        // Each of the five items is set explicitly, so whichever item was highlighted before is
        // cleared without needing to know which one it was.
        activity.videoSizeIcon.setImageResource(R.drawable.ic_video_hd);
        activity.uhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.oneToOneIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd_sel);
        activity.vgaIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.uhdText.setTextColor(Color.WHITE);
        activity.fhdText.setTextColor(Color.WHITE);
        activity.hdText.setTextColor(Color.YELLOW);
        activity.oneToOneText.setTextColor(Color.WHITE);
        activity.vgaText.setTextColor(Color.WHITE);

        // The front and rear cameras keep separate size keys; only the active one is updated.
        if (activity.preview.frontCamera) {
            // Both preference calls reach the same default file, whether through the app context
            // or the activity.
            PreferenceManager.getDefaultSharedPreferences(S20Application.getAppContext()).edit()
                    .putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("front_camera_video_size", "video_size_hd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(S20Application.getAppContext()).edit()
                    .putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("rear_camera_video_size", "video_size_hd").apply();
        }

        // The scroll lock must be set before applyVideoSize so onScrollFinished ignores scrolls
        // during the change.
        IndicatorCounter.isScrollLocked = true;
        // apply() above updates the in-memory preferences at once, so any read of them from here
        // on already sees video_size_hd.
        activity.applyVideoSize();
    }
}
