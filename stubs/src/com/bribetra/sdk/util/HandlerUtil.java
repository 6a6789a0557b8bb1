// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): runs SDK work and listener calls on the UI thread.
package com.bribetra.sdk.util;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtil {

    private HandlerUtil() {
    }

    /** Posts the task to the UI thread; caller names who asks (a tag or the listener to be called). */
    public static void dispatchOnUiThread(Object caller, Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
