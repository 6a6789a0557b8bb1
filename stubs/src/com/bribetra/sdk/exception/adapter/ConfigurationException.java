// Stand-in for the BribeTra ad SDK (com.bribetra.sdk): a network's configuration cannot be read.
package com.bribetra.sdk.exception.adapter;

public class ConfigurationException extends Exception {

    public ConfigurationException(String network, Throwable cause) {
        super("Invalid configuration for " + network, cause);
    }
}
