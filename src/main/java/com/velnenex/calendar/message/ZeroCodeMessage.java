/*
 * Coded message with one predefined code, CODE_ZERO, equal to 0, which differs from DEFAULT_CODE
 * 1000.
 */
package com.velnenex.calendar.message;

/**
 * 有一个状态码的消息，比较通用
 *
 */

public class ZeroCodeMessage extends CodedMessage {

    public static final int CODE_ZERO = 0;


    public ZeroCodeMessage(int code, Object data) {
        super(code, data);
    }

    public ZeroCodeMessage(int code) {
        super(code);
    }

}
