/*
 * Serializable settings passed between the binding screens as an intent extra: from names the
 * entry point among the FROM constants, isChangePhone selects confirming the already bound number,
 * and lastTime carries the countdown seconds.
 */
package com.velnenex.ui.activity.my.binding;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BindUiConfig implements Serializable {
    /**
     * Defaults to FROM_USER_SAFE, which is 0, so a config built without setting from takes the
     * user-safe path.
     */
    public int from = FROM_USER_SAFE;  //FROM_TATA FROM_NEWS  默认进入可能为0
    public int type;
    public int loginType; // 1 第三应用登录  2 邮箱登录  0其它
    public String ticket = "";
    public int lastTime = 60;
    public boolean isChangePhone = false;
    public boolean isDoubleValidate; //是否是双重验证

    public static final int TYPE_OTHER_LOGIN = 1;
    public static final int TYPE_EMAIL_LOGIN = 2;
    public static final int TYPE_OTHER = 0;


    public static final int TYPE_SUBSCRICE = 1;  // 表示是邮箱订阅的验证码
   /*
    1,TATA入口调起
    2，新闻入口调起
    3,第三方账号登录进入绑定的界面
    4，设置界面->更换手机号
    5,疑似被盗UI提示界面
    6，用户协议UI提示界面
    7，用普通帐号登录
        */

    @Retention(RetentionPolicy.SOURCE)
    public @interface FROM {

    }

    public static final int FROM_TATA = 1;
    public static final int FROM_NEWS = 2;
    public static final int FROM_LOGIN_THIRD = 3;  //非自己的第三方账号登录进入
    public static final int FROM_CHANGE_PHONENO = 4;
    public static final int FROM_USER_SAFE = 0;
    public static final int FROM_DOUBTFUL = 5;
    public static final int FROM_PROTOCOL = 6;
    public static final int FROM_LOGIN = 7;
}
