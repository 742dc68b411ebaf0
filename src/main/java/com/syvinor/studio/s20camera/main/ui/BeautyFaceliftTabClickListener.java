/*
 * Handles a click on the beauty panel's facelift tab. It rewrites the four tab flags shared on the
 * activity so only faceliftTabSelected is true, redraws the tabs, moves beautyPager to page 2 and
 * logs an analytics event. All four flags are written before updateBeautyTabs is called.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BeautyFaceliftTabClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    BeautyFaceliftTabClickListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
       // Repeat clicks on the active tab change nothing and log no event.
       if(!this.activity.faceliftTabSelected) {
          this.activity.skinTabSelected = false;
          this.activity.toneTabSelected = false;
          this.activity.faceliftTabSelected = true;
          this.activity.enlargeTabSelected = false;
          this.activity.updateBeautyTabs();
          // Page 2 must stay the facelift page. The page-change handler maps positions to these
          // same four flags.
          this.activity.beautyPager.setCurrentItem(2);
          MobclickAgent.onEvent(this.activity, "beauty_click_facelift");
       }

    }
}
