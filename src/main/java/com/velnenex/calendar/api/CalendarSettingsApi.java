package com.velnenex.calendar.api;

import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.period.base.model.ToolsTipModel;

import java.util.Calendar;

/**
 * Calendar-side settings. The implementation forwards each call to a router stub and keeps no
 * state of its own.
 */
public interface CalendarSettingsApi {

    /**
     * 获取月经持续时间
     */
    int getMenstrualDuration2();



    /**
     * The strict and loose variants call the same lookup, passing true or false.
     */
    int getMenstrualCycleStrict();


    int getMenstrualCycleLoose();


    int getMenstrualCircle2();

    /**
     * 获得用户身高
     */
    float getUserHeight2();

    /**
     * 设置用户身高
     * @param height
     */
    void setUserHeight2(float height);

    /**
     * 同步用户配置到服务器
     */
    void syncUserConfig();
    /**
     * 获取宝宝的生日
     */
    Calendar getBabyBirthday2();


    /**
     *  设置出生日期
     * @param cal
     */
    void saveBabyOutDate(Calendar cal);

    /**
     * 获取宝宝的性别
     */
    int getBabyGender2();

    /**
     * 保存宝宝的性别
     * @param type
     */
    void saveBabyGender2(int type);

    /**
     * 设置档案是否改变
     */
    void setUserProfileChanged(boolean changed);

    /**
     * 是否是53A升级而来
     */
    boolean isUpdateFrom53A2();

    /**
     * 身份切换通知
     * @param type
     */
    @Deprecated
    void notifyIdentityChange(int type);

    /**
     * 删除孕期提醒
     */
    @Deprecated
    void removePregnancyReminder();

    /**
     * 分享妈妈说
     */
    void shareMyTalk(ToolsTipModel toolsTipModel, int type);


    // The names the other callers use for the settings above.

    default Calendar getBabyBirthday() {
        return getBabyBirthday2();
    }

    /** The day the calendar counts from after the birth: the baby's birthday. */
    default Calendar getFirstDate() {
        return getBabyBirthday2();
    }

    default Calendar getBaseDate() {
        return getBabyBirthday2();
    }

    default Calendar getReferenceCalendar() {
        return getBabyBirthday2();
    }

    default Calendar getConfigDate() {
        return getBabyBirthday2();
    }

    default Calendar getPregnancyCalendar() {
        return getBabyBirthday2();
    }

    /** The end of the latest period, as a copy the caller may change. */
    default Calendar getMenstruationEndDate() {
        Calendar end = CalendarController.getInstance().getCycleManager().getFirstEndDate();
        return end == null ? null : (Calendar) end.clone();
    }

    default Calendar getTodayCalendar() {
        return Calendar.getInstance();
    }

    default float getHeight() {
        return getUserHeight2();
    }

    default void setHeight(Float height) {
        setUserHeight2(height);
    }

    default void setBabyGender(int type) {
        saveBabyGender2(type);
    }

    /** The weight of the latest record on or before today, 0 without one. */
    default float getWeight() {
        com.velnenex.calendar.model.CalendarRecordModel record =
                CalendarController.getInstance().getRecordManager().getLastWeightRecord(Calendar.getInstance());
        return record == null ? 0 : Float.parseFloat(record.getmWeight());
    }

    /** The saved gender itself marks the choice as made (getBabyGender() > 0); nothing more is kept. */
    default void setGenderSelected(boolean selected) {
    }

    default void syncHeight() {
        syncUserConfig();
    }
}
