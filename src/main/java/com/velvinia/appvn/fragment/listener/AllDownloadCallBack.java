package com.velvinia.appvn.fragment.listener;

import android.widget.ImageView;

import com.velvinia.appvn.model.DownloadTask;

public interface AllDownloadCallBack {
    void updateState(String id, int state);

    void cancelDownloadAllTask();
    void cancelDownloadComplete(DownloadTask downloadTasks);

    void intentActivity(DownloadTask downloadTasks, ImageView imgWatch);
    void cancelDownload(DownloadTask downloadTasks);

}
