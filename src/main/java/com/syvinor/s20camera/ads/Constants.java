/*
 * Shared constants of the ad helpers: the log tag tManager writes failures under, and the call
 * counts at which sManager shows late full-screen ads.
 */
package com.syvinor.s20camera.ads;

public class Constants {
    public static final String TAG = "Ads";

    // Account keys of the analytics and ad services; this build has none.
    public static final String ID_FLURRY = "flurry-api-key";
    public static final String ID_STARTAPP = "startapp-app-id";

    // sManager.showFullAdsLate shows an ad on these call counts (2, 5, then every 3).
    public static final int FIRST_SHOW = 2;
    public static final int NEXT_SHOW = 5;
}
