// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): the network failed to link a native ad to its view.
package com.bribetra.sdk.errors.sdk.nativead;

import com.bribetra.sdk.errors.sdk.SdkException;

public class NativeAdLinkException extends SdkException {

    public NativeAdLinkException(Throwable cause) {
        super("LINK", "Cannot link the native ad: " + cause, cause);
    }
}
