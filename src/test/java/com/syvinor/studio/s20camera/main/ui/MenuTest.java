/*
 * Drives the main camera screen's top controls under Robolectric: the menu list and its item
 * states, HDR against food mode, per-camera video sizes, auto collage, the settings and feedback
 * screens, reset, the help and select panels, and the photo timer. Each test clicks views by id or
 * by menu position and lets the main looper run. It then checks the activity's fields, the default
 * shared preferences and the parameters of the camera the preview holds. The controller is kept so
 * that a test can pause and resume the activity and see what the reopened camera takes from the
 * stored settings.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvinor.image.singleselector.data.FavoriteStore;
import com.syvinor.image.singleselector.entry.Image;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.StartScreen;
import com.syvinor.studio.s20camera.main.feedback.S20FeedBackMoreActivity;
import com.syvinor.studio.s20camera.main.indicator.IndicatorCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    ActivityController<S20MainActivity> controller;
    S20MainActivity activity;

    @Before
    public void startScreen() throws Exception {
        StartScreen.prepareDevice();
        controller = Robolectric.buildActivity(S20MainActivity.class);
        activity = S20MainActivityTest.started(controller);
        // Lets one second of startup work posted to the main looper run before any test clicks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    void click(int id) {
        tap(activity.findViewById(id));
    }

    /** A click, then the frame that lays out what it changed. */
    static void tap(View view) {
        view.performClick();
        // Lets the work posted by the click run, so rows and panels are laid out when they are
        // read right after.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Taps the menu's item at this position, as shown by its list. */
    TextView menuItem(int position) {
        // A holder exists only for a laid-out row, so the menu must already be open through tap();
        // for a row that is not laid out this throws a NullPointerException.
        return (TextView) activity.menuLayout.list.findViewHolderForAdapterPosition(position).itemView;
    }

    String cameraVideoSize() {
        // The size the camera was last given, read from its parameters under the "video-size" key.
        return activity.cameraPreview.cameraController.camera.getParameters().get("video-size");
    }

    String cameraScene() {
        return activity.cameraPreview.cameraController.camera.getParameters().getSceneMode();
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void menuItemsToggleTheirStatesShownByTheList() {
        click(R.id.menu_button);
        assertTrue(activity.menuOpen);
        assertEquals(View.VISIBLE, activity.menuLayout.getVisibility());
        // Each of the twelve rows keeps a state string in menuStates that follows its taps, and
        // the row shows the on value as selected.
        assertEquals(12, activity.menuLayout.list.getAdapter().getItemCount());

        tap(menuItem(5));
        assertEquals("blur_on", activity.menuStates.get(5));
        assertTrue(menuItem(5).isSelected());
        tap(menuItem(5));
        assertEquals("blur_off", activity.menuStates.get(5));
        assertFalse(menuItem(5).isSelected());

        // night mode shows its panel
        tap(menuItem(9));
        // Night mode both records night_on and shows nightPanel.
        assertEquals("night_on", activity.menuStates.get(9));
        assertEquals(View.VISIBLE, activity.nightPanel.getVisibility());

        // the menu button closes the menu again
        click(R.id.menu_button);
        assertFalse(activity.menuOpen);
        assertEquals(View.GONE, activity.menuLayout.getVisibility());
    }

    @Test
    public void foodModeMakesHdrUselessUntilItEnds() {
        // Lists hdr among the session's supported scene modes before the first tap.
        activity.cameraController.cameraSession.parameters.set("scene-mode-values", "auto,hdr");
        click(R.id.menu_button);
        tap(menuItem(0));
        assertEquals("hdr_on", activity.menuStates.get(0));
        assertEquals("hdr", cameraScene());

        // Food mode overrides HDR: the HDR row becomes hdr_useless and disabled, and the scene
        // falls back to auto. Ending food mode leaves HDR off rather than back on, with the scene
        // still auto.
        tap(menuItem(11));
        assertEquals("food_on", activity.menuStates.get(11));
        assertEquals("hdr_useless", activity.menuStates.get(0));
        assertEquals("auto", cameraScene());
        assertFalse(menuItem(0).isEnabled());
        // a tap on the useless HDR item changes nothing
        tap(menuItem(0));
        assertEquals("hdr_useless", activity.menuStates.get(0));

        tap(menuItem(11));
        assertEquals("food_off", activity.menuStates.get(11));
        assertEquals("hdr_off", activity.menuStates.get(0));
        assertEquals("auto", cameraScene());
        assertTrue(menuItem(0).isEnabled());
    }

    @Test
    public void aVideoSizeIsStoredAndReachesTheCamera() {
        // The rear camera starts at 1920x1080 before any size is stored.
        assertEquals("1920x1080", cameraVideoSize());
        click(R.id.video_size_button);
        assertEquals(View.VISIBLE, activity.resolutionPanel.getVisibility());

        // isScrollLocked is static and outlives a test, so it is set here to check that choosing a
        // size leaves it unlocked.
        IndicatorCounter.isScrollLocked = false;
        click(R.id.video_size_hd);
        assertEquals(View.GONE, activity.resolutionPanel.getVisibility());
        // The choice is stored under the rear key as the option's id name, with
        // change_rear_video_size set; the chosen label turns yellow and the others white.
        assertEquals("video_size_hd", prefs().getString("rear_camera_video_size", null));
        assertTrue(prefs().getBoolean("change_rear_video_size", false));
        assertEquals("1280x720", cameraVideoSize());
        assertEquals(Color.YELLOW, activity.hdText.getCurrentTextColor());
        assertEquals(Color.WHITE, activity.fhdText.getCurrentTextColor());
        assertFalse(IndicatorCounter.isScrollLocked);

        // the camera opened again takes the stored size
        controller.pause().resume();
        assertEquals("1280x720", cameraVideoSize());
    }

    @Test
    public void eachCameraKeepsItsOwnVideoSize() {
        // With frontCamera set, both the size and its change flag go under front_ keys, and the
        // rear key is never written.
        activity.preview.frontCamera = true;
        click(R.id.video_size_vga);
        assertEquals("video_size_vga", prefs().getString("front_camera_video_size", null));
        assertTrue(prefs().getBoolean("change_front_video_size", false));
        assertFalse(prefs().contains("rear_camera_video_size"));
        // UHD too is stored for the camera in use, and stays marked when the camera opens again
        click(R.id.video_size_uhd);
        assertEquals("video_size_uhd", prefs().getString("front_camera_video_size", null));
        assertFalse(prefs().contains("rear_camera_video_size"));
        controller.pause().resume();
        assertEquals(Color.YELLOW, activity.uhdText.getCurrentTextColor());
        assertEquals(Color.WHITE, activity.vgaText.getCurrentTextColor());
    }

    @Test
    public void autoCollageCyclesItsIntervalsWithTheCollageView() {
        CollageView view = activity.collageController.collageView;
        // Clicks cycle autoCollageMode through 1, 2, 3, 0, and click i sets both the controller
        // and the view to flags[i]. For example, the second click gives mode 2, 500 ms and the
        // label "500 ms".
        int[] flags = {125, 500, 2000, 0};
        String[] labels = {"125 ms", "500 ms", "2 s"};
        for (int i = 0; i < 4; i++) {
            click(R.id.auto_collage_button);
            assertEquals((i + 1) % 4, activity.autoCollageMode);
            assertEquals(flags[i], activity.collageController.collageFlag);
            assertEquals(flags[i], view.collageFlag);
            // The fourth click sets 0 and hides the view, so no label is checked for it.
            if (i < 3) {
                assertEquals(View.VISIBLE, view.getVisibility());
                assertEquals(labels[i], view.getText().toString());
            }
        }
        assertEquals(View.GONE, view.getVisibility());
        // Back at mode 0, the button shows the manual icon.
        assertEquals(R.drawable.ic_auto_collage_manual, shadowOf(activity.autoCollageButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsOpenWithTheirExtrasAndTheFeedbackEntry() {
        click(R.id.menu_button);
        click(R.id.settings_button);
        assertFalse(activity.menuOpen);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(S20SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so a false result proves each extra was put as
        // false: rear camera, not collage mode.
        assertFalse(intent.getBooleanExtra("isCameraFacingFront", true));
        assertFalse(intent.getBooleanExtra("isCollageMode", true));
        // CLEAR_TOP is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());

        // With those extras, the settings hold the rear video-size entry and not the front one.
        S20SettingsActivity settings = Robolectric.buildActivity(S20SettingsActivity.class, intent).setup().get();
        assertNotNull(settings.findPreference("rear_camera_video_size"));
        assertNull(settings.findPreference("front_camera_video_size"));
        ShadowLooper.idleMainLooper();
        // Row 1 of the list opens feedback: an implicit intent with product_name "s20camera",
        // which the package resolves to S20FeedBackMoreActivity.
        shadowOf(settings.getListView()).performItemClick(1);
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals("feedback.intent.openactivity", feedback.getAction());
        assertEquals("s20camera", feedback.getStringExtra("product_name"));
        assertEquals(S20FeedBackMoreActivity.class.getName(),
                settings.getPackageManager().resolveActivity(feedback, 0).activityInfo.name);

        // over the lock screen the settings stay shut
        shadowOf(activity.getSystemService(android.app.KeyguardManager.class)).setKeyguardLocked(true);
        click(R.id.settings_button);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingsOfTheFrontCameraInCollageModeShowNoVideoSize() {
        // The front camera outside collage mode shows the front size entry; the same intent with
        // isCollageMode set to true shows no video size but keeps the feedback entry.
        Intent intent = new Intent(activity, S20SettingsActivity.class)
                .putExtra("isCameraFacingFront", true).putExtra("isCollageMode", false);
        S20SettingsActivity front = Robolectric.buildActivity(S20SettingsActivity.class, intent).setup().get();
        assertNotNull(front.findPreference("front_camera_video_size"));
        assertNull(front.findPreference("rear_camera_video_size"));
        S20SettingsActivity collage = Robolectric.buildActivity(S20SettingsActivity.class,
                intent.putExtra("isCollageMode", true)).setup().get();
        assertNull(collage.findPreference("front_camera_video_size"));
        assertNotNull(collage.findPreference("feedback"));
    }

    @Test
    public void resetPutsTheStoredSettingsBackAndClosesTheDialog() {
        // Sets up state for the reset: an HD rear size, a stored ISO, a rated flag that reset must
        // keep, and flash on.
        click(R.id.video_size_hd);
        prefs().edit().putString("preference_iso", "400").putBoolean("rated", true).apply();
        activity.flashMode = "flash_on"; // as the flash button leaves it
        click(R.id.menu_button);
        click(R.id.reset_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The OK button is the second child of the dialog layout's root view.
        TextView ok = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);

        // the text button looks pressed while touched
        long now = SystemClock.uptimeMillis();
        // Touch down shows white text on the pressed background. Touch up restores the normal text
        // colour and background, and the release acts as the click.
        ok.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Color.WHITE, ok.getCurrentTextColor());
        assertEquals(R.drawable.permission_btn_pressed_bg, shadowOf(ok.getBackground()).getCreatedFromResId());
        ok.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(-4374626, ok.getCurrentTextColor());
        assertEquals(R.drawable.permission_btn_normal_bg, shadowOf(ok.getBackground()).getCreatedFromResId());
        // The click from the release runs as a posted task, so the looper runs before the results
        // are checked.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // Reset drops the stored size and ISO but keeps rated. It also returns the camera to
        // 1920x1080 and sets flash to flash_off.
        assertFalse(prefs().contains("rear_camera_video_size"));
        assertFalse(prefs().contains("preference_iso"));
        assertTrue(prefs().getBoolean("rated", false));
        assertEquals("1920x1080", cameraVideoSize());
        assertEquals("flash_off", activity.flashMode);
    }

    @Test
    public void helpPanelOpensOverTheMenuAndCloses() {
        click(R.id.menu_button);
        click(R.id.help_button);
        assertEquals(View.VISIBLE, activity.helpPanel.getVisibility());
        assertFalse(activity.menuOpen);
        // Set by hand to check that closing help clears a pending reset; opening help also closed
        // the menu.
        activity.pendingReset = true;
        click(R.id.help_button);
        assertEquals(View.GONE, activity.helpPanel.getVisibility());
        assertFalse(activity.pendingReset);
    }

    @Test
    public void selectPanelRevealsItsSheetLater() {
        Image image = new Image();
        image.path = "/sdcard/DCIM/Camera/IMG_1.jpg";
        // FavoriteStore.favorites is static, so it is cleared before and after the test to keep
        // other tests from seeing this image.
        FavoriteStore.favorites.clear();
        FavoriteStore.favorites.add(image);
        click(R.id.select_button);
        assertTrue(activity.isPanelShown());
        assertEquals(View.VISIBLE, activity.selectPanel.getVisibility());
        // The sheet is filled with the file's name at once but stays invisible until work posted
        // within 100 ms shows it.
        assertEquals(View.INVISIBLE, activity.sheet.getVisibility());
        assertEquals("IMG_1.jpg", ((TextView) activity.sheet.getChildAt(0)).getText().toString());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.sheet.getVisibility());

        click(R.id.select_button);
        assertFalse(activity.isPanelShown());
        assertEquals(View.GONE, activity.selectPanel.getVisibility());
        FavoriteStore.favorites.clear();
    }

    @Test
    public void resetCancelsARunningTimer() {
        // An array lets the lambda below record the call, since a local it captures must be
        // effectively final.
        final boolean[] taken = {false};
        // the menu's timer on, the shutter starts the count down
        click(R.id.menu_button);
        tap(menuItem(10));
        click(R.id.menu_button);
        StartScreen.feedPreviewFrame(activity);
        // With a frame fed, the shutter starts a count from 3, which drops to 2 after one second.
        activity.takePhotoButton.shutterListener.onShutter();
        assertTrue(activity.timerRunning);
        assertEquals("3", activity.timerText.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", activity.timerText.getText().toString());

        // Reset stops and disarms the timer and hides its text; five seconds later, no activity
        // has been started.
        click(R.id.reset_button);
        assertFalse(activity.timerRunning);
        assertFalse(activity.timerArmed);
        assertEquals(View.GONE, activity.timerText.getVisibility());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a timer left to run takes its picture
        activity.startTimer(1, () -> taken[0] = true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(taken[0]);
        assertFalse(activity.timerRunning);
    }

    @Test
    public void resetEndsNightModeWhenNoTimerRuns() {
        click(R.id.menu_button);
        // With night mode on and no timer running, reset closes the menu, turns night mode off and
        // hides its panel.
        tap(menuItem(9));
        click(R.id.reset_button);
        assertFalse(activity.menuOpen);
        assertEquals("night_off", activity.menuStates.get(9));
        assertEquals(View.GONE, activity.nightPanel.getVisibility());
    }
}
