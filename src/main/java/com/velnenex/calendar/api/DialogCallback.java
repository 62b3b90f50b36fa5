package com.velnenex.calendar.api;

/**
 * 对话框回调函数
 */

public interface DialogCallback {
    //当消息发出时
    void onMessage(String msg);

    //当开关改变时
    void onToggle(boolean enable);

    //当消息对话框被关闭时
    void onDismiss();

    //当发生异常
    void onError(String msg);
}
