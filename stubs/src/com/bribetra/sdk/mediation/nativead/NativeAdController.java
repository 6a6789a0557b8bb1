// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): the controller behind the native ads of one adapter, as
// NativeAdManager uses it (MediationNativeAd.controller). The SDK's own name of this type is not known.
package com.bribetra.sdk.mediation.nativead;

import android.view.ViewGroup;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.errors.sdk.nativead.NativeAdLinkException;

import java.util.ArrayList;
import java.util.List;

public class NativeAdController {

    private final NativeMediation adapter;
    private final List<MediationNativeAd> ads = new ArrayList<>();

    NativeAdController(NativeMediation adapter) {
        this.adapter = adapter;
    }

    public NativeMediation getAdapter() {
        return this.adapter;
    }

    public List<MediationNativeAd> getAds() {
        return this.ads;
    }

    /** Makes the view show the ad: clicks go to the network, and the impression is counted. */
    public void link(NativeAd nativeAd, ViewGroup viewGroup) {
        try {
            this.adapter.a(nativeAd, viewGroup);
            this.adapter.a(nativeAd);
        } catch (RuntimeException e) {
            throw new NativeAdLinkException(e);
        }
    }

    public void unlink(NativeAd nativeAd) {
        this.adapter.b(nativeAd);
    }

    /** Releases the adapter once all its ads are destroyed. */
    public void finish() {
        this.adapter.e();
    }
}
