package com.velvinia.appvn.util_dlna.dmp;

/**
 * A DLNA media renderer (a TV) found on the local network: its friendly name, shown in lists, and the address that
 * takes its AVTransport actions.
 */
public class DeviceItem {
    private final String name;
    private final String controlUrl;

    public DeviceItem(String name, String controlUrl) {
        this.name = name;
        this.controlUrl = controlUrl;
    }

    public String getControlUrl() {
        return controlUrl;
    }

    @Override
    public String toString() {
        return name;
    }
}
