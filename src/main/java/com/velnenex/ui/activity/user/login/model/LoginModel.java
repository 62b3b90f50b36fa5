/*
 * Serializable value holder for a logged-in user: the server's authentication token and user id,
 * phone, birthday, screen name, period duration and cycle length, a previous user id and a diary
 * count. LoginResponse creates it and fills it from the login JSON. The class itself only stores
 * and returns values, so fields that are never set stay null or zero.
 */
package com.velnenex.ui.activity.user.login.model;

import java.io.Serializable;

/**
 * 用户登录信息
 */
public class LoginModel implements Serializable {
    private String authenticationToken;// 用户授权认证token
    private int userId;// 返回的用户ID
    private String phoneNumber;
    private String birthday;
    private String screenName;//用户昵称
    private int duration;	//姨妈持续时间
    private int cycle;		//周期时间
    /**
     * Not filled by LoginResponse, so it stays 0 unless a caller sets it.
     */
    private int oldUserId;
    private int diaryNumber;
    /**
     * Accessor names use snake case, such as getAuthentication_token, while the fields are camel
     * case; callers must use these accessor names.
     */
    public String getAuthentication_token() {
        return authenticationToken;
    }

    public void setAuthentication_token(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public int getUser_id() {
        return userId;
    }

    public void setUser_id(int userId) {
        this.userId = userId;
    }

    public String getPhone_number() {
        return phoneNumber;
    }

    public void setPhone_number(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getScreen_name() {
        return screenName;
    }

    public void setScreen_name(String screenName) {
        this.screenName = screenName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getOldUserId() {
        return oldUserId;
    }

    public void setOldUserId(int oldUserId) {
        this.oldUserId = oldUserId;
    }

    public int getDiaryNumber() {
        return diaryNumber;
    }

    public void setDiaryNumber(int diaryNumber) {
        this.diaryNumber = diaryNumber;
    }
}
