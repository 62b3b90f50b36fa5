/*
 * Enumerates the event upload endpoints, each made of a server key, a path and an HTTP method
 * code. getUrl and getMethod first call init with the debug test flag, which fills the shared
 * URL_MAP with either test or production base URLs. The full URL is the base URL for the server
 * key followed by the path.
 */
package com.oblatia.app.common.event;

import com.oblatia.app.common.util.DebugFlags;

import java.util.HashMap;
import java.util.Map;

public enum EventAPI {
    UPLOAD_EVENT_LOGS("event_server", "/activity-logs", 1),
    UPLOAD_DEVICEINFO("event_server", "/device-information", 1),
    UPLOAD_NOTIFY("community_server", "/push/click-statistics", 1),
    UPLOAD_PUSH_ARRIVED("community_server", "/push/arrived-statistics", 1);
    private static Map<String, String> URL_MAP = new HashMap<String, String>();

    /**
     * This flag is kept per constant while URL_MAP is shared. The first init call on each constant
     * therefore rewrites both map entries using the flag it is given.
     */
    private boolean initialized = false;
    private String server;
    private String path;
    private int method;

    public int getMethod() {
        init(DebugFlags.TEST_MODE);
        return method;
    }

    public String getUrl() {
        init(DebugFlags.TEST_MODE);
        String base = URL_MAP.get(this.server);
        return base + this.path;
    }

    private EventAPI(String server, String path, int method) {
        this.server = server;
        this.path = path;
        this.method = method;
    }

    public Map<String, String> init(boolean isTestMode) {
        if (initialized) {
            return URL_MAP;
        }

        initialized = true;
        if (isTestMode) {
            URL_MAP.put("event_server", "http://test-events.example");
            URL_MAP.put("community_server", "https://test-push.example");
        } else {
            URL_MAP.put("event_server", "http://events.example");
            URL_MAP.put("community_server", "https://push.example");
        }
        return URL_MAP;
    }
}
