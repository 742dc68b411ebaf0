/*
 * Receives a chosen white balance position from the panel. It saves the value, logs it, shows its
 * label and restarts the timeout, then pushes the settings to the camera session.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.SharedPreferences;

import com.syvinor.studio.s20camera.main.glessential.CameraController;
import com.syvinor.studio.s20camera.main.ui.panel.WhiteBalancePanel.WhiteBalanceSelectListener;
import com.syvinor.studio.s20camera.main.util.CameraLabels;
import com.syvinor.studio.s20camera.main.util.EventLogger;

final class WhiteBalanceValueSelectListener implements WhiteBalanceSelectListener {
    final S20MainActivity activity;
    /**
     * Shared editor; each selection puts into it and applies it.
     */
    final SharedPreferences.Editor editor;

    WhiteBalanceValueSelectListener(S20MainActivity activity, SharedPreferences.Editor editor) {
       this.activity = activity;
       this.editor = editor;
    }

    @Override
    public final void onWhiteBalanceSelected(int position) {
       // position must index whiteBalanceValues; get throws for one outside the list.
       String whiteBalance = this.activity.whiteBalanceValues.get(position);
       // The editor is shared with the creator of this listener. apply() updates memory at once
       // and disk asynchronously.
       this.editor.putString("preference_white_balance", whiteBalance);
       this.editor.apply();
       // The event carries the raw value, not the display label.
       EventLogger.logEvent(this.activity, "pro_click_wb_para", whiteBalance);
       String label = CameraLabels.toLabel(whiteBalance);
       this.activity.whiteBalanceLabel.setText(label);
       // The same label goes to both the white balance label and the pro value text.
       this.activity.proValueText.setText(label);
       // Each selection restarts the white balance timeout.
       this.activity.startOptionTask(this.activity.new WhiteBalanceOptionTask());
       CameraController controller = this.activity.cameraController;
       // Runs after the preference is put. cameraController and its session must be non-null;
       // neither is checked.
       controller.cameraSession.applyParameters();
    }
}
