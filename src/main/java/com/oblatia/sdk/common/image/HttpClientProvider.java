/*
 * Supplies one process-wide OkHttp client with a disk response cache and an automatic Referer
 * header. getClient builds the client on its first call, using double-checked locking on the
 * ImageLoader class object. Every later call returns that same instance, whatever context or
 * interceptor it is given. The cache lives in an "okHttp-cache" folder under the application cache
 * directory. getCacheSize sizes it at 2% of that filesystem's total space, kept between 5 MB and
 * 50 MB.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.oblatia.sdk.common.image.loader.ImageLoader;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientProvider {

    public static OkHttpClient client;

    /**
     * Only the first call's context and interceptor take effect. A non-null interceptor is added
     * before RefererInterceptor, so it sees each request before the Referer header is filled in. A
     * null interceptor is skipped.
     */
    public static OkHttpClient getClient(Context context, Interceptor cacheInterceptor) {
        if (client == null) {
            synchronized (ImageLoader.class) {
                if (client == null) {
                    File cacheDir = getCacheDir(context);
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    if (cacheInterceptor != null) {
                        builder.addInterceptor(cacheInterceptor);
                    }
                    builder.cache(new Cache(cacheDir, getCacheSize(cacheDir)));
                    builder.addInterceptor(new RefererInterceptor());
                    client = builder.build();
                }
            }
        }
        return client;
    }

    static File getCacheDir(Context context) {
        // The folder sits under the application context's cache directory, so any Context works.
        // The result of mkdirs is not checked before the folder is handed to Cache.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "okHttp-cache");
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir ;
    }

    /**
     * Starts from a 5 MB default, which stays in force when StatFs throws IllegalArgumentException
     * for the path. Example: a 16 GB volume gives about 327 MB, clamped down to 50 MB; a 100 MB
     * volume gives 2 MB, raised to 5 MB.
     */
    static long getCacheSize(File dir) {
            long size = 5 * 1024 * 1024; // 5M
            try {
                StatFs statFs = new StatFs(dir.getAbsolutePath());
                // Block count times block size is the volume's total size, not its free space.
                long available = ((long) statFs.getBlockCount()) * ((long) statFs.getBlockSize());
                // Target 2% of the total space.
                size = available / 50;
            } catch (IllegalArgumentException ignored) {
            }
            // Bound inside min/max size for disk cache.
            return Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
    }

    private static class RefererInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response;
            try {
                if (!TextUtils.isEmpty(request.header("Referer"))) {
                    response = chain.proceed(chain.request());
                } else {
                    Request.Builder requestBuilder = request.newBuilder();
                    HttpUrl url = request.url();
                    String site = url.host();
                    requestBuilder.header("Referer", url.scheme() + "://"+ site);
                    response = chain.proceed(requestBuilder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
                response = chain.proceed(request);
            }
            return response;
        }
    }
}
