/*
 * Drives the started app through its framework features against the local servers that
 * StandInStart.server() and the tests set up. Small helpers open a web screen, reach its WebView's
 * shadow, and call the page's JavaScript bridge the way a page script would. Each test then
 * triggers one feature, such as links, offline modules, statistics, A/B tests, share or calendar
 * scripts. It then waits or polls until the effect appears in the page, the clipboard, a started
 * activity or saved preferences. After each step that posts work, the tests drain the main looper
 * so the work runs before the assertions.
 */
package com.oblatia.framework.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.oblatia.framework.share.ui.TranscultShareActivity;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewFiller;
import com.oblatia.framework.ui.webview.WebViewJsBridge;
import com.oblatia.framework.ui.webview.WebViewModel;
import com.oblatia.framework.ui.webview.d.WebModuleUtils;
import com.sun.net.httpserver.HttpServer;
import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;
import com.velnenex.calendar.mananger.js.CalendarJsManager;
import com.velnenex.menstrualcycle.AppLauncher;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.menstrualcycle.StandInStart;
import com.velnenex.menstrualcycle.WelcomeActivity;
import com.velnenex.period.base.api.HostConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The framework's jobs in the started app, served by the stand-in server: the web container's
 * links and pages (53, 54), offline modules (55), statistics (60), A/B tests (63), share (57) and
 * the calendar's script downloads (56).
 */
@RunWith(AppProcessRunner.class)
@Config(shadows = AppLauncher.Host.class)
public class FrameworkJobsTest {

    /**
     * The test application object, used to build intents, read preferences and reach system
     * services and shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the app as the launcher does; the welcome screen starts the door sync. */
    private void launch() {
        // The intent is the same main/launcher intent the home screen sends, aimed explicitly at
        // WelcomeActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, WelcomeActivity.class.getName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // Idling the main looper runs the work the welcome screen posted while starting up, before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the web screen for one URL and waits until the WebView has been given something to
     * show.
     */
    private WebViewActivity open(String url) throws Exception {
        Intent intent = WebViewActivity.getIntent(app, WebViewModel.create().setUrl(url).build());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Either signal counts: a network page shows up as a loadUrl, while an offline module is
        // shown through loadDataWithBaseURL.
        assertTrue(AccountTests.waitFor(() -> activity.webViewFragment.webView.getLoadUrl() != null
                || page(activity).getLastLoadDataWithBaseURL() != null));
        return activity;
    }

    private static ShadowWebView page(WebViewActivity activity) {
        // The fragment's webView wraps the platform view, so its getView() result is cast to
        // WebView to reach Robolectric's shadow.
        return shadowOf((android.webkit.WebView) activity.webViewFragment.webView.getView());
    }

    /** What the page's script does for runURIAction(path, params). */
    private static void call(WebViewActivity activity, String path, JSONObject params) throws Exception {
        // The bridge object is the one registered on the WebView under
        // WebViewFiller.JS_BRIDGE_NAME.
        WebViewJsBridge bridge = (WebViewJsBridge) page(activity).getJavascriptInterface(WebViewFiller.JS_BRIDGE_NAME);
        // The payload is a JSON string with "path" and "params", the same shape a page's
        // runURIAction call passes in.
        bridge.callURIBridge(new JSONObject().put("path", path).put("params", params).toString());
        // Bridge actions may post to the main thread, so the looper is idled before the caller
        // checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPageFollowsItsLinksAndHandsAppPagesToTheApp() throws Exception {
        WebViewActivity web = open(StandInStart.server().url() + "/page.html");
        android.webkit.WebView view = (android.webkit.WebView) web.webViewFragment.webView.getView();

        // An ordinary http link on the same server returns false, so the WebView loads it itself.
        assertFalse(page(web).getWebViewClient().shouldOverrideUrlLoading(view, StandInStart.server().url() + "/next.html"));
        for (String message : new String[]{"first note", "second note"}) {
            // NO_WRAP keeps the encoding on one line, and URL_SAFE swaps '+' and '/' so the value
            // can sit in a query parameter.
            String params = Base64.encodeToString(new JSONObject().put("message", message).toString().getBytes(),
                    Base64.NO_WRAP | Base64.URL_SAFE);
            assertTrue(page(web).getWebViewClient().shouldOverrideUrlLoading(view, "oblatia:///toast?params=" + params));
            shadowOf(Looper.getMainLooper()).idle();
            // The toast uses a custom view, so its text is read from the view's tvToast. Two
            // messages in a row show that each toast carries its own text.
            assertEquals(message, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());
        }
    }

    @Test
    public void aPageGetsTheUploadedQrCodeOfALinkWithAQuery() throws Exception {
        WebViewActivity web = open(StandInStart.server().url() + "/page.html");
        call(web, "qrcode/create", new JSONObject().put("text", "https://example.org/invite?id=42").put("width", 200).put("height", 200));
        // Android's org.json escapes '/' as "\/", so the callback URL handed back to the page
        // contains the path as qrcode\/create.
        assertTrue(AccountTests.waitFor(() -> String.valueOf(page(web).getLastLoadedUrl()).contains("qrcode\\/create")));
        // The answer's data carries a "url" key. The full last URL is used as the failure message.
        assertTrue(page(web).getLastLoadedUrl(), page(web).getLastLoadedUrl().contains("\"data\":{\"url\":"));
    }

    /** A web host of our own on loopback: each path answers its bytes; the paths asked are kept. */
    private static HttpServer serve(Map<String, byte[]> files, List<String> asked) throws Exception {
        // Port 0 lets the system pick a free loopback port, and backlog 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The handler runs on the server's thread, so callers pass a synchronized list for the
            // paths asked.
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // An unknown path gets 404 with length -1, which tells the server no body follows. A
            // known path gets 200 with its exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body == null ? new byte[0] : body);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void anOfflineModuleFromTheDoorConfigShowsWithItsApiData() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        HttpServer own = serve(files, asked);
        // The module's api URL and zip URL point at this server, read from the port it was
        // actually given.
        String host = "http://127.0.0.1:" + own.getAddress().getPort();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("config.json"));
            // config.json maps the page path "fw/index" to its entry file and to an api URL whose
            // answer the page will show.
            out.write(new JSONObject().put("fw/index", new JSONObject().put("index", "index.html").put("api", host + "/api.json"))
                    .toString().getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<div>Offline module</div>".getBytes(StandardCharsets.UTF_8));
        }
        files.put("/mod.zip", zip.toByteArray());
        files.put("/api.json", "{\"items\":[\"fw-a\",\"fw-b\"]}".getBytes(StandardCharsets.UTF_8));
        // The door config entry "fwmod" is matched by its reg string and says where to fetch the
        // zip. The app reads it during the start that launch() runs.
        StandInStart.server().putDoor(new JSONObject().put("type", "H5Source").put("status", true).put("data", new JSONObject()
                .put("fwmod", new JSONObject().put("reg", "mywtb_name=fwmod").put("src", host + "/mod.zip?prefetch=1").put("version", "template"))));
        try {
            launch();
            // Fetching and unpacking the module runs in the background, so the test polls until a
            // config for that reg string exists.
            assertTrue(AccountTests.waitFor(() -> WebModuleUtils.getInstance().getConfig("mywtb_name=fwmod") != null));

            // The URL carries the same reg string, so the web screen serves the unpacked module
            // instead of fetching the page.
            String url = host + "/fw/index?mywtb_name=fwmod";
            WebViewActivity web = open(url);
            // The module's index.html arrives through loadDataWithBaseURL, not through a network
            // load.
            assertTrue(page(web).getLastLoadDataWithBaseURL().data.contains("Offline module"));
            android.webkit.WebView view = (android.webkit.WebView) web.webViewFragment.webView.getView();
            // Once the engine has shown the module, the page renders the data its api answered.
            assertTrue(AccountTests.waitFor(() -> {
                // Repeating onPageFinished and running one queued task per poll lets the api fetch
                // finish and its JSON reach the page, however long that takes.
                page(web).getWebViewClient().onPageFinished(view, url);
                shadowOf(Looper.getMainLooper()).runOneTask();
                return String.valueOf(page(web).getLastLoadedUrl()).contains("{\"items\":[\"fw-a\",\"fw-b\"]}");
            }));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            own.stop(0);
        }
    }

    @Test
    public void eventsFromAPageReachTheStatisticsServer() throws Exception {
        WebViewActivity web = open(StandInStart.server().url() + "/page.html");
        // Both events go through the page's "ga" action with their own action attribute.
        call(web, "ga", new JSONObject().put("path", "/fw_event").put("params", new JSONObject().put("action", "fw-one")));
        call(web, "ga", new JSONObject().put("path", "/fw_event").put("params", new JSONObject().put("action", "fw-two")));

        // The batch goes out on the statistics timer's next tick (every 20 s).
        List<String> sent = new ArrayList<>();
        // Polls every 100 ms for up to 45 s, enough for two 20 s timer ticks, and stops once both
        // events are seen.
        for (long end = System.currentTimeMillis() + 45000; sent.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            // The list is rebuilt from every event the server holds on each poll, so earlier polls
            // never add duplicates.
            sent.clear();
            for (JSONObject event : StandInStart.server().gaEvents()) {
                if ("/fw_event".equals(event.optString("path"))) {
                    sent.add(event.getJSONObject("attributes").getString("action"));
                }
            }
        }
        // Order matters: fw-one was sent first and must arrive first.
        assertEquals(Arrays.asList("fw-one", "fw-two"), sent);
    }

    @Test
    public void aPageReadsTheExperimentsFetchedAtStart() throws Exception {
        // Experiments are registered before launch() so the start-up fetch picks them up. feed_exp
        // also carries an isol_id.
        StandInStart.server().putExperiment("home_exp", new JSONObject().put("exp_id", 7));
        StandInStart.server().putExperiment("feed_exp", new JSONObject().put("exp_id", 8).put("isol_id", "i8"));
        launch();
        WebViewActivity web = open(StandInStart.server().url() + "/page.html");

        assertTrue(AccountTests.waitFor(() -> {
            // The fetch at start is asynchronous, so the first lookup is retried until the page
            // gets exp_id 7.
            call(web, "abtest", new JSONObject().put("key", "home_exp"));
            return page(web).getLastLoadedUrl().contains("\"exp_id\":7");
        }));
        // Once home_exp has arrived, feed_exp came in the same fetch, so a single call is enough.
        call(web, "abtest", new JSONObject().put("key", "feed_exp"));
        assertTrue(page(web).getLastLoadedUrl(), page(web).getLastLoadedUrl().contains("\"exp_id\":8"));
    }

    @Test
    public void aPageOpensTheShareSheetThroughItsAction() throws Exception {
        WebViewActivity web = open(StandInStart.server().url() + "/page.html");
        for (String title : new String[]{"Fw title A", "Fw title B"}) {
            // Type 0 asks for the share sheet. Each title gets its own call so the test sees that
            // each intent carries its own data.
            call(web, "share/do", new JSONObject().put("type", 0).put("title", title).put("content", "Fw content")
                    .put("fromURL", StandInStart.server().url() + "/page.html"));
            Intent share;
            do {
                share = shadowOf(app).getNextStartedActivity();
            } while (share != null && !"com.oblatia.framework.share.SHOW_TRANSCULT_SHARE_ACTIVITY".equals(share.getAction()));
            // Resolving the bare action through the package manager checks that the manifest
            // routes it to TranscultShareActivity.
            ResolveInfo target = app.getPackageManager().resolveActivity(share, 0);
            assertNotNull(target);
            assertEquals(TranscultShareActivity.class.getName(), target.activityInfo.name);

            Activity sheet = Robolectric.buildActivity(TranscultShareActivity.class,
                    new Intent(share).setClassName(app, target.activityInfo.name)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The sheet receives the page's data as a serialized WebViewDO under "share_data".
            assertEquals(title, ((WebViewDO) sheet.getIntent().getSerializableExtra("share_data")).getTitle());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void theCalendarsTwoScriptsAreBothDownloadedOnAFreshInstall() throws Exception {
        // Android binds the downloader's service for the app; Robolectric needs it handed over.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Binding to the downloader's service then returns the real binder from a service
        // Robolectric has created.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        try (LoopbackServer scripts = new LoopbackServer()) {
            // Pointing SERVER_CALENDAR at the loopback server makes the calendar fetch its script
            // list and scripts there.
            HostConfig.hosts.put("SERVER_CALENDAR", scripts.url());
            scripts.answer("/avg.js", "var fwA = 1;").answer("/temp.js", "var fwB = 2;");
            // Of the three entries, pregnancyOdds is marked disused with an empty URL, so only
            // avg.js and temp.js are expected.
            scripts.answer("/diary_arithmetic", new JSONObject()
                    .put("avgPeroid", new JSONObject().put("url", scripts.url() + "/avg.js").put("is_disuse", false))
                    .put("pregnancyOdds", new JSONObject().put("url", "").put("is_disuse", true))
                    .put("temp_optimize", new JSONObject().put("url", scripts.url() + "/temp.js").put("is_disuse", false)).toString());
            // The first screen after the welcome screen runs the app's delayed start.
            launch();
            // The welcome screen starts the next screen. Building that activity by its class name
            // runs the delayed start.
            Intent next = shadowOf(app).getNextStartedActivity();
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();

            // Each preference holds the path of a downloaded file. The wait ends only when both
            // are non-empty.
            assertTrue(AccountTests.waitFor(() -> !PreferenceUtils.getString(CalendarJsManager.AVERAGE_LOCAL_KEY, app).isEmpty()
                    && !PreferenceUtils.getString(CalendarJsManager.TEMP_JS_LOCAL_USED_KEY, app).isEmpty()));
            // Reading each file back shows that each one holds its own script's exact text.
            assertEquals("var fwA = 1;", read(PreferenceUtils.getString(CalendarJsManager.AVERAGE_LOCAL_KEY, app)));
            assertEquals("var fwB = 2;", read(PreferenceUtils.getString(CalendarJsManager.TEMP_JS_LOCAL_USED_KEY, app)));
        }
    }

    private static String read(String path) throws Exception {
        // Reads the whole file and decodes it as UTF-8.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aPageCopiesItsLinkThroughTheShareAction() throws Exception {
        String link = StandInStart.server().url() + "/page.html";
        // A browser is installed, as on any phone, so the link counts as openable.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // Without a matching ResolveInfo, Robolectric's package manager would resolve no activity
        // for ACTION_VIEW on this link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        WebViewActivity web = open(link);

        // Type 7 is the copy-link share type this test drives. The link copied is fromURL.
        call(web, "share/do", new JSONObject().put("type", 7).put("title", "Fw title").put("content", "Fw content")
                .put("fromURL", link));

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(clipboard.getPrimaryClip());
        // The first item of the primary clip must be the page link itself.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
