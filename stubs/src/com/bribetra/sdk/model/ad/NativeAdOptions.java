// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): display options of a native ad (none are used here).
package com.bribetra.sdk.model.ad;

public class NativeAdOptions {
}
