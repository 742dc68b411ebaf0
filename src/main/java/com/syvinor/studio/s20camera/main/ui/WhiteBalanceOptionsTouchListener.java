/*
 * Keeps the white balance options open while they are touched, by restarting their option task on
 * each touch event.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class WhiteBalanceOptionsTouchListener implements View.OnTouchListener {
    final S20MainActivity activity;

    WhiteBalanceOptionsTouchListener(S20MainActivity activity) {
       this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
       // Any touch restarts the white balance timeout. Returning false lets the view handle the
       // touch normally.
       this.activity.startOptionTask(this.activity.new WhiteBalanceOptionTask());
       return false;
    }
}
