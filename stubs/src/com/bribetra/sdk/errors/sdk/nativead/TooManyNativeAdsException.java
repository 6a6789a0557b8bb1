// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): more native ads asked for than one load may give.
package com.bribetra.sdk.errors.sdk.nativead;

import com.bribetra.sdk.errors.sdk.SdkException;

public class TooManyNativeAdsException extends SdkException {

    public TooManyNativeAdsException() {
        super("TOO_MANY_NATIVE_ADS", "At most 10 native ads can be loaded at once", null);
    }
}
