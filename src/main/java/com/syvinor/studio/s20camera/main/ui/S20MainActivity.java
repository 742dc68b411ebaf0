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
            onCameraOpened();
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
    void setupCapture() {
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
    View effectPanel, bottomBar, showPanelButton, panelHeader, panelFooter, modeBar, shutterBar, menuPanel, pendingClickView;
    View altControls, topToolbar, leftToolbar, rightToolbar, bottomToolbar, sideButton, infoText, defaultToolbar;
    TextView zoomLabel, zoomText, modeHint, tipView;
    androidx.core.widget.ContentLoadingProgressBar loadingView;
    boolean foodMode, foodModeApplied, autoHide, exposureEnabled, capturing, savingPicture, effectPanelHidden, isBusy, hasMenu;
    boolean noiseReduction, pendingRefresh, extraPanelEnabled, autoClickPending, altLayoutActive, altLayoutEnabled, focusAnimating;
    /** The scene mode the current mode asks of the camera. */
    String currentSetting = Camera.Parameters.SCENE_MODE_AUTO;
    long switchStartTime, lastWakeTime;
    final android.graphics.RectF shutterRect = new android.graphics.RectF();
    android.os.Handler modeHandler, hintHandler, uiHandler;
    PreviewHelper previewHelper;
    final StatusView statusView = new StatusView();
    com.syvinor.studio.s20camera.main.ui.module.TakePhotoButton shutterGestures;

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
        bottomBar = panelFooter;

        flashMode = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_flash", "flash_off");
        flashButton.setImageResource(getFlashIcons().get(flashMode));
        ratioFs = false;
        ratioOneToOne = true;
        ratioSquareLayout = false;
        isFullscreen = true;
        is4x3 = is1x1 = false;
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.setCurrentIndex(0);
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.lastIndex = 0;
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.switching = false;
        // the screen starts in photo mode
        S20Application.isProMode = false;
        S20Application.videoEnabled = false;
        zoomLabel.setText("x " + com.syvinor.studio.s20camera.main.util.CameraLabels.formatZoom(1f));

        modeHandler = new S20MainActivity$83(this, android.os.Looper.getMainLooper());
        hintHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        uiHandler = new android.os.Handler(android.os.Looper.getMainLooper(), msg -> {
            if (msg.what == 273) goToSleep();
            return true;
        });
        lastWakeTime = System.currentTimeMillis();
        uiHandler.sendEmptyMessageDelayed(273, SLEEP_DELAY_MS);
        previewHelper = new PreviewHelper();

        flashButton.setOnClickListener(new FlashClickListener(this));
        frontFlashButton.setOnClickListener(new FrontFlashClickListener(this));
        ratioButton.setOnClickListener(new RatioClickListener(this));
        rearZoom1xButton.setOnClickListener(new S20MainActivity$24(this));
        rearZoom2xButton.setOnClickListener(new S20MainActivity$35(this));
        rearZoom3xButton.setOnClickListener(new S20MainActivity$46(this));
        frontZoom1xButton.setOnClickListener(new S20MainActivity$57(this));
        frontZoom2xButton.setOnClickListener(new S20MainActivity$59(this));
        switchCameraButton.setOnClickListener(new S20MainActivity$108(this));
        ledButton.setOnClickListener(v -> new S20MainActivity$9(this, 0).run());
        exposureLockButton.setOnClickListener(new S20MainActivity$128(this));
        exposureSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) new S20MainActivity$10(S20MainActivity.this, progress).run();
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar bar) {
            }
        });
        shutterGestures = new com.syvinor.studio.s20camera.main.ui.module.TakePhotoButton(shutterButton);
        shutterGestures.setZoomListener(new ZoomChangeListener(this));
        cameraPreview.setPreviewTouchListener(new S20MainActivity$109(this));
        cameraPreview.setPreviewModeListener(new S20MainActivity$110(this));
        modeSelector.setOnIndicatorTapListener(new S20MainActivity$84(this));
        modeSelector.indicator.setOnScrollFinishedListener(new S20MainActivity$86(this));
        sleepOverlay.setOnClickListener(new S20MainActivity$98(this));
    }

    /** The camera is open: the controls follow its side and the stored flash is sent to it. */
    void onCameraOpened() {
        isCameraReady = true;
        controlsEnabled = true;
        com.syvinor.studio.s20camera.main.camera.CameraController.CameraState state = cameraPreview.cameraController.currentState();
        exposureEnabled = state != null && state.maxExposureCompensation > state.minExposureCompensation;
        if (isFlashOn()) cameraController.setFlash(true);
        updateCameraUi();
    }

    static java.util.Map<String, Integer> getFlashIcons() {
        java.util.Map<String, Integer> icons = new java.util.HashMap<>();
        icons.put("flash_off", R.drawable.ic_flash_off);
        icons.put("flash_auto", R.drawable.ic_flash_auto);
        icons.put("flash_on", R.drawable.ic_flash_on);
        icons.put("flash_torch", R.drawable.ic_flash_torch);
        return icons;
    }

    boolean isFlashOn() {
        return !preview.frontCamera && !"flash_off".equals(flashMode);
    }

    boolean isHdrOn() {
        return "hdr_on".equals(menuStates.get(0));
    }

    /** The front LED: the torch of the open camera, where it has one. */
    static void access$31300(S20MainActivity activity) {
        if (activity.cameraController.supportsFlashMode("flash_torch")) {
            activity.cameraController.cameraSession.setFlashMode("flash_torch");
        }
    }

    void turnOffLed() {
        new S20MainActivity$61(this).run();
    }

    /** Lays the preview out for the ratio button's state. */
    void updateRatio() {
        setPreviewRatio(ratioFs ? "4x3" : ratioSquareLayout ? "1x1" : "fs");
    }

    /** "fs" fills the screen; "4x3" and "1x1" are as wide as the screen, below the top bar. */
    void setPreviewRatio(String ratio) {
        isFullscreen = ratio.equals("fs");
        is4x3 = ratio.equals("4x3");
        is1x1 = ratio.equals("1x1");
        int width = ScreenUtil.getScreenWidth();
        android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) cameraPreview.getLayoutParams();
        params.height = isFullscreen ? android.view.ViewGroup.LayoutParams.MATCH_PARENT : is4x3 ? width * 4 / 3 : width;
        params.topMargin = isFullscreen ? 0 : revealedView.getLayoutParams().height;
        cameraPreview.setLayoutParams(params);
    }

    /** The pinch's zoom ratio, in the middle for a second and on the zoom label. */
    void showZoomText(String text) {
        zoomText.setText(text);
        zoomText.setVisibility(View.VISIBLE);
        zoomLabel.setText(text);
        zoomText.removeCallbacks(hideZoomText);
        zoomText.postDelayed(hideZoomText, 1000);
    }

    final Runnable hideZoomText = () -> zoomText.setVisibility(View.GONE);

    /** Hides the exposure controls and the focus ring. */
    static void access$30200(S20MainActivity activity) {
        activity.exposureSeekBar.setVisibility(View.INVISIBLE);
        activity.exposureLabel.setVisibility(View.INVISIBLE);
        activity.exposureIcon.setVisibility(View.INVISIBLE);
        activity.exposureHint.setVisibility(View.INVISIBLE);
        activity.focusIndicator.setVisibility(View.INVISIBLE);
        activity.ledButton.setSelected(false);
        activity.ledButton.setImageResource(R.drawable.ic_exposure_btn_slt);
    }

    /** After a focus tap on the back camera: the focus ring at the point and the exposure icon. */
    static void access$31200(S20MainActivity activity) {
        View ring = activity.focusIndicator;
        ring.setX(activity.cameraPreview.getX() + activity.cameraPreview.focusX - ring.getWidth() / 2f);
        ring.setY(activity.cameraPreview.getY() + activity.cameraPreview.focusY - ring.getHeight() / 2f);
        ring.setVisibility(View.VISIBLE);
        ring.setScaleX(1.3f);
        ring.setScaleY(1.3f);
        activity.focusAnimating = true;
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
        cameraController.engine.device.setExposureLock(false);
    }

    /** Untouched too long: the preview stops under the sleep overlay until a tap wakes it. */
    void goToSleep() {
        if (isVideoCapturing || isPaused) {
            uiHandler.sendEmptyMessageDelayed(273, SLEEP_DELAY_MS);
            return;
        }
        sleepOverlay.setVisibility(View.VISIBLE);
        cameraPreview.cameraController.stopPreview();
    }

    /** A tap that takes a photo goes to the shutter, whose capture the capture part runs. */
    void takePicture() {
        shutterButton.performClick();
    }

    void takePictureOnTouch() {
        takePicture();
    }

    /** The effects part's panels; this part's layout has none of them. */
    void hideStickerPanel() {
    }

    void hideSealStickerPanel() {
    }

    void hideFilterItems() {
    }

    void hideMakeupPanel() {
    }

    void hideBeautyPanel() {
    }

    void hideFramePanel() {
    }

    /** Switches the camera: 0 from the button, 1 and 2 from swipes left and right. */
    static void access$31100(S20MainActivity activity, int direction) {
        isCameraReady = false;
        controlsEnabled = false;
        activity.switchStartTime = System.currentTimeMillis();
        activity.loadingView.show();
        new Thread(new S20MainActivity$135(activity, direction)).start();
    }

    static void access$31800(S20MainActivity activity, android.graphics.Bitmap cover) {
        activity.switchCoverView.setImageBitmap(cover);
    }

    /** The reopened camera's side. */
    static void access$31900(S20MainActivity activity) {
        activity.preview.frontCamera = activity.glRender.isFrontCamera;
        controlsEnabled = true;
    }

    /** The controls of the camera's side: flash or front flash, rear or front zoom buttons. */
    void updateCameraUi() {
        boolean front = preview.frontCamera;
        flashButton.setVisibility(front ? View.GONE : View.VISIBLE);
        frontFlashButton.setVisibility(front ? View.VISIBLE : View.GONE);
        frontFlashButton.setImageResource("front_led_on".equals(frontFlashMode) ? R.drawable.ic_led_on
                : "front_flash_on".equals(frontFlashMode) ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
        zoomLeftLayout.setVisibility(front ? View.GONE : View.VISIBLE);
        zoomRightLayout.setVisibility(front ? View.VISIBLE : View.GONE);
        preview.requestLayout();
    }

    /** Pro mode while the camera switches: the pro views wait under the cover. */
    static void access$32000(S20MainActivity activity) {
        if (activity.proPanelLowered) activity.findViewById(R.id.pro_mode).setAlpha(0f);
        else if (activity.proPanel != null) activity.proPanel.setVisibility(View.INVISIBLE);
    }

    void updateProModeUi() {
        new S20MainActivity$95(this).run();
    }

    static void access$32100(S20MainActivity activity) {
        activity.findViewById(R.id.pro_mode).setVisibility(View.INVISIBLE);
    }

    /** The zoom buttons back at 1x, as the reopened camera is. */
    static void access$32300(S20MainActivity activity) {
        new S20MainActivity$24(activity).onClick(activity.rearZoom1xButton);
        new S20MainActivity$57(activity).onClick(activity.frontZoom1xButton);
    }

    /** The cover is gone: the zoom label shows the camera's ratio. */
    static void access$32200(S20MainActivity activity) {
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
        new S20MainActivity$25(this, cameraHint).run();
    }

    void refreshControls() {
        updateModeViews();
    }

    /** The reopened camera: the screen's controller and the renderer take its session; the zoom buttons back at 1x. */
    final class PreviewHelper {
        void update() {
            cameraController.cameraSession = cameraPreview.cameraController.cameraSession;
            if (cameraController.cameraSession != null) glRender.setCamera(cameraController.cameraSession);
            preview.requestLayout();
        }

        void reset() {
            access$32300(S20MainActivity.this);
        }
    }

    /** The menu states that are on, in one line over the preview. */
    final class StatusView {
        final Adapter adapter = new Adapter();

        final class Adapter {
            void refresh() {
                StringBuilder text = new StringBuilder();
                int[][] shown = {{0, R.string.menu_status_hdr}, {6, R.string.menu_status_reduction},
                        {9, R.string.menu_status_night}, {11, R.string.menu_status_food}};
                for (int[] item : shown) {
                    if (!menuStates.get(item[0]).endsWith("_on")) continue;
                    text.append(text.length() == 0 ? "" : "  ").append(getString(item[1]));
                }
                ((TextView) findViewById(R.id.menu_status)).setText(text);
            }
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
        modeHint.setText(((TextView) modeSelector.indicator.getChildAt(modeIndex())).getText());
        modeHint.setAlpha(1f);
        modeHandler.sendEmptyMessage(0);
    }

    void releaseResources() {
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.switching = false;
    }

    void refreshMode() {
        onModeSwitched();
        updateModeViews();
        com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.lastIndex = modeIndex();
    }

    static int modeIndex() {
        return com.syvinor.studio.s20camera.main.indicator.IndicatorCounter.getCurrentIndex();
    }

    void onModeSwitched() {
        isVideoMode = modeIndex() == 2;
        S20Application.videoEnabled = isVideoMode;
    }

    /** The indicator's colours and the flash icon of the mode. */
    void updateModeViews() {
        for (int i = 0; i < modeSelector.indicator.getChildCount(); i++) {
            ((TextView) modeSelector.indicator.getChildAt(i)).setTextColor(i == modeIndex()
                    ? getResources().getColor(R.color.camera_mode_selected, getTheme()) : 0xFFFFFFFF);
        }
        if (isVideoMode || foodMode) {
            flashButton.setImageResource("flash_torch".equals(flashMode) ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
        } else {
            flashButton.setImageResource(getFlashIcons().get(flashMode));
        }
    }

    /** Shows pro mode's view in mode 1, hides it in the others. */
    static void access$30300(S20MainActivity activity) {
        if (modeIndex() == 1) activity.runOnUiThread(new S20MainActivity$95(activity));
        else activity.findViewById(R.id.pro_mode).setVisibility(View.INVISIBLE);
    }

    /** The scene mode of the menu's states (night, HDR, else auto) goes to the camera where it has it. */
    static void access$30400(S20MainActivity activity) {
        activity.currentSetting = "night_on".equals(activity.menuStates.get(9)) ? Camera.Parameters.SCENE_MODE_NIGHT
                : activity.isHdrOn() ? Camera.Parameters.SCENE_MODE_HDR : Camera.Parameters.SCENE_MODE_AUTO;
        new S20MainActivity$11(activity).run();
    }

    static void access$30500(S20MainActivity activity) {
        if (activity.proPanel != null) activity.proPanel.setVisibility(View.VISIBLE);
    }

    /** Video mode: the flash starts off (video has off and torch only). */
    static void access$30600(S20MainActivity activity) {
        activity.flashMode = "flash_off";
        activity.flashButton.setImageResource(R.drawable.ic_flash_off);
        new S20MainActivity$61(activity).run();
    }

    static void access$13600(S20MainActivity activity) {
        activity.closeMenus();
    }

    void stopCapture() {
        capturing = false;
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
        statusView.adapter.refresh();
    }

    void updateFoodModeState() {
        statusView.adapter.refresh();
    }

    void showFoodModeViews() {
        flashButton.setImageResource("flash_torch".equals(flashMode) ? R.drawable.ic_food_flash_torch : R.drawable.ic_food_flash_off);
    }

    /** Food mode: the torch as food mode last left it (preference_open_torch_in_food). */
    void startFoodMode() {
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
        uiHandler.removeMessages(273);
        uiHandler.sendEmptyMessageDelayed(273, SLEEP_DELAY_MS);
    }

    void hideFloatingViews() {
        zoomText.setVisibility(View.GONE);
        dismissPopups();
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
