// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: told when a native ad is clicked.
package com.bribetra.sdk.mediation.nativead;

import com.bribetra.sdk.NativeAd;

public interface NativeEventListener {

    void a(NativeAd nativeAd);
}
