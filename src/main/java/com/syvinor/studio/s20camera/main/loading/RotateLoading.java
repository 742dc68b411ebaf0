/*
 * Spinner view: start shows it and begins drawing, each onDraw paints a 270 degree arc at the
 * current angle and schedules the next frame, and stop hides it and ends the loop at the next
 * draw.
 */
package com.syvinor.studio.s20camera.main.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A spinner: a blue arc (it shows on white and on dark) that turns while started and is hidden while stopped. */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean started;
    private int angle;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        setVisibility(INVISIBLE);
    }

    public void start() {
        started = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        started = false;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) return;
        // Inset by the 6 px stroke width so the stroke stays inside the view.
        bounds.set(6f, 6f, getWidth() - 6f, getHeight() - 6f);
        canvas.drawArc(bounds, angle, 270, false, paint);
        // 10 degrees per frame at a 16 ms delay is one turn per 36 frames, roughly 0.6 s.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(16);
    }
}
