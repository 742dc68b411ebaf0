/*
 * Starts a new FocusOptionTask through the activity on every touch of the focus options, and
 * returns false so the touched view still handles the event itself.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class FocusOptionsTouchListener implements View.OnTouchListener {
    final S20MainActivity activity;

    FocusOptionsTouchListener(final S20MainActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.activity.startOptionTask(this.activity.new FocusOptionTask());
        return false;
    }
}
