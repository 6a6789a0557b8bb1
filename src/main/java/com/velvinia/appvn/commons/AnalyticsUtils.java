/*
 * Records analytics events and screen views by writing them to the Android log under the
 * "Analytics" tag, one line each, prefixed "event: " or "screen: ".
 */
package com.velvinia.appvn.commons;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AnalyticsUtils {
    private static final String TAG = "Analytics";

    public static void sendEvent(Context context, String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void sendScreen(Activity activity, String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }
}
