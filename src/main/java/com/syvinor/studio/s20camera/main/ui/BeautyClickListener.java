/*
 * Click handler that opens the beauty panel: it logs which camera is facing, stops on a blocked
 * touch view, closes the effect and sticker panels and popups, hides the other bars and tab rows,
 * shows the panel, offers a one-time tip on the rear camera and relayouts.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

final class BeautyClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    BeautyClickListener(S20MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The event is logged before the block check, so blocked taps are still counted.
        if (activity.preview.frontCamera) MobclickAgent.onEvent(activity, "main_click_beauty_front");
        else MobclickAgent.onEvent(activity, "main_click_beauty_rear");

        if (ScreenUtil.isBlocked(activity.touchView)) return;
        // Open effect or sticker panels are closed first so only the beauty panel remains once the
        // bars below are hidden.
        if (activity.isEffectOpen()) activity.closeEffect();
        if (activity.isStickerOpen()) activity.closeSticker();

        activity.dismissPopups();

        // These bars become INVISIBLE and keep their space, while the dividers below become GONE.
        activity.filterBar.setVisibility(View.INVISIBLE);
        activity.stickerBar.setVisibility(View.INVISIBLE);
        activity.effectBar.setVisibility(View.INVISIBLE);
        activity.ratioBar.setVisibility(View.INVISIBLE);
        activity.timerBar.setVisibility(View.INVISIBLE);
        activity.extraBar.setVisibility(View.INVISIBLE);

        activity.beautyPanel.setVisibility(View.VISIBLE);
        activity.showBeauty();

        activity.stickerTabBar.setVisibility(View.INVISIBLE);
        activity.effectTabBar.setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);

        // The tip shows once per activity instance, only for the rear camera and never while
        // switching.
        if (!activity.preview.frontCamera && activity.isFirstBeauty && !activity.isSwitching) {
            activity.showTipDialog(10001);
            // Cleared only after the tip is shown, so a front-camera tap or one during a switch
            // leaves the tip for a later rear tap.
            activity.isFirstBeauty = false;
        }

        // Runs last, after every visibility change above.
        activity.updateLayout();
    }
}
