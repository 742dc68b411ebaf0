/*
 * Applies an ISO value picked from the ISO option list. The position indexes the activity's
 * isoValues, and the value is saved as preference_iso, logged and shown as a label. An
 * IsoOptionTask then starts, and the camera session reapplies its parameters.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.SharedPreferences;

import com.syvinor.studio.s20camera.main.ui.picker.IsoPicker;
import com.syvinor.studio.s20camera.main.util.CameraLabels;
import com.syvinor.studio.s20camera.main.util.EventLogger;

final class IsoValueSelectListener implements IsoPicker.IsoOptionListener {
    final S20MainActivity activity;
    final SharedPreferences.Editor editor;

    IsoValueSelectListener(final S20MainActivity activity, final SharedPreferences.Editor editor) {
        super();
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public final void onIsoSelected(final int position) {
        final String s = this.activity.isoValues.get(position);
        this.editor.putString("preference_iso", s);
        this.editor.apply();
        EventLogger.logEvent(this.activity, "pro_click_iso_para", s);
        final String label = CameraLabels.toLabel(s);
        this.activity.isoLabel.setText(label);
        this.activity.proValueText.setText(label);
        this.activity.startOptionTask(this.activity.new IsoOptionTask());
        // Both cameraController and its session must be non-null here, because neither is checked.
        this.activity.cameraController.cameraSession.applyParameters();
    }
}
