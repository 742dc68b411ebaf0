/*
 * Handles a tap on the VGA entry of the video size panel, in the same steps as the other size
 * listeners. It closes the panel, marks VGA in the icons and text, and stores "video_size_vga"
 * with a change flag under the active camera's keys. It then locks the indicator scroll and asks
 * the activity to apply the size. The preference writes come before applyVideoSize, so that call
 * sees the new value in memory.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;

final class VgaVideoSizeClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    VgaVideoSizeClickListener(S20MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // VGA choice: marks only VGA as selected and resets the icons and colours of the other
        // sizes.
        activity.resolutionPanel.setVisibility(View.GONE);
        // This icon is the main screen's size button; the five icons below belong to the panel's
        // entries.
        activity.videoSizeIcon.setImageResource(R.drawable.ic_video_vga);
        activity.uhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.oneToOneIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.vgaIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
        activity.uhdText.setTextColor(Color.WHITE);
        activity.fhdText.setTextColor(Color.WHITE);
        activity.hdText.setTextColor(Color.WHITE);
        activity.oneToOneText.setTextColor(Color.WHITE);
        // After the tap exactly one size text is yellow and the other four are white.
        activity.vgaText.setTextColor(Color.YELLOW);

        // The keys depend on the active facing, so each camera remembers its own video size.
        if (activity.preview.frontCamera) {
            // Default preferences are the same file for the app context and the activity, so both
            // writes go together.
            PreferenceManager.getDefaultSharedPreferences(S20Application.getAppContext()).edit()
                    .putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("front_camera_video_size", "video_size_vga").apply();
        } else {
            // Rear path: the same pair of writes under the rear keys, taken whenever
            // preview.frontCamera is false.
            PreferenceManager.getDefaultSharedPreferences(S20Application.getAppContext()).edit()
                    .putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("rear_camera_video_size", "video_size_vga").apply();
        }

        // Set the scroll lock first; while it is set, onScrollFinished returns at once and
        // applyVideoSize runs without interference.
        IndicatorCounter.isScrollLocked = true;
        // Called last, after the panel, icons, preferences and lock are all set.
        activity.applyVideoSize();
    }
}
