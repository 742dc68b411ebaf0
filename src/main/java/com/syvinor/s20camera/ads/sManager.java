/*
 * Shows ads through static calls: initSDK starts the ad and analytics SDKs, then the other methods
 * load Audience Network (FAN) interstitial, banner and native ads, and on a FAN load error pass
 * the same request to tManager with the AdMob id. The interstitial flows put up a loading dialog
 * and start an 8000 ms CountDownTimer as a fallback, then show the ad and move on, to the next
 * screen or out of the activity, once the ad is closed or the timer runs out. All state is static
 * and shared by every caller: the current interstitial, native ad and banner, the containers they
 * go into, two loading dialogs and a call counter that spaces out interstitials. The banner and
 * native loaders read their container fields, so the NameView or View overloads that set those
 * fields must run first.
 */
package com.syvinor.s20camera.ads;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.syvinor.s20camera.rateapp.RateApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All members are static, so one set of ad and dialog state exists per process and is shared by
 * every activity that calls in.
 */
public class sManager {

    /**
     * Latest native ad requested by showNative; onAdLoaded compares the loaded ad with this field,
     * so a callback from an older request that a newer call has replaced is dropped.
     */
    private static NativeAd nativeAd;

    /**
     * Interstitial of the most recent ShowAndNext, ShowFullAds or ShowExitAds call; each call
     * overwrites it, and onAdLoaded calls show on this field rather than on the ad passed to it.
     */
    private static InterstitialAd interstitialAd;

    /**
     * Full-screen loading dialog built by showDialog and closed through dismissDialog; only
     * ShowFullAds uses it, and it is separate from progressDialog.
     */
    private static Dialog mDialog;

    /**
     * Set only by initSDK; showDialog compares against it to skip rebuilding a dialog that is
     * already showing for that activity.
     */
    private static Activity mCurrentActivity;

    /**
     * Number of showFullAdsLate calls; it is reset to Constants.FIRST_SHOW each time it reaches
     * Constants.NEXT_SHOW.
     */
    private static int count = 0;

    /**
     * Plain "Loading" dialog used by ShowAndNext and ShowExitAds; mDismissDialog sets it to null
     * once it has closed a showing dialog, and each new flow replaces it.
     */
    public static ProgressDialog progressDialog;

    /**
     * Last DismissTask started by dismissDialog, kept so a pending one can be cancelled before
     * another starts.
     */
    private static DismissTask mDismissTask;

    /**
     * Last banner created by either showBanner overload that builds an AdView.
     */
    private static AdView adView;

    /**
     * Container the native layout goes into; showNativeWithNameView and showNative(View, ...) set
     * it and empty the previous one before replacing it.
     */
    private static ViewGroup view_Native;

    /**
     * Container that showBanner(Activity, String, String, String) adds its AdView to; set by
     * showBannerWithNameView or showBanner(View, ...).
     */
    private static ViewGroup view_Banner;

    /**
     * Root of the layout last inflated by inflateAd.
     */
    public static LinearLayout lnAdView;

    /**
     * Does no background work, so onPostExecute, which AsyncTask runs on the main thread, follows
     * straight away; dismissDialog uses it to move the dismissal of mDialog onto that thread.
     */
    private static class DismissTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog may have been closed or replaced by showDialog between scheduling and
                // this point, hence the isShowing check; an exception from a window that is
                // already gone is only printed.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Starts FAN, Mobile Ads, Flurry and StartApp in that order and registers a test device id for
     * FAN and for Mobile Ads; all steps share one try block, so an exception skips the steps after
     * it and is only printed.
     */
    public static void initSDK(Activity activity) {
        try {
            // Stored before any SDK call so that showDialog can later compare an activity against
            // it.
            mCurrentActivity = activity;

            AudienceNetworkAds.initialize(activity);
            AdSettings.addTestDevice("22981225-55ba-480a-b4de-e602f99b8a23");
            // The completion listener is empty; nothing here waits for Mobile Ads to finish
            // initialising.
            MobileAds.initialize(mCurrentActivity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // The test device list set here applies to every later Mobile Ads request through
            // setRequestConfiguration.
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            builder.setTestDeviceIds(Arrays.asList("FA6713006E2691E9C8B71E2B1B02FB07"));
            MobileAds.setRequestConfiguration(builder.build());

            // Flurry is set to log verbosely, capture uncaught exceptions, and continue the same
            // session if the app comes back within 10000 ms.
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withCaptureUncaughtExceptions(true)
                    .withContinueSessionMillis(10000)
                    .withLogLevel(Log.VERBOSE)
                    .build(activity, Constants.ID_FLURRY);

            StartAppSDK.init(activity, Constants.ID_STARTAPP);
            // Turns off StartApp's own automatic interstitial and splash screen, so StartApp shows
            // neither by itself.
            StartAppAd.disableAutoInterstitial();
            StartAppAd.disableSplash();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a FAN interstitial, then opens the screen named by path through Utility.nextActivity
     * and finishes the caller when is_finish is 1. Moving on happens from one of these places: the
     * offline branch, the catch block, the timer's onFinish, onInterstitialDismissed, or the
     * hand-over to tManager after a FAN error.
     */
    public static void ShowAndNext(final Activity activity,
                                   String fan_ads_id,
                                   final String admob_ads_id,
                                   String path, final int is_finish) {
        try {
            // With no connection the ad is skipped and navigation happens at once, so a missing
            // network does not hold the user on this screen.
            if (Utility.isConnected(activity)) {
                // A dialog left over from an earlier call is closed and dropped before a new one
                // is made, so only one progressDialog is referenced.
                if (progressDialog != null) {
                    mDismissDialog(activity);
                    progressDialog = null;
                }
                progressDialog = ProgressDialog.show(activity, "", "Loading");
                // Fallback for when FAN reports neither load nor error within 8000 ms. onTick is
                // unused; only onFinish matters. A load or error after it is ignored, as it has
                // already gone on.
                final boolean[] timedOut = {false};
                final CountDownTimer countDownTimer = new CountDownTimer(8000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        timedOut[0] = true;
                        mDismissDialog(activity);
                        Utility.nextActivity(activity, path);
                        if (is_finish == 1) {
                            activity.finish();
                        }
                    }
                }.start();

                // Replaces the shared interstitialAd before loading; onAdLoaded reads this field
                // when it shows the ad.
                interstitialAd = new InterstitialAd(activity, fan_ads_id);
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        Log.d(Constants.TAG, "Full FAN displayed.");
                        // The loading dialog is closed only once the ad covers the screen, so
                        // something stays on screen while the ad loads.
                        mDismissDialog(activity);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Navigation waits until the user closes the ad, so the next screen
                        // appears after it.
                        Utility.nextActivity(activity, path);
                        if (is_finish == 1) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e(Constants.TAG, "Full FAN failed to load: " + adError.getErrorMessage());
                        if (timedOut[0]) {
                            return;
                        }
                        // Cancelling first stops onFinish from navigating while tManager handles
                        // the same path and is_finish with the AdMob id; progressDialog is left as
                        // it is here.
                        countDownTimer.cancel();
                        tManager.ShowAndNext(activity, admob_ads_id, path, is_finish);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d(Constants.TAG, "Full FAN is loaded and ready to be displayed!");
                        if (timedOut[0]) {
                            return;
                        }
                        // For example, if the ad loads at 3000 ms, the timer is stopped and
                        // navigation waits for onInterstitialDismissed instead of firing at 8000
                        // ms.
                        countDownTimer.cancel();
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());

            } else {
                // progressDialog may be null here; mDismissDialog handles that case.
                mDismissDialog(activity);
                Utility.nextActivity(activity, path);
                if (is_finish == 1) {
                    activity.finish();
                }
            }
        } catch (Exception ex) {
            // An exception while setting up still closes the dialog and navigates, so the user is
            // not left on a loading screen.
            ex.printStackTrace();
            mDismissDialog(activity);
            Utility.nextActivity(activity, path);
            if (is_finish == 1) {
                activity.finish();
            }
        }
    }

    /**
     * Same flow as the path overload, except that moving on starts the given intent with
     * startActivity and the intent is what is passed to tManager on a FAN error.
     */
    public static void ShowAndNext(final Activity activity,
                                   String fan_ads_id,
                                   final String admob_ads_id,
                                   final Intent intent, final int is_finish) {
        try {
            if (Utility.isConnected(activity)) {
                if (progressDialog != null) {
                    mDismissDialog(activity);
                    progressDialog = null;
                }
                progressDialog = ProgressDialog.show(activity, "", "Loading");
                // A one-element array, because the anonymous timer and listener can only capture
                // effectively final locals but both must set and read the same flag.
                final boolean[] timedOut = {false};
                final CountDownTimer countDownTimer = new CountDownTimer(8000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // Marks the fallback as taken so a later onAdLoaded or onError returns
                        // without showing an ad or starting the intent again.
                        timedOut[0] = true;
                        mDismissDialog(activity);
                        activity.startActivity(intent);
                        if (is_finish == 1) {
                            activity.finish();
                        }
                    }
                }.start();

                interstitialAd = new InterstitialAd(activity, fan_ads_id);
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        Log.d(Constants.TAG, "Full FAN displayed.");
                        // The dialog closes once the ad is on screen; the intent starts only when
                        // the ad is closed.
                        mDismissDialog(activity);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        activity.startActivity(intent);
                        if (is_finish == 1) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e(Constants.TAG, "Full FAN failed to load: " + adError.getErrorMessage());
                        if (timedOut[0]) {
                            return;
                        }
                        countDownTimer.cancel();
                        // The timer is cancelled on the line above so it cannot start the intent
                        // while tManager handles the request.
                        tManager.ShowAndNext(activity, admob_ads_id, intent, is_finish);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d(Constants.TAG, "Full FAN is loaded and ready to be displayed!");
                        if (timedOut[0]) {
                            return;
                        }
                        countDownTimer.cancel();
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };

                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());

            } else {
                // Offline, the intent starts straight away and no ad is requested.
                mDismissDialog(activity);
                activity.startActivity(intent);

                if (is_finish == 1) {
                    activity.finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mDismissDialog(activity);
            activity.startActivity(intent);
            if (is_finish == 1) {
                activity.finish();
            }
        }
    }

    /**
     * Closes progressDialog unless the activity is destroyed (API 17 and up) or finishing (older
     * versions), because a dialog whose window is gone can throw on dismiss. The field is cleared
     * only when the dialog was showing; a dialog that exists but is not showing stays referenced,
     * which is why ShowAndNext also sets the field to null itself.
     */
    public static void mDismissDialog(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            } else if (activity.isFinishing()) {
                return;
            }
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a FAN interstitial over the current screen with no navigation, using the full-screen
     * mDialog through showDialog and dismissDialog rather than progressDialog. The timer only
     * closes the dialog after 8000 ms; there is no timed-out flag, so an ad that loads after that
     * is still shown.
     */
    public static void ShowFullAds(Activity activity,
                                   String fan_ads_id,
                                   final String admob_ads_id) {
        try {
            if (Utility.isConnected(activity)) {
                showDialog(activity);
                final CountDownTimer countDownTimer = new CountDownTimer(8000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // Only closes the dialog; unlike the navigation flows there is nothing to
                        // move on to.
                        dismissDialog();
                    }
                }.start();
                interstitialAd = new InterstitialAd(activity, fan_ads_id);
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        dismissDialog();
                        Log.d(Constants.TAG, "Full FAN displayed.");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e(Constants.TAG, "Full FAN failed to load: " + adError.getErrorMessage());
                        countDownTimer.cancel();
                        // Passes the request to tManager with the AdMob id; mDialog is not closed
                        // here.
                        tManager.ShowFullAds(activity, admob_ads_id);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d(Constants.TAG, "Full FAN is loaded and ready to be displayed!");
                        countDownTimer.cancel();
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };

                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());

            } else {
                // With no connection there is no ad; this closes any full-screen dialog still
                // showing from an earlier call.
                dismissDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            dismissDialog();
        }
    }

    /**
     * Shows a FAN interstitial on the way out. When the ad is closed or the timer fires, the view
     * named by view_back is made visible through Utility.setVisibility_Visible and the activity
     * finishes after 2000 ms; offline or after an exception the delay is 2500 ms. On a FAN error
     * tManager.ShowExitAds takes over with the AdMob id.
     */
    public static void ShowExitAds(final Activity activity,
                                   String fan_ads_id,
                                   final String admob_ads_id, final String view_back) {
        try {
            if (Utility.isConnected(activity)) {

                // Unlike ShowAndNext, the field is not set to null here; the new dialog on the
                // next line replaces it.
                if (progressDialog != null) {
                    mDismissDialog(activity);
                }

                progressDialog = ProgressDialog.show(activity, "", "Loading");

                final CountDownTimer countDownTimer = new CountDownTimer(8000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        mDismissDialog(activity);
                        Utility.setVisibility_Visible(activity, view_back);
                        // The Handler is bound to the calling thread's looper; the 2000 ms delay
                        // gives the user time to see the view_back view before the activity
                        // closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        }, 2000);
                    }
                }.start();

                interstitialAd = new InterstitialAd(activity, fan_ads_id);
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // The loading dialog closes 200 ms after the ad is shown, not at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDismissDialog(activity);
                            }
                        }, 200);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Cancelling here keeps the timer from running the exit path a second time
                        // after the user has closed the ad.
                        countDownTimer.cancel();
                        Utility.setVisibility_Visible(activity, view_back);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        }, 2000);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e(Constants.TAG,
                                "Full Exit FAN ad failed to load: " + adError.getErrorMessage());
                        countDownTimer.cancel();
                        // The timer is cancelled first so it cannot finish the activity while
                        // tManager handles the exit; progressDialog stays open here.
                        tManager.ShowExitAds(activity, admob_ads_id, view_back);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d(Constants.TAG, "Full Exit FAN ad is loaded and ready to be displayed!");
                        // Once the ad loads, finishing waits for onInterstitialDismissed instead
                        // of the timer.
                        countDownTimer.cancel();
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Log.d(Constants.TAG, "Interstitial ad impression logged!");
                    }
                };

                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());
            } else {
                // No dialog was opened on this path, so only the view is shown before finishing.
                Utility.setVisibility_Visible(activity, view_back);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 2500);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Utility.setVisibility_Visible(activity, view_back);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 2500);
        }
    }

    /**
     * Creates a 50 dp FAN AdView, adds it to view_Banner and loads it; on a load error
     * tManager.showBanner takes over with the AdMob id and nameView. view_Banner must already be
     * set: if it is null, addView throws, the exception is printed and no banner loads.
     */
    public static void showBanner(final Activity activity,
                                  String fan_ads_id,
                                  final String admob_ads_id, final String nameView) {
        try {
            adView = new AdView(activity, fan_ads_id, AdSize.BANNER_HEIGHT_50);
            view_Banner.addView(adView);

            // On success nothing else is needed, because the AdView is already in the container.
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(Constants.TAG, "Banner FAN Error: " + adError.getErrorMessage());
                    tManager.showBanner(activity, admob_ads_id, nameView);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(Constants.TAG, "Banner FAN is loaded and ready to be displayed!");

                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            adView.loadAd(
                    adView.buildLoadAdConfig()
                            .withAdListener(adListener)
                            .build());

            adView.loadAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empties the previous banner container, finds the new one by name through Utility.getIdView
     * in the activity's view tree, then loads the banner into it.
     */
    public static void showBannerWithNameView(final Activity activity,
                                              String fan_ads_id,
                                              final String admob_ads_id, final String nameView) {
        try {
            if (view_Banner != null) {
                view_Banner.removeAllViews();
            }
            // If no view matches, findViewById returns null and the load in showBanner stops at
            // addView inside its own try block.
            view_Banner = activity.findViewById(Utility.getIdView(activity, nameView));
            showBanner(activity, fan_ads_id, admob_ads_id, nameView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as showBannerWithNameView, but searches only under content, such as a fragment's root
     * view; a null content returns before anything else runs.
     */
    public static void showBanner(View content,
                                  String fan_ads_id,
                                  final String admob_ads_id, final String nameView) {

        if (content == null) {
            return;
        }

        try {
            // If the view's context is not an Activity, this cast throws and the exception is
            // caught, so no banner is shown.
            Activity activity = (Activity) content.getContext();
            if (view_Banner != null) {
                view_Banner.removeAllViews();
            }
            view_Banner = content.findViewById(Utility.getIdView(activity, nameView));

            showBanner(activity, fan_ads_id, admob_ads_id, nameView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads a FAN-only banner into the given container with no fallback; a load error is only
     * logged. It does not read or change view_Banner, but it does replace adView.
     */
    public static void showBanner(Activity currentActivity, String ads_id,
                                  ViewGroup view) {
        try {
            // Emptying the container first makes the new banner replace any earlier one.
            if (view != null) {
                view.removeAllViews();
            }
            adView = new AdView(currentActivity, ads_id, AdSize.BANNER_HEIGHT_50);
            view.addView(adView);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d(Constants.TAG, "Banner FAN Error: " + adError.getErrorMessage());

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(Constants.TAG, "Banner ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            adView.loadAd(
                    adView.buildLoadAdConfig()
                            .withAdListener(adListener)
                            .build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests a FAN native ad; when it loads, inflateAd fills view_Native with it, and on an
     * error tManager.showNativeWithNameView takes over with the AdMob id and container name.
     * view_Native must already be set by one of the two overloads that call this.
     */
    public static void showNative(final Activity activity, String
            b_facebook_id,
                                  final String b_admob_id, final String namView) {
        try {
            // nativeAd is replaced before loading so that callbacks from earlier requests fail the
            // identity check in onAdLoaded.
            nativeAd = new NativeAd(activity, b_facebook_id);


            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
// Ignore an ad that is no longer the current one
                    Log.d(Constants.TAG, "Native FAN AdLoaded");

                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    inflateAd(activity, nativeAd);
                }

                @Override
                public void onError(Ad ad, AdError error) {
// Native ad failed to load
                    Log.e(Constants.TAG, "Native FAN error: " + error.getErrorMessage());

                    tManager.showNativeWithNameView(activity,
                            b_admob_id, namView);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empties the previous native container, finds the new one by name through Utility.getIdView
     * in the activity's view tree, then starts the load.
     */
    public static void showNativeWithNameView(final Activity activity, String
            b_facebook_id,
                                              final String b_admob_id,
                                              final String name_container_View) {
        try {
            if (view_Native != null) {
                view_Native.removeAllViews();
            }
            view_Native = activity.findViewById(Utility.getIdView(activity, name_container_View));
            showNative(activity, b_facebook_id, b_admob_id, name_container_View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as showNativeWithNameView, but searches only under content; if the content's context is
     * not an Activity, the cast throws and is caught before any ad is requested.
     */
    public static void showNative(View content, String
            b_facebook_id,
                                  final String b_admob_id,
                                  final String name_container_View) {


        try {
            if (view_Native != null) {
                view_Native.removeAllViews();
            }
            view_Native = content.findViewById(Utility.getIdView(content.getContext(),
                    name_container_View));
            Activity activity = (Activity) content.getContext();
            showNative(activity, b_facebook_id, b_admob_id, name_container_View);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds a loaded native ad to a freshly inflated native_fan_layout and makes it the only child
     * of view_Native. It fills the advertiser name, body, social context, call to action and
     * sponsored label, adds the AdOptionsView, and registers the title and call-to-action button
     * for clicks. If an expected view id is missing, the resulting exception is caught partway
     * through, and the layout may already be in the container.
     */
    public static void inflateAd(Activity activity, NativeAd nativeAd) {
        try {
// Unregister last ad
            nativeAd.unregisterView();

            LayoutInflater inflater = LayoutInflater.from(activity);
            // view_Native is passed only to supply layout params; with attachToRoot false, the
            // layout is added after the container has been emptied.
            lnAdView = (LinearLayout)
                    inflater.inflate(Utility.getIdLayout(activity, "native_fan_layout")
                            , view_Native, false);
            // If view_Native is null, the layout is still filled and registered but is not shown
            // anywhere.
            if (view_Native != null) {
                view_Native.removeAllViews();
                view_Native.addView(lnAdView);
            }

// Add the AdOptionsView
            LinearLayout adChoicesContainer = lnAdView.findViewById(Utility.getIdView(activity, "ad_choices_container"));
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, null);
            adChoicesContainer.removeAllViews();
            // Index 0 puts the AdOptionsView first in its container.
            adChoicesContainer.addView(adOptionsView, 0);

// Create native UI using the ad metadata.
            MediaView nativeAdIcon = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_icon"));
            TextView nativeAdTitle = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_title"));
            MediaView nativeAdMedia = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_media"));
            TextView nativeAdSocialContext = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_social_context"));
            TextView nativeAdBody = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_body"));
            TextView sponsoredLabel = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_sponsored_label"));
            Button nativeAdCallToAction = lnAdView.findViewById(Utility.getIdView(activity, "native_ad_call_to_action"));

// Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE keeps the button's space, so the layout does not shift when an ad has no
            // call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

// Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

// Register the Title and CTA button to listen for clicks.
            nativeAd.registerViewForInteraction(
                    lnAdView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds and shows a full-screen loading dialog: 99% of the display in each direction,
     * transparent window background, a light rounded panel, a centred 150 px ProgressBar and
     * "Loading..." text below it; back and outside touches do not close it. It returns early for a
     * null or finishing activity, and otherwise tears down any earlier mDialog so only one exists.
     */
    public static void showDialog(Activity activity) {

        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // mCurrentActivity is assigned only in initSDK, so this early return applies only to
            // that activity; a call from any other activity replaces a dialog that is already
            // showing.
            if (mDialog != null && mDialog.isShowing() && activity.equals(mCurrentActivity)) {
                return;
            }

            if (mDialog != null) {
                mDialog.cancel();
                mDialog.dismiss();
                mDialog = null;
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


            RelativeLayout rltContent = new RelativeLayout(activity);


            GradientDrawable gd = new GradientDrawable();
            int color = Color.parseColor("#EFF0F1");
            gd.setColor(color);
            gd.setCornerRadius(10);
            gd.setStroke(2, Color.WHITE);
            rltContent.setBackground(gd);

            mDialog.setContentView(rltContent);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(mDialog.getWindow().getAttributes());
            // Example: a 1080 x 2340 px display gives (int) 1069.2 = 1069 by (int) 2316.6 = 2316.
            lp.width = (int) (displayMetrics.widthPixels * 0.99);
            lp.height = (int) (displayMetrics.heightPixels * 0.99);

            mDialog.getWindow().setAttributes(lp);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.99), (int) (displayMetrics.heightPixels * 0.99));


            RelativeLayout.LayoutParams mLayoutRadio = new RelativeLayout.LayoutParams(150, 150);
            mLayoutRadio.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            ProgressBar progressBar = new ProgressBar(activity);
            // The id lets the text use the BELOW rule; View.generateViewId needs API 17, so
            // ViewCompat supplies ids on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                progressBar.setId(View.generateViewId());
            } else {
                progressBar.setId(ViewCompat.generateViewId());
            }
            progressBar.setLayoutParams(mLayoutRadio);
            rltContent.addView(progressBar);

            mLayoutRadio =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayoutRadio.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mLayoutRadio.addRule(RelativeLayout.BELOW, progressBar.getId());
            TextView txtDes = new TextView(activity);
            txtDes.setText("Loading...");
            txtDes.setTextColor(Color.BLACK);
            txtDes.setLayoutParams(mLayoutRadio);

            rltContent.addView(txtDes);


            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            // runOnUiThread runs the show at once on the main thread, or posts it there when
            // called from another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.show();
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing unless mDialog is showing; otherwise it cancels any earlier DismissTask and
     * starts a new one on the thread pool, whose onPostExecute closes the dialog. mDialog is not
     * set to null here; showDialog clears it on its next call.
     */
    public static void dismissDialog() {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    if (mDismissTask != null) {
                        if (!mDismissTask.isCancelled()) {
                            mDismissTask.cancel(true);
                        }
                        mDismissTask = null;
                    }

                    mDismissTask = new DismissTask();
                    mDismissTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts calls and runs ShowFullAds on the call where count reaches FIRST_SHOW and on each one
     * where it reaches NEXT_SHOW, then resets count to FIRST_SHOW. With example values FIRST_SHOW
     * 2 and NEXT_SHOW 5, ads show on calls 2, 5, 8, 11 and so on; the FIRST_SHOW branch does not
     * fire again after a reset, because count is incremented before the check.
     */
    public static void showFullAdsLate(Activity activity,
                                       String fan_ads_id,
                                       final String admob_ads_id) {
        try {
            count++;
            Log.d(Constants.TAG, "Count Show Ads: " + count);
            if (count == Constants.FIRST_SHOW) {
                ShowFullAds(activity, fan_ads_id, admob_ads_id);
            }
            if (count == Constants.NEXT_SHOW) {
                ShowFullAds(activity, fan_ads_id, admob_ads_id);
                count = Constants.FIRST_SHOW;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the counter on each call, then calls RateApp.rateApp every time with FIRST_SHOW - 2,
     * NEXT_SHOW - 2 and 0, whether or not an ad was shown.
     */
    public static void showOnResume(Activity activity, String fan_ads_id,
                                    final String admob_ads_id) {
        try {
            showFullAdsLate(activity, fan_ads_id, admob_ads_id);
            RateApp.rateApp(activity, Constants.FIRST_SHOW - 2, Constants.NEXT_SHOW - 2, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
