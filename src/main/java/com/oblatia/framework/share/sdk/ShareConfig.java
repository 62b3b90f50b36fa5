package com.oblatia.framework.share.sdk;

import java.util.EnumMap;
import java.util.Map;

/**
 * Process-wide share settings the app sets at start, with the platform keys handed to the share SDK.
 */
public class ShareConfig {
    /** User name of the WeChat mini program shared when none is given. */
    public static final String DEFAULT_USER_NAME = "";
    public static boolean enabled = true;
    /** Whether large images are checked and compressed before sharing. */
    public static boolean compressCheckEnabled = true;
    /** Weibo shares go through the web API only (no client). */
    public static boolean apiShare = false;
    /** Weibo shares may go through the Weibo client. */
    public static boolean clientShare = true;
    /** QQ's cflag (1 or 2 are sent). */
    public static int cflag = 0;
    public static String appName = "";
    public static String redirectUrl = "";
    public static String shareText = "";
    public static String weixinExtra = "";
    public static String sinaExtra = "";
    private static final Map<SHARE_MEDIA, PlatformConfig.BaseConfig> configs =
            new EnumMap<SHARE_MEDIA, PlatformConfig.BaseConfig>(SHARE_MEDIA.class);

    public static synchronized void setWeixin(String appId, String appSecret) {
        configs.put(SHARE_MEDIA.WEIXIN, new PlatformConfig.AppKeyConfig(SHARE_MEDIA.WEIXIN, appId, appSecret));
        configs.put(SHARE_MEDIA.WEIXIN_CIRCLE, new PlatformConfig.AppKeyConfig(SHARE_MEDIA.WEIXIN_CIRCLE, appId, appSecret));
    }

    public static synchronized void setQqZone(String appId, String appKey) {
        configs.put(SHARE_MEDIA.QQ, new PlatformConfig.QQConfig(SHARE_MEDIA.QQ, appId, appKey));
        configs.put(SHARE_MEDIA.QZONE, new PlatformConfig.QQConfig(SHARE_MEDIA.QZONE, appId, appKey));
    }

    public static synchronized void setSina(String appKey, String appSecret) {
        configs.put(SHARE_MEDIA.SINA, new PlatformConfig.AppKeyConfig(SHARE_MEDIA.SINA, appKey, appSecret));
    }

    public static synchronized PlatformConfig.BaseConfig getConfig(SHARE_MEDIA media) {
        return configs.get(media);
    }
}
