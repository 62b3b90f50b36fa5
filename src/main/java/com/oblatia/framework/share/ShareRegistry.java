package com.oblatia.framework.share;

import java.util.HashMap;
import java.util.Map;

/**
 * Share controllers registered by key, for screens that only get the key.
 */
public class ShareRegistry {
    private static final Map<String, Object> controllers = new HashMap<String, Object>();

    public static synchronized void register(String key, Object controller) {
        controllers.put(key, controller);
    }

    public static synchronized Object getController(String key) {
        return controllers.get(key);
    }
}
