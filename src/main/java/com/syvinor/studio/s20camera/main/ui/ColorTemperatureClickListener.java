/*
 * Opens the colour temperature bar. When the screen is not blocked, a click on the unselected
 * button logs an event, closes the exposure bar, selects the button with its selected icon and
 * shows the sb_color_temperature seek bar. The selected state set here is what sends the next
 * click to hideColorTemperature.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.ui.module.ColorTemperatureSeekBar;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Colour temperature button handler. A click on the selected button hides the bar.
 */
final class ColorTemperatureClickListener
  implements View.OnClickListener
{
    final S20MainActivity activity;
    public final void onClick(View view)
    {
        // While ScreenUtil reports the screen as blocked, a click changes nothing and logs
        // nothing.
        if (ScreenUtil.isBlocked(S20Application.getAppContext())) return;
        if (activity.colorTemperatureButton.isSelected())
        {
            activity.hideColorTemperature();
            return;
        }

        // The event is recorded only when the bar is opened, not when it is closed.
        MobclickAgent.onEvent(activity, "food_click_wb");
        // The exposure bar is hidden first so both adjustment bars are never shown together.
        if (activity.isExposureBarShown())
            activity.hideExposureBar();

        activity.colorTemperatureButton.setSelected(true);
        activity.colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature_slt);

        ((ColorTemperatureSeekBar)activity.findViewById(R.id.sb_color_temperature)).setVisibility(View.VISIBLE);
    }

    ColorTemperatureClickListener(S20MainActivity activity)
    {
        this.activity = activity;
    }
}
