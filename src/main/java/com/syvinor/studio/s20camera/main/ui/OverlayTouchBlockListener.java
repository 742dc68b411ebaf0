/*
 * A touch listener that consumes every event on the view it is set on. As a result, neither that
 * view's own touch handling nor its parents' onTouchEvent ever receives the touch.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class OverlayTouchBlockListener implements View.OnTouchListener {
    final S20MainActivity activity;

    OverlayTouchBlockListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
       // Returning true consumes every touch, so the view's own touch handling never receives it.
       return true;
    }
}
