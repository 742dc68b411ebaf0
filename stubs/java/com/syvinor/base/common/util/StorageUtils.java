// Replacement for the maker's base library storage helper (not served by any registry).
package com.syvinor.base.common.util;

import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    /** Bytes free for the app on the file system that holds the directory. */
    public static long getAvailableSize(File directory) {
        return new StatFs(directory.getPath()).getAvailableBytes();
    }
}
