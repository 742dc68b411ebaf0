package com.syvinor.studio.s20camera.main.ui.module;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The shutter's touch handling. A tap takes a photo (shutter listener); a hold longer than the
 * long-press time presses the record listener and lifting the finger releases it; dragging the held
 * shutter up or down zooms; the press listener follows the finger down and up for the icons.
 */
public class TakePhotoButton implements View.OnTouchListener {
    public interface ShutterListener {
        void onShutter();
    }

    public interface RecordListener {
        void onPress();

        void onRelease();
    }

    /** Zoom is the drag's share of half the screen height: 0 at the press point, 1 at half a screen up. */
    public interface ZoomListener {
        void onZoom(float zoom);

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
    private boolean held, zooming;
    private float downY;
    private final Runnable hold = new Runnable() {
        @Override
        public void run() {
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
                downY = event.getRawY();
                if (takePhotoListener != null) takePhotoListener.onPressed();
                view.postDelayed(hold, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                float up = downY - event.getRawY();
                if (zoomListener != null && (zooming || Math.abs(up) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop())) {
                    zooming = true;
                    float half = view.getResources().getDisplayMetrics().heightPixels / 2f;
                    zoomListener.onZoom(Math.max(0f, Math.min(1f, up / half)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(hold);
                if (takePhotoListener != null) takePhotoListener.onReleased();
                if (zooming) zoomListener.onZoomEnd();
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
}
