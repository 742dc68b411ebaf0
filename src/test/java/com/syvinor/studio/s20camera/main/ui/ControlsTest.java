/*
 * Robolectric tests of the main camera screen's controls: flash, ratio, zoom buttons and pinch,
 * exposure bar and lock, tap focus, the effect panel, the camera switch, the mode indicator and
 * swipes, and screen sleep. start() prepares the device, builds the activity and idles 2 s. Tests
 * then edit the Camera.Parameters the app keeps to set what the device supports, act on the views,
 * and read camera().getParameters() to see what the app applied to the camera. Some steps also
 * check static state on S20MainActivity, S20Application and IndicatorCounter, or stored
 * preferences.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.StartScreen;
import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * Set by start(), which every test calls first.
     */
    private S20MainActivity activity;

    private void start() throws Exception {
        StartScreen.prepareDevice();
        activity = S20MainActivityTest.started(Robolectric.buildActivity(S20MainActivity.class));
        // Two seconds of looper time let the screen's delayed start-up work run before a test
        // acts.
        idle(2000);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private Camera camera() {
        // The camera opened by the preview's controller. Its getParameters() shows what the app
        // applied, while params() is what the app holds.
        return activity.cameraPreview.cameraController.camera;
    }

    /** The open camera's parameters, as the app keeps them (a test sets what the device has). */
    private Camera.Parameters params() {
        return activity.cameraController.cameraSession.parameters;
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, float x, float y, float upX, float upY) {
        // Down and up are sent 80 ms apart, with the up at (upX, upY), so one helper makes both
        // taps and swipes.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    private static MotionEvent twoFingers(int action, float spread) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Both pointers sit at y = 36, spread px apart around x = 36. Spread 10 puts them at
            // 31 and 41, and spread 50 puts them at 11 and 61.
            coords[i].x = 36 + (i == 0 ? -spread : spread) / 2;
            coords[i].y = 36;
        }
        long t = SystemClock.uptimeMillis();
        // The event has two pointers, with meta state, buttons, device, edge flags, source and
        // flags all 0 and x/y precision 1.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void flashCyclesThroughTheCamerasModesSkippingOnesItLacks() throws Exception {
        start();
        // The supported flash modes leave out "auto", so cycling must skip it.
        shadowOf(params()).setSupportedFlashModes("off", "on", "torch");
        activity.flashButton.performClick();
        // auto is skipped: the camera lacks it
        assertEquals("flash_on", activity.flashMode);
        assertEquals("on", camera().getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_on, icon(activity.flashButton));
        activity.flashButton.performClick();
        assertEquals("torch", camera().getParameters().getFlashMode());
        activity.flashButton.performClick();
        assertEquals("off", camera().getParameters().getFlashMode());
        // The chosen flash mode is stored under preference_flash.
        assertEquals("flash_off", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_flash", null));

        // food mode: off and torch, kept under its own key
        new MenuItemSelectListener(activity).onMenuItemSelected(11);
        // In food mode the flash button goes between off and torch, and the torch setting is
        // stored under its own preference.
        activity.flashButton.performClick();
        assertEquals("torch", camera().getParameters().getFlashMode());
        assertEquals(R.drawable.ic_food_flash_torch, icon(activity.flashButton));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_open_torch_in_food", false));
        // food mode off: the stored flash again
        new MenuItemSelectListener(activity).onMenuItemSelected(11);
        // Selecting item 11 again turns food mode off, and the flash stored before it is applied
        // again.
        assertEquals("flash_off", activity.flashMode);
        assertEquals("off", camera().getParameters().getFlashMode());
    }

    @Test
    public void ratioButtonCyclesThePreviewShape() throws Exception {
        start();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The first click gives a square preview whose height equals the screen width.
        activity.ratioButton.performClick();
        assertTrue(S20MainActivity.ratioSquareLayout && S20MainActivity.is1x1);
        assertEquals(width, activity.cameraPreview.getLayoutParams().height);
        assertEquals(R.drawable.ic_ratio_1x1, icon(activity.ratioButton));
        assertEquals(R.drawable.zoom_leans_layout_square_bg, shadowOf(activity.zoomLeftLayout.getBackground()).getCreatedFromResId());
        activity.ratioButton.performClick();
        assertTrue(S20MainActivity.ratioFs && S20MainActivity.is4x3);
        // The second gives 4:3, a height of width * 4 / 3, so a width of 1080 gives 1440.
        assertEquals(width * 4 / 3, activity.cameraPreview.getLayoutParams().height);
        activity.ratioButton.performClick();
        // The third goes full screen and puts back the normal zoom background.
        assertTrue(S20MainActivity.ratioOneToOne && S20MainActivity.isFullscreen);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.cameraPreview.getLayoutParams().height);
        assertEquals(R.drawable.zoom_leans_layout_bg, shadowOf(activity.zoomLeftLayout.getBackground()).getCreatedFromResId());
    }

    @Test
    public void zoomButtonsAndThePinchOnTheShutterReachTheCamera() throws Exception {
        start();
        // Zoom steps run from 0 to 30, and step i has ratio 100 + 10 * i. The 2x, 3x and 1x
        // buttons set steps 15, 30 and 0.
        params().set("zoom-supported", "true");
        params().set("max-zoom", "30");
        StringBuilder ratios = new StringBuilder("100");
        for (int i = 1; i <= 30; i++) ratios.append(',').append(100 + 10 * i);
        params().set("zoom-ratios", ratios.toString());

        activity.rearZoom2xButton.performClick();
        assertEquals(15, camera().getParameters().getZoom());
        assertEquals(R.drawable.ic_rear_camera_faous_2x_select, icon(activity.rearZoom2xButton));
        activity.rearZoom3xButton.performClick();
        assertEquals(30, camera().getParameters().getZoom());
        activity.rearZoom1xButton.performClick();
        assertEquals(0, camera().getParameters().getZoom());
        activity.rearZoom2xButton.performClick();

        // two fingers part by 40 px on the shutter: 10 zoom steps on from 2x, the ratio shown
        View shutter = activity.shutterButton;
        // The first finger goes down at (30, 36), then a second pointer goes down with index 1.
        // Widening the spread from 10 to 50 parts them by 40 px.
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 36, 0));
        shutter.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10));
        shutter.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 50));
        // From step 15, ten steps more gives 25. Its ratio is 100 + 10 * 25 = 350, shown as "x
        // 3.5".
        assertEquals(25, camera().getParameters().getZoom());
        assertEquals("x 3.5", activity.zoomText.getText().toString());
        // The zoom bar is hidden while pinching and comes back when the finger lifts. After 1 s
        // the floating text is gone, and the label keeps the ratio.
        assertEquals(View.INVISIBLE, activity.zoomBar.getVisibility());
        shutter.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
        assertEquals(View.VISIBLE, activity.zoomBar.getVisibility());
        idle(1000);
        assertEquals(View.GONE, activity.zoomText.getVisibility());
        assertEquals("x 3.5", activity.zoomLabel.getText().toString());
    }

    @Test
    public void exposureButtonBarLockAndAFailedAdjustment() throws Exception {
        start();
        // With a range of -6 to 6, the bar's progress is the compensation plus 6. Compensation 0
        // shows as 6, and progress 9 sets +3.
        params().set("min-exposure-compensation", "-6");
        params().set("max-exposure-compensation", "6");
        params().set("auto-exposure-lock-supported", "true");
        activity.ledButton.performClick();
        assertEquals(View.VISIBLE, activity.exposureSeekBar.getVisibility());
        assertEquals(6, activity.exposureSeekBar.getProgress());
        assertEquals(0, camera().getParameters().getExposureCompensation());

        // the user moves the step bar
        SeekBar.OnSeekBarChangeListener bar = shadowOf(activity.exposureSeekBar).getOnSeekBarChangeListener();
        bar.onProgressChanged(activity.exposureSeekBar, 9, true);
        assertEquals(3, camera().getParameters().getExposureCompensation());

        // a camera with a narrower range refuses the top step
        params().set("min-exposure-compensation", "-3");
        // After the range shrinks to -3 to 3, progress 12 lies beyond it. The camera refuses, a
        // toast shows, and the bar is left at 12.
        params().set("max-exposure-compensation", "3");
        bar.onProgressChanged(activity.exposureSeekBar, 12, true);
        assertEquals("Failed to adjust the exposure", ShadowToast.getTextOfLatestToast());
        assertEquals(12, activity.exposureSeekBar.getProgress());

        // The lock click sets the auto-exposure lock, shows the tip and hides the bar. A second
        // click releases the lock.
        activity.exposureLockButton.performClick();
        assertTrue(camera().getParameters().getAutoExposureLock());
        assertEquals("Exposure locked", activity.tipView.getText().toString());
        assertEquals(View.INVISIBLE, activity.exposureSeekBar.getVisibility());
        activity.exposureLockButton.performClick();
        assertFalse(camera().getParameters().getAutoExposureLock());
    }

    @Test
    public void aTapFocusesWithTheAreaClampedAndOtherTapsGoFirstToTipsAndTheShutter() throws Exception {
        start();
        // The camera allows one focus area and supports the auto and continuous-picture focus
        // modes.
        shadowOf(params()).setMaxNumFocusAreas(1);
        shadowOf(params()).setSupportedFocusModes("auto", "continuous-picture");
        View preview = activity.touchView;
        StartScreen.feedPreviewFrame(activity);

        // a visible tip takes the tap
        activity.showTip("tip");
        // While a tip shows, a tap only hides it and sets no focus area.
        touch(preview, 10, 10, 10, 10);
        assertEquals(View.GONE, activity.tipView.getVisibility());
        assertNull(camera().getParameters().getFocusAreas());

        // near the top right corner: the back camera is turned 90 degrees, so its area is clamped at -1000, -1000
        touch(preview, preview.getWidth() - 1, 1, preview.getWidth() - 1, 1);
        Camera.Area area = camera().getParameters().getFocusAreas().get(0);
        // The area is 100 units square from the clamped corner, with weight 1000. Focusing
        // switches to auto mode and requests an autofocus.
        assertEquals(new Rect(-1000, -1000, -900, -900), area.rect);
        assertEquals(1000, area.weight);
        assertEquals("auto", camera().getParameters().getFocusMode());
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        assertEquals(View.VISIBLE, activity.focusIndicator.getVisibility());
        // the effect panel slides away
        assertTrue(activity.effectPanelHidden);
        idle(400);
        assertEquals(View.VISIBLE, activity.showPanelButton.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a tap in the shutter area takes a photo
        S20MainActivity.shutterLeft = 100;
        S20MainActivity.shutterTop = 100;
        S20MainActivity.shutterRight = 150;
        S20MainActivity.shutterBottom = 150;
        // (120, 120) lies inside the shutter bounds set just above, so the tap takes a photo.
        // Afterwards shutterRight reads 0.
        touch(preview, 120, 120, 120, 120);
        assertEquals(S20ShowPictureActivity.class.getName(), CaptureTest.nextScreen(activity).getComponent().getClassName());
        assertEquals(0f, S20MainActivity.shutterRight, 0f);
        // touch capture on: every tap takes a photo
        activity.menuStates.set(2, "touch_on");
        // Menu state 2 "touch_on" makes any tap take a photo. The 600 ms idle keeps it from
        // counting as a rapid repeat, and (50, 50) is outside the old shutter bounds.
        idle(600);
        touch(preview, 50, 50, 50, 50);
        assertEquals(S20ShowPictureActivity.class.getName(), CaptureTest.nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void theShowPanelButtonBringsTheFilterStripBack() throws Exception {
        start();
        // The strip's shown position is recorded first, so the test can check the show button
        // returns it there within half a pixel.
        float shown = activity.effectPanel.getTranslationY();
        touch(activity.touchView, 150, 100, 150, 100); // a focus tap slides the strip away
        idle(400);
        activity.showPanelButton.performClick();
        idle(400);
        assertEquals(shown, activity.effectPanel.getTranslationY(), 0.5f);
        assertEquals(View.VISIBLE, activity.panelFooter.getVisibility());
        assertEquals(0f, activity.panelFooter.getTranslationY(), 0.5f);
        assertEquals(View.GONE, activity.showPanelButton.getVisibility());
        assertFalse(activity.effectPanelHidden);
    }

    @Test
    public void switchButtonReopensTheFrontCameraUnderTheBlurredCover() throws Exception {
        start();
        StartScreen.feedPreviewFrame(activity);
        // The click clears isCameraReady at once. The cover appears only after background work, so
        // the loop mixes real sleeps with looper time for up to about 2 s.
        activity.switchCameraButton.performClick();
        assertFalse(S20MainActivity.isCameraReady);
        for (int i = 0; i < 200 && activity.switchCoverView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals(View.VISIBLE, activity.switchCoverView.getVisibility());
        assertNotNull(activity.switchCoverView.getDrawable());
        idle(400);
        // The camera with id 1 is opened, and the renderer is set for the front camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.glRender.isFrontCamera);
        // the new camera's frames: the controls are rebuilt, then after five frames the cover goes
        for (int i = 0; i < 6; i++) StartScreen.feedPreviewFrame(activity);
        idle(1500);
        assertEquals(View.GONE, activity.switchCoverView.getVisibility());
        assertTrue(S20MainActivity.isCameraReady);
        assertTrue(activity.preview.frontCamera);
        // The front camera shows its own flash button and the right-hand zoom layout instead of
        // the rear flash.
        assertEquals(View.GONE, activity.flashButton.getVisibility());
        assertEquals(View.VISIBLE, activity.frontFlashButton.getVisibility());
        assertEquals(View.VISIBLE, activity.zoomRightLayout.getVisibility());

        // the front flash: screen flash, LED (the camera's torch where it has one), off
        shadowOf(params()).setSupportedFlashModes("off", "torch");
        activity.frontFlashButton.performClick();
        // The first front-flash click turns on the screen flash.
        assertEquals("front_flash_on", activity.frontFlashMode);
        assertTrue(S20Application.frontFlashOn);
        // a photo with the screen flash: the screen lights white, then the photo is taken
        StartScreen.feedPreviewFrame(activity);
        activity.takePicture();
        // takePicture is called directly. The white screen shows first, and the photo is taken 400
        // ms later.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_flash).getVisibility());
        idle(400);
        assertEquals(S20ShowPictureActivity.class.getName(), CaptureTest.nextScreen(activity).getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.screen_flash).getVisibility());
        idle(600);
        activity.frontFlashButton.performClick();
        assertEquals("torch", camera().getParameters().getFlashMode());
        idle(600);
        // The third click turns the flash off and stores front_flash_off under
        // preference_front_flash.
        activity.frontFlashButton.performClick();
        assertEquals("off", camera().getParameters().getFlashMode());
        assertEquals("front_flash_off", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_front_flash", null));
    }

    @Test
    public void theIndicatorAndSwipesChangeTheMode() throws Exception {
        start();
        // a tap on VIDEO: 4:3 preview, the camera reopens, video mode is set once the indicator settles
        activity.modeSelector.indicator.getChildAt(2).performClick();
        // while the strip moves, the ratio button waits
        activity.ratioButton.performClick();
        // The ratio click is ignored while switching, and the preview stays 4:3.
        assertFalse(S20MainActivity.ratioSquareLayout);
        assertEquals(ScreenUtil.getScreenWidth() * 4 / 3, activity.cameraPreview.getLayoutParams().height);
        idle(1000);
        assertTrue(activity.isVideoMode);
        // When the indicator settles it records index 2 and ends the switch. The preview runs
        // again, and both controllers share one session.
        assertEquals(2, IndicatorCounter.lastIndex);
        assertFalse(IndicatorCounter.switching);
        assertTrue(shadowOf(camera()).isPreviewing());
        assertSame(activity.cameraPreview.cameraController.cameraSession, activity.cameraController.cameraSession);
        // video flash: off and torch
        activity.flashButton.performClick();
        // In video mode the first flash click goes straight to torch.
        assertEquals("flash_torch", activity.flashMode);

        // a swipe down on the preview goes back one mode, to pro; the menu's night state reaches the
        // camera, which has that scene mode
        params().set("scene-mode-values", "auto,night");
        activity.menuStates.set(9, "night_on");
        // A 200 px downward swipe moves the indicator to index 1 at once. The night scene reaches
        // the camera before the mode finishes changing.
        touch(activity.touchView, 150, 100, 150, 300);
        assertEquals(1, IndicatorCounter.getCurrentIndex());
        assertEquals("night", camera().getParameters().getSceneMode());
        idle(1000);
        // Once settled, pro mode is on and its panel shows.
        assertTrue(S20Application.isProMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pro_mode).getVisibility());
        // the restarted camera settles the mode: the indicator marks PRO
        assertEquals(1, IndicatorCounter.lastIndex);
        assertFalse(IndicatorCounter.switching);
        // back in photo mode the preview has the photo ratio again (full screen)
        activity.modeSelector.indicator.getChildAt(0).performClick();
        // Going back to photo mode restores the full-screen preview straight away.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.cameraPreview.getLayoutParams().height);
    }

    @Test
    public void theScreenSleepsUntilTappedAwake() throws Exception {
        start();
        // a touch on the preview starts the countdown again
        idle(S20MainActivity.SLEEP_DELAY_MS / 2);
        // Halfway through the delay, a tap starts the countdown again. Half the delay plus 1000 ms
        // later, the screen is still awake.
        touch(activity.touchView, 150, 100, 150, 100);
        idle(S20MainActivity.SLEEP_DELAY_MS / 2 + 1000);
        assertEquals(View.GONE, activity.sleepOverlay.getVisibility());
        idle(S20MainActivity.SLEEP_DELAY_MS / 2);
        // Another half delay, the full delay plus 1000 ms since the tap, shows the overlay and
        // stops the preview. A click on the overlay hides it and restarts the preview.
        assertEquals(View.VISIBLE, activity.sleepOverlay.getVisibility());
        assertFalse(shadowOf(camera()).isPreviewing());
        activity.sleepOverlay.performClick();
        assertEquals(View.GONE, activity.sleepOverlay.getVisibility());
        assertTrue(shadowOf(camera()).isPreviewing());
        // untouched again, it sleeps again
        idle(S20MainActivity.SLEEP_DELAY_MS + 1000);
        // With no touch, one full delay plus 1000 ms puts the screen back to sleep.
        assertEquals(View.VISIBLE, activity.sleepOverlay.getVisibility());
    }
}
