/*
 * Runs HttpClient requests against a loopback HttpServer on a free port and checks what the
 * registered RequestInterceptor changes on the way out and on the way back. startServer records
 * three strings per request into seen, always in the same order: the request URI with its query,
 * the User-Agent header, then the authorization header. So indexes 0, 1 and 2 of seen belong to
 * the first request. Each test initializes AppContext before building RequestParams or
 * interceptors, and stop shuts the server down after every test.
 */
package com.oblatia.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.util.AppUtil;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestInterceptorTest {
    private HttpServer server;
    /**
     * Synchronized because the server's handler thread writes it while the test thread reads it. A
     * missing header is stored as null, which is what the second test looks for at index 2.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void stop() {
        if (server != null) {
            // A delay of 0 stops the server at once and frees its port before the next test.
            server.stop(0);
        }
    }

    private String startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default; binding
        // to loopback keeps the server on this machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().toString());
            seen.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            seen.add(exchange.getRequestHeaders().getFirst(RequestParams.AUTHORIZATION_HEADER));
            byte[] bytes = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            // The exact body length goes in the header, so the client reads the JSON with code 0
            // as a complete fixed-size answer, which the test expects to count as success.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void interceptorAppendsGetParamsAndTagsTheUserAgent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The User-Agent check at the end expects this version code inside parentheses.
        AppUtil.setVersionCode("1730191111100000");
        HttpClient.addInterceptor(new RequestInterceptor(app, true));
        // The app's start registers another one: the query keeps each param once.
        HttpClient.addInterceptor(new RequestInterceptor(app, false));
        String host = startServer();

        Map<String, String> query = new HashMap<>();
        query.put("a", "1");
        RequestParams params = new RequestParams(app);
        params.setMode("1");
        HttpResult result = new HttpClient().execute(host + "/v2/things", HttpClient.METHOD_GET,
                params, new MapRequestParams(query));

        assertTrue(result.isSuccess());
        // Two interceptors are registered, yet the query holds a=1 only once, so the params are
        // not appended twice.
        assertEquals("/v2/things?a=1", seen.get(0));
        assertTrue(seen.get(1), seen.get(1).endsWith("AcmeClient/2.0.0 (1730191111100000)"));
    }

    @Test
    public void ownHostsKeepTheAppHeadersAndOthersLoseThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        RequestParams own = new RequestParams(app);
        own.setAuthToken("token");
        own.setMode("1");
        HttpRequestHelper.prepare("https://users.platform.example/me", own);
        // prepare on the app's own host makes buildHeaders put the auth token after the XDS
        // prefix.
        assertEquals("XDS token", own.buildHeaders().get(RequestParams.AUTHORIZATION_HEADER));

        // Sent through the client to a host that is not the app's: the token stays home.
        String host = startServer();
        HttpResult result = new HttpClient().execute(host + "/me", HttpClient.METHOD_GET, own, null);
        assertTrue(result.isSuccess());
        // Index 2 is the authorization header the server saw; null means the request to the
        // loopback host went out without it.
        assertEquals(null, seen.get(2));
    }

    @Test
    public void anErrorOnAPathMeantToBeSilentShowsNoToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        HttpClient.addInterceptor(new RequestInterceptor(app, false));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every request gets a non-zero code with a message, on the path the test treats as
            // silent.
            byte[] bytes = "{\"code\":11,\"message\":\"no photo yet\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();

        new HttpClient().execute("http://127.0.0.1:" + server.getAddress().getPort() + "/v2/pregnant_photo",
                HttpClient.METHOD_GET, new RequestParams(app), null);
        // Runs whatever was posted to the main thread, so any toast made for the error would be
        // recorded before the check.
        ShadowLooper.idleMainLooper();

        assertNull(ShadowToast.getLatestToast());
    }
}
