package com.velnenex.framework.biz.ui.traveler;

/**
 * 登录回调
 */
public interface LoginCallback {

    //登陆成功
    public void onLoginSuccess(String serverToken);

    //登陆失败
    public void onLoginFailure(String code);
}
