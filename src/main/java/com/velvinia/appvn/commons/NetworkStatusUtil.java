/*
 * Reports whether the device has a connected active network, and whether that network is mobile
 * data.
 */
package com.velvinia.appvn.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusUtil {

    public static boolean isNetworkAvaiable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the active connection is mobile data. */
    public static boolean is3gAvaiable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Wi-Fi and other network types give false even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which is why both
     * callers check for null first.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
