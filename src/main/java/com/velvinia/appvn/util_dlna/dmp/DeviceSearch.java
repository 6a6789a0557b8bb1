/*
 * Sends one SSDP search datagram, then takes replies until the time runs out or a receive waits
 * past it, and pulls the LOCATION header out of each reply. Each new location is fetched over HTTP
 * and parsed as XML for the device name and control address, with the remaining time as the
 * timeout. A reply that fails there is left out, but it is tried again if the same device answers
 * later. The static search address is shared by every call and decides where the datagram goes.
 */
package com.velvinia.appvn.util_dlna.dmp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Finds the DLNA media renderers (TVs) of the local network: an SSDP M-SEARCH for MediaRenderer devices, then each
 * answering device's description for its name and AVTransport control address.
 */
public class DeviceSearch {
    private static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    /**
     * The version is left off so that startsWith accepts any AVTransport version, such as ":1" or
     * ":2".
     */
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport";
    /**
     * i ignores case in the header name and m lets ^ match at each line start. \S+ stops at
     * whitespace, so the trailing \r of the header line is not captured.
     */
    private static final Pattern LOCATION = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)");
    /**
     * The standard SSDP multicast group and port.
     */
    private static final InetSocketAddress SSDP = new InetSocketAddress("239.255.255.250", 1900);
    private static InetSocketAddress sSearchAddress;

    /** Where the search is sent; null returns to the SSDP multicast group (a test points it at a stand-in TV). */
    public static void setSearchAddress(InetSocketAddress searchAddress) {
        sSearchAddress = searchAddress;
    }

    /** Blocking: the renderers that answer within timeoutMs. Call it off the main thread. */
    public static ArrayList<DeviceItem> search(int timeoutMs) throws IOException {
        // Keyed by location URL, so repeated answers from one device count once, and devices keep
        // the order of their first reply.
        LinkedHashMap<String, DeviceItem> devices = new LinkedHashMap<>();
        // MX is the number of seconds a device may wait before answering: timeoutMs/1000 with a
        // floor of 1, so 2500 gives 2 and 500 gives 1. The empty line ends the request headers.
        byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: "
                + Math.max(1, timeoutMs / 1000) + "\r\nST: " + RENDERER + "\r\n\r\n").getBytes(Charset.forName("UTF-8"));
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.send(new DatagramPacket(request, request.length, sSearchAddress != null ? sSearchAddress : SSDP));
            // Fixed deadline; each pass waits only for what is left of it, however many replies
            // arrive.
            long end = System.currentTimeMillis() + timeoutMs;
            // A datagram longer than 2048 bytes is cut to this size, so only headers within the
            // first 2048 bytes are seen.
            byte[] buffer = new byte[2048];
            for (long left = timeoutMs; left > 0; left = end - System.currentTimeMillis()) {
                // left is always above zero here. That matters because a timeout of 0 would make
                // receive wait forever.
                socket.setSoTimeout((int) left);
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    break;
                }
                Matcher location = LOCATION.matcher(new String(answer.getData(), 0, answer.getLength(), "UTF-8"));
                // The location is checked before any HTTP fetch, so a device that answers again is
                // not fetched twice once it has been added.
                if (location.find() && !devices.containsKey(location.group(1))) {
                    try {
                        // The description fetch gets the remaining time as both its connect and
                        // read timeout.
                        devices.put(location.group(1), readDescription(location.group(1), (int) left));
                    } catch (Exception e) {
                        e.printStackTrace(); // a device without a usable description is left out
                    }
                }
            }
        } finally {
            // Closing in finally frees the socket even when send or a receive throws.
            socket.close();
        }
        return new ArrayList<>(devices.values());
    }

    /**
     * Takes the first service, anywhere in the description, whose type starts with AVTransport.
     * The name is the first friendlyName under the root, and the controlURL is resolved against
     * the description's own location. It throws IOException when no such service exists.
     */
    private static DeviceItem readDescription(String location, int timeoutMs) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        Document description;
        try (InputStream in = connection.getInputStream()) {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader(""))); // reads no outside DTD or entity
            description = builder.parse(in);
        } finally {
            connection.disconnect();
        }
        // getElementsByTagName searches all descendants, so services of nested devices are
        // included too.
        NodeList services = description.getElementsByTagName("service");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            if (text(service, "serviceType").startsWith(AV_TRANSPORT)) {
                // A relative controlURL takes the scheme, host and port of the location, while an
                // absolute one is kept as it is. A missing one resolves to the location itself.
                return new DeviceItem(text(description.getDocumentElement(), "friendlyName"),
                        new URL(new URL(location), text(service, "controlURL")).toString());
            }
        }
        throw new IOException("not a renderer: " + location);
    }

    /**
     * Text of the first descendant with this tag, trimmed. It is "" when there is none, so a
     * service without a serviceType never matches.
     */
    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }
}
