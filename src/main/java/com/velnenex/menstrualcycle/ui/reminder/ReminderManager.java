/*
 * Builds the rows of the reminder list and keeps them in one shared instance. refresh clears
 * entries and loads the stored reminders for a scope through ReminderController. Only when the
 * calendar mode manager reports enabled, it appends one row each for types 1010 and 1023, creating
 * and scheduling a default reminder when none is stored. It then puts one row per stored type-1017
 * reminder at the front. Each row gets a display time string and a countdown text, built from a
 * Calendar or from a millisecond delay.
 */
package com.velnenex.menstrualcycle.ui.reminder;

import android.content.Context;

import com.oblatia.app.common.util.DebugFlags;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatUtil;
import com.velnenex.menstrualcycle.R;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 初始化提醒配置
 */
public class ReminderManager {
    private String tag = "ReminderViewController";
    /**
     * Filled only by refresh and handed out by getEntries as the same list object, so anyone
     * holding it sees it change on the next refresh.
     */
    private List<ReminderMainModel> entries = new ArrayList<ReminderMainModel>();
    private static ReminderManager instance;

    /**
     * Created on the first call and reused afterwards, so every caller shares the same entries.
     */
    public static ReminderManager getInstance() {
        if (instance == null) {
            instance = new ReminderManager();
        }
        return instance;
    }


    public List<ReminderMainModel> getEntries(){
        return entries;
    }

    /**
     * 初始化提醒
     * 指定提醒的范围
     * @param appContext
     * @param scopeType
     */
    public void refresh(Context appContext, int scopeType){
        // Cleared first so repeated refresh calls replace the rows rather than add to them.
        entries.clear();
        ArrayList<ReminderModel> reminderList = ReminderController.getInstance().getReminderList(appContext, scopeType);
        // Only the two single rows depend on this flag; the weekly rows are added either way.
        // Weekly rows are inserted at index 0, so they end up ahead of the single rows.
        boolean beable = CalendarController.getInstance().getModeManager().isEnabled();
        if(beable){
            //即将开始提醒
            addSingleReminder(appContext, reminderList, 1010);
            //生理期结束提醒
            addSingleReminder(appContext, reminderList, 1023);
        }
        //日常经期提醒
        addWeeklyReminders(appContext, reminderList);
    }

    /**
     * 生成提醒日期的内容
     * @param timeDelay
     * @return
     */
    private String formatDelay(long timeDelay){
        String result = "不到1分钟提醒";
        if(timeDelay==0){
            result = "提醒时间到";
        }else{
            long hour = timeDelay/3600000L;
            if(hour>0){
                result = hour + "小时后提醒";
            }else {
                long minut = timeDelay/60000;
                if(minut>0){
                    result = minut + "分钟后提醒";
                }
            }

        }
        return result;
    }

    private String getWeekName(Context appContext, int index){
        // index is 1-based: index 1 reads element 0 of the array, so the caller passes the flag
        // position plus one.
        return appContext.getResources().getStringArray(R.array.week_name_asc)[index-1];
    }

    /**
     * 经期提醒
     * @param appContext
     * @param reminderList
     */
    private void addWeeklyReminders(Context appContext, List<ReminderModel> reminderList) {
        // An exception on any reminder, such as a non-numeric field, stops the loop; rows already
        // inserted stay in entries.
        try {
            List<ReminderModel> list = ReminderController.getInstance().filterByType(reminderList, 1017);
            for (ReminderModel item: list) {
                ReminderMainModel dest = new ReminderMainModel();
                dest.loadType(appContext, 1017);
                dest.open = item.open;
                dest.id = item.id;
                dest.time = item.reminderTime;
                StringBuilder week = new StringBuilder();
                week.append(appContext.getString(R.string.everyweek));
                //填充周信息
                String timeStr = item.reminderTime;
                String computeDate = item.computeDate;
                // computeDate holds colon-separated day flags, one per position, where 1 marks a
                // chosen day.
                String[] inits = computeDate.split(":");
                //是否仅仅是每天
                boolean onlyDay = true;
                boolean allMonth = computeDate.equals("0:0:0:0:0:0:0");
                // For "0:1:0:0:0:1:0", onlyDay becomes false and the names for positions 1 and 5
                // are appended, each followed by a comma.
                for (int i = 0; i < inits.length; i++) {
                    if(Integer.valueOf(inits[i])==0){
                        onlyDay = false;
                    }
                    if(Integer.valueOf(inits[i])==1){
                        week.append(getWeekName(appContext, i+1)).append(",");
                    }
                }
                StringBuilder addHead = week;
                // When a day name was appended, the last character is its comma and is cut off;
                // otherwise addHead stays the bare every-week prefix.
                if(week.indexOf(",")!=-1){
                    String[] split = week.toString().split(",");
                    if(split!=null&&split.length>0){
                        //去掉末尾的逗号
                        addHead = new StringBuilder(week.substring(0, week.length()-1));
                    }
                }
                // reminderTime is read as hour:minute.
                int timeHour = Integer.valueOf(item.reminderTime.split(":")[0]);
                int timeMin = Integer.valueOf(item.reminderTime.split(":")[1]);
                // Cloned so the stored reminder's calendar is not moved.
                Calendar target = (Calendar) item.calendar.clone();
                // If the calendar's time of day is already at or past the reminder time, the date
                // moves one day on and keeps the calendar's own hour and minute; otherwise it
                // stays on that date at the reminder time. E.g. 21:30 against 20:00 gives 1290 >=
                // 1200, so the next day; 08:15 against 20:00 gives 495 < 1200, so the same day at
                // 20:00.
                if(target.get(Calendar.HOUR_OF_DAY)*60+target.get(Calendar.MINUTE)>=timeHour*60+timeMin){//需要加一天
                    target.add(Calendar.DAY_OF_MONTH, 1);
                }else{
                    target.set(Calendar.HOUR_OF_DAY, timeHour);
                    target.set(Calendar.MINUTE, timeMin);
                }
                // addDay only moves the date shown for the all-zero case.
                int addDay = 0;
                if(target.getTimeInMillis()<Calendar.getInstance().getTimeInMillis()){
                    addDay = 1;
                }
                // Checked in this order: flags with no zero show a daily label, the exact all-zero
                // string shows a month-day date, and anything else shows the listed weekdays.
                if(onlyDay){
                    dest.time = "每天  " + timeStr;
                }else if(allMonth){
                    target.add(Calendar.DAY_OF_MONTH, addDay);
                    // MONTH is zero-based, hence the +1; the month is padded to two digits but the
                    // day is not, so March 5 shows as "03-5".
                    int month = target.get(Calendar.MONTH) + 1;
                    String monthStr = month+"";
                    if(month<10){
                        monthStr = "0" + month;
                    }
                    dest.time = monthStr + "-" + target.get(Calendar.DAY_OF_MONTH) + "  " +  timeStr;
                }else{
                    dest.time = addHead + "  " + timeStr;
                }
                // The countdown comes from AlarmController using computeDate and reminderTime, not
                // from target.
                dest.timeDelay = formatMillisDelay(AlarmController.getInstance().computeDelay(appContext, item.computeDate, item.reminderTime));
                dest.title = item.content;
                // Inserting at index 0 reverses the filter order of these rows.
                entries.add(0, dest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareEntries(Context appContext){

    }

    private void releaseEntries(Context appContext){

    }

    /**
     * 同一时间并且满足选择条件只能存在一条
     * @param appContext
     * @param sourceList 初始化的列表
     * @param status 提醒类型
     */
    private void addSingleReminder(Context appContext, List<ReminderModel> sourceList, int status) {
        // Takes the first stored reminder of the type; with none, or with a null source list, it
        // creates a default. Any exception is printed and no row is added for this type.
        try {
            ReminderModel model = null;
            if(sourceList!=null){
                List<ReminderModel> list = ReminderController.getInstance().filterByType(sourceList, status);
                if(list!=null&&list.size()>=1){
                    model = list.get(0);
                }
            }
            if(model==null){
                // createDefaultReminder may return null; buildReminder then yields a row holding
                // only the type data.
                model = createDefaultReminder(appContext, status);
            }
            
            //生成界面显示的数据项
            ReminderMainModel dest = buildReminder(appContext, model, status);
            entries.add(dest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    private ReminderModel createDefaultReminder(Context appContext, int status){
        // Returns null unless the built reminder has a calendar and the insert returns a value of
        // 0 or more.
        ReminderModel result = null;

        int userId = UserController.getInstance().getUserIdentity(appContext);
        ReminderModel item = StartReminderController.getInstance().buildReminder(status);
        if(item.calendar!=null){
            if(ReminderController.getInstance().insertReminder(appContext.getApplicationContext(), item, true, userId)>=0){
                //设置提醒
                StartReminderController.getInstance().scheduleReminder(appContext, userId, status);
                result = item;
            }else if (DebugFlags.isDebug()) {
                ToastUtils.show(appContext, "插入经期数据失败");
            }
        }
        return result;
    }

    /**
     * 生成提醒数据
     * @param appContext
     * @param item
     * @param status
     * @return
     */
    private ReminderMainModel buildReminder(Context appContext, ReminderModel item, int status){
        // With a null item, the row carries only what loadType set.
        ReminderMainModel result = new ReminderMainModel();
        result.loadType(appContext, status);
        if(item!=null){
            result.id = item.id;
            result.open = item.open;
            // computeDate is parsed as a whole number for both types and is shown plus one for
            // type 1010: "2" gives a lead of 3 days. A non-numeric value throws to the caller's
            // catch.
            int day = Integer.valueOf(item.computeDate)+1;
            Calendar target = null;
            // Only types 1010 and 1023 get a target; any other status leaves it null.
            if(status == 1010){
                target = StartReminderController.getInstance().getNextStartCalendar(item.computeDate, item.reminderTime);
            }else if(status == 1023){

                target = StartReminderController.getInstance().getReminderCalendar(item.reminderTime);
            }
            String basic = "";
            // A stored reminder without a calendar shows an unknown label; with a calendar but no
            // target, the date part stays empty.
            if(item.calendar==null){
                basic = "未知 ";
            }else if(target!=null){
                basic = DateFormatUtil.format(target, "M月d日") + " " + item.reminderTime;
            }
            result.time = status==1010?basic+" (提前" + day + "天)":basic;

            // A null target shows the no-records message in place of a countdown.
            if(target==null) {
                result.timeDelay = "没有月经记录，无法预测!";
            }else{
                result.timeDelay = formatInterval(Calendar.getInstance(), target);
            }
            Logger2.log(tag, "获取提醒内容为：" + result.toString());
        }
        return result;
    }

    private String formatInterval(Calendar begin, Calendar target) {
        // Picks the largest whole unit by integer division: 90,000,000 ms gives 1 day, 7,200,000
        // ms gives 2 hours and 150,000 ms gives 2 minutes. A past target, or one under a minute
        // away, gives the less-than-a-minute text; a null argument keeps the fallback text.
        String result = "异常";
        try {
            if (begin != null && target != null) {
                long difference = target.getTimeInMillis() - begin.getTimeInMillis();
                //以天为单位
                    long days = difference / 86400000L;
                    if (days > 0) {
                        result = days + "天后提醒";
                    } else {
                        long hours = difference / 3600000L;
                        if (hours > 0) {
                            result = hours + "小时后提醒";
                        } else {
                            long minutes = difference / 60000;
                            if (minutes > 0) {
                                result = minutes + "分钟后提醒";
                            } else {
                                result = "不到1分钟提醒";
                            }
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String formatMillisDelay(long delay) {
        // A positive day count from CalendarHelper.daysBetween, between now and now plus delay,
        // wins. Otherwise it falls back to whole 24-hour blocks, then hours, then minutes, as
        // formatInterval does.
        String result = "异常";
        try {
            Calendar begin = (Calendar) Calendar.getInstance().clone();
            Calendar target = (Calendar) Calendar.getInstance().clone();
            target.setTimeInMillis(target.getTimeInMillis() + delay);
                int days =  CalendarHelper.daysBetween(begin, target);
                if (days > 0) {
                    result = days + "天后提醒";
                } else {
                    long millis = delay / 86400000L;
                    if (millis > 0) {
                        result = millis + "天后提醒";
                    } else {
                        long hours = delay / 3600000L;
                        if (hours > 0) {
                            result = hours + "小时后提醒";
                        } else {
                            long minutes = delay / 60000;
                            if (minutes > 0) {
                                result = minutes + "分钟后提醒";
                            } else {
                                result = "不到1分钟提醒";
                            }
                        }
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
