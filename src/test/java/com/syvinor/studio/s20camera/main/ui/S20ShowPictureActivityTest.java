/*
 * Drives the photo preview screen through Robolectric with real JPEG files and a fake media
 * provider, checking how a captured photo is laid out, saved, shared, edited and discarded. Each
 * test writes a photo with photo(), which also records its path as a media row, then opens the
 * screen with start(), which passes that path in the intent the screen reads. Assertions read the
 * screen's views, the intents it starts as recorded by Robolectric's shadows, the file on disk and
 * the provider's rows. Main-looper time advances only when a test idles it, so delayed steps such
 * as the save spinner or the panel closing happen only then.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinelin.imageeditlibrary.editimage.S20EditImageActivity;
import com.syvinor.base.common.ShareActivity;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.util.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, so JPEG encoding, decoding and the bitmap sizes
 * checked below work as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S20ShowPictureActivityTest {

    /**
     * JUnit makes a new test instance per test, so each test registers a fresh provider for the
     * media store authority and starts with no rows; rows the screen deletes can then be checked
     * through media.rows.
     */
    private final MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);

    /** Writes a JPEG and its media store row, as the camera does when it saves a photo. */
    private File photo(String name, int width, int height, int exifOrientation) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // The row is added before the file is written; the leaving test later expects the screen
        // to remove both.
        media.add(file.getAbsolutePath());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A normal orientation writes no EXIF tag, so only rotated photos carry one; ROTATE_90 on
        // an 80×60 bitmap should reach the screen as 60×80.
        if (exifOrientation != ExifInterface.ORIENTATION_NORMAL) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return file;
    }

    /**
     * The screen reads the photo path and a rotation, which is always 90 here; setup() takes the
     * activity through create, start and resume, so its views exist before a test reads them.
     */
    private ActivityController<S20ShowPictureActivity> start(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), S20ShowPictureActivity.class)
                .putExtra("saved_image_file", photo.getAbsolutePath()).putExtra("saved_image_rotation", 90);
        return Robolectric.buildActivity(S20ShowPictureActivity.class, intent).setup();
    }

    /**
     * Assumes the image view holds a BitmapDrawable; any other drawable makes the cast throw.
     */
    private static Bitmap shown(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    /**
     * Polls for up to 200 rounds of 10 ms, idling the main looper each round so results posted
     * from background work get delivered; it never fails itself, callers assert afterwards.
     */
    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void photoIsShownUprightAndLaidOutByRatio() throws Exception {
        // Expected heights derive from the screen size that the test runner reports.
        int width = ScreenUtil.getScreenWidth();
        // A 1:1 photo fits inside a square view as tall as the screen is wide.
        S20ShowPictureActivity square = start(photo("square.jpg", 60, 60, ExifInterface.ORIENTATION_NORMAL)).get();
        ImageView image = square.findViewById(R.id.image);
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, image.getScaleType());
        assertEquals(width, image.getLayoutParams().height);

        // The 80×60 JPEG shows as a 60×80 portrait, a 3:4 ratio, so the view is four thirds as
        // tall as the screen is wide; on a 320-pixel-wide screen that is round(426.67) = 427.
        S20ShowPictureActivity rotated = start(photo("four_three.jpg", 80, 60, ExifInterface.ORIENTATION_ROTATE_90)).get();
        assertEquals(Math.round(width / 3f * 4f), ((ImageView) rotated.findViewById(R.id.image)).getLayoutParams().height);
        assertEquals(60, shown(rotated).getWidth());
        assertEquals(80, shown(rotated).getHeight());

        // A 90×40 photo fits neither ratio, so it is cropped to fill the full screen height and
        // the save label is opaque white.
        S20ShowPictureActivity other = start(photo("wide.jpg", 90, 40, ExifInterface.ORIENTATION_NORMAL)).get();
        image = other.findViewById(R.id.image);
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        assertEquals(ScreenUtil.getScreenHeight(), image.getLayoutParams().height);
        assertEquals(0xFFFFFFFF, ((TextView) other.findViewById(R.id.save_text)).getCurrentTextColor());

        // Turning the device a quarter turn turns the photo the other way.
        OrientationEventListener listener = ReflectionHelpers.getField(other, "orientationListener");
        // The listener comes from a private field by reflection, so renaming orientationListener
        // breaks this test; a reading of 90 degrees swaps the shown bitmap to 40×90.
        listener.onOrientationChanged(90);
        assertEquals(40, shown(other).getWidth());
        assertEquals(90, shown(other).getHeight());
        // 100 degrees lies in the same quarter turn, so the image must not turn again and stays 40
        // wide.
        listener.onOrientationChanged(100);
        assertEquals(40, shown(other).getWidth());
    }

    @Test
    public void saveRunsTheSpinnerThenOpensTheShareScreen() throws Exception {
        File photo = photo("save.jpg", 60, 60, ExifInterface.ORIENTATION_NORMAL);
        S20ShowPictureActivity activity = start(photo).get();
        // The click shows the spinner and disables the save area at once, before any looper time
        // passes.
        activity.findViewById(R.id.save_layout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertFalse(activity.findViewById(R.id.save_layout).isEnabled());
        // Half a second of main-looper time lets the delayed step run, which opens the share
        // screen and finishes this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // getNextStartedActivity removes the intent from the shadow's queue, so each start can be
        // read only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("enter_from_camera", false));
        assertEquals(photo.getAbsolutePath(), next.getStringExtra("extra_output"));
        assertTrue(activity.isFinishing());
        // After saving, back just closes and keeps the photo.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(photo.exists());
    }

    @Test
    public void sharePanelSharesThroughInstalledAppsOrTheChooser() throws Exception {
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.Share";
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        whatsapp.filter = filter;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), whatsapp);
        S20ShowPictureActivity activity = start(photo("share.jpg", 60, 60, ExifInterface.ORIENTATION_NORMAL)).get();
        // The loop sleeps without idling the main looper, so it waits only on work off the main
        // thread; if the flag stays false the whatsapp assertions below fail.
        for (int i = 0; i < 200 && !activity.whatsappInstalled; i++) Thread.sleep(10);

        View panel = activity.findViewById(R.id.my_snackbar);
        activity.findViewById(R.id.share_layout).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // An installed target still goes through a chooser, whose wrapped intent is pinned to that
        // package.
        activity.findViewById(R.id.share_whatsapp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/*", sent.getType());

        // The twitter target is not registered, so the screen only toasts and the started-activity
        // queue stays empty.
        activity.findViewById(R.id.share_twitter).performClick();
        assertEquals("You have not installed this app", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The more option wraps an intent with no package, so the chooser offers every app that
        // accepts it.
        activity.findViewById(R.id.share_more).performClick();
        sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(null, sent.getPackage());
        assertEquals(activity.getString(R.string.image_share), sent.getStringExtra(Intent.EXTRA_SUBJECT));

        // The panel hides after a delay, so 400 ms of looper time must pass before it reads GONE.
        activity.findViewById(R.id.down_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void editOpensTheEditorThatSavesANewCopy() throws Exception {
        S20ShowPictureActivity activity = start(photo("edit.jpg", 60, 60, ExifInterface.ORIENTATION_NORMAL)).get();
        activity.findViewById(R.id.edit_layout).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(S20EditImageActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets a new output path under DCIM/s20 camera, named IMG_ with eight digits,
        // an underscore and six digits, not the previewed photo's path.
        String output = edit.getStringExtra("extra_output");
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertTrue(output, output.matches(dcim + "/s20 camera/IMG_\\d{8}_\\d{6}\\.jpg"));

        // The editor is built from the very intent the preview started, so it reads the same input
        // and output extras.
        S20EditImageActivity editor = Robolectric.buildActivity(S20EditImageActivity.class, edit).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        // The test relies on the second child of the editor's root view being the control that
        // saves and closes, so a change to that layout order breaks it.
        root.getChildAt(1).performClick();
        assertTrue(editor.isFinishing());
        // The copy is decoded right after the click, so the test expects the editor to have
        // written it by then.
        assertEquals(60, BitmapFactory.decodeFile(output).getWidth());
    }

    @Test
    public void leavingBeforeSavingDeletesThePhotoAndItsRow() throws Exception {
        File photo = photo("leave.jpg", 60, 60, ExifInterface.ORIENTATION_NORMAL);
        S20ShowPictureActivity activity = start(photo).get();
        // Back before saving starts the deletion, and waitUntilFinishing gives it up to about two
        // seconds.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntilFinishing(activity);
        assertTrue(activity.isFinishing());
        assertFalse(photo.exists());
        // Deleting also removes the photo's media row, which leaves the provider empty.
        assertTrue(media.rows.isEmpty());

        // The close area does the same; a local "receiver_finish" broadcast just closes.
        File kept = photo("kept.jpg", 60, 60, ExifInterface.ORIENTATION_NORMAL);
        S20ShowPictureActivity other = start(kept).get();
        // The broadcast finishes without deleting, so the same file can be opened again below.
        LocalBroadcastManager.getInstance(other).sendBroadcast(new Intent("receiver_finish"));
        ShadowLooper.idleMainLooper();
        assertTrue(other.isFinishing());
        assertTrue(kept.exists());
        // Reopening with the kept file gives a fresh screen that has not saved, so its close area
        // deletes the file.
        S20ShowPictureActivity closing = start(kept).get();
        closing.findViewById(R.id.notification_main_column_container).performClick();
        waitUntilFinishing(closing);
        assertFalse(kept.exists());
    }
}
