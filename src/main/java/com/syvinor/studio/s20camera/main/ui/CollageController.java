/*
 * Maps the activity's autoCollageMode to an interval; collageFlag changes only when
 * updateCollageFlag is called.
 */
package com.syvinor.studio.s20camera.main.ui;

/** Follows the camera screen's auto-collage mode (0 manual, 1 125 ms, 2 500 ms, 3 2 s) as the interval between shots. */
public class CollageController {
    static final int[] INTERVALS = {0, 125, 500, 2000};

    final S20MainActivity activity;
    final CollageView collageView;
    /** The interval in ms between the collage's automatic shots, 0 when they are taken by hand. */
    int collageFlag;

    CollageController(S20MainActivity activity, CollageView collageView) {
        this.activity = activity;
        this.collageView = collageView;
    }

    void updateCollageFlag() {
        // Mode 2 gives 500; a mode outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        collageFlag = INTERVALS[activity.autoCollageMode];
    }
}
