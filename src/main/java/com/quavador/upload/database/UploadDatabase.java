/*
 * A SQLite-backed upload queue built on UploadDbHelper. Each row holds a type tag ("json", "file"
 * or "long"), its text and its insertion time. insertJson queues events up to the length limit and
 * turns longer ones into empty "long" marker rows. countLongRecords counts and then removes those
 * markers, queryAll returns the sendable rows in id order, and delete removes a row after it is
 * sent. Every method that touches the database is synchronized on the instance, so concurrent
 * inserts, queries and deletes run one at a time.
 */
package com.quavador.upload.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavador.ErrorMessages;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报队列。过长的事件不入队，只留一条 "long" 记录，供下次上报时报告条数。
 */
public class UploadDatabase {
    static final String TABLE = "upload";
    /**
     * 单条事件 JSON 的最大长度
     */
    static final int MAX_JSON_LENGTH = 32 * 1024;

    private final UploadDbHelper helper;

    public UploadDatabase(Context context, String projectType) {
        helper = new UploadDbHelper(context, projectType);
    }

    /**
     * Returns the new row id, or -1 on failure as SQLiteDatabase.insert does; the callers here
     * ignore it.
     */
    private synchronized long insert(String type, String json) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("json", json);
        values.put("time", System.currentTimeMillis());
        return helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public void insertJson(String json) {
        // A 40000-char event becomes a long marker with empty text and is never sent; a 32768-char
        // event is still queued as json.
        if (json.length() > MAX_JSON_LENGTH) {
            insert("long", "");
        } else {
            insert("json", json);
        }
    }

    public void insertFile(String path) {
        JSONObject json = new JSONObject();
        ErrorMessages.putValue(json, "file", path);
        insert("file", json.toString());
    }

    /**
     * 只保留最新的 maxRecords 条
     */
    public synchronized void deleteOverLimit(int maxRecords) {
        // Keeps the rows with the maxRecords largest ids, and marker rows count toward the limit.
        // 0 empties the table; a negative LIMIT means no limit in SQLite, so nothing is deleted.
        helper.getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE id NOT IN (SELECT id FROM " + TABLE
                + " ORDER BY id DESC LIMIT ?)", new Object[]{maxRecords});
    }

    /**
     * 过长事件的条数；取出后清除这些记录
     */
    public synchronized int countLongRecords() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE type = ?", new String[]{"long"});
        int count = 0;
        try {
            // COUNT(*) yields one row. The guard only leaves count at 0 if no row comes back.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        // Counting and deleting in one synchronized call means each marker is counted once, and
        // the markers are cleared whether or not the caller reports the count.
        db.delete(TABLE, "type = ?", new String[]{"long"});
        return count;
    }

    /**
     * 按入队顺序取出所有待上报记录
     */
    public synchronized List<UploadBean> queryAll() {
        List<UploadBean> list = new ArrayList<UploadBean>();
        // Skips marker rows, which carry no payload, and orders by id so records come back in
        // insertion order.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"id", "type", "json"},
                "type != ?", new String[]{"long"}, null, null, "id ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(new UploadBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void delete(long id) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }
}
