/*
 * A checked exception that ResponseParser.parse throws, built from a message or a cause.
 */
package com.oblatia.sdk.common.http.exception;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
