/*
 * An option row whose taps go to a WhiteBalanceSelectListener by position; the override stops them
 * reaching the base class's focus listener.
 */
package com.syvinor.studio.s20camera.main.ui.panel;

import android.content.Context;
import android.util.AttributeSet;

import com.syvinor.studio.s20camera.main.ui.picker.OptionPicker;

/** The row of the camera's white balance modes. */
public class WhiteBalancePanel extends OptionPicker {

    /**
     * Implemented by WhiteBalanceValueSelectListener, which reads the value at this position from
     * the activity's list.
     */
    public interface WhiteBalanceSelectListener {
        void onWhiteBalanceSelected(int position);
    }

    private WhiteBalanceSelectListener selectListener;

    public WhiteBalancePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWhiteBalanceSelectListener(WhiteBalanceSelectListener listener) {
        selectListener = listener;
    }

    @Override
    protected void onOptionSelected(int position) {
        if (selectListener != null) selectListener.onWhiteBalanceSelected(position);
    }
}
