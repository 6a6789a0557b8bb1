/*
 * Stores download tasks for film episodes in one SQLite table keyed by episode id, using an
 * Android SQLiteOpenHelper. A row is inserted by one of two addTask overloads and later given a
 * token by addTaskToken. Its state, sizes, part counters and path are then updated by setters that
 * match on either that token or the film and episode ids. Reads return counts, single tasks or
 * lists, all built through getTasks and getTask(Cursor), which choose the columns to copy into a
 * DownloadTask from the row's state. Every query method closes its cursor before returning, and no
 * write uses an explicit transaction.
 */
package com.velvinia.appvn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velvinia.appvn.downloadmp.DownloadState;
import com.velvinia.appvn.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The table is created lazily by SQLiteOpenHelper on the first getReadableDatabase or
 * getWritableDatabase call made by any method below.
 */
public class DownloadDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "download.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards every stored
     * task.
     */
    private static final int DB_VERSION = 10;
    private final String TABLE_DOWNLOAD_TASK = "download_task";
    private final String COLUMN_EPISODE_ID = "episode_id";
    private final String COLUMN_EPISODE_NAME = "episode_name";
    private final String COLUMN_FILM_ID = "film_id";
    private final String COLUMN_NAME = "name";
    private final String COLUMN_NAME_VI = "name_vi";
    private final String COLUMN_SEASON = "season";
    private final String COLUMN_EPISODE = "episode";
    private final String COLUMN_IS_SERIES = "is_series";
    private final String COLUMN_IS_MULTI_SEASON = "is_multi_season";
    /**
     * These four current/total pairs are written together only by updateStateAndInfo, and read
     * back by getTask(Cursor) only for rows in PAUSED or ERROR state.
     */
    private final String COLUMN_CURRENT_PART1 = "is_current_part1";
    private final String COLUMN_TOTAL_PART1 = "is_total_part1";
    private final String COLUMN_CURRENT_PART2 = "is_current_part2";
    private final String COLUMN_TOTAL_PART2 = "is_total_part2";
    private final String COLUMN_CURRENT_PART3 = "is_current_part3";
    private final String COLUMN_TOTAL_PART3 = "is_total_part3";
    private final String COLUMN_CURRENT_PART4 = "is_current_part4";
    private final String COLUMN_TOTAL_PART4 = "is_total_part4";
    /**
     * The stored column is named path_offline; getTask(Cursor) and getPathDownloadComplete read it
     * only when the row's state equals DownloadState.COMPLETED.
     */
    private final String COLUMN_PATH_COMPLETE = "path_offline";
    private final String COLUMN_POSTER = "poster";
    private final String COLUMN_URL = "url";
    private final String COLUMN_TOTAL_SIZE = "total_size";
    private final String COLUMN_CURRENT_SIZE = "current_size";
    private final String COLUMN_YEAR = "year";
    /**
     * Declared INTEGER and filled by addTaskToken; the int-keyed update methods and getTask(int)
     * match rows on this column, so a row without a token is unreachable through them.
     */
    private final String COLUMN_TOKEN = "token";
    private final String COLUMN_TASK_STATE = "state";

    public DownloadDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because episode_id is the primary key, there is at most one row per episode id, and the
        // film_id conditions in later queries can only narrow that single match.
        String sql = "CREATE TABLE " + TABLE_DOWNLOAD_TASK + " ("
                + COLUMN_EPISODE_ID + " TEXT PRIMARY KEY, "
                + COLUMN_FILM_ID + " TEXT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_NAME_VI + " TEXT, "
                + COLUMN_SEASON + " TEXT, "
                + COLUMN_PATH_COMPLETE + " TEXT, "
                + COLUMN_EPISODE + " TEXT, "
                + COLUMN_IS_SERIES + " INTEGER, "
                + COLUMN_IS_MULTI_SEASON + " INTEGER, "
                + COLUMN_CURRENT_PART1 + " INTEGER, "
                + COLUMN_TOTAL_PART1 + " INTEGER, "
                + COLUMN_CURRENT_PART2 + " INTEGER, "
                + COLUMN_TOTAL_PART2 + " INTEGER, "
                + COLUMN_CURRENT_PART3 + " INTEGER, "
                + COLUMN_TOTAL_PART3 + " INTEGER, "
                + COLUMN_CURRENT_PART4 + " INTEGER, "
                + COLUMN_TOTAL_PART4 + " INTEGER, "
                + COLUMN_POSTER + " TEXT, "
                + COLUMN_URL + " TEXT, "
                + COLUMN_YEAR + " TEXT, "
                + COLUMN_TOTAL_SIZE + " INTEGER, "
                + COLUMN_TASK_STATE + " INTEGER, "
                + COLUMN_CURRENT_SIZE + " INTEGER, "
                + COLUMN_TOKEN + " INTEGER"
                + ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the whole table, so states, sizes and paths of existing
        // downloads are lost and the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_TASK);
        onCreate(db);
    }

    /**
     * Writes identity, naming, url and state, but no token, sizes or part counters; those columns
     * stay NULL until later updates. Inserting an existing episode id fails the primary key,
     * insert returns -1, and the old row is kept.
     */
    public void addTask(DownloadTask downloadTask) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_EPISODE_ID, downloadTask.getEpisodeId());
        cv.put(COLUMN_FILM_ID, downloadTask.getFilmId());
        cv.put(COLUMN_POSTER, downloadTask.getPoster());
        cv.put(COLUMN_NAME, downloadTask.getName());
        cv.put(COLUMN_NAME_VI, downloadTask.getNameVi());
        cv.put(COLUMN_YEAR, downloadTask.getYear());
        cv.put(COLUMN_SEASON, downloadTask.getSeason());
        cv.put(COLUMN_EPISODE, downloadTask.getEpisodeName());
        cv.put(COLUMN_IS_SERIES, downloadTask.isSeries() ? 1 : 0);
        cv.put(COLUMN_IS_MULTI_SEASON, downloadTask.isMultiSeason() ? 1 : 0);
        cv.put(COLUMN_URL, downloadTask.getUrl());
        cv.put(COLUMN_TASK_STATE, downloadTask.getState());
        // Storing an empty path here means getPathDownloadComplete returns "" instead of null for
        // this row until updateStateDownload or updateStateAndInfo sets a path.
        cv.put(COLUMN_PATH_COMPLETE, "");
        getWritableDatabase().insert(TABLE_DOWNLOAD_TASK, null, cv);
    }

    public boolean taskExists(String filmId, String episodeId) {
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_FILM_ID + "=? AND " + COLUMN_EPISODE_ID + "=?";
        // String.valueOf on a null id yields the text "null", so a null argument matches only a
        // row whose id is literally that text.
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(filmId), String.valueOf(episodeId)});
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Returns the raw stored state of the matching row, or -1 when no row has both ids; for
     * example a missing film "f1", episode "e9" pair gives -1.
     */
    public int getStateDownloadOfFilm(String filmId, String episodeId) {
        int result = -1;
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_FILM_ID + "=? AND " + COLUMN_EPISODE_ID + "=?";
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(filmId), String.valueOf(episodeId)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_STATE));
        }
        cursor.close();
        return result;
    }

    /**
     * Counts rows in every state by loading all of them into the cursor and reading its row count.
     */
    public int getDownloadCount() {
        String countQuery = "SELECT  * FROM " + TABLE_DOWNLOAD_TASK;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * True if at least one episode row of this film exists, whatever its state.
     */
    public boolean filmExits(String mFilmId) {
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_FILM_ID + "=?";
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(mFilmId)});
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /*kiem tra xem co task nao dang download hay khong.*/
    public boolean isDownloading() {
        // The state constant is concatenated into the SQL text rather than bound as an argument.
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_TASK_STATE + "=" + DownloadState.DOWNlOADING;
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /*kiem tra xem task cua tap phim co dang o state truyen vao hay khong*/
    public boolean checkDownloadState(String filmId, String episideId, int state) {
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_FILM_ID + " = ? AND " + COLUMN_EPISODE_ID + " = ? AND " + COLUMN_TASK_STATE + "=" + state;
        Cursor c = getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(filmId), String.valueOf(episideId)});
        int count = c.getCount();
        c.close();
        return count > 0;
    }

    /**
     * Returns null when no row has both ids; otherwise the row is mapped through getTask(Cursor).
     */
    public DownloadTask getTaskFromFilmIdAndEpisodeId(String filmId, String episodeId) {
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_FILM_ID + "=? AND " + COLUMN_EPISODE_ID + "=?";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(filmId), String.valueOf(episodeId)});
        DownloadTask downloadTask = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            downloadTask = getTask(cursor);
        }
        cursor.close();
        return downloadTask;
    }

    /**
     * Returns false both when the episode has no row and when its state differs from COMPLETED.
     * This method, getAllTask(String) and getTasksCompleted synchronize on the helper instance;
     * the other methods do not.
     */
    public synchronized boolean taskDownloadCompleted(String episodeId) {
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_EPISODE_ID + "=?";
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(episodeId)});
        boolean result = false;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if ((cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_STATE)) == DownloadState.COMPLETED)) {
                result = true;
            } else {
                result = false;
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Leaves state and path NULL, unlike the DownloadTask overload, so such rows are skipped by
     * queries comparing state with != until a state is written. The nullColumnHack has no effect
     * because cv is never empty.
     */
    public void addTask(String episodeId, String filmId, String poster, String name, String nameVi, String year, String season, String episode, boolean isSeries, boolean isMultiSeason, String url) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_EPISODE_ID, episodeId);
        cv.put(COLUMN_FILM_ID, filmId);
        cv.put(COLUMN_POSTER, poster);
        cv.put(COLUMN_NAME, name);
        cv.put(COLUMN_NAME_VI, nameVi);
        cv.put(COLUMN_YEAR, year);
        cv.put(COLUMN_SEASON, season);
        cv.put(COLUMN_EPISODE, episode);
        cv.put(COLUMN_IS_SERIES, isSeries ? 1 : 0);
        cv.put(COLUMN_IS_MULTI_SEASON, isMultiSeason ? 1 : 0);
        cv.put(COLUMN_URL, url);
        getWritableDatabase().insert(TABLE_DOWNLOAD_TASK, COLUMN_EPISODE_ID, cv);
    }

    public void deleteTask(String episodeId) {
        // Deletes by primary key alone, so the film id is not checked; an unknown episode id
        // deletes nothing.
        getWritableDatabase().delete(TABLE_DOWNLOAD_TASK, COLUMN_EPISODE_ID + "=?", new String[]{episodeId});
    }

    public void deleteTask(DownloadTask downloadTask) {
        // The literal column names here match COLUMN_FILM_ID and COLUMN_EPISODE_ID; renaming those
        // constants would not update this clause.
        String deleteSql = "film_id=?" + " AND " + "episode_id=?";
        getWritableDatabase().delete(TABLE_DOWNLOAD_TASK, deleteSql, new String[]{String.valueOf(downloadTask.getFilmId()), String.valueOf(downloadTask.getEpisodeId())});
    }

    /**
     * Setting the token also forces state back to 0 in the same update; an unknown episode id
     * updates no row and gives no signal.
     */
    public void addTaskToken(int token, String episodeId) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TOKEN, token);
        /*khi add token thi dong thoi dat lai state cua no ve 0*/
        cv.put(COLUMN_TASK_STATE, 0);
        getWritableDatabase().update(TABLE_DOWNLOAD_TASK, cv, COLUMN_EPISODE_ID + "=?", new String[]{episodeId});
    }

    /**
     * Matches on the token column, so every row sharing that token gets the same total size.
     */
    public void addTaskTotalSize(long totalSize, int taskId) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TOTAL_SIZE, totalSize);
        getWritableDatabase().update(TABLE_DOWNLOAD_TASK, cv, COLUMN_TOKEN + "=?", new String[]{Integer.toString(taskId)});
    }

    public void addTaskTotalSize(long totalSize, String episodeId) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TOTAL_SIZE, totalSize);
        getWritableDatabase().update(TABLE_DOWNLOAD_TASK, cv, COLUMN_EPISODE_ID + "=?", new String[]{episodeId});
    }

    /**
     * Overload keyed by token; every row carrying that token is updated. The String overload below
     * keys on episode id instead.
     */
    public void changeTaskState(int state, int taskId) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TASK_STATE, state);
        getWritableDatabase().update(TABLE_DOWNLOAD_TASK, cv, COLUMN_TOKEN + "=?", new String[]{Integer.toString(taskId)});
    }

    public void changeTaskState(int state, String episodeId) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TASK_STATE, state);
        getWritableDatabase().update(TABLE_DOWNLOAD_TASK, cv, COLUMN_EPISODE_ID + "=?", new String[]{episodeId});
    }

    public synchronized List<DownloadTask> getAllTask(String filmId) {
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_FILM_ID + "=?";
        // The filmId is passed as a bind argument, so a null filmId makes rawQuery throw
        // IllegalArgumentException instead of matching nothing.
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{filmId});
        return getTasks(cursor);
    }

    /**
     * Filters in Java after loading every row, keeping states 5 and 4 and logging each match; for
     * rows in states 2, 4, 5 and 0 it returns two tasks.
     */
    public synchronized List<DownloadTask> getTasksCompleted() {
        List<DownloadTask> taskList = getAllTask();
        List<DownloadTask> listTaskResult = new ArrayList<>();
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getState() == 5 || taskList.get(i).getState() == 4) {
                Log.wtf("TaskComplete", taskList.get(i).getName() + " " + taskList.get(i).getState());
                listTaskResult.add(taskList.get(i));
            }
        }
        return listTaskResult;
    }

    public List<DownloadTask> getTasksNotCompleted() {
        // Excludes the same two states as getTasksCompleted, but in SQL; rows whose state is NULL
        // are excluded too, because a != comparison with NULL is not true.
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_TASK_STATE + "!=5 AND " + COLUMN_TASK_STATE + "!=4";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        return getTasks(cursor);
    }

    public List<DownloadTask> getTasksUnCompleted() {
        // Excludes only DownloadState.COMPLETED, unlike getTasksNotCompleted, which excludes both
        // 5 and 4; NULL-state rows are again left out.
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_TASK_STATE + "!=" + DownloadState.COMPLETED;
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        return getTasks(cursor);
    }

    public List<DownloadTask> getAllTask() {
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK;
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        return getTasks(cursor);
    }

    /**
     * Returns the first row with this token, or null when none has it.
     */
    public DownloadTask getTask(int token) {
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_TOKEN + "=" + token;
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        DownloadTask downloadTask = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            downloadTask = getTask(cursor);
        }
        cursor.close();
        return downloadTask;
    }

    public ArrayList<DownloadTask> getTaskDownloadError() {
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_TASK_STATE + "=" + DownloadState.ERROR;
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        // The cast holds because getTasks always builds an ArrayList; changing that list type
        // would make this throw ClassCastException.
        return (ArrayList<DownloadTask>) getTasks(cursor);
    }

    public ArrayList<DownloadTask> getTaskDownloading() {
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_TASK_STATE + "=" + DownloadState.DOWNlOADING;
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        return (ArrayList<DownloadTask>) getTasks(cursor);
    }

    /**
     * Returns "" when the episode has no row in COMPLETED state, and null when a completed row has
     * a NULL path.
     */
    public String getPathDownloadComplete(String episodeId) {
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_EPISODE_ID + "=?" + " AND " + COLUMN_TASK_STATE + "=" + DownloadState.COMPLETED;
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(episodeId)});
        String path = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(COLUMN_PATH_COMPLETE));
        }

        cursor.close();
        return path;
    }

    public DownloadTask getTask(String episodeId) {
        DownloadTask downloadTask = null;
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_EPISODE_ID + "=?";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{episodeId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            downloadTask = getTask(cursor);
        }
        cursor.close();
        return downloadTask;
    }

    /**
     * Overwrites all part counters, both sizes, state and path in one update matched on film and
     * episode ids; a pair with no row changes nothing.
     */
    public void updateStateAndInfo(int totalSize, int currentSize, int currentPartSize1, int currentPartSize2, int currentPartSize3, int currentPartSize4, int totalPartSize1, int totalPartSize2, int totalPartSize3, int totalPartSize4, String filmId, String episodeId, String path, int state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CURRENT_PART1, currentPartSize1);
        contentValues.put(COLUMN_CURRENT_PART2, currentPartSize2);
        contentValues.put(COLUMN_CURRENT_PART3, currentPartSize3);
        contentValues.put(COLUMN_CURRENT_PART4, currentPartSize4);
        contentValues.put(COLUMN_TOTAL_PART1, totalPartSize1);
        contentValues.put(COLUMN_TOTAL_PART2, totalPartSize2);
        contentValues.put(COLUMN_TOTAL_PART3, totalPartSize3);
        contentValues.put(COLUMN_TOTAL_PART4, totalPartSize4);

        contentValues.put(COLUMN_CURRENT_SIZE, currentSize);
        contentValues.put(COLUMN_TASK_STATE, state);
        contentValues.put(COLUMN_TOTAL_SIZE, totalSize);
        contentValues.put(COLUMN_PATH_COMPLETE, path);
        String updateSql = COLUMN_FILM_ID + "=?" + " AND " + COLUMN_EPISODE_ID + "=?";
        getWritableDatabase().update(TABLE_DOWNLOAD_TASK, contentValues, updateSql, new String[]{String.valueOf(filmId), String.valueOf(episodeId)});
    }

    /**
     * Changes only state and path, so the stored sizes and part counters are kept.
     */
    public void updateStateDownload(String filmId, String episodeId, String path, int state) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_TASK_STATE, state);
        contentValues.put(COLUMN_PATH_COMPLETE, path);
        String updateSql = COLUMN_FILM_ID + "=?" + " AND " + COLUMN_EPISODE_ID + "=?";
        getWritableDatabase().update(TABLE_DOWNLOAD_TASK, contentValues, updateSql, new String[]{String.valueOf(filmId), String.valueOf(episodeId)});
    }

    public void deleteDownloadTaskCancel(String filmId, String episodeId) {
        String deleteSql = COLUMN_FILM_ID + "=?" + " AND " + COLUMN_EPISODE_ID + "=?";
        getWritableDatabase().delete(TABLE_DOWNLOAD_TASK, deleteSql, new String[]{String.valueOf(filmId), String.valueOf(episodeId)});
    }

    /**
     * Closes the cursor it is given, so callers must not use it afterwards. moveToNext starts from
     * before the first row and visits each row once; an empty result gives an empty list, never
     * null.
     */
    private List<DownloadTask> getTasks(Cursor cursor) {
        List<DownloadTask> downloadTasks = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                downloadTasks.add(getTask(cursor));
            }
        }

        cursor.close();
        return downloadTasks;
    }

    /**
     * Maps only the cursor's current row and does not move it. Part counters are copied only for
     * PAUSED or ERROR rows, and other states keep the DownloadTask defaults.
     */
    private DownloadTask getTask(Cursor cursor) {
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.setEpisodeId(cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE_ID)));
        downloadTask.setFilmId(cursor.getString(cursor.getColumnIndex(COLUMN_FILM_ID)));
        downloadTask.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        downloadTask.setNameVi(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VI)));
        downloadTask.setPoster(cursor.getString(cursor.getColumnIndex(COLUMN_POSTER)));
        downloadTask.setYear(cursor.getString(cursor.getColumnIndex(COLUMN_YEAR)));
        downloadTask.setToken(cursor.getInt(cursor.getColumnIndex(COLUMN_TOKEN)));
        downloadTask.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_STATE)));
        downloadTask.setSeason(cursor.getString(cursor.getColumnIndex(COLUMN_SEASON)));
        downloadTask.setEpisodeName(cursor.getString(cursor.getColumnIndex(COLUMN_EPISODE)));
        downloadTask.setIsSeries(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SERIES)) == 1);
        downloadTask.setIsMultiSeason(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_MULTI_SEASON)) == 1);
        // Total size is read as a long while current size and the part counters are read as int.
        downloadTask.setTotalSize(cursor.getLong(cursor.getColumnIndex(COLUMN_TOTAL_SIZE)));
        downloadTask.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
        downloadTask.setCurrentSize(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_SIZE)));
        if (cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_STATE)) == DownloadState.PAUSED || cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_STATE)) == DownloadState.ERROR) {
            downloadTask.setCurrentPartSize1(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_PART1)));
            downloadTask.setCurrentPartSize2(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_PART2)));
            downloadTask.setCurrentPartSize3(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_PART3)));
            downloadTask.setCurrentPartSize4(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_PART4)));
            downloadTask.setTotalPartSize1(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_PART1)));
            downloadTask.setTotalPartSize2(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_PART2)));
            downloadTask.setTotalPartSize3(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_PART3)));
            downloadTask.setTotalPartSize4(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_PART4)));
        }
        // Only a COMPLETED row exposes its stored path; every other state gets "", so a caller
        // cannot see a path written for an unfinished task.
        if (cursor.getInt(cursor.getColumnIndex(COLUMN_TASK_STATE)) == DownloadState.COMPLETED) {
            downloadTask.setPath(cursor.getString(cursor.getColumnIndex(COLUMN_PATH_COMPLETE)));
        } else {
            downloadTask.setPath("");
        }
        return downloadTask;
    }

    /*chuyen tat ca cac task co state 2 sang state 3*/
    public void changeAllTaskStateDownloadingToPaused() {
        // Selects rows with the literal state 2 and moves each to state 3 through
        // changeTaskState(int, int). That update matches on token, so every row sharing a token
        // changes; for two rows with tokens 7 and 9, two updates run.
        String sql = "SELECT * FROM " + TABLE_DOWNLOAD_TASK + " WHERE " + COLUMN_TASK_STATE + "=2";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int token = cursor.getInt(cursor.getColumnIndex(COLUMN_TOKEN));
                changeTaskState(3, token);
            }
        }
        cursor.close();
    }
}
