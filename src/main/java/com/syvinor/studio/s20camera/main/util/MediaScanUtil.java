/*
 * Hands one file path to MediaScannerConnection.scanFile with no MIME type and no completion
 * callback, so the caller isn't told when scanning ends.
 */
package com.syvinor.studio.s20camera.main.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanUtil {

    /** Asks the media scanner to add the file to the media store. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
