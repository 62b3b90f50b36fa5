/*
 * Collects a context, a thumbnail flag, a screen width and a quality through chained setters, then
 * build turns a snapshot of them into an HttpInterceptor that rewrites each request's image URL
 * before it runs. The interceptor leaves a request alone when its params carry forbidenModifyUrl
 * as "true". Otherwise it passes UrlUtil.resolveImageUrl the requested width (or the screen width
 * when none is given), the height, the snapshot settings and the wifi state at that moment. Setter
 * calls made after build do not reach interceptors already built.
 */
package com.oblatia.app.common.image;

import android.content.Context;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.sdk.common.http.interceptor.HttpInterceptor;
import com.oblatia.sdk.core.NetworkUtils;

import java.util.Map;

/**
 * Builds the image URL interceptor: it sizes each image URL to the view (the screen width when
 * the view has none) and, in thumbnail mode off wifi, to the picture quality.
 */
public class ImageConfigBuilder {
    private Context context;
    private boolean thumbMode;
    private int screenWidth;
    private int quality;

    public static ImageConfigBuilder builder() {
        return new ImageConfigBuilder();
    }

    public ImageConfigBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public ImageConfigBuilder thumbMode(boolean thumbMode) {
        this.thumbMode = thumbMode;
        return this;
    }

    public ImageConfigBuilder screenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        return this;
    }

    public ImageConfigBuilder quality(int quality) {
        this.quality = quality;
        return this;
    }

    public HttpInterceptor build() {
        // Copying the fields into finals freezes the settings for this interceptor, so one builder
        // can later make a differently set one.
        final Context context = this.context;
        final boolean thumbMode = this.thumbMode;
        final int screenWidth = this.screenWidth;
        final int quality = this.quality;
        return new HttpInterceptor() {
            @Override
            public InterceptorData beforeExecute(InterceptorData data) {
                Map<?, ?> params = data.params.getMap();
                // Only the String "true" matches; a Boolean true in the map fails String.equals
                // and the URL is still rewritten.
                if ("true".equals(params.get("forbidenModifyUrl"))) {
                    return data;
                }
                // A missing or unparsable width or height becomes 0 through parse; a width of 0 or
                // less falls back to screenWidth, while the height is passed as it is.
                int width = parse(params.get("width"));
                int height = parse(params.get("height"));
                // The wifi state is read on every request, not once at build time.
                data.url = UrlUtil.resolveImageUrl(context, data.url, width > 0 ? width : screenWidth, height,
                        thumbMode, quality, NetworkUtils.isWifi(context));
                return data;
            }
        };
    }

    /**
     * A null value becomes the text "null", which fails to parse, so a missing key gives 0; a
     * decimal such as "12.5" also gives 0.
     */
    private static int parse(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
