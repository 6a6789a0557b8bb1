// Stand-in for the BribeTra ad SDK (com.bribetra.sdk.nativead): runs NativeAdManager.destroy again on the UI thread.
package com.bribetra.sdk.nativead;

import com.bribetra.sdk.NativeAd;

class DestroyRunnable implements Runnable {
    private final NativeAdManager manager;
    private final NativeAd nativeAd;

    DestroyRunnable(NativeAdManager manager, NativeAd nativeAd) {
        this.manager = manager;
        this.nativeAd = nativeAd;
    }

    @Override
    public void run() {
        this.manager.destroy(this.nativeAd);
    }
}
