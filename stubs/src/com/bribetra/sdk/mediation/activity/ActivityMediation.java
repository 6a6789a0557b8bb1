// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: a network's full-screen activity ad (no network here has one).
package com.bribetra.sdk.mediation.activity;

public interface ActivityMediation {
}
