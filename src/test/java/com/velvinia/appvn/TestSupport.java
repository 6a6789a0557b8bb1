package com.velvinia.appvn;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velvinia.appvn.network.FilmApi;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import filmserver.FilmServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the film-server stand-in on a free port, points the app at it, and waits for RxJava answers. */
public final class TestSupport {

    /**
     * Static helpers only.
     */
    private TestSupport() {
    }

    public static FilmServer startServer() throws Exception {
        // Port 0 lets the system pick a free port; the app's URL is built from the port actually
        // bound.
        FilmServer server = FilmServer.start(0);
        FilmApi.setServerUrl("http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    public static void stopServer(FilmServer server) {
        // The app's URL is cleared before the server stops. A null server is allowed, for a setUp
        // that failed before the server started.
        FilmApi.setServerUrl(null);
        if (server != null) server.stop();
    }

    /** Signs in at the film server as LoginActivity does and gives the session's access token. */
    public static String tokenOf(String user, String password) {
        // Blocks the calling thread until the login answer arrives. Each call opens a new session,
        // which SplashTest uses as a sign-in on another device.
        return FilmApi.login(RuntimeEnvironment.getApplication(), user, password).toBlocking().first()
                .getAsJsonObject().getAsJsonObject("data").get("accessToken").getAsString();
    }

    /** A web server on loopback that gives every request the same answer; its address ends with "/". */
    public static String serve(byte[] body) throws IOException {
        // A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 here means a chunked answer with no bytes, so an empty body still
            // gives a well-formed empty response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper until the condition holds (the io thread answers in between), or fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The main looper is run on each round because RxJava answers are delivered to it; the 5
        // ms sleep lets the io thread work. An exception from the condition ends the wait at once.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // A null result counts as not yet.
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(5);
        }
        fail("condition not met in time");
    }
}
