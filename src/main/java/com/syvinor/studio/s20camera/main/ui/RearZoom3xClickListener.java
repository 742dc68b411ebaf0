/*
 * Handles the 3x button of the back camera's zoom row. 3x gets its selected icon and the focus
 * background, 1x and 2x get plain icons and no background, and the open session is set to zoom 30.
 * While the camera switches, switchCamera clears controlsEnabled, so taps then change neither the
 * icons nor the zoom; onCameraOpened and onCameraSwitched set it again.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.View;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.camera.CameraSession;
import com.syvinor.studio.s20camera.main.glessential.CameraController;

final class RearZoom3xClickListener implements View.OnClickListener {
    /**
     * The activity holding the three rear zoom buttons and the camera controller.
     */
    final S20MainActivity activity;

    RearZoom3xClickListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
       // Does nothing while the static controlsEnabled flag is false.
       if(S20MainActivity.controlsEnabled) {
          this.activity.rearZoom1xButton.setImageResource(R.drawable.ic_rear_camera_faous_1x);
          this.activity.rearZoom1xButton.setBackgroundResource(0);
          this.activity.rearZoom2xButton.setImageResource(R.drawable.ic_rear_camera_faous_2x);
          this.activity.rearZoom2xButton.setBackgroundResource(0);
          this.activity.rearZoom3xButton.setImageResource(R.drawable.ic_rear_camera_faous_3x_select);
          // Only the selected button keeps the focus background. Passing 0 removes the background
          // from the other buttons.
          this.activity.rearZoom3xButton.setBackgroundResource(R.drawable.ic_camera_focus_btn_bg);
          CameraController controller = this.activity.cameraController;
          CameraSession session = controller.cameraSession;
          if(session != null) {
             // Zoom 30 goes with 3x. cameraController must be non-null here; only the session is
             // checked.
             session.setZoom(30);
          }
       }
    }
}
