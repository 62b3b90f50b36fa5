package com.oblatia.framework.ui.cache;

import android.app.Application;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.cache.staticres.StaticResourceController;
import com.oblatia.framework.ui.webview.cache.WebResourceCache;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 55: H5 static resources are configured by pattern, prefetched, then served from the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineResourceTest {
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/static/logo.png", exchange -> {
            byte[] body = "PNGDATA".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void aPrefetchedResourceIsServedForPagesMatchingItsPattern() throws Exception {
        String src = "http://localhost:" + server.getAddress().getPort() + "/static/logo.png";
        JSONObject config = new JSONObject().put("data", new JSONObject()
                .put("logo", new JSONObject().put("reg", "img/logo\\.png").put("src", src).put("version", "resource")));
        StaticResourceController.getInstance().parseResourceConfig(app, config, true);

        // Nothing is cached before the prefetch.
        assertNull(StaticResourceController.getInstance().openCachedStream(app, "https://m.example.org/img/logo.png?v=2"));

        assertNotNull(WebResourceCache.getInstance(app).fetch(src));
        InputStream cached = StaticResourceController.getInstance().openCachedStream(app, "https://m.example.org/img/logo.png?v=2");
        assertEquals("PNGDATA", read(cached));
        assertNull(StaticResourceController.getInstance().openCachedStream(app, "https://m.example.org/img/other.png"));
    }
}
