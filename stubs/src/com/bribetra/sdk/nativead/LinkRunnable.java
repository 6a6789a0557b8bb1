// Stand-in for the BribeTra ad SDK (com.bribetra.sdk.nativead): runs NativeAdManager.link again on the UI thread.
package com.bribetra.sdk.nativead;

import android.view.ViewGroup;

import com.bribetra.sdk.NativeAd;

class LinkRunnable implements Runnable {
    private final NativeAdManager manager;
    private final ViewGroup viewGroup;
    private final NativeAd nativeAd;

    LinkRunnable(NativeAdManager manager, ViewGroup viewGroup, NativeAd nativeAd) {
        this.manager = manager;
        this.viewGroup = viewGroup;
        this.nativeAd = nativeAd;
    }

    @Override
    public void run() {
        this.manager.link(this.viewGroup, this.nativeAd);
    }
}
