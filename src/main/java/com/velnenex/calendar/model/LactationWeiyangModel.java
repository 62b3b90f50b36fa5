/*
 * Plain data holder for one feeding record: a date value, a feeding type code, a breastfeeding
 * duration, and two bottle volumes in millilitres, one for breast milk and one for formula. Fields
 * are public and also exposed through getters and setters, so both access paths read and write the
 * same values.
 */
package com.velnenex.calendar.model;

public class LactationWeiyangModel {

    /* 日期 */
    public long calendar;
    /* 哺乳类型 */
    public int weiyangType;
    /* 亲喂持续时间 */
    public long qinweiMinute;
    /* 瓶喂母乳毫升数 */
    public int pingweiMuruDose;
    /* 瓶喂奶粉毫升数 */
    public int pingweiNaifenDose;

    public long getCalendar() {
        return calendar;
    }

    public void setCalendar(long calendar) {
        this.calendar = calendar;
    }

    /**
     * Stored as a raw int; this class defines no constants for its values.
     */
    public int getWeiyangType() {
        return weiyangType;
    }

    public void setWeiyangType(int weiyangType) {
        this.weiyangType = weiyangType;
    }

    public long getQinweiMinute() {
        return qinweiMinute;
    }

    public void setQinweiMinute(long qinweiMinute) {
        this.qinweiMinute = qinweiMinute;
    }

    public int getPingweiMuruDose() {
        return pingweiMuruDose;
    }

    public void setPingweiMuruDose(int pingweiMuruDose) {
        this.pingweiMuruDose = pingweiMuruDose;
    }

    public int getPingweiNaifenDose() {
        return pingweiNaifenDose;
    }

    public void setPingweiNaifenDose(int pingweiNaifenDose) {
        this.pingweiNaifenDose = pingweiNaifenDose;
    }
}
