// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): an SDK call was given no Context.
package com.bribetra.sdk.errors.sdk;

public class NullContextException extends SdkException {

    public NullContextException(String method) {
        super("NULL_CONTEXT", "Context is null in " + method, null);
    }
}
