/*
 * Page keys whose toString gives the lowercase constant name, e.g. DISCOVER gives "discover".
 */
package com.velvinia.appvn.model;

public enum Page {
    DISCOVER;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
