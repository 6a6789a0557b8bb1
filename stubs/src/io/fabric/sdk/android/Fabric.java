// Stand-in for Fabric (io.fabric.sdk.android): nothing is sent anywhere; starting kits is only logged.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d(TAG, "Started kit " + kit.getClass().getSimpleName());
        }
    }
}
