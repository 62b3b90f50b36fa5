package com.oblatia.framework.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the framework's own init classes once the app has registered what they read
 * (interceptors, login redirect, services). Each class is created by name and its
 * {@code @FrameworkApplication} methods run; a class that is not in the build is skipped.
 */
public class FrameworkBootstrap {
    private static FrameworkBootstrap instance;
    private final List<String> initClasses = new ArrayList<String>();
    private boolean started;

    private FrameworkBootstrap() {
        initClasses.add("com.oblatia.framework.ui.init.FrameworkInit");
    }

    public static synchronized FrameworkBootstrap getInstance() {
        if (instance == null) {
            instance = new FrameworkBootstrap();
        }
        return instance;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * Runs the init classes; later calls do nothing.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        for (String className : initClasses) {
            Object init;
            try {
                init = Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + className, e);
            }
            for (Method method : init.getClass().getMethods()) {
                if (method.isAnnotationPresent(com.oblatia.usopp.annotations.FrameworkApplication.class)) {
                    try {
                        method.invoke(init);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException(className + " failed", e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(className + " cannot run", e);
                    }
                }
            }
        }
    }
}
