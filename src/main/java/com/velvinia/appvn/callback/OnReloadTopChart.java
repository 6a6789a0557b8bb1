package com.velvinia.appvn.callback;

/**
 * Asks a listener to reload a top chart for an id and name.
 */
public interface OnReloadTopChart {
    void onReloadTopChar(String id, String name);
}
