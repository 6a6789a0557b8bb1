package com.velvinia.appvn.downloadmp;

import android.content.Context;

import com.velvinia.appvn.model.DownloadTask;

import java.net.URL;

/** Starts the downloads of DownloadService. */
public class DownloadManager {
    private static DownloadManager sInstance;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /**
     * Starts fetching the task's file from url into outputFolder with numConnections parts, going on from the parts
     * saved in the task when it was paused or failed before.
     */
    public Downloader createDownload(Context context, DownloadTask task, URL url, String outputFolder, int numConnections) {
        Downloader downloader = new Downloader(task, url, outputFolder, numConnections);
        downloader.download();
        return downloader;
    }
}
