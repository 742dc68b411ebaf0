package com.syvinor.studio.s20camera.main.glessential;

/** GL task of the camera switch: the frames are counted again from the new camera's first. */
public final class GLRender$6 implements Runnable {
    final GLRender render;

    public GLRender$6(GLRender render) {
        this.render = render;
    }

    @Override
    public void run() {
        render.restartFrameCount();
    }
}
