/*
 * Runs the camera screen. onCreate finds the views, ties the GL preview to its renderer and the
 * two camera controllers, then wires each feature group through setupCapture, setupControls,
 * setupProMode, setupEffects and setupMenu in that order. The order matters because setupControls
 * uses the takePhotoButton that setupCapture builds, and onCreate uses the panelFooter that
 * setupControls finds. onResume opens the camera once the permission is granted, and openCamera
 * pushes the stored video size and pro values into the session before the cover lifts. Photos and
 * videos are written on background threads and counted by savesRunning, which sets isSaveFinished
 * when it reaches zero. The many listener classes read and change shared state: static flags such
 * as isCameraReady, controlsEnabled and isVideoCapturing, the mode index kept by IndicatorCounter,
 * and the menuStates list.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.hardware.Camera;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvinor.base.common.toast.ToastHelper;
import com.syvinor.s20camera.ads.sManager;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.glessential.CameraController;
import com.syvinor.studio.s20camera.main.glessential.CameraPreview;
import com.syvinor.studio.s20camera.main.glessential.GLRender;
import com.syvinor.studio.s20camera.main.glessential.GLRootView;
import com.syvinor.studio.s20camera.main.indicator.IndicatorView;
import com.syvinor.studio.s20camera.main.ui.seekbar.BubbleSeekBar;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The camera screen, the app's launcher. */
public class S20MainActivity extends AppCompatActivity {
    /** Screen height over width. */
    static double screenRatio;
    /**
     * Set by checkCameraAvailable from Camera.getNumberOfCameras; false until that runs.
     */
    static boolean cameraAvailable;
    /** The shutter's bounds in the window. */
    public static float shutterLeft, shutterTop, shutterRight, shutterBottom;

    boolean dualCamera;
    /**
     * Names of filter groups downloaded from the shop. A "null" entry is a free slot that
     * applyFilterGroup fills, and "null" and "delete" entries get no tab in showFilterTab.
     */
    final List<String> fileNames = new ArrayList<>();
    final List<String> filterTypeNames = new ArrayList<>();
    final List<String> filterFavorites = new ArrayList<>();
    /**
     * Created at the end of onCreate, after every setup method. Its filterTypes order is the
     * strips' position order, which the click lambda and every setSelection call use.
     */
    FilterState filterState;
    IndicatorView modeSelector;
    public ImageView shutterButton;
    View previewContainer;
    CameraPreview cameraPreview;
    /**
     * preview.frontCamera records which side is open; openCamera, onCameraSwitched and the
     * video-size code all read it.
     */
    GLRootView preview;
    GLRender glRender;
    /**
     * The controller over the camera session and the renderer; PreviewHelper.update copies the
     * session in from cameraPreview's own controller after a reopen.
     */
    CameraController cameraController;
    /**
     * overlayView is the cover over the preview while the camera is closed. revealedView is the
     * top bar and revealedExtraView is the mode selector, which the end listeners from
     * revealPreview bring back.
     */
    View overlayView, revealedView, revealedExtraView;
    TextView cameraHint;
    PopupWindow popupWindow;
    /**
     * Cleared together with cameraPreview's touch by clearTouchState.
     */
    boolean pendingTap;
    /**
     * Must be one of the four getFlashIcons keys, because getFlashIcons().get(flashMode) is
     * unboxed into an int for the icon.
     */
    public String flashMode = "flash_off";
    /**
     * One of "front_flash_off", "front_flash_on" or "front_led_on", as loadFrontFlashMode and
     * updateCameraUi read it.
     */
    String frontFlashMode = "front_flash_off";
    public boolean isFirstBeauty;
    public OrientationEventListener orientationListener;
    /**
     * Degrees from orientationListener; savePhoto rounds it to a quarter turn.
     */
    public int deviceOrientation;

    // State shared by the camera screen's handlers.
    final Context context = this;
    /**
     * True from onCameraOpened until switchCamera clears it; RecordPauseClickListener resets the
     * preview only while it is true.
     */
    static boolean isCameraReady;
    /**
     * True from a successful startRecording until stopRecordingUi. While it is true,
     * updateVideoTime reschedules itself and goToSleep postpones the sleep.
     */
    static boolean isVideoCapturing;
    public boolean isVideoMode;
    /**
     * True between onPause and onResume. While it holds, takePhoto, bursts and startRecording do
     * nothing, and goToSleep postpones.
     */
    boolean isPaused;
    /** The menu's item states: 0 hdr, 2 touch capture, 5 blur, 6 noise reduction, 9 night, 11 food. */
    final ArrayList<String> menuStates = new ArrayList<>(Arrays.asList("hdr_off", "grid_off", "touch_off",
            "sound_on", "level_off", "blur_off", "reduction_off", "mirror_off", "watermark_off", "night_off",
            "timer_off", "food_off"));
    /** The preview area that takes the screen's touches. */
    View touchView;
    ImageView switchCameraButton;
    BubbleSeekBar exposureSeekBar;
    ImageView exposureIcon;
    TextView exposureLabel;
    View proPanel, proPanelHandle, proOverlay;
    TextView proValueText;
    /**
     * proPanelLowered is set by lowerProPanel. timerRunning is true while the startTimer countdown
     * runs, and it blocks a second takePhoto.
     */
    boolean proPanelLowered, filterTabOpen, panelShown, menuOpen, pendingReset, timerRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad SDK starts before any camera work.
        sManager.initSDK(this);
        // The height is cast to double before dividing, so 2400 over 1080 gives about 2.22 rather
        // than 2.
        screenRatio = (double) ScreenUtil.getScreenHeight() / ScreenUtil.getScreenWidth();
        cameraPreview = findViewById(R.id.preview_container);
        previewContainer = cameraPreview;
        // cameraPreview gets the camera-package controller; the glessential controller made below
        // wraps it together with the renderer.
        cameraPreview.cameraController = new com.syvinor.studio.s20camera.main.camera.CameraController();
        preview = findViewById(R.id.gl_root_view);
        glRender = new GLRender(preview);
        // The root view and the renderer hold each other, so the renderer is built before this
        // link.
        preview.render = glRender;
        preview.setOffsetListener(new PreviewOffsetChangeListener(this));
        // Needs both cameraPreview.cameraController and glRender set above.
        cameraController = new CameraController(cameraPreview.cameraController, glRender);
        modeSelector = findViewById(R.id.mode_selector);
        shutterButton = findViewById(R.id.tpb);
        overlayView = findViewById(R.id.overlay_view);
        revealedView = findViewById(R.id.top_bar);
        revealedExtraView = modeSelector;
        cameraHint = findViewById(R.id.camera_hint);
        touchView = cameraPreview;
        switchCameraButton = findViewById(R.id.switch_camera);
        exposureSeekBar = findViewById(R.id.exposure_seek_bar);
        exposureIcon = findViewById(R.id.exposure_icon);
        exposureLabel = findViewById(R.id.exposure_label);
        proPanel = findViewById(R.id.pro_panel);
        proPanelHandle = findViewById(R.id.pro_panel_handle);
        proOverlay = findViewById(R.id.pro_overlay);
        proValueText = findViewById(R.id.pro_value_text);
        // setupCapture builds takePhotoButton, which setupControls gives a zoom listener.
        // setupControls finds panelFooter, which setupEffects and the lines below use.
        setupCapture();
        setupControls();
        setupProMode();
        setupEffects();
        setupMenu();
        // The filter click lambdas from setupEffects read filterState only when a filter is
        // tapped, so creating it after the setups still works.
        filterState = new FilterState(this);
        panelFooter.setAdapter(filterState.adapter);
        // The screen's strip is marked at the renderer's current filter, by its position in
        // filterTypes.
        panelFooter.setSelection(filterState.filterTypes.indexOf(glRender.currentFilter.type));
        overlayView.setOnTouchListener(new OverlayTouchBlockListener(this));
        revealedView.setOnTouchListener(new TopBarTouchListener(this));
        findViewById(R.id.bottom_bar).setOnTouchListener(new BottomBarTouchListener(this));
        findViewById(R.id.filter_auxiliary_layout).setOnTouchListener(new EffectPanelTouchListener(this));
        // Posting to the shutter runs FilterPanelOffsetRunnable after the first layout, when view
        // sizes are known.
        shutterButton.post(new FilterPanelOffsetRunnable(this));
        // Startup loading and cache cleanup run on their own threads, so onCreate returns without
        // waiting for them.
        new Thread(new StartupLoader(this)).start();
        new Thread(new CacheCleanupRunnable(this)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the camera opens, so captures, bursts and sleep work again.
        isPaused = false;
        // Without CAMERA, both CAMERA and RECORD_AUDIO are requested with code 1, and the camera
        // is not opened here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    /** Opens the camera last shown and starts its preview; the cover lifts once it runs. */
    private void openCamera() {
        // Any RuntimeException from the steps below ends in the failure toast. The steps after the
        // failing one are skipped, including the posted reveal, so the cover stays.
        try {
            cameraController.openCamera(preview.frontCamera);
            // The side the session really opened is written back, so later reads of
            // preview.frontCamera match the camera.
            preview.frontCamera = cameraController.cameraSession.front;
            // applyVideoSize and loadProValues read cameraController.cameraSession, so they follow
            // openCamera.
            applyVideoSize();
            updateVideoSizeIcon(this);
            loadProValues();
            onCameraOpened();
            // Posted to the decor view, so the reveal runs on a later main-loop turn, after these
            // updates.
            getWindow().getDecorView().post(new CameraOpenedUiRunnable(this));
        } catch (RuntimeException e) {
            ToastHelper.makeText(this, R.string.camera_open_failed).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // A running self-timer stops, and timerArmed is cleared so its capture cannot run once the
        // activity is back.
        if (timerRunning) {
            stopTimer();
            timerArmed = false;
        }
        // The camera is released on every pause; onResume opens it again.
        cameraController.releaseCamera();
        // the cover hides the controls and the stopped preview until the camera is back
        overlayView.animate().cancel();
        overlayView.setAlpha(1f);
        overlayView.setVisibility(View.VISIBLE);
        revealedView.setVisibility(View.INVISIBLE);
        revealedExtraView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // orientationListener is disabled only when it was set.
        if (orientationListener != null) orientationListener.disable();
        // Unregisters the receiver that setupControls registered for both broadcast actions.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(restartReceiver);
    }

    void dismissPopups() {
        // The popup is dismissed and forgotten, so isPopupShown reports false afterwards.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /** Whether the device has a camera at all. */
    static void checkCameraAvailable() {
        cameraAvailable = Camera.getNumberOfCameras() > 0;
    }

    /** The stored front-camera flash mode. */
    static void loadFrontFlashMode(S20MainActivity activity) {
        activity.frontFlashMode = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_front_flash", "front_flash_off");
        S20Application.frontFlashOn = "front_flash_on".equals(activity.frontFlashMode);
    }

    /** Deletes the temporary files an earlier run left in the cache dir. */
    static void clearCacheFiles(S20MainActivity activity) {
        // listFiles gives null when the directory cannot be listed, and then nothing is deleted.
        File[] files = activity.getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            // Only plain files are deleted. Directories stay, and a failed delete is ignored.
            if (file.isFile()) file.delete();
        }
    }

    /** After the camera opened: its name hint, and the cover lifts (showing the hidden controls). */
    static void revealPreview(S20MainActivity activity) {
        new CameraHintFadeRunnable(activity, activity.cameraHint).run();
        // The fade runs only while the cover shows. OverlayFadeEndListener is used when the top
        // bar is already visible, otherwise OverlayRevealEndListener.
        if (activity.overlayView.getVisibility() == View.VISIBLE) {
            activity.overlayView.animate().alpha(0f).setDuration(300)
                    .setListener(activity.revealedView.getVisibility() == View.VISIBLE
                            ? new OverlayFadeEndListener(activity) : new OverlayRevealEndListener(activity)).start();
        }
    }

    // ---- capture: photos, bursts and videos ----
    /** Whether the running recording is paused. */
    static boolean isRecordingPaused;
    /** The time between two photos of a burst, in ms. */
    static final long BURST_INTERVAL_MS = 150;
    com.syvinor.studio.s20camera.main.ui.module.TakePhotoButton takePhotoButton;
    /** Chooses the shutter's icon for the mode and the recording. */
    com.syvinor.studio.s20camera.main.ui.module.TakePhotoButton.TakePhotoListener shutterIcons;
    ImageView pauseButton;
    /** The gallery shortcut beside the shutter, where the screen shows one. */
    View galleryButton;
    View recordPulse;
    /** The number of photos the held shutter has taken. */
    TextView recordTimer;
    TextView videoTimeText;
    /**
     * Built by RecordPauseClickListener on the first pause and reused; null before that.
     */
    android.animation.ObjectAnimator videoTimeAnimator;
    PopupWindow dropdownMenu;
    android.app.Dialog activeDialog;
    /**
     * A burst photo is taken only while this is true; stopBurst clears it.
     */
    boolean captureRequested;
    /** False while a photo or video is still being written. */
    boolean isSaveFinished = true;
    /**
     * Photo and video saves still running. onPhotoSaved and onVideoSaved count it down and set
     * isSaveFinished only at zero.
     */
    int savesRunning;
    /**
     * Reset to 0 by endBurst; onBurstMessage shows it on recordTimer.
     */
    int burstCount;
    /**
     * Clock time when startRecording succeeded; updateVideoTime measures from it.
     */
    long recordStartTime;
    /** The file the running recording goes to. */
    String videoPath;
    /** Message 275 starts the recording the held shutter asked for. */
    final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper(), this::onRecordMessage);
    /** Message 0 takes the next photo of a burst while the shutter is held. */
    final android.os.Handler captureHandler = new android.os.Handler(android.os.Looper.getMainLooper(), this::onBurstMessage);
    /**
     * A single Runnable instance, so the removeCallbacks in stopRecordingUi finds the tick that
     * updateVideoTime posted.
     */
    final Runnable videoTimeUpdate = this::updateVideoTime;

    void setupCapture() {
        // Runs after onCreate has found shutterButton, which TakePhotoButton wraps below.
        pauseButton = findViewById(R.id.pause_button);
        recordPulse = findViewById(R.id.record_pulse);
        recordTimer = findViewById(R.id.record_timer);
        videoTimeText = findViewById(R.id.video_time);
        // shutterIcons is built first because takePhotoButton gets it as its TakePhotoListener and
        // startRecording calls it.
        shutterIcons = new ShutterIconPressListener(this);
        takePhotoButton = new com.syvinor.studio.s20camera.main.ui.module.TakePhotoButton(shutterButton);
        takePhotoButton.setShutterListener(new ShutterClickListener(this));
        takePhotoButton.setRecordListener(new RecordTouchListener(this));
        takePhotoButton.setTakePhotoListener(shutterIcons);
        pauseButton.setOnClickListener(new RecordPauseClickListener(this));
        ((CoolFloatingCameraButton) findViewById(R.id.floating_shutter)).setFloatingButtonListener(new FloatingShutterClickListener(this));
    }

    /** A tap on the shutter in photo mode: the latest frame becomes a photo shown in the photo preview (after the self-timer, when the menu's timer is on). */
    void takePhoto() {
        // Nothing happens in video mode, while paused, or while a countdown already runs.
        if (isVideoMode || isPaused || timerRunning) return;
        // The screen flash is used only for the front camera with front flash on; otherwise the
        // frame is saved and opened in the preview screen.
        Runnable shot = preview.frontCamera && S20Application.frontFlashOn ? this::flashScreenAndSave : () -> savePhoto(true);
        // Menu state 10 is the timer; when it is on, the shot runs after a 3-second countdown.
        if ("timer_on".equals(menuStates.get(10))) startTimer(3, shot);
        else shot.run();
    }

    /** The front camera's screen flash: the screen lights white while the photo is taken. */
    void flashScreenAndSave() {
        final View flash = findViewById(R.id.screen_flash);
        flash.setVisibility(View.VISIBLE);
        // The 300 ms delay lets the white screen show before the frame is read; the flash view
        // hides right after the save starts.
        flash.postDelayed(() -> {
            savePhoto(true);
            flash.setVisibility(View.GONE);
        }, 300);
    }

    /** The floating shutter does what the shutter does. */
    void onFloatingShutterClick() {
        takePhotoButton.shutterListener.onShutter();
    }

    /**
     * Saves the latest frame, upright, as a JPEG in the camera folder off the main thread, then has
     * the media scanner add it; a single photo then opens in the photo preview. False without a frame.
     */
    boolean savePhoto(final boolean openPreview) {
        // With no frame the method returns false, and no save is counted.
        final android.graphics.Bitmap photo = glRender.captureFrame();
        if (photo == null) return false;
        // the device's turn, to the nearest quarter, for the preview screen
        final int rotation = (deviceOrientation + 45) / 90 * 90 % 360;
        // The millisecond part of the timestamp keeps burst photos taken 150 ms apart from sharing
        // a name.
        final File file = new File(mediaFolder(), "IMG_" + timeStamp() + ".jpg");
        // The counters change on the main thread before the worker starts, so isSaveFinished is
        // false for the whole save.
        savesRunning++;
        // cameraController.state stays 2 until onPhotoSaved finds no save left and sets it to 0.
        cameraController.state = 2;
        isSaveFinished = false;
        new Thread(() -> {
            boolean saved;
            // try-with-resources closes the stream on both success and failure.
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                // compress returns false when it cannot write the image; the quality is 95 of 100.
                saved = photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
            } catch (java.io.IOException e) {
                saved = false;
            }
            final boolean written = saved;
            // The result is handed back to the main thread, where the counters and views may be
            // touched.
            runOnUiThread(() -> onPhotoSaved(file, written, openPreview, rotation));
        }).start();
        return true;
    }

    void onPhotoSaved(File file, boolean written, boolean openPreview, int rotation) {
        // For example, with two saves running, the first to end goes from 2 to 1 and gives false;
        // the second goes from 1 to 0 and gives true.
        isSaveFinished = --savesRunning == 0;
        if (isSaveFinished) cameraController.state = 0;
        if (!written) {
            // A failed file is deleted before the failure toast.
            file.delete();
            ToastHelper.makeText(this, R.string.capture_save_failed).show();
            return;
        }
        // Only a written file is scanned, so the gallery sees complete photos.
        com.syvinor.studio.s20camera.main.util.MediaScanUtil.scanFile(this, file.getPath());
        // Bursts pass false, so only a single photo opens S20ShowPictureActivity.
        if (openPreview) {
            android.content.Intent intent = new android.content.Intent(this, S20ShowPictureActivity.class);
            intent.putExtra("saved_image_file", file.getPath());
            intent.putExtra("saved_image_rotation", rotation);
            startActivity(intent);
        }
    }

    /** DCIM/Camera where the device has that folder, else the app's own DCIM/s20 camera. */
    static File mediaFolder() {
        // ShareAppUtil.useCameraFolder chooses between the two folder names under DCIM.
        File folder = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM),
                com.syvinor.base.common.share.ShareAppUtil.useCameraFolder() ? "Camera" : "s20 camera");
        // The result of mkdirs is not checked; an existing folder is fine.
        folder.mkdirs();
        return folder;
    }

    static String timeStamp() {
        // A new formatter each call; Locale.US keeps the digits ASCII whatever the device
        // language.
        return new java.text.SimpleDateFormat("yyyyMMdd_HHmmss_SSS", java.util.Locale.US).format(new java.util.Date());
    }

    /** One photo of a burst, and the next one queued while the shutter stays held. */
    boolean onBurstMessage(android.os.Message message) {
        // Acts only on message 0, and only while the shutter is held, a capture was requested and
        // the activity is not paused. Otherwise nothing is queued again and the burst stops.
        if (message.what == 0 && captureRequested && S20Application.shutterHeld && !isPaused) {
            burstActive = true;
            // The count rises only when savePhoto got a frame.
            if (savePhoto(false)) {
                recordTimer.setText(String.valueOf(++burstCount));
                recordTimer.setVisibility(View.VISIBLE);
            }
            // The next photo is queued even when this one had no frame, so a missing frame does
            // not end the burst.
            captureHandler.sendEmptyMessageDelayed(0, BURST_INTERVAL_MS);
        }
        return true;
    }

    /** The burst ends: no further photo is taken and the count starts again. */
    static void endBurst(S20MainActivity activity) {
        // Removing queued message 0 stops the chain that onBurstMessage keeps re-queuing.
        activity.captureHandler.removeMessages(0);
        activity.burstCount = 0;
        activity.burstActive = false;
    }

    /** Before a burst or a recording: hints and floating views leave the preview. */
    void prepareCapture() {
        hideHints();
        hideFloatingViews();
    }

    void requestMicPermission() {
        // Request code 2 asks for the microphone alone.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
    }

    boolean isDropdownShown() {
        return dropdownMenu != null && dropdownMenu.isShowing();
    }

    boolean hasActiveDialog() {
        return activeDialog != null && activeDialog.isShowing();
    }

    void dismissDialog() {
        // activeDialog is used without a check, so callers must know it is non-null, for example
        // from hasActiveDialog.
        activeDialog.dismiss();
        activeDialog = null;
    }

    /** A recording starts and ends unpaused. */
    static void clearRecordingPaused() {
        isRecordingPaused = false;
    }

    boolean onRecordMessage(android.os.Message message) {
        // Every message is reported as handled, whatever its what.
        if (message.what == 275) startRecording();
        return true;
    }

    /**
     * Starts recording the frames and the microphone into an MP4 in the camera folder; the camera
     * switch and the mode selector hide and the recording's time runs.
     */
    void startRecording() {
        // Nothing starts while paused or before a session exists.
        if (isPaused || cameraController.cameraSession == null) return;
        File file = new File(mediaFolder(), "VID_" + timeStamp() + ".mp4");
        try {
            // Audio is recorded only when RECORD_AUDIO is already granted; without it the file
            // holds frames only.
            glRender.startRecording(file.getPath(), ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        } catch (java.io.IOException | RuntimeException e) {
            // A failed start leaves no file and no recording state; the flags below are set only
            // after success.
            file.delete();
            ToastHelper.makeText(this, R.string.capture_save_failed).show();
            return;
        }
        // afterCapture needs this path; it stays null when starting failed.
        videoPath = file.getPath();
        S20Application.recording = true;
        isVideoCapturing = true;
        // Pause accounting starts fresh, with no pause and no paused time.
        isRecordingPaused = false;
        recordStartTime = System.currentTimeMillis();
        cameraController.pausedDuration = 0;
        shutterIcons.onPressed();
        switchCameraButton.setVisibility(View.INVISIBLE);
        modeSelector.setVisibility(View.INVISIBLE);
        if (galleryButton != null) galleryButton.setVisibility(View.INVISIBLE);
        View videoTime = findViewById(R.id.ll_video_time);
        // Alpha is reset in case a blink from an earlier pause left the label faded.
        videoTime.setAlpha(1f);
        videoTime.setVisibility(View.VISIBLE);
        // The first call shows 00:00 and posts the next tick.
        updateVideoTime();
    }

    /** Shows the recording's length so far, less its pauses, every half second while it runs. */
    void updateVideoTime() {
        // Once isVideoCapturing is false, the tick stops posting itself.
        if (!isVideoCapturing) return;
        long now = System.currentTimeMillis();
        // For example, a recording started at 0 with 5,000 ms paused earlier shows 60,000 ms at
        // time 65,000. A recording paused since 40,000 with no earlier pause shows 45,000 - 5,000
        // = 40,000 at time 45,000, so the shown time stands still while paused.
        long length = now - recordStartTime - cameraController.pausedDuration
                - (isRecordingPaused ? now - cameraController.pauseStartTime : 0);
        // Minutes are not wrapped, so 3,700,000 ms shows "61:40".
        videoTimeText.setText(String.format(java.util.Locale.US, "%02d:%02d", length / 60000, length / 1000 % 60));
        // Each call posts the same runnable again in 500 ms.
        handler.postDelayed(videoTimeUpdate, 500);
    }

    /** A stop while paused: the running pause is left out of the length too (a resume adds it in RecordPauseClickListener). */
    void countRunningPause() {
        // Must run before isRecordingPaused is cleared, since the running pause is counted only
        // while it is true.
        if (isRecordingPaused) cameraController.pausedDuration += System.currentTimeMillis() - cameraController.pauseStartTime;
    }

    /** The recording's pulse and time go away. */
    void stopRecordingUi() {
        isVideoCapturing = false;
        // Removes the pending tick; the isVideoCapturing check in updateVideoTime also stops a
        // tick that is already running.
        handler.removeCallbacks(videoTimeUpdate);
        // The pulse's animation is cancelled and its scale put back to 1 before it hides.
        recordPulse.animate().cancel();
        recordPulse.setScaleX(1f);
        recordPulse.setScaleY(1f);
        recordPulse.setVisibility(View.INVISIBLE);
        if (videoTimeAnimator != null) videoTimeAnimator.cancel();
        View videoTime = findViewById(R.id.ll_video_time);
        videoTime.setAlpha(1f);
        videoTime.setVisibility(View.GONE);
    }

    /** The shutter and the pause button show their idle icons. */
    void resetRecordingUi() {
        pauseButton.setImageResource(R.drawable.ic_video_play);
        shutterIcons.onReleased();
    }

    /**
     * After a recording: its file is finished off the main thread, then the video preview opens
     * with it and the controls come back.
     */
    void afterCapture() {
        // The path is taken and the field cleared first, so a second call returns at once and the
        // file is finished only once.
        final String path = videoPath;
        if (path == null) return;
        videoPath = null;
        // Counted like a photo save, so RecordPauseClickListener shows the generating toast until
        // it ends.
        savesRunning++;
        isSaveFinished = false;
        new Thread(() -> {
            // stopRecording runs off the main thread and reports whether the file was written.
            final boolean written = glRender.stopRecording();
            runOnUiThread(() -> onVideoSaved(path, written));
        }).start();
    }

    void onVideoSaved(String path, boolean written) {
        isSaveFinished = --savesRunning == 0;
        // The controls come back whether or not the file was written.
        new CaptureControlsShowRunnable(this).run();
        if (!written) {
            // An unwritten file is deleted before the toast.
            new File(path).delete();
            ToastHelper.makeText(this, R.string.capture_save_failed).show();
            return;
        }
        com.syvinor.studio.s20camera.main.util.MediaScanUtil.scanFile(this, path);
        // Only a written file is scanned and opened in the video preview.
        new VideoPreviewLaunchRunnable(this, path).run();
    }

    /** The camera's preview starts again. */
    void resetPreviewState() {
        // The device preview is stopped before cameraPreview starts capturing again.
        cameraController.engine.device.stopPreview();
        cameraPreview.startCapture();
    }

    /** The panels and menus over the preview close. */
    void hideAuxiliaryPanels() {
        // Each call closes one kind of view: the effect panels, the select sheet, the menus, and
        // the popup.
        hidePanel();
        hideSelectPanel();
        closeMenus();
        dismissPopups();
    }

    /** The controls come back. */
    static void showCaptureControls(S20MainActivity activity) {
        // Runs the runnable at once on the calling thread.
        new CaptureControlsShowRunnable(activity).run();
    }

    // ---- controls: flash, ratio, zoom, exposure, focus, touch, camera switch, modes ----
    /** The ratio button's state; its icon shows the preview's shape (4:3, full screen, 1:1). */
    static boolean ratioFs, ratioOneToOne, ratioSquareLayout;
    /** The preview's shape. */
    static boolean isFullscreen, is4x3, is1x1;
    /** The zoom buttons act only while the camera is settled. */
    static boolean controlsEnabled;
    /** The screen sleeps (preview stopped, overlay shown) after this long untouched. */
    static final long SLEEP_DELAY_MS = 5 * 60 * 1000;
    final Context processTarget = this;
    ImageView flashButton, frontFlashButton, ratioButton, ledButton, exposureLockButton, switchCoverView;
    ImageView rearZoom1xButton, rearZoom2xButton, rearZoom3xButton, frontZoom1xButton, frontZoom2xButton;
    View zoomBar, zoomLeftLayout, zoomRightLayout, helperButton, exposureHint, previewOverlay, focusIndicator, sleepOverlay;
    View effectPanel, bottomBar, showPanelButton, panelHeader, modeBar, shutterBar, pendingClickView;
    /** The screen's own filter strip (filter_list), joined and marked as the panel's strip is. */
    com.syvinor.studio.s20camera.main.ui.module.FilterListView panelFooter;
    View altControls, topToolbar, leftToolbar, rightToolbar, bottomToolbar, sideButton, infoText, defaultToolbar;
    TextView zoomLabel, zoomText, modeHint, tipView;
    androidx.core.widget.ContentLoadingProgressBar loadingView;
    boolean foodModeApplied, autoHide, exposureEnabled, effectPanelHidden, isBusy;
    /** Where the filter strip stood (its translation) before a focus tap slid it away. */
    float effectPanelY;
    boolean noiseReduction, pendingRefresh, extraPanelEnabled, autoClickPending, altLayoutActive, altLayoutEnabled, focusAnimating;
    /** The scene mode the current mode asks of the camera. */
    String currentSetting = Camera.Parameters.SCENE_MODE_AUTO;
    /**
     * switchStartTime is set when a camera switch starts; lastWakeTime is set when the sleep
     * countdown last restarted.
     */
    long switchStartTime, lastWakeTime;
    final android.graphics.RectF shutterRect = new android.graphics.RectF();
    /**
     * modeHandler takes message 0 from applyModeChange, uiHandler takes message 273 that puts the
     * screen to sleep, and hintHandler is a plain main-thread handler.
     */
    android.os.Handler modeHandler, hintHandler, uiHandler;
    PreviewHelper previewHelper;

    void setupControls() {
        flashButton = findViewById(R.id.flash);
        frontFlashButton = findViewById(R.id.front_flash);
        ratioButton = findViewById(R.id.ratio);
        ledButton = findViewById(R.id.exposure_button);
        exposureLockButton = findViewById(R.id.exposure_lock);
        switchCoverView = findViewById(R.id.switch_cover);
        loadingView = findViewById(R.id.switch_loading);
        zoomBar = findViewById(R.id.zoom_bar);
        zoomLeftLayout = findViewById(R.id.zoom_rear_layout);
        zoomRightLayout = findViewById(R.id.zoom_front_layout);
        rearZoom1xButton = findViewById(R.id.rear_zoom_1x);
        rearZoom2xButton = findViewById(R.id.rear_zoom_2x);
        rearZoom3xButton = findViewById(R.id.rear_zoom_3x);
        frontZoom1xButton = findViewById(R.id.front_zoom_1x);
        frontZoom2xButton = findViewById(R.id.front_zoom_2x);
        zoomLabel = findViewById(R.id.zoom_label);
        zoomText = findViewById(R.id.zoom_text);
        modeHint = findViewById(R.id.mode_hint);
        tipView = findViewById(R.id.tip_view);
        exposureHint = findViewById(R.id.exposure_hint);
        previewOverlay = findViewById(R.id.preview_tip);
        focusIndicator = findViewById(R.id.focus_indicator);
        sleepOverlay = findViewById(R.id.sleep_overlay);
        showPanelButton = findViewById(R.id.show_panel);
        // the filter strip is the effect panel a focus tap slides away
        effectPanel = findViewById(R.id.filter_auxiliary_layout);
        panelHeader = findViewById(R.id.search_mag_icon);
        panelFooter = findViewById(R.id.filter_list);
        // bottomBar is the same view as panelFooter, which showEffectPanel moves.
        bottomBar = panelFooter;

        // The stored photo flash, or "flash_off" when none is stored.
        flashMode = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_flash", "flash_off");
        flashButton.setImageResource(getFlashIcons().get(flashMode));
        // updateRatio reads only ratioFs and ratioSquareLayout, so these values give "fs", the
        // full-screen shape.
        ratioFs = false;
        ratioOneToOne = true;
        ratioSquareLayout = false;
        isFullscreen = true;
        is4x3 = is1x1 = false;
        // The mode indicator restarts at index 0 with no switch running.
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.setCurrentIndex(0);
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.lastIndex = 0;
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.switching = false;
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.moveEnded();
        // the screen starts in photo mode
        S20Application.isProMode = false;
        S20Application.videoEnabled = false;
        zoomLabel.setText("x " + com.syvinor.studio.s20camera.main.util.CameraLabels.formatZoom(1f));

        modeHandler = new ModeSwitchHandler(this, android.os.Looper.getMainLooper());
        hintHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        // Message 273 puts the screen to sleep; every message is reported as handled.
        uiHandler = new android.os.Handler(android.os.Looper.getMainLooper(), msg -> {
            if (msg.what == 273) goToSleep();
            return true;
        });
        // The first sleep countdown; hideHints restarts it on each user action.
        lastWakeTime = System.currentTimeMillis();
        uiHandler.sendEmptyMessageDelayed(273, SLEEP_DELAY_MS);
        previewHelper = new PreviewHelper();
        // One receiver takes both the restart and the HDR broadcasts; onDestroy unregisters it.
        android.content.IntentFilter restarts = new android.content.IntentFilter("update_ui_status_by_scroll_restart_camera");
        restarts.addAction("update_hdr_state");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(restartReceiver, restarts);

        flashButton.setOnClickListener(new FlashClickListener(this));
        frontFlashButton.setOnClickListener(new FrontFlashClickListener(this));
        ratioButton.setOnClickListener(new RatioClickListener(this));
        rearZoom1xButton.setOnClickListener(new RearZoom1xClickListener(this));
        rearZoom2xButton.setOnClickListener(new RearZoom2xClickListener(this));
        rearZoom3xButton.setOnClickListener(new RearZoom3xClickListener(this));
        frontZoom1xButton.setOnClickListener(new FrontZoom1xClickListener(this));
        frontZoom2xButton.setOnClickListener(new FrontZoom2xClickListener(this));
        switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
        // The exposure button runs ExposureShowRunnable directly with argument 0.
        ledButton.setOnClickListener(v -> new ExposureShowRunnable(this, 0).run());
        exposureLockButton.setOnClickListener(new ExposureLockClickListener(this));
        exposureSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar bar, int progress, boolean fromUser) {
                // in pro mode the change goes through the bar's progress listener (ExposureProgressListener) alone
                if (fromUser && !S20Application.isProMode) new ExposureStepRunnable(S20MainActivity.this, progress).run();
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar bar) {
            }
        });
        // Needs takePhotoButton from setupCapture.
        takePhotoButton.setZoomListener(new ZoomChangeListener(this));
        cameraPreview.setPreviewTouchListener(new PreviewTouchFocusListener(this));
        cameraPreview.setPreviewModeListener(new PreviewSwipeListener(this));
        modeSelector.setOnIndicatorTapListener(new ModeIndicatorTapListener(this));
        modeSelector.indicator.setOnScrollFinishedListener(new ModeScrollFinishedListener(this));
        // A tap on the sleep overlay wakes the screen.
        sleepOverlay.setOnClickListener(new WakeUpClickListener(this));
        showPanelButton.setOnClickListener(v -> showEffectPanel());
    }

    /** The camera is open: the controls follow its side and the stored flash is sent to it. */
    void onCameraOpened() {
        // Both flags turn on as soon as the camera opens.
        isCameraReady = true;
        controlsEnabled = true;
        com.syvinor.studio.s20camera.main.camera.CameraController.CameraState state = cameraPreview.cameraController.currentState();
        // Exposure is usable only when the camera's compensation range is not empty; with no state
        // it is false.
        exposureEnabled = state != null && state.maxExposureCompensation > state.minExposureCompensation;
        // isFlashOn is false for the front camera and for "flash_off", so only a rear camera with
        // a stored flash gets it pushed.
        if (isFlashOn()) cameraPreview.cameraController.setFlashMode(flashMode);
        updateCameraUi();
    }

    static java.util.Map<String, Integer> getFlashIcons() {
        // A new map each call, keyed by the four flash modes.
        java.util.Map<String, Integer> icons = new java.util.HashMap<>();
        icons.put("flash_off", R.drawable.ic_flash_off);
        icons.put("flash_auto", R.drawable.ic_flash_auto);
        icons.put("flash_on", R.drawable.ic_flash_on);
        icons.put("flash_torch", R.drawable.ic_flash_torch);
        return icons;
    }

    boolean isFlashOn() {
        // The front camera has no rear flash, so it counts as off there.
        return !preview.frontCamera && !"flash_off".equals(flashMode);
    }

    boolean isHdrOn() {
        return "hdr_on".equals(menuStates.get(0));
    }

    /** The front LED: the torch of the open camera, where it has one. */
    static void turnOnLed(S20MainActivity activity) {
        // The torch is set only when the open camera supports it; otherwise nothing changes.
        if (activity.cameraController.supportsFlashMode("flash_torch")) {
            activity.cameraController.cameraSession.setFlashMode("flash_torch");
        }
    }

    void turnOffLed() {
        new FlashOffRunnable(this).run();
    }

    /** The photo ratio the ratio button chose (kept for photo mode while video shows 4:3), laid out. */
    void updateRatio() {
        // ratioFs wins over ratioSquareLayout; with both false, the preview fills the screen.
        String ratio = ratioFs ? "4x3" : ratioSquareLayout ? "1x1" : "fs";
        isFullscreen = ratio.equals("fs");
        is4x3 = ratio.equals("4x3");
        is1x1 = ratio.equals("1x1");
        setPreviewRatio(ratio);
    }

    /** "fs" fills the screen; "4x3" and "1x1" are as wide as the screen, below the top bar. */
    void setPreviewRatio(String ratio) {
        int width = ScreenUtil.getScreenWidth();
        android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) cameraPreview.getLayoutParams();
        // For example, a 1080 px wide screen gives 1440 px for "4x3" and 1080 px for "1x1".
        params.height = ratio.equals("fs") ? android.view.ViewGroup.LayoutParams.MATCH_PARENT : ratio.equals("4x3") ? width * 4 / 3 : width;
        // A shaped preview starts below the top bar's layout height; full screen starts at 0.
        params.topMargin = ratio.equals("fs") ? 0 : revealedView.getLayoutParams().height;
        cameraPreview.setLayoutParams(params);
    }

    /** The pinch's zoom ratio, in the middle for a second and on the zoom label. */
    void showZoomText(String text) {
        zoomText.setText(text);
        zoomText.setVisibility(View.VISIBLE);
        zoomLabel.setText(text);
        // Removing the pending hide first restarts the 1-second timer, so the text stays while
        // pinches keep coming.
        zoomText.removeCallbacks(hideZoomText);
        zoomText.postDelayed(hideZoomText, 1000);
    }

    /**
     * Kept in a field, so removeCallbacks in showZoomText finds the same runnable.
     */
    final Runnable hideZoomText = () -> zoomText.setVisibility(View.GONE);

    /** Hides the exposure controls and the focus ring. */
    static void hideExposureControls(S20MainActivity activity) {
        activity.exposureSeekBar.setVisibility(View.INVISIBLE);
        activity.exposureLabel.setVisibility(View.INVISIBLE);
        activity.exposureIcon.setVisibility(View.INVISIBLE);
        activity.exposureHint.setVisibility(View.INVISIBLE);
        activity.focusIndicator.setVisibility(View.INVISIBLE);
        // The exposure button goes back to its unselected look.
        activity.ledButton.setSelected(false);
        activity.ledButton.setImageResource(R.drawable.ic_exposure_btn_slt);
    }

    /** After a focus tap on the back camera: the focus ring at the point and the exposure icon. */
    static void showFocusRing(S20MainActivity activity) {
        View ring = activity.focusIndicator;
        // Centres the ring on the focus point. For example, a preview at x 0, focusX 540 and a 120
        // px ring give x 480.
        ring.setX(activity.cameraPreview.getX() + activity.cameraPreview.focusX - ring.getWidth() / 2f);
        ring.setY(activity.cameraPreview.getY() + activity.cameraPreview.focusY - ring.getHeight() / 2f);
        ring.setVisibility(View.VISIBLE);
        // The ring starts at 1.3 times its size and shrinks to 1 over 300 ms.
        ring.setScaleX(1.3f);
        ring.setScaleY(1.3f);
        activity.focusAnimating = true;
        // withEndAction runs only when the animation ends normally, so stopFocusAnimation clears
        // the flag itself after a cancel.
        ring.animate().scaleX(1f).scaleY(1f).setDuration(300).withEndAction(() -> activity.focusAnimating = false).start();
        activity.exposureIcon.setVisibility(View.VISIBLE);
    }

    boolean isFocusAnimating() {
        return focusAnimating;
    }

    void stopFocusAnimation() {
        focusIndicator.animate().cancel();
        focusAnimating = false;
    }

    void showTip(String text) {
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
    }

    void unlockExposure() {
        exposureLockButton.setImageResource(R.drawable.exposure_unlocked);
        exposureLockButton.setSelected(false);
        // The exposure lock is released on the device too, not only on the button.
        cameraController.engine.device.setExposureLock(false);
    }

    /** Untouched too long: the preview stops under the sleep overlay until a tap wakes it. */
    void goToSleep() {
        // While recording or paused, the sleep is put off by another SLEEP_DELAY_MS instead.
        if (isVideoCapturing || isPaused) {
            uiHandler.sendEmptyMessageDelayed(273, SLEEP_DELAY_MS);
            return;
        }
        sleepOverlay.setVisibility(View.VISIBLE);
        cameraPreview.cameraController.stopPreview();
    }

    /** A tap that takes a photo does what the shutter does. */
    void takePicture() {
        takePhotoButton.shutterListener.onShutter();
    }

    void takePictureOnTouch() {
        takePicture();
    }

    /** The show-panel button: the filter strip slides back with its header and footer (the reverse of PreviewTouchFocusListener's hide). */
    void showEffectPanel() {
        // The height is read before the bar moves by it.
        float height = effectPanel.getHeight();
        // The strip animates from where it is now back to effectPanelY over 300 ms.
        android.animation.ObjectAnimator.ofFloat(effectPanel, "translationY", effectPanel.getTranslationY(), effectPanelY).setDuration(300).start();
        panelHeader.setVisibility(View.VISIBLE);
        panelFooter.setVisibility(View.VISIBLE);
        // panelFooter, as bottomBar, moves up by the strip's height.
        bottomBar.animate().translationYBy(-height).setDuration(100).start();
        showPanelButton.setVisibility(View.GONE);
        effectPanelHidden = false;
    }

    /** The effect panel's lists and the beauty panel go as the panel slides away. */
    void hideStickerPanel() {
        stickerList.setVisibility(View.GONE);
    }

    void hideSealStickerPanel() {
        sealStickerList.setVisibility(View.GONE);
    }

    void hideFilterItems() {
        filterList.setVisibility(View.GONE);
    }

    void hideMakeupPanel() {
        makeupList.setVisibility(View.GONE);
    }

    void hideBeautyPanel() {
        beautyPanel.setVisibility(View.GONE);
    }

    void hideFramePanel() {
        effectList.setVisibility(View.GONE);
    }

    /** Switches the camera: 0 from the button, 1 and 2 from swipes left and right. */
    static void switchCamera(S20MainActivity activity, int direction) {
        // Both flags drop, so zoom taps and preview resets wait until the camera is back.
        isCameraReady = false;
        controlsEnabled = false;
        activity.isSwitching = true;
        activity.switchStartTime = System.currentTimeMillis();
        activity.loadingView.show();
        // The switch work runs on its own thread, with the loading view shown meanwhile.
        new Thread(new CameraSwitchRunnable(activity, direction)).start();
    }

    static void setSwitchCover(S20MainActivity activity, android.graphics.Bitmap cover) {
        activity.switchCoverView.setImageBitmap(cover);
    }

    /** The reopened camera's side, and its stored video size and pro values. */
    static void onCameraSwitched(S20MainActivity activity) {
        // The renderer's side is taken as the new side.
        activity.preview.frontCamera = activity.glRender.isFrontCamera;
        activity.applyVideoSize();
        activity.loadProValues();
        // Only controlsEnabled comes back here; this method leaves isCameraReady as switchCamera
        // set it.
        controlsEnabled = true;
    }

    /** The controls of the camera's side: flash or front flash, rear or front zoom buttons. */
    void updateCameraUi() {
        boolean front = preview.frontCamera;
        // The front LED turns on only in the front_led_on state.
        if (front && "front_led_on".equals(frontFlashMode)) turnOnLed(this);
        flashButton.setVisibility(front ? View.GONE : View.VISIBLE);
        frontFlashButton.setVisibility(front ? View.VISIBLE : View.GONE);
        // front_led_on shows the LED icon, front_flash_on the flash icon, and anything else flash
        // off.
        frontFlashButton.setImageResource("front_led_on".equals(frontFlashMode) ? R.drawable.ic_led_on
                : "front_flash_on".equals(frontFlashMode) ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
        zoomLeftLayout.setVisibility(front ? View.GONE : View.VISIBLE);
        zoomRightLayout.setVisibility(front ? View.VISIBLE : View.GONE);
        preview.requestLayout();
    }

    /** Pro mode while the camera switches: the pro views wait under the cover. */
    static void hideProModeWhileSwitching(S20MainActivity activity) {
        // A lowered panel hides all of pro_mode by alpha; a raised one hides only the panel.
        if (activity.proPanelLowered) activity.findViewById(R.id.pro_mode).setAlpha(0f);
        else if (activity.proPanel != null) activity.proPanel.setVisibility(View.INVISIBLE);
    }

    void updateProModeUi() {
        new ProModeShowRunnable(this).run();
    }

    static void hideProMode(S20MainActivity activity) {
        activity.findViewById(R.id.pro_mode).setVisibility(View.INVISIBLE);
    }

    /** The zoom buttons back at 1x, as the reopened camera is. */
    static void resetZoomButtons(S20MainActivity activity) {
        // The rear listener acts only while controlsEnabled is true.
        new RearZoom1xClickListener(activity).onClick(activity.rearZoom1xButton);
        new FrontZoom1xClickListener(activity).onClick(activity.frontZoom1xButton);
    }

    /** The cover is gone: the zoom label shows the camera's ratio. */
    static void finishSwitch(S20MainActivity activity) {
        activity.isSwitching = false;
        float ratio = activity.cameraPreview.getZoomRatio();
        activity.zoomLabel.setText("x " + com.syvinor.studio.s20camera.main.util.CameraLabels.formatZoom(ratio));
    }

    void showTopControls() {
        revealedView.setVisibility(View.VISIBLE);
    }

    void showBottomControls() {
        revealedExtraView.setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
    }

    void showModeHint() {
        new CameraHintFadeRunnable(this, cameraHint).run();
    }

    void refreshControls() {
        updateModeViews();
    }

    /** The reopened camera: the screen's controller and the renderer take its session, it takes the stored video size and pro values; the zoom buttons back at 1x. */
    final class PreviewHelper {
        void update() {
            // The glessential controller takes the session that the preview's controller opened.
            cameraController.cameraSession = cameraPreview.cameraController.cameraSession;
            // Without a session, the renderer is left as it was.
            if (cameraController.cameraSession != null) glRender.setCamera(cameraController.cameraSession);
            // These read cameraController.cameraSession, so they come after it is copied.
            applyVideoSize();
            loadProValues();
            preview.requestLayout();
        }

        void reset() {
            resetZoomButtons(S20MainActivity.this);
        }
    }

    /**
     * The camera restarted for pro mode: the mode settles as after a reopen. The HDR state changed:
     * the menu shows it and the camera takes it.
     */
    final RestartReceiver restartReceiver = new RestartReceiver();

    final class RestartReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // The HDR broadcast only refreshes the menu and the camera's HDR; the mode state is
            // left alone.
            if ("update_hdr_state".equals(intent.getAction())) {
                menuAdapter.notifyDataSetChanged();
                cameraController.setHdr(isHdrOn());
                return;
            }
            // The restart broadcast ends the switch, setting switching to false and switchDone to
            // true before refreshMode records the index.
            com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.switching = false;
            com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.switchDone = true;
            refreshMode();
            modeHint.animate().alpha(0f).setDuration(100L).start();
        }
    }

    /** A swipe's mode change starts: the indicator's scroll follows. */
    void prepareModeChange() {
        hideHints();
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.switching = true;
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.switchDone = false;
    }

    /** The indicator settled on a new mode: the camera reopens for it. */
    void applyModeChange() {
        // The hint shows the text of the indicator child at the current index.
        modeHint.setText(((TextView) modeSelector.indicator.getChildAt(modeIndex())).getText());
        modeHint.setAlpha(1f);
        // Message 0 asks ModeSwitchHandler to reopen the camera for the mode.
        modeHandler.sendEmptyMessage(0);
    }

    void releaseResources() {
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.switching = false;
    }

    void refreshMode() {
        // onModeSwitched sets isVideoMode first, and updateModeViews reads it; the index is stored
        // as lastIndex afterwards.
        onModeSwitched();
        updateModeViews();
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.lastIndex = modeIndex();
    }

    static int modeIndex() {
        return com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.getCurrentIndex();
    }

    /** The mode settled: video or not (leaving video, the stored photo flash is back), and pro mode's view only in pro mode. */
    void onModeSwitched() {
        // Leaving video (index 2) brings the stored photo flash back.
        if (isVideoMode && modeIndex() != 2) {
            flashMode = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_flash", "flash_off");
            cameraPreview.cameraController.setFlashMode(flashMode);
        }
        // Index 2 is video, and any other index turns video off.
        isVideoMode = modeIndex() == 2;
        S20Application.videoEnabled = isVideoMode;
        // Index 1 is pro mode; other indices hide its view.
        if (modeIndex() != 1) findViewById(R.id.pro_mode).setVisibility(View.INVISIBLE);
    }

    /** The indicator's colours and the flash icon of the mode. */
    void updateModeViews() {
        // The selected mode's text gets camera_mode_selected; the others are white.
        for (int i = 0; i < modeSelector.indicator.getChildCount(); i++) {
            ((TextView) modeSelector.indicator.getChildAt(i)).setTextColor(i == modeIndex()
                    ? getResources().getColor(R.color.camera_mode_selected, getTheme()) : 0xFFFFFFFF);
        }
        // Video and food mode have only off and torch, so the icon shows on only for the torch.
        if (isVideoMode || foodModeOn) {
            flashButton.setImageResource("flash_torch".equals(flashMode) ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
        } else {
            flashButton.setImageResource(getFlashIcons().get(flashMode));
        }
    }

    /** Shows pro mode's view in mode 1, hides it in the others. */
    static void updateProModeVisibility(S20MainActivity activity) {
        // runOnUiThread lets a call from another thread show the pro view; from the main thread it
        // runs at once.
        if (modeIndex() == 1) activity.runOnUiThread(new ProModeShowRunnable(activity));
        else activity.findViewById(R.id.pro_mode).setVisibility(View.INVISIBLE);
    }

    /** The scene mode of the menu's states (night, HDR, else auto) goes to the camera where it has it. */
    static void applySceneMode(S20MainActivity activity) {
        // Night wins over HDR, and HDR wins over auto.
        activity.currentSetting = "night_on".equals(activity.menuStates.get(9)) ? Camera.Parameters.SCENE_MODE_NIGHT
                : activity.isHdrOn() ? Camera.Parameters.SCENE_MODE_HDR : Camera.Parameters.SCENE_MODE_AUTO;
        new SceneModeApplyRunnable(activity).run();
    }

    /** Pro mode's panel shows, and the stored pro scene goes to the camera again over the menu's scene. */
    static void restoreProMode(S20MainActivity activity) {
        if (activity.proPanel != null) activity.proPanel.setVisibility(View.VISIBLE);
        // Without a session, nothing reaches the camera.
        if (activity.cameraController.cameraSession == null) return;
        // The stored scene goes back into the parameters over what applySceneMode set, and then
        // they are applied.
        activity.putProSetting(PreferenceManager.getDefaultSharedPreferences(activity), "preference_scene");
        activity.cameraController.cameraSession.applyParameters();
    }

    /** Video mode: the flash starts off (video has off and torch only). */
    static void resetVideoFlash(S20MainActivity activity) {
        activity.flashMode = "flash_off";
        activity.flashButton.setImageResource(R.drawable.ic_flash_off);
        new FlashOffRunnable(activity).run();
    }

    /** Nothing to stop: a capture's state is its save's (isSaveFinished), which ends when the file is written. */
    void stopCapture() {
    }

    void refreshSettings() {
        cameraController.setHdr(isHdrOn());
    }

    /** The extra panel and the alternative layout are not used by this screen (their flags stay false). */
    void hideExtraPanel() {
    }

    void showExtraPanel() {
    }

    void enterAltLayout() {
    }

    void exitAltLayout() {
    }

    void resetFoodMode() {
        foodModeApplied = false;
    }

    void applyFoodFilter() {
        menuAdapter.notifyDataSetChanged();
    }

    void updateFoodModeState() {
        menuAdapter.notifyDataSetChanged();
    }

    void showFoodModeViews() {
        // Food mode has its own icons for torch and off.
        flashButton.setImageResource("flash_torch".equals(flashMode) ? R.drawable.ic_food_flash_torch : R.drawable.ic_food_flash_off);
    }

    /** Food mode: the torch as food mode last left it (preference_open_torch_in_food). */
    void startFoodMode() {
        // Default false: the torch is off unless it is stored on.
        boolean torch = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_open_torch_in_food", false);
        flashMode = torch ? "flash_torch" : "flash_off";
        cameraPreview.cameraController.setFlashMode(flashMode);
        showFoodModeViews();
    }

    /** Forgets a touch on the preview that is still being followed. */
    void clearTouchState() {
        pendingTap = false;
        cameraPreview.clearTouch();
    }

    /** The user acts: the hints go and the sleep countdown starts again. */
    void hideHints() {
        cameraHint.setVisibility(View.GONE);
        previewOverlay.setVisibility(View.GONE);
        lastWakeTime = System.currentTimeMillis();
        // The pending sleep message is removed first, so only one countdown runs.
        uiHandler.removeMessages(273);
        uiHandler.sendEmptyMessageDelayed(273, SLEEP_DELAY_MS);
    }

    void hideFloatingViews() {
        zoomText.setVisibility(View.GONE);
        dismissPopups();
    }

    // ---- pro mode ----
    /** How long an open setting's options stay open without a touch. */
    static final long OPTION_TIMEOUT_MS = 3000L;
    /** The settings' values the open camera lists, in the order of their option lists. */
    final List<String> isoValues = new ArrayList<>();
    final List<String> whiteBalanceValues = new ArrayList<>();
    final List<String> sceneValues = new ArrayList<>();
    final List<String> colorValues = new ArrayList<>();
    /** "focus_mode_" + each focus mode. */
    final List<String> focusModeValues = new ArrayList<>();
    View isoButton, sceneButton, colorButton, focusButton, whiteBalanceButton, exposureButton;
    ImageView isoIcon, sceneIcon, colorIcon, focusIcon, whiteBalanceIcon;
    TextView isoLabel, sceneLabel, colorLabel, focusLabel, whiteBalanceLabel;
    com.syvinor.studio.s20camera.main.ui.picker.IsoPicker isoOptions;
    com.syvinor.studio.s20camera.main.ui.panel.ScenePanel sceneOptions;
    com.syvinor.studio.s20camera.main.ui.panel.ColorPanel colorOptions;
    com.syvinor.studio.s20camera.main.ui.picker.OptionPicker focusOptions;
    com.syvinor.studio.s20camera.main.ui.panel.WhiteBalancePanel whiteBalanceOptions;
    View optionContainer, exposureIndicator;
    android.widget.HorizontalScrollView proScrollView;
    /** Whether the row of buttons was scrolled on once for the white balance / exposure button. */
    boolean whiteBalanceScrolled, exposureScrolled;
    /**
     * Posts the pending close of the open setting; startOptionTask removes the previous one.
     */
    final android.os.Handler optionHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /** The open setting's pending close. */
    Runnable optionTask;
    /** Puts each pro setting stored into the open camera's parameters (a field: the preferences hold listeners weakly). */
    final android.content.SharedPreferences.OnSharedPreferenceChangeListener proSettingListener = this::putProSetting;

    void setupProMode() {
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is shared by all the value listeners.
        android.content.SharedPreferences.Editor editor = preferences.edit();
        isoButton = findViewById(R.id.pro_iso_button);
        sceneButton = findViewById(R.id.pro_scene_button);
        colorButton = findViewById(R.id.pro_color_button);
        focusButton = findViewById(R.id.pro_focus_button);
        whiteBalanceButton = findViewById(R.id.pro_white_balance_button);
        exposureButton = findViewById(R.id.pro_exposure_button);
        isoIcon = findViewById(R.id.pro_iso_icon);
        sceneIcon = findViewById(R.id.pro_scene_icon);
        colorIcon = findViewById(R.id.pro_color_icon);
        focusIcon = findViewById(R.id.pro_focus_icon);
        whiteBalanceIcon = findViewById(R.id.pro_white_balance_icon);
        isoLabel = findViewById(R.id.pro_iso_label);
        sceneLabel = findViewById(R.id.pro_scene_label);
        colorLabel = findViewById(R.id.pro_color_label);
        focusLabel = findViewById(R.id.pro_focus_label);
        whiteBalanceLabel = findViewById(R.id.pro_white_balance_label);
        isoOptions = findViewById(R.id.pro_iso_options);
        sceneOptions = findViewById(R.id.pro_scene_options);
        colorOptions = findViewById(R.id.pro_color_options);
        focusOptions = findViewById(R.id.pro_focus_options);
        whiteBalanceOptions = findViewById(R.id.pro_white_balance_options);
        optionContainer = findViewById(R.id.pro_option_container);
        exposureIndicator = findViewById(R.id.pro_exposure_indicator);
        proScrollView = findViewById(R.id.pro_scroll_view);
        // Labels come from the preferences before any camera is open.
        showProLabels(preferences);
        isoButton.setOnClickListener(new IsoButtonClickListener(this, preferences));
        sceneButton.setOnClickListener(new SceneButtonClickListener(this, preferences));
        colorButton.setOnClickListener(new ColorButtonClickListener(this, preferences));
        focusButton.setOnClickListener(new FocusButtonClickListener(this, preferences));
        whiteBalanceButton.setOnClickListener(new WhiteBalanceButtonClickListener(this, preferences));
        exposureButton.setOnClickListener(new ExposureButtonClickListener(this));
        isoOptions.setIsoOptionListener(new IsoValueSelectListener(this, editor));
        isoOptions.setOnTouchListener(new IsoOptionsTouchListener(this));
        sceneOptions.setSceneSelectListener(new SceneValueSelectListener(this, editor));
        sceneOptions.setOnTouchListener(new SceneOptionsTouchListener(this));
        whiteBalanceOptions.setWhiteBalanceSelectListener(new WhiteBalanceValueSelectListener(this, editor));
        whiteBalanceOptions.setOnTouchListener(new WhiteBalanceOptionsTouchListener(this));
        colorOptions.setColorSelectListener(new ColorValueSelectListener(this, editor));
        colorOptions.setOnTouchListener(new ColorOptionsTouchListener(this));
        focusOptions.setFocusOptionListener(new FocusValueSelectListener(this, editor));
        focusOptions.setOnTouchListener(new FocusOptionsTouchListener(this));
        proPanel.setOnClickListener(v -> lowerProPanel());
        proPanelHandle.setOnClickListener(new ProPanelHandleClickListener(this));
        proOverlay.setOnClickListener(new ProOverlayClickListener(this));
        preferences.registerOnSharedPreferenceChangeListener(proSettingListener);
    }

    /** Each button is labelled with its stored value. */
    void showProLabels(android.content.SharedPreferences preferences) {
        isoLabel.setText(com.syvinor.studio.s20camera.main.util.CameraLabels.toLabel(preferences.getString("preference_iso", "auto")));
        sceneLabel.setText(com.syvinor.studio.s20camera.main.util.CameraLabels.toLabel(preferences.getString("preference_scene", "auto")));
        whiteBalanceLabel.setText(com.syvinor.studio.s20camera.main.util.CameraLabels.toLabel(preferences.getString("preference_white_balance", "auto")));
        String color = preferences.getString("preference_color", "none");
        colorLabel.setText(com.syvinor.studio.s20camera.main.util.CameraLabels.toLabel(color.equals("none") ? "standard" : color));
        // substring(11) drops "focus_mode_", which is 11 characters, so "focus_mode_auto" gives
        // "auto".
        focusLabel.setText(com.syvinor.studio.s20camera.main.util.CameraLabels.toLabel(preferences.getString("preference_focus_mode", "focus_mode_auto").substring(11)));
    }

    /**
     * When the camera opens: the settings' lists from the values it supports (the stored ones marked and
     * put into its parameters), and the exposure bar over its compensation range.
     */
    void loadProValues() {
        com.syvinor.studio.s20camera.main.camera.CameraSession session = cameraController.cameraSession;
        // Nothing loads before a session exists; the lists keep their earlier values.
        if (session == null) return;
        Camera.Parameters parameters = session.parameters;
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // ISO values come as one comma-separated parameter, which may be absent; null then gives
        // empty ISO options.
        String isos = parameters.get("iso-values");
        fillOptions(isoOptions, isoValues, isos == null ? null : Arrays.asList(isos.split(",")), "", preferences.getString("preference_iso", "auto"));
        fillOptions(whiteBalanceOptions, whiteBalanceValues, parameters.getSupportedWhiteBalance(), "", preferences.getString("preference_white_balance", "auto"));
        fillOptions(sceneOptions, sceneValues, parameters.getSupportedSceneModes(), "", preferences.getString("preference_scene", "auto"));
        fillOptions(colorOptions, colorValues, parameters.getSupportedColorEffects(), "", preferences.getString("preference_color", "none"));
        // Focus values get the "focus_mode_" prefix, so they match the stored form.
        fillOptions(focusOptions, focusModeValues, parameters.getSupportedFocusModes(), "focus_mode_", preferences.getString("preference_focus_mode", "focus_mode_auto"));
        // Focus is not in this loop; it goes through setFocusMode below.
        for (String key : new String[]{"preference_iso", "preference_white_balance", "preference_scene", "preference_color"}) {
            putProSetting(preferences, key);
        }
        // The four settings are put first and then applied in one call.
        session.applyParameters();
        cameraController.setFocusMode(preferences.getString("preference_focus_mode", "focus_mode_auto"), true, false);
        int min = parameters.getMinExposureCompensation();
        // For example, min -12 and max 12 give count 24, and compensation 0 gives progress 12.
        int count = parameters.getMaxExposureCompensation() - min;
        cameraController.exposureStep = parameters.getExposureCompensationStep();
        exposureSeekBar.setSteps(min, count, cameraController.exposureStep);
        exposureSeekBar.setProgress(parameters.getExposureCompensation() - min);
        // The section text and the progress listener get the same count and min.
        exposureSeekBar.setSectionTextProvider(new ExposureSectionTextProvider(this, count, min));
        exposureSeekBar.setProgressListener(new ExposureProgressListener(this, count, min));
    }

    /** values becomes prefix + each supported value, the options show their labels, the stored value marked. */
    void fillOptions(com.syvinor.studio.s20camera.main.ui.picker.OptionPicker options, List<String> values, List<String> supported, String prefix, String stored) {
        // The list is reused, so it is emptied first; a null supported list leaves it empty.
        values.clear();
        List<String> labels = new ArrayList<>();
        if (supported != null) {
            for (String value : supported) {
                values.add(prefix + value);
                // the colour effect "none" is shown as standard
                labels.add(com.syvinor.studio.s20camera.main.util.CameraLabels.toLabel(value.equals("none") ? "standard" : value));
            }
        }
        // indexOf gives -1 when the stored value is not supported.
        options.setOptions(labels, values.indexOf(stored));
    }

    /** Puts the stored ISO, white balance, scene or colour (auto, "none" for the colour, when none is stored) into the open camera's parameters if it lists that value; the caller applies them. */
    void putProSetting(android.content.SharedPreferences preferences, String key) {
        com.syvinor.studio.s20camera.main.camera.CameraSession session = cameraController.cameraSession;
        // With no session or no key, nothing changes; other keys, such as the focus mode, match no
        // branch.
        if (session == null || key == null) return;
        Camera.Parameters parameters = session.parameters;
        // A value the camera does not list leaves the parameter as it is.
        if (key.equals("preference_iso") && isoValues.contains(preferences.getString(key, "auto"))) {
            parameters.set("iso", preferences.getString(key, "auto"));
        } else if (key.equals("preference_white_balance") && whiteBalanceValues.contains(preferences.getString(key, "auto"))) {
            parameters.setWhiteBalance(preferences.getString(key, "auto"));
        } else if (key.equals("preference_scene") && sceneValues.contains(preferences.getString(key, "auto"))) {
            parameters.setSceneMode(preferences.getString(key, "auto"));
        } else if (key.equals("preference_color") && colorValues.contains(preferences.getString(key, "none"))) {
            parameters.setColorEffect(preferences.getString(key, "none"));
        }
    }

    /** A value rounded to one decimal, as the exposure bar shows it. */
    static float roundToTenth(float value) {
        // For example, 0.6666 becomes 6.666, rounds to 7, and gives 0.7.
        return Math.round(value * 10f) / 10f;
    }

    /** The open setting closes after OPTION_TIMEOUT_MS; a new task replaces the pending one. */
    void startOptionTask(Runnable task) {
        // Removing the earlier task first keeps only one close pending.
        if (optionTask != null) optionHandler.removeCallbacks(optionTask);
        optionTask = task;
        optionHandler.postDelayed(task, OPTION_TIMEOUT_MS);
    }

    /** A setting's button unmarked. */
    void foldOption(View button, ImageView icon, int image, TextView label) {
        button.setSelected(false);
        icon.setImageResource(image);
        label.setTextColor(getResources().getColor(R.color.pro_label));
    }

    void collapseIsoOption() {
        foldOption(isoButton, isoIcon, R.drawable.ic_iso, isoLabel);
        isoOptions.setVisibility(View.GONE);
    }

    void collapseSceneOption() {
        foldOption(sceneButton, sceneIcon, R.drawable.ic_scene, sceneLabel);
        sceneOptions.setVisibility(View.GONE);
    }

    void collapseColorOption() {
        foldOption(colorButton, colorIcon, R.drawable.ic_color, colorLabel);
        colorOptions.setVisibility(View.GONE);
    }

    void collapseFocusOption() {
        foldOption(focusButton, focusIcon, R.drawable.ic_focus, focusLabel);
        focusOptions.setVisibility(View.GONE);
    }

    void collapseWhiteBalanceOption() {
        foldOption(whiteBalanceButton, whiteBalanceIcon, R.drawable.ic_white_balance, whiteBalanceLabel);
        whiteBalanceOptions.setVisibility(View.GONE);
    }

    void collapseExposureOption() {
        // Folding the exposure option also hides the bar, icon and label that the exposure
        // controls share.
        foldOption(exposureButton, exposureIcon, R.drawable.ic_exposure_btn, exposureLabel);
        exposureSeekBar.setVisibility(View.INVISIBLE);
        exposureIcon.setVisibility(View.INVISIBLE);
        exposureLabel.setVisibility(View.INVISIBLE);
        exposureIndicator.setVisibility(View.INVISIBLE);
    }

    void afterWhiteBalanceClick() {
        whiteBalanceScrolled = true;
    }

    void afterExposureClick() {
        exposureScrolled = true;
    }

    /** Slides the pro panel down out of sight (its frame clips it); the handle shows, and it or the band where the panel was brings it back. */
    void lowerProPanel() {
        // When the panel is already lowered, nothing moves again.
        if (proPanelLowered) return;
        float height = proPanel.getHeight();
        // The panel slides down by its own height and fades out over 200 ms.
        proPanel.animate().translationYBy(height).alpha(0f).setDuration(200L).start();
        proPanelHandle.setVisibility(View.VISIBLE);
        // The handle moves by the same height as the panel.
        proPanelHandle.animate().translationYBy(height).setDuration(200L).start();
        // The overlay band takes taps where the panel was, through ProOverlayClickListener.
        proOverlay.setVisibility(View.VISIBLE);
        proPanelLowered = true;
    }

    /** Closes the open setting once its time is up: its button folds, its options, the options' area and the value hide. */
    abstract class OptionTask implements Runnable {
        @Override
        public void run() {
            // A button that is no longer selected means the option was already closed, so nothing
            // changes.
            if (!button().isSelected()) return;
            collapse();
            optionContainer.setVisibility(View.INVISIBLE);
            proValueText.setVisibility(View.INVISIBLE);
        }

        abstract View button();

        abstract void collapse();
    }

    /**
     * Each subclass names one setting's button and its collapse method.
     */
    class IsoOptionTask extends OptionTask {
        View button() { return isoButton; }
        void collapse() { collapseIsoOption(); }
    }

    class SceneOptionTask extends OptionTask {
        View button() { return sceneButton; }
        void collapse() { collapseSceneOption(); }
    }

    class ColorOptionTask extends OptionTask {
        View button() { return colorButton; }
        void collapse() { collapseColorOption(); }
    }

    class FocusOptionTask extends OptionTask {
        View button() { return focusButton; }
        void collapse() { collapseFocusOption(); }
    }

    class WhiteBalanceOptionTask extends OptionTask {
        View button() { return whiteBalanceButton; }
        void collapse() { collapseWhiteBalanceOption(); }
    }

    class ExposureOptionTask extends OptionTask {
        View button() { return exposureButton; }
        void collapse() { collapseExposureOption(); }
    }

    // ---- filters, beauty, stickers, food colour temperature ----
    static final int REQUEST_FILTER_SHOP = 15;
    ImageView filterButton, beautyButton, colorTemperatureButton, compareButton;
    View undoFilterButton, redoFilterButton, stickerDeleteButton;
    /** The bars the beauty panel hides while it shows. */
    View filterBar, stickerBar, effectBar, ratioBar, timerBar, extraBar;
    View effectsPanel, beautyPanel, filterList, sealStickerList, stickerList, effectList, makeupList;
    View filterTabBar, sealStickerTabBar, stickerTabBar, effectTabBar, filterCategoryBar, sealStickerCategoryBar;
    android.widget.LinearLayout filterCategories;
    com.syvinor.studio.s20camera.main.ui.module.FilterListView filterListView;
    com.syvinor.studio.s20camera.main.ui.module.FilterNameView filterPanelView;
    TextView filterNameHint;
    com.syvinor.studio.s20camera.main.sticker.StickerView stickerPanel;
    androidx.viewpager.widget.ViewPager beautyPager;
    TextView[] beautyTabs;
    /**
     * The skin tab is selected at start.
     */
    boolean skinTabSelected = true, toneTabSelected, faceliftTabSelected, enlargeTabSelected;
    boolean filterShown, hasFilterCategories, hasSealStickerCategories;
    boolean isFilterApplied, isEffectApplied, hasPreviousFilter, isRandomFilter, isSwitching, suppressPreferenceSave;
    /** The filter undo goes back to and the one redo brings again; null when there is none. */
    com.syvinor.studio.s20camera.main.filter.helper.FilterType undoFilterState, redoFilterState;

    void setupEffects() {
        filterButton = findViewById(R.id.filter_button);
        beautyButton = findViewById(R.id.beauty_button);
        colorTemperatureButton = findViewById(R.id.color_temperature_button);
        compareButton = findViewById(R.id.compare_button);
        undoFilterButton = findViewById(R.id.undo_filter_button);
        redoFilterButton = findViewById(R.id.redo_filter_button);
        stickerDeleteButton = findViewById(R.id.sticker_delete_button);
        filterBar = findViewById(R.id.filter_bar);
        stickerBar = findViewById(R.id.sticker_bar);
        effectBar = findViewById(R.id.effect_bar);
        ratioBar = findViewById(R.id.ratio_bar);
        timerBar = findViewById(R.id.timer_bar);
        extraBar = findViewById(R.id.extra_bar);
        effectsPanel = findViewById(R.id.effects_panel);
        beautyPanel = findViewById(R.id.beauty_panel);
        filterList = findViewById(R.id.filter_panel_list);
        sealStickerList = findViewById(R.id.seal_sticker_list);
        stickerList = findViewById(R.id.sticker_list);
        effectList = findViewById(R.id.effect_list);
        makeupList = findViewById(R.id.makeup_list);
        filterTabBar = findViewById(R.id.filter_tab_bar);
        sealStickerTabBar = findViewById(R.id.seal_sticker_tab_bar);
        stickerTabBar = findViewById(R.id.sticker_tab_bar);
        effectTabBar = findViewById(R.id.effect_tab_bar);
        filterCategoryBar = findViewById(R.id.filter_category_bar);
        sealStickerCategoryBar = findViewById(R.id.seal_sticker_category_bar);
        filterCategories = findViewById(R.id.filter_categories);
        filterListView = findViewById(R.id.filter_strip);
        filterPanelView = findViewById(R.id.filter_name);
        filterNameHint = findViewById(R.id.filter_name_hint);
        stickerPanel = findViewById(R.id.sticker_view);
        beautyPager = findViewById(R.id.beauty_pager);
        beautyTabs = new TextView[]{findViewById(R.id.beauty_tab_skin), findViewById(R.id.beauty_tab_tone),
                findViewById(R.id.beauty_tab_facelift), findViewById(R.id.beauty_tab_enlarge)};

        filterButton.setOnClickListener(new FilterClickListener(this));
        // Both strips share one listener. A position indexes filterState.filterTypes, which is
        // read only when a filter is tapped.
        com.syvinor.studio.s20camera.main.ui.module.FilterListView.OnFilterClickListener pickFilter = position -> selectFilter(filterState.filterTypes.get(position));
        filterListView.setOnFilterClickListener(pickFilter);
        panelFooter.setOnFilterClickListener(pickFilter);
        // The shop's result comes back through onActivityResult with REQUEST_FILTER_SHOP.
        findViewById(R.id.filter_shop_button).setOnClickListener(v -> startActivityForResult(
                new android.content.Intent(this, com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity.class), REQUEST_FILTER_SHOP));
        findViewById(R.id.random_filter_button).setOnClickListener(new RandomFilterClickListener(this));
        undoFilterButton.setOnClickListener(new FilterUndoClickListener(this));
        redoFilterButton.setOnClickListener(new FilterRedoClickListener(this));
        compareButton.setOnTouchListener(new FilterCompareTouchListener(this));
        ((android.widget.SeekBar) findViewById(R.id.vignette_seek_bar)).setOnSeekBarChangeListener(new VignetteLevelChangeListener(this));

        beautyButton.setOnClickListener(new BeautyClickListener(this));
        beautyTabs[0].setOnClickListener(new BeautySkinTabClickListener(this));
        beautyTabs[1].setOnClickListener(new BeautyToneTabClickListener(this));
        beautyTabs[2].setOnClickListener(new BeautyFaceliftTabClickListener(this));
        beautyTabs[3].setOnClickListener(new BeautyEnlargeTabClickListener(this));
        beautyPager.setAdapter(new BeautyPages());
        beautyPager.addOnPageChangeListener(new BeautyPageChangeListener(this));
        // The tabs get their marks once at startup.
        updateBeautyTabs();

        findViewById(R.id.seal_sticker_button).setOnClickListener(new SealStickerClickListener(this));
        findViewById(R.id.seal_sticker_1).setOnClickListener(v -> addSticker(R.drawable.seal_sticker_1));
        findViewById(R.id.seal_sticker_2).setOnClickListener(v -> addSticker(R.drawable.seal_sticker_2));
        stickerPanel.setStickerHideListener(new StickerHideCleanupListener(this));
        stickerDeleteButton.setOnClickListener(v -> stickerPanel.hideSelected());
        // A tap on a sticker shows the delete button.
        stickerPanel.setOnClickListener(v -> stickerDeleteButton.setVisibility(View.VISIBLE));

        colorTemperatureButton.setOnClickListener(new ColorTemperatureClickListener(this));
        ((com.syvinor.studio.s20camera.main.ui.module.ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature))
                .setTemperatureListener(new ColorTemperatureChangeListener(this));
        // The colour temperature controls follow menu state 11 from the start.
        updateFoodControls();
    }

    /** Closes the filter, sticker or beauty panel that shows, and brings the bars back. */
    void hidePanel() {
        effectsPanel.setVisibility(View.GONE);
        resetBottomViews();
        panelShown = false;
        filterShown = false;
        filterButton.setSelected(false);
        // The colour temperature bar moves after the panels change.
        updateLayout();
    }

    /** Hides the beauty panel and shows the bars it hid. */
    void resetBottomViews() {
        beautyPanel.setVisibility(View.GONE);
        beautyButton.setSelected(false);
        // The six bars come back together.
        for (View bar : new View[]{filterBar, stickerBar, effectBar, ratioBar, timerBar, extraBar}) bar.setVisibility(View.VISIBLE);
    }

    void showFilterPanel() {
        effectsPanel.setVisibility(View.VISIBLE);
        panelShown = true;
        filterShown = true;
        filterButton.setSelected(true);
        updateLayout();
    }

    boolean isEffectPanelShown() {
        return panelShown && effectList.getVisibility() == View.VISIBLE;
    }

    void hideEffectPanel() {
        effectList.setVisibility(View.INVISIBLE);
        effectTabBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);
    }

    /** The effect or filter panel shows (the beauty panel takes its place). */
    boolean isEffectOpen() {
        return isEffectPanelShown() || filterShown;
    }

    void closeEffect() {
        hideEffectPanel();
        hidePanel();
    }

    boolean isStickerOpen() {
        return panelShown && (stickerList.getVisibility() == View.VISIBLE || sealStickerList.getVisibility() == View.VISIBLE);
    }

    void closeSticker() {
        hidePanel();
    }

    /** Keeps the colour temperature bar above the bottom panel that shows. */
    void updateLayout() {
        // post waits for the next layout pass, so the panel heights are measured.
        final View bar = findViewById(R.id.sb_color_temperature);
        bar.post(() -> {
            // The beauty panel wins when both show.
            View shown = beautyPanel.getVisibility() == View.VISIBLE ? beautyPanel
                    : effectsPanel.getVisibility() == View.VISIBLE ? effectsPanel : null;
            // For example, a 300 px beauty panel moves the bar up by 300 px; with no panel shown,
            // it returns to 0.
            bar.setTranslationY(shown == null ? 0 : -shown.getHeight());
        });
    }

    /** The filter tab opens: its strip shows the filter list, its category bar the downloaded groups. */
    static void showFilterTab(final S20MainActivity activity) {
        // The adapter is set once, on the first open.
        if (activity.filterListView.getAdapter() == null) activity.filterListView.setAdapter(activity.filterState.adapter);
        // The strip is marked by list position, and the name view by enum ordinal.
        activity.filterListView.setSelection(activity.filterState.filterTypes.indexOf(activity.glRender.currentFilter.type));
        activity.filterPanelView.setSelection(activity.glRender.currentFilter.type.ordinal());
        // The tabs are rebuilt on every open, so new groups appear.
        activity.filterCategories.removeAllViews();
        // 32 dp converted to pixels for each tab's width and height.
        int size = com.syvinor.image.singleselector.util.DensityUtils.dpToPx(activity, 32);
        for (final String name : activity.fileNames) {
            if (name.equals("delete") || name.equals("null")) continue;
            ImageView tab = new ImageView(activity);
            // getIdentifier gives 0 when no drawable has that name, and then the plain filter icon
            // is used.
            int icon = activity.getResources().getIdentifier("ic_filter_tab_" + name, "drawable", activity.getPackageName());
            tab.setImageResource(icon != 0 ? icon : R.drawable.ic_filter);
            tab.setContentDescription(name);
            tab.setOnClickListener(v -> activity.applyFilterGroup(name));
            activity.filterCategories.addView(tab, size, size);
        }
        activity.hasFilterCategories = activity.filterCategories.getChildCount() > 0;
    }

    /** The seal sticker tab takes the filter tab's place. */
    static void hideFilterTab(S20MainActivity activity) {
        activity.filterTabOpen = false;
        activity.filterTabBar.setVisibility(View.INVISIBLE);
        activity.stickerList.setVisibility(View.INVISIBLE);
        activity.effectList.setVisibility(View.INVISIBLE);
    }

    /** Shows the panel with the seal sticker tab. */
    static void showStickerPanel(S20MainActivity activity) {
        activity.effectsPanel.setVisibility(View.VISIBLE);
        activity.panelShown = true;
        activity.filterShown = false;
        activity.filterButton.setSelected(false);
        activity.updateLayout();
    }

    /** Compare pressed: the preview shows without the filter. */
    static void showWithoutFilter(S20MainActivity activity) {
        GLRender render = activity.glRender;
        // The NONE filter takes the current filter's slot. currentFilter itself is unchanged, so
        // showWithFilter can put it back.
        render.filterGroup.setFilter(com.syvinor.studio.s20camera.main.filter.helper.FilterFactory.createFilter(com.syvinor.studio.s20camera.main.filter.helper.FilterType.NONE),
                render.filters.indexOf(render.currentFilter));
    }

    /** Compare released: the filter is back. */
    static void showWithFilter(S20MainActivity activity) {
        GLRender render = activity.glRender;
        render.filterGroup.setFilter(render.currentFilter, render.filters.indexOf(render.currentFilter));
    }

    /** A filter picked from the strip (or a group): it applies, and undo goes back to the one before. */
    void selectFilter(com.syvinor.studio.s20camera.main.filter.helper.FilterType type) {
        com.syvinor.studio.s20camera.main.filter.helper.FilterType before = glRender.currentFilter.type;
        // A null type, or the one already applied, changes nothing.
        if (type == null || type == before) return;
        // The filter being replaced becomes the undo target, and any redo is dropped.
        undoFilterState = before;
        redoFilterState = null;
        isRandomFilter = false;
        showFilter(type);
        undoFilterButton.setVisibility(View.VISIBLE);
        redoFilterButton.setVisibility(View.INVISIBLE);
        // Read after showFilter, which sets isFilterApplied for the new type.
        compareButton.setVisibility(isFilterApplied || isEffectApplied ? View.VISIBLE : View.INVISIBLE);
    }

    /** Puts the filter on the preview and shows it selected in the panel. */
    void showFilter(com.syvinor.studio.s20camera.main.filter.helper.FilterType type) {
        glRender.setFilter(type);
        // applyFilter reads glRender.currentFilter, so the renderer is set first.
        applyFilter(com.syvinor.studio.s20camera.main.filter.helper.FilterMapper.forType(type));
        filterListView.setSelection(filterState.filterTypes.indexOf(type));
        filterPanelView.setSelection(type.ordinal());
        // NONE counts as no filter.
        isFilterApplied = type != com.syvinor.studio.s20camera.main.filter.helper.FilterType.NONE;
        filterButton.setImageResource(isFilterApplied ? R.drawable.selector_filter_slt : R.drawable.ic_filter);
        onFilterChanged();
    }

    /** The applied filter's name, for the hint over the preview; the screen's strip marks the filter. */
    void applyFilter(String name) {
        filterNameHint.setText(name);
        panelFooter.setSelection(filterState.filterTypes.indexOf(glRender.currentFilter.type));
    }

    /** Shows the applied filter's name over the preview for a moment. */
    void onFilterChanged() {
        filterNameHint.setVisibility(View.VISIBLE);
        // Removing the pending hide restarts the 1.5-second display.
        filterNameHint.removeCallbacks(hideFilterName);
        filterNameHint.postDelayed(hideFilterName, 1500);
    }

    /**
     * Kept in a field, so removeCallbacks in onFilterChanged finds the same runnable.
     */
    final Runnable hideFilterName = () -> filterNameHint.setVisibility(View.INVISIBLE);

    /** Back to the filter before the last pick (no filter after a random one). */
    void undoFilter() {
        // For example, picking A then B and then undoing shows A and keeps B for redo.
        com.syvinor.studio.s20camera.main.filter.helper.FilterType back = undoFilterState == null ? com.syvinor.studio.s20camera.main.filter.helper.FilterType.NONE : undoFilterState;
        redoFilterState = glRender.currentFilter.type;
        undoFilterState = null;
        showFilter(back);
        // Records whether the restored filter is a real filter rather than NONE.
        hasPreviousFilter = isFilterApplied;
        redoFilterButton.setVisibility(View.VISIBLE);
    }

    /** The filter undo took away applies again. */
    void redoFilter() {
        // With no redo state, nothing happens.
        if (redoFilterState == null) return;
        // Continuing the example, redo shows B again and A becomes the undo target.
        undoFilterState = glRender.currentFilter.type;
        showFilter(redoFilterState);
        redoFilterState = null;
        undoFilterButton.setVisibility(View.VISIBLE);
    }

    /** A group the filter shop downloaded: it joins the group list and its filter applies. */
    void applyFilterGroup(String group) {
        // A group already listed is not added twice.
        if (!fileNames.contains(group)) {
            // A "null" entry is a free slot and is reused before the list grows.
            int free = fileNames.indexOf("null");
            if (free < 0) fileNames.add(group);
            else fileNames.set(free, group);
        }
        selectFilter(com.syvinor.studio.s20camera.main.filter.helper.FilterMapper.forGroup(group));
        // Open tabs are rebuilt so the new group shows.
        if (filterShown) showFilterTab(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with data applies a group.
        if (requestCode == REQUEST_FILTER_SHOP && resultCode == 1 && data != null) {
            applyFilterGroup(data.getStringExtra("apply_filter"));
        }
    }

    void showBeauty() {
        panelShown = true;
        filterTabOpen = false;
        beautyButton.setSelected(true);
        updateBeautyTabs();
    }

    /** The selected beauty tab is marked. */
    void updateBeautyTabs() {
        // Tabs 0 to 3 are skin, tone, facelift and enlarge, matching the pager's pages.
        boolean[] selected = {skinTabSelected, toneTabSelected, faceliftTabSelected, enlargeTabSelected};
        for (int i = 0; i < 4; i++) {
            beautyTabs[i].setSelected(selected[i]);
            beautyTabs[i].setTextColor(selected[i] ? getResources().getColor(R.color.effects_tab_selected) : 0xFFFFFFFF);
        }
    }

    /** The beauty panel's pages, one level bar a tab; the renderer holds each tab's level. */
    final class BeautyPages extends androidx.viewpager.widget.PagerAdapter {
        @Override
        public int getCount() {
            // One page for each of the four tabs.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            android.widget.SeekBar level = new android.widget.SeekBar(container.getContext());
            // Each page starts at the level the renderer holds for that tab.
            level.setProgress(glRender.beautyLevels[position]);
            // a drag on the bar sets the level; the pager does not take it for a page swipe
            level.setOnTouchListener((v, event) -> {
                // On ACTION_DOWN the parent stops intercepting, so the drag stays on the bar;
                // returning false lets the bar handle the touch itself.
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            });
            level.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(android.widget.SeekBar bar, int progress, boolean fromUser) {
                    // The level is written straight into the renderer's array at this page's
                    // position.
                    glRender.beautyLevels[position] = progress;
                }

                @Override
                public void onStartTrackingTouch(android.widget.SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(android.widget.SeekBar bar) {
                }
            });
            container.addView(level);
            return level;
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** First-time tips: 10001 the beauty tip, shown once ever. */
    void showTipDialog(int tip) {
        // Any other tip number shows nothing.
        if (tip != 10001) return;
        View content = View.inflate(this, R.layout.dialog_tip, null);
        ((TextView) content.findViewById(R.id.tip_title)).setText(R.string.beauty_tip_title);
        ((TextView) content.findViewById(R.id.tip_msg)).setText(R.string.beauty_tip_msg);
        final android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.setContentView(content);
        // The transparent window lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        content.findViewById(R.id.tip_ok).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        // The preference is written when the tip shows, not when it is dismissed.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_first_open_beauty", false).apply();
    }

    /** Puts a seal sticker on the preview; its delete button shows. */
    void addSticker(int drawable) {
        stickerPanel.addSticker(android.graphics.BitmapFactory.decodeResource(getResources(), drawable));
        stickerDeleteButton.setVisibility(View.VISIBLE);
    }

    /** Food mode (menu state 11) shows the colour temperature button and gives the preview its stored temperature. */
    void updateFoodControls() {
        com.syvinor.studio.s20camera.main.ui.module.ColorTemperatureSeekBar bar = findViewById(R.id.sb_color_temperature);
        // Menu state 11 is food mode.
        if ("food_on".equals(menuStates.get(11))) {
            colorTemperatureButton.setVisibility(View.VISIBLE);
            // 50 when none is stored.
            int value = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_color_temperature_value", 50);
            // suppressPreferenceSave is true only while the stored value is replayed into the bar
            // and the listener.
            suppressPreferenceSave = true;
            bar.setProgress(value);
            new ColorTemperatureChangeListener(this).onTemperatureChanged(value);
            suppressPreferenceSave = false;
        } else {
            hideColorTemperature();
            colorTemperatureButton.setVisibility(View.GONE);
            // With food mode off, the preview gets temperature 0.
            preview.setColorTemperature(0);
        }
    }

    void hideColorTemperature() {
        colorTemperatureButton.setSelected(false);
        colorTemperatureButton.setImageResource(R.drawable.ic_color_temperature);
        findViewById(R.id.sb_color_temperature).setVisibility(View.GONE);
    }

    boolean isExposureBarShown() {
        return exposureSeekBar.getVisibility() == View.VISIBLE;
    }

    void hideExposureBar() {
        exposureSeekBar.setVisibility(View.INVISIBLE);
        exposureIcon.setVisibility(View.INVISIBLE);
        exposureLabel.setVisibility(View.INVISIBLE);
    }

    // ---- menu, video size, collage, settings, help, select and reset ----
    /** Stored settings that "Reset settings" puts back to their defaults. */
    static final String[] SETTING_KEYS = {"rear_camera_video_size", "front_camera_video_size", "change_rear_video_size",
            "change_front_video_size", "preference_flash", "preference_front_flash", "preference_white_balance",
            "preference_iso", "preference_scene", "preference_focus_mode", "preference_color", "preference_open_torch_in_food",
            "preference_color_temperature_value"};
    com.syvinor.studio.s20camera.main.ui.panel.MenuPanel menuLayout;
    com.syvinor.studio.s20camera.main.ui.panel.MenuPanel.MenuAdapter menuAdapter;
    boolean foodModeOn;
    View resolutionPanel;
    ImageView videoSizeIcon, uhdIcon, fhdIcon, hdIcon, oneToOneIcon, vgaIcon;
    TextView uhdText, fhdText, hdText, oneToOneText, vgaText;
    int autoCollageMode;
    ImageView autoCollageButton;
    CollageController collageController;
    boolean isCollageMode;
    View helpPanel, helpButton, selectPanel, nightPanel;
    ImageView selectButton;
    com.syvinor.studio.s20camera.main.ui.panel.SelectSheet sheet;
    TextView timerText;
    Runnable timerTick;
    /**
     * timerArmed is cleared by onPause and when the countdown runs its capture; stopTimer leaves
     * it.
     */
    boolean timerArmed, burstActive, burstArmed;
    android.app.Dialog resetDialog;

    void setupMenu() {
        menuLayout = findViewById(R.id.menu_panel);
        // The adapter shows menuStates itself, so the toggles change that list and then notify the
        // adapter.
        menuAdapter = menuLayout.bind(menuStates, new MenuItemSelectListener(this));
        findViewById(R.id.menu_button).setOnClickListener(new MenuClickListener(this));
        findViewById(R.id.reset_settings).setOnClickListener(v -> showResetDialog());
        resolutionPanel = findViewById(R.id.resolution_panel);
        videoSizeIcon = findViewById(R.id.video_size_button);
        videoSizeIcon.setOnClickListener(new VideoSizeButtonClickListener(this));
        uhdIcon = findViewById(R.id.video_size_uhd_icon);
        fhdIcon = findViewById(R.id.video_size_fhd_icon);
        hdIcon = findViewById(R.id.video_size_hd_icon);
        oneToOneIcon = findViewById(R.id.video_size_1_1_icon);
        vgaIcon = findViewById(R.id.video_size_vga_icon);
        uhdText = findViewById(R.id.video_size_uhd_text);
        fhdText = findViewById(R.id.video_size_fhd_text);
        hdText = findViewById(R.id.video_size_hd_text);
        oneToOneText = findViewById(R.id.video_size_1_1_text);
        vgaText = findViewById(R.id.video_size_vga_text);
        findViewById(R.id.video_size_uhd).setOnClickListener(new UhdVideoSizeClickListener(this));
        findViewById(R.id.video_size_fhd).setOnClickListener(new FhdVideoSizeClickListener(this));
        findViewById(R.id.video_size_hd).setOnClickListener(new HdVideoSizeClickListener(this));
        findViewById(R.id.video_size_1_1).setOnClickListener(new OneToOneVideoSizeClickListener(this));
        findViewById(R.id.video_size_vga).setOnClickListener(new VgaVideoSizeClickListener(this));
        autoCollageButton = findViewById(R.id.auto_collage_button);
        autoCollageButton.setOnClickListener(new AutoCollageClickListener(this));
        collageController = new CollageController(this, findViewById(R.id.collage_view));
        findViewById(R.id.settings_button).setOnClickListener(new SettingsClickListener(this));
        helpPanel = findViewById(R.id.help_panel);
        helpButton = findViewById(R.id.help_button);
        helpButton.setOnClickListener(new PanelClickListener(this));
        selectPanel = findViewById(R.id.select_panel);
        selectButton = findViewById(R.id.select_button);
        selectButton.setOnClickListener(new SelectClickListener(this));
        sheet = findViewById(R.id.select_sheet);
        nightPanel = findViewById(R.id.night_panel);
        timerText = findViewById(R.id.timer_text);
        findViewById(R.id.reset_button).setOnClickListener(new ResetClickListener(this));
        // The video-size icon shows the stored size from the start.
        updateVideoSizeIcon(this);
    }

    /** Closes the menu and the video-size panel. */
    void closeMenus() {
        menuLayout.setVisibility(View.GONE);
        resolutionPanel.setVisibility(View.GONE);
        menuOpen = false;
    }

    boolean isPanelShown() {
        // The select button's selected state stands for the select panel being open.
        return selectButton.isSelected();
    }

    void hideSelectPanel() {
        selectButton.setSelected(false);
        sheet.hide();
        selectPanel.setVisibility(View.GONE);
    }

    void openSelectPanel() {
        // The menus close before the select panel opens.
        closeMenus();
        selectButton.setSelected(true);
        selectPanel.setVisibility(View.VISIBLE);
    }

    /** The sheet lists the favourite photos; it is revealed once laid out. */
    void prepareSelectPanel() {
        sheet.show(com.syvinor.image.singleselector.data.FavoriteStore.favorites);
    }

    /** The video-size icon shows the stored size of the camera in use, and the sizes panel marks it. */
    static void updateVideoSizeIcon(S20MainActivity activity) {
        // Each side has its own stored size; "video_size_fhd" is used when none is stored.
        String size = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.preview.frontCamera ? "front_camera_video_size" : "rear_camera_video_size", "video_size_fhd");
        // Any unknown value shows the FHD icon.
        activity.videoSizeIcon.setImageResource(size.equals("video_size_uhd") ? R.drawable.ic_video_uhd
                : size.equals("video_size_hd") ? R.drawable.ic_video_hd : size.equals("video_size_1_1") ? R.drawable.ic_video_1_1
                : size.equals("video_size_vga") ? R.drawable.ic_video_vga : R.drawable.ic_video_fhd);
        // The five arrays are parallel by index.
        String[] sizes = {"video_size_uhd", "video_size_fhd", "video_size_hd", "video_size_1_1", "video_size_vga"};
        ImageView[] icons = {activity.uhdIcon, activity.fhdIcon, activity.hdIcon, activity.oneToOneIcon, activity.vgaIcon};
        TextView[] texts = {activity.uhdText, activity.fhdText, activity.hdText, activity.oneToOneText, activity.vgaText};
        int[] plain = {R.drawable.ic_video_item_uhd, R.drawable.ic_video_item_fhd, R.drawable.ic_video_item_hd, R.drawable.ic_video_item_1_1, R.drawable.ic_video_item_vga};
        int[] marked = {R.drawable.ic_video_item_uhd_sel, R.drawable.ic_video_item_fhd_sel, R.drawable.ic_video_item_hd_sel, R.drawable.ic_video_item_1_1_sel, R.drawable.ic_video_item_vga_sel};
        for (int i = 0; i < sizes.length; i++) {
            boolean stored = size.equals(sizes[i]);
            icons[i].setImageResource(stored ? marked[i] : plain[i]);
            // The stored size is yellow and the rest are white.
            texts[i].setTextColor(stored ? android.graphics.Color.YELLOW : android.graphics.Color.WHITE);
        }
    }

    /** The video-size button opens or closes the sizes. */
    static void toggleVideoSizePanel(S20MainActivity activity) {
        // The state is read before closeMenus hides the panel, so an open panel stays closed and a
        // closed one opens.
        boolean open = activity.resolutionPanel.getVisibility() == View.VISIBLE;
        activity.closeMenus();
        if (!open) activity.resolutionPanel.setVisibility(View.VISIBLE);
    }

    /** The menu button opens or closes the menu. */
    static void toggleMenu(S20MainActivity activity) {
        // An open menu only closes.
        if (activity.menuOpen) {
            activity.closeMenus();
            return;
        }
        activity.closeMenus();
        // The select panel closes before the menu opens.
        if (activity.isPanelShown()) activity.hideSelectPanel();
        activity.menuLayout.setVisibility(View.VISIBLE);
        activity.menuOpen = true;
    }

    /** Turns a menu item between its "_off" and "_on" states; an item in another state ("hdr_useless") stays. */
    void toggleMenuState(int index, String name) {
        // For example, "hdr_off" becomes "hdr_on"; "hdr_useless" matches neither and stays, though
        // the adapter is still notified.
        String state = menuStates.get(index);
        if (state.equals(name + "_off")) menuStates.set(index, name + "_on");
        else if (state.equals(name + "_on")) menuStates.set(index, name + "_off");
        menuAdapter.notifyDataSetChanged();
    }

    static void toggleHdr(S20MainActivity activity) {
        activity.toggleMenuState(0, "hdr");
        // The scene mode follows the new HDR state.
        applySceneMode(activity);
    }

    static void toggleGrid(S20MainActivity activity) {
        activity.toggleMenuState(1, "grid");
    }

    static void toggleTouchCapture(S20MainActivity activity) {
        activity.toggleMenuState(2, "touch");
    }

    static void toggleSound(S20MainActivity activity) {
        activity.toggleMenuState(3, "sound");
    }

    static void toggleLevel(S20MainActivity activity) {
        activity.toggleMenuState(4, "level");
    }

    static void toggleBlur(S20MainActivity activity) {
        activity.toggleMenuState(5, "blur");
    }

    static void toggleNoiseReduction(S20MainActivity activity) {
        activity.toggleMenuState(6, "reduction");
        // noiseReduction mirrors menu state 6 after the toggle.
        activity.noiseReduction = "reduction_on".equals(activity.menuStates.get(6));
    }

    static void toggleMirror(S20MainActivity activity) {
        activity.toggleMenuState(7, "mirror");
    }

    static void toggleWatermark(S20MainActivity activity) {
        activity.toggleMenuState(8, "watermark");
    }

    static void toggleTimer(S20MainActivity activity) {
        activity.toggleMenuState(10, "timer");
    }

    /** Night mode on shows its panel; off hides it. */
    void toggleNightMode() {
        // The off state turns night on, sets the scene mode and shows the panel; any other state
        // turns night off.
        if (menuStates.get(9).equals("night_off")) {
            toggleMenuState(9, "night");
            applySceneMode(this);
            nightPanel.setVisibility(View.VISIBLE);
            return;
        }
        hideNightPanel();
        nightPanel.setVisibility(View.GONE);
    }

    /** Night mode ends. */
    void hideNightPanel() {
        // The state is set, not toggled, so night always ends off.
        menuStates.set(9, "night_off");
        menuAdapter.notifyDataSetChanged();
        applySceneMode(this);
    }

    /** Food mode: the menu shows it, the torch follows its setting and the colour temperature button shows. */
    void enableFoodMode() {
        // The state is set before updateFoodControls, which reads index 11.
        menuStates.set(11, "food_on");
        startFoodMode();
        updateFoodControls();
    }

    /** Food mode ends: the flash is the stored one again. */
    void disableFoodMode() {
        menuStates.set(11, "food_off");
        updateFoodControls();
        // Video mode keeps the flash off; photo mode takes the stored flash again.
        flashMode = isVideoMode ? "flash_off" : PreferenceManager.getDefaultSharedPreferences(this).getString("preference_flash", "flash_off");
        cameraPreview.cameraController.setFlashMode(flashMode);
        flashButton.setImageResource(getFlashIcons().get(flashMode));
    }

    /** The reset button first closes the menus. */
    void resetSession() {
        closeMenus();
    }

    /**
     * Counts down the self-timer on timerText, a second a step, then runs the capture unless the
     * timer was cancelled meanwhile (the shutter starts it while the menu's timer is on).
     */
    void startTimer(int seconds, Runnable capture) {
        timerRunning = true;
        timerArmed = true;
        // A one-element array lets the lambda count down its own value.
        final int[] left = {seconds};
        timerTick = () -> {
            if (left[0] > 0) {
                // For example, with seconds 3, "3", "2" and "1" show a second apart, and the
                // capture runs about 3 seconds after the start.
                timerText.setText(String.valueOf(left[0]--));
                // timerTick posts itself again through the field, which removeCallbacks in
                // stopTimer also uses.
                timerText.postDelayed(timerTick, 1000);
                return;
            }
            timerRunning = false;
            timerText.setVisibility(View.GONE);
            // onPause clears timerArmed, so a countdown ended that way never captures.
            if (timerArmed) {
                timerArmed = false;
                capture.run();
            }
        };
        timerText.setVisibility(View.VISIBLE);
        timerTick.run();
    }

    void stopTimer() {
        // timerArmed is left as it is; onPause clears it separately.
        timerText.removeCallbacks(timerTick);
        timerText.setVisibility(View.GONE);
        timerRunning = false;
    }

    void stopBurst() {
        endBurst(this);
        captureRequested = false;
    }

    /** Puts the stored video size of the camera in use on the camera, then frees the mode indicator. */
    void applyVideoSize() {
        String size = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(preview.frontCamera ? "front_camera_video_size" : "rear_camera_video_size", "video_size_fhd");
        com.syvinor.studio.s20camera.main.camera.CameraSession session = cameraController.cameraSession;
        if (session != null) {
            // For example, "video_size_uhd" gives 3840 × 2160, and any unknown value gives 1920 ×
            // 1080.
            if (size.equals("video_size_uhd")) session.setVideoSize(3840, 2160);
            else if (size.equals("video_size_hd")) session.setVideoSize(1280, 720);
            else if (size.equals("video_size_1_1")) session.setVideoSize(1080, 1080);
            else if (size.equals("video_size_vga")) session.setVideoSize(640, 480);
            else session.setVideoSize(1920, 1080);
        }
        // The indicator's scroll is unlocked even when there is no session.
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.isScrollLocked = false;
    }

    boolean isPopupShown() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** Asks before "Reset settings"; its button has the pressed look while touched. */
    void showResetDialog() {
        // The menus close before the dialog shows.
        closeMenus();
        resetDialog = new android.app.Dialog(this);
        android.widget.LinearLayout content = new android.widget.LinearLayout(this);
        content.setOrientation(android.widget.LinearLayout.VERTICAL);
        // The padding is in pixels.
        content.setPadding(48, 48, 48, 48);
        TextView message = new TextView(this);
        message.setText(R.string.menu_reset_message);
        content.addView(message);
        TextView ok = new TextView(this);
        ok.setText(R.string.menu_reset_ok);
        ok.setGravity(android.view.Gravity.CENTER);
        // The same colour and background that ResetOkHighlightTouchListener restores on release.
        ok.setTextColor(-4374626);
        ok.setBackgroundResource(R.drawable.permission_btn_normal_bg);
        // The touch listener returns false, so the click listener below still gets the tap.
        ok.setOnTouchListener(new ResetOkHighlightTouchListener(this, ok));
        ok.setOnClickListener(new ResetConfirmClickListener(this, resetDialog));
        content.addView(ok);
        resetDialog.setContentView(content);
        resetDialog.show();
    }

    /** The stored settings go back to their defaults, and the camera takes the default video size. */
    void resetSettings() {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Removed keys read back as their defaults.
        for (String key : SETTING_KEYS) editor.remove(key);
        // apply changes the in-memory preferences at once, so the reloads below see the defaults.
        editor.apply();
        // the screen and the camera take the defaults too
        loadFrontFlashMode(this);
        // "flash_off" is also the default of the stored flash.
        flashMode = "flash_off";
        cameraPreview.cameraController.setFlashMode(flashMode);
        updateModeViews();
        updateCameraUi();
        applyVideoSize();
        updateVideoSizeIcon(this);
        // loadProValues re-reads the default pro values and pushes them into the session, and
        // showProLabels then shows them.
        loadProValues();
        showProLabels(PreferenceManager.getDefaultSharedPreferences(this));
    }
}
