/*
 * Exposes an implementer's watched reflective Method objects as a String-keyed map.
 */
package com.oblatia.sdk.common.watcher;

import java.lang.reflect.Method;
import java.util.Map;

public interface MethodWatcher {
    /**
     * 获取所有观察者方法
     */
    public Map<String, Method> getAllWatchedMethod();
}
