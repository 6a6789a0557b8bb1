// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: a network's interstitial adapter.
package com.bribetra.sdk.mediation.interstitial;

import android.app.Activity;

import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationAdapter;

public interface InterstitialMediation extends MediationAdapter {

    void a(Activity activity);

    void a(InterstitialDisplayListener listener);

    void a(AdapterListener adapterListener);

    /** Loads an interstitial. */
    void c();

    /** Whether an interstitial is ready to show. */
    boolean d();

    /** Releases the interstitial. */
    void e();

    /** Shows the interstitial. */
    void g();
}
