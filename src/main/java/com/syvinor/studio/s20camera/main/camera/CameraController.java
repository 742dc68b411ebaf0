/*
 * Owns one android.hardware.Camera and the CameraSession that wraps its parameters. Every public
 * method is synchronized on the controller, so two threads never run two of them at once on the
 * same controller. openCamera must run first. Before it, and after releaseCamera, camera and
 * cameraSession are null: the setters then return without effect, setFocusAreas returns false, and
 * setExposureCompensation throws. Settings edit the session's shared Camera.Parameters copy and
 * push it to the device through applyParameters.
 */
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
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The camera == null test ends the search at the first id facing the right way. To switch
        // facing, releaseCamera must run before opening again.
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            // Camera.open throws RuntimeException when the device is in use elsewhere, leaving
            // isCameraOpen false.
            if (info.facing == facing) camera = Camera.open(id);
        }
        if (camera == null) throw new RuntimeException("no camera facing " + facing);
        // info still holds the matching camera's data here, because the loop exits right after
        // filling it and opening that camera.
        cameraSession = new CameraSession(camera, info);
        isCameraOpen = true;
    }

    /** The receiver of the preview frames, handed to the camera at each preview start. */
    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        // The callback is only stored here and reaches the camera at the next startPreview, so a
        // change made while previewing needs a restart.
        previewCallback = callback;
    }

    public synchronized void startPreview() {
        if (camera == null) return;
        // The callback is set before startPreview so the first frames already reach it.
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
    }

    public synchronized void stopPreview() {
        if (camera == null) return;
        // The callback is cleared first so no frame reaches it while the preview stops.
        camera.setPreviewCallback(null);
        camera.stopPreview();
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            // stopPreview takes the same lock again, which is allowed because synchronized is
            // reentrant, and it runs before release.
            stopPreview();
            camera.release();
            camera = null;
        }
        // Cleared even when no camera is open, so the controller always ends in the closed state.
        cameraSession = null;
        isCameraOpen = false;
    }

    // ---- exposure, flash, zoom, focus and scene settings of the open camera ----
    /** The zoom step in use, and the pinch's zoom before rounding to a step. */
    public int zoomIndex;
    public double zoomValue;

    /** The camera's exposure range as the exposure bar reads it. */
    public static class CameraState {
        /** The compensation the exposure bar's step 0 stands for: the bar's 12 steps span -6..6 where the camera allows. */
        public int exposureValue;
        public int minExposureCompensation;
        public int maxExposureCompensation;
    }

    /** The open camera's exposure range, or null with no camera open. */
    public synchronized CameraState currentState() {
        if (cameraSession == null) return null;
        CameraState state = new CameraState();
        state.minExposureCompensation = cameraSession.parameters.getMinExposureCompensation();
        state.maxExposureCompensation = cameraSession.parameters.getMaxExposureCompensation();
        // Example: a range of -12..12 gives step 0 = -6. A range of -3..3 gives -3, because max
        // keeps the value inside the camera's floor.
        state.exposureValue = Math.max(state.minExposureCompensation, -6);
        return state;
    }

    /** Sets the exposure compensation; as the device does, a value outside its range fails. */
    public synchronized void setExposureCompensation(int value) {
        CameraState state = currentState();
        // Also throws when no camera is open, since currentState then returns null.
        if (state == null || value < state.minExposureCompensation || value > state.maxExposureCompensation) {
            throw new IllegalArgumentException("exposure compensation " + value + " is out of the camera's range");
        }
        cameraSession.setExposureCompensation(value);
    }

    public synchronized void setFlashMode(String mode) {
        if (cameraSession != null) cameraSession.setFlashMode(mode);
    }

    /** The pinch: moves the zoom by this many steps within the camera's range. */
    public synchronized void setZoom(float steps) {
        if (cameraSession == null || !cameraSession.parameters.isZoomSupported()) return;
        // the zoom buttons or a reopened camera set another zoom meanwhile: the pinch goes on from it
        if (cameraSession.parameters.getZoom() != zoomIndex) zoomValue = cameraSession.parameters.getZoom();
        // Example: with max 30, zoomValue 10.4 and a pinch of +0.3, the value becomes 10.7, which
        // rounds to step 11. Keeping the fractional value lets small pinches add up until they
        // cross a step.
        zoomValue = Math.max(0, Math.min(cameraSession.parameters.getMaxZoom(), zoomValue + steps));
        zoomIndex = (int) Math.round(zoomValue);
        cameraSession.setZoom(zoomIndex);
    }

    /** Applies a scene mode (a setting the preview supports). */
    public synchronized void applySetting(String sceneMode) {
        if (cameraSession == null) return;
        // A scene mode the camera lacks makes setParameters throw RuntimeException.
        cameraSession.parameters.setSceneMode(sceneMode);
        cameraSession.applyParameters();
    }

    public synchronized void lockExposure() {
        setExposureLock(true);
    }

    public synchronized void setExposureLock(boolean locked) {
        // Devices without auto-exposure lock ignore the call.
        if (cameraSession == null || !cameraSession.parameters.isAutoExposureLockSupported()) return;
        cameraSession.parameters.setAutoExposureLock(locked);
        cameraSession.applyParameters();
    }

    /** Starts the preview again after the screen slept. */
    public synchronized void resumePreview() {
        // Reuses startPreview, so the last stored callback is attached again.
        startPreview();
    }

    /** Focuses on the areas (camera space -1000..1000); false when the camera takes no focus area. */
    public synchronized boolean setFocusAreas(java.util.List<Camera.Area> areas) {
        // Example: getMaxNumFocusAreas of 0 means the camera takes no focus area, so this returns
        // false without changing anything.
        if (cameraSession == null || cameraSession.parameters.getMaxNumFocusAreas() < 1) return false;
        cameraSession.parameters.setFocusAreas(areas);
        // The same areas also drive metering wherever the camera allows any metering area.
        if (cameraSession.parameters.getMaxNumMeteringAreas() > 0) cameraSession.parameters.setMeteringAreas(areas);
        java.util.List<String> modes = cameraSession.parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            // Switches to single-shot auto focus when it is offered, so the autoFocus call below
            // focuses once on the areas. Otherwise the current focus mode stays.
            cameraSession.parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        cameraSession.applyParameters();
        // The result callback is empty, so callers get no success report. cancelFocus stops a
        // focus in progress.
        camera.autoFocus((success, focused) -> { });
        return true;
    }

    public synchronized void cancelFocus() {
        if (camera != null) camera.cancelAutoFocus();
    }
}
