/*
 * Finds the device's network address of the requested IP family by walking all interfaces.
 */
package com.velvinia.appvn.commons;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtils {

    /** First non-loopback address of the device, or "" when there is none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // The walk goes through every interface and every address in the order the system
            // lists them. The first non-loopback address of the asked-for family wins, and
            // addresses of the other family are passed over.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    // Only IPv6 text holds a colon, so its absence marks IPv4.
                    boolean isIPv4 = host.indexOf(':') < 0;
                    if (useIPv4 && isIPv4) {
                        return host;
                    }
                    if (!useIPv4 && !isIPv4) {
                        // IPv6 link-local addresses carry a zone suffix, which is cut off before
                        // the result is upper-cased: "fe80::1%wlan0" gives "FE80::1".
                        int zone = host.indexOf('%');
                        return (zone < 0 ? host : host.substring(0, zone)).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing the interfaces is printed, and the method then returns "".
            e.printStackTrace();
        }
        return "";
    }
}
