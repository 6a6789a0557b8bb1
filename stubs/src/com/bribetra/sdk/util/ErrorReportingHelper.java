// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): reports of the SDK's own failures. The SDK sends them to its
// server; the stand-in has none and logs them.
package com.bribetra.sdk.util;

import com.bribetra.sdk.model.ad.AdType;

public final class ErrorReportingHelper {

    private ErrorReportingHelper() {
    }

    public static void report(String where, AdType adType, Throwable error) {
        Logger.warn("Error report from %s (%s): %s", where, adType, error);
    }

    public static void report(String where, Throwable error) {
        Logger.warn("Error report from %s: %s", where, error);
    }
}
