/*
 * Handles a scene picked in the scene panel. The position is mapped to a value through the
 * activity's sceneValues and saved under "preference_scene". The click is logged, the same label
 * is shown in two views, the scene task is restarted, and the camera session is told to apply its
 * parameters.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.SharedPreferences;

import com.syvinor.studio.s20camera.main.ui.panel.ScenePanel.SceneSelectListener;
import com.syvinor.studio.s20camera.main.util.CameraLabels;
import com.syvinor.studio.s20camera.main.util.EventLogger;

final class SceneValueSelectListener implements SceneSelectListener {
    final S20MainActivity activity;
    final SharedPreferences.Editor editor;

    SceneValueSelectListener(S20MainActivity activity, SharedPreferences.Editor editor) {
       this.activity = activity;
       this.editor = editor;
    }

    @Override
    public final void onSceneSelected(int position) {
       // The position indexes sceneValues directly, so the panel's order must match that list's
       // order.
       String scene = this.activity.sceneValues.get(position);
       // The editor is shared with the creator of this listener. apply() updates memory at once
       // and disk asynchronously.
       this.editor.putString("preference_scene", scene);
       this.editor.apply();
       EventLogger.logEvent(this.activity, "pro_click_scn_para", scene);
       // One label feeds both the scene label and the pro value text, so the two views never
       // disagree.
       String label = CameraLabels.toLabel(scene);
       this.activity.sceneLabel.setText(label);
       this.activity.proValueText.setText(label);
       // Each selection restarts the scene timeout.
       this.activity.startOptionTask(this.activity.new SceneOptionTask());
       // Runs after the preference is put. cameraController and its session must be non-null.
       this.activity.cameraController.cameraSession.applyParameters();
    }
}
