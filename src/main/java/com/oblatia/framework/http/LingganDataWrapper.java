package com.oblatia.framework.http;

/**
 * A server answer: business code, message and the data object.
 */
public class LingganDataWrapper<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return !HttpLogicCodeHelper.isLogicErrorCode(code);
    }
}
