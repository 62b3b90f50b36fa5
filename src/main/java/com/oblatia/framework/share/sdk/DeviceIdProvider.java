/*
 * Builds a dynamic proxy for one interface that forwards each call to the target. Calls made on
 * the main thread run at once and return the target's result; calls from any other thread are
 * posted to the main looper and return null immediately.
 */
package com.oblatia.framework.share.sdk;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps a platform callback so that it is always called on the main thread, and so that a
 * missing callback can be called safely (the calls are then dropped).
 */
public class DeviceIdProvider {

    @SuppressWarnings("unchecked")
    public static <T> T wrap(Class<T> type, final T target) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                // equals, hashCode and toString go to the target, or to this handler object when
                // there is none, so the proxy still behaves as an ordinary object.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(target == null ? this : target, args);
                }
                if (target == null) {
                    return null;
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the target's own exception rather than the reflection wrapper.
                        throw e.getCause();
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(target, args);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
                return null;
            }
        });
    }
}
