// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: settings handed to an adapter (none are used here).
package com.bribetra.sdk.mediation;

public class AdapterSettings {
}
