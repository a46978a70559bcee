/*
 * Opens an SQLite file named after the project type, at schema version 1. On first creation it
 * makes one table with an autoincrement id, a non-null type, a json text column and an integer
 * time.
 */
package com.quavador.upload.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class UploadDbHelper extends SQLiteOpenHelper {

    UploadDbHelper(Context context, String projectType) {
        super(context, projectType + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + UploadDatabase.TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, json TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
