/*
 * Consumes every touch on the bottom bar. Each event closes the activity's popups, and returning
 * true keeps the bar's own click handling and the views behind it from receiving the gesture.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class BottomBarTouchListener implements View.OnTouchListener {
    final S20MainActivity activity;

    BottomBarTouchListener(S20MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Runs on every event of a gesture, not only the first down.
        activity.dismissPopups();
        // Any tap left pending is cancelled.
        if (activity.pendingTap) activity.pendingTap = false;
        return true;
    }
}
