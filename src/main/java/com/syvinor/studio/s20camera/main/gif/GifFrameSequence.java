/*
 * Plain mutable holder with no logic. frames starts empty and keeps the Bitmaps in the order they
 * were added.
 */
package com.syvinor.studio.s20camera.main.gif;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** The frames taken from a video for one GIF: their rate, time span and size. */
public class GifFrameSequence {
    public int frameRate;
    public int startSec;
    public int endSec;
    public int width;
    public int height;
    public ArrayList<Bitmap> frames = new ArrayList<>();
}
