/*
 * Wraps the parameters of one opened camera, created by CameraController in openCamera. Every
 * setter edits the single Camera.Parameters copy fetched at construction and pushes all of it back
 * through applyParameters. Flash and zoom values the camera does not report as supported are
 * skipped rather than applied.
 */
package com.syvinor.studio.s20camera.main.camera;

import android.hardware.Camera;

import java.util.List;

/** The parameters of one opened camera; the preview runs at its largest 4:3 size. */
public class CameraSession {
    public final Camera camera;
    public final Camera.Parameters parameters;
    public final boolean front;
    /** Clockwise degrees that turn the camera's frames upright. */
    public final int orientation;
    /**
     * These defaults stay when no 4:3 size is offered or the size list is null.
     */
    public int previewWidth = 640;
    public int previewHeight = 480;

    CameraSession(Camera camera, Camera.CameraInfo info) {
        this.camera = camera;
        this.front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        this.orientation = info.orientation;
        this.parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            int best = 0;
            for (Camera.Size size : sizes) {
                // Cross-multiplying tests for exact 4:3 without floats. For example, 1440x1080
                // passes (4320 = 4320) and 1920x1080 does not. The widest match wins.
                if (size.width * 3 == size.height * 4 && size.width > best) {
                    best = size.width;
                    previewWidth = size.width;
                    previewHeight = size.height;
                }
            }
        }
        parameters.setPreviewSize(previewWidth, previewHeight);
        applyParameters();
    }

    public void applyParameters() {
        camera.setParameters(parameters);
    }

    public void setExposureCompensation(int value) {
        parameters.setExposureCompensation(value);
        applyParameters();
    }

    // the size videos are recorded at
    public void setVideoSize(int width, int height) {
        parameters.set("video-size", width + "x" + height);
        applyParameters();
    }

    // ---- zoom and flash ----
    /** The camera's value for an app flash mode: "flash_torch" gives "torch". */
    public static String flashValue(String mode) {
        // Takes the text after the first underscore, or the whole string when there is none. For
        // example, "off" stays "off" (indexOf gives -1, plus 1 is 0), and "flash_red_eye" gives
        // "red_eye".
        return mode.substring(mode.indexOf('_') + 1);
    }

    public boolean supportsFlashMode(String mode) {
        List<String> modes = parameters.getSupportedFlashModes();
        return modes != null && modes.contains(flashValue(mode));
    }

    public void setFlashMode(String mode) {
        // An unsupported mode, or a camera that reports no flash modes, leaves the setting
        // unchanged.
        if (!supportsFlashMode(mode)) return;
        parameters.setFlashMode(flashValue(mode));
        applyParameters();
    }

    /** Sets a zoom step, up to the camera's largest. */
    public void setZoom(int zoom) {
        if (!parameters.isZoomSupported()) return;
        // Caps the step at getMaxZoom but sets no floor; the controller already keeps it at 0 or
        // above.
        parameters.setZoom(Math.min(zoom, parameters.getMaxZoom()));
        applyParameters();
    }
}
