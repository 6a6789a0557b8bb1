// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: extras an adapter hands back (none are used here).
package com.bribetra.sdk.mediation;

public class AdapterExtras {
}
