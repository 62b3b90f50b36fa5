package com.velnenex.ui.activity.user.password;

/**
 * 用户登录返回的数据
 */

public interface ResultCallback {
    /**
     * 回调开始
     */
    void onStart();

    /**
     * 成功回调
     *
     * @param data
     */
    void onSuccess(String data);

    /**
     * 回调结束
     */
    void onFinish();

    /**
     * 错误返回
     *
     * @param errorCode
     */
    void onError(String errorCode);


}
