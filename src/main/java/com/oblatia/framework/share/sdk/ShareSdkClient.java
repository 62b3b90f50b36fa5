/*
 * Keeps one process-wide client that owns a map of platform handlers and an HTTP helper. Each
 * public request goes through bind, which fetches or builds the platform's handler with getHandler
 * and points it at the calling activity before delegating. Platform answers arriving later through
 * onActivityResult or onNewIntent are fanned out to every handler in the map that claims them.
 * Handler lookup is synchronized on the client, but the delegated calls made after bind run
 * outside that lock.
 */
package com.oblatia.framework.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.share.sdk.qq.TencentQQHandler;
import com.oblatia.framework.share.sdk.sina.SinaShare;
import com.oblatia.framework.share.sdk.weixin.WeixinShareHandler;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The share SDK: one handler per platform (QQ, QZone, WeChat friends and moments, Weibo),
 * created with the platform's keys from {@link ShareConfig} (empty keys until they are set)
 * and bound to the activity of the request.
 */
public class ShareSdkClient {
    private static ShareSdkClient instance;
    private final Context context;
    private final Map<SHARE_MEDIA, ShareHandler> handlers = new EnumMap<SHARE_MEDIA, ShareHandler>(SHARE_MEDIA.class);
    private final HttpClient httpClient = new HttpClient();

    private ShareSdkClient(Context context) {
        // Keeps the application context so the singleton does not hold an activity; the given
        // context is used only when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ShareSdkClient getInstance(Context context) {
        // Only the first caller's context is used; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new ShareSdkClient(context);
        }
        return instance;
    }

    static ShareHandler newHandler(SHARE_MEDIA media) {
        switch (media) {
            case SINA:
                return new SinaShare();
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return new WeixinShareHandler(media);
            default:
                return new TencentQQHandler(media);
        }
    }

    /**
     * The platform's handler, created on first use, anew when asked, and again when the
     * platform's keys have been set since.
     */
    public synchronized ShareHandler getHandler(SHARE_MEDIA media, boolean renew) {
        ShareHandler handler = handlers.get(media);
        PlatformConfig.BaseConfig config = ShareConfig.getConfig(media);
        // Config identity decides: ShareConfig.setWeixin puts new config objects, so a WEIXIN
        // handler built with the empty placeholder differs from the new one and is rebuilt with
        // the real keys. While no keys are set, an existing handler is kept unless renew is true.
        if (handler == null || renew || (config != null && handler.getConfig() != config)) {
            if (config == null) {
                // Keys not handed on yet: the handler exists, and its requests fail.
                config = media == SHARE_MEDIA.QQ || media == SHARE_MEDIA.QZONE
                        ? new PlatformConfig.QQConfig(media, "", "")
                        : new PlatformConfig.AppKeyConfig(media, "", "");
            }
            // A replaced handler is dropped from the map and gets no later results.
            handler = newHandler(media);
            handler.onCreate(context, config);
            handlers.put(media, handler);
        }
        return handler;
    }

    private ShareHandler bind(Activity activity, SHARE_MEDIA media) {
        ShareHandler handler = getHandler(media, false);
        // Each request rebinds, so the handler works against the activity of the latest call.
        handler.setActivity(activity);
        return handler;
    }

    public void authorize(Activity activity, SHARE_MEDIA media, ShareContent listener) {
        bind(activity, media).authorize(listener);
    }

    public boolean isAuthorized(Activity activity, SHARE_MEDIA media) {
        return bind(activity, media).isAuthorized();
    }

    public boolean isInstalled(Activity activity, SHARE_MEDIA media) {
        return bind(activity, media).isInstalled();
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, ShareContent listener) {
        bind(activity, media).getUserInfo(listener);
    }

    public boolean share(Activity activity, SHARE_MEDIA media, ShareParams params, ShareListener listener) {
        return bind(activity, media).share(params, listener);
    }

    /**
     * Hands a platform screen's result to the handler that asked for it.
     */
    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ShareHandler handler : handlers.values()) {
            // Every handler whose code matches gets the result; handlers keeping the default code
            // 0 all receive a result sent with code 0.
            if (handler.getRequestCode() == requestCode) {
                handler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Hands an answer delivered by intent to the handler that can read it.
     */
    public synchronized void onNewIntent(Intent intent) {
        for (ShareHandler handler : handlers.values()) {
            // Not exclusive: each handler that claims the intent handles it, one after another.
            if (handler.canHandleIntent(intent)) {
                handler.handleIntent(intent);
            }
        }
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Plain HTTP for the platforms' web APIs; each call answers the response text, or null on
     * failure.
     */
    public static class HttpClient {
        private final OkHttpClient client = new OkHttpClient();

        private String call(Request request) {
            try {
                // execute blocks the calling thread until the response or a failure, so calls
                // belong off the main thread, where Android rejects network access.
                Response response = client.newCall(request).execute();
                try {
                    // A non-2xx status or missing body gives null, like an IOException; the
                    // finally closes the response either way so its connection is released.
                    return response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } finally {
                    response.close();
                }
            } catch (IOException e) {
                return null;
            }
        }

        public String get(String url) {
            return call(new Request.Builder().url(url).build());
        }

        public String post(Map<String, byte[]> files, Map<String, String> params, String url, boolean multipart) {
            // Reads as (files non-empty) or multipart, so any file forces multipart even when
            // multipart is false.
            if (files != null && !files.isEmpty() || multipart) {
                return upload(files, url, params);
            }
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Null values are sent as empty strings rather than passed to the builder.
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            return call(new Request.Builder().url(url).post(form.build()).build());
        }

        public String upload(Map<String, byte[]> files, String url, Map<String, String> params) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            if (files != null) {
                for (Map.Entry<String, byte[]> e : files.entrySet()) {
                    // Each file part uses its map key as both field name and file name, typed
                    // application/octet-stream.
                    body.addFormDataPart(e.getKey(), e.getKey(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
                }
            }
            // OkHttp refuses to build a multipart body without parts, so an empty request gets one
            // blank part.
            if ((params == null || params.isEmpty()) && (files == null || files.isEmpty())) {
                body.addFormDataPart("", "");
            }
            return call(new Request.Builder().url(url).post(body.build()).build());
        }
    }
}
