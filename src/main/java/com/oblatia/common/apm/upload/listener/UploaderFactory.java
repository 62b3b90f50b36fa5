package com.oblatia.common.apm.upload.listener;

/** Makes an uploader from its class name. */
public class UploaderFactory {
    public static Object create(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no uploader " + className, e);
        }
    }
}
