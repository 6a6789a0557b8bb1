/*
 * Records search keywords in search.db with the time each was last used, and returns them newest
 * first, either as plain history or as suggestions containing a fragment. insertKeyword keys each
 * row by the keyword's String hashCode, so repeating a search refreshes its time instead of adding
 * a row. getHistorySearch and getSuggestFromDb both pass their cursor to getKeywords, which reads
 * the keyword column and closes the cursor.
 */
package com.velvinia.appvn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDb extends SQLiteOpenHelper {
    private final static String DB_NAME = "search.db";
    private final static int DB_VERSION = 12;
    private final String TABLE_KEYWORD_HISTORY = "keyword";
    private final String COLUMN_ID = "id";
    private final String COLUMN_KEYWORD = "keyword";
    private final String COLUMN_TIME_SEARCH = "time_search";

    public SearchHistoryDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        final String CREATE_TABLE_KEYWORD = "CREATE TABLE " + TABLE_KEYWORD_HISTORY
                + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_KEYWORD + " TEXT, "
                + COLUMN_TIME_SEARCH + " INTEGER);";
        sqLiteDatabase.execSQL(CREATE_TABLE_KEYWORD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public void insertKeyword(String keyword) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // The id is keyword.hashCode(), so "Aa" and "BB", which both hash to 2112, share one row:
        // searching the second only refreshes the time and keeps the first text. A null keyword
        // throws on hashCode.
        if (isHasKeyword(keyword.hashCode())) {
            // Seconds, on the same scale as every other time_search value, so the DESC ordering
            // compares like with like.
            cv.put(COLUMN_TIME_SEARCH, System.currentTimeMillis() / 1000);
            db.update(TABLE_KEYWORD_HISTORY, cv, COLUMN_ID + "=?", new String[]{Integer.toString(keyword.hashCode())});
        } else {
            cv.put(COLUMN_ID, keyword.hashCode());
            cv.put(COLUMN_KEYWORD, keyword);
            cv.put(COLUMN_TIME_SEARCH, System.currentTimeMillis() / 1000);
            db.insert(TABLE_KEYWORD_HISTORY, COLUMN_ID, cv);
        }
    }

    private boolean isHasKeyword(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_KEYWORD_HISTORY + " WHERE " + COLUMN_ID + "=?", new String[]{Integer.toString(id)});
        int count = c.getCount();
        c.close();
        return count > 0;
    }

    public List<String> getHistorySearch(int limit) {
        // limit is concatenated into the SQL text, so 10 yields "LIMIT 10".
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_KEYWORD_HISTORY + " ORDER BY " + COLUMN_TIME_SEARCH + " DESC " + " LIMIT " + limit, null);
        return getKeywords(c);
    }

    public List<String> getSuggestFromDb(String keyword, int limit) {
        // Matches the fragment anywhere in a keyword. % and _ inside it act as LIKE wildcards, and
        // SQLite's LIKE ignores case for ASCII letters by default.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_KEYWORD_HISTORY + " WHERE " + COLUMN_KEYWORD + " LIKE ? ORDER BY " + COLUMN_TIME_SEARCH + " DESC " + " LIMIT " + limit,
                new String[]{"%" + keyword + "%"});
        return getKeywords(c);
    }

    /**
     * Closes the cursor it receives, so callers must not use it afterwards; an empty cursor yields
     * an empty list.
     */
    private List<String> getKeywords(Cursor c) {
        List<String> historys = new ArrayList<>();
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                historys.add(c.getString(c.getColumnIndex(COLUMN_KEYWORD)));
            }
        }
        c.close();
        return historys;
    }


}
