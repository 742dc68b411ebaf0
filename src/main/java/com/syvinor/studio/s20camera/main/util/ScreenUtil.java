/*
 * Reads the display's pixel size from the system resources and whether the keyguard is locked.
 */
package com.syvinor.studio.s20camera.main.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class ScreenUtil {

    /**
     * System resources need no Context, so these can be called from anywhere.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Whether the screen is locked: over the lock screen the camera's other screens and edits stay shut. */
    public static boolean isBlocked(Context context) {
        // A null context, or no keyguard service, counts as unlocked.
        KeyguardManager keyguard = context == null ? null : (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    public static boolean isBlocked(View view) {
        // A null view counts as unlocked; otherwise its context is asked.
        return view != null && isBlocked(view.getContext());
    }
}
