// Stand-in for the Google Mobile Ads SDK's interstitial: show() reports it opened; a test closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private static InterstitialAd shown;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answer(listener);
    }

    public void show() {
        shown = this;
        listener.onAdOpened();
    }

    /** Test hook: the user closes the interstitial on screen. */
    public static void closeShown() {
        InterstitialAd ad = shown;
        shown = null;
        ad.listener.onAdClosed();
    }
}
