// Stand-in for the StartApp SDK 3.x (com.startapp.android.publish), as the vendored BribeTra StartApp adapters use it:
// the SDK's start. The stand-in serves no ads, so there is nothing to start.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
