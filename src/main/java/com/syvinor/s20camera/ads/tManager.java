/*
 * Shows AdMob interstitials and in-layout ad views for activities. Every interstitial goes through
 * showInterstitial, which shows the ad as soon as it loads. A follow-up Runnable then runs after
 * the ad closes, or at once when loading fails or throws; it starts the next screen, reveals a
 * view and finishes, or does nothing. Before the follow-up, dismissDialog closes whichever
 * sManager loading dialog matches the call. Banner and medium-rectangle ads go through showInView,
 * which replaces the container's content with the ad view.
 */
package com.syvinor.s20camera.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The AdMob side of the ad helper: sManager hands over to it when the FAN ad fails, and it then
 * finishes the flow sManager started (closes its loading dialogs and goes on).
 */
public class tManager {

    /**
     * path is a full class name passed to Utility.nextActivity. With is_finish == 1 this activity
     * also finishes after the next one is started; any other value keeps it open.
     */
    public static void ShowAndNext(final Activity activity, String admob_ads_id,
                                   final String path, final int is_finish) {
        showInterstitial(activity, admob_ads_id, new Runnable() {
            @Override
            public void run() {
                Utility.nextActivity(activity, path);
                if (is_finish == 1) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Same flow as the path form, but starts the given intent instead.
     */
    public static void ShowAndNext(final Activity activity, String admob_ads_id,
                                   final Intent intent, final int is_finish) {
        showInterstitial(activity, admob_ads_id, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
                if (is_finish == 1) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Passes no follow-up, so only sManager's full-screen dialog is closed and the activity stays
     * open.
     */
    public static void ShowFullAds(Activity activity, String admob_ads_id) {
        showInterstitial(activity, admob_ads_id, null);
    }

    /**
     * After the ad, the view named view_back is made visible and the activity finishes 2000 ms
     * later, leaving that view on screen meanwhile.
     */
    public static void ShowExitAds(final Activity activity, String admob_ads_id,
                                   final String view_back) {
        showInterstitial(activity, admob_ads_id, new Runnable() {
            @Override
            public void run() {
                Utility.setVisibility_Visible(activity, view_back);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Both view forms share showInView and differ only in AdSize: BANNER here and MEDIUM_RECTANGLE
     * below.
     */
    public static void showBanner(Activity activity, String admob_ads_id, String nameView) {
        showInView(activity, admob_ads_id, nameView, AdSize.BANNER);
    }

    public static void showNativeWithNameView(Activity activity, String admob_ads_id,
                                              String nameView) {
        showInView(activity, admob_ads_id, nameView, AdSize.MEDIUM_RECTANGLE);
    }

    /** Loads an interstitial; next runs once, after it is closed or when it fails to load. */
    private static void showInterstitial(final Activity activity, String admob_ads_id,
                                         final Runnable next) {
        try {
            final InterstitialAd interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(admob_ads_id);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows as soon as loading completes, so a slow load can show the ad well
                    // after the call.
                    interstitialAd.show();
                }

                @Override
                public void onAdOpened() {
                    // The loading dialog goes away once the ad covers the screen; next waits for
                    // onAdClosed.
                    dismissDialog(activity, next);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(Constants.TAG, "Full AdMob failed to load: " + errorCode);
                    // A failed load reuses onAdClosed, so the dialog is closed and next runs just
                    // as after a seen ad.
                    onAdClosed();
                }

                @Override
                public void onAdClosed() {
                    // Closes the dialog here too, which covers the failure path where onAdOpened
                    // never ran.
                    dismissDialog(activity, next);
                    if (next != null) {
                        next.run();
                    }
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception ex) {
            ex.printStackTrace();
            dismissDialog(activity, next);
            if (next != null) {
                next.run();
            }
        }
    }

    /** ShowFullAds (no next) loads under sManager's full-screen dialog, the others under progressDialog. */
    private static void dismissDialog(Activity activity, Runnable next) {
        // The branch is chosen by whether a follow-up exists. ShowExitAds and both ShowAndNext
        // forms pass a Runnable, so they take the mDismissDialog(activity) branch.
        if (next == null) {
            sManager.dismissDialog();
        } else {
            sManager.mDismissDialog(activity);
        }
    }

    /** Puts an AdMob view into the activity's container of that name, in place of its content. */
    private static void showInView(Activity activity, String admob_ads_id, String nameView,
                                   AdSize adSize) {
        try {
            // If no view has that name, the container is null and the NullPointerException at
            // removeAllViews is caught. A view that is not a ViewGroup throws ClassCastException
            // here, which is caught too. Either way no ad shows and only a stack trace is printed.
            ViewGroup container = activity.findViewById(Utility.getIdView(activity, nameView));
            AdView adView = new AdView(activity);
            adView.setAdSize(adSize);
            adView.setAdUnitId(admob_ads_id);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(Constants.TAG, "AdMob " + nameView + " failed to load: " + errorCode);
                }
            });
            // Removing the old children first means a repeated call replaces the previous ad view
            // instead of stacking another.
            container.removeAllViews();
            container.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
