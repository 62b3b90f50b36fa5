/*
 * Manages the two reminders that follow the cycle predictions: type 1010, which rings ahead of the
 * predicted period start, and type 1023, which rings on the predicted last period day.
 * scheduleReminder runs on an IO task. It either creates a default reminder or reopens the first
 * stored one with a recomputed date, saves it, registers a non-repeating alarm, and posts event
 * -20200 so that ReminderActivity reloads. updateReminders closes the reminders of one type and
 * cancels their alarms. getNextStartCalendar and getReminderCalendar take the cycle manager's
 * start dates and lengths and turn them into trigger dates.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.content.Context;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.CalendarHelper;

import java.util.Calendar;
import java.util.List;

/**
 * 经开经停 提醒日控制器
 */
public class StartReminderController {

    /**
     * Advance in whole days, kept as a string because getNextStartCalendar parses it. "0" puts the
     * alarm one day before the predicted start.
     */
    public static String DEFAULT_INTERVAL = "0";
    public static String DEFAULT_EVENING_TIME = "20:00";
    public static String DEFAULT_MORNING_TIME = "09:00";
    private static StartReminderController instance;
    private String TAG = "MenstrualStartReminderController";

    public static StartReminderController getInstance() {
        if (instance == null) {
            instance = new StartReminderController();
        }
        return instance;
    }

    /**
     * 启动提醒
     */
    public void scheduleReminder(final Context context, final int userIdentity, final int reminderType) {
        AsyncTaskManager.addIoTaskWithMsg(context, "", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                try {
                    List<ReminderModel> reminders = ReminderController.getInstance().queryReminders(context.getApplicationContext(), reminderType, userIdentity);
                    // A missing or empty result counts as "no reminder yet", so a default one is
                    // built and inserted.
                    if (reminders == null || reminders.size() == 0) {
                        // 未存在,创建自定义提醒
                        ReminderModel reminder = buildReminder(reminderType);
                        long id = ReminderController.getInstance().insertReminder(context.getApplicationContext(), reminder, true, userIdentity);
                        // A negative id means the insert failed; then no alarm is registered.
                        if (id >= 0) {
                            reminder.id = id;
                            addAlarm(context, reminder);
                        }
                    } else {
                        // 已经存在, 启动
                        ReminderModel reminder = reminders.get(0);
                        // The trigger date is recomputed because the stored one may already be
                        // past. Other types keep their stored calendar.
                        if (reminderType == 1010) {
                            reminder.calendar = getInstance().getNextStartCalendar(reminder.computeDate, reminder.reminderTime);
                        } else if (reminderType == 1023) {
                            reminder.calendar = getInstance().getReminderCalendar(reminder.reminderTime);
                        }
                        reminder.open = true;
                        if (ReminderController.getInstance().updateReminder(context.getApplicationContext(), reminder, true, userIdentity)) {
                            addAlarm(context, reminder);
                        }
                    }
                    // The event is posted whether or not the insert or update succeeded; only an
                    // exception skips it.
                    EventDispatcher.getInstance().post(-20200, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {

            }
        });

    }

    /**
     * 设置经期开始日提醒
     *
     * @param context
     * @param userIdentity
     */
    public void scheduleStartReminder(Context context, int userIdentity) {
        scheduleReminder(context, userIdentity, 1010);
    }

    /**
     * 设置经停日提醒
     *
     * @param context
     */
    public void scheduleEndReminder(Context context, int userIdentity) {
        scheduleReminder(context, userIdentity, 1023);
    }

    /**
     * Registers a one-shot alarm (repeat false, interval 0) tagged with the reminder type. A null
     * calendar, as happens when there is no cycle data, registers nothing, even though the
     * reminder was saved as open.
     */
    private void addAlarm(Context context, ReminderModel reminder) {
        Calendar calendar = reminder.calendar;
        if (calendar != null) {
            ReminderServiceController.getInstance().registerAlarm(context, String.valueOf(reminder.type), calendar, reminder.id, reminder.content, false, 0L);
        }
    }

    /**
     * Builds an unsaved reminder with default content and time. For types other than 1010 and 1023
     * it stays closed, with no calendar or time.
     */
    public ReminderModel buildReminder(int reminderType) {
        ReminderModel reminder = new ReminderModel();
        reminder.type = reminderType;
        reminder.setType(reminder.type);
        reminder.open = false;
        reminder.computeDate = DEFAULT_INTERVAL;
        if (reminderType == 1010) {
            // 默认隔0天的前天晚上8点
            reminder.calendar = getNextStartCalendar(DEFAULT_INTERVAL, DEFAULT_EVENING_TIME);
            reminder.content = "大姨妈还有两天就要来了，请提前准备好卫生用品。";
            reminder.reminderTime = DEFAULT_EVENING_TIME;
            reminder.open = true;
        } else if (reminderType == 1023) {
            reminder.calendar = getReminderCalendar(DEFAULT_MORNING_TIME);
            reminder.content = "预测大姨妈今天结束，记得适当补充蛋白质~";
            reminder.reminderTime = DEFAULT_MORNING_TIME;
            reminder.open = true;
        }

        return reminder;
    }


    /**
     * 关闭提醒
     */
    public boolean updateReminders(Context context, int userIdentity, int reminderType) {
        boolean result;
        try {
            List<ReminderModel> rs = ReminderController.getInstance().queryReminders(context, reminderType, userIdentity);
            for (int i = 0; i < rs.size(); i++) {
                if (rs.get(i).open) {
                    // 设置为关闭状态
                    rs.get(i).open = false;
                    // 更新
                    if (ReminderController.getInstance().updateReminder(context, rs.get(i), false, userIdentity)) {
                        // 删除上通知栏的取消闹钟
                        ReminderServiceController.getInstance().cancelRemindersById(context, rs.get(i).id);
                    } else {
                        return false;
                    }
                }
            }
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 关闭开经提醒
     *
     * @param context
     */
    public boolean updateStartReminder(Context context, int userIdentity) {
        return updateReminders(context, userIdentity, 1010);
    }

    /**
     * 关闭经停提醒
     *
     * @param context
     */
    public boolean updateEndReminder(Context context, int userIdentity) {
        return updateReminders(context, userIdentity, 1023);
    }

    public void clearReminder(Context context, int userIdentity) {

    }


    /**
     * 下次经开通知日期
     */
    public Calendar getNextStartCalendar(String DEFAULT_INTERVAL, String DEFAULT_EVENING_TIME) {
        Calendar calendar = null;
        try {
            int i = 1;
            while (true) {
                // I、下次经开提醒
                // 下次经期
                calendar = getCycleStartCalendar(i);
                if (calendar == null) {
                    break;
                }
                // 根据这个间隔提前天数 修改日期
                int advanceInDays = Integer.valueOf(DEFAULT_INTERVAL);
                calendar.add(Calendar.DATE, -(advanceInDays + 1));
                // 根据 时间 修改小时和分钟
                String[] hours = DEFAULT_EVENING_TIME.split(":");
                int hh = Integer.valueOf(hours[0]);
                int mm = Integer.valueOf(hours[1]);
                calendar.set(Calendar.HOUR_OF_DAY, hh);
                calendar.set(Calendar.MINUTE, mm);
                calendar.set(Calendar.SECOND, 1);
                long interval = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                Logger2.info(TAG, "------------------------------------------------------------>interval 为：" + interval + "-》" + calendar.getTime().toLocaleString() + " --->" + Calendar.getInstance().getTime().toLocaleString());
                if (interval > 0) {
                    Logger2.info(TAG, "获取今天之后的那个月经开始通知日期为：" + calendar.getTime().toLocaleString());
                    break;
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            calendar = null;
        }
        return calendar;
    }

    /**
     * 根据月经数 获取日期
     *
     * @param i
     */
    private Calendar getCycleStartCalendar(int i) {
        // Takes the start of the first entry from getMenstrualList2 and adds cycleLength × i days.
        // With a start on 1 March, cycle 28 and i = 1, that is 29 March before the loop below
        // runs.
        Calendar calendar = null;
        try {
            List<?> menstrualModels = CalendarController.getInstance().getCycleManager().getMenstrualList2();
            // No recorded cycles gives null, which also ends the caller's loop with null.
            if (menstrualModels.size() == 0) return null;
            calendar = ((MenstrualModel) menstrualModels.get(0)).getStartCalendar();
            calendar.add(Calendar.DATE, CalendarController.getInstance().getCycleManager().getCycleLength() * i);
            // While daysBetween(calendar, now) is 0 or more, one more cycle length is added.
            while (CalendarHelper.daysBetween(calendar, Calendar.getInstance()) >= 0) {
                calendar.add(Calendar.DATE, CalendarController.getInstance().getCycleManager().getCycleLength());
            }
            Logger2.info(TAG, "getNextMenstrualStart ：" + calendar.getTime().toLocaleString());


        } catch (Exception e) {
            e.printStackTrace();
            calendar = null;
        }
        return calendar;
    }

    /**
     * 大姨妈最后一天的
     * 1、 若时间没过, 直接设置
     * 2、 若时间过后, 设置下次大姨妈最后一天
     */
    public Calendar getReminderCalendar(String DEFAULT_TIME) {
        MenstrualManager menstrualManager = CalendarController.getInstance().getCycleManager();
        Calendar nowCalendar = Calendar.getInstance();
        int beforeDays = 1;
        int periodLength = menstrualManager.getPeriodLength();
        int cycleLength = menstrualManager.getCycleLength();
        Calendar calendar = null;
        try {
            Calendar nextMenstrualStart = menstrualManager.getFirstStartDate();
            if (nextMenstrualStart == null) {
                return null;
            }
            Calendar theStart = (Calendar) nextMenstrualStart.clone();
            if (menstrualManager.isEndSet()) {
                theStart.add(Calendar.DAY_OF_YEAR, cycleLength);
                // The clamp counts the period end from today when a whole cycle after the first
                // start is already in the past.
                if (theStart.before(nowCalendar)) {
                    theStart = (Calendar) nowCalendar.clone();
                }

            }
            calendar = (Calendar) theStart.clone();
            calendar.add(Calendar.DATE, periodLength - beforeDays);
            String[] hours = DEFAULT_TIME.split(":");
            int hh = Integer.valueOf(hours[0]);
            int mm = Integer.valueOf(hours[1]);
            calendar.set(Calendar.HOUR_OF_DAY, hh);
            calendar.set(Calendar.MINUTE, mm);
            calendar.set(Calendar.SECOND, 1);
            if (nowCalendar.after(calendar)) {
                // 取下次周期的
                calendar = (Calendar) theStart.clone();
                calendar.add(Calendar.DATE, cycleLength + periodLength - beforeDays);
                calendar.set(Calendar.HOUR_OF_DAY, hh);
                calendar.set(Calendar.MINUTE, mm);
                calendar.set(Calendar.SECOND, 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            calendar = null;
        }
        return calendar;

    }
}
