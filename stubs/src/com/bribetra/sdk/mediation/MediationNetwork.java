// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: an ad network, found by name and set up with its part of the configuration.
package com.bribetra.sdk.mediation;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.adapter.ConfigurationException;
import com.bribetra.sdk.mediation.activity.ActivityMediation;
import com.bribetra.sdk.mediation.banner.BannerMediation;
import com.bribetra.sdk.mediation.interstitial.InterstitialMediation;
import com.bribetra.sdk.mediation.nativead.NativeMediationProvider;
import com.bribetra.sdk.model.AdInfo;
import com.bribetra.sdk.model.ad.AdSize;

import org.json.JSONObject;

public interface MediationNetwork {

    /** The network's name. */
    String e();

    boolean c();

    void a(AdInfo adInfo);

    /** Starts the network's own SDK. */
    void a(Context context);

    AdapterConfig b();

    /** Reads the network's configuration and starts it. */
    void a(Context context, JSONObject jsonConfig) throws ConfigurationException;

    /** Whether the network is configured. */
    boolean a();

    boolean d();

    BannerMediation a(Context context, AdSize adSize, boolean clickable);

    InterstitialMediation a(Activity activity);

    ActivityMediation b(Activity activity);

    NativeMediationProvider c(Context context);

    /** Version of the network's SDK. */
    String b(Context context);
}
