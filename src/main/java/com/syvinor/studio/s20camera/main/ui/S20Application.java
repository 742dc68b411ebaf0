/*
 * Keeps a static handle to the application context and the static flags that the camera screen's
 * classes share. appContext is set in onCreate, so getAppContext returns null only before the
 * application has been created.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.app.Application;
import android.content.Context;

/** The application: gives the app context and holds the camera screen's shared flags. */
public class S20Application extends Application {
    private static Context appContext;
    public static boolean isProMode;
    public static boolean isModeLocked;
    public static boolean is1x1Enabled;
    public static boolean frontFlashOn;
    public static boolean videoEnabled;
    /**
     * onBurstMessage takes the next burst photo only while this is true; startRecording sets
     * recording, onModeSwitched sets videoEnabled, and loadFrontFlashMode sets frontFlashOn.
     */
    public static boolean shutterHeld;
    public static boolean recording;
    public static int lastClickedId;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
