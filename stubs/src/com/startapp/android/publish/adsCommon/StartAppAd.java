// Stand-in for the StartApp SDK 3.x (com.startapp.android.publish), as the vendored BribeTra StartApp adapters use it:
// a full-screen (interstitial) ad. It never loads one, so it is never ready and showing it reports AD_NOT_READY.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    /** The stand-in shows no splash ad anyway. */
    public static void disableSplash() {
    }

    /** The stand-in shows no automatic interstitial anyway. */
    public static void disableAutoInterstitial() {
    }

    public void loadAd(AdEventListener listener) {
        answerNoAd(listener);
    }

    public boolean isReady() {
        return false;
    }

    public void showAd(AdDisplayListener listener) {
        this.notDisplayedReason = AdDisplayListener.NotDisplayedReason.AD_NOT_READY;
        listener.adNotDisplayed(this);
    }
}
