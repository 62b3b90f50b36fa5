/*
 * Shows a web module page from files cached on disk, then fills it with data fetched from the
 * module's API. loadWebModule resolves the module config, loads the cached index file (or a saved
 * snapshot) into the WebView, and passes the API URL to loadRemote. loadRemote runs the request on
 * a TaskManager task and passes the result, or stored data and an error code, to the page's
 * window._render_main_content function. saveHtml stores the current page HTML next to the index
 * file, and later loads prefer that snapshot. The public fields are set by these calls and reused
 * by load and saveHtml, so saveHtml writes to a path taken from the last loadWebModule run.
 */
package com.oblatia.framework.ui.webview.d;

import android.content.Context;
import android.net.Uri;

import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.header.UrlHelper;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.http.mountain.ApiResponse;
import com.oblatia.sdk.common.http.mountain.MountainClient;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebModuleLoader {

    public String url;
    public String cacheKey;
    public String queryString;

    public HtmlCacheWriter htmlWriter = new HtmlCacheWriter();
    public String cacheDir;

    /**
     * Reruns loadRemote with the stored cacheKey, url and queryString and with fromCache true.
     * Stored data is therefore not rendered first, and a failure renders an empty object. Does
     * nothing while url is null.
     */
    public void load(Context context, final CustomWebView webview) {
        if (url != null) {
            loadRemote(context, webview, cacheKey, url, queryString, true);
        }
    }


    public void saveHtml(CustomWebView webview) {
        // Places the snapshot beside the index file: for cacheDir "<root>/index.html" the path is
        // "<root>/index.html-cache.html", which loadWebModule checks for on the next load.
        htmlWriter.setFilePath(cacheDir + "-cache.html");
        // Read back by the page's own script run, so no bridge is left for later pages to call.
        webview.evaluateJavascript("document.documentElement.outerHTML;", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String html) {
                // Wrapping the literal in brackets turns it into a one-element JSON array, so
                // getString(0) returns the unescaped HTML: the literal "\"<p>a</p>\"" yields
                // <p>a</p>.
                try {
                    // The value comes back as a JSON string literal.
                    htmlWriter.processHTML(new JSONArray("[" + html + "]").getString(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores its arguments in the fields, then does all work on a TaskManager task named after the
     * current time. Every WebView call is posted back to the view's thread through webview.post.
     */
    public void loadRemote(final Context context, final CustomWebView webview, final String cacheKey, final String url, final String queryString, final boolean fromCache) {

        this.url = url;
        this.queryString = queryString;
        this.cacheKey = cacheKey;

        TaskManager.getInstance().postRunnableDefault(String.valueOf(System.currentTimeMillis()),new Runnable() {
            @Override
            public void run() {
                try {
                    int statusCode = 0;
                    String api_data = null;
                    // When fromCache is false, the data saved by the last successful request under
                    // cacheKey is rendered at once with isCache true and errorCode 0, before the
                    // network reply arrives.
                    if(!fromCache){
                        final String cacheData = PreferenceUtils.getString(cacheKey, context);
                        if(cacheData != null){
                            webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    webview.loadUrl("javascript:window._render_main_content(" + cacheData + ","+ WebModuleUtils.buildRenderParams(true, 0) + ");");
                                }
                            });
                        }
                    }
                    Uri uri = Uri.parse(UrlHelper.buildUrl(url));
                    String modulePrefix = uri.getScheme() + "://" + uri.getHost();
                    String module = null;
                    if (!StringUtils.isEmpty(uri.getPath())) {
                        module = uri.getPath();
                    }
                    if (!StringUtils.isEmpty(queryString)) {
                        module += "?" + queryString;
                    }
                    if (StringUtils.startsWith(module, "/"))
                        module = module.substring(1, module.length());

                    Logger2.log("webviewmodule", "loadapi start"+ System.currentTimeMillis());
                    try {
                        // A code from 200 to 399 takes response.getUrl() as the render data and
                        // saves it under cacheKey for the next load. Any other code becomes the
                        // error code, an exception gives -1, and a null response leaves 0 with no
                        // data.
                        ApiResponse response = MountainClient.newInstance(modulePrefix, null).builder().method("GET").path(module).build().execute();
                        if(response!=null){
                            int code = response.getResponse().getCode();
                            if(code >= 200 && code < 400){
                                api_data = response.getUrl();
                                PreferenceUtils.saveString(cacheKey, api_data, context);
                            }else{
                                statusCode = code;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        statusCode = -1;
                    }

                    Logger2.log("webviewmodule", "loadapi end"+ System.currentTimeMillis());

                    Logger2.log("webviewmodule", "loadurl start"+ System.currentTimeMillis());

                    final String render_data = api_data;
                    final int render_status = statusCode;
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            // New data is rendered with isCache false. Without data, only the
                            // fromCache case renders an empty object so the page still receives
                            // the error code; otherwise the page keeps whatever stored data was
                            // rendered earlier.
                            if(render_data != null){
                                webview.loadUrl("javascript:window._render_main_content(" + render_data + ","+ WebModuleUtils.buildRenderParams(false, render_status) + ");");
                            }else{
                                if(fromCache){
                                    webview.loadUrl("javascript:window._render_main_content({},"+ WebModuleUtils.buildRenderParams(false, render_status) + ");");
                                }
                            }
                        }
                    });

                    Logger2.log("webviewmodule", "loadurl end"+ System.currentTimeMillis());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns true only when the URL names a module through mywtb_name and that module's config
     * has an entry for the URL path. The page loads later on a background task, so true does not
     * mean the load succeeded.
     */
    public boolean loadWebModule(final Context context, final CustomWebView webview, final String url) {
        Logger2.log("webviewmodule", "loadWebModule start"+ System.currentTimeMillis());
        try {
            final Uri uri = Uri.parse(url);
            String name = uri.getQueryParameter("mywtb_name");
            if (!StringUtils.isEmpty(name)) {

                final String key = StringUtils.concat("mywtb_name=", name);
                // This call also refreshes templates for the key, which can start a module update.
                // An empty result means no config has been stored yet, and the method returns
                // false.
                final String json = WebModuleUtils.getInstance().getWebModuleConfig(context, key);
                if (!StringUtils.isEmpty(json)) {
                    String path = uri.getPath();
                    if (StringUtils.startsWith(path, "/"))
                        path = path.substring(1, path.length());
                    final JSONObject config = new JSONObject(json).optJSONObject(path);
                    if (config == null)
                        return false;
                    TaskManager.getInstance().postRunnableDefault(String.valueOf(System.currentTimeMillis()),new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String cacheRoot = WebModuleUtils.getInstance().getCacheRoot(context, key);

                                String fileName = config.optString("index");
                                File file = new File(cacheRoot + File.separator + fileName);
                                // Kept in the field so that saveHtml writes its snapshot beside
                                // this index file.
                                cacheDir = cacheRoot + File.separator + fileName;
                                boolean isRenderCach = false;
                                File cacheFile = new File(cacheDir + "-cache.html");
                                // A snapshot saved by saveHtml replaces the index file.
                                // isRenderCach then tells loadRemote not to render stored data
                                // first.
                                if(cacheFile.exists()){
                                    isRenderCach = true;
                                    file = cacheFile;
                                }

                                final File resultFile = file;
                                BufferedSource source = Okio.buffer(Okio.source(resultFile));
                                final String page_data;
                                try {
                                    page_data = source.readUtf8();
                                } finally {
                                    source.close();
                                }
                                if (page_data != null) {
                                    String api_url = config.optString("api");

                                    String query_prame = uri.getQuery();

                                    String file_url = null;
                                    if(StringUtils.contains(uri.getQueryParameter("mywtb_fileonly"), "1")){
                                        file_url = "file://" + uri.getHost() + resultFile.getAbsolutePath();
                                        if(!StringUtils.isEmpty(uri.getQuery())){
                                            file_url+="?"+ query_prame;
                                        }
                                        if(StringUtils.contains(file_url, "?")){
                                            file_url=file_url+ "&mywtb_loading=" + "1";
                                        }else{
                                            file_url=file_url+"?mywtb_loading=" + "1";
                                        }
                                    }else{
                                        file_url = url;
                                        if(StringUtils.contains(file_url, "?")){
                                            file_url=file_url+ "&mywtb_loading=" + "1";
                                        }else{
                                            file_url=file_url+"?mywtb_loading=" + "1";
                                        }
                                    }
                                    if(StringUtils.contains(api_url, "?")){
                                        api_url=api_url+ "&" +query_prame;
                                    }else{
                                        api_url=api_url+"?"+query_prame;
                                    }
                                    Logger2.log("webviewmodule", "loadDataWithBaseURL statrt"+ System.currentTimeMillis());
                                    final String base_url = file_url;
                                    // The HTML is loaded with the base URL chosen above, so
                                    // relative references in the page resolve against it.
                                    webview.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            webview.loadDataWithBaseURL(base_url, page_data, "text/html", "UTF-8", null);
                                        }
                                    });
                                    Logger2.log("webviewmodule", "loadDataWithBaseURL end"+ System.currentTimeMillis());
                                    // The data key adds the URL path to the module key, for
                                    // example "mywtb_name=m/p/index", so each page of a module
                                    // keeps its own stored data.
                                    final String cacheKey = key + uri.getPath();

                                    loadRemote(context, webview, cacheKey, api_url, query_prame, isRenderCach);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
