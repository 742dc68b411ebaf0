// Stand-in for the maker's ad layer: an ad of one type ("interstitial", "reward") that logs when shown.
package com.syvinor.mix.ad;

import android.app.Activity;
import android.util.Log;

public class BaseAd {
    private final String adType;
    private Activity activity;

    public BaseAd(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        Log.d("BaseAd", adType + " shown on " + activity);
    }

    public void destroy() {
        activity = null;
    }
}
