/*
 * Handles the filter button. After logging the click and honouring the screen block, it closes any
 * open panel, and returns if that panel was the filter tab. It then closes the effect panel and
 * resets the bottom views. Next it either opens the filter panel, with only the filter list and
 * tab bar visible, or hides the panel when filters already show. The first opening also shows a
 * tip dialog with an OK button and clears preference_first_open_filter. filterTabOpen is set here
 * and read on a later click to decide whether that click only closes the panel.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvinor.image.singleselector.util.DensityUtils;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Filter button handler that opens the filter panel, or closes it when it is already showing.
 */
final class FilterClickListener
  implements View.OnClickListener
{
    final S20MainActivity activity;
    public final void onClick(View view)
    {
        // The event is recorded before the block check, so blocked clicks are still counted.
        MobclickAgent.onEvent(activity, "main_click_filters");
        if (ScreenUtil.isBlocked(S20Application.getAppContext()))
            return;

        if(activity.panelShown)
        {
            activity.hidePanel();
            // If the filter tab was the open panel, this click only closes it. A different panel
            // is closed and the filter panel opens in its place.
            if(activity.filterTabOpen)
            {
                // Cleared so that a later click is not read as closing the filter tab again.
                activity.filterTabOpen = false;
                return;
            }

        }
        // The effect panel is closed even when no panel was shown.
        if(activity.isEffectPanelShown())
        {
            activity.hideEffectPanel();
        }
        // resetBottomViews runs on every path that gets this far, before either opening or hiding.
        activity.resetBottomViews();

        // When filters are already shown, the else branch only hides the panel.
        if(!activity.filterShown)
        {
            activity.filterTabOpen = true;
            // filterTabOpen is set before the panel opens, so a click while it shows takes the
            // close-only branch above.
            S20MainActivity.showFilterTab(activity);
            // Every other list and tab bar is hidden, so the filter list is the only content in
            // the panel.
            activity.sealStickerList.setVisibility(View.INVISIBLE);
            activity.stickerList.setVisibility(View.INVISIBLE);
            activity.effectList.setVisibility(View.INVISIBLE);
            activity.filterList.setVisibility(View.VISIBLE);
            activity.stickerTabBar.setVisibility(View.INVISIBLE);
            activity.sealStickerTabBar.setVisibility(View.INVISIBLE);
            activity.makeupList.setVisibility(View.INVISIBLE);
            activity.filterTabBar.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
            activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
            activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);

            activity.showFilterPanel();

            // The filter category bar is shown only when filter categories exist. The seal sticker
            // bar stays hidden in either case.
            if (activity.hasFilterCategories)
            {
                activity.filterCategoryBar.setVisibility(View.VISIBLE);
                activity.sealStickerCategoryBar.setVisibility(View.INVISIBLE);
            } else if (activity.hasSealStickerCategories)
            {
                activity.sealStickerCategoryBar.setVisibility(View.INVISIBLE);
            }
            // A missing key counts as true, so the tip shows when no value has been stored yet.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The tip is shown only the first time the filter panel opens.
            if(preferences.getBoolean("preference_first_open_filter", true))
            {
                // The tip layout is inflated with no parent; the dialog takes it through
                // setContentView.
                View content = View.inflate(activity, R.layout.dialog_tip, null);
                TextView title = content.findViewById(R.id.tip_title);
                TextView message = content.findViewById(R.id.tip_msg);
                LinearLayout okButton = content.findViewById(R.id.tip_ok);
                title.setText(R.string.filter_favorite_title);
                message.setText(R.string.filter_favorite_msg);
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(content);

                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // hide the title divider that some systems draw on dialogs
                View divider = dialog.findViewById(activity.getResources().getIdentifier("android:id/titleDivider", null, null));
                if (divider != null)
                    divider.setBackgroundColor(Color.TRANSPARENT);
                okButton.setOnClickListener(new FilterTipOkClickListener(this, dialog));
                try
                {
                    // The window size is set after show(), at 330dp wide. The back key closes the
                    // dialog, but a touch outside does not.
                    dialog.show();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    // Width is fixed from 330dp while height follows the content, and the window
                    // is centred vertically.
                    params.width = Math.round(DensityUtils.dpToPx(activity, 330.0F));
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(params);

                }catch (Exception e)
                {}
                // The flag is cleared even when showing the dialog threw, so the tip is never
                // retried.
                preferences.edit().putBoolean("preference_first_open_filter", false).apply();
            }
        }
        else
        {
            // With filters already shown, only the panel is hidden, and filterTabOpen is not
            // changed here.
            activity.hidePanel();
        }

    }

    FilterClickListener(S20MainActivity activity)
    {
        this.activity = activity;
    }
}
