/*
 * Classifies today's position in the cycle and estimates dates offset from the cycle's start
 * dates, using the MenstrualManager that CalendarController exposes, and keeps two preparation
 * settings in the "param_saver" shared preferences. getPregnancyStatus measures today against the
 * first start date, while getNextEstimatedDate and getLastPeriodDate shift start dates by the
 * cycle length and CalendarHelper.ovulationDay, cloning the manager's calendars before changing
 * them. savePrepareTime stores the moment preparation began, which getPrepareTime and
 * getDaysSincePrepare read back.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;

import java.util.Calendar;

/**
 * 取得备孕时期
 */
public class PrepareTimeHelper {

    /**
     * monitor_status,result
     */
    public static int[] getPregnancyStatus(Context c) {
        // Days from the first start date to today as CalendarHelper.daysBetween counts them; every
        // branch below is measured against this.
        int length = CalendarHelper.daysBetween(CalendarController.getInstance().getCycleManager().getFirstStartDate(), Calendar.getInstance());
        /*
         * 0：安全期；1：危险期；2：经期；3：排卵期
		 */
        int[] monitor_status_result = {0, 0};
        // Only when the end is set and the period length has elapsed is the rest of the cycle
        // classified; otherwise status 2 is returned with the elapsed days.
        if (CalendarController.getInstance().getCycleManager().isEndSet() && length >= CalendarController.getInstance().getCycleManager().getPeriodLength()) {
            // Cycle day that splits the two later phases: with a cycle length of 28 and an
            // ovulationDay of 14 it is 14.
            int outDay = CalendarController.getInstance().getCycleManager().getCycleLength() - CalendarHelper.ovulationDay;
            if (length < outDay) {
                Logger2.log("PregnancyPre ", length + " ->" + "DANGER " + outDay);
                monitor_status_result[0] = 1;
                // Days left until outDay: with outDay 14, length 10 gives 14 - 10 = 4.
                monitor_status_result[1] = outDay - length;
            } else if (length == outDay) {
                Logger2.log("PregnancyPre ", length + " ->" + "OVULATORY " + outDay);
                monitor_status_result[0] = 3;
                monitor_status_result[1] = 0;
            } else {
                Logger2.log("PregnancyPre ", length + " ->" + "SAVE " + outDay);
                monitor_status_result[0] = 0;
                // Counts down over the 14 days after outDay: with outDay 14, length 17 gives 14 -
                // (17 - 14) = 11; more than 14 days past outDay gives a negative value.
                monitor_status_result[1] = 14 - (length - outDay);
            }
        } else {
            Logger2.log("PregnancyPre ", length + " ->" + "PERIOD ");
            monitor_status_result[0] = 2;
            monitor_status_result[1] = length;
        }
        return monitor_status_result;
    }

    /**
     * 距离下一次预估排卵日的天数
     */
    public static int getPrepareDayCount() {
        Calendar date = getNextEstimatedDate();
        // getNextEstimatedDate returns null when no adjusted start date exists, and that null is
        // passed to dayDifference unchanged.
        return CalendarHelper.dayDifference(Calendar.getInstance(), date);
    }

    public static Calendar getNextEstimatedDate() {
        MenstrualManager cycleManager = CalendarController.getInstance().getCycleManager();
        Calendar newStartDate = cycleManager.getAdjustedStartDate();
        if (newStartDate == null) {
            return null;
        }
        // Cloned so the add below does not shift the manager's own calendar.
        newStartDate = (Calendar) newStartDate.clone();
        // Offset of the estimated date from a cycle start: cycle length minus ovulationDay.
        int ovulationDate = cycleManager.getCycleLength() - CalendarHelper.ovulationDay;
        newStartDate.add(Calendar.DAY_OF_YEAR, ovulationDate);

        // the estimated date from the adjusted start date is already past
        if (CalendarHelper.daysBetween(Calendar.getInstance(), newStartDate) < 0) {
            newStartDate = cycleManager.getFirstStartDate();
            if (newStartDate == null) {
                return null;
            }
            newStartDate = (Calendar) newStartDate.clone();

            // One full cycle after the first start date, the projected next start.
            newStartDate.add(Calendar.DAY_OF_YEAR, cycleManager.getCycleLength());

            // the next period start has not been reached yet
            if (CalendarHelper.daysBetween(newStartDate, Calendar.getInstance()) < 0) {
                newStartDate.add(Calendar.DAY_OF_YEAR, ovulationDate);
            } else {
                // Once that projected start has passed too, the estimate is counted from today
                // instead.
                newStartDate = Calendar.getInstance();
                newStartDate.add(Calendar.DAY_OF_YEAR, ovulationDate);
            }
        }
        return newStartDate;
    }

    public static Calendar getLastPeriodDate() {
        MenstrualManager cycleManager = CalendarController.getInstance().getCycleManager();
        Calendar newStartDate = cycleManager.getAdjustedStartDate();
        if (newStartDate == null) {
            return null;
        }
        newStartDate = (Calendar) newStartDate.clone();
        // Projected next start: adjusted start plus one cycle length.
        newStartDate.add(Calendar.DAY_OF_YEAR, cycleManager.getCycleLength());

        // clamp to today
        Calendar nowDate = Calendar.getInstance();
        // A projected start later than today is replaced by today, so the returned date is never
        // later than ovulationDay days before today.
        if (DateUtil.compareDays(newStartDate, Calendar.getInstance()) > 0) {
            newStartDate.setTimeInMillis(nowDate.getTimeInMillis());
        }

        newStartDate.add(Calendar.DAY_OF_YEAR, -CalendarHelper.ovulationDay);
        return newStartDate;
    }

    /**
     * 取得参数设置天数
     */
    public static int getDaysSincePrepare(Context context) {
        // 0 when savePrepareTime has never run, which makes the count run from the start of the
        // epoch.
        long lastPublishTime = getPrepareTime(context);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(lastPublishTime);
        // The +1 makes the day of saving day 1.
        int res = CalendarHelper.daysBetween(cal, Calendar.getInstance()) + 1;
        return res;
    }

    public static long getPrepareTime(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; all four preference methods share this file.
        SharedPreferences shared = context.getSharedPreferences("param_saver", 0);
        return shared.getLong("prepare_time", 0L);
    }

    public static void savePrepareTime(Context context) {
        SharedPreferences shared = context.getSharedPreferences("param_saver", 0);
        // commit writes synchronously and its boolean result is ignored.
        shared.edit().putLong("prepare_time", Calendar.getInstance().getTimeInMillis()).commit();
    }

    // 备孕时设置首页显示提醒
    public static boolean isHomeReminderOn(Context context) {
        SharedPreferences shared = context.getSharedPreferences("param_saver", 0);
        // Defaults to false until enableHomeReminder runs; nothing in this class sets it back to
        // false.
        return shared.getBoolean("home_reminder", false);
    }

    public static void enableHomeReminder(Context context) {
        SharedPreferences shared = context.getSharedPreferences("param_saver", 0);
        shared.edit().putBoolean("home_reminder", true).commit();
    }

}
