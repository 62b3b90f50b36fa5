/*
 * Carries one app's account record for the shared login, with the account type kept as the int
 * code of AccountType.value(). getUserBoType turns that code into the login type string
 * AccountPrefs stores. The remaining fields describe the record itself: the sender's package and
 * signature, whether a reply is wanted, whether it is the latest login, and its login time. Being
 * Serializable, it can be written to a file or put in an Intent.
 */
package com.velnenex.framework.biz.ui.traveler;

import com.velnenex.ui.activity.my.binding.model.UserBo;

import java.io.Serializable;

/**
 * One app's signed-in account as written to its shared file or sent by broadcast.
 */
public class TravelerInfo implements Serializable {

    private String appName;
    /**
     * Holds an AccountType.value() code, not the enum, so it survives serialization as a plain
     * int.
     */
    private int accountType;
    private String accountName;
    private String avatar;
    private String userId;
    private String token;
    private String pacakgeName;
    private String signature;
    private boolean needReply;
    private boolean isLastLoginData;
    private long lastLoginTime;

    public TravelerInfo() {
    }

    /**
     * Fills only the account fields; the package name, signature, flags and login time keep their
     * defaults of null, false and 0.
     */
    public TravelerInfo(String appName, int accountType, String accountName, String avatar, String userId, String token) {
        this.appName = appName;
        this.accountType = accountType;
        this.accountName = accountName;
        this.avatar = avatar;
        this.userId = userId;
        this.token = token;
    }

    /**
     * The login type AccountPrefs stores for an account type ("phone", "wechat" ...).
     */
    public static String getUserBoType(int accountType) {
        // AccountType.valueOf maps an unknown code to PHONE, so such codes and PHONE both reach
        // the default branch and give UserBo.PHONE.
        switch (AccountType.valueOf(accountType)) {
            case QQ:
                return UserBo.QQ;
            case WEIXIN:
                return UserBo.WEIXIN;
            case WEIBO:
                return UserBo.SINA;
            case Email:
                return UserBo.EMAIL;
            default:
                return UserBo.PHONE;
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPacakgeName() {
        return pacakgeName;
    }

    /**
     * The field keeps its spelling, so any serialized form uses the name pacakgeName.
     */
    public void setPacakgeName(String pacakgeName) {
        this.pacakgeName = pacakgeName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isNeedReply() {
        return needReply;
    }

    public void setNeedReply(boolean needReply) {
        this.needReply = needReply;
    }

    public boolean isLastLoginData() {
        return isLastLoginData;
    }

    /**
     * The setter name differs from the getter isLastLoginData, so bean-style tools may not pair
     * them.
     */
    public void setIsLastLoginData(boolean isLastLoginData) {
        this.isLastLoginData = isLastLoginData;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
