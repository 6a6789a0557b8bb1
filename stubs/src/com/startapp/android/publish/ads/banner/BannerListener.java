// Stand-in for the StartApp SDK 3.x (com.startapp.android.publish), as the vendored BribeTra StartApp adapters use it:
// told whether a banner loaded, and of clicks.
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {

    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
