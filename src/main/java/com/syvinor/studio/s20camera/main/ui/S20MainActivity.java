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
