package com.velnenex.calendar.message;

/**
 * 对应元状态条的CODE处理
 *
 */

public class LoadStateMessage extends CodedMessage {

    /**
     * 对应元状态条的加载状态
     */
    public static final int CODE_FIRST = 1000; // 加载中
    /**
     * Codes 1000-1003 repeat in LoadStateEvent, so receivers must tell the two apart by class.
     */
    public static final int CODE_SECOND = 1001; // 加载完成
    public static final int CODE_THIRD = 1002; // 无网络
    public static final int CODE_FOURTH = 1003; // 网络请求失败


    /** The code, under the name the screens read it by. */
    public int type;

    public LoadStateMessage(int code, Object data) {
        super(code, data);
        this.type = code;
    }

    public LoadStateMessage(int code) {
        super(code);
        this.type = code;
    }

}
