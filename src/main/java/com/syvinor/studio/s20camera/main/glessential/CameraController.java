/*
 * Screen-side wrapper that builds a CameraEngine from the device-level controller and the
 * GLRender. It forwards focus, flash, HDR and exposure calls to the open CameraSession. openCamera
 * fills cameraSession and hands it to the renderer, and releaseCamera clears it. Every setter that
 * reads the session returns without effect while it is null.
 */
package com.syvinor.studio.s20camera.main.glessential;

import android.hardware.Camera;

import com.syvinor.studio.s20camera.main.camera.CameraEngine;
import com.syvinor.studio.s20camera.main.camera.CameraSession;

import java.util.List;

/** The screen's camera controller: joins the camera engine to the renderer. */
public class CameraController {
    public final GLRender render;
    public final CameraEngine engine;
    public CameraSession cameraSession;

    public CameraController(com.syvinor.studio.s20camera.main.camera.CameraController device, GLRender render) {
        this.render = render;
        // The engine keeps both the device controller and the renderer.
        this.engine = new CameraEngine(device, render);
    }

    /** Opens the camera and starts its preview into the renderer. */
    public void openCamera(boolean front) {
        engine.start(front);
        // The session is read from the engine's device after start, so it is the one that start
        // opened.
        cameraSession = engine.device.cameraSession;
        render.setCamera(cameraSession);
    }

    public void releaseCamera() {
        engine.stop();
        // Clearing the session makes the setters below return early until the next openCamera.
        cameraSession = null;
    }

    // pro mode: the exposure step, the busy state and the focus mode
    /** The open camera's exposure compensation step: index i stands for i * exposureStep EV. */
    public float exposureStep;
    /** 2 while a photo is being taken: the focus mode is then left as it is. */
    public int state;

    /**
     * Sets the focus mode "focus_mode_" + the camera's own name for it, when the open camera supports
     * it; with autoFocus, the modes that focus on demand (auto, macro) start a focus run. The caller
     * shows the mode's label itself, quiet or not.
     */
    public void setFocusMode(String focusValue, boolean quiet, boolean autoFocus) {
        if (cameraSession == null) return;
        // The app's value minus its prefix: "focus_mode_auto" gives "auto". A value shorter than
        // the prefix throws.
        String mode = focusValue.substring("focus_mode_".length());
        List<String> modes = cameraSession.parameters.getSupportedFocusModes();
        // An unsupported mode, or a camera that lists no modes, changes nothing and starts no
        // focus run.
        if (modes == null || !modes.contains(mode)) return;
        cameraSession.parameters.setFocusMode(mode);
        cameraSession.applyParameters();
        if (autoFocus && (mode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || mode.equals(Camera.Parameters.FOCUS_MODE_MACRO))) {
            // No callback is passed, so the focus result is not reported.
            cameraSession.camera.autoFocus(null);
        }
    }

    // a recording's pauses
    /** When the running pause began; on resume, that pause's length. */
    public long pauseStartTime;
    /** The paused time of the running recording, in ms. */
    public long pausedDuration;

    // ---- camera switch, flash and HDR re-sent, exposure lock ----
    public boolean supportsFlashMode(String mode) {
        return cameraSession != null && cameraSession.supportsFlashMode(mode);
    }

    /** Reopens the camera on the other side and starts its preview into the renderer. */
    public void restartPreview() {
        // The side is read before releaseCamera clears the session. With no session open, the
        // front camera opens.
        boolean front = cameraSession == null || !cameraSession.front;
        releaseCamera();
        openCamera(front);
    }

    /** Off turns the flash off; on sends the stored flash setting (preference_flash) again. */
    public void setFlash(boolean on) {
        if (cameraSession == null) return;
        // The stored value defaults to "flash_off" and is passed on as the app's own flash name.
        cameraSession.setFlashMode(on ? android.preference.PreferenceManager.getDefaultSharedPreferences(
                com.syvinor.studio.s20camera.main.ui.S20Application.getAppContext()).getString("preference_flash", "flash_off") : "flash_off");
    }

    /** The HDR scene mode, where the camera has it. */
    public void setHdr(boolean on) {
        if (cameraSession == null) return;
        java.util.List<String> modes = cameraSession.parameters.getSupportedSceneModes();
        // A camera that does not list "hdr" is left unchanged, whether on or off was asked.
        if (modes == null || !modes.contains("hdr")) return;
        // Off returns the scene mode to auto, not to whatever it was set to before.
        cameraSession.parameters.setSceneMode(on ? "hdr" : android.hardware.Camera.Parameters.SCENE_MODE_AUTO);
        cameraSession.applyParameters();
    }

    public void lockExposure() {
        // Goes through the engine's device controller, not through the session.
        engine.device.lockExposure();
    }
}
