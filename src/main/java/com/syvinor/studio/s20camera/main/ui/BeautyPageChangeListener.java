/*
 * Keeps the beauty tab flags in step with the beauty pager whenever a page is selected. Positions
 * 0 to 3 map to skin, tone, facelift and enlarge. Each known position writes all four flags on the
 * activity and then calls updateBeautyTabs. The click listeners write these same flags, so both
 * paths leave the activity in the same state for a given page. The scroll callbacks are required
 * by the interface but do nothing.
 */
package com.syvinor.studio.s20camera.main.ui;

import androidx.viewpager.widget.ViewPager;

final class BeautyPageChangeListener implements ViewPager.OnPageChangeListener {
    final S20MainActivity activity;

    BeautyPageChangeListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
       // Keeps exactly one tab flag set for swipes as well as tab clicks. The order must match the
       // pages the click handlers select. Swipes log no analytics event.
       switch(position) {
       case 0:
          this.activity.skinTabSelected = true;
          this.activity.toneTabSelected = false;
          this.activity.faceliftTabSelected = false;
          this.activity.enlargeTabSelected = false;
          // All four flags are written before updateBeautyTabs, so at that call exactly one flag
          // is true.
          this.activity.updateBeautyTabs();
          return;
       case 1:
          this.activity.skinTabSelected = false;
          this.activity.toneTabSelected = true;
          this.activity.faceliftTabSelected = false;
          this.activity.enlargeTabSelected = false;
          this.activity.updateBeautyTabs();
          return;
       case 2:
          this.activity.skinTabSelected = false;
          this.activity.toneTabSelected = false;
          this.activity.faceliftTabSelected = true;
          this.activity.enlargeTabSelected = false;
          this.activity.updateBeautyTabs();
          return;
       case 3:
          this.activity.skinTabSelected = false;
          this.activity.toneTabSelected = false;
          this.activity.faceliftTabSelected = false;
          this.activity.enlargeTabSelected = true;
          // Case 3 falls into an empty default. Positions outside 0 to 3 leave the flags
          // unchanged.
          this.activity.updateBeautyTabs();
       default:
       }
    }

    /**
     * Scroll progress and scroll state are not used.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Scroll state changes need no handling, because the tabs change only in onPageSelected.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
