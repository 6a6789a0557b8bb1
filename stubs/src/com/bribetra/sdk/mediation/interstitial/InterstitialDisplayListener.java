// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: told what happens to a shown interstitial.
package com.bribetra.sdk.mediation.interstitial;

import com.bribetra.sdk.mediation.AdapterError;

public interface InterstitialDisplayListener {

    /** Hidden. */
    void d(InterstitialMediation interstitial);

    /** Displayed. */
    void r();

    /** Clicked. */
    void a(InterstitialMediation interstitial);

    /** Not displayed. */
    void a(InterstitialMediation interstitial, AdapterError error);
}
