/*
 * Keeps the user's favourite films and recently watched films in two SQLite tables, and each row
 * carries a pending sync action in the action_delay column. Callers get the one shared helper
 * through getInstance. They insert rows, which are stamped ADD or an explicit action, change that
 * action with the setFlagDelay methods, and read rows back as objects built by the
 * getFavouriteFromDb and getRecentFromDb mappers. getAllItemNotSyn gathers every row whose action
 * is not NONE and wraps each as a Syn entry, while the deleteToSyn methods remove a single row by
 * film id. Only the two compound insert paths hold the LOCK monitor; the other reads and writes do
 * not.
 */
package com.velvinia.appvn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.velvinia.appvn.model.ActionSyn;
import com.velvinia.appvn.model.Favourite;
import com.velvinia.appvn.model.FilmDetail;
import com.velvinia.appvn.model.Recent;
import com.velvinia.appvn.model.Syn;
import com.velvinia.appvn.model.TypeSyn;

import java.util.ArrayList;
import java.util.List;

public class FilmDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "film.db";
    /**
     * SQLiteOpenHelper compares this version with the one stored on the device: a fresh database
     * runs onCreate, and an older one runs onUpgrade with its old version.
     */
    private static final int DB_VERSION = 12;
    /**
     * Holds the single helper handed out by getInstance. It is built from whichever Context
     * reaches getInstance first, and later Context arguments are ignored.
     */
    private static FilmDb filmDb;
    private final String TABLE_FAVOURITE = "favourite";
    private final String TABLE_RECENT = "recent";
    private final String COLUMN_ID = "id";
    private final String COLUMN_JSON = "json";
    private final String COLUMN_TITLE = "title";
    private final String COLUMN_TITLE_VI = "title_vi";
    /**
     * Holds Recent.getLastDuration, the playback position, alongside the total duration column.
     */
    private final String COLUMN_CURRENT_POSITION = "current_position";
    private final String COLUMN_IMAGE = "thumb";
    private final String COLUMN_DURATION = "duration";
    private final String COLUMN_EPISODE_ID = "episode_id";
    private final String COLUMN_EPISODE_TITLE = "episode_title";
    private final String COLUMN_IS_SEASON = "is_season";
    private final String COLUMN_SEASON_TITLE = "season_title";
    private final String COLUMN_SEASON = "season";
    private final String COLUMN_TIME_SAVE = "time_save";
    /**
     * Holds the name of the ActionSyn still waiting to be synced for the row; it is turned back
     * into an ActionSyn through ActionSyn.getActionSyn.
     */
    private final String COLUMN_ACTION_DELAY = "action_delay";
    private final String COLUMN_YEAR = "year";
    private final String COLUMN_POSTER="poster";
    /**
     * Monitor for the synchronized blocks in insertFavourite(FilmDetail) and insertRecent. Because
     * it is initialised from a string literal constant, every instance locks the same interned
     * object.
     */
    private final String LOCK="lockdb";

    private FilmDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    public static FilmDb getInstance(Context context) {
        if (filmDb == null) {
            filmDb = new FilmDb(context);
        }
        return filmDb;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Favourite rows are keyed by film id, so a film has at most one favourite row.
        final String CREATE_TABLE_FAVOURITE = "CREATE TABLE " + TABLE_FAVOURITE + "( " + COLUMN_ID + " TEXT PRIMARY KEY, " +
                COLUMN_ACTION_DELAY + " TEXT, " +
                COLUMN_TITLE + " TEXT, " +
                COLUMN_TITLE_VI + " TEXT, " +
                COLUMN_YEAR + " TEXT, " +
                COLUMN_IMAGE + " TEXT" + ");";
        // Recent rows are also keyed by film id alone, so each film keeps one row holding its
        // latest episode, season and position. episode_id is declared without a type.
        final String CREATE_TABLE_RECENT = "CREATE TABLE " + TABLE_RECENT + "(" +
                COLUMN_ID + " TEXT PRIMARY KEY , " +
                COLUMN_EPISODE_ID + ", " +
                COLUMN_SEASON+" INTEGER, "+
                COLUMN_TITLE + " TEXT, " +
                COLUMN_TITLE_VI + " TEXT, " +
                COLUMN_EPISODE_TITLE + " TEXT, " +
                COLUMN_SEASON_TITLE+" TEXT, "+
                COLUMN_YEAR + " TEXT, " +
                COLUMN_CURRENT_POSITION + " INTEGER, " +
                COLUMN_DURATION + " INTEGER, " +
                COLUMN_TIME_SAVE + " INTEGER, " +
                COLUMN_ACTION_DELAY + " TEXT, " + COLUMN_POSTER + " TEXT, " + COLUMN_IMAGE + " TEXT" + ");";
        sqLiteDatabase.execSQL(CREATE_TABLE_FAVOURITE);
        sqLiteDatabase.execSQL(CREATE_TABLE_RECENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Databases created before version 3 lack the poster column in recent, so it is added
        // here. onCreate already includes poster, so a fresh install never needs this step.
        if (oldVersion < 3) {
            final String addColumnPoster = "ALTER TABLE " + TABLE_RECENT + " ADD COLUMN " + COLUMN_POSTER + " TEXT";
            sqLiteDatabase.execSQL(addColumnPoster);
        }
    }

    public List<Favourite> getAllFilmFavourite() {
        ArrayList<Favourite> favourites = new ArrayList<>();
        // Rows come back in the table's natural order, unsorted.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_FAVOURITE, null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                favourites.add(getFavouriteFromDb(c));
            }
        }
        c.close();
        return favourites;
    }

    /**
     * Reads the cursor's current row into a Favourite, so the caller must already have moved the
     * cursor onto a row. The year column is not copied.
     */
    private Favourite getFavouriteFromDb(Cursor c) {
        Favourite favourite = new Favourite();
        favourite.setId_film(c.getString(c.getColumnIndex(COLUMN_ID)));
        favourite.setName(c.getString(c.getColumnIndex(COLUMN_TITLE)));
        favourite.setName_vi(c.getString(c.getColumnIndex(COLUMN_TITLE_VI)));
        favourite.setThumb(c.getString(c.getColumnIndex(COLUMN_IMAGE)));
        favourite.setActionSyn(ActionSyn.getActionSyn(c.getString(c.getColumnIndex(COLUMN_ACTION_DELAY))));
        return favourite;
    }


    /**
     * Removes the favourite row for this film id outright instead of flagging it.
     */
    public void deleteToSynFavourite(String id) {
        getWritableDatabase().delete(TABLE_FAVOURITE, COLUMN_ID + "=?", new String[]{id});
    }

    /**
     * Overwrites only the pending action of an existing favourite; if no row matches, the update
     * changes nothing. actionSyn must not be null because toString is called on it.
     */
    public void setFlagDelayFavourite(String id, ActionSyn actionSyn) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ACTION_DELAY, actionSyn.toString());
        getWritableDatabase().update(TABLE_FAVOURITE, cv, COLUMN_ID + "=?", new String[]{id});
    }

    /**
     * Names are copied only when they are non-empty. Thumb falls back to an empty string when the
     * poster or its link is missing, so it is never left unset. The row is then stored with ADD
     * while holding LOCK, which keeps the existence check and the insert together.
     */
    public void insertFavourite(FilmDetail filmDetail) {
        synchronized (LOCK) {
            Favourite favourite = new Favourite();
            favourite.setId_film(filmDetail.getId());
            if (!TextUtils.isEmpty(filmDetail.getName_vi()))
                favourite.setName_vi(filmDetail.getName_vi());
            if (!TextUtils.isEmpty(filmDetail.getName()))
                favourite.setName(filmDetail.getName());
            if (filmDetail.getPoster() != null) {
                if (!TextUtils.isEmpty(filmDetail.getPoster().getLink()))
                    favourite.setThumb(filmDetail.getPoster().getLink());
                else
                    favourite.setThumb("");
            } else
                favourite.setThumb("");
            insertFavourite(favourite, ActionSyn.ADD);
        }
    }

    public void insertFavourite(Favourite favourite) {
        insertFavourite(favourite, ActionSyn.ADD);
    }

    /**
     * If the film is already a favourite, only its action flag changes and the names and thumb
     * passed in are discarded. Otherwise a new row is inserted, and a null actionSyn falls back to
     * ADD.
     */
    public void insertFavourite(Favourite favourite, ActionSyn actionSyn) {
        if (isFavourite(favourite.getId_film())) {
            setFlagDelayFavourite(favourite.getId_film(), actionSyn);
        } else {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_ID, favourite.getId_film());
            if (actionSyn != null)
                cv.put(COLUMN_ACTION_DELAY, actionSyn.toString());
            else
                cv.put(COLUMN_ACTION_DELAY, ActionSyn.ADD.toString());
            cv.put(COLUMN_TITLE, favourite.getName());
            cv.put(COLUMN_TITLE_VI, favourite.getName_vi());
            cv.put(COLUMN_IMAGE, favourite.getThumb());
            // Passing COLUMN_ID as nullColumnHack only matters for empty values, and cv always
            // holds at least the id and action keys here.
            getWritableDatabase().insert(TABLE_FAVOURITE, COLUMN_ID, cv);
        }
    }

    /**
     * Returns an empty Favourite rather than null when no row matches, so a null check cannot
     * detect absence; isFavourite is the presence test.
     */
    public Favourite getFavourite(String filmId) {
        Favourite favourite = new Favourite();
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_FAVOURITE + " WHERE " + COLUMN_ID + " = ?", new String[]{String.valueOf(filmId)});
        if (c.getCount() > 0) {
            c.moveToFirst();
            favourite.setId_film(c.getString(c.getColumnIndex(COLUMN_ID)));
            favourite.setName(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            favourite.setName_vi(c.getString(c.getColumnIndex(COLUMN_TITLE_VI)));
            favourite.setThumb(c.getString(c.getColumnIndex(COLUMN_IMAGE)));
            favourite.setActionSyn(ActionSyn.getActionSyn(c.getString(c.getColumnIndex(COLUMN_ACTION_DELAY))));
        }
        c.close();
        return favourite;
    }

    public boolean isFavourite(String id) {
        // String.valueOf turns a null id into the text "null", so the query never receives a null
        // argument.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_FAVOURITE + " WHERE " + COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        int count = c.getCount();
        c.close();
        return count != 0;
    }

    /**
     * Works in two modes. With action null, the whole row is written with a fresh time_save and
     * ADD, either inserted or updated in place. With an explicit action, an existing row keeps all
     * its stored data and only action_delay changes through setFlagDelayRecent. A missing row is
     * inserted with that action and the fresh fields.
     */
    public void insertRecent(Recent recent, ActionSyn action) {
        synchronized (LOCK) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_ID, recent.getId_film());
            cv.put(COLUMN_EPISODE_ID, recent.getId_episode());
            cv.put(COLUMN_TITLE, recent.getName());
            cv.put(COLUMN_TITLE_VI, recent.getName_vi());
            cv.put(COLUMN_EPISODE_TITLE, recent.getName_episode());
            cv.put(COLUMN_SEASON_TITLE, recent.getName_season());
            cv.put(COLUMN_YEAR, recent.getYear());
            cv.put(COLUMN_CURRENT_POSITION, recent.getLastDuration());
            cv.put(COLUMN_DURATION, recent.getDuration());
            cv.put(COLUMN_IMAGE, recent.getThumb());
            cv.put(COLUMN_SEASON, recent.getId_season());
            cv.put(COLUMN_POSTER, recent.getPoster());
            // time_save is in whole seconds, so 12,345,678 ms becomes 12,345. It drives the
            // newest-first order of getAllFilmRecentOrderByTimeSave.
            long timeSave = System.currentTimeMillis()/1000;
            cv.put(COLUMN_TIME_SAVE, timeSave);
            if (action == null) {
                if (!isHasRecent(recent.getId_film())) {
                    cv.put(COLUMN_ACTION_DELAY, ActionSyn.ADD.toString());
                    getWritableDatabase().insert(TABLE_RECENT, COLUMN_ID, cv);
                } else {
                    cv.put(COLUMN_ACTION_DELAY, ActionSyn.ADD.toString());
                    // The update replaces every column, including episode, season, position and
                    // time, so the film's single recent row reflects the last save.
                    getWritableDatabase().update(TABLE_RECENT, cv, COLUMN_ID + "=?", new String[]{recent.getId_film()});
                }
            } else {
                if (isHasRecent(recent.getId_film())) {
                    setFlagDelayRecent(recent.getId_film(), action);
                } else {
                    cv.put(COLUMN_ACTION_DELAY, action.toString());
                    getWritableDatabase().insert(TABLE_RECENT, COLUMN_ID, cv);
                }
            }
        }
    }

    public void insertRecent(Recent recent) {
        insertRecent(recent, null);
    }

    /**
     * Builds a Recent from player values. The int season becomes text, for example 2 becomes "2",
     * before being stored in the INTEGER season column. The Vietnamese title, episode and season
     * titles, year and poster are not set here.
     */
    public void insertRecentFilm(String id, String id_episode, int season, String name, int lastDuration, int duration, String thump) {
        Recent recent = new Recent();
        recent.setId_film(id);
        recent.setId_episode(id_episode);
        recent.setId_season(season + "");
        recent.setName(name);
        recent.setLastDuration(lastDuration);
        recent.setDuration(duration);
        recent.setThumb(thump);
        insertRecent(recent, null);
    }

    /**
     * Existence check by film id; the finally block closes the cursor even if the query or count
     * throws.
     */
    private boolean isHasRecent(String id) {
        Cursor c = null;
        try {
            c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_RECENT + " WHERE " + COLUMN_ID + "=?", new String[]{id});
            int count = c.getCount();
            return count != 0;
        } finally {
            if (c != null)
                c.close();
        }
    }


    /**
     * Returns null when no row matches, unlike getFavourite.
     */
    public Recent getRecent(String id) {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_RECENT + " WHERE " + COLUMN_ID + "=?", new String[]{id});
        Recent recent = null;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            recent = getRecentFromDb(c);
        }
        c.close();
        return recent;
    }

    private Recent getRecentFromDb(Cursor c) {
        Recent recent = new Recent();
        recent.setId_film(c.getString(c.getColumnIndex(COLUMN_ID)));
        recent.setName(c.getString(c.getColumnIndex(COLUMN_TITLE)));
        recent.setName_vi(c.getString(c.getColumnIndex(COLUMN_TITLE_VI)));
        recent.setName_episode(c.getString(c.getColumnIndex(COLUMN_EPISODE_TITLE)));
        recent.setName_season(c.getString(c.getColumnIndex(COLUMN_SEASON_TITLE)));
        recent.setYear(c.getString(c.getColumnIndex(COLUMN_YEAR)));
        recent.setLastDuration(c.getInt(c.getColumnIndex(COLUMN_CURRENT_POSITION)));
        recent.setDuration(c.getInt(c.getColumnIndex(COLUMN_DURATION)));
        recent.setThumb(c.getString(c.getColumnIndex(COLUMN_IMAGE)));
        recent.setId_episode(c.getString(c.getColumnIndex(COLUMN_EPISODE_ID)));
        // Season comes back through getInt and is turned into text, so a stored 2 returns as "2".
        // time_save is read with getInt as seconds.
        recent.setId_season(c.getInt(c.getColumnIndex(COLUMN_SEASON)) + "");
        recent.setTimeSave(c.getInt(c.getColumnIndex(COLUMN_TIME_SAVE)));
        recent.setActionSyn(ActionSyn.getActionSyn(c.getString(c.getColumnIndex(COLUMN_ACTION_DELAY))));
        recent.setPoster(c.getString(c.getColumnIndex(COLUMN_POSTER)));
        return recent;
    }

    public void deleteToSynRecentFilm(String id) {
        getWritableDatabase().delete(TABLE_RECENT, COLUMN_ID + "=?", new String[]{id});
    }

    /**
     * Logs the action, then changes only action_delay. actionSyn must not be null because toString
     * is called on it.
     */
    public void setFlagDelayRecent(String id, ActionSyn actionSyn) {
        Log.i("DB","Update recent "+actionSyn.toString());
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ACTION_DELAY, actionSyn.toString());
        getWritableDatabase().update(TABLE_RECENT, cv, COLUMN_ID + "=?", new String[]{id});
    }

    /**
     * Because every null-action save refreshes time_save, the most recently saved film comes
     * first.
     */
    public ArrayList<Recent> getAllFilmRecentOrderByTimeSave() {
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_RECENT + " ORDER BY " + COLUMN_TIME_SAVE + " DESC", null);
        ArrayList<Recent> recents = new ArrayList<>();
        Log.wtf("getAllFilmRecentOrderByTimeSave",c.getCount()+"");
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                recents.add(getRecentFromDb(c));
            }
        }
        c.close();
        return recents;
    }

    /**
     * A null where clause deletes every row, including rows whose action has not been synced.
     */
    public void clearRecent() {
        getReadableDatabase().delete(TABLE_RECENT, null, null);
    }

    public void clearFavourite() {
        getReadableDatabase().delete(TABLE_FAVOURITE, null, null);
    }

    /**
     * Recent entries come first, then favourites, each in its table's natural order.
     */
    public List<Syn> getAllItemNotSyn() {
        List<Syn> syns = new ArrayList<>();
        syns.addAll(getAllItemRecentNotSyn());
        syns.addAll(getAllItemfavouriteNotSyn());
        return syns;
    }

    private List<Syn> getAllItemRecentNotSyn() {
        List<Syn> syns = new ArrayList<>();
        // Rows with a NULL action_delay are also left out, because a != comparison with NULL is
        // never true in SQL.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_RECENT + " WHERE " + COLUMN_ACTION_DELAY + "!=\"" + ActionSyn.NONE.toString() + "\"", null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                Recent recent = getRecentFromDb(c);
                // Recent entries carry the episode id as their Syn key, while favourite entries
                // carry the film id.
                Syn syn = new Syn(recent.getId_episode(), TypeSyn.RECENT, recent);
                syns.add(syn);
            }
        }
        c.close();
        return syns;
    }

    private List<Syn> getAllItemfavouriteNotSyn() {
        List<Syn> syns = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_FAVOURITE + " WHERE " + COLUMN_ACTION_DELAY + "!=\"" + ActionSyn.NONE.toString() + "\"", null);
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                Favourite favourite = getFavouriteFromDb(c);
                syns.add(new Syn(favourite.getId_film(), TypeSyn.FAVOURITE, favourite));
            }
        }
        c.close();
        return syns;
    }

}
