/*
 * Holds a lifestyle summary for a date range: sleep records, bad-habit entries, a conclusion text,
 * and the average sleep time both as a display string and as an int. The start and end calendars
 * feed getStartToEndTimeStr, which renders the range as "M.d" or "M.d-M.d".
 */
package com.velnenex.calendar.model;

import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LifeWayModel implements Serializable {
    public List<CalendarRecordModel> sleepModels = new ArrayList<>();  //睡眠生活方式的数据
    public List<HabitModel> habitModels = new ArrayList<>();   //不良习惯的数据
    public String lifeWayConclusion;//生活方式结论
    public String averageSleepTime;   //平均睡眠时间字符串
    public int mAverageSleepTime;// 平均睡眠时间
    /**
     * Defaults to true, so a freshly built model claims to have data until a caller clears it.
     */
    public boolean isHasLifeWayData = true;

    public  Calendar startCalendar;
    public  Calendar endCalendar;

    public LifeWayModel() {
    }

    public String getLifeWayConclusion() {
        return lifeWayConclusion;
    }

    public void setLifeWayConclusion(String lifeWayConclusion) {
        this.lifeWayConclusion = lifeWayConclusion;
    }


    public String getAverageSleepTime() {
        return averageSleepTime;
    }

    public void setAverageSleepTime(String averageSleepTime) {
        this.averageSleepTime = averageSleepTime;
    }

    public int getmAverageSleepTime() {
        return mAverageSleepTime;
    }

    public void setmAverageSleepTime(int mAverageSleepTime) {
        this.mAverageSleepTime = mAverageSleepTime;
    }

    /**
     * Returns "" unless both calendars are set. When compareDay reports the same day, only the
     * start is shown: 3.5 to 3.5 gives "3.5", while 3.5 to 3.12 gives "3.5-3.12". Any exception
     * from the helpers is printed, and the string built so far, possibly empty, is returned.
     */
    public String getStartToEndTimeStr() {
        String timeStr = "";
        try {
            if (startCalendar != null && endCalendar != null) {
                if (CalendarHelper.compareDay(startCalendar, endCalendar) == 0) {
                    timeStr += getStartCalendarStr();
                } else {
                    timeStr += (getStartCalendarStr() + "-" + getEndCalendarStr());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * Month and day are not zero padded, so March 5 becomes "3.5". A null calendar gives "".
     */
    public String getStartCalendarStr(){
        if (startCalendar == null){
            return "";
        }else{
            return DateFormatter.getInstance().format("M.d",startCalendar);
        }
    }

    public String getEndCalendarStr(){
        if (endCalendar == null){
            return "";
        }else{
            return DateFormatter.getInstance().format("M.d",endCalendar);
        }
    }
}
