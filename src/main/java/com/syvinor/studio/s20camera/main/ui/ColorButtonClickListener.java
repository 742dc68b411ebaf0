/*
 * Toggles the color option of the pro panel, using colorButton's selected state as the switch.
 * Opening logs an analytics event, marks the button, its icon and its label as selected, and swaps
 * the overlay for the color options. It then shows the saved color choice as a label and starts a
 * ColorOptionTask. Closing collapses the option and hides the value text and option container.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.util.CameraLabels;
import com.umeng.analytics.MobclickAgent;

final class ColorButtonClickListener implements View.OnClickListener {
    final S20MainActivity activity;
    final SharedPreferences preferences;

    ColorButtonClickListener(final S20MainActivity activity, final SharedPreferences preferences) {
        super();
        this.activity = activity;
        this.preferences = preferences;
    }

    public final void onClick(final View view) {
        if (this.activity.colorButton.isSelected()) {
            this.activity.collapseColorOption();
            // This branch does not change colorButton's selected state itself.
            this.activity.proValueText.setVisibility(View.INVISIBLE);
            this.activity.optionContainer.setVisibility(View.INVISIBLE);
        }
        else {
            MobclickAgent.onEvent(this.activity, "pro_click_color");
            this.activity.colorButton.setSelected(true);
            this.activity.colorIcon.setImageResource(R.drawable.ic_color_slt);
            this.activity.proOverlay.setVisibility(View.GONE);
            this.activity.colorOptions.setVisibility(View.VISIBLE);
            this.activity.optionContainer.setVisibility(View.VISIBLE);
            this.activity.colorLabel.setTextColor(this.activity.getResources().getColor(R.color.primary_color_blue));
            this.activity.proValueText.setVisibility(View.INVISIBLE);
            // A missing preference and a stored "none" are both shown as standard.
            final String string = this.preferences.getString("preference_color", "none");
            String value;
            if (string.equals("none")) {
                value = "standard";
            }
            else {
                value = string;
            }
            this.activity.proValueText.setText(CameraLabels.toLabel(value));
            // The other five options are collapsed after color is opened, so only color stays
            // expanded.
            this.activity.collapseIsoOption();
            this.activity.collapseSceneOption();
            this.activity.collapseWhiteBalanceOption();
            this.activity.collapseExposureOption();
            this.activity.collapseFocusOption();
            // ColorOptionTask is an inner class of the activity, so creating it through
            // activity.new gives it access to the activity's fields.
            this.activity.startOptionTask(this.activity.new ColorOptionTask());
        }
    }
}
