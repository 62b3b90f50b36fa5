package com.velnenex.account.http;

import com.velnenex.period.base.api.ApiBase;

public class AccountApi extends ApiBase {

    public AccountApi(String hostKey, String url, int method) {
        super(hostKey, url, method);
    }

    public static AccountApi userLogin = new AccountApi("","/v2/userlogin", 1);
    public static AccountApi logins = new AccountApi("","/v2/logins", 1);
    public static AccountApi register = new AccountApi("","/reg", 1);
    public static AccountApi logout = new AccountApi("","/v2/logout", 1);
    public static AccountApi noLogin = new AccountApi("","/nologin", 1);
    public static AccountApi loginsAlt = new AccountApi("", "/v2/logins", 1);
    public static AccountApi forgetAccount = new AccountApi("", "/forget_account", 1);
    public static AccountApi mymobileAccount = new AccountApi("", "/mymobile_account", 0);
    public static AccountApi retrievePass = new AccountApi("", "/retrieve_pass", 1);//找回密码
    public static AccountApi imageUpload = new AccountApi("", "/v2/image", 1);
    public static AccountApi imageGet = new AccountApi("", "/v2/image", 0);
    public static AccountApi userBindInfo = new AccountApi("", "/getUserBindInfo", 0);
    public static AccountApi phoneBind = new AccountApi("", "/v2/phone", 1);
    public static AccountApi phoneUnbind = new AccountApi("", "/v2/phone", 2);
    public static AccountApi defaultGet = new AccountApi("","",0);
    public static AccountApi defaultDelete = new AccountApi("","",2);
    public static AccountApi appUpdates = new AccountApi("","/app-updates",0);//判断更新
    public static AccountApi avatarToken = new AccountApi("","/avatar_token",0);//获取上传头像的token
    public static AccountApi addressGet = new AccountApi("","/address",0);//获取地址
    public static AccountApi addressDelete = new AccountApi("","/address",2);//删除地址
    public static AccountApi addressSave = new AccountApi("","/address",1);//保存地址
    public static AccountApi deviceIdBind = new AccountApi("","/users/me/device_id",2);
    public static AccountApi hospitals = new AccountApi("", "/gethospitals", 0);//获得医院列表
    public static AccountApi emptyGet = new AccountApi("","",0);
    public static AccountApi resetPassword = new AccountApi("","/reset-password",0);//设置新密码
    public static AccountApi changePassword = new AccountApi("","/change-password",0);//修改账户，设置新的账户密码
    public static AccountApi userAgreement = new AccountApi("","/help/user_agreement.html",2);//用户协议
    public static AccountApi disclaimer = new AccountApi("","/help/disclaimer.html",2);//免责声明
    public static AccountApi deviceInformation = new AccountApi("","/device-information",1);//设备信息
    public static AccountApi questionReport = new AccountApi("","/question_report",0);//获取举报问题列表
    public static AccountApi questionReportPost = new AccountApi("","/question_report",1);//举报提交列表
    public static AccountApi protectGet = new AccountApi("","/v2/protect",0);
    public static AccountApi protectSet = new AccountApi("","/v2/protect",3);
    public static AccountApi userSettings = new AccountApi("","/usersettings",2);
    public static AccountApi userRank = new AccountApi("","/userrank",2);
    public static AccountApi privacyPolicy = new AccountApi("","/help/privacy.html",2);//隐私政策
    public static AccountApi refreshToken = new AccountApi("","/v2/refresh",1);//刷新token
    public static AccountApi dnaValidate = new AccountApi("", "/dna/validate", 0);//dna认证
    public static AccountApi initV2 = new AccountApi("", "/v2/init", 0);
}
