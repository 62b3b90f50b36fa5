/*
 * Holds the settings for opening a web view: start URL, title, page type, cache flag and a
 * UrlTransformer. Instances are created only by the nested builder, since the constructor is
 * private, and it copies the builder's values through the public setters, which can still change
 * them after build.
 */
package com.oblatia.framework.ui.webview;

/**
 * webview配置参数封装
 */

public class WebViewConfig {
    private String url = "";              // 起始页面地址

    private String title = "";            // 标题
    private int type;                     // 页面type字段
    /**
     * Defaults to true in both the builder and here, so a builder that never calls withCacheable
     * still gives true.
     */
    private boolean cacheable = true;    // 是否默认使用缓存加载页面，默认允许
    private UrlTransformer callback;      // 外部UrlTransformer的设置

    /**
     * The builder's url and title default to null, so a config built without withUrl or withTitle
     * holds null in place of the "" field defaults.
     */
    private WebViewConfig(WebViewConfigBuilder builder) {
        setUrl(builder.url);
        setTitle(builder.title);
        setType(builder.type);
        setCacheable(builder.cacheable);
        callback = builder.callback;
    }

    public UrlTransformer getCallback() {
        return callback;
    }

    public static WebViewConfigBuilder newBuilder() {
        return new WebViewConfigBuilder();
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    /**
     * Each with method returns the same builder for chaining. Each build call creates a new config
     * from the builder's current values.
     */
    public final static class WebViewConfigBuilder {
        private String url;
        private String title;
        private int type;
        private boolean cacheable = true;
        private UrlTransformer callback;

        private WebViewConfigBuilder() {
        }

        public WebViewConfigBuilder withUrl(String url) {
            this.url = url;
            return this;
        }

        public WebViewConfigBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public WebViewConfigBuilder withCallback(UrlTransformer callback) {
            this.callback = callback;
            return this;
        }

        public WebViewConfigBuilder withType(int type) {
            this.type = type;
            return this;
        }

        public WebViewConfigBuilder withCacheable(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        public WebViewConfig build() {
            return new WebViewConfig(this);
        }
    }
}
