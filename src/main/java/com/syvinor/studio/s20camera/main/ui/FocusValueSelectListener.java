/*
 * Applies a focus mode picked from the focus option list. It maps the position to the activity's
 * focusModeValues entry and queues it under preference_focus_mode. It hands the value to the
 * camera controller unless the controller's state is 2, then logs and shows the short label and
 * starts a FocusOptionTask. The queued preference becomes visible to readers only at apply() at
 * the end.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.SharedPreferences;

import com.syvinor.studio.s20camera.main.glessential.CameraController;
import com.syvinor.studio.s20camera.main.ui.picker.OptionPicker;
import com.syvinor.studio.s20camera.main.util.CameraLabels;
import com.syvinor.studio.s20camera.main.util.EventLogger;

final class FocusValueSelectListener implements OptionPicker.FocusOptionListener {
    final S20MainActivity activity;
    final SharedPreferences.Editor editor;

    FocusValueSelectListener(final S20MainActivity activity, final SharedPreferences.Editor editor) {
        super();
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void onFocusModeSelected(final int position) {
        final String s = this.activity.focusModeValues.get(position);
        this.editor.putString("preference_focus_mode", s);
        final CameraController controller = this.activity.cameraController;
        // cameraController must be non-null here; only its state is checked.
        if (controller.state != 2) {
            controller.setFocusMode(s, false, true);
        }
        final String substring = s.substring(11, s.length()); // focus_mode_
        EventLogger.logEvent(this.activity, "pro_click_focus_para", substring);
        final String label = CameraLabels.toLabel(substring);
        this.activity.focusLabel.setText(label);
        this.activity.proValueText.setText(label);
        this.activity.startOptionTask(this.activity.new FocusOptionTask());
        this.editor.apply();
    }
}
