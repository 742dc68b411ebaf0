/*
 * Applies the UI side of a mode switch for the index that IndicatorCounter now holds, after
 * ModeSwitchDelayedRunnable queues it. It first runs any pending settings refresh and shows or
 * hides the extra panel. Then it does the work for that index. Index 2 updates the noise-reduction
 * and food menu slots and broadcasts an HDR refresh. Index 0 leaves the alternate layout and may
 * start food mode with a one-time tip. Index 1 enters the alternate layout when it is enabled.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.syvinor.base.common.toast.ToastHelper;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;

final class ModeSwitchUiRunnable implements Runnable {
    final ModeSwitchDelayedRunnable parent;

    ModeSwitchUiRunnable(final ModeSwitchDelayedRunnable parent) {
        super();
        this.parent = parent;
    }

    public final void run() {
        // pendingRefresh is cleared before refreshSettings, so each request leads to one refresh.
        if (this.parent.parent.activity.pendingRefresh) {
            this.parent.parent.activity.pendingRefresh = false;
            this.parent.parent.activity.refreshSettings();
        }
        // The extra panel is shown in modes 0 and 2 and hidden in every other mode; nothing
        // changes when extraPanelEnabled is false.
        if (IndicatorCounter.getCurrentIndex() != 0 && IndicatorCounter.getCurrentIndex() != 2) {
            if (this.parent.parent.activity.extraPanelEnabled) {
                this.parent.parent.activity.hideExtraPanel();
            }
        }
        else if (this.parent.parent.activity.extraPanelEnabled) {
            this.parent.parent.activity.showExtraPanel();
        }

        if (IndicatorCounter.getCurrentIndex() == 2) {
            if (this.parent.parent.activity.noiseReduction) {
            	// Slot 6 of menuStates follows noiseReduction, and the adapter is notified so the
            	// menu redraws with the new state.
            	this.parent.parent.activity.menuStates.set(6, "reduction_on");
                this.parent.parent.activity.menuAdapter.notifyDataSetChanged();
            }
            else {
            	this.parent.parent.activity.menuStates.set(6, "reduction_off");
                this.parent.parent.activity.menuAdapter.notifyDataSetChanged();
            }
            
            if (this.parent.parent.activity.previewHelper != null) {
                this.parent.parent.activity.previewHelper.reset();
            }
            if (this.parent.parent.activity.foodModeOn) {
                this.parent.parent.activity.resetFoodMode();
                this.parent.parent.activity.applyFoodFilter();
                this.parent.parent.activity.menuStates.set(11, "food_on");
                this.parent.parent.activity.menuAdapter.notifyDataSetChanged();
                
                this.parent.parent.activity.updateFoodModeState();
                this.parent.parent.activity.foodModeApplied = true;
            }
            // update_hdr_state is sent on every entry to mode 2, whatever the noise and food
            // settings are.
            LocalBroadcastManager.getInstance(this.parent.parent.activity).sendBroadcast(new Intent("update_hdr_state"));
        }
        else if (this.parent.parent.activity.autoClickPending && this.parent.parent.activity.pendingClickView != null) {
            // This is reached only outside mode 2, and only when both the flag and the view are
            // set.
            this.parent.parent.activity.pendingClickView.performClick();
        }
        if (IndicatorCounter.getCurrentIndex() == 0) {
            if (this.parent.parent.activity.altLayoutActive) {
                // The restore runnable is posted with zero delay, so it runs after this runnable,
                // once the visibility changes below are done.
                this.parent.parent.activity.getWindow().getDecorView().postDelayed(new ProPanelRestoreRunnable(this), 0L);
                // INVISIBLE keeps the layout space of the toolbars, side button and info text.
                // GONE frees the space of the alternate controls and the right and bottom
                // toolbars.
                this.parent.parent.activity.topToolbar.setVisibility(View.INVISIBLE);
                this.parent.parent.activity.leftToolbar.setVisibility(View.INVISIBLE);
                this.parent.parent.activity.altControls.setVisibility(View.GONE);
                this.parent.parent.activity.rightToolbar.setVisibility(View.GONE);
                this.parent.parent.activity.bottomToolbar.setVisibility(View.GONE);
                this.parent.parent.activity.sideButton.setVisibility(View.INVISIBLE);
                this.parent.parent.activity.infoText.setVisibility(View.INVISIBLE);
                this.parent.parent.activity.defaultToolbar.setVisibility(View.VISIBLE);
                this.parent.parent.activity.exitAltLayout();
                // Clearing the flag makes a later entry to mode 0 skip this block until mode 1
                // sets it again.
                this.parent.parent.activity.altLayoutActive = false;
            }
            if (this.parent.parent.activity.foodModeOn) {
                final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.parent.parent.activity);
                // The preference defaults to true, so the tip shows on the first food-mode entry
                // in mode 0.
                if (defaultSharedPreferences.getBoolean("preference_first_open_color_temperature", true)) {
                    final int screenHeight = ScreenUtil.getScreenHeight();
                    try {
                        final Toast toast = ToastHelper.makeToast(this.parent.parent.activity, this.parent.parent.activity.getResources().getString(R.string.first_open_food_mode_tip));
                        // Wider ratios place the toast higher. With a height of 2400, a ratio
                        // above 1.9 gives an offset of 800 px from the bottom; otherwise the
                        // offset is round(2400 / 3.6) = 667 px.
                        if (S20MainActivity.screenRatio > 1.9) {
                            toast.setGravity(Gravity.BOTTOM, 0, Math.round(screenHeight / 3.0f));
                        }
                        else {
                            toast.setGravity(Gravity.BOTTOM, 0, Math.round(screenHeight / 3.6f));
                        }
                        toast.show();
                    }
                    catch (Exception ex) {}
                    final SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                    edit.putBoolean("preference_first_open_color_temperature", false);
                    edit.apply();
                }
                this.parent.parent.activity.showFoodModeViews();
                this.parent.parent.activity.startFoodMode();
                return;
            }
        }
        else if (IndicatorCounter.getCurrentIndex() == 1) {
            // Mode 1 enters the alternate layout only when it is enabled, and marks it active so
            // that a later switch to mode 0 undoes it.
            if (this.parent.parent.activity.altLayoutEnabled) {
                this.parent.parent.activity.enterAltLayout();
                this.parent.parent.activity.altControls.setVisibility(View.VISIBLE);
                this.parent.parent.activity.altLayoutActive = true;
            }
            // Mode 1 applies the food filter again without the reset that mode 2 does.
            if (this.parent.parent.activity.foodModeOn) {
                this.parent.parent.activity.applyFoodFilter();
                this.parent.parent.activity.foodModeApplied = true;
            }
        }
    }
}
