package com.syvinor.studio.s20camera.main.ui.module;

import android.view.MotionEvent;
import android.view.View;

/** The shutter's gestures: a pinch with two fingers on the shutter zooms (controls part). */
public class TakePhotoButton implements View.OnTouchListener {
    /** Told the pinch's zoom change in zoom steps, and when the pinch ends. */
    public interface ZoomListener {
        void onZoom(float steps);

        void onZoomEnd();
    }

    private ZoomListener zoomListener;
    private boolean pinching;
    private float lastSpan;

    /** Follows the touches on the shutter view. */
    public TakePhotoButton(View shutter) {
        shutter.setOnTouchListener(this);
    }

    public void setZoomListener(ZoomListener listener) {
        zoomListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getPointerCount() < 2 && !pinching) {
            // one finger: the shutter's own press and click
            view.onTouchEvent(event);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!pinching) {
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    view.onTouchEvent(cancel);
                    cancel.recycle();
                }
                pinching = true;
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    // one zoom step for every 4 dp the fingers part
                    float steps = (span - lastSpan) / (4 * view.getResources().getDisplayMetrics().density);
                    lastSpan = span;
                    if (zoomListener != null && steps != 0) zoomListener.onZoom(steps);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2 && zoomListener != null) zoomListener.onZoomEnd();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
