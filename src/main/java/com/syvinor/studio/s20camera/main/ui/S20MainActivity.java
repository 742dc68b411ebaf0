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
            loadProValues();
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
    final android.os.Handler optionHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /** The open setting's pending close. */
    Runnable optionTask;
    /** Puts each pro setting stored into the open camera's parameters (a field: the preferences hold listeners weakly). */
    final android.content.SharedPreferences.OnSharedPreferenceChangeListener proSettingListener = this::putProSetting;

    void setupProMode() {
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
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
        // each button is labelled with its stored value
        isoLabel.setText(com.syvinor.studio.s20camera.main.util.CameraLabels.toLabel(preferences.getString("preference_iso", "auto")));
        sceneLabel.setText(com.syvinor.studio.s20camera.main.util.CameraLabels.toLabel(preferences.getString("preference_scene", "auto")));
        whiteBalanceLabel.setText(com.syvinor.studio.s20camera.main.util.CameraLabels.toLabel(preferences.getString("preference_white_balance", "auto")));
        String color = preferences.getString("preference_color", "none");
        colorLabel.setText(com.syvinor.studio.s20camera.main.util.CameraLabels.toLabel(color.equals("none") ? "standard" : color));
        focusLabel.setText(com.syvinor.studio.s20camera.main.util.CameraLabels.toLabel(preferences.getString("preference_focus_mode", "focus_mode_auto").substring(11)));
        isoButton.setOnClickListener(new S20MainActivity$77(this, preferences));
        sceneButton.setOnClickListener(new S20MainActivity$73(this, preferences));
        colorButton.setOnClickListener(new S20MainActivity$76(this, preferences));
        focusButton.setOnClickListener(new S20MainActivity$79(this, preferences));
        whiteBalanceButton.setOnClickListener(new S20MainActivity$75(this, preferences));
        exposureButton.setOnClickListener(new S20MainActivity$78(this));
        isoOptions.setIsoOptionListener(new S20MainActivity$69(this, editor));
        isoOptions.setOnTouchListener(new S20MainActivity$70(this));
        sceneOptions.setSceneSelectListener(new S20MainActivity$62(this, editor));
        sceneOptions.setOnTouchListener(new S20MainActivity$64(this));
        whiteBalanceOptions.setWhiteBalanceSelectListener(new S20MainActivity$65(this, editor));
        whiteBalanceOptions.setOnTouchListener(new S20MainActivity$66(this));
        colorOptions.setColorSelectListener(new S20MainActivity$67(this, editor));
        colorOptions.setOnTouchListener(new S20MainActivity$68(this));
        focusOptions.setFocusOptionListener(new S20MainActivity$71(this, editor));
        focusOptions.setOnTouchListener(new S20MainActivity$72(this));
        proPanel.setOnClickListener(v -> lowerProPanel());
        proPanelHandle.setOnClickListener(new S20MainActivity$80(this));
        proOverlay.setOnClickListener(new S20MainActivity$81(this));
        preferences.registerOnSharedPreferenceChangeListener(proSettingListener);
    }

    /**
     * When the camera opens: the settings' lists from the values it supports (the stored ones marked and
     * put into its parameters), and the exposure bar over its compensation range.
     */
    void loadProValues() {
        com.syvinor.studio.s20camera.main.camera.CameraSession session = cameraController.cameraSession;
        if (session == null) return;
        Camera.Parameters parameters = session.parameters;
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String isos = parameters.get("iso-values");
        fillOptions(isoOptions, isoValues, isos == null ? null : Arrays.asList(isos.split(",")), "", preferences.getString("preference_iso", "auto"));
        fillOptions(whiteBalanceOptions, whiteBalanceValues, parameters.getSupportedWhiteBalance(), "", preferences.getString("preference_white_balance", "auto"));
        fillOptions(sceneOptions, sceneValues, parameters.getSupportedSceneModes(), "", preferences.getString("preference_scene", "auto"));
        fillOptions(colorOptions, colorValues, parameters.getSupportedColorEffects(), "", preferences.getString("preference_color", "none"));
        fillOptions(focusOptions, focusModeValues, parameters.getSupportedFocusModes(), "focus_mode_", preferences.getString("preference_focus_mode", "focus_mode_auto"));
        for (String key : new String[]{"preference_iso", "preference_white_balance", "preference_scene", "preference_color"}) {
            putProSetting(preferences, key);
        }
        session.applyParameters();
        int min = parameters.getMinExposureCompensation();
        int count = parameters.getMaxExposureCompensation() - min;
        cameraController.exposureStep = parameters.getExposureCompensationStep();
        exposureSeekBar.setSteps(min, count, cameraController.exposureStep);
        exposureSeekBar.setProgress(parameters.getExposureCompensation() - min);
        exposureSeekBar.setSectionTextProvider(new S20MainActivity$20(this, count, min));
        exposureSeekBar.setProgressListener(new S20MainActivity$21(this, count, min));
    }

    /** values becomes prefix + each supported value, the options show their labels, the stored value marked. */
    void fillOptions(com.syvinor.studio.s20camera.main.ui.picker.OptionPicker options, List<String> values, List<String> supported, String prefix, String stored) {
        values.clear();
        List<String> labels = new ArrayList<>();
        if (supported != null) {
            for (String value : supported) {
                values.add(prefix + value);
                // the colour effect "none" is shown as standard
                labels.add(com.syvinor.studio.s20camera.main.util.CameraLabels.toLabel(value.equals("none") ? "standard" : value));
            }
        }
        options.setOptions(labels, values.indexOf(stored));
    }

    /** Puts the stored ISO, white balance, scene or colour into the open camera's parameters if it lists that value; the caller applies them. */
    void putProSetting(android.content.SharedPreferences preferences, String key) {
        com.syvinor.studio.s20camera.main.camera.CameraSession session = cameraController.cameraSession;
        if (session == null || key == null) return;
        Camera.Parameters parameters = session.parameters;
        if (key.equals("preference_iso") && isoValues.contains(preferences.getString(key, ""))) {
            parameters.set("iso", preferences.getString(key, ""));
        } else if (key.equals("preference_white_balance") && whiteBalanceValues.contains(preferences.getString(key, ""))) {
            parameters.setWhiteBalance(preferences.getString(key, ""));
        } else if (key.equals("preference_scene") && sceneValues.contains(preferences.getString(key, ""))) {
            parameters.setSceneMode(preferences.getString(key, ""));
        } else if (key.equals("preference_color") && colorValues.contains(preferences.getString(key, ""))) {
            parameters.setColorEffect(preferences.getString(key, ""));
        }
    }

    /** A value rounded to one decimal, as the exposure bar shows it. */
    static float access$33200(float value) {
        return Math.round(value * 10f) / 10f;
    }

    /** The open setting closes after OPTION_TIMEOUT_MS; a new task replaces the pending one. */
    void startOptionTask(Runnable task) {
        if (optionTask != null) optionHandler.removeCallbacks(optionTask);
        optionTask = task;
        optionHandler.postDelayed(task, OPTION_TIMEOUT_MS);
    }

    void resetTimeout(Runnable timeout) {
        startOptionTask(timeout);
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
        foldOption(exposureButton, exposureIcon, R.drawable.ic_exposure_btn, exposureLabel);
        exposureSeekBar.setVisibility(View.INVISIBLE);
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
        if (proPanelLowered) return;
        float height = proPanel.getHeight();
        proPanel.animate().translationYBy(height).alpha(0f).setDuration(200L).start();
        proPanelHandle.setVisibility(View.VISIBLE);
        proPanelHandle.animate().translationYBy(height).setDuration(200L).start();
        proOverlay.setVisibility(View.VISIBLE);
        proPanelLowered = true;
    }

    /** Closes the open setting once its time is up: its button folds, its options, the options' area and the value hide. */
    abstract class OptionTask implements Runnable {
        @Override
        public void run() {
            if (!button().isSelected()) return;
            collapse();
            optionContainer.setVisibility(View.INVISIBLE);
            proValueText.setVisibility(View.INVISIBLE);
        }

        abstract View button();

        abstract void collapse();
    }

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

    class SceneTimeout extends SceneOptionTask {
        SceneTimeout(byte unused) { }
    }

    class WhiteBalanceTimeout extends WhiteBalanceOptionTask {
        WhiteBalanceTimeout(byte unused) { }
    }

    class ColorTimeout extends ColorOptionTask {
        ColorTimeout(byte unused) { }
    }

    class ExposureTimeout extends ExposureOptionTask {
        ExposureTimeout(byte unused) { }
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
