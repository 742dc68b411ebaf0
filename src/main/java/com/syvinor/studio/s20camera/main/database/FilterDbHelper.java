/*
 * Opens the filter.db SQLite database through one process-wide helper and creates its single table
 * on first open.
 */
package com.syvinor.studio.s20camera.main.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The filter database: filter_table keeps the names of the filters added to the list
 * (filter_type_name) and of the favourite filters (filter_favorite_name).
 */
public class FilterDbHelper extends SQLiteOpenHelper {
    private static FilterDbHelper instance;

    private FilterDbHelper(Context context) {
        super(context, "filter.db", null, 1);
    }

    public static synchronized FilterDbHelper getInstance(Context context) {
        // Keeps the application context so the singleton holds no activity. synchronized stops two
        // first calls from building two helpers.
        if (instance == null) instance = new FilterDbHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created; both name columns are nullable text.
        db.execSQL("CREATE TABLE filter_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, filter_type_name TEXT, filter_favorite_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
