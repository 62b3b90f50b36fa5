/*
 * Holds one entry of an account's device-binding list as plain string fields, with getters and
 * setters and no validation. AccountSafeEvent carries lists of these models.
 */
package com.velnenex.account.safe.bean;

import java.io.Serializable;

/**
 * 绑定设备信息model
 */
public class AccountBindingDeviceModel implements Serializable {
    private String model;// 设备型号
    private String last_login_appid;// 最后登陆的软件
    /**
     * IP address of the last login, kept exactly as received.
     */
    private String last_login_ip;
    /**
     * Date of the last login, kept as a string; no date parsing or format check happens here.
     */
    private String last_login_date;
    private String openudid;// 当前设备
    /**
     * Stored as a string rather than a boolean; this class does not interpret its value.
     */
    private String is_owner;//是否本机登录

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getLast_login_appid() {
        return last_login_appid;
    }

    public void setLast_login_appid(String last_login_appid) {
        this.last_login_appid = last_login_appid;
    }

    public String getLast_login_ip() {
        return last_login_ip;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    public String getLast_login_date() {
        return last_login_date;
    }

    public void setLast_login_date(String last_login_date) {
        this.last_login_date = last_login_date;
    }

    public String getOpenudid() {
        return openudid;
    }

    public void setOpenudid(String openudid) {
        this.openudid = openudid;
    }

    public String getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(String is_owner) {
        this.is_owner = is_owner;
    }

    /**
     * Lists every field except is_owner, so a logged entry does not show whether it is the local
     * device.
     */
    @Override
    public String toString() {
        return "AccountBindingDeviceModel{" +
                "model='" + model + '\'' +
                ", last_login_appid='" + last_login_appid + '\'' +
                ", last_login_ip='" + last_login_ip + '\'' +
                ", last_login_date='" + last_login_date + '\'' +
                ", openudid='" + openudid + '\'' +
                '}';
    }
}
