// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: told when a banner is clicked.
package com.bribetra.sdk.mediation.banner;

public interface BannerClickListener {

    void a(BannerMediation banner, boolean clickable);
}
