package com.oblatia.framework.share;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's keys per share target, set at start with {@link #configure}. Every platform target
 * has an entry (empty until configured).
 */
public class ShareCallbackManager {
    private final Map<ShareType, PlatformKey> keys = new EnumMap<ShareType, PlatformKey>(ShareType.class);

    /** One target's app id, app key and extra value (Weibo: redirect url). */
    public static class PlatformKey {
        public String appId = "";
        public String appKey = "";
        public String extra = "";
    }

    public ShareCallbackManager() {
        for (ShareType type : ShareType.values()) {
            if (type.getShareMedia() != null) {
                keys.put(type, new PlatformKey());
            }
        }
    }

    public void configure(ShareType type, String appId, String appKey) {
        configure(type, appId, appKey, "");
    }

    public void configure(ShareType type, String appId, String appKey, String extra) {
        PlatformKey key = new PlatformKey();
        key.appId = appId;
        key.appKey = appKey;
        key.extra = extra;
        keys.put(type, key);
    }

    public Map<ShareType, PlatformKey> getPlatformKeys() {
        return keys;
    }
}
