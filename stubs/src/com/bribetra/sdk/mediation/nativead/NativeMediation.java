// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: a network's native-ad adapter. The adapter hands each loaded ad, or its failure, to the load
// listener.
package com.bribetra.sdk.mediation.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.mediation.MediationAdapter;
import com.bribetra.sdk.model.ad.NativeAdOptions;
import com.bribetra.sdk.view.nativead.layout.template.NativeAdLayout;

import org.json.JSONObject;

public abstract class NativeMediation implements MediationAdapter, NativeMediationProvider {

    public interface LoadListener {

        void onAdLoaded(MediationNativeAd ad);

        void onLoadFailed(NativeMediation adapter, Throwable error);
    }

    final NativeAdController controller = new NativeAdController(this);
    private LoadListener loadListener = null;

    public String getName() {
        return f().e();
    }

    public void load(LoadListener listener) {
        this.loadListener = listener;
        a();
        j();
    }

    /** The adapter has loaded an ad. */
    protected void a(MediationNativeAd ad) {
        ad.cover = ad.k;
        this.controller.getAds().add(ad);
        if (this.loadListener != null) {
            this.loadListener.onAdLoaded(ad);
        }
    }

    /** The adapter failed to load an ad. */
    protected void a(Throwable error) {
        if (this.loadListener != null) {
            this.loadListener.onLoadFailed(this, error);
        }
    }

    /** Releases the adapter and its ads. */
    public void e() {
        this.loadListener = null;
        this.controller.getAds().clear();
    }

    protected abstract void a(Object adClass);

    /** Loads an ad. */
    public abstract void j();

    /** Reports an impression of the ad. */
    public abstract void a(NativeAd nativeAd);

    public abstract View a(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout,
                           ViewGroup.LayoutParams adaptedLayoutParams);

    public abstract Drawable a(Context context);

    public abstract void a(NativeEventListener listener);

    /** Handles a click on the ad. */
    public abstract void b(Context context, NativeAd nativeAd);

    public abstract void c(Context context, NativeAd nativeAd);

    public abstract View a(Context context, NativeAd nativeAd);

    public abstract JSONObject g();

    public abstract boolean i();

    public abstract void a(NativeAd nativeAd, NativeAdOptions options);

    /** Unregisters the ad's view. */
    public abstract void b(NativeAd nativeAd);

    /** Registers the view that shows the ad. */
    public abstract void a(NativeAd nativeAd, ViewGroup layout);
}
