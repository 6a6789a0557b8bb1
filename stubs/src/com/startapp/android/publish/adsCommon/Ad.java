// Stand-in for the StartApp SDK 3.x (com.startapp.android.publish), as the vendored BribeTra StartApp adapters use it:
// an ad. The stand-in has no ad to give: every load answers onFailedToReceiveAd, on the UI thread as the SDK does.
package com.startapp.android.publish.adsCommon;

import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public abstract class Ad {

    private String errorMessage = null;
    AdDisplayListener.NotDisplayedReason notDisplayedReason = null;

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public AdDisplayListener.NotDisplayedReason getNotDisplayedReason() {
        return this.notDisplayedReason;
    }

    protected void answerNoAd(final AdEventListener listener) {
        this.errorMessage = "No ad available";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(Ad.this);
            }
        });
    }
}
