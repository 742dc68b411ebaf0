/*
 * A touch listener that claims every touch on its view, so nothing else on that view reacts to it.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class TopBarTouchListener implements View.OnTouchListener {
    /**
     * Stored by the constructor; onTouch does not use it.
     */
    final S20MainActivity activity;

    TopBarTouchListener(S20MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true claims every event, so this view's own touch handling never runs.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Always consume the touch
        return true;
    }
}
