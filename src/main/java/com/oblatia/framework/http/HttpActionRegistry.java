package com.oblatia.framework.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app registers for the actions requests can raise, e.g. the login screen's intent
 * for {@link ToLoginAction}.
 */
public class HttpActionRegistry {
    private static final Map<Class<?>, Object> actions = new ConcurrentHashMap<Class<?>, Object>();

    public static Map<Class<?>, Object> getActions() {
        return actions;
    }
}
