// Stand-in for the Audience Network SDK's native ad: a filled ad carries plain test texts.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    private List<View> clickableViews;

    public NativeAd(Context context, String placementId) {
    }

    public AdLoadConfig buildLoadAdConfig() {
        return new AdLoadConfig();
    }

    public void loadAd(AdLoadConfig config) {
        listener = (NativeAdListener) config.listener;
        AdSettings.answer(this, listener);
    }

    /**
     * Fixed texts replace the loaded ad's content.
     */
    public String getAdvertiserName() {
        return "Test advertiser";
    }

    public String getAdBodyText() {
        return "Test ad";
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * Only the clickable views are used: each click just reports onAdClicked, and no impression is
     * ever logged, unlike the SDK.
     */
    public void registerViewForInteraction(View view, MediaView media, MediaView icon,
                                           List<View> clickable) {
        clickableViews = clickable;
        for (View v : clickable) {
            v.setOnClickListener(c -> listener.onAdClicked(this));
        }
    }

    public void unregisterView() {
        if (clickableViews != null) {
            for (View v : clickableViews) {
                v.setOnClickListener(null);
            }
            clickableViews = null;
        }
    }
}
