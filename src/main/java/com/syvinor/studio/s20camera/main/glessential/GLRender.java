// Renderer stand-in: keeps the app's frame logic (latest camera frame, frame count, facing); no GL
// drawing, the frame is converted from NV21 in Java and GLRootView draws it with a Canvas.
package com.syvinor.studio.s20camera.main.glessential;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import com.syvinor.studio.s20camera.main.camera.CameraSession;
import com.syvinor.studio.s20camera.main.encoder.EncoderPair;

import java.io.IOException;

/**
 * Camera preview callback that keeps the newest NV21 frame and its size, counts frames, feeds any
 * running recording and runs queued tasks before each frame; frameBitmap turns the kept frame into
 * a bitmap.
 */
public class GLRender implements Camera.PreviewCallback {
    public volatile boolean isFrontCamera;
    /** Frames received since the camera opened. */
    public volatile int frameCount;
    /** Clockwise degrees that turn the frames upright. */
    public int orientation;
    private final GLRootView view;
    /**
     * frameWidth, frameHeight and frame are only touched under this object's lock, so a frame is
     * never decoded with another camera's size.
     */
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
        // Dropping the old buffer makes frameBitmap return null until a frame of the new size
        // arrives, instead of decoding old bytes with the new width and height.
        frame = null;
        frameCount = 0;
        view.setPreviewSize(frameWidth, frameHeight, orientation);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Runs outside the lock and before the size check, so queued tasks and countdowns advance
        // even on a frame that is then dropped.
        runTasks(); // the GL task queue runs before each frame
        synchronized (this) {
            // An NV21 frame is the w*h luma plane plus half as many chroma bytes; for 640x480 that
            // is 307200 + 153600 = 460800 bytes, and anything shorter is ignored and not counted.
            if (data == null || data.length < frameWidth * frameHeight * 3 / 2) return;
            frame = data;
            frameCount++;
        }
        // The volatile field is read once, so a stopRecording on another thread between the check
        // and the call cannot null it mid-use.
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
                // Chroma is stored once per 2x2 block as V,U pairs after the luma plane: pixel
                // (3,5) at width 640 uses row 5>>1 = 2 and column 3&~1 = 2, so offset w*h + 1282.
                int uv = w * h + (y >> 1) * w + (x & ~1);
                int v = (frame[uv] & 0xff) - 128, u = (frame[uv + 1] & 0xff) - 128;
                // Full-range BT.601 coefficients; saturated colours overshoot 0..255, hence the
                // clamp, e.g. luma 250 with v = 60 gives 334, stored as 255.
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
    // ---- filters: the filter chain, the photo filter in it, its level ----
    /** The filters the group is built from, in drawing order; the photo filter first. */
    public final java.util.List<com.syvinor.studio.s20camera.main.filter.helper.CameraFilter> filters = new java.util.ArrayList<>();
    public final FilterGroup filterGroup = new FilterGroup();
    /** The chosen photo filter, one of filters. */
    public com.syvinor.studio.s20camera.main.filter.helper.CameraFilter currentFilter;
    /** The vignette level, 0.1 to 1. */
    public float filterLevel = 1.0f;
    /** The beauty level of each beauty tab (skin, tone, facelift, enlarge), as its page's bar sets it. */
    public final int[] beautyLevels = new int[4];

    {
        // This block sits after filters and filterGroup because initializers run in textual order;
        // above them, setFilter would meet null fields.
        setFilter(com.syvinor.studio.s20camera.main.filter.helper.FilterType.NONE);
    }

    /** Puts the filter of this type in place of the photo filter, in the chain and the group. */
    public synchronized void setFilter(com.syvinor.studio.s20camera.main.filter.helper.FilterType type) {
        currentFilter = com.syvinor.studio.s20camera.main.filter.helper.FilterFactory.createFilter(type);
        // The first call, from the initializer, creates slot 0; later calls replace it and keep
        // any filters after it.
        if (filters.isEmpty()) filters.add(currentFilter);
        else filters.set(0, currentFilter);
        filterGroup.setFilter(currentFilter, 0);
    }

    /** The filters the renderer draws, one a slot. */
    public static class FilterGroup {
        private final java.util.List<com.syvinor.studio.s20camera.main.filter.helper.CameraFilter> members = new java.util.ArrayList<>();

        public synchronized void setFilter(com.syvinor.studio.s20camera.main.filter.helper.CameraFilter filter, int index) {
            // An index equal to the size appends; a larger one makes ArrayList.set throw
            // IndexOutOfBoundsException, so slots must be filled in order.
            if (index == members.size()) members.add(filter);
            else members.set(index, filter);
        }

        public synchronized com.syvinor.studio.s20camera.main.filter.helper.CameraFilter getFilter(int index) {
            return members.get(index);
        }
    }

    // the recording's encoder pair and the capture of the latest frame
    /** The running recording's encoders, fed with every frame; null while not recording. */
    public volatile EncoderPair encoderPair;

    /** The latest frame turned upright, as the photo of it, kept as the captured frame; null before the first frame. */
    public Bitmap captureFrame() {
        Bitmap frame = frameBitmap();
        // With no frame the previous capture is cleared too, so getCapturedFrame then returns
        // null.
        if (frame == null) return capturedFrame = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return capturedFrame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
    }

    /** Starts recording the frames (and the microphone) into an MP4 at path. */
    public synchronized void startRecording(String path, boolean audio) throws IOException {
        // Uses the size and orientation from the last setCamera; if the constructor throws,
        // encoderPair keeps its earlier value.
        encoderPair = new EncoderPair(path, frameWidth, frameHeight, orientation, audio);
    }

    /** Stops the recording and finishes its file; false when no recording ran or nothing was written. */
    public boolean stopRecording() {
        EncoderPair pair = encoderPair;
        // Cleared before stop so onPreviewFrame stops feeding encoders that are finishing; with no
        // pair, && skips stop and returns false.
        encoderPair = null;
        return pair != null && pair.stop();
    }


    // ---- the GL task queue, tasks after a number of frames, capture of the latest frame, blur ----
    /** Tasks for the GL thread; they run before the next frame is drawn. */
    public final java.util.Queue<Runnable> glTaskQueue = new java.util.concurrent.ConcurrentLinkedQueue<>();
    /**
     * Each entry is {frames left as Integer, Runnable, Handler or null}; guarded by synchronizing
     * on the list itself.
     */
    private final java.util.List<Object[]> frameTasks = new java.util.ArrayList<>();
    private Bitmap capturedFrame;

    private void runTasks() {
        Runnable task;
        while ((task = glTaskQueue.poll()) != null) task.run();
        // Due entries are collected under the lock and run after it, so a task that calls
        // runAfterFrames does not change the list mid-iteration.
        java.util.List<Object[]> due = new java.util.ArrayList<>();
        synchronized (frameTasks) {
            for (java.util.Iterator<Object[]> it = frameTasks.iterator(); it.hasNext(); ) {
                Object[] entry = it.next();
                // Counts down once per delivered frame: registered with 3, it goes 2, 1, 0 and the
                // task runs on the third frame; 0 or less runs on the next frame.
                int left = (Integer) entry[0] - 1;
                entry[0] = left;
                if (left <= 0) {
                    due.add(entry);
                    it.remove();
                }
            }
        }
        for (Object[] entry : due) {
            // With a handler the task is posted to that handler's thread; without one it runs
            // right here, on the thread delivering preview frames.
            if (entry[2] != null) ((android.os.Handler) entry[2]).post((Runnable) entry[1]);
            else ((Runnable) entry[1]).run();
        }
    }

    /** Runs the task once this many more frames have come (on the handler, or the GL thread with none). */
    public void runAfterFrames(int frames, Runnable task, android.os.Handler handler) {
        synchronized (frameTasks) {
            frameTasks.add(new Object[]{frames, task, handler});
        }
    }

    /** Frames count again from 0 (a new camera's frames). */
    synchronized void restartFrameCount() {
        frameCount = 0;
    }

    public Bitmap getCapturedFrame() {
        return capturedFrame;
    }

    /** A blurred copy: an eighth of the size, a 3x3 box averaged twice, back to full size; null for null. */
    public Bitmap blur(Bitmap source) {
        if (source == null) return null;
        // Works on an eighth of each side, at least 1 pixel: 1080x1920 becomes 135x240, so each
        // pass touches 64 times fewer pixels.
        int w = Math.max(1, source.getWidth() / 8), h = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            int[] out = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int r = 0, g = 0, b = 0, n = 0;
                    // The window is clipped at the borders, so corners average 4 pixels, edges 6
                    // and inner pixels 9.
                    for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
                        for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++) {
                            int c = px[yy * w + xx];
                            r += (c >> 16) & 0xff;
                            g += (c >> 8) & 0xff;
                            b += c & 0xff;
                            n++;
                        }
                    }
                    // Division binds tighter than the shift, so each channel is averaged before
                    // packing; alpha is forced opaque.
                    out[y * w + x] = 0xff000000 | (r / n << 16) | (g / n << 8) | b / n;
                }
            }
            // Each pass reads only the previous pass's array, so pixels already blurred in this
            // pass never feed their neighbours.
            px = out;
        }
        Bitmap blurred = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }
}
