// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): tells whether the app key changed since the configuration was
// last set up, so that the networks get set up again.
package com.bribetra.sdk.util.config;

import android.content.Context;

import com.bribetra.sdk.manager.ConfigurationManager;

public final class ConfigurationChangeDetector {

    private static String sCurrentKey = null;
    private static String sHandledKey = null;

    private ConfigurationChangeDetector() {
    }

    public static synchronized void init(Context context) {
        sCurrentKey = String.valueOf(ConfigurationManager.getInstance().getAppKey());
    }

    public static synchronized boolean hasChanged() {
        return !sCurrentKey.equals(sHandledKey);
    }

    public static synchronized void markHandled() {
        sHandledKey = sCurrentKey;
    }
}
