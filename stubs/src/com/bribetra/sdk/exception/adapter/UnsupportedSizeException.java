// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): a banner adapter cannot show a banner of this size.
package com.bribetra.sdk.exception.adapter;

import com.bribetra.sdk.mediation.banner.BannerMediation;
import com.bribetra.sdk.model.ad.AdSize;

public class UnsupportedSizeException extends RuntimeException {

    public UnsupportedSizeException(BannerMediation adapter, AdSize adSize) {
        super(adapter.f().e() + " has no banner of size " + adSize);
    }
}
