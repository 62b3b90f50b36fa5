/*
 * Wraps a DownloadProducer for one web module and decides whether a download is needed. The
 * constructor drops any query string from the URL and points configPath at config.json inside the
 * module's cache root for the given key. produce downloads when that file is missing; when it
 * exists, it calls load on it as long as loaded is false. cancel stops the inner producer and
 * detaches the callback.
 */
package com.oblatia.framework.ui.webview.d;

import android.content.Context;

import com.oblatia.framework.ui.producer.DownloadProducer;
import com.oblatia.framework.ui.producer.Producer;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

public class DiskProducer extends Producer {
    private static final String LOG_TAG = "DiskProducer";
    protected static final String CONFIG_FILE_NAME = "config.json";
    private boolean loaded = false;

    public DiskProducer(final Context context, String key, String url, Callback callback) {
        try {

            if (StringUtils.contains(url, "?")) {
                this.url = url.split("\\?")[0];
            } else {
                this.url = url;
            }

            this.callback = callback;
            this.cacheDir = WebModuleUtils.getInstance().getCacheRoot(context, key);

            configPath = buildConfigPath(cacheDir);
            producer = new DownloadProducer(cacheDir, this.url, configPath, this.callback);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void produce(Object obj) {
        Logger2.log(LOG_TAG, "判断本地缓存是否存在WebModule:" + url + ","+configPath);
        File file = new File(configPath);
        if (!file.exists()) {
            Logger2.log(LOG_TAG, "执行WebModule下载Producer");
            producer.produce(obj);
        } else {
            Logger2.log(LOG_TAG, "本地存在"+url);
            if(!loaded){
                load(configPath);
            }
        }
    }

    @Override
    public void cancel() {
        producer.cancel();
        callback = null;
    }

    private String buildConfigPath(String cacheDir) {
        return StringUtils.concat(cacheDir, File.separator, CONFIG_FILE_NAME);
    }

}
