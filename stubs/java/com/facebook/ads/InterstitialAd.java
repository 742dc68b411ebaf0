// Stand-in for the Audience Network SDK's interstitial: show() reports it displayed; a test closes it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private static InterstitialAd shown;

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public AdLoadConfig buildLoadAdConfig() {
        return new AdLoadConfig();
    }

    public void loadAd(AdLoadConfig config) {
        listener = (InterstitialAdListener) config.listener;
        AdSettings.answer(this, listener);
    }

    /**
     * Reports display at once without showing anything, and needs an earlier loadAd for its
     * listener.
     */
    public void show() {
        shown = this;
        listener.onInterstitialDisplayed(this);
    }

    /** Test hook: the user closes the interstitial on screen. */
    public static void closeShown() {
        InterstitialAd ad = shown;
        shown = null;
        ad.listener.onInterstitialDismissed(ad);
    }
}
