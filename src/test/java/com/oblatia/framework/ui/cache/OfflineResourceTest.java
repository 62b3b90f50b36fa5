/*
 * Checks that configured static resources and zipped page modules are downloaded from a local HTTP
 * server and then served from the cache instead of the network. setUp starts a server on a free
 * port that serves a short fixed body and a zip holding index.html and config.json. Each test
 * builds a config whose src points at that port and passes it to
 * StaticResourceController.parseResourceConfig. It then fetches the resource or waits for the
 * prefetch, and reads the result back through the controller, WebViewActivity or WebModuleLoader.
 * The controller is a singleton reached through getInstance, so its state carries over between
 * tests unless a test clears its static instance.
 */
package com.oblatia.framework.ui.cache;

import android.app.Application;

import android.content.Intent;
import android.os.SystemClock;

import com.oblatia.dilutions.UriRouter;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.cache.staticres.StaticResourceController;
import com.oblatia.framework.ui.webview.QuavolixWebViewClient;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewModel;
import com.oblatia.framework.ui.webview.cache.WebResourceCache;
import com.oblatia.framework.ui.webview.d.WebModuleUtils;
import com.oblatia.framework.ui.webview.webmodule.WebModuleCallback;
import com.oblatia.framework.ui.webview.webmodule.WebModuleLoader;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5 static resources and offline page modules are configured, fetched, then served from the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineResourceTest {
    /**
     * A new server is created for every test, and its port changes each run, so every URL is built
     * from getAddress().getPort() rather than a fixed number.
     */
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers the Robolectric application with the framework's context holder before any
        // controller, cache or screen is used.
        AppContext.init(app);
        // Port 0 lets the operating system pick any free port, and a backlog of 0 falls back to
        // the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/static/logo.png", exchange -> {
            // The resource tests compare what the cache returns against this fixed body, and the
            // declared length matches its byte count exactly.
            byte[] body = "PNGDATA".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The archive is built in memory on each request: index.html is the page, and config.json
        // maps the key "help" to index.html with an empty api.
        server.createContext("/modules/guide.zip", exchange -> {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("index.html"));
                out.write("<p>offline guide</p>".getBytes("UTF-8"));
                out.putNextEntry(new ZipEntry("config.json"));
                out.write("{\"help\":{\"index\":\"index.html\",\"api\":\"\"}}".getBytes("UTF-8"));
            }
            // The try block has already closed the ZipOutputStream, which writes the archive's
            // trailing directory, so zip.size() is the final length when the headers are sent.
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream out = exchange.getResponseBody()) {
                zip.writeTo(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once without waiting for open exchanges, which frees
        // the port before the next test.
        server.stop(0);
    }

    /**
     * Copies the stream in 256-byte chunks until read returns -1, closes it and decodes the bytes
     * as UTF-8. A null stream fails the calling test with a NullPointerException.
     */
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
        // The config nests each entry under "data" by name: reg is the pattern matched against
        // page resource URLs, src is the download address, and version "resource" marks a static
        // file.
        JSONObject config = new JSONObject().put("data", new JSONObject()
                .put("logo", new JSONObject().put("reg", "img/logo\\.png").put("src", src).put("version", "resource")));
        StaticResourceController.getInstance().parseResourceConfig(app, config, true);

        // Nothing is cached before the prefetch.
        assertNull(StaticResourceController.getInstance().openCachedStream(app, "https://m.example.org/img/logo.png?v=2"));

        // Downloads src into the resource cache. After that, a page URL containing img/logo.png
        // gets the cached body, and the ?v=2 suffix does not stop the match.
        assertNotNull(WebResourceCache.getInstance(app).fetch(src));
        InputStream cached = StaticResourceController.getInstance().openCachedStream(app, "https://m.example.org/img/logo.png?v=2");
        assertEquals("PNGDATA", read(cached));
        // Something is cached now, but this URL does not contain the pattern, so the controller
        // still returns null.
        assertNull(StaticResourceController.getInstance().openCachedStream(app, "https://m.example.org/img/other.png"));
    }

    @Test
    public void aPageWithAnOfflineModuleIsRenderedFromTheDownloadedModule() throws Exception {
        UriRouter.init(app, Collections.singletonList("uiInterpreter.conf"));
        // The prefetch=1 query on src is what triggers the immediate download of the module.
        String src = "http://localhost:" + server.getAddress().getPort() + "/modules/guide.zip?prefetch=1";
        StaticResourceController.getInstance().parseResourceConfig(app, new JSONObject().put("data", new JSONObject()
                .put("guide", new JSONObject().put("reg", "mywtb_name=guide").put("src", src).put("version", "template"))), true);
        // prefetch=1: the module is downloaded and unpacked now, on a thread of its own.
        for (int i = 0; i < 1000 && WebModuleUtils.getInstance().getConfig("mywtb_name=guide") == null; i++) {
            SystemClock.sleep(10);
        }

        // The page URL contains mywtb_name=guide, which matches the module's reg, so the page is
        // taken from the module.
        Intent intent = WebViewActivity.getIntent(app, WebViewModel.create().setUrl("https://m.example.org/help?mywtb_name=guide").build());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((android.webkit.WebView) activity.webViewFragment.webView.getView());
        // Idles the main looper between sleeps so that work posted by the activity runs until
        // loadDataWithBaseURL has been called.
        for (int i = 0; i < 1000 && page.getLastLoadDataWithBaseURL() == null; i++) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(10);
        }
        ShadowWebView.LoadDataWithBaseURL shown = page.getLastLoadDataWithBaseURL();
        assertNotNull(shown);
        // The shown HTML is exactly the index.html packed in the zip, so the page came from the
        // downloaded module.
        assertEquals("<p>offline guide</p>", shown.data);
        // The base URL is the page URL with &mywtb_loading=1 appended.
        assertEquals("https://m.example.org/help?mywtb_name=guide&mywtb_loading=1", shown.baseUrl);
    }

    @Test
    public void anAjaxRequestIsNotCachedWhateverParameterComesBeforeItsFlag() {
        // The flag-less parameter "debug" comes before ajax=1, and the URL is still classed as not
        // cacheable.
        assertTrue(QuavolixWebViewClient.isUncacheable("https://m.example.org/list.json?debug&ajax=1", null));
    }

    @Test
    public void aModuleShippedWithItsRenderedPageDoesNotRenderTheStoredDataOverIt() throws Exception {
        String host = "http://localhost:" + server.getAddress().getPort();
        // Registers an extra handler on the running server for this test only. Its zip also ships
        // the rendered page index.html-cache.html, and its api points at /api/news on the same
        // host.
        server.createContext("/modules/news.zip", exchange -> {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("index.html"));
                out.write("<p>news</p>".getBytes("UTF-8"));
                out.putNextEntry(new ZipEntry("index.html-cache.html"));
                out.write("<p>news rendered</p>".getBytes("UTF-8"));
                out.putNextEntry(new ZipEntry("config.json"));
                out.write(("{\"news\":{\"index\":\"index.html\",\"api\":\"" + host + "/api/news\"}}").getBytes("UTF-8"));
            }
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream out = exchange.getResponseBody()) {
                zip.writeTo(out);
            }
        });
        StaticResourceController.getInstance().parseResourceConfig(app, new JSONObject().put("data", new JSONObject()
                .put("news", new JSONObject().put("reg", "mywtb_name=news").put("src", host + "/modules/news.zip?prefetch=1").put("version", "template"))), true);
        for (int i = 0; i < 1000 && WebModuleUtils.getInstance().getConfig("mywtb_name=news") == null; i++) {
            Thread.sleep(10);
        }
        // The data of the last visit, which the shipped page already shows.
        PreferenceUtils.put(host + "/api/news" + "news-page".hashCode(), "{\"n\":1}", app);

        // The list is synchronized and the latch is awaited because the callbacks may arrive on
        // another thread. The latch opens on whichever final callback comes first.
        List<String> storedShown = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch answered = new CountDownLatch(1);
        WebModuleLoader loader = new WebModuleLoader();
        loader.setApiCallback(new WebModuleCallback() {
            @Override
            public void onApiLoaded(String url, String data) {
                storedShown.add(data);
            }

            @Override
            public void onApiLoadedWithData(String url, String originData, String newData) {
                answered.countDown();
            }

            @Override
            public void onEmpty() {
                answered.countDown();
            }
        });
        assertTrue(loader.preload(app, "https://m.example.org/news?mywtb_name=news", "news-page"));
        // Waits up to 10 s for onApiLoadedWithData or onEmpty, and fails if neither is called in
        // time.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // onApiLoaded was never called with the stored data, so nothing was rendered over the
        // shipped page.
        assertEquals(Collections.emptyList(), storedShown);
    }

    @Test
    public void aPageLoadedBeforeTheFirstConfigDoesNotLoseThatConfig() throws Exception {
        // A fresh install: the controller starts as in a new process, with nothing stored.
        ReflectionHelpers.setStaticField(StaticResourceController.class, "instance", null);
        // This query runs before any config exists, which is the early page load the test is
        // about.
        assertNull(StaticResourceController.getInstance().openCachedStream(app, "https://m.example.org/img/logo.png"));

        String src = "http://localhost:" + server.getAddress().getPort() + "/static/logo.png";
        StaticResourceController.getInstance().parseResourceConfig(app, new JSONObject().put("data", new JSONObject()
                .put("logo", new JSONObject().put("reg", "img/logo\\.png").put("src", src).put("version", "resource"))), true);
        assertNotNull(WebResourceCache.getInstance(app).fetch(src));
        // Once the config is parsed and the file is fetched, the same controller serves the body,
        // so the early query left the config in place.
        assertEquals("PNGDATA", read(StaticResourceController.getInstance().openCachedStream(app, "https://m.example.org/img/logo.png")));
    }
}
