package com.oblatia.sdk.common.http;

import com.oblatia.sdk.common.http.exception.ParseException;

/**
 * Turns a response body into the object the caller asked for (T, or a list of T); callers cast
 * the result.
 */
public interface ResponseParser<T> {
    Object parse(String body) throws ParseException;
}
