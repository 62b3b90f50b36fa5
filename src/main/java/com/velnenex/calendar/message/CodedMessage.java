/*
 * Message carrying an integer code and an optional payload, where the one-argument constructor
 * leaves data null. DEFAULT_CODE is 1000.
 */
package com.velnenex.calendar.message;

/**
 * 消息中出现了code
 *
 */

public class CodedMessage<T> extends BaseResult {
    /**
     * 状态码
     */
    public int code ;

    public T data;

    public CodedMessage(int code,T data) {
        super();
        this.code = code;
        this.data = data;
    }


    public CodedMessage(int code) {
        super();
        this.code = code;
    }

    // common code
    public static final int DEFAULT_CODE = 1000;
}
