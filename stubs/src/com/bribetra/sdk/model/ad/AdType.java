// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): the kinds of ads.
package com.bribetra.sdk.model.ad;

public enum AdType {
    NATIVE, BANNER, INTERSTITIAL
}
