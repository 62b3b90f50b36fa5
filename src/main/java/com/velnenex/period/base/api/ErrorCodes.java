/*
 * Groups integer codes as interface constants: negative local error codes, HTTP status codes,
 * small result codes and larger business codes. The whole interface is deprecated.
 */
package com.velnenex.period.base.api;

@Deprecated
public interface ErrorCodes {
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_IO = -2;
    public static final int ERROR_NETWORK = -3;

    /**
     * Except 430, the HTTP_ constants carry the standard status numbers for their names.
     */
    public static final int HTTP_OK = 200;
    public static final int HTTP_CREATED = 201;
    public static final int HTTP_ACCEPTED = 202;
    public static final int HTTP_NON_AUTHORITATIVE = 203;

    public static final int HTTP_UNAUTHORIZED = 401;

    public static final int HTTP_METHOD_NOT_ALLOWED = 405;
    public static final int HTTP_NOT_ACCEPTABLE = 406;

    public static final int HTTP_INVALID_RESPONSE_CODE = 430;

    public static final int HTTP_INTERNAL_ERROR = 500;

    /**
     * Interface constants are implicitly public static final and, as compile-time constants, are
     * copied into the code that reads them.
     */
    public static final int ERROR_CODE_MINUS_100 = -100;
    public static final int ERROR_CUSTOM_168 = -168;
    public static final int RESULT_CODE_10 = 10;

    public static final int RESULT_CODE_11 = 11;
    public static final int RESULT_CODE_12 = 12;
    public static final int RESULT_CODE_13 = 13;
    public static final int RESULT_CODE_16 = 16;


    public static final int BUSINESS_CODE_11001105 = 11001105;


    public static final int BUSINESS_CODE_11000110 = 11000110;

}
