/*
 * Resets GLRender's frame count to 0 when run; put on glTaskQueue, it runs before the next preview
 * frame is counted.
 */
package com.syvinor.studio.s20camera.main.glessential;

/** GL task of the camera switch: the frames are counted again from the new camera's first. */
public final class FrameCountResetRunnable implements Runnable {
    final GLRender render;

    public FrameCountResetRunnable(GLRender render) {
        this.render = render;
    }

    @Override
    public void run() {
        render.restartFrameCount();
    }
}
