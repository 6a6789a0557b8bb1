// Stand-in for the BribeTra ad SDK's native-ad listener (com.bribetra.sdk.BribeTraNativeEventListener).
package com.bribetra.sdk;

import com.bribetra.sdk.util.Logger;

import java.util.List;

public abstract class BribeTraNativeEventListener {

    public abstract void onAdLoaded(List<NativeAd> nativeAds);

    /** Called on the UI thread when no ad could be loaded; errorCode says why (e.g. NO_FILL). */
    public void onLoadError(String errorCode) {
        Logger.debug("BribeTra.Native: no ad loaded (" + errorCode + ")");
    }
}
