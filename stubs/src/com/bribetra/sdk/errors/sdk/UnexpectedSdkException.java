// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): an unexpected failure inside the SDK.
package com.bribetra.sdk.errors.sdk;

public class UnexpectedSdkException extends SdkException {

    public UnexpectedSdkException(Throwable cause) {
        super("UNEXPECTED", String.valueOf(cause), cause);
    }
}
