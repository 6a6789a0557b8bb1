// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: what a network gives for native ads (a NativeMediation).
package com.bribetra.sdk.mediation.nativead;

public interface NativeMediationProvider {
}
