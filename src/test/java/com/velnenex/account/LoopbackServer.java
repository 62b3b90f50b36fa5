/*
 * Serves canned JSON bodies by path from a loopback HTTP server and records every request, so
 * tests can answer the app's users and data hosts and then check what was sent. The constructor
 * starts the server and only then points both hosts in HostConfig at its url; close stops it and
 * removes both entries. Each request appends one entry to requests and one to bodies, then looks
 * up its path in answers. Paths with no answer get a 404 with {"code":404}. Answers may be added
 * after start, because the handler reads the synchronized map on each request.
 */
package com.velnenex.account;

import com.sun.net.httpserver.HttpServer;
import com.velnenex.period.base.api.HostConfig;
import com.velnenex.period.base.api.HostUrls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP server on this machine's loopback address that answers each path with a given body and
 * keeps what was asked; the app's users host is pointed at it.
 */
public class LoopbackServer implements AutoCloseable {

    /** "METHOD path?query" and the body of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<String, String>());
    private final HttpServer server;

    public LoopbackServer() throws Exception {
        // Port 0 lets the system pick a free port, so url() must read the port that was actually
        // bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the whole request body before answering; the loop stops when read returns -1
            // at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            // A POST to /nologin?a=1 is kept as "POST /nologin?a=1", with the query still
            // percent-encoded as it arrived.
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            bodies.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
            // The lookup uses the path alone, so the same answer fits any query string.
            String answer = answers.get(path);
            byte[] bytes = (answer == null ? "{\"code\":404}" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is bytes.length, so the response is sent with a fixed Content-Length
            // rather than chunked.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Both hosts get the same url; the server must already be started for url() to report its
        // port.
        HostConfig.hosts.put(HostUrls.USERS_HOST, url());
        HostConfig.hosts.put(HostUrls.DATA_HOST, url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * A later call for the same path replaces the earlier body; returning this lets calls be
     * chained.
     */
    public LoopbackServer answer(String path, String body) {
        answers.put(path, body);
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
        HostConfig.hosts.remove(HostUrls.USERS_HOST);
        HostConfig.hosts.remove(HostUrls.DATA_HOST);
    }
}
