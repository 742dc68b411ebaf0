/*
 * Drives the video preview screen through Robolectric: each test writes a 64-byte file into
 * DCIM/Camera, registers timed frames for it with the metadata retriever shadow and opens the
 * screen with open(). The tests cover looping playback and player recovery, saving, sharing,
 * converting the video to a GIF and deleting an unsaved recording. Results are read from views,
 * from fields read directly or by reflection, and from toasts, started intents, scanned paths and
 * the written GIF bytes. Main-looper time advances only through idle() and waitFor(), and
 * waitFor() also sleeps so that work on other threads can finish. One test calls GifEncoder
 * directly, and two helpers decode and walk GIF files.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.main.gif.GifEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixels, which the frame colours, the GIF pixel checks
 * and BitmapFactory decoding need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class S20ShowVideoActivityTest {
    /**
     * Frames cycle through these four colours, so the frame at time 0 is red.
     */
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.WHITE};
    /**
     * open() sets both fields and tests read them later; opening twice in one test replaces both.
     */
    private File video;
    private ActivityController<S20ShowVideoActivity> controller;

    /** Writes a recording into DCIM/Camera, gives the host 4 frames a second of it, opens the screen. */
    private S20ShowVideoActivity open(int seconds) throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath()); // DCIM in it, as on a device
        // The GIF test expects the GIF to be written beside this file with the same base name.
        video = new File(dcim, "Camera/VID_1.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[64]);
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addFrame(source, 1, frame(Color.BLACK)); // what getFrameAtTime() gives
        // Frames sit every 250,000 time units, four per second: open(2) registers 8 frames from 0
        // to 1,750,000, coloured red, blue, green and white twice, and open(0) registers none
        // besides the black one.
        for (int i = 0; i < seconds * 4; i++) {
            ShadowMediaMetadataRetriever.addFrame(source, i * 250000L, frame(COLORS[i % 4]));
        }
        // The screen reads the file path and the length in seconds from these extras.
        Intent intent = new Intent().putExtra("saved_media_file", video.getPath()).putExtra("video_time", seconds);
        controller = Robolectric.buildActivity(S20ShowVideoActivity.class, intent).setup();
        return controller.get();
    }

    private static Bitmap frame(int color) {
        // 80×160 gives every frame a 1:2 shape, which the layout test expects the video frame to
        // copy.
        Bitmap bitmap = Bitmap.createBitmap(80, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs up to 500 rounds of 20 ms looper time plus 20 ms of real sleep, so posted results and
     * background threads both progress; if the condition is still false after that, the test fails
     * here.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Fails unless the next started activity is a chooser, and removes it from the shadow's queue.
     */
    private static Intent shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void playsInLoopSizedByFirstFrameAndRestartsOnError() throws Exception {
        S20ShowVideoActivity activity = open(1);
        ViewGroup.LayoutParams params = activity.findViewById(R.id.video_frame).getLayoutParams();
        // The frame view is 260 dp wide and, because the first frame is 80×160, twice as tall.
        assertEquals(SizeUtils.dp2px(260), params.width);
        assertEquals(2 * params.width, params.height);
        // Playback starts after a delay, so 250 ms of looper time pass before the player is read.
        idle(250);
        SimpleExoPlayer player = ReflectionHelpers.getField(activity, "player");
        assertTrue(player.getPlayWhenReady());
        // Clearing play-when-ready and then reporting STATE_ENDED shows that the screen restarts
        // the video by itself, which gives the loop.
        player.setPlayWhenReady(false);
        activity.onPlaybackStateChanged(Player.STATE_ENDED);
        assertTrue(player.getPlayWhenReady());
        // The written file holds no video: the player reports an error and the screen makes a new one.
        waitFor(() -> ReflectionHelpers.getField(activity, "player") != player);
        assertNotSame(player, ReflectionHelpers.getField(activity, "player"));
        // Leaving the screen releases the player; coming back plays the video again.
        controller.pause();
        assertNull(ReflectionHelpers.getField(activity, "player"));
        controller.resume();
        idle(250);
        assertTrue(((SimpleExoPlayer) ReflectionHelpers.getField(activity, "player")).getPlayWhenReady());
    }

    @Test
    public void saveScansVideoThenSecondTapCloses() throws Exception {
        S20ShowVideoActivity activity = open(1);
        View save = activity.findViewById(R.id.save_layout);
        // The first tap hands the path to the media scanner and shows the spinner; after 500 ms
        // the spinner is hidden and the save button is back.
        save.performClick();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        idle(500);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.saveButton.getVisibility());
        // Once saved, a second tap only closes the screen, and the recording stays on disk.
        save.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(video.exists());
    }

    @Test
    public void sharesThroughInstalledAppOrChooser() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a package with this name is enough for the screen to set facebookInstalled;
        // waitFor idles the looper while it waits.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        S20ShowVideoActivity activity = open(1);
        waitFor(() -> activity.facebookInstalled);
        activity.findViewById(R.id.share_layout).performClick();
        assertEquals(View.VISIBLE, activity.snackbar.getVisibility());
        activity.findViewById(R.id.share_facebook).performClick();
        // The shared intent is pinned to the installed app, typed video/mp4, and carries a content
        // URI from the app's file provider.
        Intent send = shared(activity);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals("video/mp4", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.syvinor.note20.samsung.galaxy.s20.camera.fileprovider", uri.getAuthority());
        activity.findViewById(R.id.share_twitter).performClick();
        assertEquals("You have not installed this app", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.share_more).performClick();
        assertEquals("video/mp4", shared(activity).getType());
        // With the file deleted, the more option gives the error toast.
        video.delete();
        activity.findViewById(R.id.share_more).performClick();
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // The panel hides with a delay, and 400 ms of looper time let it reach GONE.
        activity.findViewById(R.id.down_btn).performClick();
        idle(400);
        assertEquals(View.GONE, activity.snackbar.getVisibility());
    }

    @Test
    public void gifOfTheVideoWhileOtherActionsOnlyShowTip() throws Exception {
        S20ShowVideoActivity activity = open(2);
        // While the GIF is being built, save and back only repeat the tip toast: nothing is saved
        // and the screen stays open.
        activity.findViewById(R.id.gif_layout).performClick();
        String tip = activity.getString(R.string.video_to_gif_tip);
        activity.findViewById(R.id.save_layout).performClick();
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.saved);
        // Resetting the toasts makes sure the tip checked next comes from the back key and not
        // from the earlier save tap.
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The conversion ends off the test's thread, so waitFor polls gifConverting until it
        // clears.
        waitFor(() -> !activity.gifConverting);
        assertEquals(activity.getString(R.string.video_to_gif_done), ShadowToast.getTextOfLatestToast());
        // After a successful conversion the GIF button stays disabled.
        assertFalse(activity.findViewById(R.id.gif_layout).isEnabled());
        File gif = new File(video.getParent(), "VID_1.gif");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(gif.getPath()));
        byte[] bytes = Files.readAllBytes(gif.toPath());
        assertEquals("GIF89a", new String(bytes, 0, 6, "US-ASCII"));
        // Bytes 6 to 9 hold the logical screen width and height, little-endian: 20×40 is a quarter
        // of the 80×160 frames.
        assertEquals(20, bytes[6] & 0xFF | (bytes[7] & 0xFF) << 8);
        assertEquals(40, bytes[8] & 0xFF | (bytes[9] & 0xFF) << 8);
        // Two seconds at four frames a second give 8 images.
        assertEquals(8, frameCount(bytes));
        // The first image is red at its centre, so it comes from the frame at time 0, not from the
        // black frame registered at time 1.
        assertEquals(Color.RED, decode(gif).getPixel(10, 20));
    }

    @Test
    public void gifWithoutFramesFailsAndButtonComesBack() throws Exception {
        S20ShowVideoActivity activity = open(0);
        // open(0) registers only the black frame and passes zero seconds, which is the case where
        // the conversion fails.
        activity.findViewById(R.id.gif_layout).performClick();
        waitFor(() -> !activity.gifConverting);
        // After the failure the GIF button is enabled again and btn_gif_video is visible.
        assertTrue(activity.findViewById(R.id.gif_layout).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_gif_video).getVisibility());
    }

    /** Random colours make the LZW table fill, widen its codes to 12 bits and restart. */
    @Test
    public void gifEncoderKeepsEveryPixelOfANoisyFrame() throws Exception {
        Bitmap noise = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // Seed 5 fixes the pixels, so a failure repeats the same way.
        Random random = new Random(5);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 120; x++) {
                noise.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        File file = File.createTempFile("noise", ".gif");
        GifEncoder encoder = new GifEncoder();
        // The frame is given before start(), and finish() writes the file with no other frame
        // added.
        encoder.setFirstFrame(noise);
        encoder.start(file.getPath());
        encoder.finish();
        Bitmap back = decode(file);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 120; x++) {
                int c = noise.getPixel(x, y);
                // The expected colour keeps the top 3 bits of red and green and the top 2 of blue,
                // rescaled to 0–255; 0xFFA040C0 gives red 5·255/7 = 182, green 2·255/7 = 72 and
                // blue 3·255/3 = 255.
                int expected = Color.rgb((c >> 21 & 7) * 255 / 7, (c >> 13 & 7) * 255 / 7, (c >> 6 & 3) * 255 / 3);
                assertEquals(expected, back.getPixel(x, y));
            }
        }
    }

    @Test
    public void leavingUnsavedDeletesVideoAndItsRow() throws Exception {
        // The provider is registered before the screen opens, and rows are added after it opens,
        // so the delete can be checked row by row.
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        S20ShowVideoActivity activity = open(1);
        media.add("/sdcard/DCIM/Camera/other.mp4");
        media.add(video.getPath());
        // Closing before saving shows a progress dialog while the file and its row are removed.
        activity.findViewById(androidx.media.R.id.notification_main_column_container).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(activity::isFinishing);
        assertFalse(video.exists());
        assertFalse(dialog.isShowing());
        // The row for the other recording must survive the delete.
        assertEquals(1, media.rows.size());
        assertEquals("0", media.rows.get(0)[0]);

        // open() writes the video again and replaces controller; after saving, the close area
        // finishes at once and keeps the file.
        S20ShowVideoActivity saved = open(1);
        saved.findViewById(R.id.save_layout).performClick();
        saved.findViewById(androidx.media.R.id.notification_main_column_container).performClick();
        assertTrue(saved.isFinishing());
        assertTrue(video.exists());
    }

    /**
     * BitmapFactory decodes only the first image of a GIF, so the pixel checks see frame one.
     */
    private static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Counts the image descriptors by walking the GIF's blocks. */
    private static int frameCount(byte[] gif) {
        // Skips the 6-byte header and the 7-byte screen descriptor, then a global colour table of
        // 3·2^(n+1) bytes, where n is the low 3 bits of byte 10; for n = 7 the table is 768 bytes,
        // so blocks start at 781. Assumes a global table is present and no image has a local one.
        int pos = 13 + 3 * (2 << (gif[10] & 7)), frames = 0;
        // Each round handles one block, until the 0x3B trailer.
        while (gif[pos] != 0x3B) {
            // 0x2C starts an image: its 10-byte descriptor plus the LZW minimum code size byte
            // make 11. Any other block is taken as an extension, whose introducer and label take 2
            // bytes.
            if (gif[pos] == 0x2C) {
                frames++;
                pos += 11;
            } else {
                pos += 2;
            }
            // Data sub-blocks follow, each a length byte and that many bytes, until a zero length,
            // which pos++ then steps over.
            while (gif[pos] != 0) {
                pos += (gif[pos] & 0xFF) + 1;
            }
            pos++;
        }
        return frames;
    }
}
