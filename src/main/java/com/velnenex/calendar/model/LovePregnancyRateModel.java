/*
 * Bundles the inputs for a predicted conception-rate calculation: the latest intercourse data as a
 * JSON string, a period record, and basic user info as a string. Each is a public field that also
 * has a getter and setter.
 */
package com.velnenex.calendar.model;

/**
 * 性生活的预测受孕率的 model
 */
public class LovePregnancyRateModel {
    /**
     * 最新的性生活信息
     */
    public String loveJson;
    /**
     * 月经记录
     */
    public CalendarRecordModel mRecordModel;
    /**
     * 基础信息
     */
    public String userInfo;

    public CalendarRecordModel getRecordModel() {
        return mRecordModel;
    }

    public void setRecordModel(CalendarRecordModel mRecordModel) {
        this.mRecordModel = mRecordModel;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getLoveJson() {
        return loveJson;
    }

    public void setLoveJson(String loveJson) {
        this.loveJson = loveJson;
    }
}
