/*
 * Shows a vertical list of downloadable filter groups, downloads a chosen group as a zip with a
 * progress dialog, and passes an applied filter back to the screen that opened the shop. onCreate
 * loads the shop data into a FilterShopModel, binds it to a FilterShopAdapter and connects
 * filterListener for select and apply events. A single receiver, networkReceiver, handles lost
 * connectivity, requests to show a rewarded ad and requests to close the screen. It is registered
 * in onCreate and unregistered in onDestroy. Interstitials, the upgrade banner and analytics are
 * gated on the package name and on the "is_remove_ad" and "is_prime_month" preferences.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterShopData;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.shop.FilterShopAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.syvinor.base.common.UI.MarqueeTextView;
import com.syvinor.base.common.UI.seekbar.NumberProgressBar;
import com.syvinor.base.common.net.DownloadManager;
import com.syvinor.base.common.net.NetworkUtils;
import com.syvinor.base.common.toast.ToastHelper;
import com.syvinor.base.common.util.AdUtils;
import com.syvinor.base.common.util.AppPackageUtils;
import com.syvinor.base.common.util.StorageUtils;
import com.syvinor.mix.ad.AdManager;
import com.syvinor.mix.ad.BaseAd;
import com.syvinor.mix.ad.RewardedAd;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is also the back button's click listener, so onClick only has to compare the view
 * against backButton.
 */
public class FilterShopActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView backButton;

    private RecyclerView filterGroupList;

    private LinearLayoutManager layoutManager;

    private FilterShopAdapter filterAdapter;

    private ToastHelper loadingToast;
    /**
     * Used only for the one-in-N interstitial draw: with a preference value of N, nextInt(N) == 0
     * happens with probability 1/N.
     */
    private Random random = new Random();

    /**
     * Static, so every instance shares it and it outlives this screen. It is set when a rewarded
     * ad is shown and cleared on dismissal, back press and onDestroy, so a new shop starts locked.
     */
    public static boolean adUnlocked = false;
    public static String pendingFilterName = null;
    /**
     * Set just before finishing on the editor and "mix" apply paths. Those paths send a broadcast
     * rather than a result Intent, so this static field carries the chosen filter name.
     */
    public static String appliedFilterName = null;
    /**
     * Only looked up for the primary and secondary packages and otherwise stays null. Every use
     * sits behind that same package check.
     */
    FrameLayout primeBannerLayout;
    private ImageView primeBannerClose;

    /**
     * Keeps the rewarded ad last shown from this screen so onDestroy can destroy it.
     */
    private BaseAd rewardedAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_shop);

        // The interstitial is offered only to these three packages, only when the random draw hits
        // and only when neither ad removal nor the subscription is set. If the placement's ad is
        // not loaded yet, a load is requested instead, so a later visit can show it.
        if(AppPackageUtils.isPrimaryApp(getPackageName()) || AppPackageUtils.isTertiaryApp(getPackageName()) || AppPackageUtils.isSecondaryApp(getPackageName())) {
            // Stored as a string and parsed by Integer.valueOf. For example, "4" shows the ad on
            // about one opening in four, and the default "1" always passes because nextInt(1) is
            // always 0.
            String fbShowIntervalTimes = PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1");
            if(random.nextInt(Integer.valueOf(fbShowIntervalTimes)) == 0 && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                if(AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye3")) {
                    AdUtils.showInterstitial(this, "chaye3", "filtershop");
                }else{
                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye3");
                }
            }
        }

        backButton = (ImageView) findViewById(R.id.back_btn);

        backButton.setOnClickListener(this);

        // The shop data is parsed once per creation. The model flattens it into one
        // FilterGroupItem per downloadable group.
        JsonFilterShopData filterShopData = FilterShopDataLoader.loadFilterShopData(getApplicationContext());
        FilterShopModel filterShopModel = new FilterShopModel(filterShopData);

        filterGroupList = (RecyclerView) findViewById(R.id.filter_group_lists);
        filterAdapter = new FilterShopAdapter(this, filterShopModel);
        // The listener is set before the adapter is attached, so rows bound on the first layout
        // already report to this activity.
        filterAdapter.filterShopListener = filterListener;

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        filterGroupList.setLayoutManager(layoutManager);
        filterGroupList.setAdapter(filterAdapter);

        filterGroupList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up (negative dy) shows the upgrade banner unless ads are removed or
                // the user subscribed. Scrolling down, or a zero delta, hides it. The package
                // check matches the one that assigns primeBannerLayout, so it is non-null here.
                if(dy < 0){
                    if(AppPackageUtils.isPrimaryApp(getPackageName()) || AppPackageUtils.isSecondaryApp(getPackageName())) {
                        if ( !PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).getBoolean("is_prime_month", false)) {
                            FilterShopActivity.this.primeBannerLayout.setVisibility(View.VISIBLE);
                        }else{
                            FilterShopActivity.this.primeBannerLayout.setVisibility(View.GONE);
                        }
                    }
                }else{
                    if(AppPackageUtils.isPrimaryApp(getPackageName()) || AppPackageUtils.isSecondaryApp(getPackageName())) {
                        if(FilterShopActivity.this.primeBannerLayout != null) {
                            FilterShopActivity.this.primeBannerLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // The banner views are found after the scroll listener is added. onScrolled only runs once
        // the list scrolls, which is after this block.
        if(AppPackageUtils.isPrimaryApp(getPackageName()) || AppPackageUtils.isSecondaryApp(getPackageName())) {
            primeBannerLayout = (FrameLayout) findViewById(R.id.prime_banner_layout);
            primeBannerClose = (ImageView) findViewById(R.id.prime_banner_close);

            primeBannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(FilterShopActivity.this, "filtershop_prime_click_16");
                }
            });
            primeBannerClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(FilterShopActivity.this, "filtershop_prime_close_16");
                    // Closing the banner records that it was dismissed and when, then leaves the
                    // shop. onDestroy later resets "main_filter_more" to false, but the timestamp
                    // stays.
                    PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putBoolean("main_filter_more", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putLong("main_filter_more_time", System.currentTimeMillis()).apply();

                    FilterShopActivity.this.finish();
                }
            });

            // Users without ads get no banner from the start, not only after their first upward
            // scroll.
            if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)){
                primeBannerLayout.setVisibility(View.GONE);
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("show_filter_rewarded_video_ad");
        intentFilter.addAction("finish_filtershop_activity");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The shop's own actions come through the local broadcast manager; the connectivity
        // change is a system broadcast, so it is registered with the context too. onDestroy
        // unregisters both.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, intentFilter);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * One receiver serves three actions. Each action is tested separately, and an intent carries
     * one action, so only one branch runs per delivery.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the connection drops, the adapter's in-progress downloads are reset and a
            // reused toast is shown. When it returns, only the adapter flag is set, without
            // rebinding rows.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 如果没连接上，即当前无网络
                if (NetworkUtils.isNetworkDisconnected(getApplicationContext())){
                    if(filterAdapter != null)
                        filterAdapter.resetDownloadState();
                    // Toast failures are swallowed so a broadcast arriving while the activity
                    // winds down cannot crash it.
                    try {
                        if (loadingToast == null) {
                            loadingToast = ToastHelper.makeText(FilterShopActivity.this, FilterShopActivity.this.getResources().getString(R.string.network_unavailable));
                        } else {
                            loadingToast.setText(R.string.network_unavailable);
                        }
                        loadingToast.show();
                    }catch (Exception e){

                    }
                }else{
                    if(filterAdapter != null)
                        filterAdapter.networkAvailable = true;
                }
            }
            if (intent.getAction().equals("show_filter_rewarded_video_ad")){
                // Ignored while an unlock is already under way, so repeated requests do not show a
                // second ad.
                if(!adUnlocked){
                    boolean hasShown = true;
                    AdManager adManager = AdManager.getInstance(getApplicationContext());
                    RewardAdCallback rewardAdCallback = new RewardAdCallback();
                    BaseAd rewardAd = null;
                    // first ad of type "reward" among all placements
                    search:
                    for (ArrayList<BaseAd> ads : adManager.adMap.values()) {
                        if (ads == null || ads.size() <= 0) {
                            continue;
                        }
                        for (BaseAd ad : ads) {
                            if (TextUtils.equals("reward", ad.getAdType()) && ad instanceof RewardedAd) {
                                // The ad is bound to this activity before show() so it is
                                // presented from this screen, and its close reaches
                                // RewardAdCallback.
                                ad.setActivity(FilterShopActivity.this);
                                ((RewardedAd) ad).setRewardAdListener(rewardAdCallback);
                                rewardAd = ad;
                                break search;
                            }
                        }
                    }
                    // Null when no placement holds a "reward" RewardedAd. In that case nothing is
                    // shown, no event is logged and adUnlocked stays false.
                    rewardedAd = rewardAd;
                    if(rewardedAd != null) {
                        rewardedAd.show();
                        if(!hasShown) {
                            adUnlocked = false;
                            MobclickAgent.onEvent(FilterShopActivity.this, "ad_unlock_filter_start");
                            if(filterAdapter != null)
                                filterAdapter.resetAdUnlockState();
                        }else{
                            // Because hasShown is set to true above, this branch runs after
                            // show(): it hides the adapter's unlock button and starts its loading
                            // indicator. RewardAdCallback.onRewardAdDismissed later resets that
                            // state.
                            adUnlocked = true;
                            if(filterAdapter != null) {
                                if (filterAdapter.adUnlockButton != null) {
                                    filterAdapter.adUnlockButton.setVisibility(View.GONE);
                                }
                                if (filterAdapter.adLoadingLayout != null) {
                                    filterAdapter.adLoadingLayout.setVisibility(View.VISIBLE);
                                }
                                if (filterAdapter.adLoadingView != null) {
                                    filterAdapter.adLoadingView.start();
                                }
                            }
                        }

                        // Logged once per shown ad, whichever branch ran.
                        MobclickAgent.onEvent(FilterShopActivity.this, "ad_unlock_filter");
                    }
                }
            }

            // Lets other screens close the shop through a local broadcast.
            if (intent.getAction().equals("finish_filtershop_activity")){
                FilterShopActivity.this.finish();
            }
        }
    };

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Both registrations from onCreate are undone. Unregistering only one would leave the
        // receiver attached to that manager or context.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        unregisterReceiver(networkReceiver);

        adUnlocked = false;
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }

        // Clears the banner-dismissed flag that the banner's close button sets.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("main_filter_more", false).apply();

    }

    @Override
    public void onClick(View v) {
        if(v == backButton){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already starts finishing. The interstitial rule from onCreate is
        // then applied, but here only for the primary package.
        super.onBackPressed();

        if(AppPackageUtils.isPrimaryApp(getPackageName())) {
            String fbShowIntervalTimes = PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1");
            if(random.nextInt(Integer.valueOf(fbShowIntervalTimes)) == 0 && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                if(AdManager.getInstance(getApplicationContext()).isAdLoaded("chaye3")) {
                    AdUtils.showInterstitial(this, "chaye3", "filtershop");
                }else{
                    AdManager.getInstance(getApplicationContext()).loadAd(this, "chaye3");
                }
            }
        }

        adUnlocked = false;
        finish();
        // A zero enter animation and a custom exit animation replace the default transition.
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Page start here pairs with page end in onPause, so time on this screen is measured per
        // visit.
        MobclickAgent.onPageStart("FilterShopActivity");
        MobclickAgent.onResume(this);

        // All rows are rebound on every return, so download and unlock state reflect changes made
        // while the screen was hidden.
        if(filterAdapter != null)
            filterAdapter.notifyDataSetChanged();

        if(AppPackageUtils.isPrimaryApp(getPackageName()) || AppPackageUtils.isSecondaryApp(getPackageName())) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
                if(primeBannerLayout != null) {
                    primeBannerLayout.setVisibility(View.GONE);
                }
            }
        }

        // For users still seeing ads, this measures how long they were away after tapping a rate
        // button. The elapsed time is in whole seconds, and anything over 300 is reported as the
        // single bucket "301".
        if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prime_is_click_btn_to_rate", false)) {
                long value = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this).getLong("prime_click_btn_to_rate_time", 0)) / 1000;
                if (value > 300) {
                    MobclickAgent.onEvent(this, "new_rating_free_prime_click_rate_sec_p", "301");
                } else {
                    MobclickAgent.onEvent(this, "new_rating_free_prime_click_rate_sec_p", String.valueOf(value));
                }
                // For example, returning after 45 s logs "45" and clears the rate-dialog flag,
                // because 45 > 10. Returning after 7 s sets the flag to true.
                if (value > 10) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prime_is_need_to_show_rate_dialog", false).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prime_is_need_to_show_rate_dialog", true).apply();
                }

                // The click flag is consumed, so the measurement runs once per click.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prime_is_click_btn_to_rate", false).apply();
            }
        }

    }

    @Override
    public void onPause(){
        super.onPause();

        MobclickAgent.onPageEnd("FilterShopActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Only dismissal and startRewardVideo do any work. The other callbacks are intentionally
     * empty.
     */
    final class RewardAdCallback implements RewardedAd.RewardAdListener {

        public void onAdFailed() {
        }

        public void onAdClicked() {
        }

        /**
         * Dismissal ends the unlock attempt. The adapter's unlock UI is reset and the static flag
         * is cleared, so the next show request is accepted.
         */
        public void onRewardAdDismissed(int count) {
            if(filterAdapter != null)
                filterAdapter.resetAdUnlockState();
            adUnlocked = false;
        }

        public void onAdRewarded() {
        }

        public void onAdClosed() {
        }

        /**
         * Clears the flag and requests a load for the "jl_video" placement with this activity.
         */
        public void startRewardVideo() {
            adUnlocked = false;
            AdManager.getInstance(getApplicationContext()).loadAd(FilterShopActivity.this, "jl_video");
        }

        public void onAdLoaded() {
        }
    }

    /**
     * A new instance is passed to each download's FileCallback and close-button listener.
     */
    final class DownloadCallback implements DownloadManager.DownloadListener{

        @Override
        public void onDownloadFinished(final String filterGroupName, final String filterGroupLocalDirectory) {
            // Posted to the UI thread because the toast and adapter updates must run there.
            FilterShopActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loadingToast == null) {
                            loadingToast = ToastHelper.makeText(FilterShopActivity.this, filterGroupName + " finished ！");
                        } else {
                            loadingToast.setText(filterGroupName + " finished !");
                        }
                        loadingToast.show();
                    } catch (Exception e) {

                    }
                    if(filterAdapter != null)
                        filterAdapter.markDownloaded(filterGroupLocalDirectory);
                    // Records the group as downloaded in default preferences, keyed by its local
                    // directory name with the value 1.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt(filterGroupLocalDirectory, 1).apply();
                }
            });
        }

        @Override
        public void onDownloadUpdated() {
            if(filterAdapter != null)
                filterAdapter.resetDownloadState();
        }
    }

    /**
     * Connects the adapter's row actions to downloading a group and to applying a filter.
     */
    private FilterShopAdapter.FilterShopListener filterListener = new FilterShopAdapter.FilterShopListener() {
        @Override
        public void onFilterItemSelected(FilterGroupItem filterItem) {
            String filterGroupSize = filterItem.size;
            boolean haveEnoughStroage = false;

            // Storage is checked before the network, so on a full, offline device the storage
            // toast wins.
            long availableBytes = StorageUtils.getAvailableSize(Environment.getDataDirectory());

            // The size is a string such as "3.5M". Splitting on "M" leaves "3.5", which becomes
            // 3.5 * 1024 * 1024 = 3670016 bytes and is compared with free space on the data
            // partition. A size with no leading number makes parseFloat throw.
            String[] temp = filterGroupSize.split("M");
            float groupSizeMb = Float.parseFloat(temp[0]);
            if(availableBytes < groupSizeMb * 1024 * 1024){
                haveEnoughStroage = false;
                // Toasts only while the window has focus, so a dialog covering the shop suppresses
                // them.
                if (FilterShopActivity.this.hasWindowFocus()) {
                    ToastHelper.makeText(FilterShopActivity.this , FilterShopActivity.this.getResources().getString(R.string.have_not_enough_storage)).show();
                }
            }else{
                haveEnoughStroage = true;
            }
            if(!haveEnoughStroage) {
                return;
            }

            // When offline, the adapter is marked unavailable and rebound, and the item is never
            // marked as downloading.
            if (NetworkUtils.isNetworkDisconnected(FilterShopActivity.this.getApplicationContext())){
                if(filterAdapter != null) {
                    filterAdapter.networkAvailable = false;
                    filterAdapter.notifyDataSetChanged();
                }
                if(FilterShopActivity.this.hasWindowFocus()){
                    ToastHelper.makeText(FilterShopActivity.this,R.string.no_network_tip).show();
                }
                return;
            }
            // The item is marked as downloading only after both checks pass.
            filterItem.isDownloading = true;
            String filterGroupClass = filterItem.filterGroupClass;
            String filterGroupName = filterItem.filterGroupName;
            String filterGroupLocalDirectory = filterItem.filterGroupLocalDirectory;
            String filterGroupUrl = filterItem.url;

            // A group that yields no URLs throws here, and nothing in this listener catches it.
            ArrayList<String> filterGroupUrls = FilterShop.getFilterGroupUrls(filterItem);
            if(filterGroupUrls == null || filterGroupUrls.size() == 0){
                throw new RuntimeException("filterGroupUrl = null || filterGroupUrl.size() == 0  !!!");
            }

            // The target folder is under the app's internal files directory and is created if it
            // is missing.
            String sdcardPath = FilterShop.getFilterGroupPath(getFilesDir().getAbsolutePath(), filterGroupLocalDirectory);
            File sdcardFile = new File(sdcardPath);
            if(!sdcardFile.exists()){
                sdcardFile.mkdirs();
            }

            DownloadManager downloadManager = DownloadManager.getInstance(getApplicationContext());
            DownloadCallback downloadCallback = new DownloadCallback();

            // The zip is named after the local directory, matching the URL FilterShopModel builds:
            // "life" becomes "life.zip".
            String fileName = filterGroupLocalDirectory + ".zip";
            String versionTitle = filterGroupClass + " - " + filterGroupName;
            final View dialogView = View.inflate(FilterShopActivity.this, com.syvinor.base.common.R.layout.dialog_base_download, null);
            ImageView logoView = (ImageView) dialogView.findViewById(com.syvinor.base.common.R.id.logo);
            ImageView closeView  = (ImageView) dialogView.findViewById(com.syvinor.base.common.R.id.close);
            MarqueeTextView contentText = (MarqueeTextView) dialogView.findViewById(com.syvinor.base.common.R.id.content);
            NumberProgressBar progressBar = (NumberProgressBar) dialogView.findViewById(com.syvinor.base.common.R.id.number_bar);
            // The logo is chosen by exact directory name. Any other name keeps the layout's
            // default image.
            if(filterGroupLocalDirectory.equals("outside_r")){
                logoView.setImageResource(com.syvinor.base.common.R.drawable.ic_filter_tab_outside_r);
            }else if(filterGroupLocalDirectory.equals("blackwhite")){
                logoView.setImageResource(com.syvinor.base.common.R.drawable.ic_filter_tab_blackwhite);
            }else if(filterGroupLocalDirectory.equals("life")){
                logoView.setImageResource(com.syvinor.base.common.R.drawable.ic_filter_tab_life);
            }else if(filterGroupLocalDirectory.equals("portrait_b")){
                logoView.setImageResource(com.syvinor.base.common.R.drawable.ic_filter_tab_portrait_b);
            }else if(filterGroupLocalDirectory.equals("portrait_m")){
                logoView.setImageResource(com.syvinor.base.common.R.drawable.ic_filter_tab_portrait_m);
            }else if(filterGroupLocalDirectory.equals("seaside_a")) {
                logoView.setImageResource(com.syvinor.base.common.R.drawable.ic_filter_tab_seaside_a);
            }else if(filterGroupLocalDirectory.equals("foodie_a")){
                logoView.setImageResource(com.syvinor.base.common.R.drawable.ic_filter_tab_foodie_a);
            }else if(filterGroupLocalDirectory.equals("stilllife_c")){
                logoView.setImageResource(com.syvinor.base.common.R.drawable.ic_filter_tab_stilllife_c);
            }else if(filterGroupLocalDirectory.equals("architecture_m")){
                logoView.setImageResource(com.syvinor.base.common.R.drawable.ic_filter_tab_architecture_m);
            }else if(filterGroupLocalDirectory.equals("outside_v")){
                logoView.setImageResource(com.syvinor.base.common.R.drawable.ic_filter_tab_outside_v);
            }else if(filterGroupLocalDirectory.equals("season")){
                logoView.setImageResource(com.syvinor.base.common.R.drawable.ic_filter_tab_season);
            }

            final Dialog mDialog = new Dialog(FilterShopActivity.this);
            mDialog.setContentView(dialogView);
            mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Looks up the platform title divider by name and makes it transparent if this dialog
            // has one.
            int dividerID = FilterShopActivity.this.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = mDialog.findViewById(dividerID);
            if(divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }

            // The request is tagged with the local directory name, the same key given to the
            // close-button listener.
            GetRequest request = OkGo.get(filterGroupUrl);
            request.tag(filterGroupLocalDirectory);
            // FileCallback gets the dialog, the marquee text and the progress bar so it can report
            // progress. The argument order must match DownloadManager's constructor.
            request.execute(new DownloadManager.FileCallback(downloadManager, sdcardPath, fileName, sdcardPath, downloadCallback, versionTitle, filterGroupLocalDirectory, mDialog, contentText, progressBar));

            closeView.setOnClickListener(new DownloadManager.closeViewClickListener(downloadManager, filterGroupLocalDirectory, downloadCallback, mDialog));

            // Window attributes are applied after show(): a 330 dp width, vertical centering, and
            // no dismissal by back press or outside touch. Any exception is swallowed.
            try {
                mDialog.show();
                WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
                params.width = Math.round(com.blankj.utilcode.util.SizeUtils.dp2px(330.0F));
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER_VERTICAL;
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.getWindow().setAttributes(params);
            }catch (Exception e){

            }

        }
        // The caller's exit path is chosen from preference flags, checked in order: the "mix" flag
        // first, then the editor flag, otherwise a result Intent. Each flag is reset to false when
        // used, so the next entry falls through to the result path unless it sets a flag again.
        @Override
        public void onFilterApplied(String filterName) {
            if(PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).getBoolean("mix_open_filter_store", false)){
                LocalBroadcastManager.getInstance(FilterShopActivity.this).sendBroadcast(new Intent("mix_finish_homepage_activity"));
                appliedFilterName = filterName;
                PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putBoolean("mix_open_filter_store", false).apply();
                FilterShopActivity.this.finish();
            }else if(PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).getBoolean("editor_to_filter_store", false)){
                LocalBroadcastManager.getInstance(FilterShopActivity.this).sendBroadcast(new Intent("filter_apply"));
                appliedFilterName = filterName;
                PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit().putBoolean("editor_to_filter_store", false).apply();
                FilterShopActivity.this.finish();
            }else {
                // The filter name is returned as the "apply_filter" extra with result code 1.
                Intent data = new Intent();
                // 把返回数据存入Intent
                data.putExtra("apply_filter", filterName);
                // 设置返回数据
                FilterShopActivity.this.setResult(1, data);
                FilterShopActivity.this.finish();
            }
        }
    };



}
