/*
 * Coded message with one predefined code, CODE_ONE, equal to 1; other codes are accepted
 * unchanged.
 */
package com.velnenex.calendar.message;

/**
 * 有一个状态码的消息，比较通用
 *
 */

public class OneCodeMessage extends CodedMessage {

    public static final int CODE_ONE = 1;


    public OneCodeMessage(int code, Object data) {
        super(code, data);
    }

    public OneCodeMessage(int code) {
        super(code);
    }

}
