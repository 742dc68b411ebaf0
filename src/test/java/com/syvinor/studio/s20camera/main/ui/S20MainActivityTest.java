/*
 * Robolectric tests of the main camera screen's start-up and lifecycle. They check the camera
 * opening, a preview frame reaching the GL renderer, pause releasing the camera and resume
 * bringing it back, and camera permission granted late. They also check the filter lists,
 * favourites and filter folders read at start, and starting with no camera. The shared helper
 * started, which ProModeTest also uses, waits for the start-up loader before a test goes on.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import com.syvinor.image.singleselector.data.FavoriteStore;
import com.syvinor.s20camera.ads.sManager;
import com.syvinor.image.singleselector.database.FavoriteDbHelper;
import com.syvinor.studio.s20camera.StartScreen;
import com.syvinor.studio.s20camera.main.database.FilterDbHelper;
import com.syvinor.studio.s20camera.main.filter.helper.FilterType;
import com.syvinor.studio.s20camera.main.storage.local.FilterPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class S20MainActivityTest {

    /** Runs the main looper until the start-up loader's last step has reached the UI thread. */
    static S20MainActivity started(ActivityController<S20MainActivity> controller) throws Exception {
        S20MainActivity activity = controller.setup().get();
        // Real sleeps give the loader's own thread time, and idling the looper runs what it
        // posted; 500 tries of 20 ms caps the wait near ten seconds.
        for (int i = 0; i < 500 && activity.orientationListener == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("start-up loader finished", activity.orientationListener);
        return activity;
    }

    @Test
    public void opensTheBackCameraAndShowsItsPreviewFrames() throws Exception {
        StartScreen.prepareDevice();
        ActivityController<S20MainActivity> controller = Robolectric.buildActivity(S20MainActivity.class);
        S20MainActivity activity = started(controller);
        // cameraAvailable is static, so it shows what the most recent start found.
        assertTrue(S20MainActivity.cameraAvailable);
        assertTrue(activity.dualCamera);
        // the ad SDKs were started for this screen
        assertSame(activity, ReflectionHelpers.getStaticField(sManager.class, "mCurrentActivity"));
        Camera camera = activity.cameraPreview.cameraController.camera;
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertFalse(activity.glRender.isFrontCamera);

        // a white NV21 frame of the preview size reaches the renderer
        int w = activity.cameraController.cameraSession.previewWidth, h = activity.cameraController.cameraSession.previewHeight;
        // NV21 is a full-size Y plane plus interleaved chroma at half that size; a 640×480 preview
        // would need 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, 0, w * h, (byte) 255);
        // Y of 255 with neutral chroma of 128 gives white, so the centre pixel must be opaque
        // white.
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        // One preview callback makes one rendered frame.
        assertEquals(1, activity.glRender.frameCount);
        Bitmap shown = activity.glRender.frameBitmap();
        assertEquals(0xFFFFFFFF, shown.getPixel(w / 2, h / 2));

        // the cover lifts once the preview runs; the camera name shows
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, activity.overlayView.getVisibility());
        assertEquals("Auto", activity.cameraHint.getText().toString());

        // paused, the camera is released and the controls covered; resumed, both come back
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(View.INVISIBLE, activity.revealedView.getVisibility());
        controller.resume();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The camera is read from the controller again, since the one from before the pause was
        // released.
        assertTrue(shadowOf(activity.cameraPreview.cameraController.camera).isPreviewing());
        assertEquals(View.VISIBLE, activity.revealedView.getVisibility());
        assertEquals(View.VISIBLE, activity.revealedExtraView.getVisibility());
        assertEquals(View.INVISIBLE, activity.overlayView.getVisibility());
    }

    @Test
    public void aGrantedCameraPermissionOpensTheCameraOnceWithItsOrientation() throws Exception {
        StartScreen.prepareDevice();
        // With the permission denied, the camera stays closed through start-up.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        ActivityController<S20MainActivity> controller = Robolectric.buildActivity(S20MainActivity.class);
        S20MainActivity activity = started(controller);
        assertFalse(activity.cameraPreview.cameraController.isCameraOpen);

        // as Android grants it: the dialog pauses the screen, the result comes, then the screen resumes
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        controller.resume();
        StartScreen.feedPreviewFrame(activity);
        // One frame counted means the camera was opened once, not once for the result and again on
        // resume.
        assertEquals(1, activity.glRender.frameCount);
        // The session and the renderer both take the same orientation, 90.
        assertEquals(90, activity.cameraController.cameraSession.orientation);
        assertEquals(90, activity.glRender.orientation);
        assertFalse(activity.glRender.isFrontCamera);
    }

    @Test
    public void readsTheFilterListFavouritesAndFilterFilesAtStart() throws Exception {
        StartScreen.prepareDevice();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // SUNSET carries the favourite name FOOD; MONO has no favourite.
        for (String[] row : new String[][]{{"SUNSET", "FOOD"}, {"MONO", null}}) {
            ContentValues values = new ContentValues();
            values.put("filter_type_name", row[0]);
            values.put("filter_favorite_name", row[1]);
            FilterDbHelper.getInstance(app).getWritableDatabase().insert("filter_table", null, values);
        }
        ContentValues favorite = new ContentValues();
        favorite.put("favorite_path", "/sdcard/DCIM/a.jpg");
        favorite.put("favorite_time", 1000L);
        favorite.put("favorite_duration", 0L);
        FavoriteDbHelper.getInstance(app).getWritableDatabase().insert("favorite_table", null, favorite);
        File filterDir = new File(FilterPaths.getFilterDir());
        // Three group folders are made in the filter directory before the screen starts.
        for (String group : new String[]{"life", "season", "seaside_a"}) new File(filterDir, group).mkdirs();

        S20MainActivity activity = started(Robolectric.buildActivity(S20MainActivity.class));

        // The list is always 20 long: "delete", the three folders, then "null" up to the end.
        assertEquals(20, activity.fileNames.size());
        assertEquals("delete", activity.fileNames.get(0));
        // The folders are checked as a set because a directory listing has no fixed order.
        assertTrue(activity.fileNames.subList(1, 4).containsAll(Arrays.asList("life", "season", "seaside_a")));
        assertEquals("null", activity.fileNames.get(19));
        // stored names move to index 2, the later one first; each filter shows once
        assertEquals(FilterType.MONO, activity.filterState.filterTypes.get(2));
        assertEquals(FilterType.SUNSET, activity.filterState.filterTypes.get(3));
        // 95 items and 95 distinct types: moving the stored filters to the front leaves no
        // duplicates.
        assertEquals(95, activity.filterState.adapter.getItemCount());
        assertEquals(95, new java.util.HashSet<>(activity.filterState.filterTypes).size());
        // Only FOOD is selected, because MONO's favourite is null.
        assertEquals(Arrays.asList("FOOD"), SelectedFilters.names);
        assertEquals(1, SelectedFilters.count);
        assertEquals(1, FavoriteStore.favorites.size());
        assertEquals("/sdcard/DCIM/a.jpg", FavoriteStore.favorites.get(0).path);
        assertEquals(1000L, FavoriteStore.favorites.get(0).time);
        // A "none" thumbnail is written to the app's files at start.
        assertTrue(new File(activity.getFilesDir(), "thumbs/none.png").exists());
    }

    @Test
    public void withoutCamerasTheScreenStartsAndSaysSo() throws Exception {
        // No device is prepared, so there is no camera; the permission is granted so that the
        // failure comes only from the missing camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        S20MainActivity activity = started(Robolectric.buildActivity(S20MainActivity.class));
        assertFalse(S20MainActivity.cameraAvailable);
        assertFalse(activity.dualCamera);
        assertFalse(activity.cameraPreview.cameraController.isCameraOpen);
        assertEquals("The camera could not be opened", ShadowToast.getTextOfLatestToast());
        // with no filter dir the file list is "delete" and 19 "null"
        assertEquals(20, activity.fileNames.size());
    }
}
