/*
 * ORMLite row for one feeding session, keyed by its start time in milliseconds. It also holds the
 * day the session falls on, the end time, a feeding method code from 1 to 3, the last side fed,
 * left and right durations, bottle type and dose, and a sync state in opt. Setters normalise
 * times: setCalendar truncates to local midnight and setBeginTime drops sub-second parts. equals
 * and hashCode use only beginTime, the same field as the database id.
 */
package com.velnenex.calendar.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 哺乳数据结构
 */
@DatabaseTable(tableName = "lactation")
public class LactationModel implements Serializable {

    public static final String KEY_TIMESTAMP = "lactation-timestamp";
    /** 同步状态：未同步，已同步，是删除还未同步 **/
    public static final int OPT_UNSYNC = 0;
    public static final int OPT_SYNC = 1;
    public static final int OPT_DELETE = 2;


    /** 亲喂方式之左 */
    public static final int QINWEI_LAST_BEARING_LEFT = 1;
    /** 亲喂方式之右 */
    public static final int QINWEI_LAST_BEARING_RIGHT = 2;
    /** 喂养方式,1-亲喂,2-瓶喂 ,3-混合喂养 */
    public static final int WEIYANG_TYPE_QINWEI = 1;
    public static final int WEIYANG_TYPE_PINGWEI = 2;
    public static final int WEIYANG_TYPE_MIX = 3;
    /** 瓶喂类型之奶粉 */
    public static final int PINGWEI_TYPE_NAIFEN = 1;
    /** 瓶喂类型之母乳 */
    public static final int PINGWEI_TYPE_MURU = 2;

    /** 日期 */
    @DatabaseField
    private long calendar;
    /** 真实的喂养的开始时间 单位毫秒 */
    @DatabaseField(id = true)
    private long beginTime;
    /** 真实的喂养的结束时间 单位毫秒*/
    @DatabaseField
    private long endTime;
    /** 喂养方式,1-亲喂,2-瓶喂 ,3-混合 */
    @DatabaseField
    private int weiyangType;
    /** 最后一次哪侧亲喂 */
    @DatabaseField
    private int qinweiLastBearing;
    /** 左侧亲喂的时长 */
    @DatabaseField
    private long qinweiLeftSecond;
    /** 右侧亲喂的时长 */
    @DatabaseField
    private long qinweiRightSecond;
    /** 瓶喂类型,1-奶粉,2-母乳 */
    @DatabaseField
    private int pingweiType;
    /** 瓶喂奶量 */
    @DatabaseField
    private int pingweiDose;

    @DatabaseField
    private int opt = 0;


    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public long getCalendar() {
        return calendar;
    }

    public void setCalendar(long timeMills) {
        // 只保留日期部分
        Calendar calendar1 = Calendar.getInstance();
        // Uses the device's default time zone, so 14:35:20.500 becomes 00:00:00.000 of that local
        // day, and any two times on the same local day store equal calendar values.
        calendar1.setTimeInMillis(timeMills);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        calendar = calendar1.getTimeInMillis();
    }



    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        // Integer division drops the milliseconds, e.g. 1234567 becomes 1234000, so
        // toTimeMillis(toSecond(beginTime)) returns the stored value unchanged.
        this.beginTime = beginTime / 1000 * 1000;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        // Stored as given, unlike beginTime, so milliseconds are kept.
        this.endTime = endTime;
    }

    public int getWeiyangType() {
        return weiyangType;
    }

    public void setWeiyangType(int weiyangType) {
        this.weiyangType = weiyangType;
    }

    public int getQinweiLastBearing() {
        return qinweiLastBearing;
    }

    public void setQinweiLastBearing(int qinweiLastBearing) {
        this.qinweiLastBearing = qinweiLastBearing;
    }

    public long getQinweiLeftSecond() {
        return qinweiLeftSecond;
    }

    public void setQinweiLeftSecond(long qinweiLeftSecond) {
        this.qinweiLeftSecond = qinweiLeftSecond;
    }

    public long getQinweiRightSecond() {
        return qinweiRightSecond;
    }

    public void setQinweiRightSecond(long qinweiRightSecond) {
        this.qinweiRightSecond = qinweiRightSecond;
    }

    public int getPingweiType() {
        return pingweiType;
    }

    public void setPingweiType(int pingweiType) {
        this.pingweiType = pingweiType;
    }

    public int getPingweiDose() {
        return pingweiDose;
    }

    public void setPingweiDose(int pingweiDose) {
        this.pingweiDose = pingweiDose;
    }

    @Override
    public String toString() {
        return "LactationModel{" +
                " calendar=" + calendar +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", weiyangType=" + weiyangType +
                ", qinweiLastBearing=" + qinweiLastBearing +
                ", qinweiLeftSecond=" + qinweiLeftSecond +
                ", qinweiRightSecond=" + qinweiRightSecond +
                ", pingweiType=" + pingweiType +
                ", pingweiDose=" + pingweiDose +
                ", opt=" + opt +
                '}';
    }

    public long toSecond(long milliSecond) {
        // Truncates, e.g. 1999 ms gives 1 second.
        return milliSecond / 1000;

    }

    public long toTimeMillis(long second) {
        // No overflow check; a large enough input wraps around.
        return second * 1000;

    }


    /**
     * 主键为 beginTime
     * @param o
     * @return
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LactationModel that = (LactationModel) o;

        // Two sessions that start in the same second are equal whatever their other fields, so
        // sets and maps treat them as one entry, just as the id column does.
        return beginTime == that.beginTime;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, the same formula as Long.hashCode, so equal
        // beginTime values give equal hashes.
        return (int) (beginTime ^ (beginTime >>> 32));
    }
}
