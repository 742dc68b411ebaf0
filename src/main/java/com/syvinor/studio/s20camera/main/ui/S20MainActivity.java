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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
    static boolean cameraAvailable;
    /** The shutter's bounds in the window. */
    public static float shutterLeft, shutterTop, shutterRight, shutterBottom;

    boolean dualCamera;
    final List<String> fileNames = new ArrayList<>();
    final List<String> filterTypeNames = new ArrayList<>();
    final List<String> filterFavorites = new ArrayList<>();
    FilterState filterState;
    IndicatorView modeSelector;
    public ImageView shutterButton;
    View previewContainer;
    CameraPreview cameraPreview;
    GLRootView preview;
    GLRender glRender;
    CameraController cameraController;
    View overlayView, revealedView, revealedExtraView;
    TextView cameraHint;
    PopupWindow popupWindow;
    boolean pendingTap;
    public String flashMode = "flash_off";
    String frontFlashMode = "front_flash_off";
    public boolean isFirstBeauty;
    public OrientationEventListener orientationListener;
    public int deviceOrientation;

    // State the camera screen's parts share: one field for each thing.
    final Context context = this;
    static boolean isCameraReady;
    static boolean isVideoCapturing;
    boolean isVideoMode;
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
    boolean proPanelLowered, filterTabOpen, panelShown, menuOpen, pendingReset, timerRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sManager.initSDK(this);
        screenRatio = (double) ScreenUtil.getScreenHeight() / ScreenUtil.getScreenWidth();
        cameraPreview = findViewById(R.id.preview_container);
        previewContainer = cameraPreview;
        cameraPreview.cameraController = new com.syvinor.studio.s20camera.main.camera.CameraController();
        preview = findViewById(R.id.gl_root_view);
        glRender = new GLRender(preview);
        preview.render = glRender;
        preview.setOffsetListener(new S20MainActivity$129(this));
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
        setupCapture();
        setupControls();
        setupProMode();
        setupEffects();
        setupMenu();
        filterState = new FilterState(this);
        RecyclerView filterList = findViewById(R.id.filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(filterState.adapter);
        overlayView.setOnTouchListener(new S20MainActivity$2(this));
        revealedView.setOnTouchListener(new S20MainActivity$87(this));
        findViewById(R.id.bottom_bar).setOnTouchListener(new S20MainActivity$88(this));
        findViewById(R.id.filter_auxiliary_layout).setOnTouchListener(new S20MainActivity$89(this));
        shutterButton.post(new S20MainActivity$13(this));
        new Thread(new StartupLoader(this)).start();
        new Thread(new S20MainActivity$14(this)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) openCamera();
    }

    /** Opens the camera last shown and starts its preview; the cover lifts once it runs. */
    private void openCamera() {
        try {
            cameraController.openCamera(preview.frontCamera);
            preview.frontCamera = cameraController.cameraSession.front;
            getWindow().getDecorView().post(new S20MainActivity$15(this));
        } catch (RuntimeException e) {
            ToastHelper.makeText(this, R.string.camera_open_failed).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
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
        if (orientationListener != null) orientationListener.disable();
    }

    void dismissPopups() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /** Whether the device has a camera at all. */
    static void access$29000() {
        cameraAvailable = Camera.getNumberOfCameras() > 0;
    }

    /** The stored front-camera flash mode. */
    static void access$29100(S20MainActivity activity) {
        activity.frontFlashMode = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_front_flash", "front_flash_off");
    }

    /** Deletes the temporary files an earlier run left in the cache dir. */
    static void access$32800(S20MainActivity activity) {
        File[] files = activity.getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }

    /** After the camera opened: its name hint, and the cover lifts (showing the hidden controls). */
    static void access$20200(S20MainActivity activity) {
        new S20MainActivity$25(activity, activity.cameraHint).run();
        if (activity.overlayView.getVisibility() == View.VISIBLE) {
            activity.overlayView.animate().alpha(0f).setDuration(300)
                    .setListener(activity.revealedView.getVisibility() == View.VISIBLE
                            ? new S20MainActivity$141(activity) : new S20MainActivity$143(activity)).start();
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
    android.animation.ObjectAnimator videoTimeAnimator;
    PopupWindow dropdownMenu;
    android.app.Dialog activeDialog;
    boolean captureRequested;
    /** False while a photo or video is still being written. */
    boolean isSaveFinished = true;
    int savesRunning;
    int burstCount;
    long recordStartTime;
    /** The file the running recording goes to. */
    String videoPath;
    /** Message 275 starts the recording the held shutter asked for. */
    final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper(), this::onRecordMessage);
    /** Message 0 takes the next photo of a burst while the shutter is held. */
    final android.os.Handler captureHandler = new android.os.Handler(android.os.Looper.getMainLooper(), this::onBurstMessage);
    final Runnable videoTimeUpdate = this::updateVideoTime;

    void setupCapture() {
        pauseButton = findViewById(R.id.pause_button);
        recordPulse = findViewById(R.id.record_pulse);
        recordTimer = findViewById(R.id.record_timer);
        videoTimeText = findViewById(R.id.video_time);
        shutterIcons = new S20MainActivity$121(this);
        takePhotoButton = new com.syvinor.studio.s20camera.main.ui.module.TakePhotoButton(shutterButton);
        takePhotoButton.setShutterListener(new ShutterClickListener(this));
        takePhotoButton.setRecordListener(new RecordTouchListener(this));
        takePhotoButton.setTakePhotoListener(shutterIcons);
        pauseButton.setOnClickListener(new S20MainActivity$122(this));
        ((CoolFloatingCameraButton) findViewById(R.id.floating_shutter)).setFloatingButtonListener(new S20MainActivity$127(this));
    }

    /** A tap on the shutter in photo mode: the latest frame becomes a photo shown in the photo preview. */
    void takePhoto() {
        if (isVideoMode || isPaused) return;
        savePhoto(true);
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
        final android.graphics.Bitmap photo = glRender.captureFrame();
        if (photo == null) return false;
        // the device's turn, to the nearest quarter, for the preview screen
        final int rotation = (deviceOrientation + 45) / 90 * 90 % 360;
        final File file = new File(mediaFolder(), "IMG_" + timeStamp() + ".jpg");
        savesRunning++;
        isSaveFinished = false;
        new Thread(() -> {
            boolean saved;
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                saved = photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
            } catch (java.io.IOException e) {
                saved = false;
            }
            final boolean written = saved;
            runOnUiThread(() -> onPhotoSaved(file, written, openPreview, rotation));
        }).start();
        return true;
    }

    void onPhotoSaved(File file, boolean written, boolean openPreview, int rotation) {
        isSaveFinished = --savesRunning == 0;
        if (!written) {
            file.delete();
            ToastHelper.makeText(this, R.string.capture_save_failed).show();
            return;
        }
        com.syvinor.studio.s20camera.main.util.MediaScanUtil.scanFile(this, file.getPath());
        if (openPreview) {
            android.content.Intent intent = new android.content.Intent(this, S20ShowPictureActivity.class);
            intent.putExtra("saved_image_file", file.getPath());
            intent.putExtra("saved_image_rotation", rotation);
            startActivity(intent);
        }
    }

    /** DCIM/Camera where the device has that folder, else the app's own DCIM/s20 camera. */
    static File mediaFolder() {
        File folder = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM),
                com.syvinor.base.common.share.ShareAppUtil.useCameraFolder() ? "Camera" : "s20 camera");
        folder.mkdirs();
        return folder;
    }

    static String timeStamp() {
        return new java.text.SimpleDateFormat("yyyyMMdd_HHmmss_SSS", java.util.Locale.US).format(new java.util.Date());
    }

    /** One photo of a burst, and the next one queued while the shutter stays held. */
    boolean onBurstMessage(android.os.Message message) {
        if (message.what == 0 && captureRequested && S20Application.shutterHeld && !isPaused) {
            if (savePhoto(false)) {
                recordTimer.setText(String.valueOf(++burstCount));
                recordTimer.setVisibility(View.VISIBLE);
            }
            captureHandler.sendEmptyMessageDelayed(0, BURST_INTERVAL_MS);
        }
        return true;
    }

    /** The burst ends: no further photo is taken and the count starts again. */
    static void access$15900(S20MainActivity activity) {
        activity.captureHandler.removeMessages(0);
        activity.burstCount = 0;
    }

    /** Before a burst or a recording: hints and floating views leave the preview. */
    void prepareCapture() {
        hideHints();
        hideFloatingViews();
    }

    void requestMicPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
    }

    boolean isDropdownShown() {
        return dropdownMenu != null && dropdownMenu.isShowing();
    }

    boolean hasActiveDialog() {
        return activeDialog != null && activeDialog.isShowing();
    }

    void dismissDialog() {
        activeDialog.dismiss();
        activeDialog = null;
    }

    /** A recording starts and ends unpaused. */
    static void access$33800() {
        isRecordingPaused = false;
    }

    boolean onRecordMessage(android.os.Message message) {
        if (message.what == 275) startRecording();
        return true;
    }

    /**
     * Starts recording the frames and the microphone into an MP4 in the camera folder; the camera
     * switch and the mode selector hide and the recording's time runs.
     */
    void startRecording() {
        if (isPaused || cameraController.cameraSession == null) return;
        File file = new File(mediaFolder(), "VID_" + timeStamp() + ".mp4");
        try {
            glRender.startRecording(file.getPath(), ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        } catch (java.io.IOException | RuntimeException e) {
            file.delete();
            ToastHelper.makeText(this, R.string.capture_save_failed).show();
            return;
        }
        videoPath = file.getPath();
        S20Application.recording = true;
        isVideoCapturing = true;
        isRecordingPaused = false;
        recordStartTime = System.currentTimeMillis();
        cameraController.pausedDuration = 0;
        shutterIcons.onPressed();
        switchCameraButton.setVisibility(View.INVISIBLE);
        modeSelector.setVisibility(View.INVISIBLE);
        if (galleryButton != null) galleryButton.setVisibility(View.INVISIBLE);
        View videoTime = findViewById(R.id.ll_video_time);
        videoTime.setAlpha(1f);
        videoTime.setVisibility(View.VISIBLE);
        updateVideoTime();
    }

    /** Shows the recording's length so far, less its pauses, every half second while it runs. */
    void updateVideoTime() {
        if (!isVideoCapturing) return;
        long now = System.currentTimeMillis();
        long length = now - recordStartTime - cameraController.pausedDuration
                - (isRecordingPaused ? now - cameraController.pauseStartTime : 0);
        videoTimeText.setText(String.format(java.util.Locale.US, "%02d:%02d", length / 60000, length / 1000 % 60));
        handler.postDelayed(videoTimeUpdate, 500);
    }

    /** The recording's pulse and time go away. */
    void stopRecordingUi() {
        isVideoCapturing = false;
        handler.removeCallbacks(videoTimeUpdate);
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
        final String path = videoPath;
        if (path == null) return;
        videoPath = null;
        savesRunning++;
        isSaveFinished = false;
        new Thread(() -> {
            final boolean written = glRender.stopRecording();
            runOnUiThread(() -> onVideoSaved(path, written));
        }).start();
    }

    void onVideoSaved(String path, boolean written) {
        isSaveFinished = --savesRunning == 0;
        new S20MainActivity$130(this).run();
        if (!written) {
            new File(path).delete();
            ToastHelper.makeText(this, R.string.capture_save_failed).show();
            return;
        }
        com.syvinor.studio.s20camera.main.util.MediaScanUtil.scanFile(this, path);
        new S20MainActivity$58(this, path).run();
    }

    /** The camera's preview starts again. */
    void resetPreviewState() {
        cameraController.engine.device.stopPreview();
        cameraPreview.startCapture();
    }

    /** The panels and menus over the preview close. */
    void hideAuxiliaryPanels() {
        hidePanel();
        hideSelectPanel();
        closeMenus();
        dismissPopups();
    }

    /** The controls come back. */
    static void access$31500(S20MainActivity activity) {
        new S20MainActivity$130(activity).run();
    }

    // ---- controls: flash, ratio, zoom, exposure, focus, touch, camera switch, modes ----
    void setupControls() {
    }

    /** Forgets a touch on the preview that is still being followed. */
    void clearTouchState() {
    }

    void hideHints() {
    }

    void hideFloatingViews() {
    }

    // ---- pro mode ----
    void setupProMode() {
    }

    // ---- filters, beauty, stickers, food colour temperature ----
    void setupEffects() {
    }

    void hidePanel() {
    }

    // ---- menu, video size, collage, settings, help, select and reset ----
    void setupMenu() {
    }

    void closeMenus() {
    }

    boolean isPanelShown() {
        return false;
    }

    void hideSelectPanel() {
    }

    static void access$31400(S20MainActivity activity) {
    }
}
