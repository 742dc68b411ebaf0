/*
 * Toggles the exposure option in the pro controls. When the exposure button is already selected,
 * it collapses the option and hides the value text and the option container. Otherwise it selects
 * the button, shows the exposure bar, icon, indicator and blue label, puts the current bar value
 * in the value text, collapses every other pro option and starts a new ExposureOptionTask. Both
 * paths then scroll the pro bar by one button width unless exposureScrolled is set, and finally
 * call afterExposureClick.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.umeng.analytics.MobclickAgent;

final class ExposureButtonClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    ExposureButtonClickListener(final S20MainActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(final View view) {
        if (this.activity.exposureButton.isSelected()) {
            this.activity.collapseExposureOption();
            this.activity.proValueText.setVisibility(View.INVISIBLE);
            this.activity.optionContainer.setVisibility(View.INVISIBLE);
        }
        else {
            MobclickAgent.onEvent(this.activity, "pro_click_exposure");
            this.activity.exposureButton.setSelected(true);
            this.activity.exposureIcon.setImageResource(R.drawable.ic_exposure_btn_slt);
            this.activity.exposureIcon.setVisibility(View.VISIBLE);
            this.activity.proOverlay.setVisibility(View.GONE);
            this.activity.exposureSeekBar.setVisibility(View.VISIBLE);
            this.activity.optionContainer.setVisibility(View.VISIBLE);
            this.activity.exposureIndicator.setVisibility(View.VISIBLE);
            this.activity.exposureLabel.setTextColor(this.activity.getResources().getColor(R.color.primary_color_blue));
            this.activity.exposureLabel.setVisibility(View.VISIBLE);
            // The value text is hidden here but still gets the current value below.
            this.activity.proValueText.setVisibility(View.INVISIBLE);
            // rounded to one decimal as the bar shows it (a step of 1/3 EV would show 0.33333334)
            final String value = String.valueOf(S20MainActivity.roundToTenth(this.activity.exposureSeekBar.getProgressFloat()));
            String s;
            // For example, progress 0.0 is shown as "0", while 0.7 stays "0.7".
            if (value.equals("0.0")) {
                s = "0";
            }
            else {
                s = value;
            }
            this.activity.proValueText.setText((CharSequence)s);
            // Collapsing every other option leaves exposure as the only pro option open.
            this.activity.collapseIsoOption();
            this.activity.collapseSceneOption();
            this.activity.collapseColorOption();
            this.activity.collapseWhiteBalanceOption();
            this.activity.collapseFocusOption();
            this.activity.startOptionTask(this.activity.new ExposureOptionTask());
        }
        if (!this.activity.exposureScrolled) {
            // Scrolls horizontally by the width of the exposure button, and runs on both open and
            // close.
            this.activity.proScrollView.smoothScrollBy(this.activity.exposureButton.getWidth(), 0);
        }
        this.activity.afterExposureClick();
    }
}
