package com.syvinor.studio.s20camera.main.glessential;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syvinor.studio.s20camera.main.camera.CameraController;

/** The camera preview area; it holds the preview view and the camera device it shows. */
public class CameraPreview extends FrameLayout {
    public CameraController cameraController;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // capture part
    /** Sends the camera's preview frames on again, as after a recording. */
    public void startCapture() {
        if (cameraController != null) cameraController.startPreview();
    }
}
