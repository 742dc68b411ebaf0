/*
 * Touch listener for the effect panel that keeps touches on it from reaching the view's own touch
 * handling or anything behind it.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class EffectPanelTouchListener implements View.OnTouchListener {
    final S20MainActivity activity;

    EffectPanelTouchListener(S20MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Consumes all touches so this view never passes them on.
        return true;
    }
}
