/*
 * Date arithmetic and day classification for a menstrual and pregnancy calendar, all static over
 * java.util.Calendar. getCalendarModelsForMonth picks buildMonthModels or buildMonthCalendar,
 * which lay out a 28-, 35- or 42-cell grid with one CalendarModel per cell holding its record,
 * pregnancy state and stage; the latter also marks period, fertile and ovulation days.
 * buildDayModel and the getCycleStatus family repeat that classification for one day: days up to
 * getFirstEndOrNow are read from recorded periods, later ones from a cycle predicted off a base
 * start. Data comes from CalendarController's managers, and the public static window and
 * sundayFirst fields are shared by every classifier.
 */
package com.velnenex.calendar.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.oblatia.framework.util.FrameworkDateUtil;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.model.AllRecordModel;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.DateModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.view.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.joda.time.PeriodType;

/**
 * Calendar helpers
 */
public class CalendarHelper {


    private static final String TAG = "CalendarHelper";
    /**
     * Days before a cycle start that count as ovulation day; with the two fertile fields it
     * defines the window every classifier uses. With the defaults 14, 4 and 5, a day 10 to 19 days
     * before a start is fertile (status 1) and exactly 14 days before is ovulation (status 3). The
     * field is public and mutable, so changing it at runtime shifts every later classification.
     */
    public static int ovulationDay = 14;
    /**
     * Widens the window on the far side of ovulation day: added to ovulationDay for the upper
     * bound of days-before-start (14 + 5 = 19 by default), and used as cycle - (ovulationDay +
     * fertileAfterDays) for the lowest predicted cycle position.
     */
    public static int fertileAfterDays = 5;
    /**
     * Subtracted from ovulationDay for the lower bound of days-before-start (14 - 4 = 10 by
     * default); getRemainingDays does not read it.
     */
    public static int fertileBeforeDays = 4;
    /**
     * Single formatter used by formatDate; the pattern has no zero padding, so month 3 day 5
     * prints as year-3-5.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
    /**
     * Chooses the grid's first column. It changes the count of leading filler cells in
     * getCalendarGridSize, buildMonthModels and buildMonthCalendar, which must agree with each
     * other for the grid to line up.
     */
    public static boolean sundayFirst = true;
    /**
     * Indexed Sunday first, matching the 0-to-6 offset getFirstWeekdayOffset returns when
     * CalendarView.dayOffset is not 1.
     */
    static String[] weekDayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Current year
     */
    public static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Current month (1-12)
     */
    public static int currentMonth() {
        // Calendar.MONTH counts from 0, hence the + 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Current day of month
     */
    public static int currentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameDateModel(DateModel d1, DateModel d2) {
        // Compares only the three fields; neither argument may be null.
        if (d1.year == d2.year && d1.month == d2.month && d1.day == d2.day) return true;
        return false;
    }

    public static String formatDate(Calendar calendar) {
        // A null argument formats the current moment instead.
        Calendar thisCalendar = calendar != null ? calendar : Calendar.getInstance();
        Date date = thisCalendar.getTime();
        return dateFormat.format(date);
    }

    public static String formatMonthDay(Calendar calendar) {
        Calendar thisCalendar = calendar != null ? calendar : Calendar.getInstance();
        Date date = thisCalendar.getTime();
        // A new formatter is built on each call, with two-digit month and day and literal unit
        // characters between them.
        SimpleDateFormat f = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        return f.format(date);
    }


    /**
     * month is set directly into Calendar.MONTH, so it counts from 0, while the returned month
     * counts from 1; the time of day comes from the current moment. Calendar.add carries day
     * overflow across months and years, so any sign of delta works.
     */
    public static int[] addDaysToDate(int year, int month, int day, int delta) {
        int[] results = new int[3];
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.add(Calendar.DAY_OF_MONTH, delta);

        results[0] = calendar.get(Calendar.YEAR);
        results[1] = calendar.get(Calendar.MONTH) + 1;
        results[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return results;
    }

    /**
     * 获取某年某月的第一天日期
     *
     * @param year  年
     * @param month 月
     * @return 当月第一天
     */
    @SuppressLint("SimpleDateFormat")
    public static Date firstDayOfMonth(int year, int month) {
        // Months below 10 get a leading zero; the parse pattern yyyy-M-d accepts the padded form
        // too.
        String smonth = month > 9 ? "" + month : "0" + month;
        String str = year + "-" + smonth + "-01";
        Date fdate = null;
        try {
            // On ParseException the message is logged and null is returned.
            fdate = DateFormatter.getInstance().parseDate("yyyy-M-d", str);
        } catch (ParseException e) {
            Logger2.log(e.getMessage());
        }
        return fdate;
    }

    /**
     * 获取某月1号是星期几（0 为周日），与 weekDayNames 一一对应；
     * CalendarView.dayOffset 为 1 时周日记为 7
     *
     * @param year
     * @param month
     * @return 星期偏移，不小于 0
     */
    public static int getFirstWeekdayOffset(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.setTime(CalendarHelper.firstDayOfMonth(year, month));
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to 6 with Sunday
        // as 0.
        int weekDayOffset = c.get(Calendar.DAY_OF_WEEK) - 1;
        // When CalendarView.dayOffset is 1, a Sunday start becomes 7 instead of 0, so callers get
        // 1 to 7.
        weekDayOffset = weekDayOffset == 0 && CalendarView.dayOffset == 1 ? 7 : weekDayOffset;
        weekDayOffset = weekDayOffset < 0 ? 0 : weekDayOffset;
        return weekDayOffset;
    }

    /**
     * 获取各月的天数
     *
     * @param year
     * @param month
     * @return
     */
    public static int getDaysInMonth(int year, int month) {
        int returnDays = 0;
        int y = year;
        int m = month;
        // Months outside 1 to 12 fold to a neighbouring year's boundary month: 13 or more becomes
        // January of year + 1, 0 or less becomes December of year - 1. Only one step is taken, so
        // month 25 also maps to January of year + 1.
        if (month > 12) {
            y = year + 1;
            m = 1;
        } else if (month < 1) {
            y = year - 1;
            m = 12;
        }
        int[] daysMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. For example
        // 1900 keeps 28 days and 2000 gets 29.
        if ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) {
            daysMonth[1] = 29;
        }
        try {
            returnDays = daysMonth[m - 1];
        } catch (Exception e) {
            e.getStackTrace();
        }
        return returnDays;
    }

    /**
     * Days from cal1 to cal2; across years the difference is taken from milliseconds.
     */
    public static int daysBetween(Calendar cal1, Calendar cal2) {
        // A null on either side stands for the current moment.
        if (cal1 == null)
            cal1 = Calendar.getInstance();
        if (cal2 == null)
            cal2 = Calendar.getInstance();

        int days;
        // Within one year the answer is the plain DAY_OF_YEAR difference, so times of day are
        // ignored; it is positive when cal2 is later.
        if (cal2.get(Calendar.YEAR) != cal1.get(Calendar.YEAR)) {
            // Across years, a copy of cal1 takes cal2's hour, minute and second so the millisecond
            // difference is close to whole days; milliseconds are not copied, and Math.round
            // absorbs that last second. Example: cal1 on a year's last day at 22:00 and cal2 the
            // next day at 01:00 gives exactly 24 hours, so 1.
            Calendar cal2_tmp = (Calendar) cal1.clone();
            cal2_tmp.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
            cal2_tmp.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
            cal2_tmp.set(Calendar.SECOND, cal2.get(Calendar.SECOND));

            long diffMilliSecond = cal2.getTimeInMillis() - cal2_tmp.getTimeInMillis();
            long diffSecond = diffMilliSecond / 1000;
            // Rounding rather than truncating keeps a 23- or 25-hour day across a daylight-saving
            // change from losing or gaining a day.
            float diffDay = diffSecond / (float) (60 * 60 * 24);

            days = Math.round(diffDay);
        } else {
            days = cal2.get(Calendar.DAY_OF_YEAR) - cal1.get(Calendar.DAY_OF_YEAR);
        }

        return days;
    }

    /**
     * 两个日期相隔天数
     */
    public static int dayDifference(Calendar date1, Calendar date2) {
        int result = 0;
        // Either argument null yields 0, so callers comparing against 0, such as isDateInRange,
        // treat a null as the same day as the other side.
        if (date1 != null && date2 != null) {
            // date1 is copied and given all four time fields of date2, so the difference is whole
            // days; the result is positive when date2 falls on a later day. Example: date1 at
            // 23:00 and date2 the next day at 01:00: the copy becomes date1's day at 01:00, the
            // diff is 24 hours and the result is 1, not 0.
            Calendar date2to1 = (Calendar) date1.clone();
            date2to1.set(Calendar.HOUR_OF_DAY, date2.get(Calendar.HOUR_OF_DAY));
            date2to1.set(Calendar.MINUTE, date2.get(Calendar.MINUTE));
            date2to1.set(Calendar.SECOND, date2.get(Calendar.SECOND));
            date2to1.set(Calendar.MILLISECOND, date2.get(Calendar.MILLISECOND));
            long diff = (date2.getTimeInMillis() - date2to1.getTimeInMillis());
            // Rounding to the nearest day absorbs the one-hour offset a daylight-saving change
            // leaves between the copy and date2.
            result = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
        }
        return result;
    }

    public static int daysFromToday(Calendar date) {
        // Positive when date lies on a day before today, negative when it lies after.
        return dayDifference(date, Calendar.getInstance());
    }

    public static boolean isDateInRange(Calendar start, Calendar end, Calendar findDate) {
        // Inclusive on both ends by whole days: findDate must be on or after start's day and on or
        // before end's day. A null start or end makes its dayDifference 0, so that bound counts as
        // met.
        return CalendarHelper.dayDifference(start, findDate) >= 0
                && CalendarHelper.dayDifference(end, findDate) <= 0;
    }

    /**
     * Is calendar day between start and end.
     *
     * @param start
     * @param end
     * @param aDate
     * @return
     */
    public static boolean isDayBetween(Calendar start, Calendar end, Calendar aDate) {
        if (start == null || end == null || aDate == null)
            return false;

        Calendar startDate;
        Calendar endDate;
        // The bounds are ordered by instant first, so swapped arguments still form a range; the
        // copies leave the caller's calendars untouched.
        if (start.getTimeInMillis() > end.getTimeInMillis()) {
            startDate = (Calendar) end.clone();
            endDate = (Calendar) start.clone();
        } else {
            startDate = (Calendar) start.clone();
            endDate = (Calendar) end.clone();
        }
        // The end is moved to midnight of the following day and one millisecond is taken off,
        // giving the last instant of the end day; the start is truncated to midnight. aDate is
        // then compared by its exact instant, inclusive at both ends.
        endDate.add(Calendar.DAY_OF_YEAR, +1);
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.MILLISECOND, 0);
        long tooDate = endDate.getTimeInMillis() - 1;

        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        long fromDate = startDate.getTimeInMillis();

        if (aDate.getTimeInMillis() >= fromDate && aDate.getTimeInMillis() <= tooDate) {
            return true;
        }
        return false;
    }

    public static boolean isInRange(int from, int to, int value) {
        return value >= from && value <= to;
    }

    /**
     * month counts from 1 here: 1 maps to Calendar.JANUARY. Hour, minute and seconds keep the
     * current moment's values, so two calls made at different times differ in time of day.
     */
    public static Calendar buildCalendar(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal;
    }

    public static boolean isAfterDay(Calendar a, Calendar b) {
        // True when b falls on a later calendar day than a.
        return dayDifference(a, b) > 0;
    }

    public static boolean isNotBeforeDay(Calendar a, Calendar b) {
        // True when b is on the same day as a or later.
        return dayDifference(a, b) >= 0;
    }


    /**
     * True if end falls on an earlier day than start.
     *
     * @param start
     * @param end
     * @return
     */
    public static boolean isBeforeDay(Calendar start, Calendar end) {
        boolean result = false;
        if (start != null && end != null) {
            // Both sides are copied and truncated to midnight, so only the day counts; a null on
            // either side gives false.
            Calendar endClone = (Calendar) end.clone();
            endClone.set(Calendar.HOUR_OF_DAY, 0);
            endClone.set(Calendar.SECOND, 0);
            endClone.set(Calendar.MINUTE, 0);
            endClone.set(Calendar.MILLISECOND, 0);
            Calendar startClone = (Calendar) start.clone();
            startClone.set(Calendar.HOUR_OF_DAY, 0);
            startClone.set(Calendar.SECOND, 0);
            startClone.set(Calendar.MINUTE, 0);
            startClone.set(Calendar.MILLISECOND, 0);
            long diff = (endClone.getTimeInMillis() - startClone.getTimeInMillis());
            if (diff < 0) {
                result = true;
            } else {
                result = false;
            }

        }
        return result;
    }


    /**
     * Find next menstrual date according to base date and cycle length.
     *
     * @param start         base date
     * @param cycleInterval cycle length
     * @return
     */
    public static Calendar nextCycleDate(Calendar start, int cycleInterval) {
        // passThrough returns start itself, so it is copied first; the caller's Calendar is left
        // unchanged.
        Calendar next = (Calendar) passThrough(start, cycleInterval).clone();
        // Today is the reference the loop below steps past.
        Calendar current = (Calendar) Calendar.getInstance().clone();
        // Steps forward a whole cycle while next is on or before today's day, so the result is the
        // first cycle date strictly after today. Example with a 28-day cycle and a start 30 days
        // ago: start + 28 is 2 days ago, start + 56 is 26 days ahead and is returned. A start
        // already in the future is returned as is. cycleInterval must be positive when start is
        // not in the future, or the loop never ends.
        while (dayDifference(next, current) >= 0) {
            next.add(Calendar.DAY_OF_YEAR, cycleInterval);
        }
        return (Calendar) next.clone();
    }

    @Deprecated
    private static Calendar passThrough(Calendar start, int cycleInterval) {
        // Returns start itself and ignores cycleInterval, so callers keep the very date they pass
        // in.
        return start;
    }

    public static List<CalendarModel> getCalendarModelsForMonth(int offset, Context context,
                                                                Calendar selectedMonth) {

        List<CalendarModel> calendarModels;
        int monthForSelectedMonth = selectedMonth.get(Calendar.MONTH);
        // With no last start date, or when the selected month is more than one month before that
        // start's month, the grid is built without cycle prediction by buildMonthModels; otherwise
        // buildMonthCalendar adds period and fertile status.
        Calendar startDate = CalendarController.getInstance().getCycleManager().getLastStartDate();
        if (startDate == null) {
            // This branch builds from offset, counted in months from the current month;
            // selectedMonth is not passed on.
            calendarModels = buildMonthModels(context, offset);
        } else if (selectedMonth.get(Calendar.YEAR) < startDate.get(Calendar.YEAR) && monthsBetween(selectedMonth, startDate) > 1) {
            calendarModels = buildMonthModels(context, offset);
        } else if (selectedMonth.get(Calendar.YEAR) == startDate.get(Calendar.YEAR) && monthForSelectedMonth < startDate.get(Calendar.MONTH) - 1) {
            calendarModels = buildMonthModels(context, offset);
        } else {
            calendarModels = buildMonthCalendar(context, selectedMonth);
        }
        return calendarModels;
    }

    /**
     * Picks 4, 5 or 6 rows of seven cells: leading filler cells plus the month's days decide how
     * many rows are needed.
     */
    private static int getCalendarGridSize(Calendar month) {
        Calendar firstDay = (Calendar) month.clone();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        int dayOfWeek = firstDay.get(Calendar.DAY_OF_WEEK);
        // Sunday-first: leading cells are DAY_OF_WEEK - 1 (Sunday 0 to Saturday 6). Otherwise
        // DAY_OF_WEEK - 2, with Sunday's -1 wrapped to 6, so Monday opens the row.
        if (sundayFirst) {
            dayOfWeek--;
        } else {
            dayOfWeek -= 2;
            dayOfWeek = (dayOfWeek < 0) ? 6 : dayOfWeek;
        }
        int maxDays = firstDay.getActualMaximum(Calendar.DATE);
        // Example: a 31-day month starting on Saturday in Sunday-first mode needs 6 + 31 = 37
        // cells, more than 35, so 42. A 28-day month starting on Sunday fits in 28.
        if (maxDays + dayOfWeek > 35) {
            return 42;
        } else if (maxDays + dayOfWeek > 28) {
            return 35;
        } else {
            return 28;
        }
    }

    /**
     * Get pregnancy status
     *
     * @return int[0: 0 start / 1 end / 2 due date, 1: flag]
     */
    public static int[] getPregnancyStatusAt(Calendar date,
                                             List<PregnancyModel> list) {
        // {-1, -1} when nothing matches; models are scanned in list order and the first one with a
        // matching day wins.
        int[] status = new int[]{-1, -1};
        if (list == null || list.size() == 0) {
            return status;
        }
        for (int i = 0; i < list.size(); i++) {
            PregnancyModel pm = list.get(i);
            // Per model the start day is tested first, then the end day, then the
            // getCalendarYuchan day, and the first hit ends the scan.
            int startInterval = CalendarHelper.dayDifference(
                    pm.getCalendarStart(), date);
            if (startInterval == 0) {
                status[0] = 0;// start someday
                if (pm.isBabyOut()) {
                    // The second slot is a bit flag: 32 start, 64 end, 128 the getCalendarYuchan
                    // day; 256 is added on a start day when isBabyOut holds, giving 288.
                    status[1] = 32 + 256;
                } else {
                    status[1] = 32;
                }
                break;
            } else {
                int endInterval = CalendarHelper.dayDifference(
                        pm.getCalendarEnd(), date);
                if (endInterval == 0) {
                    status[0] = 1;// end someday
                    status[1] = 64;
                    break;
                } else {
                    int chuanInterval = CalendarHelper.dayDifference(
                            pm.getCalendarYuchan(), date);
                    if (chuanInterval == 0) {
                        status[0] = 2;// due date
                        status[1] = 128;
                        break;
                    }
                }
            }
        }
        return status;
    }

    /**
     * Get pregnancy status
     *
     * @return int[0:start/end ,1:day type]
     */
    public static int[] getPregnancyStatusDetailed(Calendar date,
                                                   List<PregnancyModel> list) {

        // Same scan order as getPregnancyStatusAt; status[0] is 0 on a start day, 1 on an end day
        // with isBabyOut, 2 on an end day without it, 3 on a day inside the span. status[1]
        // carries the flag on start and end days and -1 inside.
        int[] status = new int[]{-1, -1};
        if (list == null || list.size() == 0) {
            return status;
        }
        for (int i = 0; i < list.size(); i++) {
            PregnancyModel pm = list.get(i);
            int startInterval = CalendarHelper.dayDifference(
                    pm.getCalendarStart(), date);
            if (startInterval == 0) {
                status[0] = 0;// start someday
                if (pm.isBabyOut()) {
                    status[1] = 32 + 256;
                } else {
                    status[1] = 32;
                }
                break;
            } else {
                int endInterval = CalendarHelper.dayDifference(
                        pm.getCalendarEnd(), date);
                if (endInterval == 0) {
                    if (pm.isBabyOut()) {
                        status[0] = 1;// end someday
                        status[1] = 64;
                    } else {
                        status[0] = 2;// end someday, baby not out
                        status[1] = 64;
                    }
                    break;
                } else {
                    // The end day itself was matched above, so this only decides days between.
                    // date must be strictly after the start instant; with isBabyOut the end is
                    // compared by whole days, otherwise by exact instant with before.
                    if (date.after(pm.getCalendarStart())) {
                        if (pm.isBabyOut()) {
                            if (CalendarHelper.dayDifference(
                                    pm.getCalendarEnd(), date) <= 0) {
                                status[0] = 3;// within pregnancy
                                status[1] = -1;
                                break;
                            }
                        } else {
                            if (date.before(pm.getCalendarEnd())) {
                                status[0] = 3;// within pregnancy
                                status[1] = -1;
                                break;
                            }
                        }

                    }

                }
            }
        }
        return status;
    }

    /**
     * Find the pregnancy ending on the given day whose baby is not out.
     *
     * @return PregnancyModel
     */
    public static PregnancyModel findActivePregnancy(Calendar date,
                                                     List<PregnancyModel> list) {

        // Returns the first model whose end falls on date's day while isBabyOut is false; null for
        // an empty list or no match.
        if (list == null || list.size() == 0) {
            return null;
        }
        PregnancyModel result = null;
        for (int i = 0; i < list.size(); i++) {
            PregnancyModel pm = list.get(i);
            int endInterval = CalendarHelper.dayDifference(
                    pm.getCalendarEnd(), date);
            if (endInterval == 0 && !pm.isBabyOut()) {
                result = pm;
                break;
            }
        }
        return result;
    }

    /**
     * Get pregnancy status code: 101 early, 102 middle, 103 later, 104 otherwise
     *
     * @param date
     * @return
     */
    public static int getPregnancyStage(Calendar date,
                                        List<PregnancyModel> list) {
        // 104 is also returned when findPregnancy finds no model or the model's start is null.
        if (list == null || list.size() == 0) {
            return 104;
        }
        // findPregnancy in the pregnancy manager chooses the model; the stage is then counted in
        // days from its start.
        PregnancyModel pm = CalendarController.getInstance().getPregnancyManager().findPregnancy(date, list);
        if (pm != null) {
            Calendar start = pm.getCalendarStart();
            if (start != null) {
                int day = CalendarHelper.dayDifference(start, date);
                // Up to 84 days (twelve weeks) gives 101, 85 to 189 gives 102, 190 and beyond 103.
                // Example: 100 days after the start gives 102. A date before the start gives a
                // negative count and so 101.
                if (day <= 84) {
                    return 101;
                } else if (day <= 189) {
                    return 102;
                } else if (day >= 190) {
                    return 103;
                }
            }
        }
        return 104;
    }

    public static List<CalendarModel> buildMonthModels(Context context, int offset) {
        // One CalendarModel per grid cell, in display order.
        List<CalendarModel> calendar = new LinkedList<CalendarModel>();
        // The page is the current month shifted by offset; Calendar.add clamps the day of month,
        // so offset 1 from a 31st still lands in the next month.
        Calendar selectedMonth = (Calendar) Calendar.getInstance().clone();
        selectedMonth.add(Calendar.MONTH, offset);

        int counter = 0;
        Calendar firstDay = (Calendar) selectedMonth.clone();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        int dayOfWeek = firstDay.get(Calendar.DAY_OF_WEEK);
        int maxDays = firstDay.getActualMaximum(Calendar.DATE);
        int lastMaxDays = getLastMonthDays(selectedMonth);
        // dayOfWeek here is one more than the number of leading cells: Sunday-first keeps
        // DAY_OF_WEEK (a Wednesday start, 4, gives 3 leading cells); otherwise one is taken off
        // and a Sunday's 0 becomes 7, giving 6 leading cells, and a Monday start gives none. This
        // matches getCalendarGridSize.
        dayOfWeek = dayOfWeek - (sundayFirst ? 0 : 1);
        dayOfWeek = (dayOfWeek == 0) ? 7 : dayOfWeek;
        int totalDays = getCalendarGridSize(selectedMonth);

        // The pregnancy list is fetched once and passed to every per-day call below.
        ArrayList<PregnancyModel> list = CalendarController.getInstance().getPregnancyManager().getPregnancyList();

        while (counter < totalDays) {
            CalendarModel modelCalendar = new CalendarModel();
            modelCalendar.calendar = (Calendar) firstDay.clone();
            modelCalendar.pregnancy = -1;
            modelCalendar.pregnancyStatus = 104;

            // Leading cells show the previous month's last days. Example: a 30-day previous month
            // and dayOfWeek 4: counters 0, 1, 2 show 28, 29, 30.
            if (counter < dayOfWeek - 1) {
                modelCalendar.status = -1;
                modelCalendar.day = lastMaxDays - (dayOfWeek - counter - 2);
            } else if (counter > maxDays + dayOfWeek - 2) {
                modelCalendar.status = -1;
                modelCalendar.day = counter - (maxDays + dayOfWeek - 2);
            } else {
                // -2 is the value buildMonthCalendar and buildDayModel also give in-month days
                // when the cycle manager has no records.
                modelCalendar.status = -2;
                // Continuing dayOfWeek 4: counter 3 shows day 1.
                modelCalendar.day = counter - dayOfWeek + 2;
                modelCalendar.record = CalendarController.getInstance().getRecordManager().getRecord(firstDay);
                modelCalendar.pregnancy = getPregnancyStatusDetailed(
                        modelCalendar.calendar, list)[0];
                modelCalendar.pregnancyStatus = getPregnancyStage(
                        modelCalendar.calendar, list);
                modelCalendar.calculateDrawNaizui(modelCalendar, list);
                // firstDay only advances on in-month cells, so leading and trailing cells hold a
                // copy of the first of the month and each in-month cell its own day. The record
                // lookup above reads firstDay before the advance.
                firstDay.add(Calendar.DAY_OF_MONTH, 1);
                markRecoveryDay(modelCalendar);
            }
            calendar.add(modelCalendar);
            counter++;
        }
        return calendar;
    }

    /**
     * Get next menstrual date according to latest menstrual record and cycle length.
     *
     * @return
     */
    public static Calendar getNextPredictedDate() {
        // Starts from the cycle manager's adjusted start date; the result is null when that is
        // null.
        Calendar nextCalendar = CalendarController.getInstance().getCycleManager().getAdjustedStartDate();
        if (nextCalendar != null) {
            int cycleLength = CalendarController.getInstance().getCycleManager().getCycleLength();
            Calendar c = Calendar.getInstance();
            int dayDiff = CalendarHelper.dayDifference(nextCalendar, c);
            // If that start lies more than one cycle before today, the prediction is today;
            // otherwise start plus one cycle. Example with cycle 28: a start 20 days ago predicts
            // 8 days ahead, a start exactly 28 days ago predicts today, and one 40 days ago also
            // gives today.
            if (dayDiff > cycleLength) {
                nextCalendar = Calendar.getInstance();
            } else {
                // The clone keeps the add from changing the Calendar object getAdjustedStartDate
                // returned.
                nextCalendar = (Calendar) nextCalendar.clone();
                nextCalendar.add(Calendar.DAY_OF_YEAR, cycleLength);
            }
        }
        return nextCalendar;
    }

    public static List<CalendarModel> buildMonthCalendar(Context context,
                                                         Calendar selectedMonth) {

        // list feeds the recorded-history checks; cycleLength and menstrualLength drive the
        // prediction arithmetic. cycleLength must not be 0, since the % and / below would throw
        // ArithmeticException.
        List<MenstrualModel> list = CalendarController.getInstance().getCycleManager().getMenstrualList2();
        int cycleLength = CalendarController.getInstance().getCycleManager().getCycleLength();
        int menstrualLength = CalendarController.getInstance().getCycleManager().getPeriodLength();
        Calendar nextMenstrualDate = CalendarController.getInstance().getCycleManager().getAdjustedStartDate();
        if (nextMenstrualDate != null) {
            // For a month other than the base date's, the base goes through passThrough, which
            // hands it back unchanged.
            if (!isSameMonth(nextMenstrualDate, selectedMonth)) {
                nextMenstrualDate = passThrough(nextMenstrualDate, cycleLength);
            }
        }

        int counter = 0;
        Calendar firstDay = (Calendar) selectedMonth.clone();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        int dayOfWeek = firstDay.get(Calendar.DAY_OF_WEEK);
        dayOfWeek = dayOfWeek - (sundayFirst ? 0 : 1);
        dayOfWeek = (dayOfWeek == 0) ? 7 : dayOfWeek;
        int maxDays = firstDay.getActualMaximum(Calendar.DATE);
        int lastMaxDays = getLastMonthDays(selectedMonth);
        // This one instance, a year before the first of the month, is assigned to every leading
        // and trailing cell below, so changing it through any cell changes them all.
        Calendar lastFirstDay = (Calendar) firstDay.clone();
        lastFirstDay.add(Calendar.YEAR, -1);

        List<CalendarModel> calendar = new LinkedList<CalendarModel>();
        int totalDays = getCalendarGridSize(selectedMonth);

        ArrayList<PregnancyModel> list2 = CalendarController.getInstance().getPregnancyManager().getPregnancyList();

        while (counter < totalDays) {

            CalendarModel modelCalendar = new CalendarModel();
            modelCalendar.calendar = (Calendar) firstDay.clone();
            modelCalendar.pregnancy = -1;
            modelCalendar.pregnancyStatus = 104;
            if (counter < dayOfWeek - 1) {
                modelCalendar.calendar = lastFirstDay;
                modelCalendar.status = -1;
                modelCalendar.day = lastMaxDays - (dayOfWeek - counter - 2);
            } else if (counter > maxDays + dayOfWeek - 2) {
                modelCalendar.calendar = lastFirstDay;
                modelCalendar.status = -1;
                modelCalendar.day = counter - (maxDays + dayOfWeek - 2);
            } else {
                // In-month cells start at 0 and are refined below; leading and trailing cells keep
                // -1.
                modelCalendar.status = 0;
                modelCalendar.day = counter - dayOfWeek + 2;
                modelCalendar.record = CalendarController.getInstance().getRecordManager().getRecord(firstDay);
                modelCalendar.pregnancy = getPregnancyStatusDetailed(
                        modelCalendar.calendar, list2)[0];
                modelCalendar.pregnancyStatus = getPregnancyStage(
                        modelCalendar.calendar, list2);
                modelCalendar.calculateDrawNaizui(modelCalendar, list2);
                if (CalendarController.getInstance().getCycleManager().hasRecords()) {
                    // History branch: when getFirstEndOrNow is on this day or later, status comes
                    // from recorded periods. A recorded period day is 2; otherwise the next
                    // recorded start after the day decides fertile (1) or ovulation (3), 10 to 19
                    // days before it by default.
                    if (CalendarHelper.dayDifference(modelCalendar.calendar,
                            CalendarController.getInstance().getCycleManager().getFirstEndOrNow()) >= 0) {
                        if (CalendarHelper.isInMenstrualPeriod(
                                modelCalendar.calendar, list)) {
                            modelCalendar.status = 2;
                        } else {
                            MenstrualModel model = CalendarController.getInstance().getCycleManager().findModelStartedAfter(firstDay);
                            if (model != null) {
                                int interval = CalendarHelper.dayDifference(
                                        firstDay, model.getStartCalendar());
                                // With defaults: a start 14 days after the day gives 3, 12 days
                                // gives 1, 9 days leaves 0.
                                if (interval >= ovulationDay
                                        - fertileBeforeDays
                                        && interval <= ovulationDay
                                        + fertileAfterDays) {
                                    if (interval == ovulationDay) {
                                        modelCalendar.status = 3;
                                    } else {
                                        modelCalendar.status = 1;
                                    }
                                }
                            }
                        }

                    } else {
                        // Prediction branch for days after getFirstEndOrNow. lastGapDays counts
                        // days from the base date to today; with no base it stays 0.
                        int lastGapDays = 0;
                        if (nextMenstrualDate != null) {
                            lastGapDays = CalendarHelper.dayDifference(
                                    nextMenstrualDate,
                                    Calendar.getInstance());
                        }
                        // A base more than one cycle before today is replaced by today minus one
                        // cycle. nextMenstrualDate lives outside the loop, so the replacement also
                        // holds for every later cell.
                        if (lastGapDays > cycleLength) {
                            nextMenstrualDate = Calendar.getInstance();
                            nextMenstrualDate.add(Calendar.DAY_OF_YEAR,
                                    -cycleLength);
                        }
                        // day is the position inside the cycle and cycles the number of whole
                        // cycles from the base. Java's % keeps the sign, so days before the base
                        // give a negative position and go to the non-period branch. A null base
                        // makes dayDifference return 0, so both are 0.
                        int day = CalendarHelper.dayDifference(
                                nextMenstrualDate, firstDay)
                                % cycleLength;
                        int cycles = CalendarHelper.dayDifference(
                                nextMenstrualDate, firstDay)
                                / cycleLength;
                        // Outside the predicted period days the window is measured back from the
                        // next cycle: with cycle 28 and defaults, positions 9 to 18 are fertile
                        // and position 14 is ovulation.
                        if (day < 0 || day >= menstrualLength) {
                            if (day >= cycleLength
                                    - (ovulationDay + fertileAfterDays)
                                    && day <= cycleLength
                                    - (ovulationDay - fertileBeforeDays)) {
                                if (day == cycleLength - ovulationDay) {
                                    modelCalendar.status = 3;
                                } else {
                                    modelCalendar.status = 1;
                                }
                            }
                        } else {
                            // A position inside the period days is a period day only in a later
                            // cycle, when the first list entry has no end, or when the base is
                            // within the period length of today and this is the base day itself.
                            // Example with cycle 28 and period 5: base + 28 (cycles 1, position 0)
                            // is 2, while base + 2 in cycle 0 with a closed first entry is not.
                            if (cycles > 0
                                    || (list.size() > 0 && list.get(0).getEndCalendar() == null)
                                    || (lastGapDays <= menstrualLength && isSameCalendarDate(firstDay, nextMenstrualDate))
                                    ) {
                                modelCalendar.status = 2;
                                //含孕期，则为孕期，而不是月经期
                                if (modelCalendar.isPregnancyLater()
                                        && modelCalendar.isPregnancy()) {
                                    modelCalendar.status = 0;
                                }
                            } else {
                                // The same fertile test as the other branch; it only reaches
                                // positions below menstrualLength when cycle - (ovulationDay +
                                // fertileAfterDays) is that small, e.g. cycle 22 with period 5
                                // starts the window at position 3.
                                if (day >= cycleLength
                                        - (ovulationDay + fertileAfterDays)
                                        && day <= cycleLength
                                        - (ovulationDay - fertileBeforeDays)) {
                                    if (day == cycleLength - ovulationDay) {
                                        modelCalendar.status = 3;
                                    } else {
                                        modelCalendar.status = 1;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without records every in-month day is -2 and the prediction is skipped.
                    modelCalendar.status = -2;
                }


                // Runs after status is settled and only adds the isDrawForHuifuqi flag; status
                // itself is not changed.
                markRecoveryDay(modelCalendar);

                // Advancing last keeps the record lookup and findModelStartedAfter above on the
                // cell's own day.
                firstDay.add(Calendar.DAY_OF_MONTH, 1);
            }
            calendar.add(modelCalendar);
            counter++;
        }
        return calendar;
    }

    /**
     * 孕期高亮处理
     *
     * @param list2
     * @param modelCalendar
     */
    private static void applyPregnancyHighlight(ArrayList<PregnancyModel> list2, CalendarModel modelCalendar) {
        // Resets status to 0 when isInPregnancyWindow accepts this cell's day and status.
        if (isInPregnancyWindow(list2, modelCalendar.calendar, modelCalendar.status)) {
            modelCalendar.status = 0;
        }
    }

    /**
     * True only for status 2 and a model with both start and end set, where DateUtil.daysBetween
     * is positive from the start, negative from the end, and above 30 from start to end. Any
     * matching model is enough; the loop keeps scanning but never clears the flag.
     */
    public static boolean isInPregnancyWindow(ArrayList<PregnancyModel> list2, Calendar calendar, int status) {
        boolean isinpp = false;
        if (list2 != null && list2.size() > 0) {
            for (PregnancyModel pm : list2) {
                if (status == 2
                        && (pm.getCalendarStart() != null && DateUtil.daysBetween(pm.getCalendarStart(), calendar) > 0)
                        && (pm.getCalendarEnd() != null && DateUtil.daysBetween(pm.getCalendarEnd(), calendar) < 0)
                        && DateUtil.daysBetween(pm.getCalendarStart(), pm.getCalendarEnd()) > 30) {
                    isinpp = true;
                }
            }
        }
        return isinpp;
    }

    public static CalendarModel getDayModel(Context context,
                                            Calendar selectedDay) {
        // Passes the manager's current pregnancy list on.
        return buildDayModel(context, selectedDay, CalendarController.getInstance().getPregnancyManager().getPregnancyList());
    }

    /**
     * Classifies one day with the same rules as the in-month cells of buildMonthCalendar, except
     * that the base date comes from getBaseStartDate with the pregnancy list and there is no
     * passThrough step. A null list2 is replaced by the manager's list first.
     */
    public static CalendarModel buildDayModel(Context context,
                                              Calendar selectedDay, ArrayList<PregnancyModel> list2) {
        System.currentTimeMillis();

        List<MenstrualModel> list = CalendarController.getInstance().getCycleManager().getMenstrualList2();
        int cycleLength = CalendarController.getInstance().getCycleManager().getCycleLength();
        int menstrualLength = CalendarController.getInstance().getCycleManager().getPeriodLength();

        // Works on a copy; selectedDay is read but not changed here.
        Calendar firstDay = (Calendar) selectedDay.clone();

        if (list2 == null) {
            list2 = CalendarController.getInstance().getPregnancyManager().getPregnancyList();
        }

        Calendar nextMenstrualDate = CalendarController.getInstance().getCycleManager().getBaseStartDate(list2);
        CalendarModel modelCalendar = new CalendarModel();
        modelCalendar.calendar = (Calendar) firstDay.clone();
        modelCalendar.pregnancy = -1;
        modelCalendar.pregnancyStatus = 104;

        modelCalendar.status = 0;// normal
        // DATE is the same field as DAY_OF_MONTH.
        modelCalendar.day = modelCalendar.calendar.get(Calendar.DATE);
        modelCalendar.record = CalendarController.getInstance().getRecordManager().getRecord(firstDay);

        modelCalendar.pregnancy = getPregnancyStatusDetailed(
                modelCalendar.calendar, list2)[0];
        modelCalendar.pregnancyStatus = getPregnancyStage(
                modelCalendar.calendar, list2);
        modelCalendar.calculateDrawNaizui(modelCalendar, list2);
        if (CalendarController.getInstance().getCycleManager().hasRecords()) {
            // A day on or before getFirstEndOrNow's day takes the recorded-history path, with the
            // worked numbers given in buildMonthCalendar.
            if (CalendarHelper.dayDifference(modelCalendar.calendar,
                    CalendarController.getInstance().getCycleManager().getFirstEndOrNow()) >= 0) {
                if (CalendarHelper.isInMenstrualPeriod(modelCalendar.calendar,
                        list)) {
                    modelCalendar.status = 2;
                } else {
                    MenstrualModel model = CalendarController.getInstance().getCycleManager().findModelStartedAfter(firstDay);
                    if (model != null) {
                        int interval = CalendarHelper.dayDifference(firstDay,
                                model.getStartCalendar());
                        if (interval >= ovulationDay - fertileBeforeDays
                                && interval <= ovulationDay + fertileAfterDays) {
                            if (interval == ovulationDay) {
                                modelCalendar.status = 3;
                            } else {
                                modelCalendar.status = 1;
                            }
                        }
                    }
                }

            } else {
                int lastGapDays = 0;
                if (nextMenstrualDate != null) {
                    lastGapDays = CalendarHelper.dayDifference(
                            nextMenstrualDate,
                            Calendar.getInstance());
                }
                // The replacement base lives only for this call, since nextMenstrualDate is local.
                if (lastGapDays > cycleLength) {
                    nextMenstrualDate = Calendar.getInstance();
                    nextMenstrualDate.add(Calendar.DAY_OF_YEAR, -cycleLength);
                }
                // cycleLength must be non-zero; at 0 these lines throw ArithmeticException, which
                // is not caught here but is in getDayStatusCode.
                int day = CalendarHelper.dayDifference(
                        nextMenstrualDate, firstDay)
                        % cycleLength;
                int cycles = CalendarHelper.dayDifference(
                        nextMenstrualDate, firstDay)
                        / cycleLength;
                if (day < 0 || day >= menstrualLength) {
                    if (day >= cycleLength
                            - (ovulationDay + fertileAfterDays)
                            && day <= cycleLength
                            - (ovulationDay - fertileBeforeDays)) {
                        if (day == cycleLength - ovulationDay) {
                            modelCalendar.status = 3;
                        } else {
                            modelCalendar.status = 1;
                        }
                    }
                } else {
                    // Same three conditions as buildMonthCalendar: a later cycle, an open first
                    // entry, or the base day itself within the period length of today.
                    if (cycles > 0
                            || (list.size() > 0 && list.get(0).getEndCalendar() == null)
                            || (lastGapDays <= menstrualLength && isSameCalendarDate(firstDay, nextMenstrualDate))
                            ) {
                        modelCalendar.status = 2;
                        //含孕期，则为孕期，而不是月经期
                        if (modelCalendar.isPregnancyLater()
                                && modelCalendar.isPregnancy()) {
                            modelCalendar.status = 0;
                        }
                    } else {
                        if (day >= cycleLength
                                - (ovulationDay + fertileAfterDays)
                                && day <= cycleLength
                                - (ovulationDay - fertileBeforeDays)) {
                            if (day == cycleLength - ovulationDay) {
                                modelCalendar.status = 3;
                            } else {
                                modelCalendar.status = 1;
                            }
                        }
                    }
                }

            }
        } else {
            // -2 marks a day computed without any records.
            modelCalendar.status = -2;
        }
        markRecoveryDay(modelCalendar);
        return modelCalendar;
    }

    /**
     * Only sets the flag; a null model or calendar is ignored.
     */
    private static void markRecoveryDay(CalendarModel modelCalendar) {
        if (modelCalendar != null && modelCalendar.calendar != null) {
            if (isPregnancyOnDate(modelCalendar.calendar)) {
                modelCalendar.isDrawForHuifuqi = true;
            }
        }
    }

    public static boolean isSameMonth(Calendar a, Calendar b) {
        boolean result = true;
        // A null on either side gives false.
        if (a == null || b == null) {
            result = false;
        } else {
            if ((a.get(Calendar.YEAR) != b.get(Calendar.YEAR) || a
                    .get(Calendar.MONTH) != b.get(Calendar.MONTH))) {
                result = false;
            }
        }
        return result;
    }

    public static boolean isSameYear(Calendar a, Calendar b) {
        boolean result = true;
        // A null on either side gives false.
        if (a == null || b == null) {
            result = false;
        } else {
            if ((a.get(Calendar.YEAR) != b.get(Calendar.YEAR))) {
                result = false;
            }
        }
        return result;
    }

    public static boolean isSameDayOfMonth(Calendar a, Calendar b) {
        // Not null-safe, and month and year are ignored: the 5th of any two months matches.
        return a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 判断两日期是否是同一天
     * 只比较年月日
     *
     * @param a
     * @param b
     * @return
     */
    public static boolean isSameCalendarDate(Calendar a, Calendar b) {
        // Compares year, month and day as each calendar reports them; null gives false, and any
        // exception from get is printed and also gives false.
        boolean result = true;
        if (a == null || b == null) {
            result = false;
        } else {
            try {
                if ((a.get(Calendar.YEAR) != b.get(Calendar.YEAR) || a
                        .get(Calendar.MONTH) != b.get(Calendar.MONTH))
                        || a.get(Calendar.DATE) != b.get(Calendar.DATE)) {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * 获取明天零点
     *
     * @return
     */
    public static Calendar getTomorrowMidnight() {
        // Clone of now, moved forward a day and cleared to midnight: the start of tomorrow in the
        // default time zone.
        Calendar today = (Calendar) Calendar.getInstance().clone();
        today.add(Calendar.DAY_OF_YEAR, 1);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    public static boolean isSameHourMinute(Calendar a, Calendar b) {
        // Date and seconds are ignored; a null on either side gives false.
        if (a == null || b == null) {
            return false;
        }

        if (a.get(Calendar.HOUR_OF_DAY) == b.get(Calendar.HOUR_OF_DAY)
                && a.get(Calendar.MINUTE) == b.get(Calendar.MINUTE)) {
            return true;
        }
        return false;
    }

    public static MenstrualModel findMenstrualNear(Calendar now,
                                                   List<MenstrualModel> models) {
        // Returns the first model, in list order, whose start is 1 to 10 days before now; a start
        // on now's day or in the future does not count. models must not be null.
        MenstrualModel model = null;
        for (int i = 0; i < models.size(); i++) {
            MenstrualModel mm = models.get(i);
            int days = CalendarHelper.dayDifference(mm.getStartCalendar(), now);
            if (days > 0 && days <= 10) {
                model = mm;
                break;
            }
        }
        return model;
    }

    /**
     * Position for day in a list ordered newest first, as findStartIndex's description has it. 0
     * for an empty list or when day is at or after the first entry, the list size when day is at
     * or before the last, otherwise the index of the first entry older than day. Example with
     * times 30, 20, 10: day 15 gives 2, day 5 gives 3, day 35 gives 0.
     */
    public static int findRecordIndex(Calendar day, List<AllRecordModel> models) {
        int index = 0;

        if (models.size() > 0 && models.get(0).getmCalendar().getTimeInMillis() > day.getTimeInMillis()) {
            if (models.get(models.size() - 1).getmCalendar().getTimeInMillis() < day
                    .getTimeInMillis()) {
                for (int i = 1; i < models.size(); i++) {
                    // Both comparisons are strict, so a day equal to an inner entry's time matches
                    // no pair and the result stays 0.
                    if (models.get(i - 1).getmCalendar().getTimeInMillis() > day.getTimeInMillis() && models.get(i).getmCalendar().getTimeInMillis() < day.getTimeInMillis()) {
                        index = i;
                    }
                }
            } else {
                index = models.size();
            }
        }
        return index;
    }

    /**
     * 按开始日期查找 cursor 在（按时间倒序的）月经列表中的位置
     */
    public static int findStartIndex(Calendar cursor, List<MenstrualModel> models) {
        // Same search as findRecordIndex, over getStartCalendar instants; the worked numbers there
        // apply.
        int index = 0;

        if (models.size() > 0 && models.get(0).getStartCalendar().getTimeInMillis() > cursor.getTimeInMillis()) {
            if (models.get(models.size() - 1).getStartCalendar().getTimeInMillis() < cursor
                    .getTimeInMillis()) {
                for (int i = 1; i < models.size(); i++) {
                    if (models.get(i - 1).getStartCalendar().getTimeInMillis() > cursor.getTimeInMillis() && models.get(i).getStartCalendar().getTimeInMillis() < cursor.getTimeInMillis()) {
                        index = i;
                    }
                }
            } else {
                index = models.size();
            }
        }
        return index;
    }

    public static int findStartIndexByDate(Calendar day,
                                           List<MenstrualModel> models) {
        // -1 when no start shares day's calendar date; the first match in list order wins.
        int index = -1;
        for (int i = 0; i < models.size(); i++) {
            MenstrualModel mm = models.get(i);
            if (isSameCalendarDate(mm.getStartCalendar(), day)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Get model index at day
     *
     * @param day
     * @param models
     * @return -1 no at day, 0 if day is null
     */
    public static int findMenstrualIndexContaining(Calendar day,
                                                   List<MenstrualModel> models) {
        if (day != null) {
            long time = day.getTimeInMillis();
            for (int i = 0; i < models.size(); i++) {
                MenstrualModel mm = models.get(i);
                // The day-level match on start or end comes before the instant test, so a day
                // whose time is earlier than the start instant on the same day still matches. An
                // entry with no end contains every instant from its start on. The first match in
                // list order is returned.
                if (isSameCalendarDate(day, mm.getStartCalendar())
                        || isSameCalendarDate(day, mm.getEndCalendar())) {
                    return i;
                }
                if (mm.getStartCalendar().getTimeInMillis() <= time
                        && (mm.getEndCalendar() == null || time <= mm
                        .getEndCalendar().getTimeInMillis())) {
                    return i;
                }
            }
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Is the given date is in menstrual period.
     *
     * @param aDate
     * @param menstrualModels a list of menstrual model
     * @return
     */
    public static boolean isInMenstrualPeriod(Calendar aDate,
                                              List<MenstrualModel> menstrualModels) {
        boolean result = false;
        MenstrualModel mm;
        // Scans until a match: an entry with no end counts when its start instant is strictly
        // before aDate; an entry with both ends counts when aDate is within them by whole days
        // through isDateInRange. An empty list gives false.
        for (int i = 0; i < menstrualModels.size(); i++) {
            mm = menstrualModels.get(i);
            if (mm.getEndCalendar() == null && mm.getStartCalendar() != null
                    && mm.getStartCalendar().before(aDate)) {
                result = true;
                break;
            }
            if (mm.getEndCalendar() == null
                    || mm.getStartCalendar() == null
                    || !isDateInRange(mm.getStartCalendar(),
                    mm.getEndCalendar(), aDate)) {
                result = false;
            } else {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 获取某日是否在某次月经的背景
     */
    public static boolean isInPeriodOf(Calendar day, MenstrualModel mm) {
        // && binds tighter than ||, so these are two alternatives: an open entry matches any day
        // on or after its start's day; a closed entry matches start's day through end's day
        // inclusive.
        if (mm.getEndCalendar() == null && mm.getStartCalendar() != null
                && CalendarHelper.dayDifference(day, mm.getStartCalendar()) <= 0
                || mm.getEndCalendar() != null
                && mm.getStartCalendar() != null
                && CalendarHelper.dayDifference(mm.getStartCalendar(), day) >= 0
                && CalendarHelper.dayDifference(day, mm.getEndCalendar()) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * 某日是否在当前这次月经的背景
     */
    public static boolean isInCurrentPeriod(Calendar day) {
        // Uses getCurrentMenstrual; with none, no day is in the current period.
        MenstrualModel mm = CalendarController.getInstance().getCycleManager().getCurrentMenstrual();
        if (mm == null) {
            return false;
        }
        return isInPeriodOf(day, mm);
    }

    public static int getLastMonthDays(Calendar calendar) {
        // The copy is moved back one month and getActualMaximum gives that month's length, e.g. 29
        // for a leap-year February when called with a March date.
        Calendar lastMonth = (Calendar) calendar.clone();
        lastMonth.add(Calendar.MONTH, -1);
        int maxDays = lastMonth.getActualMaximum(Calendar.DATE);
        return maxDays;
    }

    public static int monthsBetween(Calendar c1, Calendar c2) {
        // Counts calendar months from c1 to c2 and ignores days: a December c1 and the following
        // January c2 give 1; the result is negative when c2 is earlier.
        return (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12
                + (c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH));
    }

    /**
     * Format calendar to yy年MM月dd日
     *
     * @param calendar
     * @return
     */
    public static String formatChineseDate(Calendar calendar) {
        Calendar thisCalendar = calendar != null ? calendar : Calendar.getInstance();
        // Quoted literals keep the unit characters out of pattern parsing; the year prints with
        // two digits and a null calendar formats now.
        String dateFormat = "yy'年'MM'月'dd'日'";
        String sDate = DateFormatter.getInstance().formatCalendar(dateFormat, thisCalendar);
        return sDate;
    }

    /**
     * Get month page status
     *
     * @param context
     * @param aDate
     * @return
     */
    public static int getStatusCode(Context context, Calendar aDate) {
        // 0 when there are no records. Otherwise a day inside the pregnancy span by whole days
        // takes the pregnancy manager's status, a day within the first menstrual entry's start and
        // end days is 2, and any other day goes to getPeriodStatus.
        int current = 0;
        if (CalendarController.getInstance().getCycleManager().hasRecords()) {
            // Only the first entry of getMenstrualList2 is consulted.
            MenstrualModel menstrualModel = CalendarController.getInstance().getCycleManager().getMenstrualList2().get(0);
            Calendar start = CalendarController.getInstance().getPregnancyManager().getPregnancyStart();
            Calendar end = CalendarController.getInstance().getPregnancyManager().getPregnancyEnd();
            // Missing pregnancy bounds are only logged; the check then uses the menstrual-only
            // branch below.
            if (start == null) {
                String msg = "孕期开始为空";
                Logger2.logWithTag(TAG, msg);
            }
            if (end == null) {
                String msg = "孕期结束为空";
                Logger2.logWithTag(TAG, msg);
            }

            if (start != null && end != null) {
                if (CalendarHelper.dayDifference(start, aDate) >= 0
                        && CalendarHelper.dayDifference(end, aDate) <= 0) {
                    current = CalendarController.getInstance().getPregnancyManager().getPregnancyStatus(aDate);
                } else if (CalendarHelper.dayDifference(
                        menstrualModel.getEndCalendar(),
                        aDate) <= 0
                        && CalendarHelper.dayDifference(
                        menstrualModel.getStartCalendar(),
                        aDate) >= 0) {
                    current = 2;
                } else {
                    current = getPeriodStatus(aDate, menstrualModel);
                }
            } else {
                if ((CalendarHelper.dayDifference(
                        menstrualModel.getEndCalendar(),
                        aDate) <= 0)
                        && (CalendarHelper.dayDifference(
                        menstrualModel.getStartCalendar(),
                        aDate) >= 0)) {
                    current = 2;
                } else {
                    current = getPeriodStatus(aDate, menstrualModel);
                }
            }
        }
        return current;
    }

    private static int getPeriodStatus(Calendar aDate,
                                       MenstrualModel menstrualModel) {
        int current = 0;
        // next becomes the entry's start plus one cycle; only days before it are classified, by
        // the count of days until it.
        Calendar next = menstrualModel.getStartCalendar();
        next.add(Calendar.DAY_OF_YEAR, CalendarController.getInstance().getCycleManager().getCycleLength());
        if (aDate.before(next)) {
            int days = CalendarHelper.dayDifference(aDate, next);
            // pre is the number of days until the next start. Example: cycle 28, start
            // Jan 1, next start Jan 29. Jan 15 is 14 days before, so pre is 14: ovulation (3).
            int pre = days;
            // With defaults the test reduces to 10 to 19 days before the next start.
            if (pre >= (ovulationDay - fertileBeforeDays)
                    && isInRange(ovulationDay - fertileBeforeDays, ovulationDay
                    + fertileAfterDays, pre)) {
                current = 1;
                if (pre == ovulationDay) {
                    current = 3;
                }
            }
        }
        return current;
    }

    /**
     * Whether the day {@code days} days after {@code date} is an ovulation day.
     *
     * @return
     */
    public static boolean isOvulationAfterDays(Context context, Calendar date, int days) {
        boolean result;
        try {
            // Works on a copy so date is not moved; any exception from the status lookup yields
            // false.
            Calendar dateClone = (Calendar) date.clone();
            dateClone.add(Calendar.DAY_OF_YEAR, days);
            int status = getCycleStatus(dateClone);
            result = (status == 3);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Whether the day {@code days} days after {@code date} is an ovulation day.
     *
     * @return
     */
    public static boolean isOvulationAfterDaysInList(Calendar date, int days, List<PregnancyModel> list) {
        boolean result;
        try {
            // Same as isOvulationAfterDays but with the caller's pregnancy list; a null list makes
            // getCycleStatusWithPregnancy fetch the manager's.
            Calendar dateClone = (Calendar) date.clone();
            dateClone.add(Calendar.DAY_OF_YEAR, days);
            int status = getCycleStatusWithPregnancy(dateClone, list);
            result = (status == 3);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Whether the day {@code days} days before {@code date} is an ovulation day.
     *
     * @return
     */
    public static boolean isOvulationBeforeDays(Calendar date, int days) {
        boolean result;
        try {
            Calendar dateClone = (Calendar) date.clone();
            // Negative shift: the day that lies days before date.
            dateClone.add(Calendar.DAY_OF_YEAR, -days);
            int status = getCycleStatus(dateClone);
            result = (status == 3);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Whether the day {@code days} days before {@code date} is an ovulation day.
     *
     * @return
     */
    public static boolean isOvulationBeforeDaysInList(Calendar date, int days, List<PregnancyModel> list) {
        boolean result;
        try {
            Calendar dateClone = (Calendar) date.clone();
            // Negative shift, with the caller's pregnancy list passed on.
            dateClone.add(Calendar.DAY_OF_YEAR, -days);
            int status = getCycleStatusWithPregnancy(dateClone, list);
            result = (status == 3);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Deprecated
    public static int getStatusForDayOffset(int offset) {
        int current = 0;
        // offset counts days before a start: 0 or less gives 2, 14 gives 3, 10 to 19 otherwise
        // gives 1 with defaults, anything else 0. Example: offset 16 gives 1, offset 25 gives 0.
        if (offset <= 0) {
            current = 2;
        } else if (offset == ovulationDay) {
            current = 3;
        } else {
            if (isInRange(ovulationDay - fertileBeforeDays, ovulationDay
                    + fertileAfterDays, offset)) {
                current = 1;
            }
        }
        return current;
    }

    /**
     * 按月经周期计算某日状态：0 普通 1 易孕期 2 月经期 3 排卵日 4 孕期
     *
     * @param date
     * @return
     */
    public static int getCycleStatus(Calendar date) {
        // Delegates with the manager's current pregnancy list.
        return CalendarHelper.getCycleStatusWithPregnancy(date, CalendarController.getInstance().getPregnancyManager().getPregnancyList());
    }

    /**
     * Returns one of the codes listed on getCycleStatus. Any pregnancy state from
     * getPregnancyStatusDetailed gives 4 first. Then days before getFirstEndOrNow are read from
     * recorded history and later days from the prediction, with the arithmetic of
     * buildMonthCalendar. Any exception, including one from a zero cycle length, ends in 0.
     */
    public static int getCycleStatusWithPregnancy(Calendar date, List<PregnancyModel> list) {
        try {
            MenstrualManager cm = CalendarController.getInstance().getCycleManager();
            List<MenstrualModel> menstrualModels = cm.getMenstrualList2();
            int cycle = cm.getCycleLength();
            int menstrualLength = cm.getPeriodLength();
            if (list == null) {
                list = CalendarController.getInstance().getPregnancyManager().getPregnancyList();
            }
            Calendar nextMenstrualDate = cm.getBaseStartDate(list);
            int[] pregnancy = CalendarHelper.getPregnancyStatusDetailed(
                    date, list);
            // status[0] stays -1 only when no model matched, so start, end and inside days all
            // return 4.
            if (pregnancy[0] >= 0) {
                return 4;
            }
            Calendar maxFutureCyclesDate = cm.getFirstEndOrNow();
            // Compares instants with before, so a date on getFirstEndOrNow's day but later in the
            // day takes the prediction branch.
            if (maxFutureCyclesDate != null && date.before(maxFutureCyclesDate)) {
                if (CalendarHelper.isInMenstrualPeriod(date, menstrualModels)) {
                    return 2;
                } else {
                    MenstrualModel model = cm.findModelStartedAfter(date);
                    if (model != null) {
                        int days = CalendarHelper.dayDifference(date, model.getStartCalendar());
                        if (isInRange(ovulationDay - fertileBeforeDays, ovulationDay + fertileAfterDays, days)) {
                            // With defaults, a recorded start 14 days later gives 3 and 10 to 19
                            // gives 1; other days fall through to 0.
                            return days == ovulationDay ? 3 : 1;
                        }
                    }
                }
            } else {
                int lastGapDays = 0;
                Calendar today = Calendar.getInstance();
                if (nextMenstrualDate != null) {
                    lastGapDays = CalendarHelper.dayDifference(nextMenstrualDate, today);
                }
                // Same reset as buildMonthCalendar: a base more than one cycle behind today
                // becomes today minus one cycle.
                if (lastGapDays > cycle) {
                    nextMenstrualDate = Calendar.getInstance();
                    nextMenstrualDate.add(Calendar.DAY_OF_YEAR, -cycle);
                }
                // Example with cycle 28, period 5 and base B: B + 30 gives day 2 and cycles 1, so
                // 2; B + 42 gives day 14 = 28 - 14, so 3; B - 3 gives day -3, outside both ranges,
                // so 0.
                int day = CalendarHelper.dayDifference(
                        nextMenstrualDate, date)
                        % cycle;
                int cycles = CalendarHelper.dayDifference(
                        nextMenstrualDate, date)
                        / cycle;
                if (day < 0 || day >= menstrualLength) {
                    if (isInRange(cycle - (ovulationDay + fertileAfterDays), cycle - (ovulationDay - fertileBeforeDays), day)) {
                        return day == cycle - ovulationDay ? 3 : 1;
                    }
                } else {
                    if (cycles > 0
                            || (menstrualModels.size() > 0 && menstrualModels.get(0).getEndCalendar() == null)
                            || (lastGapDays <= menstrualLength && isSameCalendarDate(date, nextMenstrualDate))
                            ) {
                        return 2;
                    } else {
                        if (day >= cycle - (ovulationDay + fertileAfterDays) && day <= cycle - (ovulationDay - fertileBeforeDays)) {
                            return day == cycle - ovulationDay ? 3 : 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * get day status: the day model's status, 101-104 for pregnancy stages,
     * 5 for a recovery-period day
     *
     * @param
     * @param date
     * @return
     */
    public static int getDayStatus(final Context context, final Calendar date) {
        // Uses the manager's current pregnancy list.
        return getDayStatusCode(context, date, CalendarController.getInstance().getPregnancyManager().getPregnancyList());
    }

    /**
     * Starts from buildDayModel's status and overrides it in two steps; an exception leaves
     * whatever status was set before it.
     */
    public static int getDayStatusCode(final Context context, final Calendar date, ArrayList<PregnancyModel> list) {
        int status = 0;
        try {
            CalendarModel item = CalendarHelper.buildDayModel(
                    context, date, list);
            status = item.status;
            if (item.isPregnancy()) {
                // Pregnancy stages replace the status except on a period day (2) or a -1 cell,
                // using the model's isPregnancyEearly, isPregnancyMiddle and isPregnancyLater
                // tests, with 104 when none holds.
                if (!(item.status == 2 || item.status == -1)) {
                    if (item.isPregnancyEearly()) {
                        status = 101;
                    } else if (item.isPregnancyMiddle()) {
                        status = 102;
                    } else if (item.isPregnancyLater()) {
                        status = 103;
                    } else {
                        status = 104;
                    }
                }
            }

            // 5 overrides everything above, but only while isPregnancyOnDate still confirms the
            // flag markRecoveryDay set.
            if (item.isDrawForHuifuqi) {
                if (isPregnancyOnDate(item.calendar)) {
                    status = 5;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Like getCycleStatusWithPregnancy without the pregnancy check and without a fertile fallback
     * inside predicted period days, so such a day failing the period conditions stays 0. The base
     * date goes through passThrough as in buildMonthCalendar. Exceptions leave current at the
     * value reached so far.
     */
    public static int getStatusWithPeriodCheck(Calendar day) {
        int current = 0;
        try {
            MenstrualManager cm = CalendarController.getInstance().getCycleManager();
            List<MenstrualModel> models = cm.getMenstrualList2();
            int cycle = cm.getCycleLength();
            int menstrualLength = cm.getPeriodLength();
            Calendar nextMenstrualDate = cm.getAdjustedStartDate();
            if (nextMenstrualDate != null) {
                if (!isSameMonth(nextMenstrualDate, day)) {
                    nextMenstrualDate = passThrough(nextMenstrualDate, cycle);
                }
            }
            Calendar maxFutureCycles = cm.getFirstEndOrNow();
            // Instants again: a day before getFirstEndOrNow takes the recorded-history path.
            if (maxFutureCycles != null && day.before(maxFutureCycles)) {
                if (CalendarHelper.isInMenstrualPeriod(day, models)) {
                    current = 2;
                } else {
                    MenstrualModel model = cm.findModelStartedAfter(day);
                    if (model != null) {
                        int interval = CalendarHelper.dayDifference(day,
                                model.getStartCalendar());
                        if (isInRange(ovulationDay - fertileBeforeDays, ovulationDay + fertileAfterDays, interval)) {
                            current = 1;
                            if (interval == ovulationDay) {
                                current = 3;
                            }
                        }
                    }
                }

            } else {
                int lastGapDays = 0;
                Calendar today = Calendar.getInstance();
                if (nextMenstrualDate != null) {
                    lastGapDays = CalendarHelper.dayDifference(
                            nextMenstrualDate, today);
                }
                if (lastGapDays > cycle) {
                    nextMenstrualDate = Calendar.getInstance();
                    nextMenstrualDate.add(Calendar.DAY_OF_YEAR, -cycle);
                }

                // Same % and / arithmetic as getCycleStatusWithPregnancy; a zero cycle throws and
                // the catch returns 0.
                int day2 = CalendarHelper.dayDifference(nextMenstrualDate, day) % cycle;

                int cycles = CalendarHelper.dayDifference(nextMenstrualDate, day) / cycle;

                if (day2 < 0 || day2 >= menstrualLength) {
                    if (isInRange(cycle - (ovulationDay + fertileAfterDays), cycle - (ovulationDay - fertileBeforeDays), day2)) {
                        current = 1;
                        if (day2 == cycle - ovulationDay) {
                            current = 3;
                        }
                    }
                } else {
                    if (cycles > 0
                            || (models.size() > 0 && models.get(0).getEndCalendar() == null)
                            || (lastGapDays <= menstrualLength && isSameCalendarDate(day, nextMenstrualDate))
                            ) {
                        current = 2;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return current;
    }


    /**
     * 距易孕期结束的剩余天数，最多 10 天
     *
     * @param day
     * @return
     */
    public static int getRemainingDays(int day) {
        // Days left until the end of the fertile window for a cycle position, clamped: above 10
        // becomes 10, negatives become 1, exactly 0 stays 0. With defaults the end is 19: day 12
        // gives 7, day 5 gives 10, day 19 gives 0, day 21 gives 1.
        int i = ovulationDay + fertileAfterDays - day;
        if (i < 0) i = 1;
        if (i > 10) i = 10;
        return i;
    }

    public static Calendar calendarFromMillis(long millis) {
        // Default time zone and locale.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /**
     * 判断某天是否在孕期状态
     *
     * @param calendar
     * @return
     */
    public static boolean isPregnancyOnDate(Calendar calendar) {
        if (calendar == null) return false;
        // True only when the mode manager reports mode 3 and the cycle manager's isInRecovery
        // accepts the day; a null day gives false.
        int status = CalendarController.getInstance().getModeManager().getMode();
        if (status == 3 && CalendarController.getInstance().getCycleManager().isInRecovery(calendar)) {
            return true;
        }
        return false;
    }

    public static boolean isBeforeNextYear() {
        // Both sides are truncated through DateUtil.truncateToDay, so the test is by day: true
        // while today is before the date one year after the configured first date.
        Calendar todayDate = DateUtil.truncateToDay(Calendar.getInstance());
        Calendar lastDateInDate = DateUtil.truncateToDay(CalendarController.getInstance().getConfig().getFirstDate());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.addYears(lastDateInDate, 1));
        return todayDate.before(calendar);
    }

    public static boolean isLessThanYearFromStart(Calendar startDate) {
        Calendar firstDate = CalendarController.getInstance().getConfig().getFirstDate();
        // Compares only the year component of DateUtil.periodBetween; under one whole year gives
        // true.
        return (DateUtil.periodBetween(firstDate, startDate).getYears() < 1);
    }

    public static boolean isLessThanYear(Calendar startDate, Calendar endDate) {

        return (DateUtil.periodBetween(startDate, endDate).getYears() < 1);
    }

    public static boolean isTodayEligible() {
        Calendar today = Calendar.getInstance();
        int status = CalendarController.getInstance().getModeManager().getMode();
        Calendar firstDate = DateUtil.truncateToDay(CalendarController.getInstance().getConfig().getFirstDate());
        // 0 days between the truncated first date and now means today is that first date.
        boolean isFreeDay = DateUtil.periodBetweenWithType(firstDate, today, PeriodType.days()).getDays() == 0;
        // In mode 3 the first date itself qualifies; otherwise today qualifies only through
        // isPregnancyOnDate.
        if (status == 3 && isFreeDay) {
            return true;
        }
        return isPregnancyOnDate(today);
    }

    public static Calendar getNextSuggestedDate() {

        MenstrualManager cm = CalendarController.getInstance().getCycleManager();
        Calendar startDate = cm.getRecentStartDate();
        Calendar nextDate;
        int cycle = cm.getCycleLength();

        // No records gives now. At least one cycle of days since getRecentStartDate gives now plus
        // 9 days, e.g. a start 30 days ago with cycle 28. Otherwise the recent start plus 9 days,
        // replaced by now when DateUtil.isAfterDay(start + 9, now) holds.
        if (!cm.hasRecords()) {
            nextDate = Calendar.getInstance();
        } else if (DateUtil.periodBetweenWithType(startDate, Calendar.getInstance(), PeriodType.days()).getDays() >= cycle) {
            nextDate = Calendar.getInstance();
            nextDate.add(Calendar.DAY_OF_YEAR, 9);
        } else {
            nextDate = (Calendar) startDate.clone();
            nextDate.add(Calendar.DAY_OF_YEAR, 9);
            Calendar endDate = (Calendar) nextDate.clone();
            endDate.add(Calendar.DAY_OF_YEAR, 9);
            if (DateUtil.isAfterDay(nextDate, Calendar.getInstance())) {
                if (DateUtil.isOnOrAfterDay(Calendar.getInstance(), endDate)) {
                    nextDate = Calendar.getInstance();
                } else {
                    nextDate = Calendar.getInstance();
                }
            }
        }
        return nextDate;
    }

    public static void updateMenstrualEnd() {
        try {
            MenstrualManager cm = CalendarController.getInstance().getCycleManager();
            Calendar nowD = Calendar.getInstance();
            // Acts only while the period is not marked finished and today lies within the current
            // entry by isInPeriodOf.
            if (!cm.isPeriodFinished()) {
                MenstrualModel mm = cm.getCurrentMenstrual();
                if (mm != null && CalendarHelper.isInPeriodOf(nowD, mm)) {
                    //当前大姨妈记录，最多为月经开始第X 天
                    Calendar epd = (Calendar) mm.getStartCalendar().clone();
                    // The end is start + (period length - 1), inclusive: length 5 started on day D
                    // ends on D + 4. Exceptions from the managers are printed and not passed on.
                    epd.add(Calendar.DAY_OF_YEAR, cm.getPeriodLength() - 1);
                    cm.setEndDate(epd, mm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isToday(Calendar cal) {
        return isSameCalendarDate(cal, Calendar.getInstance());
    }

    public static Calendar startOfDay(Calendar calendar) {
        // Copy cleared to midnight; the argument keeps its time. calendar must not be null.
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public static boolean isFutureDay(Calendar cal) {
        // Strictly later day than today; null and today both give false.
        boolean isFutureDay = false;
        if (cal != null) {
            Calendar cal1 = CalendarHelper.startOfDay(cal);
            Calendar today = CalendarHelper.startOfDay(Calendar.getInstance());
            if (cal1.getTimeInMillis() > today.getTimeInMillis()) {
                isFutureDay = true;
            }
        }
        return isFutureDay;
    }

    public static boolean isSameDayAsToday(Calendar cal) {
        // Delegates to FrameworkDateUtil.isSameDay with now first.
        return FrameworkDateUtil.isSameDay(Calendar.getInstance(), cal);
    }

    /**
     * Whether findDate lies between start and end, comparing days only.
     */
    public static boolean isDateInRangeByDay(Calendar findDate, Calendar start, Calendar end) {
        boolean result = false;
        // Inclusive at both ends after truncating all three to midnight; start and end are not
        // reordered, so a start after end matches nothing. Any null gives false.
        if (findDate != null && start != null && end != null) {
            Calendar find0 = startOfDay(findDate);
            Calendar start0 = startOfDay(start);
            Calendar end0 = startOfDay(end);
            long findTime = find0.getTimeInMillis();
            if (start0.getTimeInMillis() <= findTime && end0.getTimeInMillis() >= findTime) {
                result = true;
            }
        }
        return result;
    }

    public static Calendar parseCalendar(String strTime, SimpleDateFormat formatter) {
        // Returns null when formatter cannot parse strTime, after printing the stack trace;
        // otherwise the parsed instant in a default-zone Calendar.
        Calendar c = null;
        try {
            Date operationTime = formatter.parse(strTime);
            c = Calendar.getInstance();
            c.setTime(operationTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c;
    }



    // The names the other callers use for the methods above.

    public static int getDaysBetween(Calendar cal1, Calendar cal2) {
        // getDaysBetween, getDaysDiff and getIntervalDays all share daysBetween's day-of-year and
        // cross-year rules, including null meaning now.
        return daysBetween(cal1, cal2);
    }

    public static int getDaysDiff(Calendar cal1, Calendar cal2) {
        return daysBetween(cal1, cal2);
    }

    public static int getIntervalDays(Calendar cal1, Calendar cal2) {
        return daysBetween(cal1, cal2);
    }

    public static int compareDate(Calendar cal1, Calendar cal2) {
        // Same argument order as dayDifference: positive when cal2 is on a later day.
        return dayDifference(cal1, cal2);
    }

    public static int compareDay(Calendar cal1, Calendar cal2) {
        // Arguments reversed: positive when cal1 is on a later day than cal2.
        return dayDifference(cal2, cal1);
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        return isSameCalendarDate(a, b);
    }

    public static boolean isBefore(Calendar a, Calendar b) {
        // isAfterDay(a, b) holds when b is on a later day, that is, when a falls on an earlier day
        // than b.
        return isAfterDay(a, b);
    }

    public static boolean isBetweenDays(Calendar aDate, Calendar start, Calendar end) {
        // Reorders to isDayBetween's start, end, date order; that range is by instant, with end
        // stretched to its last millisecond.
        return isDayBetween(start, end, aDate);
    }

    /**
     * A period end that is today or later: the period is still running.
     */
    public static boolean isNotEnded(Calendar end) {
        return end != null && isNotBeforeDay(Calendar.getInstance(), end);
    }

    /**
     * A date that is today or later.
     */
    public static boolean isOngoing(Calendar date) {
        return date != null && isNotBeforeDay(Calendar.getInstance(), date);
    }

    public static Calendar truncateToDay(Calendar calendar) {
        return startOfDay(calendar);
    }

    public static Calendar addDays(Calendar calendar, int days) {
        return DateUtil.addDaysAsCalendar(calendar, days);
    }

    public static boolean isInRange(Calendar findDate, Calendar start, Calendar end) {
        // This overload of isInRange compares whole days inclusively through isDateInRangeByDay,
        // with findDate first.
        return isDateInRangeByDay(findDate, start, end);
    }
}
