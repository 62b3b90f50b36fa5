package com.quavolix.anna.client.impl;

/**
 * Receives calls of the methods its {@code AnnaReceiver} pattern names: on entry (returning
 * true stops the call), on exit, and before the call runs (onIntercept).
 */
public abstract class IAnnaReceiver {

    public boolean onMethodEnter(String className, Object obj, String methodName, Object[] args, String methodDescriptor) {
        return false;
    }

    public void onMethodExit(String className, Object obj, String methodName, Object[] args, String methodDescriptor) {
    }

    /** The value a call returns instead of running, or null to let it run. */
    public Object onIntercept(String key, Object owner, String method, Object[] args, String signature) {
        return null;
    }
}
