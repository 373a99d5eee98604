/*
 * Keeps search history in a local SQLite table with an auto-increment _id and a name column. Each
 * static method opens its own helper and writable database and closes it before returning, so no
 * connection outlives a call. queryAll returns entries oldest first by sorting on _id. Version 1
 * has no upgrade steps.
 */
package com.calrotra.greendao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrotra.app.HousekeeperApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史, 存在本地数据库
 */
public class SearchDao {

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "search.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is assigned by SQLite, so insertion order is also ascending _id order.
            db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static SQLiteDatabase open() {
        return new DbHelper(HousekeeperApplication.getInstance()).getWritableDatabase();
    }

    /**
     * Only the name is stored; the entry's own id is ignored, and duplicate names become separate
     * rows.
     */
    public static void insert(SearchHistory searchHistory) {
        SQLiteDatabase db = open();
        ContentValues values = new ContentValues();
        values.put("name", searchHistory.getName());
        db.insert("search_history", null, values);
        db.close();
    }

    /**
     * 全部记录, 先存的在前
     */
    public static List<SearchHistory> queryAll() {
        SQLiteDatabase db = open();
        List<SearchHistory> list = new ArrayList<>();
        // Ordering by _id puts the earliest saved search first; the column order here matches the
        // getLong(0) and getString(1) reads below.
        Cursor cursor = db.query("search_history", new String[]{"_id", "name"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            list.add(new SearchHistory(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return list;
    }

    public static void deleteAll() {
        SQLiteDatabase db = open();
        // A null where clause deletes every row; _id values keep counting up after this because of
        // AUTOINCREMENT.
        db.delete("search_history", null, null);
        db.close();
    }
}
