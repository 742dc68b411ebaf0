package com.syvinor.studio.s20camera.main.glessential;

import com.syvinor.studio.s20camera.main.camera.CameraEngine;
import com.syvinor.studio.s20camera.main.camera.CameraSession;

/** The screen's camera controller: joins the camera engine to the renderer. */
public class CameraController {
    public final GLRender render;
    public final CameraEngine engine;
    public CameraSession cameraSession;

    public CameraController(com.syvinor.studio.s20camera.main.camera.CameraController device, GLRender render) {
        this.render = render;
        this.engine = new CameraEngine(device, render);
    }

    /** Opens the camera and starts its preview into the renderer. */
    public void openCamera(boolean front) {
        engine.start(front);
        cameraSession = engine.device.cameraSession;
        render.setCamera(cameraSession);
    }

    public void releaseCamera() {
        engine.stop();
        cameraSession = null;
    }

    // ---- controls part: camera switch, flash and HDR re-sent, exposure lock ----
    public boolean supportsFlashMode(String mode) {
        return cameraSession != null && cameraSession.supportsFlashMode(mode);
    }

    /** Reopens the camera on the other side and starts its preview into the renderer. */
    public void restartPreview() {
        boolean front = cameraSession == null || !cameraSession.front;
        releaseCamera();
        openCamera(front);
    }

    /** Off turns the flash off; on sends the stored flash setting (preference_flash) again. */
    public void setFlash(boolean on) {
        if (cameraSession == null) return;
        cameraSession.setFlashMode(on ? android.preference.PreferenceManager.getDefaultSharedPreferences(
                com.syvinor.studio.s20camera.main.ui.S20Application.getAppContext()).getString("preference_flash", "flash_off") : "flash_off");
    }

    /** The HDR scene mode, where the camera has it. */
    public void setHdr(boolean on) {
        if (cameraSession == null) return;
        java.util.List<String> modes = cameraSession.parameters.getSupportedSceneModes();
        if (modes == null || !modes.contains("hdr")) return;
        cameraSession.parameters.setSceneMode(on ? "hdr" : android.hardware.Camera.Parameters.SCENE_MODE_AUTO);
        cameraSession.applyParameters();
    }

    public void lockExposure() {
        engine.device.lockExposure();
    }
}
