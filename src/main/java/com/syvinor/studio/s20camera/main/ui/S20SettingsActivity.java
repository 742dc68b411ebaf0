/*
 * Builds the settings screen from the settings XML resource, then trims it using two boolean
 * extras from the launching intent. onCreate reads the extras first, because they decide which
 * video-size entries are removed. It then attaches the intent from feedbackIntent to the
 * "feedback" entry, so tapping that entry opens the feedback screen.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;

/**
 * The camera screen's settings: the video size of the camera in use (none in collage mode, which
 * takes photos only) and an entry that opens the feedback screen.
 */
public class S20SettingsActivity extends PreferenceActivity {
    /**
     * Set from the intent in onCreate. It is false when the extra is absent, so a launch without
     * extras is treated as rear camera and not collage.
     */
    boolean isCameraFacingFront;
    boolean isCollageMode;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCameraFacingFront = getIntent().getBooleanExtra("isCameraFacingFront", false);
        isCollageMode = getIntent().getBooleanExtra("isCollageMode", false);
        addPreferencesFromResource(R.xml.settings);
        PreferenceScreen screen = getPreferenceScreen();
        // Collage removes both entries. Otherwise exactly one is kept: a front camera (true)
        // removes the rear entry and keeps the front one, and false does the reverse.
        if (isCollageMode || isCameraFacingFront) screen.removePreference(findPreference("rear_camera_video_size"));
        if (isCollageMode || !isCameraFacingFront) screen.removePreference(findPreference("front_camera_video_size"));
        findPreference("feedback").setIntent(feedbackIntent());
    }

    /** Opens the feedback screen with the product's name and version. */
    Intent feedbackIntent() {
        Intent intent = new Intent("feedback.intent.openactivity");
        // Limits resolution of the implicit action to this app's own components.
        intent.setPackage(getPackageName());
        intent.putExtra("product_name", "s20camera");
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            intent.putExtra("product_version", info.versionName);
            // The version code is sent as a string, not an int extra.
            intent.putExtra("product_version_code", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        return intent;
    }
}
