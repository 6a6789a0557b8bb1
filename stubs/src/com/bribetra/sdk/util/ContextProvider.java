// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): the application context the SDK last saw.
package com.bribetra.sdk.util;

import android.content.Context;

public final class ContextProvider {

    private static Context sContext = null;

    private ContextProvider() {
    }

    public static void update(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static Context get() {
        return sContext;
    }
}
