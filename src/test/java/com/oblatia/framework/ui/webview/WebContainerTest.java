/*
 * Checks the web container end to end: WebViewActivity loads its URL, bridge calls are answered or
 * refused by token, page HTML is cached, module console messages and bridge listeners are handled,
 * and blacklisted scheme links are blocked. setUp initializes the context and the URI router. Most
 * tests use open, which builds the activity and polls the main looper until a URL is loaded.
 * Bridge tests call postMessage on the registered JavaScript interface and read the javascript:
 * URL that the container loads in reply.
 */
package com.oblatia.framework.ui.webview;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.lingan.securitysdk.SecuritySDK;
import com.oblatia.dilutions.UriRouter;
import com.oblatia.framework.app.UserInfoProvider;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.common.ResultReceiver;
import com.oblatia.framework.ui.util.CacheKeyUtils;
import com.oblatia.framework.ui.webview.d.WebModuleLoader;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web container loads its page, and a page's bridge call reaches its handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebContainerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What the framework's application and FrameworkInit set up before any page opens.
        AppContext.init(app);
        UriRouter.init(app, Collections.singletonList("uiInterpreter.conf"));
    }

    /**
     * Set by open, so the tests can read the loaded URL and reach the page's caches after it
     * returns.
     */
    private CustomWebView webView;

    /**
     * Builds the launch intent, runs the activity to resumed and polls about 10 s at most until
     * the CustomWebView has been given a URL.
     */
    private ShadowWebView open(String url) {
        Intent intent = WebViewActivity.getIntent(app, WebViewModel.create().setUrl(url).build());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = activity.webViewFragment.webView;
        ShadowWebView page = shadowOf((android.webkit.WebView) webView.getView());
        // The page URL is worked out on a background task, then loaded on the main thread.
        for (int i = 0; i < 1000 && webView.getLoadUrl() == null; i++) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(10);
        }
        return page;
    }

    /**
     * Builds a bridge message asking canOpen about a mailto link, with the given token and
     * callback id. The id is echoed in the reply, which lets the tests match the reply to the
     * call.
     */
    private static JSONObject call(String token, int callbackId) throws Exception {
        return new JSONObject()
                .put("methodName", "canOpen")
                .put("callback_id", callbackId)
                .put("token", token)
                .put("data", new JSONObject().put("url", "mailto:someone@example.org"));
    }

    @Test
    public void theActivityLoadsThePageIntoItsWebView() {
        open("https://example.org/help?from=test");
        assertEquals("https://example.org/help?from=test", webView.getLoadUrl());
    }

    @Test
    public void aBridgeCallFromThePageIsAnsweredByItsHandler() throws Exception {
        ShadowWebView page = open("https://example.org/help");
        WebViewJsBridge bridge = (WebViewJsBridge) page.getJavascriptInterface(WebViewFiller.JS_BRIDGE_NAME);
        // The token is the signature of the user id joined with the page's host "example.org",
        // which is what this call needs to be accepted.
        String token = SecuritySDK.getInstance().sign(UserInfoProvider.getInstance().getUserId() + "example.org");
        bridge.postMessage(call(token, 7).toString());
        // The reply is posted to the main looper, so the looper is idled before the last loaded
        // URL is read.
        ShadowLooper.idleMainLooper();

        String reply = page.getLastLoadedUrl();
        assertTrue(reply, reply.startsWith("javascript:"));
        // Decodes the reply and pulls out the object literal after "var result=" up to the first
        // "};". The (?s) flag lets the pattern span line breaks.
        JSONObject message = new JSONObject(Uri.decode(reply).replaceAll("(?s).*var result=(\\{.*?\\});.*", "$1"));
        assertEquals("callback", message.getString("type"));
        assertEquals("canOpen", message.getString("methodName"));
        // The callback id 7 that was sent comes back unchanged.
        assertEquals(7, message.getInt("callback_id"));
    }

    @Test
    public void aBridgeCallWithAForgedTokenIsRefused() throws Exception {
        ShadowWebView page = open("https://example.org/help");
        WebViewJsBridge bridge = (WebViewJsBridge) page.getJavascriptInterface(WebViewFiller.JS_BRIDGE_NAME);
        bridge.postMessage(call("forged", 8).toString());
        ShadowLooper.idleMainLooper();

        String reply = page.getLastLoadedUrl();
        // A token that does not match the signature gets a reply carrying code 401.
        assertTrue(reply, reply.contains("\"code\":401"));
    }

    /** A page's HTML is cached for its address, and the page opened after it gets no bridge to write there. */
    @Test
    public void aCachedPageKeepsItsHtmlAndLeavesNoBridgeForTheNextPage() throws Exception {
        ShadowWebView page = open("https://example.org/help");
        // The cache file is named from the page URL's cache key plus "-cache.html", inside the
        // app's cache directory.
        File cached = new File(app.getCacheDir(), CacheKeyUtils.toCacheKey(webView.getUrl()) + "-cache.html");
        webView.getTemplateCache().cacheHtml(webView);
        // cacheHtml asks the page for its HTML through evaluateJavascript. The result arrives as a
        // JSON string and is stored without its quotes.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"<html><body>help</body></html>\"");
        // Navigating elsewhere is the next page; after it, no "HTMLOUT" interface is left on the
        // view.
        webView.loadUrl("https://other.example.net/");

        assertNull(page.getJavascriptInterface("HTMLOUT"));
        assertEquals("<html><body>help</body></html>", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));

        // The older module loader caches the same way.
        WebModuleLoader loader = new WebModuleLoader();
        // saveHtml writes to cacheDir plus "-cache.html", so this file sits next to the "module"
        // directory as module-cache.html.
        loader.cacheDir = new File(app.getCacheDir(), "module").getPath();
        loader.saveHtml(webView);
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"<html><body>module</body></html>\"");

        assertNull(page.getJavascriptInterface("HTMLOUT"));
        assertEquals("<html><body>module</body></html>", new String(Files.readAllBytes(new File(loader.cacheDir + "-cache.html").toPath()), "UTF-8"));
    }

    /** A module page that renders its data logs 'remove-noloadjs': the load-failure check is off. */
    @Test
    public void aModulePageThatRendersItsDataShowsNoLoadError() throws Exception {
        Intent intent = WebViewActivity.getIntent(app, WebViewModel.create().setUrl("https://example.org/help").build());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Records the loading view's state after start, to compare it with the state after the
        // console message.
        int shown = activity.webViewFragment.loadingView.getCode();
        // Feeds a LOG-level console message with the text the protocol controller reacts to. The
        // other fields are placeholders.
        activity.webViewFragment.getProtocolController().onConsoleMessage(new com.tencent.smtt.export.external.interfaces.ConsoleMessage() {
            public MessageLevel messageLevel() { return MessageLevel.LOG; }
            public String message() { return "remove-noloadjs"; }
            public String sourceId() { return ""; }
            public int lineNumber() { return 1; }
        });
        // Idling 3 s of looper time runs any delayed task posted in that window, so a delayed
        // load-failure state would show up.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(shown, activity.webViewFragment.loadingView.getCode());
    }

    @Test
    public void aBridgeListenerHearsOnlyTheEventItRegisteredFor() {
        final List<Object> shown = new ArrayList<>();
        final List<Object> hidden = new ArrayList<>();
        ResultReceiver onShow = shown::add;
        ResultReceiver onHide = hidden::add;
        JSBridgeDispatcher.getInstance().addListener("onPageShow", onShow);
        JSBridgeDispatcher.getInstance().addListener("onPageHide", onHide);
        // The dispatcher is a singleton, so the listeners are removed in finally to keep them from
        // reaching later tests even when open fails.
        try {
            open("https://example.org/help");
            ShadowLooper.idleMainLooper();
        } finally {
            JSBridgeDispatcher.getInstance().removeListeners("onPageShow");
            JSBridgeDispatcher.getInstance().removeListeners("onPageHide");
        }

        // Opening the page fires the show event exactly once and the hide event never.
        assertEquals(1, shown.size());
        assertEquals(0, hidden.size());
    }

    /** A link to a sibling app on the scheme blacklist, that app not installed, is kept from loading or leaving. */
    @Test
    public void aBlacklistedSchemeLinkOfAMissingAppIsBlocked() {
        Intent intent = WebViewActivity.getIntent(app, WebViewModel.create().setUrl("https://example.org/help").build());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Initializes the controller with a default config and no third argument, so the blacklist
        // check runs with default settings.
        WebViewController.getInstance().init(app, WebViewConfig.newBuilder().build(), null);
        String link = "quavolix.yunqi://topic?id=1";

        // A true result means the web view does not load the link itself.
        assertTrue(activity.webViewFragment.jsController.shouldOverrideUrlLoading(activity.webViewFragment.webView, link));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Passes if no activity was started or if the started one does not target the link. The
        // intent is included in the failure message.
        assertTrue(String.valueOf(started), started == null || !link.equals(started.getDataString()));
    }
}
