/*
 * Ties a CameraController to the frame receiver. start opens the camera, hooks the callback and
 * starts the preview, in that order. stop releases everything, and a later start reopens from
 * scratch.
 */
package com.syvinor.studio.s20camera.main.camera;

import android.hardware.Camera;

/** Runs the camera device: opens it, sends its preview frames to the renderer and stops it. */
public class CameraEngine {
    public final CameraController device;
    private final Camera.PreviewCallback frames;

    public CameraEngine(CameraController device, Camera.PreviewCallback frames) {
        this.device = device;
        this.frames = frames;
    }

    public void start(boolean front) {
        device.openCamera(front);
        device.setPreviewCallback(frames);
        device.startPreview();
    }

    public void stop() {
        device.releaseCamera();
    }

    /** Hands the frames to the renderer again and keeps the preview running. */
    public void refreshPreview() {
        device.setPreviewCallback(frames);
        device.startPreview();
    }
}
