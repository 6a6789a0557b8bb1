/*
 * Entry point for StartApp mediation. a(Context, JSONObject) parses an AppConfig and then
 * initializes the SDK through a(Context), which reads config.appId. Calling a(Context) before any
 * config is set therefore throws NullPointerException. a() reports whether a config exists. The
 * factory methods build banner, interstitial and native adapters that keep this object as their
 * network, and activity mediation is not offered.
 */
package com.bribetra.sdk.mediation.startapp;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.model.AdInfo;
import com.bribetra.sdk.model.ad.AdSize;
import com.bribetra.sdk.exception.adapter.ConfigurationException;
import com.bribetra.sdk.mediation.AdapterConfig;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.mediation.activity.ActivityMediation;
import com.bribetra.sdk.mediation.banner.BannerMediation;
import com.bribetra.sdk.mediation.interstitial.InterstitialMediation;
import com.bribetra.sdk.mediation.nativead.NativeMediationProvider;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.json.JSONObject;

/**
 * Adapter réseau pour StartApp.
 */
public final class NetworkAdapter implements MediationNetwork {
    private AppConfig config = null;

    public NetworkAdapter() {
        // If the StartApp library is absent, the resulting NoClassDefFoundError is raised here at
        // construction rather than later during init.
        StartAppSDK.class.getSimpleName(); // permet de forcer le ClassLoader à charger la classe
    }

    @Override
    public String e() {
        return "StartApp";
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void a(AdInfo adInfo) {
        // ne rien faire
    }

    @Override
    public void a(Context context) {
        // The third argument is passed as false. Splash and automatic interstitials are turned off
        // right after init, leaving interstitial display to InterstitialAdapter.
        StartAppSDK.init(context, this.config.appId, false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
    }

    @Override
    public AdapterConfig b() {
        return this.config;
    }

    @Override
    public void a(Context context, JSONObject jsonConfig) throws ConfigurationException {
        // If parsing throws, config keeps its previous value and the SDK is not initialized.
        this.config = new AppConfig(jsonConfig);
        this.a(context);
    }

    @Override
    public boolean a() {
        return this.config != null;
    }

    @Override
    public boolean d() {
        return true;
    }

    @Override
    public BannerMediation a(Context context, AdSize adSize, boolean clickable) {
        return new BannerAdapter(this, context, adSize, clickable);
    }

    @Override
    public InterstitialMediation a(Activity activity) {
        InterstitialAdapter result = new InterstitialAdapter(this);
        // The activity is set directly on the package-private field before the adapter is
        // returned.
        result.activity = activity;
        return result;
    }

    @Override
    public ActivityMediation b(Activity activity) {
        return null;
    }

    @Override
    public NativeMediationProvider c(Context context) {
        return new NativeAdapter(this, context);
    }

    @Override
    public String b(Context context) {
        // The same fixed version string is returned for any context.
        return "3.5.1";
    }

}
