/*
 * Wraps a StartApp Banner view behind BannerMediation. c() creates the banner with the shared
 * bannerListener and sizes it. The listener's onReceiveAd sets bannerLoaded, which d() checks
 * together with a non-null banner. g() calls showBanner and returns the view, so c() must run
 * before g(). e() detaches the listener and drops the banner, after which d() is false. Load
 * failures always reach the adapter listener as NO_MORE_INVENTORY, and clicks carry the clickable
 * flag given at construction.
 */
package com.bribetra.sdk.mediation.startapp;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.exception.adapter.UnsupportedSizeException;
import com.bribetra.sdk.model.ad.AdSize;
import com.bribetra.sdk.mediation.AdapterError;
import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.AdapterSettings;
import com.bribetra.sdk.mediation.banner.BannerClickListener;
import com.bribetra.sdk.mediation.banner.BannerMediation;
import com.bribetra.sdk.mediation.AdapterExtras;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

import org.json.JSONObject;

/**
 * Adapter Banner pour le réseau StartApp.
 */
public final class BannerAdapter implements BannerMediation {

    private NetworkAdapter network = null;
    private Context context = null;
    private AdSize adSize = null;

    private Banner banner = null;
    /**
     * Only onReceiveAd sets this to true. d() also requires a non-null banner, so after e() the
     * adapter reads as not loaded.
     */
    boolean bannerLoaded = false;

    /**
     * These fields are package-private and read from the anonymous bannerListener, so setting them
     * late still affects callbacks that arrive later.
     */
    AdapterListener listener = null;
    BannerClickListener clickListener = null;
    boolean clickable;

    public BannerAdapter(NetworkAdapter network, Context context, AdSize adSize, boolean clickable) {
        this.network = network;
        this.context = context;
        this.adSize = adSize;
        this.clickable = clickable;
    }

    @Override
    public MediationNetwork f() {
        return this.network;
    }

    @Override
    public void a() {
        // ne rien faire
    }

    @Override
    public void a(BannerClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void a(JSONObject jsonData) {

    }

    @Override
    public void a(AdapterSettings settings) {

    }

    @Override
    public AdapterExtras b() {
        return null;
    }

    @Override
    public void a(AdapterListener adapterListener) {
        this.listener = adapterListener;
    }

    @Override
    public void c() {
        // bannerListener is a field initializer, so it is already non-null here even though it is
        // declared further down.
        this.banner = new Banner(this.context, this.bannerListener);
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // ajuste la taille de la bannière
        switch (this.adSize) {
            // BANNER_AUTO falls through to BANNER_320x50, so both get the same layout, from a()
            // and b() of the 320x50 size, as the LayoutParams width and height.
            case BANNER_AUTO:
            case BANNER_320x50:
                this.banner.setLayoutParams(new ViewGroup.LayoutParams(
                        AdSize.BANNER_320x50.a(displayMetrics),
                        AdSize.BANNER_320x50.b(displayMetrics)
                ));
                // Without this return, control would fall into default and throw even for
                // supported sizes.
                return;
            // For any other size the exception is thrown after this.banner has already been
            // assigned above.
            default:
                // Taille invalide
                throw new UnsupportedSizeException(this, this.adSize);
        }
    }

    @Override
    public boolean d() {
        return this.banner != null && this.bannerLoaded;
    }

    @Override
    public void e() {
        if (this.banner != null) {
            // Clearing the listener stops a discarded banner from still setting bannerLoaded or
            // calling this adapter's listeners.
            this.banner.setBannerListener(null);
        }
        this.banner = null;
    }

    @Override
    public View g() {
        // There is no null check, so calling this before c() or after e() throws
        // NullPointerException.
        this.banner.showBanner();
        return this.banner;
    }

    @Override
    public boolean a(int sdkVersionInt) {
        return false;
    }

    /**
     * Listener pour la banniere
     */
    private BannerListener bannerListener = new BannerListener() {
        @Override
        public void onReceiveAd(View view) {
            // The flag is set before notifying, so a listener that calls d() from inside a()
            // already sees true.
            bannerLoaded = true;
            if (listener != null) {
                listener.a();
            }
        }

        @Override
        public void onFailedToReceiveAd(View view) {
            // With no listener set, the failure is dropped. The failing view is ignored, and the
            // error type is always NO_MORE_INVENTORY.
            if (listener != null) {
                AdapterError error = new AdapterError(
                        BannerAdapter.this,
                        AdapterError.ErrorType.NO_MORE_INVENTORY
                );
                listener.a(error);
            }
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.a(BannerAdapter.this, clickable);
            }
        }
    };
}
