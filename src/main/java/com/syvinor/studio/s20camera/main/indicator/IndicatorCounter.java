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

    /** Set while a new video size is applied: a scroll of the indicator that ends meanwhile changes no mode. */
    public static boolean isScrollLocked;
}
