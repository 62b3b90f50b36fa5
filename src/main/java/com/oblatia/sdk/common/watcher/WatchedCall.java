/*
 * Holds one recorded call: its argument array, stored as passed, and its method name.
 */
package com.oblatia.sdk.common.watcher;

public class WatchedCall {
    public Object[] args; // 参数
    public String methodName; // 方法名称

    public WatchedCall(Object[] args, String methodName) {
        this.args = args;
        this.methodName = methodName;
    }
}
