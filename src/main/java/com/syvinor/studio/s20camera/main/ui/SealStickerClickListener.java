/*
 * Switches the bottom area to the seal sticker list. The click is logged, and the handler stops if
 * the screen check reports blocked. Otherwise it closes the effect panel, resets the bottom views,
 * sets the three lists and two tab bars so only the seal sticker ones are visible, shows the
 * sticker panel and picks the category bar.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.studio.s20camera.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Seal sticker button handler. It shows the seal sticker list and tab bar and hides the other
 * lists.
 */
final class SealStickerClickListener
  implements View.OnClickListener
{
    final S20MainActivity activity;
    public final void onClick(View view)
    {
        // The event is recorded before the block check, so blocked clicks are still counted.
        MobclickAgent.onEvent(activity, "main_click_sealsticker");
        if (ScreenUtil.isBlocked(S20Application.getAppContext())) return;
        // The effect panel is closed, if shown, before resetBottomViews and the visibility changes
        // below run.
        if(activity.isEffectPanelShown())
        {
            activity.hideEffectPanel();
        }
        activity.resetBottomViews();

        // Only sealStickerList ends visible. INVISIBLE keeps the other lists' layout space.
        activity.filterList.setVisibility(View.INVISIBLE);
        activity.sealStickerList.setVisibility(View.VISIBLE);
        activity.makeupList.setVisibility(View.INVISIBLE);
        S20MainActivity.hideFilterTab(activity);
        activity.stickerTabBar.setVisibility(View.INVISIBLE);
        activity.sealStickerTabBar.setVisibility(View.VISIBLE);
        S20MainActivity.showStickerPanel(activity);

        // The seal sticker category bar appears only when such categories exist. The filter
        // category bar stays hidden either way.
        if (activity.hasSealStickerCategories)
        {
            activity.sealStickerCategoryBar.setVisibility(View.VISIBLE);
            activity.filterCategoryBar.setVisibility(View.INVISIBLE);
        }
        else if (activity.hasFilterCategories)
        {
            activity.filterCategoryBar.setVisibility(View.INVISIBLE);
        }
    }

    SealStickerClickListener(S20MainActivity activity)
    {
        this.activity = activity;
    }
}
