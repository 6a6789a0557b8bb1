// Stand-in for the BribeTra ad SDK (com.bribetra.sdk), its obfuscated mediation API as the vendored StartApp
// adapters use it: why an adapter has no ad.
package com.bribetra.sdk.mediation;

public class AdapterError extends Exception {

    public enum ErrorType {
        NO_MORE_INVENTORY, UNKNOWN, NETWORK, INTEGRATION
    }

    public AdapterError(MediationAdapter adapter, ErrorType type) {
        this(adapter, type, null);
    }

    public AdapterError(MediationAdapter adapter, ErrorType type, String message) {
        super(adapter.f().e() + ": " + type + (message != null ? " - " + message : ""));
    }
}
