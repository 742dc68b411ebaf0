/*
 * Dispatches a tap on a menu item by its position. Positions 0 to 10 each call one toggle on the
 * activity. Position 11 switches food mode, which also rewrites the HDR entry at index 0 of
 * menuStates, refreshes the menu adapter and reapplies the scene mode. Positions and menuStates
 * share indexes, so the two must keep the same order.
 */
package com.syvinor.studio.s20camera.main.ui;

import com.syvinor.studio.s20camera.main.ui.panel.MenuPanel.MenuItemListener;
import com.umeng.analytics.MobclickAgent;

final class MenuItemSelectListener implements MenuItemListener {
    final S20MainActivity activity;

    MenuItemSelectListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onMenuItemSelected(int position) {
       // Runs for every position before dispatch, so the menu's parents stop intercepting the
       // current gesture.
       this.activity.menuLayout.requestDisallowInterceptTouchEvent(true);
       S20MainActivity mainActivity;
       // Positions outside 0 to 11 get only the touch request above. Only positions 5, 6 and 11
       // log an analytics event.
       switch(position) {
       // Positions follow the menu's item order; for example a tap on position 3 toggles sound.
       case 0:
          S20MainActivity.toggleHdr(this.activity);
          return;
       case 1:
          S20MainActivity.toggleGrid(this.activity);
          return;
       case 2:
          S20MainActivity.toggleTouchCapture(this.activity);
          return;
       case 3:
          S20MainActivity.toggleSound(this.activity);
          return;
       case 4:
          S20MainActivity.toggleLevel(this.activity);
          return;
       case 5:
          S20MainActivity.toggleBlur(this.activity);
          MobclickAgent.onEvent(this.activity, "main_click_blur");
          return;
       case 6:
          S20MainActivity.toggleNoiseReduction(this.activity);
          MobclickAgent.onEvent(this.activity, "main_click_reduction");
          return;
       case 7:
          S20MainActivity.toggleMirror(this.activity);
          return;
       case 8:
          S20MainActivity.toggleWatermark(this.activity);
          return;
       case 9:
          this.activity.toggleNightMode();
          return;
       case 10:
          S20MainActivity.toggleTimer(this.activity);
          return;
       case 11:
          mainActivity = this.activity;
          // The event is logged whether food mode turns on or off.
          MobclickAgent.onEvent(mainActivity, "main_click_food");
          // food mode makes HDR unavailable, leaving it turns HDR back off
          if(mainActivity.menuStates.get(11).equals("food_off")) {
             // This handler never changes menuStates index 11 itself.
             mainActivity.enableFoodMode();
             mainActivity.foodModeOn = true;
             mainActivity.menuStates.set(0, "hdr_useless");
             // Called only after the HDR entry at index 0 has been updated.
             mainActivity.menuAdapter.notifyDataSetChanged();
             // Scene mode is reapplied last, once menuStates and foodModeOn already hold the new
             // state.
             S20MainActivity.applySceneMode(mainActivity);
             return;
          }

          // Reached whenever index 11 holds any text other than food_off.
          mainActivity.disableFoodMode();
          if(mainActivity.foodModeOn) {
             mainActivity.foodModeOn = false;
          }

          // HDR returns to "hdr_off" whatever its state was before food mode.
          mainActivity.menuStates.set(0, "hdr_off");
          mainActivity.menuAdapter.notifyDataSetChanged();
          // After this, control falls through into the empty default, so nothing more runs.
          S20MainActivity.applySceneMode(mainActivity);
       default:
       }
    }
}
