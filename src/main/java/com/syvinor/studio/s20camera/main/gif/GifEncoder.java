/*
 * Writes a GIF file frame by frame to a buffered file stream. setFirstFrame fixes the size. start
 * writes the header, the global palette and the loop block, followed by that frame. addFrame
 * appends further frames, and finish writes the trailer and closes the file. Each pixel maps
 * straight to a palette index with no dithering, then goes through compress and emit, which share
 * data, size, bits and pending as their LZW bit-packing state, so one encoder writes one file at a
 * time.
 */
package com.syvinor.studio.s20camera.main.gif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes an animated GIF89a that loops forever: frames of the first frame's size, their
 * colours reduced to a fixed 3-3-2 palette of 256 colours and their indices LZW-compressed.
 */
public class GifEncoder {
    /** Frame delay in hundredths of a second: the video screen takes 4 frames a second. */
    private static final int DELAY = 25;
    private Bitmap firstFrame;
    private int width, height;
    private OutputStream out;
    private ByteArrayOutputStream data;
    /**
     * size is the current code width in bits, pending holds bits not yet written, and bits counts
     * them.
     */
    private int size, bits, pending;

    public void setFirstFrame(Bitmap frame) {
        firstFrame = frame;
        width = frame.getWidth();
        height = frame.getHeight();
    }

    /** Opens the file, writes the header, palette and loop block, then the first frame. */
    public void start(String path) throws IOException {
        // setFirstFrame must come first, since width, height and firstFrame are read here.
        out = new BufferedOutputStream(new FileOutputStream(path));
        out.write("GIF89a".getBytes("US-ASCII"));
        writeShort(width);
        writeShort(height);
        out.write(0xF7); // global colour table of 256 entries, 8 bits of colour resolution
        out.write(0);
        out.write(0);
        for (int i = 0; i < 256; i++) {
            // Entry i splits into red in bits 7-5, green in bits 4-2 and blue in bits 1-0, each
            // scaled to 0-255: entry 0xF1 is (255, 145, 85).
            out.write((i >> 5) * 255 / 7);
            out.write((i >> 2 & 7) * 255 / 7);
            out.write((i & 3) * 255 / 3);
        }
        out.write(new byte[]{0x21, (byte) 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0});
        addFrame(firstFrame);
    }

    public void addFrame(Bitmap frame) throws IOException {
        int[] argb = new int[width * height];
        // A frame smaller than the first makes getPixels throw; a larger one gives only its
        // top-left part.
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] indices = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            // Keeps the top 3 bits of red and green and the top 2 bits of blue: red 0xFF, green
            // 0x80 and blue 0x40 give 0xE0 | 0x10 | 0x01 = 0xF1.
            indices[i] = (byte) ((c >> 16 & 0xE0) | (c >> 11 & 0x1C) | (c >> 6 & 3));
        }
        // Graphic control extension with no transparency and DELAY as the little-endian delay
        // time.
        out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, DELAY, 0, 0, 0});
        // Image descriptor at 0,0 at full size with no local palette, followed by the LZW minimum
        // code size 8.
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0);
        out.write(8);
        byte[] data = compress(indices);
        // The data goes out in sub-blocks of at most 255 bytes, each led by its length, and the
        // zero byte after them ends the frame.
        for (int offset = 0; offset < data.length; offset += 255) {
            int length = Math.min(255, data.length - offset);
            out.write(length);
            out.write(data, offset, length);
        }
        out.write(0);
    }

    /** Writes the trailer and closes the file. */
    public void finish() throws IOException {
        out.write(0x3B);
        out.close();
    }

    /** GIF LZW with 8-bit symbols: clear code 256, end code 257, codes of 9 to 12 bits. */
    private byte[] compress(byte[] symbols) {
        data = new ByteArrayOutputStream();
        Map<Integer, Integer> table = new HashMap<>();
        int next = 258;
        size = 9;
        emit(256);
        // At least one pixel is needed here.
        int prefix = symbols[0] & 0xFF;
        for (int i = 1; i < symbols.length; i++) {
            int symbol = symbols[i] & 0xFF;
            // The table key is the prefix code shifted above the next byte. Prefix codes reach at
            // most 4095, so keys fit in an int.
            Integer code = table.get(prefix << 8 | symbol);
            if (code != null) {
                prefix = code;
                continue;
            }
            emit(prefix);
            if (next < 4096) {
                table.put(prefix << 8 | symbol, next++);
                // The width grows once next passes 2^size: after code 512 is assigned, next is 513
                // and codes become 10 bits wide.
                if (next > 1 << size && size < 12) {
                    size++;
                }
            } else {
                // Once all 4096 codes are used, a clear code is sent and the table starts over at
                // 258 with 9 bits.
                emit(256);
                table.clear();
                next = 258;
                size = 9;
            }
            prefix = symbol;
        }
        emit(prefix);
        emit(257);
        // The last partial byte is flushed, and the state is reset so that the next frame starts
        // on a byte boundary.
        if (bits > 0) {
            data.write(pending);
        }
        bits = 0;
        pending = 0;
        return data.toByteArray();
    }

    private void emit(int code) {
        // Codes are packed least significant bit first. Example: emitting 256 with bits 0 and size
        // 9 writes the byte 0x00 and leaves pending 1 with bits 1.
        pending |= code << bits;
        bits += size;
        while (bits >= 8) {
            data.write(pending & 0xFF);
            pending >>>= 8;
            bits -= 8;
        }
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        // Little-endian, as GIF stores all 16-bit values.
        out.write(value >> 8 & 0xFF);
    }
}
