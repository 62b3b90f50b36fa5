package com.oblatia.framework.share.sdk;

import java.util.EnumMap;
import java.util.Map;

/**
 * The platform keys handed to the share SDK.
 */
public class ShareConfig2 {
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
