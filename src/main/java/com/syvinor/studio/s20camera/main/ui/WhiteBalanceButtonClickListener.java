/*
 * Toggles the white balance option row of the pro panel. A tap while the button is selected
 * collapses the row. Otherwise the tap selects the button, shows the options with the saved
 * value's label, closes the other five option rows so only one is open, and starts the option
 * task. Either way it may scroll the pro bar, then calls afterWhiteBalanceClick.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.util.CameraLabels;
import com.umeng.analytics.MobclickAgent;

final class WhiteBalanceButtonClickListener implements View.OnClickListener {
    final S20MainActivity activity;
    final SharedPreferences preferences;

    WhiteBalanceButtonClickListener(final S20MainActivity activity, final SharedPreferences preferences) {
        super();
        this.activity = activity;
        this.preferences = preferences;
    }

    public final void onClick(final View view) {
        if (this.activity.whiteBalanceButton.isSelected()) {
            // Deselecting is left to collapseWhiteBalanceOption; this branch does not call
            // setSelected(false) itself.
            this.activity.collapseWhiteBalanceOption();
            this.activity.proValueText.setVisibility(View.INVISIBLE);
            this.activity.optionContainer.setVisibility(View.INVISIBLE);
        }
        else {
            MobclickAgent.onEvent(this.activity, "pro_click_wb");
            this.activity.whiteBalanceButton.setSelected(true);
            this.activity.whiteBalanceIcon.setImageResource(R.drawable.ic_white_balance_slt);
            this.activity.proOverlay.setVisibility(View.GONE);
            this.activity.whiteBalanceOptions.setVisibility(View.VISIBLE);
            this.activity.optionContainer.setVisibility(View.VISIBLE);
            this.activity.whiteBalanceLabel.setTextColor(this.activity.getResources().getColor(R.color.primary_color_blue));
            this.activity.proValueText.setVisibility(View.INVISIBLE);
            // The label is filled from the saved preference, "auto" when unset, but stays
            // invisible here.
            this.activity.proValueText.setText(CameraLabels.toLabel(this.preferences.getString("preference_white_balance", "auto")));
            this.activity.collapseIsoOption();
            this.activity.collapseSceneOption();
            this.activity.collapseColorOption();
            this.activity.collapseExposureOption();
            this.activity.collapseFocusOption();
            // A new task object is made on every open.
            this.activity.startOptionTask(this.activity.new WhiteBalanceOptionTask());
        }
        // Runs in both branches: scrolls by one button width while whiteBalanceScrolled is false.
        if (!this.activity.whiteBalanceScrolled) {
            this.activity.proScrollView.smoothScrollBy(this.activity.whiteBalanceButton.getWidth(), 0);
        }
        this.activity.afterWhiteBalanceClick();
    }
}
