// Stand-in for the StartApp SDK 3.x (com.startapp.android.publish), as the vendored BribeTra StartApp adapters use it:
// told whether an ad loaded.
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {

    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
