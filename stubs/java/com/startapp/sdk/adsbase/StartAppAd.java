// Stand-in for the StartApp SDK's ad settings: it never shows ads on its own.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    public static void disableAutoInterstitial() {
    }

    public static void disableSplash() {
    }
}
