// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): passes the outcome of a native-ad request to NativeAdManager
// (Callback) and, on the UI thread, to the app's listener (the Notify tasks), while the listener is still wanted.
package com.bribetra.sdk.manager.ad.nativead;

import com.bribetra.sdk.BribeTraNativeEventListener;
import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.errors.sdk.SdkException;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdListenerHandler {

    public interface Callback {

        void onLoadCompleted(BribeTraNativeEventListener listener);

        void onLoadError(BribeTraNativeEventListener listener, SdkException error);
    }

    public static class NotifyLoadErrorTask implements Runnable {
        private final NativeAdListenerHandler handler;
        private final SdkException error;

        public NotifyLoadErrorTask(NativeAdListenerHandler handler, SdkException error) {
            this.handler = handler;
            this.error = error;
        }

        @Override
        public void run() {
            if (this.handler.isActive()) {
                this.handler.listener.onLoadError(this.error.errorCode);
            }
        }
    }

    public static class NotifyLoadedTask implements Runnable {
        private final NativeAdListenerHandler handler;
        private final List<MediationNativeAd> ads;

        public NotifyLoadedTask(NativeAdListenerHandler handler, List<MediationNativeAd> ads) {
            this.handler = handler;
            this.ads = ads;
        }

        @Override
        public void run() {
            if (this.handler.isActive()) {
                this.handler.listener.onAdLoaded(new ArrayList<NativeAd>(this.ads));
            }
        }
    }

    /** The app's listener; null once the request is cancelled. */
    public BribeTraNativeEventListener listener;
    private final Callback callback;

    public NativeAdListenerHandler(BribeTraNativeEventListener listener, Callback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    public boolean isActive() {
        return this.listener != null;
    }

    public void onLoadCompleted() {
        if (isActive()) {
            this.callback.onLoadCompleted(this.listener);
        }
    }

    public void onLoadError(SdkException error) {
        if (isActive()) {
            this.callback.onLoadError(this.listener, error);
        }
    }
}
