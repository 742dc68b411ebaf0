/*
 * Shared base of the audio and video encoders: it creates the MediaCodec for a MIME type, keeps
 * the pause clock, and moves encoded buffers into the EncoderPair's muxer. Subclasses configure
 * and start codec, feed it input, call drain after queuing, and call endStream once when they
 * stop. pause and resume are called from other threads, so the fields they touch are volatile and
 * the methods are synchronized.
 */
package com.syvinor.studio.s20camera.main.encoder;

import android.media.MediaCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

/** One MediaCodec encoder of a recording: hands its output to the pair's muxer; pauses and resumes. */
public abstract class MediaEncoder {
    final EncoderPair pair;
    final MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Muxer track index. It stays -1 until the codec reports its output format, and any output
     * before that is dropped.
     */
    private int track = -1;
    volatile boolean paused;
    private long pauseStartNs;
    /** Time spent paused, kept out of the presentation times. */
    volatile long pausedNs;

    MediaEncoder(EncoderPair pair, String mime) throws IOException {
        this.pair = pair;
        this.codec = MediaCodec.createEncoderByType(mime);
    }

    public synchronized void pause() {
        if (paused) return;
        pauseStartNs = System.nanoTime();
        paused = true;
    }

    public synchronized void resume() {
        if (!paused) return;
        // Example: a pause at 2.0 s that is resumed at 5.5 s adds 3.5 s to pausedNs, and later
        // pauses add on top.
        pausedNs += System.nanoTime() - pauseStartNs;
        paused = false;
    }

    /** Moves the encoded output to the muxer; at the end of the stream, until the last buffer. */
    void drain(boolean endOfStream) {
        int waits = 0;
        while (true) {
            // Outside the end of stream the poll does not wait and returns as soon as no output is
            // ready. At the end it waits 10 ms per poll and gives up after more than 100 empty
            // polls, about one second. Other negative codes just loop again.
            int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = pair.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                // Codec-config buffers are not written as samples, since the format passed to
                // addTrack carries that data.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && track >= 0) {
                    pair.writeSample(track, data, info);
                }
                // Each output buffer goes back to the codec whether it was written or not.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER && (!endOfStream || ++waits > 100)) {
                return;
            }
        }
    }

    /** Ends the stream at the given time, writes the rest and frees the codec. */
    void endStream(long ptsUs) {
        // If no input buffer is free within 10 ms, no end flag is queued, and drain(true) then
        // stops at its wait limit.
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) codec.queueInputBuffer(index, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(true);
        codec.stop();
        codec.release();
    }
}
