/*
 * Provides day labels and menstrual-period prediction hints relative to a cached "today" truncated
 * to midnight, plus plain date formatting. The singleton is a PreferenceStore over the
 * "data_saver" file, from which cycle length and period duration are read with defaults of 30 and
 * 5. The public label and hint methods call refreshToday first, so the cached day and its weekday
 * roll over after midnight; the private day-difference and week-range helpers depend on those two
 * fields. Day counts come from millisecond differences between truncated calendars, divided by one
 * day and rounded.
 */
package com.velnenex.calendar.util;

import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.oblatia.framework.global.AppContext;
import com.oblatia.framework.storage.PreferenceStore;

import java.util.Calendar;

/**
 * 经期日历辅助类
 * 提供日期格式化、预测逻辑等辅助功能
 */
public class PeriodCalendarHelper extends PreferenceStore {
    
    /**
     * Preference file name passed to setFileName; getPeriodCircle and getPeriodDuration read from
     * this file.
     */
    public static final String SAVER_NAME = "data_saver";
    
    // 默认配置
    private static final int DEFAULT_PERIOD_CIRCLE = 30; // 月经周期默认30天
    private static final int DEFAULT_PERIOD_DURATION = 5; // 月经期默认5天
    
    /**
     * The holder class delays building the instance until getInstance is first called, and class
     * initialization guarantees the instance is created once.
     */
    private static class SingletonHolder {
        static PeriodCalendarHelper instance = new PeriodCalendarHelper();
    }
    
    public static PeriodCalendarHelper getInstance() {
        return SingletonHolder.instance;
    }
    
    /**
     * Today at 00:00:00.000 local time, together with its DAY_OF_WEEK (Calendar.SUNDAY is 1,
     * SATURDAY is 7). refreshToday updates both together.
     */
    private Calendar today;
    private int dayOfWeek;
    
    private PeriodCalendarHelper() {
        super(AppContext.getContext());
        setFileName(SAVER_NAME);
        // Must run before any helper that reads today or dayOfWeek.
        refreshToday();
    }
    
    /**
     * 刷新今天的日期
     */
    private void refreshToday() {
        // isToday compares against a fresh Calendar.getInstance(), so the cache is rebuilt only
        // after the date has changed.
        if (today == null || !isToday(today)) {
            today = Calendar.getInstance();
            // 避免时分秒的干扰，只保留年月日
            today = truncateToDay(today);
            dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        }
    }
    
    /**
     * 获取相对日期标签（今天、明天、昨天、星期几、下星期几）
     */
    public String getRelativeDayLabel(Calendar date) {
        refreshToday();
        
        Calendar targetDate = (Calendar) date.clone();
        int daysFromToday = daysFromToday(targetDate);
        int targetDayOfWeek = targetDate.get(Calendar.DAY_OF_WEEK);
        
        String result = "";
        
        // Offsets of -1, 0 and 1 get fixed words. Every other offset, including two days ago, goes
        // through the week checks.
        switch (daysFromToday) {
            case -1:
                result = "明天";
                break;
            case 0:
                result = "今天";
                break;
            case 1:
                result = "昨天";
                break;
            default:
                // 计算本周和下周的范围
                if (isInCurrentWeek(targetDate) || isInNextWeek(targetDate)) {
                    switch (targetDayOfWeek) {
                        case Calendar.MONDAY:
                            result = "星期一";
                            break;
                        case Calendar.TUESDAY:
                            result = "星期二";
                            break;
                        case Calendar.WEDNESDAY:
                            result = "星期三";
                            break;
                        case Calendar.THURSDAY:
                            result = "星期四";
                            break;
                        case Calendar.FRIDAY:
                            result = "星期五";
                            break;
                        case Calendar.SATURDAY:
                            result = "星期六";
                            break;
                        case Calendar.SUNDAY:
                            result = "星期日";
                            break;
                    }
                    
                    if (isInNextWeek(targetDate)) {
                        result = "下" + result;
                    }
                } else {
                    // 非本周和下周，显示年月
                    result = formatYearMonth(targetDate);
                }
                break;
        }
        
        return result;
    }
    
    /**
     * 获取预测提示信息
     */
    public String getPredictionHint(CalendarModel targetModel, MenstrualModel latestPeriod) {
        // Returns an empty string for a missing model or period, for a non-period day other than
        // today, and whenever a step throws.
        if (targetModel == null || latestPeriod == null) {
            return "";
        }
        
        refreshToday();
        
        try {
            // 计算预测的经期
            int periodCircle = getPeriodCircle();
            int periodDuration = getPeriodDuration();
            
            // Starts from the latest recorded period's own start and end. Both are replaced below
            // once the next predicted start has arrived.
            Calendar predictedStart = latestPeriod.getStartCalendar();
            Calendar predictedEnd = latestPeriod.getEndCalendar();
            
            // 下次预测的经期开始日
            Calendar nextPredictedStart = (Calendar) predictedStart.clone();
            nextPredictedStart.add(Calendar.DAY_OF_MONTH, periodCircle);
            
            // 如果下次预测的经期开始日不晚于今天，使用今天作为经期开始
            boolean isInPeriod = false;
            // daysBetween(a, b) is b minus a in whole days, so this holds when today is on or
            // after the latest start plus one cycle. Example: with a 30-day cycle and a latest
            // start 32 days ago, this gives 2, so the period is taken to start today and end
            // duration - 1 days later.
            if (daysBetween(nextPredictedStart, today) >= 0) {
                predictedStart = (Calendar) today.clone();
                predictedEnd = (Calendar) predictedStart.clone();
                predictedEnd.add(Calendar.DAY_OF_MONTH, periodDuration - 1);
                isInPeriod = true;
            }
            
            // 经期中的提示
            if (targetModel.status == 2) {
                // Days since the predicted start, counting the first day as 1: a start two days
                // ago gives 3.
                int dayOfPeriod = daysFromToday(predictedStart) + 1;
                
                // && binds tighter than ||, so this branch covers today when a period was assumed
                // to start today, and any future day.
                if (isInPeriod && isToday(targetModel.calendar) || 
                    isFuture(targetModel.calendar)) {
                    
                    // 是否是预测的经期开始日或结束日
                    if (predictedStart != null && 
                        daysBetween(predictedStart, targetModel.calendar) % periodCircle == 0) {
                        // Matches days a whole number of cycles from the predicted start, e.g. 30
                        // or 60 days later with a 30-day cycle. Java's % keeps the sign, so a gap
                        // of -30 also gives 0, and today gives 0 when the start was moved to
                        // today.
                        return "预测是经期开始日";
                    }
                    
                    if (predictedEnd != null && 
                        daysBetween(predictedEnd, targetModel.calendar) % periodCircle == 0) {
                        // Checked only after the start test, so a day that matches both gets the
                        // start hint.
                        return "预测是经期结束日";
                    }
                } else if (isToday(targetModel.calendar)) {
                    // 如果是当前经期的第几天
                    return "月经期第" + dayOfPeriod + "天";
                }
            } else {
                // 非经期中的提示
                if (isToday(targetModel.calendar) && predictedStart != null) {
                    // Adds one cycle to the start in use and counts from today. Example: a latest
                    // start 10 days ago with a 30-day cycle gives 20; when the start was moved to
                    // today, the count is the full cycle length.
                    Calendar predictedStartDate = (Calendar) predictedStart.clone();
                    predictedStartDate.add(Calendar.DAY_OF_MONTH, periodCircle);
                    int daysUntilStart = daysBetween(targetModel.calendar, predictedStartDate);
                    return "预测" + daysUntilStart + "天后是经期开始日";
                }
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // Reached for period days that are neither today nor a predicted boundary, for non-period
        // days other than today, and after any exception.
        return "";
    }
    
    /**
     * 计算与今天相差的天数
     */
    private int daysFromToday(Calendar targetDate) {
        long diff = today.getTimeInMillis() - truncateToDay(targetDate).getTimeInMillis();
        // Whole days, rounded so a 23- or 25-hour daylight-saving day still counts as one,
        // positive for past dates. Example: yesterday gives 1, tomorrow gives -1.
        return (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
    }
    
    /**
     * 计算两个日期相差的天数
     */
    private int daysBetween(Calendar start, Calendar end) {
        // Gives end minus start in whole days after both are cut to midnight. The result is
        // positive when end is later, e.g. Monday to Thursday gives 3, and negative when end is
        // earlier.
        Calendar startDate = (Calendar) start.clone();
        Calendar endDate = (Calendar) end.clone();
        
        startDate = truncateToDay(startDate);
        endDate = truncateToDay(endDate);
        
        long diff = endDate.getTimeInMillis() - startDate.getTimeInMillis();
        return (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
    }
    
    /**
     * 是否在本周
     */
    private boolean isInCurrentWeek(Calendar date) {
        Calendar currentWeekStart = (Calendar) today.clone();
        Calendar currentWeekEnd = (Calendar) today.clone();
        
        // 假设一周的开始是周一
        if (dayOfWeek == Calendar.SUNDAY) {
            // 周日的话，减6天得到周一
            currentWeekStart.add(Calendar.DAY_OF_MONTH, -6);
            // dayOfWeek - 1 is 0 on Sunday, so the current week ends today.
            currentWeekEnd.add(Calendar.DAY_OF_MONTH, dayOfWeek - 1);
        } else {
            // 其他天，减去当前天数-2得到周一
            currentWeekStart.add(Calendar.DAY_OF_MONTH, 2 - dayOfWeek);
            // 周日
            currentWeekEnd.add(Calendar.DAY_OF_MONTH, 8 - dayOfWeek);
        }
        
        long start = truncateToDay(currentWeekStart).getTimeInMillis();
        long end = truncateToDay(currentWeekEnd).getTimeInMillis();
        long target = truncateToDay(date).getTimeInMillis();
        
        return target >= start && target <= end;
    }
    
    /**
     * 是否在下周
     */
    private boolean isInNextWeek(Calendar date) {
        // The next week is the span after this week's Sunday up to seven days later, which is why
        // the check below uses > start and <= end.
        Calendar nextWeekStart = (Calendar) today.clone();
        
        // 以本周日为界（不含）
        if (dayOfWeek == Calendar.SUNDAY) {
            // 周日的话，加0天即本周日
            nextWeekStart.add(Calendar.DAY_OF_MONTH, dayOfWeek - 1);
        } else {
            // 其他天，加上8-当前天数得到本周日
            nextWeekStart.add(Calendar.DAY_OF_MONTH, 8 - dayOfWeek);
        }
        
        Calendar nextWeekEnd = (Calendar) nextWeekStart.clone();
        nextWeekEnd.add(Calendar.DAY_OF_MONTH, 7);
        
        long start = truncateToDay(nextWeekStart).getTimeInMillis();
        long end = truncateToDay(nextWeekEnd).getTimeInMillis();
        long target = truncateToDay(date).getTimeInMillis();
        
        return target > start && target <= end;
    }
    
    /**
     * 是否是今天
     */
    private boolean isToday(Calendar date) {
        // Compares with a fresh clock reading instead of the cached today, which is what lets
        // refreshToday notice that the date has changed.
        Calendar todayDate = truncateToDay(Calendar.getInstance());
        Calendar targetDate = truncateToDay(date);
        return todayDate.getTimeInMillis() == targetDate.getTimeInMillis();
    }
    
    /**
     * 是否是未来日期
     */
    private boolean isFuture(Calendar date) {
        Calendar todayDate = truncateToDay(Calendar.getInstance());
        Calendar targetDate = truncateToDay(date);
        return todayDate.getTimeInMillis() < targetDate.getTimeInMillis();
    }
    
    /**
     * 是否在同一天
     */
    private boolean isSameDay(Calendar date1, Calendar date2) {
        Calendar d1 = (Calendar) date1.clone();
        Calendar d2 = (Calendar) date2.clone();
        
        d1 = truncateToDay(d1);
        d2 = truncateToDay(d2);
        
        return d1.getTimeInMillis() == d2.getTimeInMillis();
    }
    
    /**
     * 截断为只有年月日
     */
    private Calendar truncateToDay(Calendar date) {
        // Works on a clone, so the argument is left unchanged. Only hour, minute, second and
        // millisecond are zeroed, in the calendar's own time zone.
        Calendar result = (Calendar) date.clone();
        result.set(Calendar.MILLISECOND, 0);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MINUTE, 0);
        result.set(Calendar.HOUR_OF_DAY, 0);
        return result;
    }
    
    /**
     * 格式化年月
     */
    private String formatYearMonth(Calendar date) {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1; // Calendar月份从0开始
        
        // Zero-pads the month to two digits: March gives 03, November gives 11.
        String monthStr = month < 10 ? "0" + month : "" + month;
        
        return year + "年" + monthStr + "月";
    }
    
    /**
     * 格式化日期为 yyyy-MM-dd 格式
     */
    public String formatDate(Calendar date) {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        
        String monthStr = month < 10 ? "0" + month : "" + month;
        String dayStr = day < 10 ? "0" + day : "" + day;
        
        return year + "-" + monthStr + "-" + dayStr;
    }
    
    /**
     * 格式化日期时间
     */
    public String formatDateTime(Calendar date) {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = date.get(Calendar.MINUTE);
        int second = date.get(Calendar.SECOND);
        
        String monthStr = month < 10 ? "0" + month : "" + month;
        String dayStr = day < 10 ? "0" + day : "" + day;
        
        // Hour, minute and second are not zero-padded here.
        return year + "-" + monthStr + "-" + dayStr + "H:" + hour + ":" + minute + ":" + second;
    }
    
    public int getPeriodCircle() {
        // A stored value of 1 or less, including 0 and negatives, falls back to the default. This
        // keeps the cycle at 2 days or more and keeps the % in getPredictionHint from dividing by
        // zero.
        int circle = getInt("period_circle", DEFAULT_PERIOD_CIRCLE);
        return circle > 1 ? circle : DEFAULT_PERIOD_CIRCLE;
    }
    
    public int getPeriodDuration() {
        int duration = getInt("period_duration", DEFAULT_PERIOD_DURATION);
        // Same fallback rule: a stored value of 1 or less gives 5 days.
        return duration > 1 ? duration : DEFAULT_PERIOD_DURATION;
    }
}
