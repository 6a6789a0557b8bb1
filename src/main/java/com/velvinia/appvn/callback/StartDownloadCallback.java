package com.velvinia.appvn.callback;

import com.velvinia.appvn.model.DownloadTask;

/**
 * Download controls that a list row forwards to its host: start an episode at a position, pause or
 * resume a DownloadTask, or ask the user to log in.
 */
public interface StartDownloadCallback {
    void startDownload(int position, int eps);
    void pauseDownload(int position, DownloadTask downloadTask);
    void showDialogNeedLogin();
    void resumeDownload(int position, DownloadTask downloadTask);
}
