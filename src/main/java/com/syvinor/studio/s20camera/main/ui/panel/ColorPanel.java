/*
 * An option row whose taps go to a ColorSelectListener as the tapped position; the override means
 * the base class's focus listener is not told.
 */
package com.syvinor.studio.s20camera.main.ui.panel;

import android.content.Context;
import android.util.AttributeSet;

import com.syvinor.studio.s20camera.main.ui.picker.OptionPicker;

/** The row of the camera's colour effects. */
public class ColorPanel extends OptionPicker {

    public interface ColorSelectListener {
        void onColorSelected(int position);
    }

    private ColorSelectListener selectListener;

    public ColorPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorSelectListener(ColorSelectListener listener) {
        selectListener = listener;
    }

    @Override
    protected void onOptionSelected(int position) {
        // With no listener set, a tap only recolours the row.
        if (selectListener != null) selectListener.onColorSelected(position);
    }
}
