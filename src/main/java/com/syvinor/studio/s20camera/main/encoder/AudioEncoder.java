/*
 * Captures mono 16-bit microphone sound at 44.1 kHz and feeds it to an AAC MediaCodec on a worker
 * thread, handing the encoded output to the EncoderPair's muxer through drain. The constructor
 * configures and starts the codec and creates the AudioRecord. start() then begins capture and the
 * thread. finish() stops the loop, waits for the thread to end the stream, and then frees the
 * recorder. While the inherited paused flag is set, sound is still read from the microphone but is
 * neither encoded nor counted in presentation times.
 */
package com.syvinor.studio.s20camera.main.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Records the microphone and encodes it to AAC on its own thread; paused sound is read and dropped. */
public class AudioEncoder extends MediaEncoder implements Runnable {
    private static final int RATE = 44100;
    private final AudioRecord record;
    private final Thread thread = new Thread(this, "audio encoder");
    private volatile boolean running = true;
    private final byte[] dropped = new byte[2048];

    AudioEncoder(EncoderPair pair) throws IOException {
        super(pair, MediaFormat.MIMETYPE_AUDIO_AAC);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // The record buffer is at least 8192 bytes, even where the platform minimum is smaller.
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 8192);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // Takes any output already waiting, without blocking.
        drain(false);
    }

    void start() {
        record.startRecording();
        thread.start();
    }

    @Override
    public void run() {
        // readBytes counts all sound taken from the microphone, paused or not, and paces the loop.
        // encodedBytes counts only what reached the codec, and it alone sets the timestamps.
        long startNs = System.nanoTime(), readBytes = 0, encodedBytes = 0;
        while (running) {
            if (paused) {
                int n = record.read(dropped, 0, dropped.length);
                if (n > 0) readBytes += n;
            } else {
                int index = codec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer input = codec.getInputBuffer(index);
                    input.clear();
                    // A read error (a negative result) is queued as an empty buffer, and at most
                    // 2048 bytes go into one buffer. Worked example for the time below: 88200
                    // bytes are 44100 two-byte samples, one second, so 88200 * 500000 / 44100 =
                    // 1,000,000 µs.
                    int n = Math.max(0, record.read(input, Math.min(input.remaining(), dropped.length)));
                    // the time of the sound kept so far: the paused sound is not in it
                    codec.queueInputBuffer(index, 0, n, encodedBytes * 500000 / RATE, 0);
                    readBytes += n;
                    encodedBytes += n;
                }
                drain(false);
            }
            // a microphone delivers its sound in real time; wait when the reads ran ahead of it
            long aheadMs = readBytes * 500 / RATE - (System.nanoTime() - startNs) / 1000000;
            // Example: after 88200 bytes have been read in 800 ms, aheadMs = 1000 - 800 = 200, so
            // the loop sleeps 200 ms.
            if (aheadMs > 0) {
                try {
                    Thread.sleep(aheadMs);
                } catch (InterruptedException e) {
                    // An interrupt makes the thread return here at once, without reaching
                    // endStream.
                    return;
                }
            }
        }
        // The end-of-stream buffer takes the time just past the last kept sound.
        endStream(encodedBytes * 500000 / RATE);
    }

    void finish() {
        // The flag is volatile, so the worker sees it on its next pass. The join waits for
        // endStream to finish before the recorder is stopped, because the worker may still be
        // inside record.read.
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.stop();
        record.release();
    }
}
