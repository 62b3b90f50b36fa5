/*
 * Helpers for sleep records: formatting times and durations, parsing month and day out of dates
 * such as "3月12日", comparing times at minute precision, and totalling or merging record intervals.
 * mergeRecords sorts the list in place and joins neighbouring records whose start is no later than
 * the running end. That comparison goes through isBeforeOrSame, so seconds are ignored. Times are
 * epoch milliseconds read in the default time zone.
 */
package com.velnenex.calendar.util;

import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.model.SleepingRecordModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SleepingUtils {

    private static final String TAG = "SleepingUtils";

    private SleepingUtils() {
    }

    /***
     * 根据pattern格式化时间输出
     */
    public static String formatTime(String pattern, long time) {
        return DateFormatter.getInstance().format(pattern, time);
    }

    /***
     * 格式化成月日时分
     */
    public static String formatMonthDayTime(long start) {
        return formatTime("M月d日 HH:mm", start);
    }

    //通过“3月12日”，获取3
    public static int parseMonth(String startDate) {
        // Returns 0 when the text is null or has no 月. Otherwise it returns whatever
        // StringUtils.toInt gives for the text before 月.
        int month = 0;
        if (startDate != null) {
            int MIndex = startDate.indexOf("月");
            if (MIndex != -1) {
                String monthStr = startDate.substring(0, MIndex);
                month = StringUtils.toInt(monthStr);
            }
        }
        return month;
    }

    //通过“3月12日”，获取12
    public static int parseDay(String startDate) {
        // Defaults to 1, not 0, when 月 or 日 is missing. Otherwise the digits between them are
        // parsed, e.g. "3月12日" gives 12.
        int day = 1;
        if (startDate != null) {
            int MIndex = startDate.indexOf("月");
            int dIndex = startDate.indexOf("日");
            if (MIndex != -1 && dIndex != -1) {
                String monthStr = startDate.substring(MIndex + 1, dIndex);
                day = StringUtils.toInt(monthStr);
            }
        }
        return day;
    }

    public static String formatHourMinute(long start) {
        return formatTime("HH:mm", start);
    }

    public static void logCalendar(Calendar c) {
        Logger2.d(TAG, "date = " + c.get(Calendar.YEAR)
                + "-" + (c.get(Calendar.MONTH) + 1)
                + "-" + c.get(Calendar.DATE)
                + " " + c.get(Calendar.HOUR_OF_DAY)
                + ":" + c.get(Calendar.MINUTE));
    }

    public static void logTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        logCalendar(c);
    }

    public static Calendar createCalendar(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // Takes a 1-based month, so 3 means March, and converts it to Calendar's 0-based field.
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DATE, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Compares clones, so the callers' calendars keep their seconds. With seconds dropped,
     * 10:30:59 is not after 10:30:00.
     */
    public static boolean isAfterIgnoringSeconds(Calendar a, Calendar b) {
        Calendar clonedA = (Calendar) a.clone();
        Calendar clonedB = (Calendar) b.clone();
        clearSecondsAndMillis(clonedA);
        clearSecondsAndMillis(clonedB);
        return clonedA.after(clonedB);
    }

    /**
     * True when a is before b or falls in the same minute. mergeRecords uses this to treat a
     * record starting in the minute its predecessor ends as overlapping.
     */
    public static boolean isBeforeOrSame(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return !isAfterIgnoringSeconds(ca, cb);
    }

    public static int totalMinutes(List<SleepingRecordModel> models) {
        if (models == null || models.size() == 0) {
            return 0;
        }
        int totalMinutes = 0;
        for (SleepingRecordModel model : models) {
            if (model != null) {
                // Integer division truncates each record to whole minutes before summing, so a
                // 90-second record counts as 1.
                totalMinutes += (model.end - model.start) / 1000 / 60;
            }
        }
        return totalMinutes;
    }

    public static List<SleepingRecordModel> mergeRecords(List<SleepingRecordModel> models) {
        List<SleepingRecordModel> newModels = new ArrayList<>();
        if (models == null || models.size() == 0) {
            return newModels;
        }
        // Sorts the caller's list in place in the model's natural order. The merge below only
        // joins neighbours in that order.
        Collections.sort(models);
        long start = models.get(0).start;
        long end = models.get(0).end;
        for (int i = 1; i < models.size(); i++) {
            SleepingRecordModel model = models.get(i);
            // A record starting in a later minute than the running end closes the current
            // interval; otherwise it may extend the end. Example: 22:00-23:00, 22:30-01:00 and
            // 02:00-06:00 merge into 22:00-01:00 and 02:00-06:00.
            if (!isBeforeOrSame(model.start, end)) {
                newModels.add(new SleepingRecordModel(start, end));
                start = model.start;
                end = model.end;
            } else {
                if (end < model.end) {
                    end = model.end;
                }
            }
        }
        // The last open interval is added after the loop, so a single record comes back as one
        // copy.
        newModels.add(new SleepingRecordModel(start, end));
        return newModels;
    }

    public static String formatDuration(int minutes) {
        // Example: 125 gives 2小时5分钟, 60 gives 1小时, and 0 gives an empty string.
        int hours = minutes / 60;
        minutes = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes).append("分钟");
        }
        return sb.toString();
    }

    /***
     * 清除calendar的秒和毫秒
     */
    public static void clearSecondsAndMillis(Calendar c) {
        if (c != null) {
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
    }

    /***
     * 格式
     * 12:23
     * 与结束时间不在同一天时：(昨)12:23
     */
    public static String formatTimeRange(long start, long end) {
        StringBuilder sb = new StringBuilder();

        String startTime = SleepingUtils.formatHourMinute(start);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(end);
        // Only a start on a different calendar day from the end gets the (昨) prefix. The end time
        // itself is never shown.
        boolean isSameDay = DateUtils.isSameDay(calendar, endCalendar);
        if (!isSameDay) {
            sb.append("(昨)");
        }

        sb.append(startTime);

        return sb.toString();
    }

    /**
     * Clears the seconds and milliseconds of the given calendar in place.
     */
    public static void resetSeconds(Calendar calendar) {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static String formatTime(long time) {
        return formatHourMinute(time);
    }
}
