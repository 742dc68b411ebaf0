/*
 * Toggles the focus panel among the camera's pro controls. A tap on an already selected focus
 * button collapses the panel and hides the value text and the option container. Otherwise it
 * selects the button, shows the focus options and loads the saved focus mode as the value label.
 * It also collapses the other five option panels so only focus stays open, then starts a
 * FocusOptionTask.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.util.CameraLabels;
import com.umeng.analytics.MobclickAgent;

final class FocusButtonClickListener implements View.OnClickListener {
    final S20MainActivity activity;
    final SharedPreferences preferences;

    FocusButtonClickListener(final S20MainActivity activity, final SharedPreferences preferences) {
        super();
        this.activity = activity;
        this.preferences = preferences;
    }

    public final void onClick(final View view) {
        if (this.activity.focusButton.isSelected()) {
            this.activity.collapseFocusOption();
            this.activity.proValueText.setVisibility(View.INVISIBLE);
            this.activity.optionContainer.setVisibility(View.INVISIBLE);
        }
        else {
            MobclickAgent.onEvent(this.activity, "pro_click_focus");
            this.activity.focusButton.setSelected(true);
            this.activity.focusIcon.setImageResource(R.drawable.ic_focus_slt);
            this.activity.proOverlay.setVisibility(View.GONE);
            this.activity.focusOptions.setVisibility(View.VISIBLE);
            this.activity.optionContainer.setVisibility(View.VISIBLE);
            this.activity.focusLabel.setTextColor(this.activity.getResources().getColor(R.color.primary_color_blue));
            this.activity.proValueText.setVisibility(View.INVISIBLE);
            // The saved value carries an 11-character prefix, as in the default focus_mode_auto,
            // and substring(11) drops it, so "focus_mode_auto" becomes "auto" before labelling.
            // The stored value must be at least 11 characters long.
            final String string = this.preferences.getString("preference_focus_mode", "focus_mode_auto");
            this.activity.proValueText.setText(CameraLabels.toLabel(string.substring(11, string.length())));
            this.activity.collapseIsoOption();
            this.activity.collapseSceneOption();
            this.activity.collapseColorOption();
            this.activity.collapseWhiteBalanceOption();
            this.activity.collapseExposureOption();
            this.activity.startOptionTask(this.activity.new FocusOptionTask());
        }
    }
}
