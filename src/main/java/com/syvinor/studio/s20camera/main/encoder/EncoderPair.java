/*
 * Owns the MediaMuxer of one recording and the encoders that feed it. The constructor creates the
 * muxer, then the encoders, and starts audio capture at once; video advances only as callers pass
 * frames to videoEncoder. Encoders register their output formats through addTrack and write
 * samples through writeSample from their own threads, so both methods are synchronized on the
 * pair. stop() must come last, because it ends the encoders before it stops and releases the
 * muxer.
 */
package com.syvinor.studio.s20camera.main.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/** A recording: the video and (with the microphone) audio encoders writing one MP4 through a MediaMuxer. */
public class EncoderPair {
    public final VideoEncoder videoEncoder;
    public final AudioEncoder audioEncoder;
    public final String path;
    private final MediaMuxer muxer;
    private final int trackCount;
    private int tracksAdded;
    private boolean muxing;

    /** Frames of width by height that turn upright by orientation degrees. */
    public EncoderPair(String path, int width, int height, int orientation, boolean audio) throws IOException {
        this.path = path;
        // trackCount is the number of addTrack calls needed before the muxer starts.
        trackCount = audio ? 2 : 1;
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // The hint is set before the muxer starts, which happens only later, in addTrack.
        muxer.setOrientationHint(orientation);
        videoEncoder = new VideoEncoder(this, width, height);
        audioEncoder = audio ? new AudioEncoder(this) : null;
        if (audioEncoder != null) audioEncoder.start();
    }

    /** The muxer starts once every encoder has told its format. */
    synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        if (++tracksAdded == trackCount) {
            muxer.start();
            muxing = true;
        }
        return track;
    }

    synchronized void writeSample(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Samples that arrive before every track is added are dropped, and so are empty ones.
        if (muxing && info.size > 0) muxer.writeSampleData(track, data, info);
    }

    /** Ends both streams and closes the file; false when the file got nothing. */
    public boolean stop() {
        // The encoders finish first so that their final samples are written while the muxer is
        // still running.
        if (audioEncoder != null) audioEncoder.finish();
        videoEncoder.finish();
        synchronized (this) {
            boolean written = muxing;
            if (muxing) muxer.stop();
            muxing = false;
            muxer.release();
            return written;
        }
    }
}
