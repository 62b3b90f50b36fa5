/*
 * A checked exception built from either a message text or a wrapped cause.
 */
package com.oblatia.sdk.common.http.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
