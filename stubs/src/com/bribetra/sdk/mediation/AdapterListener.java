// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: told when a banner or interstitial adapter has loaded its ad or failed to.
package com.bribetra.sdk.mediation;

public interface AdapterListener {

    /** The ad is loaded. */
    void a();

    void a(AdapterError error);
}
