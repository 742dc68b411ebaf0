// Stand-in for the maker's ad layer: this machine has no ad network, so every load answers
// "no fill" and only a test's own call puts an ad in adMap.
package com.syvinor.mix.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class AdManager {
    private static AdManager instance;

    /** Loaded ads by placement. */
    public final HashMap<String, ArrayList<BaseAd>> adMap = new HashMap<String, ArrayList<BaseAd>>();

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public boolean isAdLoaded(String placement) {
        ArrayList<BaseAd> ads = adMap.get(placement);
        return ads != null && !ads.isEmpty();
    }

    public void loadAd(Activity activity, String placement) {
        Log.d("AdManager", placement + ": no fill");
    }
}
