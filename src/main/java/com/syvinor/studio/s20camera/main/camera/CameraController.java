package com.syvinor.studio.s20camera.main.camera;

import android.hardware.Camera;

/** The camera device: opens, previews and releases one android.hardware.Camera. */
public class CameraController {
    public Camera camera;
    public CameraSession cameraSession;
    public boolean isCameraOpen;
    private Camera.PreviewCallback previewCallback;

    /** Opens the first back (or front) camera; throws when the device has none. */
    public synchronized void openCamera(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (camera != null) return; // already open: keeps its session, facing and orientation
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) camera = Camera.open(id);
        }
        if (camera == null) throw new RuntimeException("no camera facing " + facing);
        cameraSession = new CameraSession(camera, info);
        isCameraOpen = true;
    }

    /** The receiver of the preview frames, handed to the camera at each preview start. */
    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
    }

    public synchronized void startPreview() {
        if (camera == null) return;
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
    }

    public synchronized void stopPreview() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        cameraSession = null;
        isCameraOpen = false;
    }
}
