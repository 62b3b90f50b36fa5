/*
 * Answers questions about the signed-in user's phone binding and login mode from UserConfig and
 * AccountPrefs, masks phone numbers for display, and routes to SMS validation or the phone-binding
 * screen. getInstance keeps one shared object built from the application context, and the injected
 * constructor lets the Dagger adapter build others. The checks read the Context passed to each
 * method, not the stored one.
 */
package com.velnenex.ui.activity.my.controller;

import android.content.Context;

import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.period.base.LgApplication;
import com.velnenex.ui.activity.my.binding.BindUiConfig;
import com.velnenex.ui.activity.my.binding.BindingPhoneActivity;
import com.velnenex.ui.activity.my.myprofile.accountsafe.SendSmsValidateActivity;

import javax.inject.Inject;

public class UserBindPhoneControl {
    private static UserBindPhoneControl instance;
    private final Context context;

    @Inject
    public UserBindPhoneControl(Context context) {
        this.context = context;
    }

    public static UserBindPhoneControl getInstance() {
        if(instance == null){
            Context context = LgApplication.getContext();
            instance = new UserBindPhoneControl(context);
        }
        return instance;
    }

    /***
     * 是否绑定了手机。
     *
     * @param context
     * @return
     */
    public boolean hasBoundPhone(Context context) {
        return !StringUtils.isEmpty(UserConfig.getInstance(context).getPhoneBinding());
    }

    /**
     * 是否手机登录
     *
     * @param context
     * @return
     */
    public boolean isLoginByPhone(Context context) {
        // Calls equals on the main account, so a null value throws here; isPhoneLoginMode compares
        // from the literal side and returns false on null instead.
        return UserConfig.getInstance(context).getMainAccount().equals("phone");
    }

    /**
     * 是否手机登录
     * @param context
     * @return
     */
    public boolean isPhoneLoginMode(Context context){
        return "phone".equals(AccountPrefs.getInstance(context).getUserLoginType());
    }

    /**
     * 根据手机号码获取掩饰开手机号
     *
     * @param phone
     * @return
     */
    public String maskPhone(String phone) {
        StringBuilder ret = new StringBuilder();
        if (StringUtils.isEmpty(phone)) {
            return ret.toString();
        }
        // Keeps the first 3 and last 2 characters and stars the middle; for "12345678901" (11
        // chars) start is 3 and end is 9, giving "123******01".
        int len = phone.length();
        int start = 3;
        if (start > len) {
            start = len / 2;
        }
        int end = phone.length() - 2;
        // Short input is left unmasked: "1234" gives start 3 and end 2, raised to 3, so the result
        // is "123" + "" + "4"; "12" gives start 1 and end 1, returning "12". Any input of 5 or
        // fewer characters comes back unchanged.
        if (start > end) {
            end = start;
        }
        String head = phone.substring(0, start);
        String last = phone.substring(end, len);
        String body = repeatChar(end - start, '*');
        ret.append(head).append(body).append(last);
        return ret.toString();
    }

    private String repeatChar(int length, char ch) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * 验证手机号，当没有绑定手机时，需绑定手机才能验证通过。
     *
     * @param isCheck 登录 vs 绑定
     */
    public void verifyPhone(Context context, boolean isCheck, boolean doubleValidate) {
        // With a bound phone it always opens SMS validation; without one it opens the binding
        // screen only when isCheck is true and otherwise does nothing.
        String phone = UserConfig.getInstance(context).getPhoneBinding();
        if (!StringUtils.isEmpty(phone)) {
            SendSmsValidateActivity.enterActivity(context, phone, isCheck, doubleValidate);
        } else {// 没有绑定手机，且是登录验证时，跳转至绑定。
            if (isCheck) {// 登录验证，才需要显示手机号绑定界面
                showBindPhone(context);
            }
        }
    }

    /**
     * 显示绑定手机号
     *
     * @param context
     */
    public void showBindPhone(Context context) {
        BindUiConfig config = new BindUiConfig();
        config.from = 5;// 添加绑定手机
        config.isDoubleValidate = true;// 二次验证
        BindingPhoneActivity.enterActivity(context, config);
    }

    /**
     * 是否已绑定手机或为邮箱登录
     * @param context
     * @return
     */
    public boolean needsBinding(Context context){
        return hasBoundPhone(context) || isLoginByEmail(context);
    }

    /**
     * 是否邮箱登录
     * @param context
     * @return
     */
    public boolean isLoginByEmail(Context context){
        return UserConfig.getInstance(context).getMainAccount().equals("email");
    }
}
