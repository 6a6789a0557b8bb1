package com.velvinia.appvn.util_dlna.dmp;

/**
 * A DLNA media renderer found on the local network; shown in lists by its name.
 */
public class DeviceItem {
    private final String name;

    public DeviceItem(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
