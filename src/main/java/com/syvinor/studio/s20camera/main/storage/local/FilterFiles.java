/*
 * Static helpers for the filter folders: a depth-first recursive delete, and a scan that marks
 * each non-empty group folder as downloaded in the default shared preferences.
 */
package com.syvinor.studio.s20camera.main.storage.local;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

/** File work on the filter folders. */
public class FilterFiles {
    /** Deletes a folder with all it holds; a missing path is left alone. */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or a missing path, so recursion stops there and only
        // the item itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    /**
     * Marks each filter group found unpacked in the filter dir as downloaded (preference named
     * after the group's folder = 1, as the filter shop marks a finished download).
     */
    public static void refreshLocalEffects(Context context) {
        File[] groups = new File(FilterPaths.getFilterDir()).listFiles();
        if (groups == null) return;
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (File group : groups) {
            String[] files = group.list();
            // Only non-empty folders are marked; preferences of groups no longer on disk are not
            // cleared.
            if (group.isDirectory() && files != null && files.length > 0) editor.putInt(group.getName(), 1);
        }
        editor.apply();
    }
}
