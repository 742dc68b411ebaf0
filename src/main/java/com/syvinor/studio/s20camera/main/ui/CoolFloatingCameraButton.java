/*
 * ImageView that follows the finger once a drag passes the system touch slop, and reports a tap
 * through FloatingButtonListener. onTouchEvent records raw screen coordinates at the press and
 * after each move. Moves inside the slop are ignored, and larger ones shift the view's translation
 * by the change since the last move. ACTION_UP clicks only when no drag happened, and performClick
 * is the one path to the listener.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/** A second shutter that floats over the preview: drag it anywhere, tap it to take a photo. */
public class CoolFloatingCameraButton extends ImageView {
    public interface FloatingButtonListener {
        void onFloatingButtonClick();
    }

    private FloatingButtonListener listener;
    /**
     * Raw screen coordinates: down holds where the press began, and last holds the previous move,
     * which is the base for each drag step.
     */
    private float lastX, lastY, downX, downY;
    private boolean dragged;

    public CoolFloatingCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setFloatingButtonListener(FloatingButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragged = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Slop is measured from the press point; once dragged is true, every later move
                // shifts the view.
                if (!dragged && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                dragged = true;
                // Translation moves the drawn view without changing its layout position; for
                // example, a move from raw x 100 to 130 adds 30 to translationX.
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!dragged) performClick();
                return true;
            // A cancelled gesture clears the pressed state but never clicks.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // The listener is optional; with none set, only the base click behaviour runs.
        if (listener != null) listener.onFloatingButtonClick();
        return true;
    }
}
