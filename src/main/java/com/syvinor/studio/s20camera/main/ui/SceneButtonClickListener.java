/*
 * Toggles the scene option panel held in the main activity's views. A click on the
 * already-selected button collapses the panel and hides its text and container. A first click
 * selects the button, shows the scene options with the stored scene's label, collapses the five
 * other option panels and starts the scene option task. The label comes from the same
 * "preference_scene" key that SceneValueSelectListener writes.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.util.CameraLabels;
import com.umeng.analytics.MobclickAgent;

final class SceneButtonClickListener implements View.OnClickListener {
    final S20MainActivity activity;
    final SharedPreferences preferences;

    SceneButtonClickListener(final S20MainActivity activity, final SharedPreferences preferences) {
        super();
        this.activity = activity;
        this.preferences = preferences;
    }

    public final void onClick(final View view) {
        // The button's selected state is the toggle. The collapse path returns before the
        // analytics event, so only openings are counted.
        if (this.activity.sceneButton.isSelected()) {
            this.activity.collapseSceneOption();
            this.activity.proValueText.setVisibility(View.INVISIBLE);
            this.activity.optionContainer.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(this.activity, "pro_click_scn");
        this.activity.sceneButton.setSelected(true);
        this.activity.sceneIcon.setImageResource(R.drawable.ic_scene_slt);
        this.activity.proOverlay.setVisibility(View.GONE);
        this.activity.sceneOptions.setVisibility(View.VISIBLE);
        this.activity.optionContainer.setVisibility(View.VISIBLE);
        this.activity.sceneLabel.setTextColor(this.activity.getResources().getColor(R.color.primary_color_blue));
        this.activity.proValueText.setVisibility(View.INVISIBLE);
        // With no saved scene, "auto" is mapped to its label. The text is set while the view is
        // still invisible.
        this.activity.proValueText.setText(CameraLabels.toLabel(this.preferences.getString("preference_scene", "auto")));
        // Collapsing the other panels keeps only the scene panel open.
        this.activity.collapseIsoOption();
        this.activity.collapseColorOption();
        this.activity.collapseWhiteBalanceOption();
        this.activity.collapseExposureOption();
        this.activity.collapseFocusOption();
        // Starts the task that the scene touch and selection listeners restart on each
        // interaction.
        this.activity.startOptionTask(this.activity.new SceneOptionTask());
    }
}
