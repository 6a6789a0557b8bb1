/*
 * Callbacks a download list uses to report a task's state by id, cancel one task, all tasks or a
 * finished task, and open a task.
 */
package com.velvinia.appvn.fragment.listener;

import android.widget.ImageView;

import com.velvinia.appvn.model.DownloadTask;

public interface AllDownloadCallBack {
    void updateState(String id, int state);

    void cancelDownloadAllTask();
    void cancelDownloadComplete(DownloadTask downloadTask);

    void intentActivity(DownloadTask downloadTask, ImageView imgWatch);
    void cancelDownload(DownloadTask downloadTask);

}
