/*
 * Keeps in SQLite the single episode currently being cast to a device, so casting state outlasts
 * the process. saveCast clears the table and then inserts, which holds it to at most one row;
 * getCast reads that row back into a RecentOff, or null; deleteCast empties it. Column names map
 * onto RecentOff fields: poster goes to thumb, and season and episode go to the season and episode
 * names.
 */
package com.velvinia.appvn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvinia.appvn.model.RecentOff;

/** The episode being cast to a DLNA device (at most one row). */
public class CastDb extends SQLiteOpenHelper {
    private final static String DB_NAME = "cast.db";
    /**
     * Raising this version runs onUpgrade, which here leaves the table as it is.
     */
    private final static int DB_VERSION = 1;
    private final String TABLE_CAST = "cast";

    private final String COLUMN_EPISODE_ID = "episode_id";
    private final String COLUMN_FILM_ID = "film_id";
    private final String COLUMN_NAME = "name";
    private final String COLUMN_SEASON = "season";
    private final String COLUMN_EPISODE = "episode";
    private final String COLUMN_POSTER = "poster";
    private final String COLUMN_YEAR = "year";
    private final String COLUMN_CURRENT_DURATION = "current_duration";
    private final String COLUMN_TOTAL_DURATION = "total_duration";

    public CastDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // episode_id is the primary key, so inserting the same episode twice fails unless the
        // table has been cleared first, as saveCast does.
        final String CREATE_TABLE = "CREATE TABLE " + TABLE_CAST + " (" +
                COLUMN_EPISODE_ID + " TEXT PRIMARY KEY, " +
                COLUMN_FILM_ID + " TEXT, " +
                COLUMN_NAME + " TEXT, " +
                COLUMN_SEASON + " TEXT, " +
                COLUMN_EPISODE + " TEXT, " +
                COLUMN_POSTER + " TEXT, " +
                COLUMN_YEAR + " TEXT, " +
                COLUMN_CURRENT_DURATION + " INTEGER, " +
                COLUMN_TOTAL_DURATION + " INTEGER);";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    /** The episode being cast, or null when nothing is being cast. */
    public RecentOff getCast() {
        // LIMIT 1 returns the only row kept; an empty table leaves the cursor with nothing to move
        // to, and cast stays null.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_CAST + " LIMIT 1", null);
        RecentOff cast = null;
        if (c.moveToFirst()) {
            cast = new RecentOff();
            cast.setId_episode(c.getString(c.getColumnIndex(COLUMN_EPISODE_ID)));
            cast.setId_film(c.getString(c.getColumnIndex(COLUMN_FILM_ID)));
            cast.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
            cast.setThumb(c.getString(c.getColumnIndex(COLUMN_POSTER)));
            cast.setYear(c.getString(c.getColumnIndex(COLUMN_YEAR)));
            cast.setName_season(c.getString(c.getColumnIndex(COLUMN_SEASON)));
            cast.setName_episode(c.getString(c.getColumnIndex(COLUMN_EPISODE)));
            // The durations are stored as INTEGER and read back with getInt, so they come back as
            // whole numbers.
            cast.setStrCurrentDuration(c.getInt(c.getColumnIndex(COLUMN_CURRENT_DURATION)));
            cast.setStrTotalDuration(c.getInt(c.getColumnIndex(COLUMN_TOTAL_DURATION)));
        }
        // The cursor is closed on both the found and the empty path before returning.
        c.close();
        return cast;
    }

    /** Keeps this episode as the one being cast, in place of any other. */
    public void saveCast(RecentOff cast) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_EPISODE_ID, cast.getId_episode());
        cv.put(COLUMN_FILM_ID, cast.getId_film());
        cv.put(COLUMN_NAME, cast.getName());
        cv.put(COLUMN_POSTER, cast.getThumb());
        cv.put(COLUMN_YEAR, cast.getYear());
        cv.put(COLUMN_SEASON, cast.getName_season());
        cv.put(COLUMN_EPISODE, cast.getName_episode());
        cv.put(COLUMN_CURRENT_DURATION, cast.getStrCurrentDuration());
        cv.put(COLUMN_TOTAL_DURATION, cast.getStrTotalDuration());
        SQLiteDatabase db = getWritableDatabase();
        // Deleting every row before inserting is what keeps at most one episode in the table.
        db.delete(TABLE_CAST, null, null);
        db.insert(TABLE_CAST, null, cv);
    }

    /** Nothing is being cast any more. */
    public void deleteCast() {
        // Clears every row; after this, getCast returns null.
        getWritableDatabase().delete(TABLE_CAST, null, null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
