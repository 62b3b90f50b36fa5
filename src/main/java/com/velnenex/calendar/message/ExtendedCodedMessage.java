/*
 * Coded message with an extra integer that stays 0 unless the three-argument constructor sets it.
 * It extends the raw CodedMessage type, so data is held as Object whatever T is. Its codes run
 * upward from 1000, and CODE_FIRST equals CodedMessage.DEFAULT_CODE.
 */
package com.velnenex.calendar.message;

/**
 * 增加一个额外的参数
 *
 */

public class ExtendedCodedMessage<T> extends CodedMessage {

    public static final int CODE_FIRST = 1000; // 第一次进入
    public static final int CODE_SECOND = 1001; // 刷新
    public static final int CODE_FOURTH = 1003; // 单次插入
    public static final int CODE_FIFTH = 1004; // 单次删除
    public static final int CODE_SIXTH = 1005; // 更新数据

    public static final int CODE_EIGHTH = 1007; // pick选中当前时间段
    public static final int CODE_NINTH = 1008; // pick选中另一时间段
    public static final int CODE_TENTH = 1009; // pick本地滚动
    public static final int CODE_ELEVENTH = 1010; // pick修改
    public int extra = 0;

    /**
     * 定义构造函数
     * @param code
     */
    public ExtendedCodedMessage(int code) {
        super(code);
    }

    public ExtendedCodedMessage(int code, Object data){
        super(code, data);
    }

    public<T> ExtendedCodedMessage(int code, T data, int extra) {
        super(code, data);
        this.extra = extra;
    }


}
