package com.oblatia.sdk.common.http;

import com.oblatia.sdk.common.http.volley.Cache;

import org.json.JSONObject;

/**
 * The outcome of one request: HTTP status, the body (text, or what a parser made of it),
 * the response headers, and on failure the error body and its code.
 */
public class HttpResult<T> {
    private boolean success;
    private int statusCode;
    private T result;
    private byte[] bytes;
    private String errorMessage;
    private int errorCode;
    private int code;
    private Cache.Entry entry;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static boolean isSuccess(HttpResult<?> result) {
        return result != null && result.isSuccess();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /** On failure: the error body as the server sent it (or the exception's message). */
    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorMsg() {
        return errorMessage;
    }

    public void setErrorMsg(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** 0 on success; else the error body's "code", or the HTTP status. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The "code" of a JSON error body, else the HTTP status. */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** The response headers (and body bytes) as a cache entry. */
    public Cache.Entry getEntry() {
        return entry;
    }

    public void setEntry(Cache.Entry entry) {
        this.entry = entry;
    }

    /** Fills the error fields from a failed response's status and body. */
    void fail(int status, String body) {
        success = false;
        errorMessage = body;
        code = status;
        if (body != null && body.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                if (json.has("code")) {
                    code = json.optInt("code", status);
                }
            } catch (Exception ignored) {
            }
        }
        errorCode = code == 0 ? -1 : code;
    }

    /** Copies status, error fields, bytes and headers (not the result) from one result to another. */
    public static void copyFrom(HttpResult<?> to, HttpResult<?> from) {
        if (to == null || from == null) {
            return;
        }
        to.success = from.success;
        to.statusCode = from.statusCode;
        to.bytes = from.bytes;
        to.errorMessage = from.errorMessage;
        to.errorCode = from.errorCode;
        to.code = from.code;
        to.entry = from.entry;
    }

    @Override
    public String toString() {
        return "HttpResult{success=" + success + ", statusCode=" + statusCode + ", code=" + code
                + ", result=" + result + ", error=" + errorMessage + "}";
    }
}
