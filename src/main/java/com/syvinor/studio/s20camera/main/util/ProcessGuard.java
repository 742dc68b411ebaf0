/*
 * One check made before acting: a Context that is not an Activity always counts as not busy, and
 * an Activity counts as busy once finishing or destroyed.
 */
package com.syvinor.studio.s20camera.main.util;

import android.app.Activity;
import android.content.Context;

/** Keeps controls from acting on a screen that is going away. */
public class ProcessGuard {

    /** Whether the target is a screen that is finishing or destroyed. */
    public static boolean isBusy(Context target) {
        return target instanceof Activity && (((Activity) target).isFinishing() || ((Activity) target).isDestroyed());
    }
}
