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

    // capture part: a recording's pauses
    /** When the running pause began; on resume, that pause's length. */
    public long pauseStartTime;
    /** The paused time of the running recording, in ms. */
    public long pausedDuration;
}
