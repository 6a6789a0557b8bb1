// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): the mediation configuration: which networks serve ads, each with
// its own settings. The SDK downloads it for the app key; the stand-in has no server and configures the one
// network vendored here, StartApp, with the app key as its app id ({"StartApp": {"k": appKey}}).
package com.bribetra.sdk.manager;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigurationManager {

    private static ConfigurationManager sInstance = null;

    private String mAppKey = null;
    private JSONObject mConfiguration = null;

    private ConfigurationManager() {
    }

    public static synchronized ConfigurationManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigurationManager();
        }
        return sInstance;
    }

    /**
     * Nothing to download here: the configuration is built from the app key when first needed, and no network
     * vendored here takes the do-not-sell flag.
     */
    public static void initialize(Context context, boolean doNotSell) {
    }

    public synchronized void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public synchronized String getAppKey() {
        return mAppKey;
    }

    /** Network name to the network's settings. */
    public synchronized JSONObject getConfiguration() {
        if (mConfiguration == null) {
            try {
                mConfiguration = new JSONObject().put("StartApp", new JSONObject().put("k", mAppKey));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return mConfiguration;
    }

    /** Forgets the configuration, to build it again for the current app key. */
    public synchronized void reset() {
        mConfiguration = null;
    }
}
