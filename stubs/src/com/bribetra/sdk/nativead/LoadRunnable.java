// Stand-in for the BribeTra ad SDK (com.bribetra.sdk.nativead): runs NativeAdManager.load2 again on the UI thread.
package com.bribetra.sdk.nativead;

import android.content.Context;

import com.bribetra.sdk.BribeTraNativeEventListener;

class LoadRunnable implements Runnable {
    private final NativeAdManager manager;
    private final Context context;
    private final int quantity;
    private final boolean doNotSell;
    private final BribeTraNativeEventListener listener;

    LoadRunnable(NativeAdManager manager, Context context, int quantity, boolean doNotSell,
                 BribeTraNativeEventListener listener) {
        this.manager = manager;
        this.context = context;
        this.quantity = quantity;
        this.doNotSell = doNotSell;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.manager.load2(this.context, this.quantity, this.doNotSell, this.listener);
    }
}
