package com.oblatia.framework.http.host;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server hosts chosen at run time (e.g. on the test-version screen), by key.
 */
public class HostConfig {
    public static final Map<String, String> hostMap = new ConcurrentHashMap<String, String>();
}
