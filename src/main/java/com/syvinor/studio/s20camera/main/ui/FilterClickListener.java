package com.syvinor.studio.s20camera.main.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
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
    public final void onClick(View paramView)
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
                activity.filterTabOpen = false;
                return;
            }

        }
        if(activity.isEffectPanelShown())
        {
            activity.hideEffectPanel();
        }
        activity.resetBottomViews();

        // When filters are already shown, the else branch only hides the panel.
        if(!activity.filterShown)
        {
            activity.filterTabOpen = true;
            S20MainActivity.showFilterTab(activity);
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
            SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(activity);
            // The tip is shown only the first time the filter panel opens.
            if(s.getBoolean("preference_first_open_filter", true))
            {
                View localView = View.inflate(activity, R.layout.dialog_tip, null);
                TextView localTextView1 = (TextView)localView.findViewById(R.id.tip_title);
                TextView localTextView2 = (TextView)localView.findViewById(R.id.tip_msg);
                LinearLayout localLinearLayout = (LinearLayout)localView.findViewById(R.id.tip_ok);
                localTextView1.setText(R.string.filter_favorite_title);
                localTextView2.setText(R.string.filter_favorite_msg);
                final Dialog localDialog = new Dialog(activity);
                localDialog.setContentView(localView);

                localDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // hide the title divider that some systems draw on dialogs
                View divider = localDialog.findViewById(activity.getResources().getIdentifier("android:id/titleDivider", null, null));
                if (divider != null)
                    divider.setBackgroundColor(0);
                localLinearLayout.setOnClickListener(new FilterTipOkClickListener(this, localDialog));
                try
                {
                    // The window size is set after show(), at 330dp wide. The back key closes the
                    // dialog, but a touch outside does not.
                    localDialog.show();
                    WindowManager.LayoutParams p = localDialog.getWindow().getAttributes();
                    p.width = Math.round(DensityUtils.dpToPx(activity, 330.0F));
                    p.height = -2;
                    p.gravity = Gravity.CENTER_VERTICAL;
                    localDialog.setCancelable(true);
                    localDialog.setCanceledOnTouchOutside(false);
                    localDialog.getWindow().setAttributes(p);

                }catch (Exception localException)
                {}
                // The flag is cleared even when showing the dialog threw, so the tip is never
                // retried.
                s .edit().putBoolean("preference_first_open_filter", false).apply();
            }
        }
        else
        {
            activity.hidePanel();
        }

    }

    FilterClickListener(S20MainActivity activity)
    {
        this.activity = activity;
    }
}
