/*
 * Process-wide static state for the mode selector: the selected mode, whether a strip move is
 * running, and the flags of a mode change. IndicatorView writes the index and IndicatorScroller
 * brackets each animation with moveStarted and moveEnded; nothing is locked, as these callers run
 * on the UI thread.
 */
package com.syvinor.studio.s20camera.main.indicator;

/** The mode the indicator shows (0 photo, 1 pro, 2 video) and how many of its moves are running. */
public class IndicatorCounter {
    private static int currentIndex;
    private static int count;

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /** Moves of the indicator still running; controls wait while it is not 0. */
    public static int getCount() {
        return count;
    }

    /** The strip's move starts; a new move takes the place of one still running. */
    static void moveStarted() {
        // Set, not incremented, so the count stays 0 or 1 however many moves overlap.
        count = 1;
    }

    public static void moveEnded() {
        count = 0;
    }

    // ---- the state of a mode change ----
    /** A mode change is under way (from its start until the camera is back). */
    public static boolean switching;
    public static boolean switchDone;
    /** The mode the camera last settled in. */
    public static int lastIndex;
    /** Set while a video size is applied: a scroll that ends then is ignored. */
    public static boolean isScrollLocked;
    /** The last scroll came back to the settled mode. */
    public static boolean isDismissed;
    /** The preview's layout changed and is drawn again. */
    public static boolean needsRedraw;
}
