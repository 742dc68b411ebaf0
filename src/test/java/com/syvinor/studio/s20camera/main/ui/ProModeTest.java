/*
 * Robolectric tests of pro mode, driving the six setting buttons, their option lists, the exposure
 * bar and the sliding panel. Each test then checks that a choice reaches the stored preferences,
 * the on-screen labels and the camera's live parameters. The setup gives the back camera lists of
 * supported values and keeps its flattened parameters. It then starts the activity, feeds it one
 * preview frame and taps PRO, so every test begins in pro mode with no list open. Timed behaviour,
 * such as a list closing on its own or the panel's animation, is reached by idling the main looper
 * for set spans.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvinor.studio.s20camera.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProModeTest {
    /**
     * Kept so tests can pause and resume the activity, which makes it release and reopen its
     * camera.
     */
    private ActivityController<S20MainActivity> controller;
    private S20MainActivity activity;
    private SharedPreferences preferences;
    /** The camera's parameters as it opens from its defaults. */
    private String defaults;

    /** A back camera that lists ISO, white balance, scene, colour and focus values; the screen in pro mode. */
    @Before
    public void startInProMode() throws Exception {
        StartScreen.prepareDevice();
        // Opened once only to write the value lists into the camera; it is released before the
        // activity opens the same camera itself.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // Each "-values" key is a comma list of what the camera supports, and the option lists
        // follow it in order, so ISO position 3 is "400" in auto,100,200,400,800.
        parameters.set("iso-values", "auto,100,200,400,800");
        parameters.set("whitebalance-values", "auto,daylight,cloudy-daylight");
        parameters.set("scene-mode-values", "auto,night,sunset");
        parameters.set("effect-values", "none,mono,sepia");
        parameters.set("focus-mode-values", "auto,macro,continuous-picture");
        camera.setParameters(parameters);
        // Flattened after setParameters, so the snapshot holds these lists together with the
        // camera's untouched default settings.
        defaults = parameters.flatten();
        camera.release();
        controller = Robolectric.buildActivity(S20MainActivity.class);
        activity = S20MainActivityTest.started(controller);
        StartScreen.feedPreviewFrame(activity);
        // a tap on PRO in the mode selector
        activity.modeSelector.indicator.getChildAt(1).performClick();
        // One second of main-looper time lets the switch to pro mode finish before any test reads
        // the screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private Camera.Parameters cameraParameters() {
        // Reads from whatever camera the preview's controller holds at the moment, so after a
        // reopen it reports the new camera's parameters.
        return activity.cameraPreview.cameraController.camera.getParameters();
    }

    private static TextView option(View options, int position) {
        // Options are the TextViews inside the list's first child, one per listed value and in the
        // camera's order.
        return (TextView) ((ViewGroup) ((ViewGroup) options).getChildAt(0)).getChildAt(position);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheSixSettingsLabelledWithTheirStoredValues() throws Exception {
        View[] buttons = {activity.isoButton, activity.sceneButton, activity.colorButton, activity.focusButton,
                activity.whiteBalanceButton, activity.exposureButton};
        for (View button : buttons) {
            assertTrue(button.isShown());
        }
        assertEquals("Auto", activity.isoLabel.getText().toString());
        assertEquals("Standard", activity.colorLabel.getText().toString());
        assertEquals("Auto", activity.focusLabel.getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Needs the native graphics mode set on this test so the screenshot holds real pixels; the
        // file's path is printed.
        System.out.println("pro mode written to " + StartScreen.screenshot(activity, "ProMode"));
    }

    @Test
    public void anIsoChosenIsStoredLabelledAndSetOnTheCamera() {
        activity.isoButton.performClick();
        assertTrue(activity.isoButton.isSelected());
        assertEquals(View.VISIBLE, activity.isoOptions.getVisibility());
        assertEquals(View.VISIBLE, activity.optionContainer.getVisibility());
        assertEquals("400", option(activity.isoOptions, 3).getText().toString());

        // One click stores the raw value, updates both the button label and proValueText, and sets
        // "iso" on the camera.
        option(activity.isoOptions, 3).performClick();
        assertEquals("400", preferences.getString("preference_iso", null));
        assertEquals("400", activity.isoLabel.getText().toString());
        assertEquals("400", activity.proValueText.getText().toString());
        assertEquals("400", cameraParameters().get("iso"));

        // without a touch the list closes again
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(activity.isoButton.isSelected());
        assertEquals(View.GONE, activity.isoOptions.getVisibility());
        // Once closed, the container goes INVISIBLE while the list itself goes GONE.
        assertEquals(View.INVISIBLE, activity.optionContainer.getVisibility());
    }

    @Test
    public void resetPutsTheCamerasIsoAndItsLabelBackToAuto() {
        activity.isoButton.performClick();
        option(activity.isoOptions, 3).performClick();
        assertEquals("400", cameraParameters().get("iso"));
        // The reset button opens a dialog, and nothing changes until a button in it is clicked.
        activity.findViewById(com.syvinor.note20.samsung.galaxy.s20.camera.R.id.reset_settings).performClick();
        ViewGroup content = activity.resetDialog.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        // The reset must reach the camera's own "iso", not only the stored value and the label.
        assertEquals("auto", cameraParameters().get("iso"));
        assertEquals("Auto", activity.isoLabel.getText().toString());
    }

    @Test
    public void aWhiteBalanceChosenReachesTheCameraAndItsButtonClosesTheOtherLists() {
        activity.isoButton.performClick();
        // Opening a second list deselects the first button and hides its list, so only one list is
        // open at a time.
        activity.whiteBalanceButton.performClick();
        assertFalse(activity.isoButton.isSelected());
        assertEquals(View.GONE, activity.isoOptions.getVisibility());
        assertEquals(View.VISIBLE, activity.whiteBalanceOptions.getVisibility());

        // Position 2 of auto,daylight,cloudy-daylight; the raw value is stored and set, and the
        // label shows a readable form.
        option(activity.whiteBalanceOptions, 2).performClick();
        assertEquals("cloudy-daylight", preferences.getString("preference_white_balance", null));
        assertEquals("Cloudy daylight", activity.whiteBalanceLabel.getText().toString());
        assertEquals("cloudy-daylight", cameraParameters().getWhiteBalance());
    }

    @Test
    public void aSceneChosenReachesTheCameraAndASecondTapClosesItsList() {
        activity.sceneButton.performClick();
        option(activity.sceneOptions, 1).performClick();
        assertEquals("night", preferences.getString("preference_scene", null));
        assertEquals("Night", activity.sceneLabel.getText().toString());
        assertEquals("night", cameraParameters().getSceneMode());

        // A second tap on the open list's own button closes it without choosing anything.
        activity.sceneButton.performClick();
        assertFalse(activity.sceneButton.isSelected());
        assertEquals(View.GONE, activity.sceneOptions.getVisibility());

        // out of pro mode the panel goes; back in, the stored scene is the camera's again
        activity.modeSelector.indicator.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.sceneButton.isShown());
        activity.modeSelector.indicator.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.sceneButton.isShown());
        // After leaving pro mode and coming back, the stored "night" is set on the camera again.
        assertEquals("night", cameraParameters().getSceneMode());
        // Coming back opens no list, so the container stays INVISIBLE.
        assertEquals(View.INVISIBLE, activity.optionContainer.getVisibility());
    }

    @Test
    public void aColourChosenReachesTheCameraAndNoneIsShownAsStandard() {
        activity.colorButton.performClick();
        // The colour value "none" is shown to the user as "Standard".
        assertEquals("Standard", option(activity.colorOptions, 0).getText().toString());
        option(activity.colorOptions, 2).performClick();
        assertEquals("sepia", preferences.getString("preference_color", null));
        assertEquals("sepia", cameraParameters().getColorEffect());

        // Choosing position 0 again stores "none", so the earlier sepia leaves both the preference
        // and the camera.
        option(activity.colorOptions, 0).performClick();
        assertEquals("none", preferences.getString("preference_color", null));
        assertEquals("Standard", activity.colorLabel.getText().toString());
        assertEquals("none", cameraParameters().getColorEffect());
    }

    @Test
    public void aFocusModeChosenIsSetOnTheCameraUnlessItIsTakingAPhoto() {
        activity.focusButton.performClick();
        option(activity.focusOptions, 1).performClick();
        // The preference gets a "focus_mode_" prefix while the camera gets the bare "macro".
        assertEquals("focus_mode_macro", preferences.getString("preference_focus_mode", null));
        assertEquals("Macro", activity.focusLabel.getText().toString());
        assertEquals("macro", cameraParameters().getFocusMode());
        // Setting a focus mode also asks the camera for an autofocus.
        assertTrue(shadowOf(activity.cameraPreview.cameraController.camera).hasRequestedAutoFocus());

        // busy taking a photo: the choice is stored, the camera keeps its mode
        activity.cameraController.state = 2;
        // The click still stores and labels the choice, but the camera keeps "macro" from before.
        option(activity.focusOptions, 2).performClick();
        assertEquals("focus_mode_continuous-picture", preferences.getString("preference_focus_mode", null));
        assertEquals("Continuous picture", activity.focusLabel.getText().toString());
        assertEquals("macro", cameraParameters().getFocusMode());
    }

    @Test
    public void theExposureBarLabelsWholeStepsAndSetsTheStepChosen() {
        activity.exposureButton.performClick();
        assertEquals(View.VISIBLE, activity.exposureSeekBar.getVisibility());
        assertEquals("0", activity.proValueText.getText().toString());
        // the camera's -6..6 in steps of 0.5 EV: 13 positions, whole values labelled
        assertEquals(12, activity.exposureSeekBar.getMax());
        SparseArray<String> labels = activity.exposureSeekBar.getSectionTexts();
        // Only even positions carry a label, 0,2,…,12, which makes seven; position 8 is
        // compensation 2, shown as "1.0", and position 1 (−2.5) gets none.
        assertEquals(7, labels.size());
        assertEquals("-3.0", labels.get(0));
        assertEquals("0.0", labels.get(6));
        assertEquals("1.0", labels.get(8));
        assertNull(labels.get(1));

        // a drag on the bar to its last position
        View bar = activity.exposureSeekBar;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Coordinates are local to the bar because the events go straight to it; x at width−1 is
        // the right end, progress 12.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() - 1, y, 0));
        assertEquals(12, activity.exposureSeekBar.getProgress());
        // Compensation 6 is 3.0 EV. proValueText shows "3.0" here but "0" at zero.
        assertEquals(6, cameraParameters().getExposureCompensation());
        assertEquals("3.0", activity.exposureLabel.getText().toString());
        assertEquals("3.0", activity.proValueText.getText().toString());

        // A progress set in code, not by touch, also reaches the camera: 6 gives compensation 0.
        activity.exposureSeekBar.setProgress(6);
        assertEquals(0, cameraParameters().getExposureCompensation());
        assertEquals("0", activity.proValueText.getText().toString());
    }

    @Test
    public void aDragFromTheThumbToTheLeftEndMovesTheBarThereAndShowsItsValue() {
        activity.exposureButton.performClick();
        // the thumb's place in the window, at the middle position; the touches go to the window
        View bar = activity.exposureSeekBar;
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The bar's x in the window plus its left padding plus half the track between the
        // paddings: where the thumb sits at the middle position 6.
        float thumbX = at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        float y = at[1] + bar.getHeight() / 2f;
        // Sending the touches to the decor view makes them pass down the view hierarchy, as a real
        // drag would.
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, thumbX, y, 0));
        // The move ends at the bar's left edge, left of the track by the padding, so progress
        // clamps to 0.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, at[0], y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0], y, 0));
        assertEquals(0, activity.exposureSeekBar.getProgress());
        // Position 0 is compensation −6, that is −3.0 EV.
        assertEquals(-6, cameraParameters().getExposureCompensation());
        assertEquals("-3.0", activity.exposureLabel.getText().toString());
        // After the drag, the exposure label and its icon are both on screen.
        assertTrue(activity.exposureLabel.isShown());
        assertTrue(activity.exposureIcon.isShown());
    }

    @Test
    public void backInProModeACameraOpenedWithItsDefaultsTakesTheStoredValues() {
        activity.isoButton.performClick();
        option(activity.isoOptions, 3).performClick();
        activity.whiteBalanceButton.performClick();
        option(activity.whiteBalanceOptions, 2).performClick();
        activity.colorButton.performClick();
        option(activity.colorOptions, 2).performClick();
        activity.focusButton.performClick();
        option(activity.focusOptions, 2).performClick();
        // as a device's camera does, it opens next (for photo mode) with its defaults
        cameraParameters().unflatten(defaults);
        // Photo mode and then pro mode again, with a second of looper time for each switch.
        activity.modeSelector.indicator.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.modeSelector.indicator.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Each stored value must be put onto the reopened camera, since its parameters were reset
        // to the defaults.
        assertEquals("400", cameraParameters().get("iso"));
        assertEquals("cloudy-daylight", cameraParameters().getWhiteBalance());
        assertEquals("sepia", cameraParameters().getColorEffect());
        assertEquals("continuous-picture", cameraParameters().getFocusMode());
    }

    @Test
    public void thePanelLowersAndTheHandleOrTheBandWhereItWasRaisesIt() {
        float height = activity.proPanel.getHeight();
        // Layout has run, so the panel has a real height to slide by.
        assertTrue(height > 0);
        activity.proPanel.performClick();
        // 300 ms is enough for the slide; once lowered, the panel is moved down by its full height
        // and the overlay and handle appear.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(activity.proPanelLowered);
        assertEquals(height, activity.proPanel.getTranslationY(), 0.5f);
        assertEquals(View.VISIBLE, activity.proOverlay.getVisibility());
        assertEquals(View.VISIBLE, activity.proPanelHandle.getVisibility());

        // The handle raises the panel again, bringing back its position and full alpha and hiding
        // the overlay.
        activity.proPanelHandle.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(activity.proPanelLowered);
        assertEquals(0f, activity.proPanel.getTranslationY(), 0.5f);
        assertEquals(1f, activity.proPanel.getAlpha(), 0.01f);
        assertEquals(View.GONE, activity.proOverlay.getVisibility());

        activity.proPanel.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The overlay, the band where the panel was, raises it just as the handle does.
        activity.proOverlay.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(activity.proPanelLowered);
        assertEquals(0f, activity.proPanel.getTranslationY(), 0.5f);
    }

    @Test
    public void aTouchOnTheOpenListPutsOffItsClose() {
        activity.whiteBalanceButton.performClick();
        // Two seconds pass first, less than the three that close the list.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        // a touch on the list beside its options
        View list = activity.whiteBalanceOptions;
        // The touch lands at the list's right edge, halfway down, beside the options rather than
        // on one.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() - 1, list.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Four seconds after opening but two after the touch, the list is still open, so the touch
        // restarted its timer.
        assertTrue(activity.whiteBalanceButton.isSelected());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Four seconds after the touch, the list has closed.
        assertFalse(activity.whiteBalanceButton.isSelected());
        assertEquals(View.GONE, activity.whiteBalanceOptions.getVisibility());
    }

    @Test
    public void settingsTheCameraDoesNotListAreStoredButLeaveItsParameters() {
        // "night" is listed, so it reaches the camera; "snow" is not listed, so it is only stored.
        preferences.edit().putString("preference_scene", "night").apply();
        preferences.edit().putString("preference_scene", "snow").apply();
        assertEquals("snow", preferences.getString("preference_scene", null));
        assertEquals("night", cameraParameters().getSceneMode());
        // stored settings the camera lists are put in when it opens again
        preferences.edit().putString("preference_iso", "800").commit();
        activity.cameraPreview.cameraController.camera.getParameters().set("iso", "auto");
        // The pause releases the camera and the resume opens it again, putting the stored listed
        // values back; the check reads the reopened camera.
        controller.pause().resume();
        assertEquals("800", cameraParameters().get("iso"));
    }
}
