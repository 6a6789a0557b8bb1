// Stand-in for the BribeTra ad SDK (com.bribetra.sdk.nativead): runs NativeAdManager.setImage again on the UI thread.
package com.bribetra.sdk.nativead;

import android.widget.ImageView;

import com.bribetra.sdk.NativeAd;

class SetImageRunnable implements Runnable {
    private final NativeAdManager manager;
    private final ImageView imageView;
    private final NativeAd.Image image;

    SetImageRunnable(NativeAdManager manager, ImageView imageView, NativeAd.Image image) {
        this.manager = manager;
        this.imageView = imageView;
        this.image = image;
    }

    @Override
    public void run() {
        this.manager.setImage(this.imageView, this.image);
    }
}
