// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): its on-disk copy of the last configuration downloaded from its
// server. The stand-in downloads none (ConfigurationManager builds it from the app key), so there is nothing to clear.
package com.bribetra.sdk.util;

public final class ConfigurationCache {

    private ConfigurationCache() {
    }

    public static void clear() {
    }
}
