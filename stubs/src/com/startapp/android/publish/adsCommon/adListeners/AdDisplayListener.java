// Stand-in for the StartApp SDK 3.x (com.startapp.android.publish), as the vendored BribeTra StartApp adapters use it:
// told what happens to a shown ad.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdDisplayListener {

    enum NotDisplayedReason {
        NETWORK_PROBLEM, AD_NOT_READY, AD_RULES, AD_EXPIRED, VIDEO_BACK, INTERNAL_ERROR, VIDEO_ERROR
    }

    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
