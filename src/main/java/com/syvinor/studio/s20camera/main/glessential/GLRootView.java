// Stand-in for the GL surface view: a plain View that draws the renderer's latest preview frame
// with a Canvas (dark until the first frame), sized to the preview's aspect ratio.
package com.syvinor.studio.s20camera.main.glessential;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws GLRender's newest frame upright, mirrored for the front camera and scaled to fill the
 * height, and reports how far it overflows the screen.
 */
public class GLRootView extends View {
    /** Told how far the preview, filling the height, sticks out of the screen on each side. */
    public interface OffsetListener {
        void onOffsetChanged(int offset);
    }

    public boolean frontCamera;
    public GLRender render;
    private OffsetListener offsetListener;
    private int offset;
    /** The upright preview's width and height. */
    private int previewWidth = 3, previewHeight = 4;

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffsetListener(OffsetListener listener) {
        offsetListener = listener;
    }

    void setPreviewSize(int frameWidth, int frameHeight, int orientation) {
        // A 90 or 270 degree orientation swaps the sides: a 640x480 frame at 90 is shown 480 wide
        // and 640 high.
        boolean turned = orientation % 180 != 0;
        previewWidth = turned ? frameHeight : frameWidth;
        previewHeight = turned ? frameWidth : frameHeight;
        // Posted so the layout request runs on the UI thread whatever thread setCamera runs on.
        post(this::requestLayout);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec), height = MeasureSpec.getSize(heightSpec);
        int fullWidth = height * previewWidth / previewHeight;
        // E.g. height 1920 with a 480x640 preview gives fullWidth 1440; on a 1080-pixel-wide
        // screen the offset is (1440 - 1080) / 2 = 180.
        final int newOffset = Math.max(0, (fullWidth - getResources().getDisplayMetrics().widthPixels) / 2);
        setMeasuredDimension(Math.max(width, fullWidth), height);
        // offset only changes while a listener is set, and the call is posted so it runs after
        // this measure pass.
        if (newOffset != offset && offsetListener != null) {
            offset = newOffset;
            post(() -> offsetListener.onOffsetChanged(newOffset));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap frame = render == null ? null : render.frameBitmap();
        if (frame == null) {
            canvas.drawColor(Color.rgb(30, 30, 30));
            return;
        }
        Matrix matrix = new Matrix();
        // Order matters: centre the frame on the origin, rotate, mirror, scale by the side that
        // ends up vertical, then move to the view centre; mirroring after rotation flips it
        // sideways on screen.
        matrix.postTranslate(-frame.getWidth() / 2f, -frame.getHeight() / 2f);
        matrix.postRotate(render.orientation);
        if (frontCamera) matrix.postScale(-1, 1);
        boolean turned = render.orientation % 180 != 0;
        float scale = (float) getHeight() / (turned ? frame.getWidth() : frame.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(frame, matrix, null);
    }
    // ---- colour temperature ----
    /** The white balance shift of the preview: below 0 cooler, above 0 warmer (-0.3 to 0.6). */
    public volatile float colorTemperature;

    public void setColorTemperature(float temperature) {
        colorTemperature = temperature;
        postInvalidate();
    }
}
