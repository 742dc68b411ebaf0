/*
 * Backs a content URI in tests with an in-memory list. add() appends a path under the next _id.
 * query() returns the rows whose path equals the first selection argument, or every row when no
 * arguments are given. delete() removes the rows whose _id the where text names exactly.
 */
package com.syvinor.studio.s20camera.main.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's media store for the preview screens' tests: rows of _id and _data, found by
 * _data=? and deleted by an "_id=N" where clause on the whole table, as a device does.
 */
public final class MediaRows extends ContentProvider {
    /**
     * Each row is {_id, _data} as strings; the copy-on-write list lets query iterate over a
     * snapshot while rows are added or removed.
     */
    final List<String[]> rows = new CopyOnWriteArrayList<>();
    /**
     * Starts at 0, so the first row's _id is "0".
     */
    private int nextId;

    /** Adds the file's row; its _id is the next free one. */
    void add(String path) {
        rows.add(new String[]{String.valueOf(nextId++), path});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        for (String[] row : rows) {
            // Only args[0] is matched, against the path; the where text and the projection are
            // ignored.
            if (args == null || args[0].equals(row[1])) cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String where, String[] args) {
        int before = rows.size();
        // The where text must read exactly "_id=2" to remove row 2, with no spaces; the number of
        // rows removed is returned, 0 when none matched.
        rows.removeIf(row -> where.equals(MediaStore.MediaColumns._ID + "=" + row[0]));
        return before - rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] args) {
        return 0;
    }
}
