// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): the load history of one ad type, for the SDK's pacing. The
// stand-in paces nothing: it keeps one empty tracker per ad type.
package com.bribetra.sdk.manager.ad;

import com.bribetra.sdk.model.ad.AdType;

import java.util.EnumMap;
import java.util.Map;

public final class AdTypeLoadTracker {

    private static final Map<AdType, AdTypeLoadTracker> sTrackers = new EnumMap<>(AdType.class);

    private AdTypeLoadTracker() {
    }

    public static synchronized AdTypeLoadTracker forAdType(AdType adType) {
        AdTypeLoadTracker tracker = sTrackers.get(adType);
        if (tracker == null) {
            tracker = new AdTypeLoadTracker();
            sTrackers.put(adType, tracker);
        }
        return tracker;
    }
}
