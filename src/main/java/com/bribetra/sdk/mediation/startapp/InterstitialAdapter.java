/*
 * Loads and shows a StartApp full-screen ad through InterstitialMediation. The activity must be
 * set, directly by NetworkAdapter's factory or through a(Activity), before a() or c() use it. a()
 * passes the required permissions and three StartApp activity declarations to a ManifestEditor.
 * c() creates a StartAppAd and loads it with loadEventListener, d() asks the ad whether it is
 * ready, and g() shows it with displayEventListener. Both listeners translate StartApp callbacks
 * into calls on loadListener and displayListener, and each call is skipped when the corresponding
 * listener is null.
 */
package com.bribetra.sdk.mediation.startapp;

import android.Manifest;
import android.app.Activity;

import com.bribetra.sdk.mediation.AdapterError;
import com.bribetra.sdk.mediation.AdapterExtras;
import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.AdapterSettings;
import com.bribetra.sdk.mediation.interstitial.InterstitialDisplayListener;
import com.bribetra.sdk.mediation.interstitial.InterstitialMediation;
import com.bribetra.sdk.mediation.MediationNetwork;
import com.bribetra.sdk.util.manifest.ManifestEditor;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Adapter interstitiel pour le réseau StartApp.
 */
public final class InterstitialAdapter implements InterstitialMediation {

    /**
     * This field is package-private so NetworkAdapter can assign it right after construction,
     * without going through a(Activity).
     */
    Activity activity = null;
    private NetworkAdapter network = null;
    private StartAppAd ad = null;

    AdapterListener loadListener = null;
    InterstitialDisplayListener displayListener = null;

    public InterstitialAdapter(NetworkAdapter network) {
        this.network = network;
    }

    @Override
    public MediationNetwork f() {
        return this.network;
    }

    @Override
    public void a() {
        // The editor is keyed by the network name from e(), which is "StartApp", and by the
        // current activity.
        ManifestEditor manifestEditor = new ManifestEditor(this.network.e(), this.activity);
        // Both permissions are given before the activity entries, and the closing no-argument a()
        // call comes last.
        manifestEditor.a(Manifest.permission.INTERNET);
        manifestEditor.a(Manifest.permission.ACCESS_NETWORK_STATE);

        HashMap<String, String> attributes;

        // List3DActivity
        attributes = new HashMap<>();
        attributes.put("android:theme", "@android:style/Theme");
        manifestEditor.a("com.startapp.android.publish.ads.list3d.List3DActivity", attributes);

        // OverlayActivity
        attributes = new HashMap<>();
        attributes.put("android:configChanges", "orientation|keyboardHidden|screenSize");
        attributes.put("android:theme", "@android:style/Theme.Translucent");
        manifestEditor.a("com.startapp.android.publish.adsCommon.activities.OverlayActivity", attributes);

        // FullScreenActivity
        attributes = new HashMap<>();
        attributes.put("android:configChanges", "orientation|keyboardHidden|screenSize");
        attributes.put("android:theme", "@android:style/Theme");
        manifestEditor.a("com.startapp.android.publish.adsCommon.activities.FullScreenActivity", attributes);

        manifestEditor.a();
    }

    @Override
    public void a(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(InterstitialDisplayListener listener) {
        this.displayListener = listener;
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
        this.loadListener = adapterListener;
    }

    @Override
    public void c() {
        // Each call replaces any previous ad object. It is bound to the stored activity, so the
        // activity must be set first.
        this.ad = new StartAppAd(this.activity);
        this.ad.loadAd(this.loadEventListener);
    }

    @Override
    public boolean d() {
        // This returns false before c(), after e(), and while StartApp has not finished loading.
        return this.ad != null && this.ad.isReady();
    }

    @Override
    public void e() {
        // Only the reference is dropped. d() then returns false, and g() would throw
        // NullPointerException until c() runs again.
        this.ad = null;
    }

    @Override
    public void g() {
        // Readiness is not checked here, so callers rely on d() beforehand.
        this.ad.showAd(this.displayEventListener);
    }

    @Override
    public boolean a(int sdkVersionInt) {
        return false;
    }

    /**
     * Listener quant aux évènements de chargement d'Interstitiels StartApp.
     */
    private AdEventListener loadEventListener = new AdEventListener() {

        @Override
        public void onReceiveAd(Ad ad) {
            // Success is forwarded with no details about the loaded ad.
            if (InterstitialAdapter.this.loadListener != null) {
                InterstitialAdapter.this.loadListener.a();
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            if (InterstitialAdapter.this.loadListener != null) {
                // Load failures are always typed UNKNOWN, and StartApp's own error message is
                // carried as the debug text.
                AdapterError error = new AdapterError(
                        InterstitialAdapter.this,
                        AdapterError.ErrorType.UNKNOWN,
                        ad.getErrorMessage()
                );
                InterstitialAdapter.this.loadListener.a(error);
            }
        }

    };

    /**
     * Listener à utiliser lors de l'affichage d'un Interstitiel StartApp.
     */
    private AdDisplayListener displayEventListener = new AdDisplayListener() {
        @Override
        public void adHidden(Ad ad) {
            // The hidden, displayed and clicked callbacks map to d(this), r() and a(this) on the
            // display listener, in that order.
            if (InterstitialAdapter.this.displayListener != null) {
                InterstitialAdapter.this.displayListener.d(InterstitialAdapter.this);
            }
        }

        @Override
        public void adDisplayed(Ad ad) {
            if (InterstitialAdapter.this.displayListener != null) {
                InterstitialAdapter.this.displayListener.r();
            }
        }

        @Override
        public void adClicked(Ad ad) {
            if (InterstitialAdapter.this.displayListener != null) {
                InterstitialAdapter.this.displayListener.a(InterstitialAdapter.this);
            }
        }

        @Override
        public void adNotDisplayed(Ad ad) {
            // These defaults stand whenever the ad or its not-displayed reason is null, which
            // yields type UNKNOWN with message "UNKNOWN".
            AdapterError.ErrorType errorType = AdapterError.ErrorType.UNKNOWN;
            String debugMsg = "UNKNOWN";
            if (ad != null && ad.getNotDisplayedReason() != null) {
                // note : vu qu'on peut pas mapper "directement" la notions d'erreur StartApp,
                // on essaye d'etre le plus permissif possible

                // par default, rien, on laisse la notion d'erreur "Unknown"
                switch (ad.getNotDisplayedReason()) {
                    // Only NETWORK_PROBLEM becomes NETWORK, and only AD_NOT_READY becomes
                    // INTEGRATION. Every other reason keeps UNKNOWN.
                    case NETWORK_PROBLEM:
                        errorType = AdapterError.ErrorType.NETWORK;
                        break;
                    case AD_NOT_READY:
                        errorType = AdapterError.ErrorType.INTEGRATION;
                        break;
                    case AD_RULES:
                    case AD_EXPIRED:
                    case VIDEO_BACK:
                    case INTERNAL_ERROR:
                    case VIDEO_ERROR:
                        errorType = AdapterError.ErrorType.UNKNOWN;
                        break;
                    // Reasons not listed above also keep UNKNOWN, so new StartApp reasons still
                    // produce an error.
                    default:
                        break;
                }
                // For example, NETWORK_PROBLEM with the message "timeout" gives "NETWORK_PROBLEM -
                // timeout". A null error message is concatenated as the text "null".
                debugMsg = ad.getNotDisplayedReason().name() + " - " + ad.getErrorMessage();
            }
            // The mapping runs even without a listener, but the error is only built and sent when
            // one is set.
            if (InterstitialAdapter.this.displayListener != null) {
                AdapterError error = new AdapterError(
                        InterstitialAdapter.this,
                        errorType,
                        debugMsg
                );
                InterstitialAdapter.this.displayListener.a(InterstitialAdapter.this, error);
            }
        }
    };
}
