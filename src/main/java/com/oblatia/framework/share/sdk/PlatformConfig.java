package com.oblatia.framework.share.sdk;

/**
 * The app's keys for each platform.
 */
public class PlatformConfig {

    public static class BaseConfig {
        private final SHARE_MEDIA media;

        public BaseConfig(SHARE_MEDIA media) {
            this.media = media;
        }

        public SHARE_MEDIA getMedia() {
            return media;
        }
    }

    /** Weibo and WeChat: app key (WeChat's app id) and secret. */
    public static class AppKeyConfig extends BaseConfig {
        public String appKey;
        public String appSecret;

        public AppKeyConfig(SHARE_MEDIA media, String appKey, String appSecret) {
            super(media);
            this.appKey = appKey;
            this.appSecret = appSecret;
        }
    }

    /** QQ and QZone: app id and key. */
    public static class QQConfig extends BaseConfig {
        public String appId;
        public String appKey;

        public QQConfig(SHARE_MEDIA media, String appId, String appKey) {
            super(media);
            this.appId = appId;
            this.appKey = appKey;
        }
    }
}
