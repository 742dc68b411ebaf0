/*
 * An option row that passes each tapped position to a SceneSelectListener instead of the base
 * class's focus listener.
 */
package com.syvinor.studio.s20camera.main.ui.panel;

import android.content.Context;
import android.util.AttributeSet;

import com.syvinor.studio.s20camera.main.ui.picker.OptionPicker;

/** The row of the camera's scene modes. */
public class ScenePanel extends OptionPicker {

    public interface SceneSelectListener {
        void onSceneSelected(int position);
    }

    private SceneSelectListener selectListener;

    public ScenePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSceneSelectListener(SceneSelectListener listener) {
        selectListener = listener;
    }

    @Override
    protected void onOptionSelected(int position) {
        // Without a listener, a tap only changes which option is coloured as selected.
        if (selectListener != null) selectListener.onSceneSelected(position);
    }
}
