/*
 * Robolectric tests of how the main camera screen captures. They cover a tap for a photo, rapid
 * taps that are dropped, shutter icons, a long-press burst, video recording and pausing, the
 * microphone request, and the pause button when nothing is recording. The helpers reset static
 * state that outlives an activity, send single-finger touches, and advance the main looper's
 * clock. They also poll with real sleeps while background threads write files. Every test calls
 * StartScreen.prepareDevice() before start(). Synthetic preview frames come from
 * StartScreen.feedPreviewFrame, and the tests check the saved files, the media scanner, the
 * started screens and the controls.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvinor.note20.samsung.galaxy.s20.camera.R;
import com.syvinor.studio.s20camera.StartScreen;
import com.syvinor.studio.s20camera.main.util.ClickThrottle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    static S20MainActivity start() throws Exception {
        // the click throttle remembers the last test's clicks, on a clock that starts again each test
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastId", 0);
        // These flags are static, so a recording in an earlier test would otherwise leave
        // isVideoCapturing or recording true when the next test starts.
        S20MainActivity.isVideoCapturing = false;
        S20MainActivity.isRecordingPaused = false;
        S20MainActivity.isCameraReady = false;
        S20Application.recording = false;
        return S20MainActivityTest.started(Robolectric.buildActivity(S20MainActivity.class));
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (10, 10) whose down and event times are both now. It is
        // recycled after dispatch because obtain hands out pooled events.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void idle(long ms) {
        // Moves the main looper's clock ahead by ms and runs every message due in that window.
        // This lets long-press timeouts and delayed posts fire without waiting in real time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the camera screen has started another screen. */
    static Intent nextScreen(S20MainActivity activity) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 s of real time. The background save thread gets real
        // time to run, while the looper runs what it posts back.
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no screen started");
    }

    static void awaitSaves(S20MainActivity activity) throws Exception {
        // Same 10 s bound, ending as soon as the activity reports its saves finished. The final
        // assert fails the test if they never finish.
        for (int i = 0; i < 500 && !activity.isSaveFinished; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isSaveFinished);
    }

    /** Holds the shutter until the recording runs; the host plays an H.264 encoder sized for the frames. */
    static void startRecording(S20MainActivity activity) {
        // Sized for a YUV 4:2:0 frame of width * height * 3 / 2 bytes, so 640x480 gives 460800.
        // The codec uses that size for its input and output buffers and copies each input into its
        // output.
        int size = activity.cameraController.cameraSession.previewWidth * activity.cameraController.cameraSession.previewHeight * 3 / 2;
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(size, size, (in, out) -> out.put(in)));
        toVideoMode(activity);
        // A frame fed before the press means the preview already has one when the hold begins.
        StartScreen.feedPreviewFrame(activity);
        touch(activity.shutterButton, MotionEvent.ACTION_DOWN);
        idle(ViewConfiguration.getLongPressTimeout()); // held: the press
        assertEquals(View.VISIBLE, activity.recordPulse.getVisibility());
        idle(200); // message 275
        assertTrue(S20MainActivity.isVideoCapturing);
        assertTrue(S20Application.recording);
        assertEquals(View.INVISIBLE, activity.switchCameraButton.getVisibility());
        assertEquals(View.INVISIBLE, activity.modeSelector.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video_time).getVisibility());
        // Three more frames give the encoder input, so the file already has data when a test reads
        // its length.
        for (int i = 0; i < 3; i++) StartScreen.feedPreviewFrame(activity);
    }

    /** A tap on VIDEO in the mode selector, and the indicator settles. */
    static void toVideoMode(S20MainActivity activity) {
        // Child 2 of the indicator is VIDEO. The 1000 ms idle lets the indicator settle, which is
        // when video mode turns on.
        activity.modeSelector.indicator.getChildAt(2).performClick();
        idle(1000);
        assertTrue(S20Application.videoEnabled);
    }

    static int grey(Bitmap bitmap, int x, int y) {
        // In a grey ramp every colour channel carries the same level, so green alone gives the
        // grey.
        return Color.green(bitmap.getPixel(x, y));
    }

    static int icon(ImageView view) {
        // Returns the drawable's resource id, so the tests can compare it with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTapOnTheShutterSavesTheFrameAndOpensItInThePhotoPreview() throws Exception {
        StartScreen.prepareDevice();
        S20MainActivity activity = start();
        StartScreen.feedPreviewFrame(activity); // a grey ramp, dark at the frame's left, light at its right
        touch(activity.shutterButton, MotionEvent.ACTION_DOWN);
        touch(activity.shutterButton, MotionEvent.ACTION_UP);

        Intent intent = nextScreen(activity);
        assertEquals(S20ShowPictureActivity.class.getName(), intent.getComponent().getClassName());
        // Rotation 0 means the saved file is already upright, as the decoded size below shows.
        assertEquals(0, intent.getIntExtra("saved_image_rotation", -1));
        File photo = new File(intent.getStringExtra("saved_image_file"));
        assertEquals("s20 camera", photo.getParentFile().getName());
        assertEquals("DCIM", photo.getParentFile().getParentFile().getName());
        // Matches IMG_ followed by an 8-digit date, a 6-digit time and 3 digits of milliseconds.
        assertTrue(photo.getName().matches("IMG_\\d{8}_\\d{6}_\\d{3}\\.jpg"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));

        // the 640x480 back-camera frame turned upright by its 90 degrees: the ramp runs top to bottom
        Bitmap jpeg = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(480, jpeg.getWidth());
        assertEquals(640, jpeg.getHeight());
        for (int y : new int[]{40, 320, 600}) {
            // The expected grey at y is 255 * y / 640, so y = 320 gives 127. The allowance of 8
            // covers JPEG loss. The same value at x = 100 and x = 400 shows the ramp does not
            // change across the width.
            assertEquals(255 * y / 640, grey(jpeg, 100, y), 8);
            assertEquals(255 * y / 640, grey(jpeg, 400, y), 8);
        }

        // the photo preview shows that frame
        S20ShowPictureActivity preview = Robolectric.buildActivity(S20ShowPictureActivity.class, intent).setup().get();
        // y = 600 gives 255 * 600 / 640 = 239, the same level as in the saved file.
        assertEquals(255 * 600 / 640, grey(preview.bitmap, 240, 600), 8);
    }

    @Test
    public void rapidTapsAndTheFloatingShutterTakeOnePhotoEach() throws Exception {
        StartScreen.prepareDevice();
        S20MainActivity activity = start();
        StartScreen.feedPreviewFrame(activity);
        // The two taps follow each other at once, so the click throttle takes only the first.
        for (int i = 0; i < 2; i++) {
            touch(activity.shutterButton, MotionEvent.ACTION_DOWN);
            touch(activity.shutterButton, MotionEvent.ACTION_UP);
        }
        nextScreen(activity);
        awaitSaves(activity);
        assertNull("the second, rapid tap is dropped", shadowOf(activity).getNextStartedActivity());
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());

        // 600 ms of looper time passes, so the floating shutter's press is not taken as a rapid
        // repeat.
        idle(600);
        View floating = activity.findViewById(R.id.floating_shutter);
        touch(floating, MotionEvent.ACTION_DOWN);
        touch(floating, MotionEvent.ACTION_UP);
        assertEquals(S20ShowPictureActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
        assertEquals(2, ShadowMediaScannerConnection.getSavedPaths().size());
        // every photo press is logged, the dropped one too
        long logged = ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.equals("event main_click_shutter")).count();
        // Three presses in all: the two shutter taps and the floating shutter.
        assertEquals(3, logged);
    }

    @Test
    public void theShutterIconFollowsThePressInPhotoVideoAndRecording() throws Exception {
        StartScreen.prepareDevice();
        S20MainActivity activity = start();
        ImageView shutter = activity.shutterButton;
        touch(shutter, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.ic_take_photo_pressed, icon(shutter));
        touch(shutter, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.ic_take_photo, icon(shutter));
        activity.isVideoMode = true;
        touch(shutter, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.ic_record_pressed, icon(shutter));
        touch(shutter, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.ic_record, icon(shutter));
        S20MainActivity.isVideoCapturing = true;
        touch(shutter, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.ic_record_end_pressed, icon(shutter));
        touch(shutter, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.ic_record_end, icon(shutter));
    }

    @Test
    public void holdingTheShutterWithoutVideoTakesABurstUntilReleasedButNotWithHdr() throws Exception {
        StartScreen.prepareDevice();
        // Denying the microphone before start leaves video disabled, so a hold takes a burst
        // instead of recording.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        S20MainActivity activity = start();
        assertFalse(S20Application.videoEnabled);
        StartScreen.feedPreviewFrame(activity);
        touch(activity.shutterButton, MotionEvent.ACTION_DOWN);
        idle(ViewConfiguration.getLongPressTimeout());
        StartScreen.feedPreviewFrame(activity);
        idle(150);
        StartScreen.feedPreviewFrame(activity);
        idle(150);
        // The timer counts burst shots. After the long-press timeout and two 150 ms steps with a
        // frame each, it reads 3, which matches the three files checked below.
        assertEquals("3", activity.recordTimer.getText().toString());
        assertEquals(View.VISIBLE, activity.recordTimer.getVisibility());
        touch(activity.shutterButton, MotionEvent.ACTION_UP);
        assertEquals("", activity.recordTimer.getText().toString());
        assertEquals(View.GONE, activity.recordTimer.getVisibility());
        idle(1000);
        awaitSaves(activity);
        assertEquals(3, ShadowMediaScannerConnection.getSavedPaths().size());
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) assertTrue(new File(path).length() > 0);
        assertNull("a burst opens no preview", shadowOf(activity).getNextStartedActivity());

        // Menu state 0 set to "hdr_on" turns bursts off: an 800 ms hold adds no file, and the
        // count stays at 3.
        activity.menuStates.set(0, "hdr_on");
        touch(activity.shutterButton, MotionEvent.ACTION_DOWN);
        idle(800);
        touch(activity.shutterButton, MotionEvent.ACTION_UP);
        awaitSaves(activity);
        assertEquals(3, ShadowMediaScannerConnection.getSavedPaths().size());
    }

    @Test
    public void holdingInVideoModeRecordsAVideoThatOpensInTheVideoPreview() throws Exception {
        StartScreen.prepareDevice();
        S20MainActivity activity = start();
        assertFalse(S20Application.videoEnabled);
        // Video is off before startRecording, which switches to video mode itself.
        startRecording(activity);
        touch(activity.shutterButton, MotionEvent.ACTION_UP);
        // Releasing the shutter clears the recording flag and restores the record icon at once.
        // The file is finished only later.
        assertFalse(S20Application.recording);
        assertEquals(R.drawable.ic_record, icon(activity.shutterButton));
        idle(2000); // a short recording runs on to 1900 ms

        Intent intent = nextScreen(activity);
        assertEquals(S20ShowVideoActivity.class.getName(), intent.getComponent().getClassName());
        File video = new File(intent.getStringExtra("saved_media_file"));
        assertTrue(video.getName().matches("VID_\\d{8}_\\d{6}_\\d{3}\\.mp4"));
        assertTrue(video.length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
        // The recorded length must not be negative.
        assertTrue(intent.getIntExtra("video_time", -1) >= 0);
        // the controls are back
        assertFalse(S20MainActivity.isVideoCapturing);
        assertEquals(View.INVISIBLE, activity.recordPulse.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_video_time).getVisibility());
        assertEquals(View.VISIBLE, activity.switchCameraButton.getVisibility());
        assertEquals(View.VISIBLE, activity.modeSelector.getVisibility());
        // The encoders are released once the recording ends.
        assertNull(activity.glRender.encoderPair);
    }

    @Test
    public void withoutTheMicrophoneThePressAsksForItAndRecordsNothing() throws Exception {
        StartScreen.prepareDevice();
        S20MainActivity activity = start();
        // Denying the microphone after start leaves video enabled, so video mode can still be
        // chosen. The press then asks for the permission instead of recording.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        toVideoMode(activity);
        touch(activity.shutterButton, MotionEvent.ACTION_DOWN);
        idle(800);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(S20MainActivity.isVideoCapturing);
        assertNull(activity.glRender.encoderPair);
        // The release ends the press, so the shutter is not left held.
        touch(activity.shutterButton, MotionEvent.ACTION_UP);
    }

    @Test
    public void pauseStopsTheEncodersAndItsTimeStaysOutOfTheLength() throws Exception {
        StartScreen.prepareDevice();
        S20MainActivity activity = start();
        startRecording(activity);
        // videoPath is the file the running recording writes to.
        File video = new File(activity.videoPath);
        assertTrue(video.length() > 0);
        ImageView pause = activity.pauseButton;

        pause.performClick();
        // The first click pauses: the flag is set, the icon turns to ic_video_pause and the time
        // animator starts.
        assertTrue(S20MainActivity.isRecordingPaused);
        assertEquals(R.drawable.ic_video_pause, icon(pause));
        assertTrue(activity.videoTimeAnimator.isRunning());
        // The short sleep lets writes already in progress land before the size is taken.
        Thread.sleep(100);
        long pausedSize = video.length();
        StartScreen.feedPreviewFrame(activity);
        // A real sleep is used because the paused time is measured on the wall clock. The later
        // check needs pausedDuration of at least 2500 ms.
        Thread.sleep(2500);
        assertEquals("nothing is written while paused", pausedSize, video.length());

        pause.performClick();
        assertFalse(S20MainActivity.isRecordingPaused);
        assertEquals(R.drawable.ic_video_play, icon(pause));
        assertFalse(activity.videoTimeAnimator.isRunning());
        // On resume the animator stops and the time display goes back to full opacity. A new frame
        // grows the file again.
        assertEquals(1f, activity.findViewById(R.id.ll_video_time).getAlpha(), 0f);
        assertTrue(activity.cameraController.pausedDuration >= 2500);
        StartScreen.feedPreviewFrame(activity);
        assertTrue(video.length() > pausedSize);

        touch(activity.shutterButton, MotionEvent.ACTION_UP);
        Intent intent = nextScreen(activity);
        assertEquals(video.getPath(), intent.getStringExtra("saved_media_file"));
        assertTrue("about 3 s recorded, 2.5 s of them paused", intent.getIntExtra("video_time", -1) <= 1);
    }

    @Test
    public void aStopWhilePausedLeavesThatPauseOutOfTheLength() throws Exception {
        StartScreen.prepareDevice();
        S20MainActivity activity = start();
        startRecording(activity);
        Thread.sleep(1500);
        activity.pauseButton.performClick();
        // The recording is stopped while it is still paused, about 2.1 s into the pause.
        Thread.sleep(2100);
        touch(activity.shutterButton, MotionEvent.ACTION_UP);
        assertTrue("1.5 s recorded, then 2.1 s paused", nextScreen(activity).getIntExtra("video_time", -1) <= 2);
    }

    @Test
    public void withNoRecordingThePauseButtonTellsOfASaveOrResetsThePreview() throws Exception {
        StartScreen.prepareDevice();
        S20MainActivity activity = start();
        StartScreen.feedPreviewFrame(activity);
        touch(activity.shutterButton, MotionEvent.ACTION_DOWN);
        touch(activity.shutterButton, MotionEvent.ACTION_UP);
        activity.pauseButton.performClick(); // the photo is still being written
        // The toast uses a custom view, so its message is read from that view's R.id.text.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Generating image", text.getText().toString());

        awaitSaves(activity);
        assertTrue(S20MainActivity.isCameraReady);
        // Hiding the switch button and stopping the preview let the test see the reset: the click
        // shows the button again and restarts the preview.
        activity.switchCameraButton.setVisibility(View.INVISIBLE);
        activity.cameraPreview.cameraController.stopPreview();
        activity.pauseButton.performClick();
        assertEquals(View.VISIBLE, activity.switchCameraButton.getVisibility());
        assertTrue(shadowOf(activity.cameraPreview.cameraController.camera).isPreviewing());
    }
}
