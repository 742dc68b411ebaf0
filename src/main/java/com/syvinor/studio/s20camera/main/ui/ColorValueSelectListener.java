/*
 * Handles a pick in the colour panel. The position is mapped to an entry of the activity's
 * colorValues and saved as preference_color through the editor given to the constructor. The pick
 * is then logged, shown as a label in colorLabel and the pro value text, and pushed to the camera
 * through applyParameters. Every pick also restarts the colour option task.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.syvinor.studio.s20camera.main.ui.panel.ColorPanel.ColorSelectListener;
import com.syvinor.studio.s20camera.main.util.CameraLabels;
import com.syvinor.studio.s20camera.main.util.EventLogger;

final class ColorValueSelectListener implements ColorSelectListener {
    final S20MainActivity activity;
    final SharedPreferences.Editor editor;

    ColorValueSelectListener(S20MainActivity activity, SharedPreferences.Editor editor) {
       this.activity = activity;
       this.editor = editor;
    }

    @Override
    public final void onColorSelected(int position) {
       // position indexes the activity's colorValues, so the panel's order must match that list.
       final String color = this.activity.colorValues.get(position);
       this.editor.putString("preference_color", color);
       this.editor.apply();
       String str = color;
       // "none" is logged and labelled as "standard", but the preference keeps "none".
       if(color.equals("none")) {
          str = "standard";
       }

       EventLogger.logEvent(this.activity, "pro_click_color_para", str);
       // Because "none" is renamed first, "none" and "standard" get the same label from
       // CameraLabels.
       final String label = CameraLabels.toLabel(str);
       this.activity.colorLabel.setText(label);
       // Unlike the scene and white balance handlers, this hides the hint, though
       // its text is still updated.
       this.activity.proValueText.setVisibility(View.INVISIBLE);
       this.activity.proValueText.setText(label);
       // A fresh ColorOptionTask is started after each pick, so the option's task restarts.
       this.activity.startOptionTask(this.activity.new ColorOptionTask());
       // Runs after the preference is put. cameraController and its session must be non-null.
       this.activity.cameraController.cameraSession.applyParameters();
    }
}
