// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: a network's configuration, read from its JSON.
package com.bribetra.sdk.mediation;

import org.json.JSONObject;

public abstract class AdapterConfig {

    protected AdapterConfig(JSONObject jsonData) {
    }

    /** The network's name. */
    protected abstract String a();
}
