package com.oblatia.app.common.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds a service's implementation by the class name a ClassMapProvider registered for its
 * interface, and keeps one instance of each.
 */
public class ServiceManager {
    private static final Map<Class<?>, String> classNames = new HashMap<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public abstract static class ClassMapProvider {
        public abstract Map<Class<?>, String> getClassMap();
    }

    public static synchronized void register(ClassMapProvider provider) {
        classNames.putAll(provider.getClassMap());
    }

    /**
     * Null when nothing is registered for the interface or its class cannot be created.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            String name = classNames.get(type);
            if (name == null) {
                return null;
            }
            try {
                service = Class.forName(name).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            services.put(type, service);
        }
        return (T) service;
    }
}
