package com.oblatia.framework.summer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Binds a {@link ProtocolShadow} interface to the class registered under its key. The key's
 * class in {@code com.oblatia.framework.summer.data} holds, in its static {@code value}, either
 * the implementation's class name or a further key. Each {@link #create} makes a fresh
 * implementation; calls go to its public method of the same name and parameters. Without an
 * implementation, or a method of that name, a call answers the type's default (null, 0, false).
 */
public class ProtocolInterpreter {
    private static final String TAG = "ProtocolInterpreter";
    static final String DATA_PACKAGE = "com.oblatia.framework.summer.data.";
    private static ProtocolInterpreter instance;
    private Context toastContext;
    private boolean checkMethodToast;

    public static ProtocolInterpreter getDefault() {
        if (instance == null) {
            instance = new ProtocolInterpreter();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> protocol) {
        ProtocolShadow shadow = protocol.getAnnotation(ProtocolShadow.class);
        String key = shadow != null ? shadow.value() : protocol.getSimpleName();
        final Object target = newImplementation(key);
        return (T) Proxy.newProxyInstance(protocol.getClassLoader(), new Class[]{protocol},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            if ("equals".equals(method.getName())) {
                                return proxy == args[0];
                            }
                            if ("hashCode".equals(method.getName())) {
                                return System.identityHashCode(proxy);
                            }
                            return "Protocol proxy for " + (target == null ? "nothing" : target.getClass().getName());
                        }
                        Method impl = target == null ? null : findMethod(target.getClass(), method);
                        if (impl == null) {
                            reportMissing(protocol.getSimpleName() + "." + method.getName());
                            return defaultValue(method.getReturnType());
                        }
                        try {
                            return impl.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    /**
     * While on, a call that finds no implementation is shown as a toast (for testers).
     */
    public void enableCheckMethodToast(Context context, boolean enable) {
        toastContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        checkMethodToast = enable;
    }

    private void reportMissing(final String name) {
        Log.d(TAG, "no implementation for " + name);
        if (checkMethodToast && toastContext != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(toastContext, "protocol not implemented: " + name, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Follows the data classes from the key to a class name and instantiates that class.
     * Null when no data class or no class of that name exists.
     */
    Object newImplementation(String key) {
        String name = key;
        // A data value is either a class name or another key; a chain ends at a class.
        for (int depth = 0; depth < 4 && name != null; depth++) {
            String value = readValue(name);
            if (value == null) {
                break;
            }
            name = value;
        }
        if (name == null || name.indexOf('.') < 0) {
            Log.d(TAG, "no implementation registered for " + key);
            return null;
        }
        try {
            return Class.forName(name).newInstance();
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "implementation class missing: " + name);
            return null;
        } catch (Exception e) {
            Log.w(TAG, "cannot create " + name, e);
            return null;
        }
    }

    static String readValue(String key) {
        if (key.indexOf('.') >= 0) {
            return null;
        }
        try {
            Class<?> data = Class.forName(DATA_PACKAGE + key);
            Object value = data.getField("value").get(null);
            return value instanceof String ? (String) value : null;
        } catch (Exception e) {
            return null;
        }
    }

    static Method findMethod(Class<?> cls, Method method) {
        try {
            return cls.getMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            for (Method m : cls.getMethods()) {
                if (m.getName().equals(method.getName())
                        && m.getParameterTypes().length == method.getParameterTypes().length) {
                    return m;
                }
            }
            return null;
        }
    }

    static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
