/*
 * Tracks downloadable web module templates and where they live on disk. refreshTemplates and
 * preload read the template list stored under "H5SourceModule" and pick the entries whose reg
 * matches a requested key. They pass those entries to updateModule, which clears a module's cache
 * directory when its source has changed and runs a DiskProducer to fetch or load the module. A
 * successful run reads the module's config.json into configMap, where getWebModuleConfig and
 * findLocalFile look it up. getCacheRoot and ensureDir map a key to a per-module directory under
 * the app cache and create it on demand.
 */
package com.oblatia.framework.ui.webview.d;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.cache.model.StaticResourceModel;
import com.oblatia.framework.ui.producer.Producer;
import com.oblatia.framework.ui.util.CacheKeyUtils;
import com.oblatia.framework.ui.webview.webmodule.WebModuleSetting;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class WebModuleUtils {

    private static final String LOG_TAG = "WebModuleUtils";

    /**
     * Created by getInstance on first use and then reused.
     */
    private static WebModuleUtils instance;
    /**
     * Maps a module key such as "mywtb_name=m" to its config.json text. ConcurrentHashMap rejects
     * null keys, so getConfig(null) lands in its catch and returns null.
     */
    private Map<String, String> configMap = new ConcurrentHashMap<String, String>();

    // 防止重复预加载的机制，存在预加载未完成，重复拉去预加载
    private static HashSet<String> pendingPreloads = new HashSet<String>();

    /**
     * 单例
     */
    public static WebModuleUtils getInstance() {
        if (instance == null) {
            instance = new WebModuleUtils();
        }
        return instance;
    }

    private WebModuleUtils() {

    }

    public void putConfig(String key, String value) {
        Logger2.log(LOG_TAG, "key:" + key + ",config:" + value);
        configMap.put(key, value);
    }

    public String getConfig(String key) {
        try {
            return configMap.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearConfigs() {
        if (configMap != null)
            configMap.clear();
    }

    /**
     * Calls refreshTemplates first, so every lookup may start an update for this key. It returns
     * whatever configMap holds afterwards, or null when no config is stored for the key.
     */
    public String getWebModuleConfig(Context context, String key) {
        String config = null;
        try {
            refreshTemplates(context, key);
            config = configMap.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Runs under the singleton's lock, one refresh at a time. An entry is updated only when its
     * version contains "template" and its reg equals reg, ignoring case.
     */
    public synchronized void refreshTemplates(Context context, String reg) {

        try {
            //获取所有的H5列表
            @SuppressWarnings("deprecation")
            String jsonModuleList = PreferenceUtils.getString("H5SourceModule", context);

            //格式化待检测的H5列表
            List<StaticResourceModel> mSourceList = JSON.parseArray(jsonModuleList, StaticResourceModel.class);


            //格式化本地Setting里配置的H5列表
            List<WebModuleSetting.SettingItem> mLocalSettingList = WebModuleSetting.getWebModuleLocalSettingData(context);
            Map<String, StaticResourceModel> mLocalSrcMap = new HashMap<String, StaticResourceModel>();
            // Turns each local setting into a template model keyed by its exact key, so the entry
            // qualifies for an update as soon as its key matches.
            for (int i = 0; i < mLocalSettingList.size(); i++) {
                WebModuleSetting.SettingItem localItem = mLocalSettingList.get(i);
                String localKey = localItem.key;
                StaticResourceModel item = new StaticResourceModel();
                item.version = "template"; //这个规则是写死的,用来标识需要更新的H5
                item.reg = localItem.key;
                item.src = localItem.src;
                mLocalSrcMap.put(localKey, item);
            }

            //开始合并远程和本地的数据
            if (mSourceList != null) {
                for (int i = 0; i < mSourceList.size(); i++) {
                    StaticResourceModel srcItem = mSourceList.get(i);
                    String src = srcItem.src;
                    String version = srcItem.version;
                    String regx = srcItem.reg;


                    //检查本地的H5是否相同,有则覆盖
                    if (!TextUtils.isEmpty(regx)) {
                        // A local entry with the same reg overrides the remote src and is removed
                        // from the map, so the leftover loop does not update it again. Example:
                        // remote src R and local src L for "mywtb_name=a" lead to a single
                        // updateModule call with L.
                        if (mLocalSrcMap.containsKey(regx)) {

                            StaticResourceModel localItem = mLocalSrcMap.get(regx);
                            srcItem.src = localItem.src;
                            src = localItem.src;
                            mLocalSrcMap.remove(regx);// 就计划把已处理的删除，剩下的就是需要添加过去的
                        }
                    }


                    //开始下载任务
                    if (StringUtils.contains(version, "template")) {
                        if (srcItem.reg.equalsIgnoreCase(reg)) {
                            WebModuleUtils.getInstance().updateModule(regx, src, context);
                        }
                    }
                }
            }

            //添加剩余的本地url
            Iterator iterator = mLocalSrcMap.keySet().iterator();
            // Leftovers are local entries that are absent from the remote list. All of them are
            // marked as templates, so a match on reg alone triggers an update.
            while (iterator.hasNext()) {

                String localKey = (String) iterator.next();
                StaticResourceModel localItem = mLocalSrcMap.get(localKey);


                String src = localItem.src;
                String version = localItem.version;
                String regx = localItem.reg;

                if (StringUtils.contains(version, "template")) {
                    if (localItem.reg.equalsIgnoreCase(reg)) {
                        WebModuleUtils.getInstance().updateModule(regx, src, context);
                    }
                }
            }

            // Reached only when the whole refresh ran without an exception.
            WebModuleSetting.setHasChange(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares src with the source saved under "web_module_" plus the cache key. On a change it
     * deletes the module directory, so DiskProducer finds no config.json and downloads again; on
     * success the new source is saved and the config stored. When src is unchanged, the existing
     * files are reused.
     */
    public void updateModule(final String key, final String src, final Context context) {

        try {
            final String cacheKey = CacheKeyUtils.toCacheKey(key);
            final String cachedSrc = PreferenceUtils.getString("web_module_" + cacheKey, context);

            if (!StringUtils.isEqual(cachedSrc,src)) {
                // getCacheRoot creates this directory just before it is deleted here. The
                // DiskProducer constructor calls getCacheRoot again and recreates the directory
                // empty.
                String targetTemplate = WebModuleUtils.getInstance().getCacheRoot(context, key);
                File dirFile = new File(targetTemplate);
                if (dirFile.exists()) {
                    if (dirFile.isDirectory()) {
                        FileUtils.deleteDirectory(targetTemplate);//删除旧的模板
                    } else {
                        dirFile.delete();
                    }
                }
            }

            DiskProducer producer = new DiskProducer(context, key, src, new Producer.Callback() {
                // A failed run stores nothing, so the saved source stays old and the next call
                // with the same src deletes the directory and tries again.
                @Override
                public void onFailure(String configPath, Exception e) {

                }

                @Override
                public void onSuccess(String configPath) {

                    try {
                        //讲新的下载链接存储起来，供下次比较用
                        if (!StringUtils.isEqual(cachedSrc,src)) {
                            // Saved only after success, so an interrupted download is retried on
                            // the next call.
                            PreferenceUtils.saveString("web_module_" + cacheKey, src, AppContext.getContext());
                        }

                        File configFile = new File(configPath);
                        BufferedSource source = Okio.buffer(Okio.source(configFile));
                        String config = source.readUtf8();
                        source.close();
                        // Stored under the raw key rather than the cache key, which matches what
                        // getWebModuleConfig and loadWebModule look up.
                        WebModuleUtils.getInstance().putConfig(key, config);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            producer.produce(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the path of a file in the module cache that matches the tail of uri's path. Returns
     * null when url names no module, when no config is stored, or when nothing matches.
     */
    public String findLocalFile(Context context, String url, Uri uri) {
        try {
            String name = Uri.parse(url).getQueryParameter("mywtb_name");
            if (!StringUtils.isEmpty(name)) {
                String key = StringUtils.concat("mywtb_name=", name);
                if (!StringUtils.isEmpty(getWebModuleConfig(context, key))) {
                    String cacheRoot = WebModuleUtils.getInstance().getCacheRoot(context, key);
                    List<String> paths = uri.getPathSegments();
                    int N = paths.size();
                    String relativePath = null;
                    // Tries ever longer suffixes of the path: segments a, b, c.js give "c.js",
                    // then "b/c.js", then "a/b/c.js" under cacheRoot. The first one that exists is
                    // returned.
                    for (int i = 0; i < N; i++) {
                        if (relativePath == null)
                            relativePath = paths.get(N - i - 1);
                        else
                            relativePath = paths.get(N - i - 1) + File.separator + relativePath;
                        String localCacheFile = cacheRoot + File.separator + relativePath;
                        File localFile = new File(localCacheFile);
                        // The canonical path must start with the root's canonical path plus a
                        // separator. A combination that resolves outside the root, or to the root
                        // itself, is therefore not returned.
                        if (localFile.exists() && localFile.getCanonicalPath().startsWith(new File(cacheRoot).getCanonicalPath() + File.separator))
                            return localCacheFile;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses external cache storage when it is available and internal cache otherwise, giving
     * "<cache>/_web_module_cache/<toCacheKey(key)>". The directory is created if missing.
     */
    public String getCacheRoot(Context context, String key) throws Exception {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return ensureDir("_web_module_cache", cacheDir.getAbsolutePath(), key);
    }

    public String getModuleCacheDir(Context context, String rootDir, String key) throws Exception {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return ensureDir(rootDir, cacheDir.getAbsolutePath(), key);
    }

    /**
     * With an empty root, the key directory sits directly under directory. Both levels are created
     * with mkdirs when absent, and the absolute path of the key directory is returned.
     */
    public String ensureDir(String root, String directory, String key) throws Exception {

        String absoluteRoot = directory;
        if (!StringUtils.isEmpty(root)) {
            absoluteRoot = StringUtils.concat(directory, File.separator, root);
            File file = new File(absoluteRoot);
            // 一级目录没有时，创建一个
            if (!file.exists())
                file.mkdirs();
        }

        String cacheKey = CacheKeyUtils.toCacheKey(key);
        String configuredDir = StringUtils.concat(absoluteRoot, File.separator, cacheKey);
        File file = new File(configuredDir);

        Logger2.log(LOG_TAG, "缓存目录:" + file.getAbsolutePath());

        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 根据本地缓存生成是否读取缓存、错误码
     */
    public static String buildRenderParams(boolean isCache, int statuscode) {
        // Produces JSON text with isCache and errorCode, for example isCache true and errorCode 0
        // for stored data. If a JSONException occurs, it returns an empty string.
        JSONObject renderParams = new JSONObject();
        String params = "";
        try {
            renderParams.put("isCache", isCache);
            renderParams.put("errorCode", statuscode);
            params = renderParams.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 预加载H5模板，需要public给外部主动调用
     */
    public void preload(final String webModuleName) {
        try {
            if (StringUtils.isNull(webModuleName) || pendingPreloads.contains(webModuleName)) {
                return;
            }

            pendingPreloads.add(webModuleName);

            String reg = webModuleName;
            // Turns a bare name into a reg: "m" becomes "mywtb_name=m", while a name that already
            // contains "mywtb_name=" is used as given.
            if (!webModuleName.contains("mywtb_name=")) {
                reg = "mywtb_name=" + webModuleName;
            }


            @SuppressWarnings("deprecation")
            String jsonModuleList = PreferenceUtils.getString("H5SourceModule",AppContext.getContext());
            List<StaticResourceModel> mSourceList = JSON.parseArray(jsonModuleList, StaticResourceModel.class);
            // Unlike refreshTemplates, this searches only the stored remote list, and local
            // settings do not override src. The first matching template is updated and the loop
            // stops; any exception is silently ignored.
            for (int i = 0; i < mSourceList.size(); i++) {
                StaticResourceModel srcItem = mSourceList.get(i);
                String src = srcItem.src;
                String version = srcItem.version;
                String regx = srcItem.reg;

                if (StringUtils.contains(version, "template") && srcItem.reg.equalsIgnoreCase(reg)) {
                    Logger2.log("WebModuleUtils", "找到预加载模板 : [reg : "+regx+" , src : "+src+"]");
                    WebModuleUtils.getInstance().updateModule(regx, src, AppContext.getContext());
                    return;
                }
            }

        } catch (Exception ignore) {
        }
    }
}
