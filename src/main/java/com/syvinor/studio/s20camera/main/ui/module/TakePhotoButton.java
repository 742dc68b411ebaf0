/*
 * One onTouch switch tells taps, holds and pinches apart using two flags. ACTION_DOWN posts the
 * hold runnable; if it fires before the finger lifts, the gesture is a hold, and lifting releases
 * recording. A second finger cancels a pending hold and turns the gesture into a pinch, measured
 * by the distance between the first two pointers. ACTION_UP fires the shutter only when the
 * gesture was neither a hold nor a pinch.
 */
package com.syvinor.studio.s20camera.main.ui.module;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The shutter's touch handling. A tap takes a photo (shutter listener); a hold longer than the
 * long-press time presses the record listener and lifting the finger releases it; a pinch with two
 * fingers zooms; the press listener follows the finger down and up for the icons.
 */
public class TakePhotoButton implements View.OnTouchListener {
    public interface ShutterListener {
        void onShutter();
    }

    public interface RecordListener {
        void onPress();

        void onRelease();
    }

    /** Told the pinch's zoom change in zoom steps, and when the pinch ends. */
    public interface ZoomListener {
        void onZoom(float steps);

        void onZoomEnd();
    }

    public interface TakePhotoListener {
        void onPressed();

        void onReleased();
    }

    public ShutterListener shutterListener;
    private RecordListener recordListener;
    private ZoomListener zoomListener;
    private TakePhotoListener takePhotoListener;
    /**
     * Both flags are reset at each ACTION_DOWN and decide what ACTION_UP does.
     */
    private boolean held, zooming;
    /**
     * Finger distance at the last pinch step, in pixels.
     */
    private float lastSpan;
    private final Runnable hold = new Runnable() {
        @Override
        public void run() {
            // held is set even without a record listener, so the lift then takes no photo.
            held = true;
            if (recordListener != null) recordListener.onPress();
        }
    };

    public TakePhotoButton(View view) {
        view.setOnTouchListener(this);
    }

    public void setShutterListener(ShutterListener listener) {
        shutterListener = listener;
    }

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    public void setZoomListener(ZoomListener listener) {
        zoomListener = listener;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                held = false;
                zooming = false;
                if (takePhotoListener != null) takePhotoListener.onPressed();
                // Returning true from ACTION_DOWN makes the view deliver the rest of the gesture
                // here.
                view.postDelayed(hold, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // a second finger: a pinch, not a hold
                view.removeCallbacks(hold);
                // If the hold already fired, a second finger does not start a pinch and the
                // recording carries on.
                zooming = !held;
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() >= 2) {
                    float span = span(event);
                    // one zoom step for every 4 dp the fingers part
                    float steps = (span - lastSpan) / (4 * view.getResources().getDisplayMetrics().density);
                    lastSpan = span;
                    if (zoomListener != null && steps != 0) zoomListener.onZoom(steps);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // A pointer count of 2 at POINTER_UP means the pinch is going from two fingers to
                // one; zooming stays true, so the final lift takes no photo.
                if (zooming && event.getPointerCount() == 2 && zoomListener != null) zoomListener.onZoomEnd();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(hold);
                if (takePhotoListener != null) takePhotoListener.onReleased();
                if (held) {
                    if (recordListener != null) recordListener.onRelease();
                } else if (!zooming && event.getActionMasked() == MotionEvent.ACTION_UP && shutterListener != null) {
                    shutterListener.onShutter();
                }
                return true;
            default:
                return false;
        }
    }

    private static float span(MotionEvent event) {
        // Uses pointers 0 and 1 only; a third finger is ignored.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
