// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): which networks failed lately, to skip them for a while. The
// stand-in keeps no such record: every request tries every configured network.
package com.bribetra.sdk.manager.ad;

public final class NetworkFailureTracker {

    private static NetworkFailureTracker sInstance = null;

    private NetworkFailureTracker() {
    }

    public static synchronized NetworkFailureTracker getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkFailureTracker();
        }
        return sInstance;
    }
}
