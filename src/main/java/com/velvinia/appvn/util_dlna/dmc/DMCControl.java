/*
 * Sends AVTransport actions to a DLNA renderer as SOAP requests over HTTP and reads back the
 * reply. Every public method goes through action(), which wraps the arguments in an envelope with
 * InstanceID 0 and posts it to the device's control URL. play() chains SetAVTransportURI, Play and
 * an optional Seek in that order, and getPosition() parses the reply to GetPositionInfo. The only
 * state is the device given at construction.
 */
package com.velvinia.appvn.util_dlna.dmc;

import com.velvinia.appvn.util_dlna.dmp.DeviceItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives a DLNA renderer through its AVTransport service (SOAP over HTTP). Every call blocks: use it off the main
 * thread.
 */
public class DMCControl {
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    /**
     * Captures the hours, minutes and seconds of the first RelTime element; digits after the
     * seconds, such as a fraction, are not captured.
     */
    private static final Pattern REL_TIME = Pattern.compile("<RelTime>(\\d+):(\\d+):(\\d+)");

    private final DeviceItem mDevice;

    public DMCControl(DeviceItem device) {
        mDevice = device;
    }

    /** Hands the stream to the TV and starts it at positionMs. */
    public void play(String uri, int positionMs) throws IOException {
        // The URI is escaped because it goes inside XML text, where an unescaped & from a query
        // string would make the envelope invalid.
        action("SetAVTransportURI", "<CurrentURI>" + escape(uri) + "</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>");
        action("Play", "<Speed>1</Speed>");
        // A position of 0 or less plays from the start and sends no Seek request.
        if (positionMs > 0) {
            seek(positionMs);
        }
    }

    public void resume() throws IOException {
        action("Play", "<Speed>1</Speed>");
    }

    public void pause() throws IOException {
        action("Pause", "");
    }

    public void stop() throws IOException {
        action("Stop", "");
    }

    public void seek(int positionMs) throws IOException {
        // Only whole seconds are sent, so the millisecond part is dropped: 3725500 ms gives 3725
        // s, sent as 01:02:05.
        int seconds = positionMs / 1000;
        action("Seek", "<Unit>REL_TIME</Unit><Target>" + String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60) + "</Target>");
    }

    /** Where the TV is in the stream, in ms. */
    public int getPosition() throws IOException {
        // Example: a RelTime of 01:02:05 gives (1 × 60 + 2) × 60 + 5 = 3725 s, returned as 3725000
        // ms. A reply with no RelTime match returns 0 instead of failing.
        Matcher time = REL_TIME.matcher(action("GetPositionInfo", ""));
        if (!time.find()) {
            return 0;
        }
        return ((Integer.parseInt(time.group(1)) * 60 + Integer.parseInt(time.group(2))) * 60
                + Integer.parseInt(time.group(3))) * 1000;
    }

    private String action(String name, String arguments) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + name + " xmlns:u=\""
                + AV_TRANSPORT + "\"><InstanceID>0</InstanceID>" + arguments + "</u:" + name + "></s:Body></s:Envelope>")
                .getBytes("UTF-8");
        // Each action opens a new connection, and disconnect() in the finally block releases it
        // whether the call succeeds or throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(mDevice.getControlUrl()).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPACTION", "\"" + AV_TRANSPORT + "#" + name + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Any status other than 200, including a SOAP fault, surfaces as an IOException that
            // names the action and the device.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(name + " refused by " + mDevice + ": " + connection.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String escape(String text) {
        // The ampersand is replaced first, so the & of the entities added by the later
        // replacements is not escaped a second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
