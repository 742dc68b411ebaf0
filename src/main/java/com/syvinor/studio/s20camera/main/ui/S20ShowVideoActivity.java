/*
 * Shows a just-recorded video in a looping preview and lets the user keep it, share it, or turn it
 * into a GIF before leaving. onCreate reads the video path and duration from the launching intent,
 * sizes the preview from a decoded frame, wires every control, and starts a background scan of
 * installed apps. That scan sets the per-target flags that the share buttons check. Playback uses
 * a SimpleExoPlayer that onResume and onRestart rebuild after a 200 ms delay and onPause releases;
 * its state callbacks loop the video and allow one rebuild per error. The saved and gifConverting
 * flags gate leaving: an unsaved video is deleted from the media store and disk on exit, and exit,
 * share and save are refused while a conversion runs.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.syvinor.base.common.InstalledApp;
import com.syvinor.base.common.device.InstalledAppScanner;
import com.syvinor.base.common.toast.ToastHelper;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.gif.GifEncoder;
import com.syvinor.studio.s20camera.main.gif.GifFrameSequence;
import com.syvinor.studio.s20camera.main.loading.RotateLoading;
import com.syvinor.studio.s20camera.main.util.MediaScanUtil;
import com.syvinor.studio.s20camera.main.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class S20ShowVideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {

    private LinearLayout rootView;
    private FrameLayout containerLayout, saveLayout, shareLayout, gifLayout;
    ImageView saveButton;
    private ImageView gifButton;
    LinearLayout snackbar;
    private LinearLayout instagramButton, twitterButton, whatsappButton, facebookButton, linkedinButton, moreButton, downloadButton;
    /**
     * The five installed flags are written by the scan thread started in onCreate and read by the
     * share listeners on the UI thread. Each stays false until the scan finds a package name
     * containing that target's id. saved turns true on the first save tap and decides whether
     * leaving deletes the video or only finishes.
     */
    boolean facebookInstalled, instagramInstalled, twitterInstalled, whatsappInstalled, linkedinInstalled, saved;
    /**
     * Filesystem path from the launching intent. It feeds the player URI, both frame retrievers,
     * every share intent, the GIF file name and the delete step.
     */
    String videoPath;
    private SurfaceView surfaceView;
    private FrameLayout videoFrame;
    private SimpleExoPlayer player;
    private RotateLoading progressBar, gifProgressBar;
    private LinearLayout decorToolLayout;
    /**
     * Where the GIF encoder writes: the video's file name with "mp4" swapped for "gif", inside the
     * DCIM folder chosen in onCreate.
     */
    private String gifPath;
    /**
     * convertToGif reads videoDuration as whole seconds and uses it as the GIF's end time.
     * videoWidth and videoHeight come from the frame decoded in onCreate and stay 0 if no frame
     * could be read.
     */
    private int videoDuration, videoWidth, videoHeight;
    private Uri videoUri;
    /**
     * Shown only while deleteVideoAndExit works in the background. Back can cancel it, but a touch
     * outside it cannot.
     */
    private ProgressDialog exitDialog;
    /**
     * Kept so onDestroy can cancel a running conversion. gifConverting is true from the GIF tap
     * until GifConvertTask.onPostExecute; while it is set, leaving, sharing and saving only show a
     * tip.
     */
    GifConvertTask gifTask;
    boolean gifConverting;
    /**
     * Set when a player error rebuilds the player, cleared once a player is ready, so a video that
     * cannot play is rebuilt once, not every 200 ms.
     */
    private boolean rebuiltAfterError;

    /**
     * All setup runs inside one try. Any exception finishes the activity at once, for example new
     * File(null) throwing when the path extra is missing, or setDataSource rejecting an unreadable
     * path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            MobclickAgent.onEvent(this, "enter_videopriview");
            setContentView(R.layout.activity_show_video);
            // Created here, but shown only by deleteVideoAndExit's onPreExecute and dismissed in
            // its onPostExecute.
            exitDialog = new ProgressDialog(this);
            exitDialog.setMessage("Exiting...");
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);


            videoPath = getIntent().getStringExtra("saved_media_file");
            // String.replace swaps every occurrence of "mp4" in the name, not only the extension;
            // for clip.mp4 the result is clip.gif.
            String videoGifName = new File(videoPath).getName().replace("mp4", "gif");
            String directoryPath;
            // InstalledAppScanner chooses between the shared Camera folder and the app's own DCIM
            // subfolder. The folder is created if absent, so the GIF can later be written inside
            // it.
            if (InstalledAppScanner.useCameraFolder()) {
                directoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
            } else {
                directoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "s20 camera";
            }
            File file = new File(directoryPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            gifPath = directoryPath + File.separator + videoGifName;
            // If the extra is missing, this is 0. convertToGif then samples no frames and reports
            // failure.
            videoDuration = getIntent().getIntExtra("video_time", 0);
            videoUri = Uri.parse(videoPath);
            videoFrame = (FrameLayout) findViewById(R.id.video_frame);
            surfaceView = (SurfaceView) findViewById(R.id.surface_view);
            rootView = (LinearLayout) findViewById(R.id.root_view);
            decorToolLayout = (LinearLayout) findViewById(R.id.rl_frag_decorate_tool);
            ViewUtil.adjustForScreen(decorToolLayout, S20ShowVideoActivity.this);
            // Its click handler does the same thing as the back key in onKeyDown when the share
            // sheet is closed.
            containerLayout = (FrameLayout) findViewById(androidx.media.R.id.notification_main_column_container);
            saveLayout = (FrameLayout) findViewById(R.id.save_layout);
            shareLayout = (FrameLayout) findViewById(R.id.share_layout);
            gifLayout = (FrameLayout) findViewById(R.id.gif_layout);
            saveButton = (ImageView) findViewById(R.id.btn_frag_save_video);
            gifButton = (ImageView) findViewById(R.id.btn_gif_video);
            progressBar = (RotateLoading) findViewById(R.id.progress_bar);
            gifProgressBar = (RotateLoading) findViewById(R.id.gif_progress_bar);
            saveLayout.setClickable(true);
            gifLayout.setClickable(true);
            snackbar = (LinearLayout) findViewById(R.id.my_snackbar);
            instagramButton = (LinearLayout) findViewById(R.id.share_instagram);
            twitterButton = (LinearLayout) findViewById(R.id.share_twitter);
            whatsappButton = (LinearLayout) findViewById(R.id.share_whatsapp);
            facebookButton = (LinearLayout) findViewById(R.id.share_facebook);
            linkedinButton = (LinearLayout) findViewById(R.id.share_linkedin);
            moreButton = (LinearLayout) findViewById(R.id.share_more);
            downloadButton = (LinearLayout) findViewById(R.id.down_btn);
            // The share sheet starts hidden. It is made INVISIBLE at once, then a 20 ms slide runs
            // whose end listener sets GONE. Before layout, getHeight() is 0, so this slide covers
            // no distance and only serves to reach the GONE state.
            snackbar.setVisibility(View.INVISIBLE);
            final ObjectAnimator animate = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
            animate.setDuration(20);
            animate.start();
            animate.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    snackbar.setVisibility(View.GONE);
                }

            });

            // Refreshes the shared installed-app list on a background thread. The list is filled
            // under the class lock, the same lock deleteVideoAndExit takes. For each scanned
            // package, any target id it contains sets that target's flag. Failures are swallowed
            // and leave the flags false, so the buttons then just show the not-installed toast.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (InstalledAppScanner.installedApps != null && InstalledAppScanner.installedApps.size() > 0) {
                            InstalledAppScanner.installedApps.clear();
                        }
                        synchronized (S20ShowVideoActivity.class) {
                            InstalledAppScanner.installedApps = InstalledAppScanner.scan(getApplicationContext());
                            if (InstalledAppScanner.installedApps.size() > 0) {
                                for (InstalledApp app : InstalledAppScanner.installedApps) {
                                    if (app.packageName.contains("com.facebook.katana")) {
                                        facebookInstalled = true;
                                    }
                                    if (app.packageName.contains("com.instagram.android")) {
                                        instagramInstalled = true;
                                    }
                                    if (app.packageName.contains("com.twitter.android")) {
                                        twitterInstalled = true;
                                    }
                                    if (app.packageName.contains("com.whatsapp")) {
                                        whatsappInstalled = true;
                                    }
                                    if (app.packageName.contains("com.linkedin.android")) {
                                        linkedinInstalled = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }
            }).start();

            // Each app share button follows the same pattern. It logs the target; if the scan
            // found the app, it sends the video to that package through a chooser, otherwise it
            // shows a toast. If the file is gone, the intent still goes out to that package, but
            // with no type or stream.
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(S20ShowVideoActivity.this, "savepage_click_share_para", "facebook");
                    if (facebookInstalled) {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            File imageFileToShare = new File(videoPath);
                            if (imageFileToShare.exists() && imageFileToShare.isFile()) {

                                if (Build.VERSION.SDK_INT >= 24) {
                                    shareIntent.setType("video/mp4");
                                    Uri uri = FileProvider.getUriForFile(S20ShowVideoActivity.this, "com.syvinor.note20.samsung.galaxy.s20.camera.fileprovider", imageFileToShare);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri); //  Uri has added
                                } else {
                                    Uri uri = Uri.fromFile(imageFileToShare);
                                    shareIntent.setType("video/mp4");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri); //  Uri has added
                                }
                            }
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                            // setPackage limits resolution to this one app, so the chooser only
                            // offers it.
                            shareIntent.setPackage("com.facebook.katana");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(shareIntent, "Share"));
                        } catch (Exception ignored) {

                        }

                    } else {
                        try {
                            ToastHelper.makeToast(S20ShowVideoActivity.this, "You have not installed this app").show();
                        } catch (Exception ignored) {

                        }
                    }
                }
            });
            // Same flow as the first share button, addressed to this target's package.
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(S20ShowVideoActivity.this, "savepage_click_share_para", "instagram");
                    if (instagramInstalled) {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            File imageFileToShare = new File(videoPath);
                            if (imageFileToShare.exists() && imageFileToShare.isFile()) {

                                if (Build.VERSION.SDK_INT >= 24) {
                                    shareIntent.setType("video/mp4");
                                    Uri uri = FileProvider.getUriForFile(S20ShowVideoActivity.this, "com.syvinor.note20.samsung.galaxy.s20.camera.fileprovider", imageFileToShare);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri); //  Uri has added
                                } else {
                                    Uri uri = Uri.fromFile(imageFileToShare);
                                    shareIntent.setType("video/mp4");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri); //  Uri has added
                                }
                            }
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                            shareIntent.setPackage("com.instagram.android");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(shareIntent, "Share"));
                        } catch (Exception ignored) {

                        }

                    } else {
                        try {
                            ToastHelper.makeToast(S20ShowVideoActivity.this, "You have not installed this app").show();
                        } catch (Exception ignored) {
                        }
                    }

                }
            });

            // Same flow as the first share button, addressed to this target's package.
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(S20ShowVideoActivity.this, "savepage_click_share_para", "twitter");
                    if (twitterInstalled) {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            File imageFileToShare = new File(videoPath);
                            if (imageFileToShare.exists() && imageFileToShare.isFile()) {

                                if (Build.VERSION.SDK_INT >= 24) {
                                    shareIntent.setType("video/mp4");
                                    Uri uri = FileProvider.getUriForFile(S20ShowVideoActivity.this, "com.syvinor.note20.samsung.galaxy.s20.camera.fileprovider", imageFileToShare);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri); //  Uri has added
                                } else {
                                    Uri uri = Uri.fromFile(imageFileToShare);
                                    shareIntent.setType("video/mp4");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri); //  Uri has added
                                }
                            }
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                            shareIntent.setPackage("com.twitter.android");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(shareIntent, "Share"));
                        } catch (Exception ignored) {
                        }

                    } else {
                        try {
                            ToastHelper.makeToast(S20ShowVideoActivity.this, "You have not installed this app").show();
                        } catch (Exception ignored) {
                        }
                    }

                }
            });

            // Same flow as the first share button, addressed to this target's package.
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(S20ShowVideoActivity.this, "savepage_click_share_para", "whatsapp");
                    if (whatsappInstalled) {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            File imageFileToShare = new File(videoPath);
                            if (imageFileToShare.exists() && imageFileToShare.isFile()) {

                                if (Build.VERSION.SDK_INT >= 24) {
                                    shareIntent.setType("video/mp4");
                                    Uri uri = FileProvider.getUriForFile(S20ShowVideoActivity.this, "com.syvinor.note20.samsung.galaxy.s20.camera.fileprovider", imageFileToShare);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri); //  Uri has added
                                } else {
                                    Uri uri = Uri.fromFile(imageFileToShare);
                                    shareIntent.setType("video/mp4");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri); //  Uri has added
                                }
                            }
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                            shareIntent.setPackage("com.whatsapp");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(shareIntent, "Share"));
                        } catch (Exception ignored) {

                        }

                    } else {
                        try {
                            ToastHelper.makeToast(S20ShowVideoActivity.this, "You have not installed this app").show();
                        } catch (Exception ignored) {
                        }
                    }

                }
            });

            // Same flow as the first share button, addressed to this target's package.
            linkedinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(S20ShowVideoActivity.this, "savepage_click_share_para", "linkedin");
                    if (linkedinInstalled) {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            File imageFileToShare = new File(videoPath);
                            if (imageFileToShare.exists() && imageFileToShare.isFile()) {

                                if (Build.VERSION.SDK_INT >= 24) {
                                    shareIntent.setType("video/mp4");
                                    Uri uri = FileProvider.getUriForFile(S20ShowVideoActivity.this, "com.syvinor.note20.samsung.galaxy.s20.camera.fileprovider", imageFileToShare);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri); //  Uri has added
                                } else {
                                    Uri uri = Uri.fromFile(imageFileToShare);
                                    shareIntent.setType("video/mp4");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri); //  Uri has added
                                }
                            }
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                            shareIntent.setPackage("com.linkedin.android");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(shareIntent, "Share"));
                        } catch (Exception ignored) {
                        }

                    } else {
                        try {
                            ToastHelper.makeToast(S20ShowVideoActivity.this, "You have not installed this app").show();
                        } catch (Exception ignored) {

                        }
                    }

                }

            });

            // Generic share with no package restriction and no installed check. Unlike the app
            // buttons, it shows an error toast when the file no longer exists instead of sending
            // an intent with no stream.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MobclickAgent.onEvent(S20ShowVideoActivity.this, "shortvideo_click_share");
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        File imageFileToShare = new File(videoPath);
                        if (imageFileToShare.exists() && imageFileToShare.isFile()) {

                            if (Build.VERSION.SDK_INT >= 24) {
                                shareIntent.setType("video/mp4");
                                Uri uri = FileProvider.getUriForFile(S20ShowVideoActivity.this, "com.syvinor.note20.samsung.galaxy.s20.camera.fileprovider", imageFileToShare);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri); //  Uri has added
                            } else {
                                Uri uri = Uri.fromFile(imageFileToShare);
                                shareIntent.setType("video/mp4");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri); //  Uri has added
                            }
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The read and write grant flags let the picked app open the
                            // FileProvider content URI.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            startActivity(Intent.createChooser(shareIntent, "Share"));
                        } else {
                            try {
                                ToastHelper.makeToast(S20ShowVideoActivity.this, getResources().getString(R.string.error)).show();
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Resources.NotFoundException | IllegalArgumentException ignored) {
                    } catch (Exception ignored) {
                    }
                }
            });

            // The download button only slides the share sheet down and hides it; it does not save
            // anything.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Animates from 0 to the sheet's height, which moves it down by its own
                    // height. GONE then removes it from layout when the 350 ms animation ends.
                    final ObjectAnimator animate = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
                    animate.setDuration(350);
                    animate.start();
                    animate.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            snackbar.setVisibility(View.GONE);
                        }

                    });
                }
            });
            // A frame from getFrameAtTime() gives the video's pixel size. The preview is fixed at
            // 260 dp wide, and its height follows the aspect ratio. For a 1080x1920 frame, aspect
            // is 1920/1080 ≈ 1.778; at density 3 the width is 780 px and the height rounds to 1387
            // px.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            Bitmap bitmap = retriever.getFrameAtTime();
            retriever.release();
            // With no frame, the layout's own size is kept and the stored size stays 0.
            // convertToGif then falls back to each bitmap's own size.
            if (bitmap != null) {
                videoWidth = bitmap.getWidth();
                videoHeight = bitmap.getHeight();
                float aspect = videoHeight * 1.0f / videoWidth * 1.0f;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
                params.width = SizeUtils.dp2px(260.0f);
                params.height = Math.round(SizeUtils.dp2px(260.0f) * aspect);
                videoFrame.setLayoutParams(params);
            }
            // The player itself is built by the posted runnable in onResume. surfaceCreated only
            // attaches whatever player exists 200 ms after the surface appears.
            surfaceView.getHolder().addCallback(this);

            // Tapping the root view closes an open share sheet; with the sheet hidden, the tap
            // does nothing.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (snackbar != null && snackbar.getVisibility() == View.VISIBLE) {
                        final ObjectAnimator animate = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
                        animate.setDuration(350);
                        animate.start();
                        animate.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                snackbar.setVisibility(View.GONE);
                            }

                        });
                    }
                }
            });

            // Close area. It is refused during conversion; otherwise an unsaved video is deleted
            // before leaving, and a saved one just finishes with the exit animation.
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!gifConverting) {
                        if (!saved) {
                            deleteVideoAndExit();
                        } else {
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        }
                    } else {
                        try {
                            ToastHelper.makeToast(S20ShowVideoActivity.this, getResources().getString(R.string.video_to_gif_tip)).show();
                        } catch (Exception ignored) {
                        }
                    }
                }
            });

            // Opens the share sheet by making it VISIBLE and sliding it up from its height to 0
            // over 350 ms.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!gifConverting) {
                        MobclickAgent.onEvent(S20ShowVideoActivity.this, "shortvideo_click_share");
                        snackbar.setVisibility(View.VISIBLE);
                        final ObjectAnimator animate = ObjectAnimator.ofFloat(snackbar, "translationY", snackbar.getHeight(), 0);
                        animate.setDuration(350);
                        animate.start();
                    } else {
                        try {
                            ToastHelper.makeToast(S20ShowVideoActivity.this, getResources().getString(R.string.video_to_gif_tip)).show();
                        } catch (Exception ignored) {
                        }
                    }
                }
            });

            // Starts a conversion on the AsyncTask executor. Disabling the layout stops a second
            // tap from starting another task. A failure re-enables it; after a success it stays
            // disabled, so the GIF is made once.
            gifLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifTask = new GifConvertTask();
                    gifTask.execute();
                    gifLayout.setEnabled(false);
                    gifConverting = true;
                    MobclickAgent.onEvent(S20ShowVideoActivity.this, "shortvideo_turn_gif");
                }
            });

            // This handler copies nothing itself. It passes the path to MediaScanUtil.scanFile and
            // marks the video saved, so leaving no longer deletes it. It then shows a spinner for
            // a fixed 500 ms through the handler before restoring the button. A later tap just
            // finishes.
            saveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!gifConverting) {
                        if (!saved) {
                            saveLayout.setEnabled(false);
                            MobclickAgent.onEvent(S20ShowVideoActivity.this, "shortvideo_click_save");
                            saved = true;
                            saveButton.setVisibility(View.GONE);
                            MediaScanUtil.scanFile(getApplicationContext(), videoPath);
                            progressBar.start();
                            handler.sendEmptyMessageDelayed(0, 500L);
                        } else {
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        }
                    } else {
                        try {
                            ToastHelper.makeToast(S20ShowVideoActivity.this, getResources().getString(R.string.video_to_gif_tip)).show();
                        } catch (Exception ignored) {
                        }
                    }
                }
            });

            // Clears the window background drawable, so only the inflated layout draws behind the
            // content.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception ignored) {
            finish();
        }
    }

    /**
     * Handle loading saveButton icon.
     */
    Handler handler = new Handler() {
        // The Handler is built with the no-argument constructor while the activity is constructed,
        // so it runs on the main looper and may touch views. Only message 0 is used; it is sent
        // 500 ms after a save tap. It stops the spinner, shows the save icon with a new drawable
        // and re-enables the save layout. onDestroy drops pending messages.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (progressBar != null) {
                    progressBar.stop();
                }
                if (saveButton != null) {
                    saveButton.setVisibility(View.VISIBLE);
                    saveButton.setImageResource(androidx.appcompat.R.drawable.abc_scrubber_control_to_pressed_mtrl_000);
                }
                if (saveLayout != null) {
                    saveLayout.setEnabled(true);
                }
            }
        }
    };

    /**
     * The surface is attached 200 ms after it is created, and playback restarts from 0. If no
     * player exists by then, nothing happens here, and the player built later attaches the surface
     * itself.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.setVideoSurface(holder.getSurface());
                    player.seekTo(0L);
                    player.setPlayWhenReady(true);
                }
            }
        }, 200L);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Nothing is done here; the player is released in onPause instead.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Connects to the media scanner on construction and scans one path once connected, then
     * disconnects when that scan completes. Connecting is asynchronous, so the scan request goes
     * out only after onMediaScannerConnected arrives. deleteVideoAndExit uses it so the scanner
     * sees the removed file.
     */
    static final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private String filePath;
        private MediaScannerConnection scanner;

        public MediaScanClient(Context context, String path) {
            filePath = path;
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            scanner.scanFile(filePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // One scan per instance: the connection is closed as soon as its single path is done.
            scanner.disconnect();
        }
    }

    /**
     * After a failure, the player is discarded and rebuilt from videoUri 200 ms later. The rebuild
     * follows the same steps as onResume: prepare the source, add this listener, attach the
     * SurfaceView's surface, seek to 0 and play.
     */
    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        if (rebuiltAfterError) {
            return;
        }
        rebuiltAfterError = true;
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                player = new SimpleExoPlayer.Builder(S20ShowVideoActivity.this).build();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(S20ShowVideoActivity.this, Util.getUserAgent(S20ShowVideoActivity.this, getPackageName()));
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
                player.prepare(mediaSource);
                player.addListener(S20ShowVideoActivity.this);
                player.setVideoSurface(surfaceView.getHolder().getSurface());
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
        }, 200L);
    }

    /**
     * STATE_READY marks a successful load, so a later error may trigger a rebuild again.
     * STATE_ENDED is turned into a loop, so the preview never stops on its own. Buffering and idle
     * states are ignored.
     */
    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                rebuiltAfterError = false;
                break;
            case Player.STATE_ENDED:
                // Playback ended: restart from the beginning
                if (player != null) {
                    player.seekTo(0L);
                    player.setPlayWhenReady(true);
                }
                break;
        }
    }

    /**
     * Returning from the stopped state also runs onResume, so two rebuilds are posted. Each begins
     * with releasePlayer, and whichever runs last owns the player.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                player = new SimpleExoPlayer.Builder(S20ShowVideoActivity.this).build();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(S20ShowVideoActivity.this, Util.getUserAgent(S20ShowVideoActivity.this, getPackageName()));
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
                player.prepare(mediaSource);
                player.addListener(S20ShowVideoActivity.this);
                player.setVideoSurface(surfaceView.getHolder().getSurface());
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
        }, 200L);
    }

    /**
     * The page-end and pause analytics calls pair with the page-start and resume calls in
     * onResume, using the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoolCameraShowVideoActivity");
        MobclickAgent.onPause(this);
        // The player stops with the screen; onResume builds and starts a new one.
        releasePlayer();
    }

    /**
     * Builds a fresh player 200 ms after resuming. Any old one is released first. A progressive
     * source is built from videoUri with a user agent made from the package name. The activity
     * listens for errors and state changes, and playback starts at 0 on the SurfaceView's current
     * surface.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CoolCameraShowVideoActivity");
        MobclickAgent.onResume(this);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                player = new SimpleExoPlayer.Builder(S20ShowVideoActivity.this).build();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(S20ShowVideoActivity.this, Util.getUserAgent(S20ShowVideoActivity.this, getPackageName()));
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
                player.prepare(mediaSource);
                player.addListener(S20ShowVideoActivity.this);
                player.setVideoSurface(surfaceView.getHolder().getSurface());
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
        }, 200L);
    }

    /**
     * cancel(true) interrupts the worker thread, but convertToGif never checks isCancelled. Once a
     * task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the finished
     * task does not touch the views. Removing handler messages stops the save-spinner message from
     * arriving after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        videoUri = null;
        if (gifTask != null) {
            gifTask.cancel(true);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does nothing when no player exists. Nulling the field means later callers, including
     * surfaceCreated, see no player.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    /**
     * Back is always consumed. It first closes an open share sheet. With the sheet closed, it is
     * refused during conversion, deletes an unsaved video before leaving, or just finishes for a
     * saved one. Other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (snackbar != null && snackbar.getVisibility() == View.VISIBLE) {
                final ObjectAnimator animate = ObjectAnimator.ofFloat(snackbar, "translationY", 0, snackbar.getHeight());
                animate.setDuration(350);
                animate.start();
                animate.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        snackbar.setVisibility(View.GONE);
                    }

                });
            } else {
                if (gifConverting) {
                    try {
                        ToastHelper.makeToast(this, getResources().getString(R.string.video_to_gif_tip)).show();
                    } catch (Exception ignored) {
                    }
                    return true;
                }
                if (!saved) {
                    deleteVideoAndExit();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Delete the captured video and exit
     */
    final void deleteVideoAndExit() {
        // Runs on the AsyncTask executor. onPreExecute shows the exiting dialog, the background
        // step removes the media-store row and the file, and onPostExecute closes the dialog and
        // finishes, whether or not deletion succeeded.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... arg0) {
                // Takes the class lock also used by the installed-app scan in onCreate, so these
                // two background jobs never run their locked parts at the same time.
                synchronized (S20ShowVideoActivity.class) {
                    Cursor srcCrs = null;
                    try {
                        final File file = new File(videoPath);
                        if (file.exists()) {
                            // The query has no selection, so every external video row is read and
                            // its DATA path compared to the file's path. The first exact match is
                            // deleted by _ID, and the loop stops.
                            final String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                            srcCrs = S20ShowVideoActivity.this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
                            if (srcCrs != null) {
                                while (srcCrs.moveToNext()) {
                                    final String videoFilePath = srcCrs.getString(srcCrs.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                    if (videoFilePath != null && videoFilePath.equals(file.getPath())) {
                                        final String id = srcCrs.getString(srcCrs.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                        // The where clause is built by concatenation from the
                                        // provider's own _ID value, for example _id=42.
                                        S20ShowVideoActivity.this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + id, null);
                                        break;
                                    }
                                }
                                srcCrs.close();
                            }
                            new MediaScanClient(getApplicationContext(), file.getPath());
                            // The result of delete is ignored; the activity finishes either way.
                            file.delete();
                        }
                    } catch (Exception ignored) {
                        // The normal close is skipped when an exception is thrown, so the cursor
                        // is closed here instead.
                        if (srcCrs != null) {
                            srcCrs.close();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                try {
                    if (exitDialog != null && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
                // Uses no enter animation and the activity_out exit animation, like the other exit
                // paths.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // The isShowing check keeps an already visible dialog from being shown twice.
                    if (exitDialog != null && !exitDialog.isShowing()) {
                        exitDialog.show();
                    }
                } catch (Exception ignored) {
                }
            }

        }.execute();

    }

    /**
     * Converts the whole video to a GIF off the UI thread. onPreExecute swaps the GIF icon for a
     * spinner, doInBackground runs convertToGif, and onPostExecute clears gifConverting and shows
     * the result.
     */
    final class GifConvertTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            return convertToGif();
        }

        /**
         * gifConverting is cleared first, which unblocks exit, save and share. On success, the
         * done icon and a toast appear, the layout stays disabled, and the new file is sent to the
         * media scanner. On failure, the icon returns with another drawable and the layout is
         * re-enabled for a retry.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            gifConverting = false;
            if (aBoolean) {
                gifButton.setVisibility(View.VISIBLE);
                gifButton.setImageResource(R.drawable.ic_video_gif_done);
                gifProgressBar.stop();
                try {
                    ToastHelper.makeToast(S20ShowVideoActivity.this, getResources().getString(R.string.video_to_gif_done)).show();
                } catch (Exception ignored) {
                }
                // Requests a scan with no MIME type and no callback, so the media store indexes
                // the new GIF without the task waiting.
                MediaScannerConnection.scanFile(S20ShowVideoActivity.this, new String[]{gifPath}, null, null);
            } else {
                gifButton.setVisibility(View.VISIBLE);
                gifButton.setImageResource(com.google.android.material.R.drawable.abc_popup_background_mtrl_mult);
                gifProgressBar.stop();
                gifLayout.setEnabled(true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gifButton.setVisibility(View.GONE);
            gifProgressBar.start();
        }

        /**
         * Samples 4 frames per second from 0 to videoDuration seconds and scales each one. It
         * holds them all in memory, then encodes them in order to gifPath. Any Exception or Error,
         * including an OutOfMemoryError or an IndexOutOfBoundsException when no frame was read,
         * returns false.
         */
        private Boolean convertToGif() {
            try {
                GifFrameSequence gifSequence = new GifFrameSequence();
                gifSequence.frameRate = 4;
                int durationSec = videoDuration;
                gifSequence.startSec = 0;
                gifSequence.endSec = durationSec;
                int resizeFactor = 4;
                int width = videoWidth;
                int height = videoHeight;
                // Integer division by the resize factor: a 1080x1920 frame gives 270x480 GIF
                // frames. If the size is 0 because the onCreate decode failed, each bitmap keeps
                // its own size.
                gifSequence.width = width / resizeFactor;
                gifSequence.height = height / resizeFactor;
                String path = videoPath;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                int microSecondsInSecond = 1000 * 1000;
                // The step is computed in int arithmetic before widening: 1,000,000 / 4 = 250,000
                // µs. For a 3 s video, the loop samples at 0, 0.25 s and so on up to 2.75 s,
                // giving 12 frames.
                double stepSizeUs = microSecondsInSecond / gifSequence.frameRate;
                double pos = gifSequence.startSec * microSecondsInSecond;
                while (pos < gifSequence.endSec * microSecondsInSecond) {
                    // OPTION_CLOSEST decodes the frame nearest each timestamp, even when it is not
                    // a sync frame.
                    Bitmap bitmap = retriever.getFrameAtTime((long) pos, MediaMetadataRetriever.OPTION_CLOSEST);
                    // Timestamps that yield no frame are skipped, so the GIF can have fewer frames
                    // than steps.
                    if (bitmap != null) {
                        width = gifSequence.width > 0 ? gifSequence.width : bitmap.getWidth();
                        height = gifSequence.height > 0 ? gifSequence.height : bitmap.getHeight();
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        gifSequence.frames.add(bitmap);
                    }
                    pos += stepSizeUs;
                }
                retriever.release();
                ArrayList<Bitmap> tempBufferList = gifSequence.frames;
                GifEncoder encoder = new GifEncoder();
                // Frame 0 goes to setFirstFrame before start(gifPath), and the loop begins at
                // index 1, so each frame is passed once. On an empty list, get(0) throws and the
                // catch returns false.
                encoder.setFirstFrame(tempBufferList.get(0));
                encoder.start(gifPath);
                final int listSize = tempBufferList.size();
                for (int i = 1; i < listSize; i++) {
                    encoder.addFrame(tempBufferList.get(i));
                }
                encoder.finish();
                return true;
            } catch (Exception | Error ignored) {
                return false;
            }
        }
    }
}
