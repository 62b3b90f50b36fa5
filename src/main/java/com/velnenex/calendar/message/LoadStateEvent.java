/*
 * Coded message for the loading states 1000 to 1003. ExtendedCodedMessage uses the same numbers,
 * so a code has a meaning only together with the message class.
 */
package com.velnenex.calendar.message;

/**
 * 对应元状态条的CODE处理
 *
 */

public class LoadStateEvent extends CodedMessage {

    /**
     * 对应元状态条的加载状态
     */
    public static final int CODE_FIRST = 1000; // 加载中
    public static final int CODE_SECOND = 1001; // 加载完成
    public static final int CODE_THIRD = 1002; // 无网络
    public static final int CODE_FOURTH = 1003; // 网络请求失败


    public LoadStateEvent(int code, Object data) {
        super(code, data);
    }

    public LoadStateEvent(int code) {
        super(code);
    }

}
