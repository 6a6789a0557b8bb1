// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): its log.
package com.bribetra.sdk.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = "BribeTra";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public static void error(String where, Throwable error) {
        Log.e(TAG, where, error);
    }
}
