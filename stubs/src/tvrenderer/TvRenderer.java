// Stand-in for a TV on the local network that plays media over DLNA/UPnP (a MediaRenderer with an AVTransport
// service): it answers SSDP searches on its UDP port, serves its device description and takes AVTransport actions over
// HTTP, recording what it is asked to play. Runs on loopback; a test points DeviceSearch at searchAddress().
package tvrenderer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TvRenderer {
    private static final Pattern ACTION = Pattern.compile("#(\\w+)");
    private static final Pattern URI = Pattern.compile("<CurrentURI>(.*?)</CurrentURI>");
    private static final Pattern TARGET = Pattern.compile("<Target>(\\d+):(\\d+):(\\d+)</Target>");

    private final String mName;
    private final DatagramSocket mSsdp;
    private final HttpServer mHttp;
    private String mUri;
    private String mState = "NO_MEDIA_PRESENT";
    private int mPosition;

    private TvRenderer(String name) throws IOException {
        mName = name;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        mSsdp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        mHttp = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        mHttp.createContext("/description.xml", exchange -> send(exchange, description()));
        mHttp.createContext("/control", this::control);
    }

    public static TvRenderer start(String name) throws IOException {
        TvRenderer tv = new TvRenderer(name);
        tv.mHttp.start();
        Thread ssdp = new Thread(tv::answerSearches, "ssdp-" + name);
        ssdp.setDaemon(true);
        ssdp.start();
        return tv;
    }

    public InetSocketAddress searchAddress() {
        return (InetSocketAddress) mSsdp.getLocalSocketAddress();
    }

    /** The stream it was last given. */
    public synchronized String getUri() {
        return mUri;
    }

    /** PLAYING, PAUSED_PLAYBACK, STOPPED or NO_MEDIA_PRESENT. */
    public synchronized String getState() {
        return mState;
    }

    /** The position it was last sent to, in ms. */
    public synchronized int getPosition() {
        return mPosition;
    }

    public void stop() {
        mHttp.stop(0);
        mSsdp.close();
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!mSsdp.isClosed()) {
            try {
                DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                mSsdp.receive(search);
                String text = new String(search.getData(), 0, search.getLength(), StandardCharsets.UTF_8);
                if (text.startsWith("M-SEARCH") && (text.contains("MediaRenderer") || text.contains("ssdp:all"))) {
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
                            + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\nUSN: uuid:" + mName.hashCode()
                            + "::urn:schemas-upnp-org:device:MediaRenderer:1\r\nLOCATION: http://127.0.0.1:"
                            + mHttp.getAddress().getPort() + "/description.xml\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    mSsdp.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
                }
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    private String description() {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>" + mName
                + "</friendlyName><UDN>uuid:" + mName.hashCode() + "</UDN><serviceList><service>"
                + "<serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId><controlURL>/control</controlURL>"
                + "</service></serviceList></device></root>";
    }

    private void control(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        Matcher action = ACTION.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("SOAPACTION")));
        String name = action.find() ? action.group(1) : "";
        String result = "";
        synchronized (this) {
            Matcher uri = URI.matcher(body);
            Matcher target = TARGET.matcher(body);
            if (name.equals("SetAVTransportURI") && uri.find()) {
                // Only these three entities are unescaped, and "&amp;" goes last, so "&amp;lt;"
                // becomes "&lt;" rather than "<"; a real renderer's XML parser would decode every
                // entity.
                mUri = uri.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                mState = "STOPPED";
                mPosition = 0;
            } else if (name.equals("Play") && mUri != null) {
                mState = "PLAYING";
            } else if (name.equals("Pause") && mUri != null) {
                mState = "PAUSED_PLAYBACK";
            } else if (name.equals("Stop")) {
                mState = "STOPPED";
            } else if (name.equals("Seek") && target.find()) {
                // Only whole H:M:S targets match, so "1:02:03" gives (62 * 60 + 3) * 1000 =
                // 3723000 ms, while a target with fractions such as "0:00:05.500" fails to match
                // and gets the 500 answer.
                mPosition = ((Integer.parseInt(target.group(1)) * 60 + Integer.parseInt(target.group(2))) * 60
                        + Integer.parseInt(target.group(3))) * 1000;
            } else if (name.equals("GetPositionInfo")) {
                // Unlike a real TV, the position does not move on while PLAYING: it stays at the
                // last Seek target, or 0 after SetAVTransportURI.
                int s = mPosition / 1000;
                result = String.format("<RelTime>%02d:%02d:%02d</RelTime>", s / 3600, s / 60 % 60, s % 60);
            } else {
                // A real renderer answers a failed action with a SOAP fault carrying a UPnP error
                // code; this 500 has no body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
        }
        send(exchange, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<u:" + name + "Response xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" + result
                + "</u:" + name + "Response></s:Body></s:Envelope>");
    }

    private static void send(HttpExchange exchange, String xml) throws IOException {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
