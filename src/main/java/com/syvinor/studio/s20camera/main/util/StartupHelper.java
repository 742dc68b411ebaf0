/*
 * Groups the camera screen's start-up steps, each writing its result into fields of
 * S20MainActivity or S20Application. Reads of preferences and camera counts run on the calling
 * thread, while the steps that touch views hand their work to the main thread: initLayouts posts
 * to the shutter so it runs after layout, and initSensors runs on the UI thread. loadCameraState
 * reads activity.isVideoMode, so that field must be set before it runs.
 */
package com.syvinor.studio.s20camera.main.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;


import com.syvinor.studio.s20camera.main.device.CameraCounts;
import com.syvinor.studio.s20camera.main.storage.local.FilterPaths;
import com.syvinor.studio.s20camera.main.ui.S20Application;
import com.syvinor.studio.s20camera.main.ui.S20MainActivity;

import java.io.File;

/** The camera screen's start-up steps, run by its start-up loader off the main thread. */
public class StartupHelper {
    public static void prepareDirs(Context context) {
        // mkdirs also creates missing parent folders, and its false result when the folder already
        // exists is ignored.
        new File(FilterPaths.getFilterDir()).mkdirs();
    }

    /** The stored back-camera flash mode. */
    public static void loadSettings(S20MainActivity activity) {
        // Falls back to "flash_off" when nothing is stored.
        activity.flashMode = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_flash", "flash_off");
    }

    /** A hold on the shutter records only in video mode (the press then asks for the microphone). */
    public static void loadCameraState(S20MainActivity activity) {
        // Needs at least one camera of either facing as well as video mode; with none counted,
        // videoEnabled stays false even in video mode.
        S20Application.videoEnabled = activity.isVideoMode && CameraCounts.getBackCount() + CameraCounts.getFrontCount() > 0;
    }

    /** Whether the beauty panel has never been opened. */
    public static void initBeauty(S20MainActivity activity) {
        // A missing key counts as a first open, true.
        activity.isFirstBeauty = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("preference_first_open_beauty", true);
    }

    /** The shutter's bounds in the window, once it is laid out, for taps on the preview. */
    public static void initLayouts(final S20MainActivity activity) {
        // Posting to the shutter's queue runs after pending layout, so its size and window
        // location are set when read.
        activity.shutterButton.post(() -> {
            int[] at = new int[2];
            activity.shutterButton.getLocationInWindow(at);
            S20MainActivity.shutterLeft = at[0];
            S20MainActivity.shutterTop = at[1];
            // Right and bottom lie just past the button: a 200 px wide button at x 100 gives left
            // 100 and right 300.
            S20MainActivity.shutterRight = at[0] + activity.shutterButton.getWidth();
            S20MainActivity.shutterBottom = at[1] + activity.shutterButton.getHeight();
        });
    }

    /** Follows the device's orientation in degrees, for the rotation of the pictures. */
    public static void initSensors(final S20MainActivity activity) {
        // The listener is built and enabled on the UI thread, not on the thread this step is
        // called from.
        activity.runOnUiThread(() -> {
            activity.orientationListener = new OrientationEventListener(activity) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // ORIENTATION_UNKNOWN is skipped, so deviceOrientation keeps the last known
                    // angle, 0 to 359.
                    if (orientation != ORIENTATION_UNKNOWN) activity.deviceOrientation = orientation;
                }
            };
            activity.orientationListener.enable();
        });
    }
}
