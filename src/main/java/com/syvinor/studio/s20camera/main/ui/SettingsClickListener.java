/*
 * Clears popups and menus, logs the click, then opens S20SettingsActivity unless the screen check
 * reports blocked. It passes the preview's front-camera flag and the collage flag, which the
 * settings screen uses to pick its video-size entry.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.material.R;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Settings button handler. It closes popups and menus before opening the settings screen.
 */
final class SettingsClickListener
  implements View.OnClickListener
{
    final S20MainActivity activity;
    public final void onClick(View view)
    {
        // Popups are dismissed only when shown. Menus are closed on every click, even one that is
        // then blocked.
        if(activity.isPopupShown())
        {
            activity.dismissPopups();
        }
        activity.closeMenus();
        MobclickAgent.onEvent(activity, "main_click_setting");
        // The settings screen is not opened while the check reports blocked.
        if (!ScreenUtil.isBlocked(activity.context))
        {
            Intent intent = new Intent(activity, S20SettingsActivity.class);
            // Passes the camera facing and collage state to the settings screen.
            intent.putExtra("isCameraFacingFront", activity.preview.frontCamera);
            intent.putExtra("isCollageMode", activity.isCollageMode);
            // With CLEAR_TOP, a settings screen already in the task is reused, and activities
            // above it are closed.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // The enter animation is the Material library's snackbar-in resource; 0 means no exit
            // animation.
            activity.overridePendingTransition(R.anim.design_snackbar_in, 0);
        }

    }

    SettingsClickListener(S20MainActivity activity)
    {
        this.activity = activity;
    }

}
