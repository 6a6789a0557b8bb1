// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): the impressions counted for frequency capping. The stand-in
// caps nothing: the network adapter reports each impression itself.
package com.bribetra.sdk.manager.ad;

public final class ImpressionTracker {

    private static ImpressionTracker sInstance = null;

    private ImpressionTracker() {
    }

    public static synchronized ImpressionTracker getInstance() {
        if (sInstance == null) {
            sInstance = new ImpressionTracker();
        }
        return sInstance;
    }
}
