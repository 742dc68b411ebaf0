/*
 * Keeps one process-wide record of the last click's control id and time; isRapidClick compares
 * each call against it and then overwrites it, so a different id always passes and restarts the
 * window.
 */
package com.syvinor.studio.s20camera.main.util;

import android.os.SystemClock;

/** Drops a second click on the same control that comes too soon after the first. */
public class ClickThrottle {
    private static final long MIN_INTERVAL_MS = 500;
    private static int lastId;
    private static long lastTime;

    /** Whether the control with this id was clicked less than half a second ago; records this click. */
    public static synchronized boolean isRapidClick(int id) {
        long now = SystemClock.elapsedRealtime();
        // Clicks on one id at 0 ms and 499 ms: the second is rapid; at 500 ms it passes.
        boolean rapid = id == lastId && now - lastTime < MIN_INTERVAL_MS;
        lastId = id;
        lastTime = now;
        return rapid;
    }
}
