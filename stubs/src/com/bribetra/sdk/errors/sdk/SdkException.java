// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): an error the SDK reports to the app; errorCode is what the
// listener's onLoadError receives.
package com.bribetra.sdk.errors.sdk;

import com.bribetra.sdk.util.Logger;

public class SdkException extends RuntimeException {

    public final String errorCode;

    public SdkException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public void print() {
        Logger.warn("%s: %s", this.errorCode, getMessage());
    }
}
