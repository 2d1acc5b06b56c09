/*
 * Builds the local HTTP server and RSS bodies the tests share. serve maps each request's path and
 * query to a fixed body, appPort reads the port out of an app service URL so a server can take
 * that port, and rss wraps item markup in an RSS 2.0 channel.
 */
package edu.beldetra.pup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves fixed feed bodies on 127.0.0.1 for the tests: pairs of path (with its query) and body. A
 * path without a body answers 404.
 */
public class TestFeeds {

    public static HttpServer serve(int port, String... pathsAndBodies) throws IOException {
        Map<String, String> bodies = new HashMap<>();
        // Arguments are read in pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last path.
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            bodies.put(pathsAndBodies[i], pathsAndBodies[i + 1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // The key is the raw request URI, path plus query such as /sessions?id=7, so the query
            // must match exactly.
            String body = bodies.get(exchange.getRequestURI().toString());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, used with 404; 200 sends the exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** The port that the app's feed setting names. */
    public static int appPort(String serviceUrl) throws IOException {
        // getPort returns -1 when the URL names no port.
        return new URL(serviceUrl).getPort();
    }

    public static String rss(String items) {
        // Every body built here has a channel-level title with an escaped ampersand before its
        // items.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
                + "<title>Feed &amp; more</title>" + items + "</channel></rss>";
    }
}
