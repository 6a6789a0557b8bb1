// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: a network's banner adapter.
package com.bribetra.sdk.mediation.banner;

import android.view.View;

import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationAdapter;

public interface BannerMediation extends MediationAdapter {

    void a(BannerClickListener listener);

    void a(AdapterListener adapterListener);

    /** Loads a banner. */
    void c();

    /** Whether a banner is loaded. */
    boolean d();

    /** Releases the banner. */
    void e();

    /** The loaded banner's view. */
    View g();
}
