// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): checks that the app's manifest has what a network needs
// (permissions, activities) and logs what is missing.
package com.bribetra.sdk.util.manifest;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.bribetra.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManifestEditor {

    private final String network;
    private final Activity activity;
    private final List<String> missing = new ArrayList<>();

    public ManifestEditor(String network, Activity activity) {
        this.network = network;
        this.activity = activity;
    }

    /** Needs this permission. */
    public void a(String permission) {
        if (this.activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            this.missing.add("<uses-permission android:name=\"" + permission + "\"/>");
        }
    }

    /** Needs this activity, declared with these attributes. */
    public void a(String activityClass, HashMap<String, String> attributes) {
        try {
            this.activity.getPackageManager().getActivityInfo(new ComponentName(this.activity, activityClass), 0);
        } catch (PackageManager.NameNotFoundException e) {
            StringBuilder entry = new StringBuilder("<activity android:name=\"" + activityClass + "\"");
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                entry.append(' ').append(attribute.getKey()).append("=\"").append(attribute.getValue()).append('"');
            }
            this.missing.add(entry.append("/>").toString());
        }
    }

    /** Logs what the manifest lacks. */
    public void a() {
        for (String entry : this.missing) {
            Logger.warn("%s needs in AndroidManifest.xml: %s", this.network, entry);
        }
    }
}
