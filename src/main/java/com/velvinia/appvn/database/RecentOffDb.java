/*
 * Stores playback progress per episode in a separate recent.db, one row per episode id with its
 * film id, display names, poster, year and current and total durations. insertRecent is the upsert
 * entry point. checkExist looks for a row matching both film and episode, then updateRecent
 * rewrites that row or addRecent inserts a new one. getRecent reads a row back into a RecentOff
 * through getRecentFromCursor. onUpgrade is empty, so raising the version leaves the existing
 * schema unchanged.
 */
package com.velvinia.appvn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvinia.appvn.model.RecentOff;

public class RecentOffDb extends SQLiteOpenHelper {
    private final static String DB_NAME = "recent.db";
    private final static int DB_VERSION = 12;
    private final String TABLE_RECENT = "recent";

    private final String COLUMN_EPISODE_ID = "episode_id";
    private final String COLUMN_FILM_ID = "film_id";
    private final String COLUMN_NAME = "name";
    private final String COLUMN_SEASON = "season";
    private final String COLUMN_EPISODE = "episode";
    private final String COLUMN_POSTER = "poster";
    private final String COLUMN_YEAR = "year";
    private final String COLUMN_TOKEN = "token";
    private final String COLUMN_CURRENT_DURATION = "current_duration";
    private final String COLUMN_TOTAL_DURATION = "total_duration";

    public RecentOffDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // episode_id is the primary key, so an episode can have only one row whatever its film id.
        final String CREATE_TABLE = "CREATE TABLE " + TABLE_RECENT + " (" +
                COLUMN_EPISODE_ID + " TEXT PRIMARY KEY, " +
                COLUMN_FILM_ID + " TEXT, " +
                COLUMN_NAME + " TEXT, " +
                COLUMN_SEASON + " TEXT, " +
                COLUMN_EPISODE + " TEXT, " +
                COLUMN_POSTER + " TEXT, " +
                COLUMN_YEAR + " TEXT, " +

                COLUMN_CURRENT_DURATION + " INTEGER, " +
                COLUMN_TOTAL_DURATION + " INTEGER, " +

                COLUMN_TOKEN + " INTEGER);";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /**
     * A row counts only when both the film id and the episode id match.
     */
    public boolean checkExist(String film, String episode) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_RECENT + " WHERE " + COLUMN_FILM_ID + "=? AND " + COLUMN_EPISODE_ID + "=?",
                new String[]{String.valueOf(film), String.valueOf(episode)});
        int i = c.getCount();
        c.close();
        return (i > 0);
    }

    /**
     * The thumb goes into the poster column, and the Str duration getters feed the INTEGER
     * duration columns. A null nullColumnHack is acceptable because the episode id key is always
     * put.
     */
    public void addRecent(RecentOff recent) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_EPISODE_ID, recent.getId_episode());
        cv.put(COLUMN_FILM_ID, recent.getId_film());
        cv.put(COLUMN_POSTER, recent.getThumb());
        cv.put(COLUMN_NAME, recent.getName());
        cv.put(COLUMN_YEAR, recent.getYear());
        cv.put(COLUMN_SEASON, recent.getName_season());
        cv.put(COLUMN_EPISODE, recent.getName_episode());
        cv.put(COLUMN_CURRENT_DURATION, recent.getStrCurrentDuration());
        cv.put(COLUMN_TOTAL_DURATION, recent.getStrTotalDuration());
        // If the episode id already exists under a different film id, checkExist reports no match
        // and this insert hits the primary-key conflict. SQLiteDatabase.insert then returns -1 and
        // writes nothing.
        db.insert(TABLE_RECENT, null, cv);
    }

    /**
     * Entry point that chooses update or insert by the film-and-episode match, so a repeated save
     * of the same episode updates its row instead of inserting a second one.
     */
    public void insertRecent(RecentOff recentOff) {
        if (checkExist(recentOff.getId_film(), recentOff.getId_episode())) {
            updateRecent(recentOff);
        } else {
            addRecent(recentOff);
        }
    }

    /**
     * Rewrites every column of the row matching both film and episode, including the two ids used
     * in the where clause.
     */
    public void updateRecent(RecentOff task) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_EPISODE_ID, task.getId_episode());
        cv.put(COLUMN_FILM_ID, task.getId_film());
        cv.put(COLUMN_POSTER, task.getThumb());
        cv.put(COLUMN_NAME, task.getName());
        cv.put(COLUMN_YEAR, task.getYear());
        cv.put(COLUMN_SEASON, task.getName_season());
        cv.put(COLUMN_EPISODE, task.getName_episode());
        cv.put(COLUMN_CURRENT_DURATION, task.getStrCurrentDuration());
        cv.put(COLUMN_TOTAL_DURATION, task.getStrTotalDuration());
        db.update(TABLE_RECENT, cv, COLUMN_FILM_ID + "=? AND " + COLUMN_EPISODE_ID + "=?",
                new String[]{String.valueOf(task.getId_film()), String.valueOf(task.getId_episode())});
    }

    /**
     * The cursor must already be on a row; the durations are read back with getInt.
     */
    private RecentOff getRecentFromCursor(Cursor c) {
        RecentOff task = new RecentOff();
        task.setId_episode(c.getString(c.getColumnIndex(COLUMN_EPISODE_ID)));
        task.setId_film(c.getString(c.getColumnIndex(COLUMN_FILM_ID)));
        task.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
        task.setThumb(c.getString(c.getColumnIndex(COLUMN_POSTER)));
        task.setYear(c.getString(c.getColumnIndex(COLUMN_YEAR)));
        task.setName_season(c.getString(c.getColumnIndex(COLUMN_SEASON)));
        task.setName_episode(c.getString(c.getColumnIndex(COLUMN_EPISODE)));
        task.setStrCurrentDuration(c.getInt(c.getColumnIndex(COLUMN_CURRENT_DURATION)));
        task.setStrTotalDuration(c.getInt(c.getColumnIndex(COLUMN_TOTAL_DURATION)));
        return task;
    }

    public RecentOff getRecent(String filmId, String episodeId) {
        // Looks the row up by episode id alone, the primary key, so at most one row returns; the
        // result is null when none matches.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_RECENT + " WHERE " + COLUMN_EPISODE_ID + "=?", new String[]{String.valueOf(episodeId)});

        RecentOff recentOff = null;
        if (c.getCount() > 0) {
            c.moveToFirst();
            recentOff = getRecentFromCursor(c);
        }
        c.close();
        return recentOff;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
