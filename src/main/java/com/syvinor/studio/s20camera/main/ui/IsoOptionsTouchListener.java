/*
 * Starts a new IsoOptionTask through the activity on each touch of the ISO options, returning
 * false so the touched view still receives and handles the event.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class IsoOptionsTouchListener implements View.OnTouchListener {
    final S20MainActivity activity;

    IsoOptionsTouchListener(final S20MainActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.activity.startOptionTask(this.activity.new IsoOptionTask());
        return false;
    }
}
