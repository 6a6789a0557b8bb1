/*
 * Requests StartApp native ads one at a time and converts each into a MediationNativeAd. j()
 * starts a load and keeps the StartAppNativeAd in ads until e() clears it. On success, the first
 * NativeAdDetails is copied into a MediationNativeAd with texts, rating and image URLs, then
 * handed to a(MediationNativeAd). Later, impression and click calls cast the NativeAd back to
 * MediationNativeAd and its a field back to NativeAdDetails, so they only accept ads built here.
 * Load failures and conversion exceptions go to the inherited error paths, and most rendering
 * hooks return null or do nothing.
 */
package com.bribetra.sdk.mediation.startapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.model.ad.NativeAdOptions;
import com.bribetra.sdk.view.nativead.layout.template.NativeAdLayout;
import com.bribetra.sdk.mediation.AdapterError;
import com.bribetra.sdk.mediation.AdapterExtras;
import com.bribetra.sdk.mediation.AdapterSettings;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.nativead.NativeMediation;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd.MediationImage;
import com.bribetra.sdk.mediation.nativead.NativeEventListener;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class NativeAdapter extends NativeMediation {

    private NetworkAdapter network = null;
    private Context context = null;
    /**
     * Each j() call adds one entry, which holds a reference to the StartApp object while its load
     * is pending. e() empties the list.
     */
    private List<StartAppNativeAd> ads = new ArrayList<>();
    private NativeEventListener listener = null;

    public NativeAdapter(NetworkAdapter network, Context context) {
        this.network = network;
        this.context = context;
    }

    @Override
    public MediationNetwork f() {
        return network;
    }

    @Override
    protected void a(Object adClass) {

    }

    @Override
    public void j() {
        StartAppNativeAd startAppNativeAd = new StartAppNativeAd(context);

        NativeAdPreferences nativeAdPreferences = new NativeAdPreferences();
        // A single ad is requested because onReceiveAd reads only index 0.
        nativeAdPreferences.setAdsNumber(1);
        // Only image URLs are passed on below, so no bitmaps are needed from StartApp.
        nativeAdPreferences.setAutoBitmapDownload(false);
        // This matches the 150 by 150 dimensions that buildImage sets on the icon.
        nativeAdPreferences.setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE150X150);

        startAppNativeAd.loadAd(nativeAdPreferences, adEventListener);

        // The object is stored after loadAd has been started, so it stays referenced until e().
        this.ads.add(startAppNativeAd);
    }

    private AdEventListener adEventListener = new AdEventListener() {

        @Override
        public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
            try {
                // A ClassCastException here, or an IndexOutOfBoundsException from an empty ad
                // list, is caught below and reported through a(t).
                StartAppNativeAd startAppNativeAd = (StartAppNativeAd) ad;

                NativeAdDetails nativeAdDetails = startAppNativeAd.getNativeAds().get(0);

                MediationNativeAd mediationNativeAd = new MediationNativeAd(
                        NativeAdapter.this,
                        nativeAdDetails
                );

                mediationNativeAd.a(nativeAdDetails.getTitle());
                mediationNativeAd.b(nativeAdDetails.getDescription());
                // The same "Install" string is passed for every ad, whatever StartApp returns.
                mediationNativeAd.c("Install");
                mediationNativeAd.i = nativeAdDetails.getRating();

                mediationNativeAd.j = buildImage(
                        NativeAd.Image.Type.ICON,
                        nativeAdDetails.getImageUrl()
                );
                // The cover comes from the secondary image URL and gets no dimensions. It is null
                // when that URL is absent.
                mediationNativeAd.k = buildImage(
                        NativeAd.Image.Type.COVER,
                        nativeAdDetails.getSecondaryImageUrl()
                );

                // Catching Throwable keeps any failure during conversion out of StartApp's
                // callback and routes it to a(t) instead.
                NativeAdapter.this.a(mediationNativeAd);
            } catch (Throwable t) {
                NativeAdapter.this.a(t);
            }
        }

        @Override
        public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
            // The failed ad is ignored, and the error is always NO_MORE_INVENTORY with no message.
            AdapterError adapterError = new AdapterError(
                    NativeAdapter.this,
                    AdapterError.ErrorType.NO_MORE_INVENTORY
            );
            NativeAdapter.this.a(adapterError);
        }

    };

    /**
     * A null or empty URL gives null, so buildImage(ICON, "") returns null. Otherwise the URL is
     * stored in a, and only ICON also gets 150 in b and c.
     */
    static MediationImage buildImage(NativeAd.Image.Type type, String url) {
        MediationImage result = null;
        if (url != null && url.length() != 0) {
            result = new MediationImage(type);
            result.a = url;

            if (type == NativeAd.Image.Type.ICON) {
                // l'icône est demandée en 150x150
                result.b = 150;
                result.c = 150;
            }
        }

        return result;
    }

    @Override
    public void a(NativeAd nativeAd) {
        MediationNativeAd mediationNativeAd = (MediationNativeAd) nativeAd;
        // The cast assumes the a field holds the NativeAdDetails passed to the MediationNativeAd
        // constructor in onReceiveAd. Otherwise it throws ClassCastException.
        NativeAdDetails nativeAdDetails = (NativeAdDetails) mediationNativeAd.a;

        // The impression is sent with the context given to the constructor, not with a per-call
        // context.
        nativeAdDetails.sendImpression(context);
    }

    @Override
    public View a(Context context, NativeAd nativeAd,
                  NativeAdLayout nativeAdLayout, ViewGroup.LayoutParams adaptedLayoutParams) {
        // non pris en charge
        return null;
    }

    @Override
    public Drawable a(Context context) {
        // non pris en charge
        return null;
    }

    @Override
    public void a(NativeEventListener l) {
        this.listener = l;
    }

    @Override
    public void b(Context context, NativeAd nativeAd) {
        MediationNativeAd mediationNativeAd = (MediationNativeAd) nativeAd;
        NativeAdDetails nativeAdDetails = (NativeAdDetails) mediationNativeAd.a;

        // The click is sent with the context passed in, and only then is the listener notified.
        // Without a listener the click is still sent.
        nativeAdDetails.sendClick(context);

        if (listener != null) {
            listener.a(nativeAd);
        }
    }

    @Override
    public void c(Context context, NativeAd nativeAd) {
        // non pris en charge
    }

    @Override
    public View a(Context context, NativeAd nativeAd) {
        // non pris en charge
        return null;
    }

    @Override
    public JSONObject g() {
        return null;
    }

    @Override
    public void a(JSONObject jsonData) {

    }

    @Override
    public boolean i() {
        return true;
    }

    @Override
    public AdapterExtras b() {
        return null;
    }

    @Override
    public void a() {
        // ne rien faire
    }

    @Override
    public void a(AdapterSettings settings) {

    }

    @Override
    public void a(NativeAd nativeAd, NativeAdOptions options) {
        // non pris en charge
    }

    @Override
    public void e() {
        // The parent cleanup runs first, then the pending StartApp objects are released.
        super.e();

        this.ads.clear();
    }

    @Override
    public void b(NativeAd nativeAd) {
        MediationNativeAd mediationNativeAd = (MediationNativeAd) nativeAd;

        mediationNativeAd.b();
    }

    @Override
    public void a(NativeAd nativeAd, ViewGroup layout) {
        MediationNativeAd mediationNativeAd = (MediationNativeAd) nativeAd;

        // The layout is passed on together with a fixed true flag.
        mediationNativeAd.a(layout, true);
    }

    @Override
    public boolean a(int sdkVersionInt) {
        return false;
    }
}
