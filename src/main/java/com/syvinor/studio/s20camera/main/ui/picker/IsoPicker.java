/*
 * An option row whose tapped positions go to an IsoOptionListener; the override replaces the base
 * class's focus listener call.
 */
package com.syvinor.studio.s20camera.main.ui.picker;

import android.content.Context;
import android.util.AttributeSet;

/** The row of the camera's ISO values. */
public class IsoPicker extends OptionPicker {

    public interface IsoOptionListener {
        void onIsoSelected(int position);
    }

    private IsoOptionListener isoOptionListener;

    public IsoPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsoOptionListener(IsoOptionListener listener) {
        isoOptionListener = listener;
    }

    @Override
    protected void onOptionSelected(int position) {
        // The row is recoloured before this runs, so the tapped option is marked even with no
        // listener set.
        if (isoOptionListener != null) isoOptionListener.onIsoSelected(position);
    }
}
