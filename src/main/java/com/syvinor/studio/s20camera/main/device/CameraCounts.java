/*
 * Counts how many of the device's cameras face one way by walking every camera id through the
 * legacy Camera API. Both public getters share one private scan.
 */
package com.syvinor.studio.s20camera.main.device;

import android.hardware.Camera;

/** Counts the device's back and front cameras. */
public class CameraCounts {
    public static int getBackCount() {
        return count(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static int getFrontCount() {
        return count(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static int count(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int n = 0;
        // The camera count is asked again on each pass, and one CameraInfo is refilled for every
        // id. A device with no cameras gives 0.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) n++;
        }
        return n;
    }
}
