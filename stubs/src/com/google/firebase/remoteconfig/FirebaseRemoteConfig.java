// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): there is no server, so
// the values are the app's defaults, read from a res/xml file
// (<defaultsMap><entry><key>..</key><value>..</value></entry>..</defaultsMap>), and a fetch brings only what a test
// published (as the Firebase console would), nothing otherwise.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    /** The strings Firebase reads as true; anything else is false. */
    private static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig sInstance;

    private static final Map<String, String> sPublished = new HashMap<>();
    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mFetched = new HashMap<>();
    private Map<String, String> mActive = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /** The settings only tune fetching, and there is nothing to fetch from. */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaults(int resourceId) {
        XmlResourceParser parser = applicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        mDefaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Cannot read the defaults", e);
        } finally {
            parser.close();
        }
    }

    /** For tests only: stands in for a value published on the Firebase console; null takes it back. */
    public static synchronized void publish(String key, String value) {
        if (value == null) {
            sPublished.remove(key);
        } else {
            sPublished.put(key, value);
        }
    }

    /** Completes successfully at once with the published values. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (FirebaseRemoteConfig.class) {
            mFetched = new HashMap<>(sPublished);
        }
        return new Task<>();
    }

    /** @return whether fetched values were activated (they then win over the defaults) */
    public boolean activateFetched() {
        mActive = mFetched;
        return true;
    }

    /** @return the value for the key, "" when there is none */
    public String getString(String key) {
        String value = mActive.containsKey(key) ? mActive.get(key) : mDefaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE_PATTERN.matcher(getString(key)).matches();
    }

    /** Firebase reads the defaults from the app that its start-up provider saw; this stand-in asks the platform. */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application to read the defaults from", e);
        }
    }
}
