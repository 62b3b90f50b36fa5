/*
 * Turns the user's custom reminders of type 1017 on and off, and works out when each one should
 * next fire. Each change is first saved through ReminderController, and only then is the scheduled
 * alarm registered or cancelled through ReminderServiceController. The reminder's computeDate is a
 * seven-field colon string: all 1s means every day, all 0s means ring once, and any other value
 * marks weekdays starting from Monday. openReminder registers the alarms, computeDelay gives the
 * milliseconds until the next ring, and handleAlarm closes a one-shot reminder after it has fired.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.content.Context;

import com.oblatia.framework.util.WeekUtil;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟控制器
 */
public class AlarmController {


    /**
     * Default reminder time, in the "hh:mm" form that computeDelay and the ReminderModel hour and
     * minute follow.
     */
    public static final String DEFAULT_TIME = "14:30";

    /**
     * Created lazily by getInstance and shared by every caller, including the static-style calls
     * inside handleAlarm.
     */
    private static AlarmController instance;
    private String TAG = "CAlarmController";


    private List<ReminderModel> reminders = new ArrayList<ReminderModel>();

    public static AlarmController getInstance() {
        if (instance == null) {
            instance = new AlarmController();
        }
        return instance;
    }


    public List<ReminderModel> getReminders() {
        return reminders;
    }

    /**
     * Closes every open reminder of type 1017 for the given user, in list order. The first failed
     * update returns false at once, so reminders earlier in the list stay closed and later ones
     * stay open. Any exception also gives false; if nothing was open the result is true.
     */
    public boolean closeAll(Context context, int userIdentity) {
        boolean result = true;
        try {
            // 闹钟
            List<ReminderModel> rs = ReminderController.getInstance().queryReminders(context, 1017, userIdentity);
            for (int i = 0; i < rs.size(); i++) {
                if (rs.get(i).open) {
                    // 关闭闹钟
                    rs.get(i).open = false;
                    // The reminder is saved with false as the third argument, and cancelReminder
                    // then saves it again with true before it cancels the service entry by id.
                    if (ReminderController.getInstance().updateReminder(context, rs.get(i), false, userIdentity)) {
                        result = true;
                        // 删除上通知栏的取消闹钟
                        cancelReminder(context, rs.get(i), userIdentity);
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 删除提醒
     */
    public boolean cancelReminder(Context context, ReminderModel reminder, int userIdentity) {
        boolean result;
        try {
            // 设置为关闭状态
            reminder.open = false;
            // 更新
            result = ReminderController.getInstance().updateReminder(context, reminder, true, userIdentity);
            if (result) {
                //取消服务
                ReminderServiceController.getInstance().cancelRemindersById(context, reminder.id);
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 开始设置这个提醒
     */
    public boolean openReminder(Context context, ReminderModel reminder, int userIdentity) {
        boolean result;
        try {
            // 设置为开启状态
            reminder.open = true;
            // 根据  计算日期 设置服务
            result = ReminderController.getInstance().updateReminder(context, reminder, true, userIdentity);
            int hour = reminder.getHour();
            int min = reminder.getMinute();
            int alarmType;
            // Chooses the schedule kind: exactly "1:1:1:1:1:1:1" is daily (1001), exactly
            // "0:0:0:0:0:0:0" is once (1002), and any other string is treated as a weekday pattern
            // (1003).
            if (reminder.computeDate.equals("1:1:1:1:1:1:1")) {
                //每天
                alarmType = 1001;
            } else if (reminder.computeDate.equals("0:0:0:0:0:0:0")) {
                // 只响一次
                alarmType = 1002;
            } else {
                alarmType = 1003;
            }
            // One snapshot of "now" is kept so that every comparison below uses the same instant.
            Calendar nowCalendar = (Calendar) Calendar.getInstance().clone();
            switch (alarmType) {
                case 1002: {
                    // 只响一次
                    // 1、若时间没过,直接设置
                    // 2、若时间过后,设置明天的

                    Calendar calendar = (Calendar) Calendar.getInstance().clone();
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, min);
                    // Seconds are set to 1, but the milliseconds keep the current value. At now
                    // 14:30:00.500 with a 14:30 reminder the target is 14:30:01.500, which is
                    // still ahead, so the reminder rings today.
                    calendar.set(Calendar.SECOND, 1);
                    long interval = calendar.getTimeInMillis() - nowCalendar.getTimeInMillis();
                    // A time that is not later than now moves to tomorrow: at 15:00 a 14:30
                    // reminder becomes tomorrow 14:30:01.
                    if (interval > 0) {
                    } else {
                        calendar.add(Calendar.DATE, 1);
                    }
                    // The one-shot alarm is registered with the repeat flag false; the daily case
                    // below differs only in passing true.
                    ReminderServiceController.getInstance().registerAlarm(context, String.valueOf(1017), calendar, reminder.id, reminder.content, false, ReminderServiceController.ONE_DAY_MILLIS);
                }
                break;
                case 1001: {
                    // 每天

                    // 1、 若时间没过, 直接设置
                    // 2、 若时间过后, 设置明天的
                    Calendar calendar = (Calendar) Calendar.getInstance().clone();
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, min);
                    calendar.set(Calendar.SECOND, 1);
                    long interval = calendar.getTimeInMillis() - nowCalendar.getTimeInMillis();
                    if (interval > 0) {
                    } else {
                        calendar.add(Calendar.DATE, 1);
                    }
                    ReminderServiceController.getInstance().registerAlarm(context, String.valueOf(1017), calendar, reminder.id, reminder.content, true, ReminderServiceController.ONE_DAY_MILLIS);
                }
                break;
                case 1003: {
                    // 每周
                    // 1、 若时间没过, 直接设置
                    // 2、 若时间过后, 设置下周的
                    Calendar calendar = (Calendar) Calendar.getInstance().clone();
                    // 周期
                    int[] dates = WeekUtil.parseWeekDays(reminder.computeDate);
                    List<Long> rs = WeekUtil.getWeekDayTimes(dates);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < rs.size(); i++) {
                        long time = rs.get(i);
                        calendar.setTimeInMillis(time);
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, min);
                        calendar.set(Calendar.SECOND, 1);
                        // A slot that is already past today is moved to the same weekday next
                        // week.
                        if (calendar.getTimeInMillis() < nowCalendar.getTimeInMillis()) {
                            // 已经过去的时间, 设置为下周同一天
                            calendar.add(Calendar.DATE, 7);
                        }
                        ReminderServiceController.getInstance().registerAlarm(context, String.valueOf(1017), calendar, reminder.id, reminder.content, true, ReminderServiceController.ONE_WEEK_MILLIS);
                        sb.append(calendar.get(Calendar.DATE) + ", ");
                    }
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;

    }

    /**
     * 根据id查找一个提醒
     */
    public ReminderModel findReminder(Context context, long id, int userIdentity) {
        return ReminderController.getInstance().queryReminder(context, id, userIdentity);

    }

    /**
     * 处理闹钟事件
     *
     * @param context
     * @param id
     */
    public void handleAlarm(Context context, long id) {
        try {
            // 如果是每天
            // 啥也不干
            // 如果只响一次
            // 关闭这个提醒
            try {
                ReminderModel reminder = ReminderController.getInstance().queryReminder(context, id, UserController.getInstance().getUserIdentity(context));
                if (reminder.computeDate.equals("1:1:1:1:1:1:1")) {
                    // 每天
                } else if (reminder.computeDate.equals("0:0:0:0:0:0:0")) {
                    reminder.open = false;
                    getInstance().cancelReminder(context, reminder, UserController.getInstance().getUserIdentity(context));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 此闹钟距离现在的时间
     *
     * @param computeDate 模型中的 computeDate: “1:0:1:0:0:0:0” 周一到周末 还是 “1:1:1:1:1:1:1”  每天还是“0:0:0:0:0:0:0” 只响一次
     * @param time:       输入格式固定 0:0 的时分
     */
    public long computeDelay(Context context, String computeDate, String time) {
        long interval = -1;
        String[] hours = time.split(":");
        int hh = Integer.valueOf(hours[0]);
        int mm = Integer.valueOf(hours[1]);
        if (computeDate.equals("1:1:1:1:1:1:1")) {
            // 每天
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            calendar.set(Calendar.HOUR_OF_DAY, hh);
            calendar.set(Calendar.MINUTE, mm);
            calendar.set(Calendar.SECOND, 1);
            // Each Calendar.getInstance call reads the clock again, so "now" here is slightly
            // later than the moment the target was built.
            interval = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
            Logger2.info(TAG, "自定义提醒的设置是每天 时间间隔为：" + interval);
            if (interval <= 0) {
                // 时间过了，设置为明天的
                calendar.add(Calendar.DATE, 1);
                interval = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
            }
        } else if (computeDate.equals("0:0:0:0:0:0:0")) {
            // 只响一次
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            calendar.set(Calendar.HOUR_OF_DAY, hh);
            calendar.set(Calendar.MINUTE, mm);
            calendar.set(Calendar.SECOND, 1);
            Calendar nowCalendar = (Calendar) Calendar.getInstance().clone();
            Logger2.info(TAG, "--》(CA)自定义每天提醒 提醒时间为：" + calendar.getTime().toLocaleString() + "现在时间为：" + nowCalendar.getTime().toLocaleString());
            interval = calendar.getTimeInMillis() - nowCalendar.getTimeInMillis();
            if (interval <= 0) {//获取到的时间小于当前时间，则加一天
                Logger2.info(TAG, "--》(CA)增加一天");
                calendar.add(Calendar.DATE, 1);
            }
            interval = calendar.getTimeInMillis() - nowCalendar.getTimeInMillis();
        } else {
            // hh:mm
            // 例如：1:0:1:0:0:0:0
            String[] daysOfWeek = computeDate.split(":");
            boolean next = true;
            for (int i = 0, length = daysOfWeek.length; i < length; i++) {
                int day = Integer.valueOf(daysOfWeek[i]);
                if (day == 1) {
                    // 设置为这天
                    Calendar calendar = (Calendar) Calendar.getInstance().clone();
                    int currentWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    Logger2.info(TAG, "今日索引为：" + currentWeek + " 循环索引为：" + i);
                    // On Monday to Saturday, only days from today up to the coming Sunday are
                    // tried. Sunday falls into the "<=" branch: on Wednesday (4) with i = 6 it
                    // adds 8 - 4 = 4 days. Friday (i = 4 → 6) on Wednesday adds 2 days.
                    if (currentWeek > Calendar.SUNDAY) {
                        if (currentWeek == i + Calendar.MONDAY) {
                            // 还在这周, 并且就是今天
                            // 1.  今天, 看时间有没有过
                            // 第一个有效日子
                            calendar.set(Calendar.HOUR_OF_DAY, hh);
                            calendar.set(Calendar.MINUTE, mm);
                            calendar.set(Calendar.SECOND, 1);
                            interval = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                            Logger2.info(TAG, "--》同一天,间隔为：" + interval);
                            if (interval > 0) {
                                next = false;
                                break;
                            }
                        } else if (currentWeek <= i + Calendar.MONDAY) {
                            // 还在这周, 但是还没到这一天
                            // 1. 同一周
                            // 第一个有效日子
                            calendar.add(Calendar.DATE, (i + Calendar.MONDAY) - currentWeek);
                            calendar.set(Calendar.HOUR_OF_DAY, hh);
                            calendar.set(Calendar.MINUTE, mm);
                            calendar.set(Calendar.SECOND, 1);
                            interval = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                            Logger2.info(TAG, "--》在现在之后,间隔为：" + interval);
                            if (interval > 0) {
                                // 找到第一个有效日期
                                next = false;
                                break;
                            }
                        }
                    } else if (currentWeek == Calendar.SUNDAY && i == 6) {
                        // 今天周日
                        calendar.set(Calendar.HOUR_OF_DAY, hh);
                        calendar.set(Calendar.MINUTE, mm);
                        calendar.set(Calendar.SECOND, 1);
                        interval = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                        Logger2.info(TAG, "--》同一天,间隔为：" + interval);
                        if (interval > 0) {
                            // 找到第一个有效日期
                            next = false;
                            break;
                        }
                    }
                }

            }
            // The fallback uses the first selected day in Monday-first order. On Sunday it adds i
            // + 1 days, so Monday (i = 0) is 1 day ahead. Otherwise it adds 7 - (today - (i + 2))
            // days: on Friday (6) Monday gives 7 - 4 = 3, and on Wednesday with only Wednesday
            // selected it gives 7, which is next week.
            if (next) {
                // 若以上都没找到，说明设置的周都在今天之前
                // 找到第一个+7天 和今天的时间距离就是我们想要的结果
                Logger2.info(TAG, "若以上都没找到，说明设置的周都在今天之前, 找到第一个+7天 和今天的时间距离就是我们想要的结果");
                for (int i = 0, length = daysOfWeek.length; i < length; i++) {
                    int day = Integer.valueOf(daysOfWeek[i]);
                    if (day == 1) {
                        Calendar calendar = (Calendar) Calendar.getInstance().clone();
                        int currentWeek = calendar.get(Calendar.DAY_OF_WEEK);
                        int addDays;
                        if (currentWeek == Calendar.SUNDAY) {
                            addDays = i + 1;
                        } else {
                            // 下周的同一天
                            addDays = i + Calendar.MONDAY;
                            addDays = 7 - (currentWeek - addDays);
                        }
                        calendar.add(Calendar.DATE, addDays);
                        calendar.set(Calendar.HOUR_OF_DAY, hh);
                        calendar.set(Calendar.MINUTE, mm);
                        calendar.set(Calendar.SECOND, 1);
                        return calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                    }
                }
            }
        }
        return interval;
    }


}
