/*
 * Fixed paths for filter thumbnails, downloads, cache and unpacked groups, all built from the
 * app's files directory.
 */
package com.syvinor.studio.s20camera.main.storage.local;

import com.syvinor.studio.s20camera.main.ui.S20Application;

/** Where the filters live, all under the app's files dir. */
public class FilterPaths {
    /**
     * Read once at class load, so S20Application.getAppContext() must already work when
     * FilterPaths is first used.
     */
    private static final String FILES = S20Application.getAppContext().getFilesDir().getAbsolutePath();
    public static final String thumbsPath = FILES + "/filter_thumbs";
    public static final String downloadPath = FILES + "/filter_download";
    public static final String cachePath = FILES + "/filter_cache";

    /** The unpacked filter groups, one folder each, where the filter shop unpacks them; the camera's filter file list reads it. */
    public static String getFilterDir() {
        return FILES + "/filters";
    }
}
