/*
 * Maps colour temperature bar moves to a preview colour temperature offset around a midpoint of
 * 50. The raw value is then stored under preference_color_temperature_value, unless the activity's
 * suppressPreferenceSave flag is set.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syvinor.studio.s20camera.main.ui.module.ColorTemperatureSeekBar.TemperatureListener;

final class ColorTemperatureChangeListener implements TemperatureListener {
    final S20MainActivity activity;

    ColorTemperatureChangeListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onTemperatureChanged(int i) {
       // For example, 0 gives -0.3, 50 gives 0, and 100 gives 0.6.
       int value = i;
       // the lower half of the bar is scaled half as strongly as the upper half
       if(i < 50) {
          this.activity.preview.setColorTemperature(3.0F * (float)(value - 50) / 500.0F);
       } else {
          // For example, 75 gives 3 * 25 / 250 = 0.3, while 25 gives 3 * -25 / 500 = -0.15.
          this.activity.preview.setColorTemperature(3.0F * (float)(value - 50) / 250.0F);
       }

       // Stores the raw bar value, not the scaled temperature. apply() writes to disk
       // asynchronously.
       if(!this.activity.suppressPreferenceSave) {
          // When suppressPreferenceSave is true, the preview still changes but no preference is
          // written.
          SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
          editor.putInt("preference_color_temperature_value", value);
          editor.apply();
       }

    }
}
