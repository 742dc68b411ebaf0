/*
 * Second stage of a mode switch: it posts ModeSwitchDoneRunnable after 50ms and
 * ModeSwitchUiRunnable after 100ms on modeSelector, so the done step runs before the UI step.
 */
package com.syvinor.studio.s20camera.main.ui;

final class ModeSwitchDelayedRunnable implements Runnable {
    final ModeSwitchHandler parent;

    ModeSwitchDelayedRunnable(final ModeSwitchHandler parent) {
        super();
        this.parent = parent;
    }

    public final void run() {
        this.parent.activity.modeSelector.postDelayed(new ModeSwitchUiRunnable(this), 100L);
        this.parent.activity.modeSelector.postDelayed(new ModeSwitchDoneRunnable(this), 50L);
    }
}
