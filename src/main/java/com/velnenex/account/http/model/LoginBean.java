package com.velnenex.account.http.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginBean {
    public static final int TYPE_TIMEOUT = 0; // 已超时
    public static final int TYPE_NOT_TIMEOUT = 1; // 未超时
    public static final int TYPE_LOGOUT = 2; // 完全注销
    public static final int TYPE_ACCOUNT_LOST = 3; // 本地账号丢失
    public static final int TYPE_LOGIN_FAILED = 4; // 登录问题----账号密码登录失败
    public static final int TYPE_KICKED_OUT = 5; // 被踢掉下线
    public static final int TYPE_AUTO_LOGIN = 9; // 开机自动登录
    //用户id (此id是后台给客户端本地分配的自增id，不是后台数据库的主键id)
    public int id;
    //用户名昵称
    public String nickname;
    //用户头像
    public String avatar;
    //用户真账户密码
    public String password;
    //用户虚拟账号
    public String virtualAccount;
    //用户金币
    public double coin;
    //是否是新用户
    public boolean isNewUser;
    //用户id (与上面id有区别，上面id是后台给客户端本地分配的自增id，不是后台数据库的主键id， 而此id为后台数据库的主键id)
    public int userId;
    // 登录渠道
    public int loginChannel;
    // 访问渠道
    public int accessChannel;
    // 是否设置密码
    public boolean hasPassword;
    // 绑定情况 逗号分隔
    public String bindings;
    // 手机号码
    public String phone;
    // 初始密码
    public String initialPassword;
    // 账号
    public String account;
    // 是否绑定手机号码
    public boolean isPhoneBound;
    // 是否设置过密保信息
    public int securityInfoSet;
    public String extraInfo;
    // 帖子系统用户权限
    public int postPermission;
    // 用户最近一次获取安全码的时间戳
    public String safeCodeUpdateTime;
    // 是否风险用户
    public int riskUser;
    // 是否开启二次登录认证
    @Deprecated
    public int secondLoginAuth;
    //用户类型：0女用户，1男用户
    public int userType;
    //账号类型
    public int accountType;
    //lite专用身份标识
    public int liteFlag;
    //lite模式下用户的妈妈昵称
    public String liteMomNickname;
    //最后登录时间
    public int lastLoginTime;
    // 1表示用户登录成功
    public int loginStatus;

    public boolean isValid() {
        return loginStatus == 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LOGIN_TYPE {
    }
}
