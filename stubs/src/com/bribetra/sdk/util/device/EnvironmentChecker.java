// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): checks that the SDK runs where it can. The stand-in runs
// anywhere, so there is nothing to check.
package com.bribetra.sdk.util.device;

public final class EnvironmentChecker {

    private EnvironmentChecker() {
    }

    public static void check() {
    }
}
