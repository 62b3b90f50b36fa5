/*
 * Keeps an in-memory map of static web resource rules parsed from a server config and persists it
 * to preferences. It answers lookups by matching a key against each rule's regex.
 * parseResourceConfig either rebuilds the map and the template list, or clears both memory and
 * storage when no download is needed. During a rebuild it prefetches entries whose src contains
 * prefetch=1. findResourceSrc reloads the map from storage when memory is empty, and
 * openCachedStream turns the matched src into a stream from WebResourceCache. A per-URL version
 * saved in preferences decides whether a known resource is cached again.
 */
package com.oblatia.framework.ui.cache.staticres;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.cache.model.StaticResourceModel;
import com.oblatia.framework.ui.webview.cache.WebResourceCache;
import com.oblatia.framework.ui.webview.cache.WebViewUrlChecker;
import com.oblatia.framework.ui.webview.d.WebModuleUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaticResourceController {

    private static final String TAG = "StaticResourceController";

    /**
     * Keyed by the config's JSON keys. Entries from earlier parses stay until the same key arrives
     * again or the no-download branch clears everything.
     */
    HashMap<String, StaticResourceModel> resourceMap = new HashMap<>();
    /**
     * Rebuilt on each download parse from the map entries whose version is template, and saved as
     * JSON under H5SourceModule.
     */
    List<StaticResourceModel> templateList = new ArrayList<>();
    private static StaticResourceController instance;

    public static StaticResourceController getInstance() {
        if (instance == null) {
            instance = new StaticResourceController();
        }
        return instance;
    }

    /**
     * 解析静态资源下载配置
     *
     * @param mContext
     * @param result
     * @param needDownLoad
     */
    public void parseResourceConfig(Context mContext, JSONObject result, boolean needDownLoad) {
        try {
            if (needDownLoad) {
                JSONObject jsonObject;
                // Without a data object nothing changes: neither memory nor saved state is
                // touched.
                if (result.has("data")) {
                    jsonObject = result.getJSONObject("data");
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String _key = it.next();

                        // getJSONObject throws if a value is not an object. The catch below then
                        // ends the whole parse, so later keys, the template rebuild and the saved
                        // module list are all skipped.
                        JSONObject _jsonObject = jsonObject.getJSONObject(_key);
                        StaticResourceModel model = new StaticResourceModel();
                        model.reg = (_jsonObject.optString("reg"));
                        model.src = (_jsonObject.optString("src"));
                        model.version = (_jsonObject.optString("version"));

                        resourceMap.put(_key, model);
                        // The whole map is saved after each key, so storage already holds every
                        // key parsed so far if a later key fails.
                        PreferenceUtil.saveObject(mContext, resourceMap, "H5Source");
                    }

                    // The template list is cleared and refilled from the full map, which includes
                    // entries kept from earlier parses.
                    templateList.clear();
                    for (Map.Entry<String, StaticResourceModel> sEntry : resourceMap.entrySet()) {
                        StaticResourceModel model = sEntry.getValue();

                        WebViewUrlChecker resourceController = WebViewUrlChecker.getInstance();
                        String url = model.src;
                        String version = model.version;
                        String reg = model.reg;
                        // version doubles as a type marker. Template entries go to the module
                        // list, resource entries go through URL caching, and any other value is
                        // skipped.
                        if (StringUtils.isEqual(version, "template")) {

                            templateList.add(model);
                            // Only templates whose src contains prefetch=1 are passed to
                            // WebModuleUtils for updating; the others are only listed.
                            if (model.src.contains("prefetch=1")) {
                                WebModuleUtils.getInstance().updateModule(reg, url, mContext);
                            }
                        } else if (StringUtils.isEqual(version, "resource")) {
                            // The first time a URL is seen, it is recorded even without prefetch.
                            // With prefetch, cacheResource also saves its version.
                            if (!resourceController.isRecorded(url)) {
                                resourceController.record(url);
                                if (model.src.contains("prefetch=1")) {
                                    cacheResource(url, version, mContext);
                                }
                            } else {
                                // In this branch version is always the literal resource, and
                                // cacheResource stores that same string under the URL. A URL
                                // cached once is therefore not cached again. A URL recorded
                                // earlier without prefetch has no stored value, so it is cached
                                // once its src contains prefetch=1.
                                if (!version.equals(PreferenceUtils.getString(url, mContext))) {
                                    if (model.src.contains("prefetch=1")) {
                                        cacheResource(url, version, mContext);
                                    }
                                }
                            }
                        }
                    }
                    // Written after the loop as a JSON array of the template models.
                    PreferenceUtils.putString("H5SourceModule", JSON.toJSONString(templateList), mContext);
                }
            } else {//不需要更新，所有内存及文件数据清零
                // Storage is emptied here, along with resourceMap and templateList in memory.
                resourceMap.clear();
                templateList.clear();
                // An empty map and an empty JSON array are saved, so a later findResourceSrc
                // reload finds no old rules.
                PreferenceUtil.saveObject(mContext, new HashMap<String, StaticResourceModel>(), "H5Source");
                PreferenceUtils.putString("H5SourceModule", new JSONArray().toString(), mContext);
            }
        } catch (Exception e) {
            // Any failure, including a null result when needDownLoad is true, is only printed.
            // State stays as far as the parse had got.
            e.printStackTrace();
        }

    }

    /**
     * 获取匹配资源的缓存流
     *
     * @param mContext
     * @param key
     * @return
     */
    public InputStream openCachedStream(Context mContext, String key) {
        // An empty src, meaning no rule matched or the lookup failed, makes this return null
        // instead of a stream.
        String srcUrl = findResourceSrc(mContext, key);
        InputStream inputStream = null;
        if (!TextUtils.isEmpty(srcUrl)) {
            WebResourceCache resourceUtil = WebResourceCache.getInstance(mContext);
            inputStream = resourceUtil.openStream(srcUrl);
        }
        return inputStream;
    }

    /**
     * 通过正则配置，拿到对应的资源src
     *
     * @param mContext
     * @param key
     * @return
     */
    public String findResourceSrc(Context mContext, String key) {
        try {

            // Memory is empty after a fresh start or after the clearing branch, so the saved
            // H5Source map is parsed back. A null parse keeps the current map.
            if (resourceMap.isEmpty()) {
                HashMap<String, StaticResourceModel> stored = JSON.parseObject(PreferenceUtil.readString(mContext, "H5Source"), new TypeReference<HashMap<String, StaticResourceModel>>() {
                });
                if (stored != null) {
                    resourceMap = stored;
                }
            }
            for (Map.Entry<String, StaticResourceModel> sEntry : resourceMap.entrySet()) {
                StaticResourceModel model = sEntry.getValue();
                // The regex is compiled on every lookup, and find matches anywhere in the key; for
                // example, reg \.css$ matches any key ending in .css. When several rules match,
                // HashMap order picks the winner. A null or invalid reg throws, and the catch ends
                // the whole lookup with an empty result, even if a later rule would match.
                Pattern pattern = Pattern.compile(model.reg);
                Matcher matcher = pattern.matcher(key);
                if (matcher.find()) {
                    return model.src;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty string, not null, signals that nothing matched.
        return "";
    }


    /**
     * Does not download anything itself. It marks the URL as recorded and stores the version with
     * the URL as the preference key, which the version check in parseResourceConfig reads back.
     */
    private void cacheResource(String url, String version, Context context) {
        Logger2.log(TAG, "cacheUrl: " + url + "  version: " + version);
        WebViewUrlChecker usedCache = WebViewUrlChecker.getInstance();
        usedCache.record(url);

        PreferenceUtils.putString(url, version, context);
    }


}
