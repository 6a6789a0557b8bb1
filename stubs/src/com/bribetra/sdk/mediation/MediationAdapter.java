// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: what every network adapter (banner, interstitial, native) offers. The SDK's own name of this type
// is not known.
package com.bribetra.sdk.mediation;

import org.json.JSONObject;

public interface MediationAdapter {

    /** The adapter's network. */
    MediationNetwork f();

    /** Checks that the app is set up for the network (manifest entries). */
    void a();

    void a(JSONObject jsonData);

    void a(AdapterSettings settings);

    AdapterExtras b();

    /** Whether the network cannot run on this Android SDK version. */
    boolean a(int sdkVersionInt);
}
