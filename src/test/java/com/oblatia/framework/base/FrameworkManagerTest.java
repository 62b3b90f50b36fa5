/*
 * Tests FrameworkManager's JSON request helpers against a loopback HttpServer with three fixed
 * answers. An array is parsed into a list of Holiday and an object into one Holiday, while a body
 * that is not JSON must throw ParseException. manager is an anonymous subclass whose
 * getHttpBizProtocol returns null, answer registers one path with a fixed body, and @After stops
 * the server.
 */
package com.oblatia.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkManagerTest {
    /**
     * Created inside the test and stopped in stop after it.
     */
    private HttpServer server;

    /**
     * A public field whose name matches the "name" key in the answers.
     */
    public static class Holiday {
        public String name;
    }

    private final FrameworkManager manager = new FrameworkManager() {
        @Override
        public HttpBizProtocol getHttpBizProtocol() {
            return null;
        }
    };

    @After
    public void stop() {
        server.stop(0);
    }

    private void answer(String path, final String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact UTF-8 byte length is sent, so each answer has a fixed Content-Length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Test
    public void jsonAnswersParseIntoTheGivenClassAndBrokenJsonIsAParseError() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answer("/holidays", "[{\"name\":\"Spring\"},{\"name\":\"Autumn\"}]");
        answer("/today", "{\"name\":\"Spring\"}");
        answer("/broken", "<html>");
        // All three paths are registered before the server starts.
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();

        HttpResult<List<Holiday>> list = manager.requestWithinParseJsonArray(new HttpClient(), host + "/holidays",
                HttpClient.METHOD_GET, null, Holiday.class);
        // Index 1 is "Autumn", showing that the list keeps the order of the JSON array.
        assertEquals("Autumn", list.getResult().get(1).name);
        HttpResult<Holiday> one = manager.requestWithinParseJson(new HttpClient(), host + "/today",
                HttpClient.METHOD_GET, null, Holiday.class);
        assertEquals("Spring", one.getResult().name);
        try {
            manager.requestWithinParseJson(new HttpClient(), host + "/broken", HttpClient.METHOD_GET, null, Holiday.class);
            // Reached only if no ParseException was thrown.
            fail("an answer that is no JSON must not parse");
        } catch (ParseException expected) {
        }
    }
}
