package com.velvinia.appvn.callback;

/**
 * Two answers to an update prompt: update now or exit the app.
 */
public interface UpdateCallback {
    void updateCallback();
    void exitApp();
}
