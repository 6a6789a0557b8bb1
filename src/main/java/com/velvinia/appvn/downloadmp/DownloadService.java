/*
 * Runs film-episode downloads in an Android background service and keeps the database, a progress
 * notification and broadcast listeners in step with them. Start intents carry an action and a
 * DownloadTask; getIntent starts, pauses or cancels a downloader from DownloadManager. A Runnable
 * on the service Handler then polls that downloader every three seconds. Each poll copies sizes,
 * path and per-thread byte ranges into the task and the DownloadDb row, updates the notification
 * and broadcasts the task. After a completion or cancel, a VIP check against FilmApi decides
 * whether the next unfinished task in the database starts automatically.
 */
package com.velvinia.appvn.downloadmp;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velvinia.appvn.FilmVn;
import com.velvinia.appvn.Splash;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.commons.JsonUtils;
import com.velvinia.appvn.database.DownloadDb;
import com.velvinia.appvn.model.DownloadTask;
import com.velvinia.appvn.network.FilmApi;
import com.google.gson.JsonElement;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.dradalix.R;

public class DownloadService extends Service {
    /**
     * These action names are read as start-intent actions in getIntent and passed to
     * newNotification, where pause, error, complete and cancel decide how the foreground state
     * ends.
     */
    public static String downloading = "com.service.action_DOWNLOADING";
    public static String download = "com.service.action.DOWNLOAD";
    public static String cancel = "com.service.action_CANCELED";
    public static String pause = "com.service.action_PAUSED";
    public static String error = "com.service.action_ERROR";
    public static String complete = "com.service.action_COMPLETE";

    private int i = 0;

    /**
     * Downloader for the current task. It is replaced each time a download starts and nulled by
     * cancel; polling reads its state, mDownloaded, file size, file name and mListDownloadThread.
     */
    private Downloader downloadManager;
    /**
     * Built with no Looper argument when the service object is constructed, which Android does on
     * the main thread, so the polling Runnable and its database writes run there.
     */
    private Handler handler = new Handler();
    /**
     * Serves as both the notification id and the PendingIntent request code, so every status
     * update replaces the same single notification.
     */
    private int NOTIFICATION_ID = 1;
    /**
     * Task being tracked. Every start intent replaces it with its "items" extra, and
     * getListDownloadNext also replaces it. It is nulled on cancel and after a completion that has
     * at least four threads listed, which keeps onDestroy and onTaskRemoved from saving it again.
     */
    private DownloadTask downloadTask;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; callers control the service only through start intents handled in
        // onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The database is opened here because every later path (polling, cancel, task removal,
        // queue lookup) reads or writes it.
        downloadDb = new DownloadDb(this);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Because START_STICKY is returned, the system may restart the service after killing it
        // and deliver a null intent; that case is skipped and the service stays idle until the
        // next intent.
        if (intent != null) {
            getIntent(intent);
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "onDestroy");
        // Progress is saved as paused only while the downloader is downloading or has failed;
        // completed or paused downloads were already written by the poller.
        if (downloadTask != null && downloadManager != null)
            if (downloadManager.getState() == DownloadState.DOWNlOADING || downloadManager.getState() == DownloadState.ERROR) {
                Log.e("downloadState", "downloadState = " + downloadManager.getState());
                taskRemoveSave();
            }
    }

    public void getIntent(Intent intent) {
        String action = intent.getAction();
        // The task is replaced before any action runs, so pause and cancel act on the task sent
        // with this intent rather than the one being polled.
        downloadTask = intent.getParcelableExtra("items");
        if (action.equals(download)) {
            download();
        }
        if (action.equals(DownloadService.error)) {

        }
        // Starts a download for the sent task only when it carries a URL; an unparsable URL is
        // only logged and no polling is scheduled.
        if (action.equals(DownloadService.downloading) && downloadTask != null) {
            if (!TextUtils.isEmpty(downloadTask.getUrl()))
                try {
                    // The old reference is dropped first so a failed URL parse leaves the field
                    // null instead of pointing at the previous downloader.
                    downloadManager = null;
                    downloadManager = DownloadManager.getInstance().createDownload(this, downloadTask, new URL(downloadTask.getUrl()), Splash.DIR_DOWNS, 4);
                    getProgress();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
        }
        if (action.equals(cancel)) {
            cancel();
        }
        if (action.equals(pause)) {
            pause();
        }
        if (action.equals(complete)) {
        }
        // A broadcast goes out after every intent, whatever its action, so listeners get the
        // task's latest state at once instead of waiting up to three seconds for the next poll.
        sendBroadCastUpdate(downloadTask);
    }

    /**
     * Kept between polls: when the downloader has no file name yet, the last known path is written
     * again instead of an empty one.
     */
    String path = "";

    // Polls the downloader state, persists the progress and updates the notification
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (downloadManager != null) {
                int state = downloadManager.getState(); // read once: the download thread may finish meanwhile
                // On completion, both the current and total part columns in the database receive
                // each thread's mEndByte, so every part is recorded as fully downloaded.
                if (state == DownloadState.COMPLETED) {
                    String action = complete;
                    downloadTask.setState(DownloadState.COMPLETED);
                    if (!TextUtils.isEmpty(downloadManager.getmFileName())) {
                        path = Splash.DIR_DOWNS + "/" + downloadManager.getmFileName();
                    }
                    downloadTask.setPath(path);
                    // The database row, notification and broadcast are written only when at least
                    // four threads are listed; the task reference is then cleared.
                    if (downloadManager.mListDownloadThread.size() >= 4) {
                        downloadDb.updateStateAndInfo(downloadManager.getFileSize(),
                                downloadManager.mDownloaded,
                                downloadManager.mListDownloadThread.get(0).mEndByte,
                                downloadManager.mListDownloadThread.get(1).mEndByte,
                                downloadManager.mListDownloadThread.get(2).mEndByte,
                                downloadManager.mListDownloadThread.get(3).mEndByte,
                                downloadManager.mListDownloadThread.get(0).mEndByte,
                                downloadManager.mListDownloadThread.get(1).mEndByte,
                                downloadManager.mListDownloadThread.get(2).mEndByte,
                                downloadManager.mListDownloadThread.get(3).mEndByte,
                                downloadTask.getFilmId(),
                                downloadTask.getEpisodeId(),
                                path,
                                DownloadState.COMPLETED);
                        // The title prefers the getNameVi value and falls back to getName. For
                        // example, a name "Film" with season "2" gives "Film / 2".
                        String name;
                        if (!TextUtils.isEmpty(downloadTask.getNameVi())) {
                            name = downloadTask.getNameVi() + " / " + downloadTask.getSeason();
                        } else {
                            name = downloadTask.getName() + " / " + downloadTask.getSeason();
                        }
                        newNotification(action, name, downloadTask.getEpisodeName(), downloadManager.mDownloaded, downloadManager.getFileSize());
                        sendBroadCastUpdate(downloadTask);
                        downloadTask = null;
                    }
                } else if (state == DownloadState.ERROR) {
                    Log.e("error", "error cmnr ");
                    String action = error;
                    if (downloadTask != null) {
                        downloadTask.setState(DownloadState.ERROR);
                        downloadTask.setCurrentSize(downloadManager.mDownloaded);
                        downloadTask.setTotalSize(downloadManager.getFileSize());
                        if (!TextUtils.isEmpty(downloadManager.getmFileName())) {
                            path = Splash.DIR_DOWNS + "/" + downloadManager.getmFileName();
                        }
                        downloadTask.setPath(path);
                        if (downloadManager.mListDownloadThread.size() >= 4) {
                            ArrayList<Downloader.DownloadThread> mDownloadThreads = downloadManager.mListDownloadThread;
                            // Threads whose start byte has reached the file size are finished and
                            // are dropped. For example, with a file size of 1000 and start bytes
                            // 250, 500, 1000, 900, the third is removed and three remain, so the
                            // row is reset to NEW instead.
                            for (int i = 0; i < mDownloadThreads.size(); i++) {
                                if (mDownloadThreads.get(i).mStartByte >= downloadManager.getFileSize()) {
                                    mDownloadThreads.remove(i);
                                }
                            }
                            if (mDownloadThreads.size() >= 4) {
                                downloadTask.setCurrentPartSize1(mDownloadThreads.get(0).mStartByte);
                                downloadTask.setCurrentPartSize2(mDownloadThreads.get(1).mStartByte);
                                downloadTask.setCurrentPartSize3(mDownloadThreads.get(2).mStartByte);
                                downloadTask.setCurrentPartSize4(mDownloadThreads.get(3).mStartByte);
                                downloadTask.setTotalPartSize1(mDownloadThreads.get(0).mEndByte);
                                downloadTask.setTotalPartSize2(mDownloadThreads.get(1).mEndByte);
                                downloadTask.setTotalPartSize3(mDownloadThreads.get(2).mEndByte);
                                downloadTask.setTotalPartSize4(mDownloadThreads.get(3).mEndByte);
                                downloadDb.updateStateAndInfo(downloadManager.getFileSize(),
                                        downloadManager.mDownloaded,
                                        mDownloadThreads.get(0).mStartByte,
                                        mDownloadThreads.get(1).mStartByte,
                                        mDownloadThreads.get(2).mStartByte,
                                        mDownloadThreads.get(3).mStartByte,
                                        mDownloadThreads.get(0).mEndByte,
                                        mDownloadThreads.get(1).mEndByte,
                                        mDownloadThreads.get(2).mEndByte,
                                        mDownloadThreads.get(3).mEndByte,
                                        downloadTask.getFilmId(),
                                        downloadTask.getEpisodeId(),
                                        path,
                                        DownloadState.ERROR);
                            } else {
                                // With fewer than four unfinished threads, no part ranges are
                                // stored and the row gets state NEW with the current path.
                                downloadDb.updateStateDownload(downloadTask.getFilmId(), downloadTask.getEpisodeId(), path, DownloadState.NEW);
                            }
                        } else {
                            downloadDb.updateStateDownload(downloadTask.getFilmId(), downloadTask.getEpisodeId(), path, DownloadState.NEW);
                        }
                        String name;
                        if (!TextUtils.isEmpty(downloadTask.getNameVi())) {
                            name = downloadTask.getNameVi() + " / " + downloadTask.getSeason();
                        } else {
                            name = downloadTask.getName() + " / " + downloadTask.getSeason();
                        }
                        newNotification(action, name, downloadTask.getEpisodeName(), downloadManager.mDownloaded, downloadManager.getFileSize());
                        sendBroadCastUpdate(downloadTask);
                    }
                } else if (state == DownloadState.PAUSED) {
                    String action = pause;
                    if (downloadTask != null) {
                        downloadTask.setState(DownloadState.PAUSED);
                        downloadTask.setCurrentSize(downloadManager.mDownloaded);
                        downloadTask.setTotalSize(downloadManager.getFileSize());
                        if (!TextUtils.isEmpty(downloadManager.getmFileName())) {
                            path = Splash.DIR_DOWNS + "/" + downloadManager.getmFileName();
                        }
                        downloadTask.setPath(path);
                        Log.e("size thread", "size thread = " + downloadManager.mListDownloadThread.size());
                        if (downloadManager.mListDownloadThread.size() >= 4) {
                            ArrayList<Downloader.DownloadThread> mDownloadThreads = downloadManager.mListDownloadThread;
                            for (int i = 0; i < mDownloadThreads.size(); i++) {
                                if (mDownloadThreads.get(i).mStartByte >= downloadManager.getFileSize()) {
                                    mDownloadThreads.remove(i);
                                }
                            }
                            if (mDownloadThreads.size() >= 4) {
                                downloadTask.setCurrentPartSize1(mDownloadThreads.get(0).mStartByte);
                                downloadTask.setCurrentPartSize2(mDownloadThreads.get(1).mStartByte);
                                downloadTask.setCurrentPartSize3(mDownloadThreads.get(2).mStartByte);
                                downloadTask.setCurrentPartSize4(mDownloadThreads.get(3).mStartByte);
                                downloadTask.setTotalPartSize1(mDownloadThreads.get(0).mEndByte);
                                downloadTask.setTotalPartSize2(mDownloadThreads.get(1).mEndByte);
                                downloadTask.setTotalPartSize3(mDownloadThreads.get(2).mEndByte);
                                downloadTask.setTotalPartSize4(mDownloadThreads.get(3).mEndByte);

                                downloadDb.updateStateAndInfo(downloadManager.getFileSize(),
                                        downloadManager.mDownloaded,
                                        mDownloadThreads.get(0).mStartByte,
                                        mDownloadThreads.get(1).mStartByte,
                                        mDownloadThreads.get(2).mStartByte,
                                        mDownloadThreads.get(3).mStartByte,
                                        mDownloadThreads.get(0).mEndByte,
                                        mDownloadThreads.get(1).mEndByte,
                                        mDownloadThreads.get(2).mEndByte,
                                        mDownloadThreads.get(3).mEndByte,
                                        downloadTask.getFilmId(),
                                        downloadTask.getEpisodeId(),
                                        path,
                                        DownloadState.PAUSED);
                            } else {
                                downloadDb.updateStateDownload(downloadTask.getFilmId(), downloadTask.getEpisodeId(), path, DownloadState.NEW);
                            }
                        } else {
                            downloadDb.updateStateDownload(downloadTask.getFilmId(), downloadTask.getEpisodeId(), path, DownloadState.NEW);
                        }
                        sendBroadCastUpdate(downloadTask);
                    }
                } else if (state == DownloadState.DOWNlOADING) {
                    String action = download;
                    downloadTask.setState(DownloadState.DOWNlOADING);
                    downloadTask.setCurrentSize(downloadManager.mDownloaded);
                    downloadTask.setTotalSize(downloadManager.getFileSize());
                    if (!TextUtils.isEmpty(downloadManager.getmFileName())) {
                        path = Splash.DIR_DOWNS + "/" + downloadManager.getmFileName();
                    }
                    downloadTask.setPath(path);
                    Log.e("current download size", "downloadTask current size downloading");
                    String name;
                    if (!TextUtils.isEmpty(downloadTask.getNameVi())) {
                        name = downloadTask.getNameVi() + " / " + downloadTask.getSeason();
                    } else {
                        name = downloadTask.getName() + " / " + downloadTask.getSeason();
                    }
                    newNotification(action, name, downloadTask.getEpisodeName(), downloadManager.mDownloaded, downloadManager.getFileSize());
                    downloadDb.updateStateDownload(downloadTask.getFilmId(), downloadTask.getEpisodeId(), path, DownloadState.DOWNlOADING);
                    sendBroadCastUpdate(downloadTask);
                    // Only this branch reschedules the poll, so polling continues every three
                    // seconds exactly as long as the downloader reports DOWNlOADING.
                    getProgress();
                }
                // After completion, any queued poll is removed, and one second later a VIP check
                // decides whether the next unfinished task starts.
                if (state == DownloadState.COMPLETED) {
                    handler.removeCallbacks(this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkVip();
                        }
                    }, 1000);
                }
            }
        }
    };

    /**
     * Asks the server for VIP status on an IO thread and handles the reply on the main thread. A
     * valid reply stores data.isVip in preferences; a VIP user gets the next queued download,
     * while a non-VIP user or a failed request gets only a toast.
     */
    private void checkVip() {
        FilmApi.checkVip(this).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        if (JsonUtils.checkJson(jsonElement)) {
                            boolean isVip = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("isVip").getAsBoolean();
                            FilmPreferences.getInstance().setIsVip(isVip);
                            if (isVip) {
                                getListDownloadNext();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.is_not_vip1, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.is_not_vip1, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Resumes the queue: the first task returned by getTasksUnCompleted becomes current, and a
     * downloader plus polling start for it unless its state is COMPLETED. An empty list leaves the
     * service idle.
     */
    public void getListDownloadNext() {
        ArrayList<DownloadTask> downloadTaskArray = new ArrayList<>();
        downloadTaskArray = (ArrayList<DownloadTask>) downloadDb.getTasksUnCompleted();
        if (downloadTaskArray.size() > 0) {
            downloadTask = downloadTaskArray.get(0);
            if (downloadTask.getState() != DownloadState.COMPLETED) {
                try {
                    downloadManager = null;
                    downloadManager = DownloadManager.getInstance().createDownload(this, downloadTask, new URL(downloadTask.getUrl()), Splash.DIR_DOWNS, 4);
                    getProgress();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports a finished download for an episode with type "download". The reply's data.isVip,
     * expiry_date and total_view_vip are copied into preferences; the reply is not validated
     * first, and failures are only logged.
     */
    private void callDecrVip(String episode_id, String type) {
        FilmApi.decrVip(this, episode_id, type).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JsonElement>() {
                    @Override
                    public void call(JsonElement jsonElement) {
                        Log.e("callDecrVip", "callDecrVip  = " + jsonElement.toString());
                        boolean isVip = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("isVip").getAsBoolean();
                        long expiry_date = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("expiry_date").getAsLong();
                        int total_view_vip = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get("total_view_vip").getAsInt();
                        FilmPreferences.getInstance().setIsVip(isVip);
                        FilmPreferences.getInstance().setExpireDate(String.valueOf(expiry_date));
                        FilmPreferences.getInstance().setTotalViewVip(total_view_vip);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private DownloadDb downloadDb;

    /**
     * Saves an interrupted download as PAUSED, using the same pruning and four-thread rule as the
     * poller. It assumes downloadManager is non-null, which both callers check first.
     */
    private void taskRemoveSave() {
        if (downloadTask != null) {
            Log.e("downloadTask", "downloadTask = " + downloadTask.getState());
            Log.e("downloadTask", "downloadTask1 = " + downloadManager.getFileSize());
            Log.e("downloadTask", "downloadTask2 = " + downloadManager.getmFileName());
            Log.e("downloadTask", "downloadTask3 = " + downloadDb);
            downloadTask.setState(DownloadState.PAUSED);
            downloadTask.setCurrentSize(downloadManager.mDownloaded);
            downloadTask.setTotalSize(downloadManager.getFileSize());
            if (!TextUtils.isEmpty(downloadManager.getmFileName())) {
                path = Splash.DIR_DOWNS + "/" + downloadManager.getmFileName();
            }
            downloadTask.setPath(path);
            Log.e("size thread", "size thread = " + downloadManager.mListDownloadThread.size());
            if (downloadManager.mListDownloadThread.size() >= 4) {
                ArrayList<Downloader.DownloadThread> mDownloadThreads = downloadManager.mListDownloadThread;
                for (int i = 0; i < mDownloadThreads.size(); i++) {
                    if (mDownloadThreads.get(i).mStartByte >= downloadManager.getFileSize()) {
                        mDownloadThreads.remove(i);
                    }
                }
                if (mDownloadThreads.size() >= 4) {
                    Log.e("Dơnloadsize", "DownloadSize >=4");
                    Log.e("startByte", "startByte0 = " + mDownloadThreads.get(0).mStartByte);
                    Log.e("startByte", "startByte1 = " + mDownloadThreads.get(1).mStartByte);
                    Log.e("startByte", "startByte2 = " + mDownloadThreads.get(2).mStartByte);
                    Log.e("startByte", "startByte3 = " + mDownloadThreads.get(3).mStartByte);
                    Log.e("startByte", "startByte3 = " + path);
                    downloadTask.setCurrentPartSize1(mDownloadThreads.get(0).mStartByte);
                    downloadTask.setCurrentPartSize2(mDownloadThreads.get(1).mStartByte);
                    downloadTask.setCurrentPartSize3(mDownloadThreads.get(2).mStartByte);
                    downloadTask.setCurrentPartSize4(mDownloadThreads.get(3).mStartByte);
                    downloadTask.setTotalPartSize1(mDownloadThreads.get(0).mEndByte);
                    downloadTask.setTotalPartSize2(mDownloadThreads.get(1).mEndByte);
                    downloadTask.setTotalPartSize3(mDownloadThreads.get(2).mEndByte);
                    downloadTask.setTotalPartSize4(mDownloadThreads.get(3).mEndByte);
                    downloadDb.updateStateAndInfo(downloadManager.getFileSize(),
                            downloadManager.mDownloaded,
                            mDownloadThreads.get(0).mStartByte,
                            mDownloadThreads.get(1).mStartByte,
                            mDownloadThreads.get(2).mStartByte,
                            mDownloadThreads.get(3).mStartByte,
                            mDownloadThreads.get(0).mEndByte,
                            mDownloadThreads.get(1).mEndByte,
                            mDownloadThreads.get(2).mEndByte,
                            mDownloadThreads.get(3).mEndByte,
                            downloadTask.getFilmId(),
                            downloadTask.getEpisodeId(),
                            path,
                            DownloadState.PAUSED);
                } else {
                    Log.e("Dơnloadsize", "DownloadSize <4");
                    downloadDb.updateStateDownload(downloadTask.getFilmId(), downloadTask.getEpisodeId(), path, DownloadState.NEW);
                }
            } else {
                downloadDb.updateStateDownload(downloadTask.getFilmId(), downloadTask.getEpisodeId(), path, DownloadState.NEW);
            }
        }
    }

    /**
     * Sends a broadcast with this action and no extras, unlike sendBroadCastUpdate, which attaches
     * the task.
     */
    private void sendBroadCastUpdateData() {
        Intent intent = new Intent();
        intent.setAction("vn.aphim.ACTION_DOWNLODADING_NOTIFI");
        sendBroadcast(intent);
    }

    /**
     * Called when the user removes the app's task; progress is saved on the same conditions as in
     * onDestroy.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("taskRemove", "taskRemove");
        if (downloadManager != null && downloadTask != null)
            if (downloadManager.getState() == DownloadState.DOWNlOADING || downloadManager.getState() == DownloadState.ERROR) {
                Log.e("downloadState", "downloadState = " + downloadManager.getState());
                taskRemoveSave();
            }
    }

    @SuppressLint("NewApi")
    private void newNotification(String action, String nameFilm, String epiSodeName, int progress, int fileSize) {
        Log.e("action", "action - " + action);
        Intent intent = new Intent(this, FilmVn.class);
        intent.putExtra("clicknotif", true);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code and refreshes its
        // extras, so tapping any version of the notification opens the activity with "clicknotif"
        // set to true.
        PendingIntent pi = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pi)
                        .setContentTitle(nameFilm + " / " + epiSodeName)
                        .setContentText(progress / (1024 * 1024) + "Mb/" + fileSize / (1024 * 1024) + "Mb")
                        .setProgress(fileSize, progress, false);
        Notification notification = mBuilder.build();
        startForeground(NOTIFICATION_ID, notification);
        if (action.equals(pause) || action.equals(error)) {
            Log.e("pause notification", "pause notification ");
            stopForeground(false);
        }
        if (action.equals(complete) || action.equals(cancel)) {
            stopForeground(true);
        }
    }

    /**
     * Does nothing when no downloader exists. Otherwise it removes the notification, drops the
     * pending poll so it cannot write to a deleted row, deletes the task from the database, stops
     * the downloader and clears both references. Two seconds later a VIP check may start the next
     * queued task.
     */
    public void cancel() {
        if (downloadManager != null) {
            newNotification(cancel, downloadTask.getNameVi(), downloadTask.getEpisodeName(), downloadManager.mDownloaded, downloadManager.getFileSize());
            handler.removeCallbacks(runnable);
            downloadDb.deleteTask(downloadTask);
            downloadManager.cancel();
            downloadManager = null;
            downloadTask = null;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkVip();
                }
            }, 2000);
        }
    }


    /**
     * A COMPLETED task triggers callDecrVip on every call with that state. The broadcast is sent
     * even for a null task, with a null "downloadTask" extra.
     */
    public void sendBroadCastUpdate(DownloadTask downloadTask) {
        if (downloadTask != null) {
            if (downloadTask.getState() == DownloadState.COMPLETED) {
                callDecrVip(downloadTask.getEpisodeId(), "download");
            }
        }
        Intent intent = new Intent();
        intent.setAction("vn.aphim.ACTION_UPDATE_PROGRESS_DOWNLOAD");
        intent.putExtra("downloadTask", downloadTask);
        sendBroadcast(intent);
    }


    /**
     * Queues one poll three seconds from now; each running poll queues the next only while
     * downloading.
     */
    public void getProgress() {
        if (handler != null)
            handler.postDelayed(runnable, 3000);
    }

    /**
     * Restarts the existing downloader and its polling; it does nothing if no downloader exists.
     */
    public void resume() {
        if (downloadManager != null) {
            downloadManager.download();
            getProgress();
        }
    }

    /**
     * The pause notification is posted before the downloader is told to pause. The next poll then
     * sees PAUSED, saves the part ranges and stops polling.
     */
    public void pause() {
        if (downloadManager != null) {
            newNotification(pause, downloadTask.getNameVi(), downloadTask.getEpisodeName(), downloadManager.mDownloaded, downloadManager.getFileSize());
            downloadManager.pause();
        }
    }

    /**
     * Creates a downloader for the task from the last intent and starts polling; a bad URL is only
     * logged.
     */
    public void download() {
        try {
            downloadManager = DownloadManager.getInstance().createDownload(this, downloadTask, new URL(downloadTask.getUrl()), Splash.DIR_DOWNS, 4);
            getProgress();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
