/*
 * Closes a mode switch: it clears the switching flag, marks the switch done, lets the activity
 * react and redraw its mode views, fades the hint and drops hintHandler's pending work.
 */
package com.syvinor.studio.s20camera.main.ui;

import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;

final class ModeSwitchDoneRunnable implements Runnable {
    final ModeSwitchDelayedRunnable parent;

    ModeSwitchDoneRunnable(final ModeSwitchDelayedRunnable parent) {
        super();
        this.parent = parent;
    }

    public final void run() {
        IndicatorCounter.switching = false;
        IndicatorCounter.switchDone = true;
        this.parent.parent.activity.onModeSwitched();
        this.parent.parent.activity.updateModeViews();
        this.parent.parent.activity.modeHint.animate().alpha(0.0f).setDuration(100L).start();
        this.parent.parent.activity.hintHandler.removeCallbacksAndMessages(null);
        // The index is recorded last, so a later scroll that ends on it is treated as a dismiss by
        // ModeScrollFinishedListener.
        IndicatorCounter.lastIndex = IndicatorCounter.getCurrentIndex();
    }
}
