package com.velvinia.appvn.downloadmp;

/** States of a download task; DownloadService compares Downloader.getState() with these values directly. */
public final class DownloadState {
    public static final int DOWNlOADING = 0;
    public static final int PAUSED = 1;
    public static final int COMPLETED = 2;
    public static final int NEW = 3;
    public static final int ERROR = 4;

    private DownloadState() {
    }
}
