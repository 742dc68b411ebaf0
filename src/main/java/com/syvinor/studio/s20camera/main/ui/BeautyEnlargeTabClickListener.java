/*
 * Handles a click on the beauty panel's enlarge tab. It rewrites the four tab flags shared on the
 * activity so only enlargeTabSelected is true, redraws the tabs, moves beautyPager to page 3 and
 * logs an analytics event. All four flags are written before updateBeautyTabs is called.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BeautyEnlargeTabClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    BeautyEnlargeTabClickListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
       // Repeat clicks on the active tab change nothing and log no event.
       if(!this.activity.enlargeTabSelected) {
          this.activity.skinTabSelected = false;
          this.activity.toneTabSelected = false;
          this.activity.faceliftTabSelected = false;
          this.activity.enlargeTabSelected = true;
          this.activity.updateBeautyTabs();
          // Page 3 must stay the enlarge page. The page-change handler maps positions to these
          // same four flags.
          this.activity.beautyPager.setCurrentItem(3);
          MobclickAgent.onEvent(this.activity, "beauty_click_enlarge");
       }

    }
}
