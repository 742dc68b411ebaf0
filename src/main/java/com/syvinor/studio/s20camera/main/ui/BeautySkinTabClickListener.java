/*
 * Handles a click on the beauty panel's skin tab. It rewrites the four tab flags shared on the
 * activity so only skinTabSelected is true, redraws the tabs, moves beautyPager to page 0 and logs
 * an analytics event. All four flags are written before updateBeautyTabs is called.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BeautySkinTabClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    BeautySkinTabClickListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
       // Repeat clicks on the active tab change nothing and log no event.
       if(!this.activity.skinTabSelected) {
          this.activity.skinTabSelected = true;
          this.activity.toneTabSelected = false;
          this.activity.faceliftTabSelected = false;
          this.activity.enlargeTabSelected = false;
          this.activity.updateBeautyTabs();
          // Page 0 must stay the skin page. The page-change handler maps positions to these same
          // four flags.
          this.activity.beautyPager.setCurrentItem(0);
          MobclickAgent.onEvent(this.activity, "beauty_click_skin");
       }

    }
}
