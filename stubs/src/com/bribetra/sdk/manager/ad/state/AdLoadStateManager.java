// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): the state of ad loads across requests. The stand-in keeps it in
// each NativeAdRequest.
package com.bribetra.sdk.manager.ad.state;

public final class AdLoadStateManager {

    private static AdLoadStateManager sInstance = null;

    private AdLoadStateManager() {
    }

    public static synchronized AdLoadStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdLoadStateManager();
        }
        return sInstance;
    }
}
