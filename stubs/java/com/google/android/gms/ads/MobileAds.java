// Stand-in for the Google Mobile Ads SDK's entry point; it also holds the answer every load gets.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static final int NO_FILL = 0, FILL = 1;

    /** What a load answers: NO_FILL (no ad network here); only a test may set FILL. */
    public static int testAnswer = NO_FILL;

    /** Sets what every later request is made with; this stand-in's answers do not depend on it. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(
                new com.google.android.gms.ads.initialization.InitializationStatus() {
                }));
    }

    /** Answers a load on the main thread, as the SDK does. */
    static void answer(final AdListener listener) {
        final int answer = testAnswer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == FILL) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
