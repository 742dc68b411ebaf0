/*
 * Handles a tap on the 1:1 video size choice. It closes the resolution panel and marks 1:1 as
 * selected in the icons and labels. It then saves the choice under the current camera facing,
 * together with a flag that the size was changed. Finally it sets the scroll lock and applies the
 * size through the activity.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;

final class OneToOneVideoSizeClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    OneToOneVideoSizeClickListener(S20MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 1:1 choice: only its icon and text are highlighted, and the other sizes are shown as
        // unselected.
        activity.resolutionPanel.setVisibility(View.GONE);
        // videoSizeIcon takes the 1:1 image; in the list, only the 1:1 item uses its _sel image.
        activity.videoSizeIcon.setImageResource(R.drawable.ic_video_1_1);
        activity.uhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.oneToOneIcon.setImageResource(R.drawable.ic_video_item_1_1_sel);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.vgaIcon.setImageResource(R.drawable.ic_video_item_vga);
        // Yellow marks the selected label and white marks the rest, matching the icon choice
        // above.
        activity.uhdText.setTextColor(Color.WHITE);
        activity.fhdText.setTextColor(Color.WHITE);
        activity.hdText.setTextColor(Color.WHITE);
        activity.oneToOneText.setTextColor(Color.YELLOW);
        activity.vgaText.setTextColor(Color.WHITE);

        // Saved per facing: the front choice never overwrites the rear one, and the rear never
        // overwrites the front.
        if (activity.preview.frontCamera) {
            // The app context and activity reach the same default preferences, so the flag and the
            // value stay paired.
            PreferenceManager.getDefaultSharedPreferences(S20Application.getAppContext()).edit()
                    .putBoolean("change_front_video_size", true).apply();
            // Each apply() updates the preferences in memory at once and writes to disk later, so
            // the flag and the value are two separate commits.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("front_camera_video_size", "video_size_1_1").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(S20Application.getAppContext()).edit()
                    .putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("rear_camera_video_size", "video_size_1_1").apply();
        }

        // Locks the indicator before applying, so the onScrollFinished listener returns without
        // switching mode.
        IndicatorCounter.isScrollLocked = true;
        // applyVideoSize runs after both apply() calls, so the new size is already in the
        // in-memory preferences when it reads them.
        activity.applyVideoSize();
    }
}
