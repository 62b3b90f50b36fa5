/*
 * Holds one period's start, last and end calendars plus four per-aspect analysis results, and
 * derives display strings and day counts from the calendars. Every count goes through getDay,
 * which truncates both ends to the day and counts calendar days inclusively. The cycle-length rule
 * also reads the configured cycle length through CalendarController.
 */
package com.velnenex.calendar.model;

import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.util.CalendarHelper;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 月经分析计算器
 * 用于计算月经分析中各项内容，包括周期、天数、日期等含义
 */
public class MenstrualAnalysisCalculateModel implements Serializable {
    //是否有经期记录
    public boolean isHaveMenstrual = true;
    //聚合结论
    public int resultScore;

    /**
     * While this is null, every derived value returns "", "-" or 0.
     */
    public Calendar periodStartCalendar;
    /**
     * Paired with the start to give the cycle range string and the cycle day counts.
     */
    public Calendar periodLastCalendar;
    /**
     * Paired with the start to give the period-length counts.
     */
    public Calendar periodEndCalendar;

    public MenstrualAnalysisModel periodStart; //开始
    public MenstrualAnalysisModel periodDays; //时长
    public MenstrualAnalysisModel periodFlow; //经量
    public MenstrualAnalysisModel periodTongjing; //痛经
    public MenstrualAnalysisCalculateModel() {
    }

    //获取 周期 09.07-10.09 或 09.07
    public String getMenstrualCycle() {
        return getMenstrualCycle(true);
    }

    //获取 周期 9.7-10.9
    public String getMenstrualCycleWithoutZeroFill() {
        return getMenstrualCycle(false);
    }

    /**
     * If isOngoing reports the start calendar as ongoing, only the start is shown; otherwise the
     * result is "start-last". The month is never padded. September 7 to October 9 gives
     * "9.07-10.09" with zeroFill, and "9.7-10.9" without it.
     */
    private String getMenstrualCycle(boolean zeroFill) {
        //获取 周期
        String strMenstrual = "";
        if (periodStartCalendar != null && periodLastCalendar != null) {
            if (CalendarHelper.isOngoing(periodStartCalendar)) {
                if (zeroFill) {
                    strMenstrual = getMonthAndDay(periodStartCalendar);
                } else {
                    strMenstrual = getMonthAndDayWithoutZero(periodStartCalendar);
                }
            } else {
                if (zeroFill) {
                    strMenstrual = getMonthAndDay(periodStartCalendar) + "-" + getMonthAndDay(periodLastCalendar);
                } else {
                    strMenstrual = getMonthAndDayWithoutZero(periodStartCalendar) + "-" + getMonthAndDayWithoutZero(periodLastCalendar);
                }
            }
        }
        return strMenstrual;
    }

    /**
     * 获取月经天数
     *
     * @see #getNowMenstrualDay()
     * @see #getCurrentMenstrualDay()
     */
    public String getMenstrualDay() {
        //获取天数
        String strDay = "-";
        // Returns "-" when either calendar is missing or the count is 0. Because getDay adds one,
        // a count of 0 arises only when the end rounds to the day before the start.
        if (periodStartCalendar != null && periodEndCalendar != null) {
            int day = getDay(periodStartCalendar, periodEndCalendar);
            if (day == 0) {
                strDay = "-";
            } else {
                strDay = day + "";
            }
        }
        return strDay;
    }

    /**
     * 月经天数，如果未结束则为到今天为止的天数
     */
    public int getNowMenstrualDay() {
        //获取天数
        int day = 0;
        // If isNotEnded holds for the end calendar, the count runs to today instead. For example,
        // start on March 1 and today March 3 gives 3.
        if (periodStartCalendar != null && periodEndCalendar != null) {
            if (CalendarHelper.isNotEnded(periodEndCalendar)) {
                //未结束
                day = getDay(periodStartCalendar,Calendar.getInstance());
            } else {
                //已结束
                day = getDay(periodStartCalendar, periodEndCalendar);
            }
        }
        return day;
    }

    /**
     * 当前月经天数
     */
    public int getCurrentMenstrualDay() {
        //获取天数
        int day = 0;
        // Same computation as getNowMenstrualDay.
        if (periodStartCalendar != null && periodEndCalendar != null) {
            if (CalendarHelper.isNotEnded(periodEndCalendar)) {
                //未结束
                day = getDay(periodStartCalendar, Calendar.getInstance());
            } else {
                //已结束
                day = getDay(periodStartCalendar, periodEndCalendar);
            }
        }
        return day;
    }

    /**
     * 月经周期天数，未结束时不超过周期则取周期天数，超过则减一
     */
    public int getMenstrualCycleDay() {
        //获取天数
        int day = 0;
        // In the ongoing case, a raw inclusive count above the configured cycle length is reduced
        // by one; otherwise it is replaced by the cycle length. With a 28-day cycle, raw 31 gives
        // 30 and raw 20 gives 28. In the ended case the raw count is returned.
        if (periodStartCalendar != null && periodLastCalendar != null) {
            if (CalendarHelper.isOngoing(periodLastCalendar)) {
                //未结束
                day = getDay(periodStartCalendar, periodLastCalendar);
                int circleLength = getMenstrualCircle();
                if (day > circleLength){
                    day -= 1;
                } else {
                    day = circleLength;
                }
            } else {
                //已结束
                day = getDay(periodStartCalendar, periodLastCalendar);
            }
        }
        return day;
    }

    /**
     * 当前周期天数，未结束时减一
     */
    public int getNowCycleDay() {
        //获取天数
        int day = 0;
        if (periodStartCalendar != null && periodLastCalendar != null) {
            // While ongoing, one is subtracted from the inclusive count, so start March 1 and last
            // March 10 gives 9 instead of 10.
            if (CalendarHelper.isOngoing(periodLastCalendar)) {
                //未结束
                day = getDay(periodStartCalendar, periodLastCalendar);
                day -= 1;
            } else {
                //已结束
                day = getDay(periodStartCalendar, periodLastCalendar);
            }
        }
        return day;
    }

    private String getMonthAndDay(Calendar startDate) {
        return getMonthAndDay(startDate, true);
    }

    private String getMonthAndDayWithoutZero(Calendar startDate) {
        return getMonthAndDay(startDate, false);
    }

    /**
     * The month is never padded. Only a day below 10 gets a leading "0", and only when zeroFill is
     * set: month 3, day 5 gives "3.05" or "3.5".
     */
    private String getMonthAndDay(Calendar startDate, boolean zeroFill) {
        String day = "";
        int month = startDate.get(Calendar.MONTH) + 1;
        int dayOfMonth = startDate.get(Calendar.DAY_OF_MONTH);
        day = month + ".";
        if (dayOfMonth < 10) {
            day += (zeroFill ? "0" : "") + dayOfMonth;
        } else {
            day += dayOfMonth;
        }
        return day;
    }
    /**
     * 
     * @param startDate
     *            开始日期
     * @param endDate
     *            结束日期
     * @return 两个日期之间相差的天数
     */
    private int getDay(Calendar startDate, Calendar endDate) {
        // The count is inclusive: the same day gives 1 and the next day gives 2. Rounding the
        // millisecond difference divided by one day absorbs gaps under half a day, such as an hour
        // from a daylight-saving change.
        if (startDate == null || endDate == null) {
            return 0;
        }
        Calendar date = CalendarHelper.truncateToDay(startDate);
        long start = date.getTimeInMillis();
        date = CalendarHelper.truncateToDay(endDate);
        long end = date.getTimeInMillis();
        int ret = (int) (Math.round((end - start) / (1000d * 3600 * 24)) + 1);
        return ret;
    }

    /**
     * The day is padded but the month is not: month 3, day 5 gives year + "-3-05". A null calendar
     * gives "".
     */
    private String formatToYMD(Calendar localCalendar) {
        if (localCalendar == null) {
            return "";
        }
        int year = localCalendar.get(Calendar.YEAR);
        int month = localCalendar.get(Calendar.MONTH) + 1;
        int day = localCalendar.get(Calendar.DAY_OF_MONTH);

        return year + "-" + month + "-" + (day < 10 ? "0" + day : day);
    }

    /**
     * 获取月经周期
     */
    private int getMenstrualCircle() {
        // Reads the cycle length from the cycle manager on every call, so the result follows the
        // current settings.
        return CalendarController.getInstance().getCycleManager().getCycleLength();
    }
}
