// Renderer stand-in: keeps the app's frame logic (latest camera frame, frame count, facing); no GL
// drawing, the frame is converted from NV21 in Java and GLRootView draws it with a Canvas.
package com.syvinor.studio.s20camera.main.glessential;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import com.syvinor.studio.s20camera.main.camera.CameraSession;
import com.syvinor.studio.s20camera.main.encoder.EncoderPair;

import java.io.IOException;

public class GLRender implements Camera.PreviewCallback {
    public volatile boolean isFrontCamera;
    /** Frames received since the camera opened. */
    public volatile int frameCount;
    /** Clockwise degrees that turn the frames upright. */
    public int orientation;
    private final GLRootView view;
    private int frameWidth, frameHeight;
    private byte[] frame;

    public GLRender(GLRootView view) {
        this.view = view;
    }

    /** Takes the opened camera's facing and preview size. */
    public synchronized void setCamera(CameraSession session) {
        isFrontCamera = session.front;
        orientation = session.orientation;
        frameWidth = session.previewWidth;
        frameHeight = session.previewHeight;
        frame = null;
        frameCount = 0;
        view.setPreviewSize(frameWidth, frameHeight, orientation);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (this) {
            if (data == null || data.length < frameWidth * frameHeight * 3 / 2) return;
            frame = data;
            frameCount++;
        }
        EncoderPair recording = encoderPair;
        if (recording != null) recording.videoEncoder.encodeFrame(data);
        view.postInvalidate();
    }

    /** The latest frame as a bitmap, or null before the first frame. */
    public synchronized Bitmap frameBitmap() {
        if (frame == null) return null;
        int w = frameWidth, h = frameHeight;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int lum = frame[y * w + x] & 0xff;
                int uv = w * h + (y >> 1) * w + (x & ~1);
                int v = (frame[uv] & 0xff) - 128, u = (frame[uv + 1] & 0xff) - 128;
                int r = clamp(lum + (int) (1.402f * v));
                int g = clamp(lum - (int) (0.344f * u + 0.714f * v));
                int b = clamp(lum + (int) (1.772f * u));
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }
    // ---- filters (effects part): the filter chain, the photo filter in it, its level ----
    /** The filters the group is built from, in drawing order; the photo filter first. */
    public final java.util.List<com.syvinor.studio.s20camera.main.filter.helper.CameraFilter> filters = new java.util.ArrayList<>();
    public final FilterGroup filterGroup = new FilterGroup();
    /** The chosen photo filter, one of filters. */
    public com.syvinor.studio.s20camera.main.filter.helper.CameraFilter currentFilter;
    /** The vignette level, 0.1 to 1. */
    public float filterLevel = 1.0f;

    {
        setFilter(com.syvinor.studio.s20camera.main.filter.helper.FilterType.NONE);
    }

    /** Puts the filter of this type in place of the photo filter, in the chain and the group. */
    public synchronized void setFilter(com.syvinor.studio.s20camera.main.filter.helper.FilterType type) {
        currentFilter = com.syvinor.studio.s20camera.main.filter.helper.FilterFactory.createFilter(type);
        if (filters.isEmpty()) filters.add(currentFilter);
        else filters.set(0, currentFilter);
        filterGroup.setFilter(currentFilter, 0);
    }

    /** The filters the renderer draws, one a slot. */
    public static class FilterGroup {
        private final java.util.List<com.syvinor.studio.s20camera.main.filter.helper.CameraFilter> members = new java.util.ArrayList<>();

        public synchronized void setFilter(com.syvinor.studio.s20camera.main.filter.helper.CameraFilter filter, int index) {
            if (index == members.size()) members.add(filter);
            else members.set(index, filter);
        }

        public synchronized com.syvinor.studio.s20camera.main.filter.helper.CameraFilter getFilter(int index) {
            return members.get(index);
        }
    }

    // capture part: the recording's encoder pair and the capture of the latest frame
    /** The running recording's encoders, fed with every frame; null while not recording. */
    public volatile EncoderPair encoderPair;

    /** The latest frame turned upright, as the photo of it; null before the first frame. */
    public Bitmap captureFrame() {
        Bitmap frame = frameBitmap();
        if (frame == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
    }

    /** Starts recording the frames (and the microphone) into an MP4 at path. */
    public synchronized void startRecording(String path, boolean audio) throws IOException {
        encoderPair = new EncoderPair(path, frameWidth, frameHeight, orientation, audio);
    }

    /** Stops the recording and finishes its file; false when no recording ran or nothing was written. */
    public boolean stopRecording() {
        EncoderPair pair = encoderPair;
        encoderPair = null;
        return pair != null && pair.stop();
    }
}
