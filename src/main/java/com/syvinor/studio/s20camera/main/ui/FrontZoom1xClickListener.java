/*
 * Switches the front camera to 1x zoom when the static controlsEnabled flag allows it. The 1x
 * button gets its selected icon and the focus background, and the 2x button returns to its plain
 * icon with no background. The current camera session, if any, gets zoom 0;
 * FrontZoom2xClickListener mirrors this with zoom 15.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.camera.CameraSession;
import com.syvinor.studio.s20camera.main.glessential.CameraController;

final class FrontZoom1xClickListener implements View.OnClickListener {
    final S20MainActivity activity;

    FrontZoom1xClickListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
       // Does nothing while the static controlsEnabled flag is false.
       if(S20MainActivity.controlsEnabled) {
          this.activity.frontZoom1xButton.setImageResource(R.drawable.ic_front_camera_faous_1x_select);
          // Only the selected front button keeps the focus background. Passing 0 removes it from
          // the other button.
          this.activity.frontZoom1xButton.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
          this.activity.frontZoom2xButton.setImageResource(R.drawable.ic_front_camera_faous_2x);
          this.activity.frontZoom2xButton.setBackgroundResource(0);
          // The icons change first, so with no session the 1x button shows as selected while the
          // zoom keeps its earlier value.
          CameraController controller = this.activity.cameraController;
          CameraSession session = controller.cameraSession;
          if(session != null) {
             // Front 1x uses zoom 0 and 2x uses 15. cameraController must be non-null; only the
             // session is checked.
             session.setZoom(0);
          }
       }

    }
}
