// Stand-in for the Audience Network SDK's settings; it also holds the answer every load gets.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdSettings {
    public static final int NO_FILL = 0, FILL = 1, NO_ANSWER = 2;

    /** What a load answers: NO_FILL (no ad network here); only a test may set FILL or NO_ANSWER. */
    public static int testAnswer = NO_FILL;

    /** How long a load takes to answer; only a test sets it, to play a slow network. */
    public static long testDelayMillis = 0;

    /**
     * Does nothing here, while the SDK records the hash so that device gets test ads.
     */
    public static void addTestDevice(String deviceHash) {
    }

    /** Answers a load on the main thread, as the SDK does. */
    static void answer(final Ad ad, final AdListener listener) {
        final int answer = testAnswer;
        if (listener == null || answer == NO_ANSWER) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (answer == FILL) {
                listener.onAdLoaded(ad);
            } else {
                listener.onError(ad, AdError.NO_FILL);
            }
        }, testDelayMillis);
    }
}
