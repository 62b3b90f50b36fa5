/*
 * Defines a fixed catalogue of endpoint descriptors, each built from a host key, a path and an
 * integer method code that the constructor passes straight to ApiBase. Callers hand one of these
 * static instances to AccountRequester.execute, which reads its URL and method back through getUrl
 * and getMethod. Several paths appear more than once with different codes, so the code, not the
 * path alone, tells two descriptors apart. The fields are public, static and not final, so any
 * code can replace an entry at runtime.
 */
package com.velnenex.account.http;

import com.velnenex.period.base.api.ApiBase;
import com.velnenex.period.base.api.HostUrls;

public class AccountApi extends ApiBase {

    /**
     * All three arguments go unchanged to ApiBase; how the host key and path are joined into a URL
     * is decided there.
     */
    public AccountApi(String hostKey, String url, int method) {
        super(hostKey, url, method);
    }

    public static AccountApi userLogin = new AccountApi(HostUrls.USERS_HOST,"/v2/userlogin", 1);
    public static AccountApi logins = new AccountApi(HostUrls.USERS_HOST,"/v2/logins", 1);
    public static AccountApi register = new AccountApi(HostUrls.USERS_HOST,"/reg", 1);
    public static AccountApi logout = new AccountApi(HostUrls.USERS_HOST,"/v2/logout", 1);
    public static AccountApi noLogin = new AccountApi(HostUrls.USERS_HOST,"/nologin", 1);
    /**
     * Same host, path and code as logins but a separate object, so a check by reference treats the
     * two as different descriptors.
     */
    public static AccountApi loginsAlt = new AccountApi(HostUrls.USERS_HOST, "/v2/logins", 1);
    public static AccountApi forgetAccount = new AccountApi(HostUrls.USERS_HOST, "/forget_account", 1);
    public static AccountApi mymobileAccount = new AccountApi(HostUrls.USERS_HOST, "/mymobile_account", 0);
    public static AccountApi retrievePass = new AccountApi(HostUrls.USERS_HOST, "/retrieve_pass", 1);//找回密码
    public static AccountApi imageUpload = new AccountApi(HostUrls.USERS_HOST, "/v2/image", 1);
    public static AccountApi imageGet = new AccountApi(HostUrls.USERS_HOST, "/v2/image", 0);
    public static AccountApi userBindInfo = new AccountApi(HostUrls.USERS_HOST, "/getUserBindInfo", 0);
    public static AccountApi phoneBind = new AccountApi(HostUrls.USERS_HOST, "/v2/phone", 1);
    /**
     * Shares its path with phoneBind and differs only in method code, 2 here against 1 there.
     */
    public static AccountApi phoneUnbind = new AccountApi(HostUrls.USERS_HOST, "/v2/phone", 2);
    /**
     * Empty host key and path, so this descriptor carries only its method code.
     */
    public static AccountApi defaultGet = new AccountApi("","",0);
    public static AccountApi defaultDelete = new AccountApi("","",2);
    public static AccountApi appUpdates = new AccountApi(HostUrls.DATA_HOST,"/app-updates",0);//判断更新
    public static AccountApi avatarToken = new AccountApi(HostUrls.USERS_HOST,"/avatar_token",0);//获取上传头像的token
    public static AccountApi addressGet = new AccountApi(HostUrls.USERS_HOST,"/address",0);//获取地址
    public static AccountApi addressDelete = new AccountApi(HostUrls.USERS_HOST,"/address",2);//删除地址
    public static AccountApi addressSave = new AccountApi(HostUrls.USERS_HOST,"/address",1);//保存地址
    public static AccountApi deviceIdBind = new AccountApi(HostUrls.USERS_HOST,"/users/me/device_id",2);
    public static AccountApi hospitals = new AccountApi(HostUrls.USERS_HOST, "/gethospitals", 0);//获得医院列表
    /**
     * Built from the same values as defaultGet yet is a distinct instance.
     */
    public static AccountApi emptyGet = new AccountApi("","",0);
    public static AccountApi resetPassword = new AccountApi(HostUrls.USERS_HOST,"/reset-password",0);//设置新密码
    public static AccountApi changePassword = new AccountApi(HostUrls.USERS_HOST,"/change-password",0);//修改账户，设置新的账户密码
    /**
     * The help pages have an empty host key and only a path, unlike the account endpoints that
     * name USERS_HOST.
     */
    public static AccountApi userAgreement = new AccountApi("","/help/user_agreement.html",2);//用户协议
    public static AccountApi disclaimer = new AccountApi("","/help/disclaimer.html",2);//免责声明
    public static AccountApi deviceInformation = new AccountApi(HostUrls.USERS_HOST,"/device-information",1);//设备信息
    public static AccountApi questionReport = new AccountApi(HostUrls.USERS_HOST,"/question_report",0);//获取举报问题列表
    public static AccountApi questionReportPost = new AccountApi(HostUrls.USERS_HOST,"/question_report",1);//举报提交列表
    public static AccountApi protectGet = new AccountApi(HostUrls.USERS_HOST,"/v2/protect",0);
    /**
     * The only entry in this catalogue with method code 3; protectGet reads the same path with
     * code 0.
     */
    public static AccountApi protectSet = new AccountApi(HostUrls.USERS_HOST,"/v2/protect",3);
    public static AccountApi userSettings = new AccountApi(HostUrls.USERS_HOST,"/usersettings",2);
    public static AccountApi userRank = new AccountApi(HostUrls.USERS_HOST,"/userrank",2);
    public static AccountApi privacyPolicy = new AccountApi("","/help/privacy.html",2);//隐私政策
    public static AccountApi refreshToken = new AccountApi(HostUrls.USERS_HOST,"/v2/refresh",1);//刷新token
    public static AccountApi dnaValidate = new AccountApi(HostUrls.USERS_HOST, "/dna/validate", 0);//dna认证
    public static AccountApi initV2 = new AccountApi(HostUrls.USERS_HOST, "/v2/init", 0);
}
