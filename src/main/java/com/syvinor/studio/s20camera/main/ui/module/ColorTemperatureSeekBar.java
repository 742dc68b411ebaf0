/*
 * A seek bar that is its own change listener and passes each progress value, 0 to 100, to one
 * TemperatureListener.
 */
package com.syvinor.studio.s20camera.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The food mode's colour temperature bar, 0 (cool) to 100 (warm), 50 neutral. */
public class ColorTemperatureSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    public interface TemperatureListener {
        void onTemperatureChanged(int value);
    }

    private TemperatureListener listener;

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        // A SeekBar holds one change listener, so a later setOnSeekBarChangeListener call would
        // replace this one and cut off the temperature listener.
        setOnSeekBarChangeListener(this);
    }

    public void setTemperatureListener(TemperatureListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Forwards changes made in code as well as by the user, since fromUser is not checked.
        if (listener != null) listener.onTemperatureChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
