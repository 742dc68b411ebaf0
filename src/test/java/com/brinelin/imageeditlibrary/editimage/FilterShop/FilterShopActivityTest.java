/*
 * Robolectric tests of the filter shop screen: the list of filter groups, each row's action
 * button, downloading and unpacking a group, the space and network checks, applying a group, and
 * its ads. start registers a given free space for the data directory before building the activity.
 * action lays out the list so a row's view holder exists, then returns that row's action text
 * view. A group counts as downloaded when its name is stored as the int 1 in default preferences.
 * Tests point the download address at a local server through a system property, which clearSetting
 * removes after each test.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.R;
import com.sun.net.httpserver.HttpServer;
import com.syvinor.base.common.util.UrlUtils;
import com.syvinor.mix.ad.AdManager;
import com.syvinor.mix.ad.BaseAd;
import com.syvinor.mix.ad.RewardedAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.syvinor.server.FilterShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterShopActivityTest {
    /**
     * Adapter position of the "life" group's row, which the tests download and apply.
     */
    private static final int LIFE_ROW = 3;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearSetting() {
        // Without this a later test would inherit the address of a server that is already stopped.
        System.clearProperty(UrlUtils.ADDRESS_SETTING);
    }

    private FilterShopActivity start(long freeBytes) {
        // ShadowStatFs counts in 4096-byte blocks: 1L << 32 bytes gives 1048576 free blocks and
        // 1000000 bytes gives 244.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
        // windowFocusChanged(true) gives the window focus, as on a shown screen.
        return Robolectric.buildActivity(FilterShopActivity.class).setup().windowFocusChanged(true).get();
    }

    private TextView action(FilterShopActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.filter_group_lists);
        // Without a measure and layout pass the RecyclerView binds no rows and no view holder is
        // found; the 4000 px height lets the rows used here be bound.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.filter_group_action);
    }

    @Test
    public void listsTheShippedGroupsWithTheirZipAddresses() {
        // Marks life as downloaded, so its row must read Apply while the first row still reads
        // Download.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("life", 1).apply();
        FilterShopActivity activity = start(1L << 32);
        RecyclerView list = activity.findViewById(R.id.filter_group_lists);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Apply", action(activity, LIFE_ROW).getText().toString());
        assertEquals("Download", action(activity, 0).getText().toString());

        // The model is built again from the loader each time, so its URL follows the current
        // address setting: the default base plus the zip name, then the property replacing only
        // the base.
        FilterGroupItem first = new FilterShopModel(FilterShopDataLoader.loadFilterShopData(app)).filterItems.get(0);
        assertEquals("http://127.0.0.1:8080/filters/outside_r.zip", first.url);
        System.setProperty(UrlUtils.ADDRESS_SETTING, "http://127.0.0.1:9/f/");
        first = new FilterShopModel(FilterShopDataLoader.loadFilterShopData(app)).filterItems.get(0);
        assertEquals("http://127.0.0.1:9/f/outside_r.zip", first.url);
    }

    @Test
    public void downloadsAGroupAndUnpacksIt() throws Exception {
        File root = new File(app.getCacheDir(), "server");
        new File(root, "filters").mkdirs();
        // A zip with two 20000-byte zero-filled entries under root/filters, served by
        // FilterShopServer on a free port chosen by passing 0.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "filters/life.zip")))) {
            for (String name : new String[]{"life_01.png", "life_02.png"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[20000]);
            }
        }
        HttpServer server = FilterShopServer.start(root, 0);
        try {
            System.setProperty(UrlUtils.ADDRESS_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/filters/");
            FilterShopActivity activity = start(1L << 32);
            action(activity, LIFE_ROW).performClick();
            // The download dialog must already show right after the click.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Polls for up to ten seconds, idling the main looper every 20 ms so the download's
            // main-thread callbacks run, until the group is marked downloaded.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                    && PreferenceManager.getDefaultSharedPreferences(app).getInt("life", 0) != 1; ) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("life", 0));
            File group = new File(app.getFilesDir(), "filters/life");
            assertTrue(new File(group, "life_01.png").isFile());
            assertTrue(new File(group, "life_02.png").isFile());
            // After unpacking, the group folder holds the entries and the zip itself is gone.
            assertFalse(new File(group, "life.zip").exists());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The row must now read Apply, so the list is refreshed after the download.
            assertEquals("Apply", action(activity, LIFE_ROW).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void stopsWithoutSpaceOrNetwork() {
        // With about 1 MB free the click must show the storage toast and open no dialog.
        FilterShopActivity activity = start(1000000);
        action(activity, LIFE_ROW).performClick();
        assertEquals(app.getString(R.string.have_not_enough_storage), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        activity = start(1L << 32);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info means offline; besides the toast, the row's own text turns into
        // the no-network tip.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        action(activity, LIFE_ROW).performClick();
        assertEquals(app.getString(R.string.no_network_tip), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.no_network_tip), action(activity, LIFE_ROW).getText().toString());

    }

    @Test
    public void aLostConnectionClearsTheDownloadAndCloseCancelsIt() throws Exception {
        // A socket bound with a backlog of 1 that never answers, so the download connects and then
        // stays in progress.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(UrlUtils.ADDRESS_SETTING, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            FilterShopActivity activity = start(1L << 32);
            action(activity, LIFE_ROW).performClick();
            assertEquals("Downloading…", action(activity, LIFE_ROW).getText().toString());

            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(null);
            // The connectivity broadcast with no network must make the screen drop the download: a
            // toast, and the row back to Download.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
            assertEquals("Download", action(activity, LIFE_ROW).getText().toString());

            // The accept timeout keeps the test from hanging if the client never connected.
            silent.setSoTimeout(5000);
            Socket download = silent.accept();
            download.setSoTimeout(5000);
            // The dialog's close button must close it and cancel the connection; the read loop
            // below only ends at end of stream, so a connection left open fails the test with the
            // 5 s read timeout.
            ShadowDialog.getLatestDialog().findViewById(com.syvinor.base.common.R.id.close).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            while (download.getInputStream().read() != -1) {
                // the request, then the end of the cancelled connection
            }
        }
    }

    @Test
    public void appliesADownloadedFilterByResultOrByBroadcast() {
        // With life downloaded, clicking Apply must return result code 1 with apply_filter "life"
        // and finish.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("life", 1).apply();
        FilterShopActivity activity = start(1L << 32);
        action(activity, LIFE_ROW).performClick();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("life", shadowOf(activity).getResultIntent().getStringExtra("apply_filter"));
        assertTrue(activity.isFinishing());

        final boolean[] homepageFinished = {false};
        // The one-element array lets the anonymous receiver record that the finish-homepage
        // broadcast arrived.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                homepageFinished[0] = true;
            }
        }, new IntentFilter("mix_finish_homepage_activity"));
        // With mix_open_filter_store set, applying must send that broadcast, store the name in the
        // static appliedFilterName, clear the flag and finish.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mix_open_filter_store", true).apply();
        activity = start(1L << 32);
        action(activity, LIFE_ROW).performClick();
        // LocalBroadcastManager delivers on the main looper, so it is idled before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(homepageFinished[0]);
        assertEquals("life", FilterShopActivity.appliedFilterName);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mix_open_filter_store", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadedInterstitialAndRewardedAdsAreShownOnceEachUntilTheVideoCloses() {
        // Index 0 counts interstitial shows, index 1 rewarded shows.
        final int[] shown = {0, 0};
        AdManager ads = AdManager.getInstance(app);
        // The ads go straight into AdManager's map under the keys the screen reads: "chaye3" for
        // the interstitial and "reward" for the rewarded ad.
        ads.adMap.put("chaye3", new ArrayList<BaseAd>(Arrays.asList(new BaseAd("interstitial") {
            @Override
            public void show() {
                shown[0]++;
            }
        })));
        RewardedAd reward = new RewardedAd() {
            @Override
            public void show() {
                shown[1]++;
            }
        };
        ads.adMap.put("reward", new ArrayList<BaseAd>(Arrays.<BaseAd>asList(reward)));
        try {
            FilterShopActivity activity = start(1L << 32);
            // Opening the screen shows the interstitial once.
            assertEquals(1, shown[0]);
            // a second request while the unlock runs shows no second ad
            for (int i = 0; i < 2; i++) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_filter_rewarded_video_ad"));
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, shown[1]);
            assertTrue(FilterShopActivity.adUnlocked);
            // closing the video ends the unlock, so the next request shows the ad again
            reward.dismiss(1);
            assertFalse(FilterShopActivity.adUnlocked);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_filter_rewarded_video_ad"));
            ShadowLooper.idleMainLooper();
            assertEquals(2, shown[1]);
        } finally {
            // AdManager is a shared instance and adUnlocked is static, so both are reset even when
            // an assertion fails, or later tests would see them.
            ads.adMap.clear();
            FilterShopActivity.adUnlocked = false;
        }
    }
}
