/*
 * Handles a click on the beauty panel's tone tab. It rewrites the four tab flags shared on the
 * activity so only toneTabSelected is true, redraws the tabs, moves beautyPager to page 1 and logs
 * an analytics event. All four flags are written before updateBeautyTabs is called.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class BeautyToneTabClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    BeautyToneTabClickListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
       // Repeat clicks on the active tab change nothing and log no event.
       if(!this.activity.toneTabSelected) {
          this.activity.skinTabSelected = false;
          this.activity.toneTabSelected = true;
          this.activity.faceliftTabSelected = false;
          this.activity.enlargeTabSelected = false;
          this.activity.updateBeautyTabs();
          // Page 1 must stay the tone page. The page-change handler maps positions to these same
          // four flags.
          this.activity.beautyPager.setCurrentItem(1);
          MobclickAgent.onEvent(this.activity, "beauty_click_tone");
       }

    }
}
