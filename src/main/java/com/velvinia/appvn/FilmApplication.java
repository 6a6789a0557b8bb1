package com.velvinia.appvn;

import android.app.Application;
import android.support.v7.view.ActionMode;

import com.parse.Parse;
import com.velvinia.appvn.commons.FilmPreferences;
import com.velvinia.appvn.util_dlna.dmp.DeviceItem;

import io.paperdb.Paper;

import java.net.InetAddress;

public class FilmApplication extends Application {

    // the contextual delete bar of Recent / My list; one at a time for the whole app
    public static ActionMode actionMode;
    // the DLNA renderer chosen for casting
    public static DeviceItem dmrDeviceItem;

    private static FilmApplication sInstance;
    private static boolean sParseInitialized;
    private static InetAddress sLocalIpAddress;
    private static String sHostName;
    private static String sHostAddress;

    public static FilmApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // the settings store that FilmPreferences.getInstance() hands out from now on
        FilmPreferences.getInstance(this);
        Paper.init(this);
        // Parse reads its keys from the manifest meta-data and can be set up only once per process
        // (a test host creates the application again in the same process)
        if (!sParseInitialized) {
            Parse.initialize(this);
            sParseInitialized = true;
        }
    }

    public static void setLocalIpAddress(InetAddress inetAddress) {
        sLocalIpAddress = inetAddress;
    }

    public static void setHostName(String hostName) {
        sHostName = hostName;
    }

    public static void setHostAddress(String hostAddress) {
        sHostAddress = hostAddress;
    }
}
