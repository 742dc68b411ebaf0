// Stand-in for the maker's ad helper: shows an interstitial that the ad stand-in holds for the
// placement; with no ad network nothing is ever loaded, so it shows nothing.
package com.syvinor.base.common.util;

import android.app.Activity;
import android.util.Log;

import com.syvinor.mix.ad.AdManager;
import com.syvinor.mix.ad.BaseAd;

import java.util.ArrayList;

public class AdUtils {
    public static void showInterstitial(Activity activity, String placement, String from) {
        ArrayList<BaseAd> ads = AdManager.getInstance(activity).adMap.get(placement);
        if (ads != null && !ads.isEmpty()) {
            Log.d("AdUtils", "interstitial " + placement + " from " + from);
            ads.get(0).setActivity(activity);
            ads.get(0).show();
        }
    }
}
