package com.oblatia.dilutions.intercept;

import java.lang.reflect.Method;

/**
 * One route of the router: its path and its target, an activity class or a handler method
 * (with the object it is called on).
 */
public class CacheEntry<T> {
    private final String path;
    private final Class<T> targetClass;
    private final Method method;
    private T handler;

    public CacheEntry(String path, Class<T> targetClass, Method method) {
        this.path = path;
        this.targetClass = targetClass;
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public Class<T> getTargetClass() {
        return targetClass;
    }

    /** The handler method, or null for an activity route. */
    public Method getMethod() {
        return method;
    }

    public boolean isActivity() {
        return method == null;
    }

    /** The object a handler method is called on, made on first use. */
    public synchronized T getHandler() throws Exception {
        if (handler == null) {
            java.lang.reflect.Constructor<T> constructor = targetClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            handler = constructor.newInstance();
        }
        return handler;
    }

    @Override
    public String toString() {
        return path + " -> " + targetClass.getName() + (method == null ? "" : "#" + method.getName());
    }
}
