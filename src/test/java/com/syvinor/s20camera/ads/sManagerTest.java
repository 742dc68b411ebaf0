/*
 * Robolectric tests of sManager, which shows interstitial, banner and native ads from two
 * networks, the Audience Network first and AdMob second, behind a loading dialog, and then starts
 * the next screen. setUp runs AsyncTasks inline and makes both networks answer no fill at once.
 * Each test sets AdSettings.testAnswer, testDelayMillis or MobileAds.testAnswer to choose fill, no
 * fill, no answer or a late answer. idle advances the main looper's clock, so delays and timeouts
 * are driven by time rather than waited for. started drains the queue of started activities, so
 * each call lists only the starts since the last one.
 */
package com.syvinor.s20camera.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class sManagerTest {
    /**
     * A class name for the next screen; the tests only check the started intent's component.
     */
    private static final String NEXT = "com.example.NextActivity";
    /**
     * Resource name of android.R.id.custom, the id box gives its frame layout.
     */
    private static final String BOX = "android:id/custom";

    private Activity activity;

    @Before
    public void setUp() {
        // AsyncTasks run on the calling thread, so loads started by a call finish within it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AdSettings.testAnswer = AdSettings.NO_FILL;
        AdSettings.testDelayMillis = 0;
        MobileAds.testAnswer = MobileAds.NO_FILL;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<String> started() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // An intent without a component, such as a market link, is listed by its data string.
            names.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString());
        }
        return names;
    }

    private boolean loading() {
        // progressDialog is sManager's static loading dialog; null or hidden means no load is in
        // progress.
        return sManager.progressDialog != null && sManager.progressDialog.isShowing();
    }

    private FrameLayout box() {
        FrameLayout box = new FrameLayout(activity);
        box.setId(android.R.id.custom);
        // The box becomes the content view so sManager can find it by id through the activity.
        activity.setContentView(box);
        return box;
    }

    @Test
    public void initSdkInitialisesAndKeepsActivityForLoadingDialog() {
        sManager.initSDK(activity);
        assertTrue(AudienceNetworkAds.isInitialized(activity));
        // Two calls must show one dialog, the second reusing the one already showing.
        sManager.showDialog(activity);
        sManager.showDialog(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showAndNextWithoutNetworkGoesOnAndFinishes() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The last argument 1 asks to finish the current activity after going on; offline, both
        // happen at once with no load.
        sManager.ShowAndNext(activity, "fan", "admob", NEXT, 1);
        assertEquals(List.of(NEXT), started());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showAndNextFallsBackToAdMobAndGoesOnOnceWhenBothFail() {
        // Takes an Intent as well as a class name; with no fill from both networks the next screen
        // starts once, the dialog closes, and with 0 the activity stays.
        sManager.ShowAndNext(activity, "fan", "admob", new Intent().setClassName(activity, NEXT), 0);
        assertTrue(loading());
        idle(0);
        assertEquals(List.of(NEXT), started());
        assertFalse(loading());
        assertFalse(activity.isFinishing());
        // Ten more seconds must bring no second start from the timeout.
        idle(10);
        assertEquals(List.of(), started());
    }

    @Test
    public void showAndNextShowsFilledAdAndGoesOnOnceAfterItCloses() {
        // With a fill the loading dialog closes and the ad shows; the next screen waits for the
        // ad's close.
        AdSettings.testAnswer = AdSettings.FILL;
        sManager.ShowAndNext(activity, "fan", "admob", NEXT, 0);
        idle(0);
        assertFalse(loading());
        assertEquals(List.of(), started());
        com.facebook.ads.InterstitialAd.closeShown();
        idle(10);
        assertEquals(List.of(NEXT), started());
    }

    @Test
    public void showAndNextGoesOnOnceAfterEightSecondsWithoutAnswer() {
        // With no answer the 8-second timeout goes on: nothing by 7 s, the start and finish by 9
        // s, and nothing more in the ten seconds after.
        AdSettings.testAnswer = AdSettings.NO_ANSWER;
        sManager.ShowAndNext(activity, "fan", "admob", NEXT, 1);
        idle(7);
        assertEquals(List.of(), started());
        assertTrue(loading());
        idle(2);
        assertEquals(List.of(NEXT), started());
        assertTrue(activity.isFinishing());
        assertFalse(loading());
        idle(10);
        assertEquals(List.of(), started());
    }

    @Test
    public void showAndNextLeavesAnAdThatLoadsAfterTheEightSecondsUnshown() {
        AdSettings.testAnswer = AdSettings.FILL;
        // The ad answers after 9 s, past the timeout, so both calls go on once each at 8 s.
        AdSettings.testDelayMillis = 9000;
        sManager.ShowAndNext(activity, "fan", "admob", NEXT, 0);
        sManager.ShowAndNext(activity, "fan", "admob", new Intent().setClassName(activity, NEXT), 0);
        idle(8);
        assertEquals(List.of(NEXT, NEXT), started());
        idle(2);
        // a late ad shown here would go on a second time when closed
        assertNull(ReflectionHelpers.getStaticField(com.facebook.ads.InterstitialAd.class, "shown"));
    }

    @Test
    public void showOnResumeShowsAdsAndRateDialogOnTheirCounts() {
        ReflectionHelpers.setStaticField(sManager.class, "count", 0); // other tests in this JVM may have counted
        StringBuilder shown = new StringBuilder();
        // Eight calls; each records the dialogs shown during it as rate or ad, with + when still
        // showing and - when closed.
        for (int call = 1; call <= 8; call++) {
            int before = ShadowDialog.getShownDialogs().size();
            sManager.showOnResume(activity, "fan", "admob");
            idle(0);
            shown.append(call).append(':');
            for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
                shown.append(d instanceof AlertDialog ? "rate" : "ad").append(d.isShowing() ? "+" : "-");
            }
            shown.append(' ');
        }
        // The ad's loading dialog closes when both networks answer no fill.
        assertEquals("1:rate+ 2:ad- 3: 4:rate+ 5:ad- 6: 7: 8:ad- ", shown.toString());
        // Index 2 is call 4's rate dialog: call 1's rate dialog is 0 and call 2's ad dialog is 1.
        // Its positive button must open the store page by its market link.
        AlertDialog rate = (AlertDialog) ShadowDialog.getShownDialogs().get(2);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(List.of("market://details?id=" + activity.getPackageName()), started());
    }

    @Test
    public void exitAdsShowViewAndFinishAfterAdMobAdCloses() {
        // The box stands for the screen content the exit ad hides: GONE while the ad shows,
        // VISIBLE once the AdMob ad closes, then the activity finishes between one and two seconds
        // after the close.
        View back = box();
        back.setVisibility(View.GONE);
        MobileAds.testAnswer = MobileAds.FILL;
        sManager.ShowExitAds(activity, "fan", "admob", BOX);
        idle(0);
        assertFalse(loading());
        assertEquals(View.GONE, back.getVisibility());
        com.google.android.gms.ads.InterstitialAd.closeShown();
        assertEquals(View.VISIBLE, back.getVisibility());
        idle(1);
        assertFalse(activity.isFinishing());
        idle(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannersAndNativesFillTheirContainerOrFallBackToAdMob() {
        // No fill from the first network by default, so the banner is AdMob's AdView; then a
        // filled native ad takes the box and shows its title, then showBanner with the first
        // network alone puts its AdView there. One child after each step means each load replaces
        // the container's content.
        FrameLayout box = box();
        sManager.showBannerWithNameView(activity, "fan", "admob", BOX);
        idle(0);
        assertEquals(1, box.getChildCount());
        assertTrue(box.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        AdSettings.testAnswer = AdSettings.FILL;
        sManager.showNative(box, "fan", "admob", BOX);
        idle(0);
        assertEquals(1, box.getChildCount());
        TextView title = box.findViewById(R.id.native_ad_title);
        assertEquals("Test advertiser", title.getText().toString());

        sManager.showBanner(activity, "fan", box);
        idle(0);
        assertEquals(1, box.getChildCount());
        assertTrue(box.getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}
