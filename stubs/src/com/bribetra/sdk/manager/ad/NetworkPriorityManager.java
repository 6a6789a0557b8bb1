// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): the networks' priorities learnt from past fills. The stand-in
// keeps none: networks are tried in configuration order.
package com.bribetra.sdk.manager.ad;

public final class NetworkPriorityManager {

    private static NetworkPriorityManager sInstance = null;

    private NetworkPriorityManager() {
    }

    public static synchronized NetworkPriorityManager getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkPriorityManager();
        }
        return sInstance;
    }
}
