/*
 * Turns NV21 camera preview frames into H.264 with MediaCodec. encodeFrame converts each frame to
 * NV12, stamps it with the time since the first frame less the paused time, queues it, and drains
 * the output to the muxer. finish() ends the stream at the last frame's time only once, and frames
 * are ignored after that. encodeFrame, finish and the inherited pause and resume all lock the same
 * encoder, so a pause cannot change pausedNs in the middle of a frame.
 */
package com.syvinor.studio.s20camera.main.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Encodes the camera's NV21 preview frames to H.264, timed by the clock less the paused time. */
public class VideoEncoder extends MediaEncoder {
    /**
     * A reused buffer for the converted frame, width * height * 3 / 2 bytes long.
     */
    private final byte[] nv12;
    /**
     * startNs is -1 until the first frame arrives. lastPtsUs is the time of the last queued frame,
     * and the stream is ended at that time.
     */
    private long startNs = -1, lastPtsUs;
    private boolean finished;

    VideoEncoder(EncoderPair pair, int width, int height) throws IOException {
        super(pair, MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // 4 bits per pixel per second: 640x480 gives 1,228,800 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        nv12 = new byte[width * height * 3 / 2];
        drain(false);
    }

    /** Encodes one frame; frames that come while paused or after the end are left out. */
    public synchronized void encodeFrame(byte[] nv21) {
        // A buffer shorter than one frame is skipped.
        if (paused || finished || nv21.length < nv12.length) return;
        long now = System.nanoTime();
        if (startNs < 0) startNs = now;
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            // NV21 keeps V before U, the encoder's semi-planar format U before V
            int ySize = nv12.length * 2 / 3;
            System.arraycopy(nv21, 0, nv12, 0, ySize);
            for (int i = ySize; i < nv12.length; i += 2) {
                nv12[i] = nv21[i + 1];
                nv12[i + 1] = nv21[i];
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            // An input buffer smaller than the frame takes only the frame's first bytes.
            int size = Math.min(nv12.length, input.remaining());
            input.put(nv12, 0, size);
            // Example: a frame 10 s after the first frame, with 3 s spent paused, gets 7,000,000
            // µs.
            lastPtsUs = (now - startNs - pausedNs) / 1000;
            codec.queueInputBuffer(index, 0, size, lastPtsUs, 0);
        }
        drain(false);
    }

    synchronized void finish() {
        if (finished) return;
        finished = true;
        endStream(lastPtsUs);
    }
}
