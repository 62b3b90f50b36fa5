/*
 * Acts as the entry point for breastfeeding records. It reads, counts, averages and formats them
 * through the injected LactationManager, and pushes changes to the server on background network
 * tasks inherited from SyController. It also runs a once-per-second feeding timer that refreshes a
 * listener and an ongoing notification from LactationTimerStateHelper state. It builds
 * health-analysis and tutorial lists from bundled JSON assets as well. lactationManager is set by
 * field injection after the constructor returns, so nothing that uses it can run from the
 * constructor. The timer field is replaced only inside synchronized code.
 */
package com.velnenex.calendar.controller;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.PowerManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.LactationActivity;
import com.velnenex.calendar.api.SaveCallback;
import com.velnenex.calendar.api.ScheduledTaskListener;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.db.ParallelStringList;
import com.velnenex.calendar.mananger.LactationManager;
import com.velnenex.calendar.model.LactationHealthAnalyzerModel;
import com.velnenex.calendar.model.LactationModel;
import com.velnenex.calendar.model.LactationTutorialModel;
import com.velnenex.calendar.util.AssetFileUtils;
import com.velnenex.calendar.view.help.LactationTimerStateHelper;
import com.velnenex.period.base.controller.SyController;
import com.velnenex.period.base.view.PinkAlertDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

@Singleton
public class LactationController extends SyController {
    private static final String TAG = "LactationController";
    /**
     * Receives the running text on every timer tick. It may stay null, in which case only the
     * notification is updated.
     */
    private ScheduledTaskListener listener;
    /**
     * The timer that currently drives the tick task, or null when stopped. It is set and cleared
     * only in synchronized startTimer and stopTimer.
     */
    private Timer timer;
    /**
     * One fixed id, so each showNotification call replaces the same notification and
     * cancelNotification removes it.
     */
    private int notificationId = 13710974;
    private android.app.NotificationManager notificationManager;
    /**
     * Set through setNotificationEnabled and read on each tick. When it is false, the tick cancels
     * the notification instead of posting it.
     */
    private boolean notificationEnabled;
    /**
     * Wall-clock millis of the latest startTimer call. It is shown as the notification's when
     * time.
     */
    private long startTime = 0;
    private Context context;
    @Inject
    LactationManager lactationManager;
    private LactationModel lactationModel = null;


    @Inject
    public LactationController(Context context) {
        // The constructor only looks up the system NotificationManager and does nothing else with
        // the Context.
        this.notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setListener(ScheduledTaskListener listener) {
        this.listener = listener;
    }

    public static String formatTwoDigits(int c) {
        // Zero-pads to at least two digits: 5 gives "05", and 123 stays "123".
        return String.format("%02d", c);
    }

    /**
     * 保存哺乳详情
     */
    public void saveLactation(@NonNull LactationModel lactation) {
        lactationManager.saveModel(lactation);
    }

    public void saveAndSync(@NonNull LactationModel lactation) {
        // Writes locally first, then queues the upload. The upload is skipped when there is no
        // network, leaving only the local copy.
        saveLactation(lactation);
        postRemote(lactation);
    }

    /**
     * 通过时间获取哺乳详情
     */
    public LactationModel getLactationByTime(long calendar){
        // Normalises the timestamp to the start of its day, so any moment in that day selects the
        // same record.
        return lactationManager.findLatestByCalendar(startOfDay(calendar));
    }

    /**
     * 获取某一天的哺乳详情
     */
    public List<LactationModel> getLactationsOfDay(long calendar) {
        ParallelStringList extraWhere = new ParallelStringList();
        extraWhere.add("beginTime", String.valueOf(false));
        return lactationManager.listByCalendar(extraWhere, startOfDay(calendar));
    }

    public int countLactationsOfDay(long calendar) {
        return lactationManager.countByCalendar(startOfDay(calendar));
    }

    /**
     * 获取所有哺乳详情
     */
    public List<LactationModel> getAllLactations() {
        ParallelStringList extraWhere = new ParallelStringList();
        extraWhere.add("beginTime", String.valueOf(false));
        return lactationManager.listRecent(extraWhere);
    }

    public int getAverageWeiyangDuration() {
        int result = 0;
        ParallelStringList extraWhere = new ParallelStringList();
        extraWhere.add("weiyangType", String.valueOf(1));
        // Totals the left and right nursing seconds of the weiyangType 1 records the manager
        // returns for the start of the current day, then converts the mean with toHours (a
        // division by 60). Example: totals of 300 s and 600 s give 450 / 60 = 7. With no records
        // the result is 0.
        List<LactationModel> lactationModels = lactationManager.listByCalendarOrdered(extraWhere, null, startOfDay(System.currentTimeMillis()));
        if (null != lactationModels && lactationModels.size() > 0) {
            int count = 0;
            for (LactationModel lactation : lactationModels) {
                long left = lactation.getQinweiLeftSecond();
                long right = lactation.getQinweiRightSecond();
                // count is an int, so the compound assignment narrows each long sum back to int.
                count += left + right;
            }
            result = toHours(count / lactationModels.size());
            // A mean under 60 s would show 0, so it is raised to 1 whenever records exist.
            if (result == 0)
                result = 1;
        }
        return result;
    }

    //ml
    public int getAveragePingweiDose(int pingweiType) {
        int result = 0;
        ParallelStringList extraWhere = new ParallelStringList();
        extraWhere.add("weiyangType", String.valueOf(2));
        extraWhere.add("pingweiType", String.valueOf(pingweiType));
        List<LactationModel> lactationModels = lactationManager.listByCalendarOrdered(extraWhere, null, startOfDay(System.currentTimeMillis()));
        if (null != lactationModels && lactationModels.size() > 0) {
            int count = 0;
            for (LactationModel lactation : lactationModels) {
                count += lactation.getPingweiDose();
            }
            // Integer mean, so the fraction is dropped: doses of 90 and 95 give 92. With no
            // records the result is 0.
            result = count / lactationModels.size();
        }
        return result;
    }


    public long startOfDay(long calendar) {
        return lactationManager.startOfDay(calendar);
    }


    /**
     * 格式化时间
     *
     * @param second 单位s
     */
    public static String formatDuration(long second) {
        // Because toHours divides by 60, this pairs whole minutes with the remaining seconds. 125
        // gives 2 and 5, formatted "02:05", and 3700 gives "61:40".
        int hours = toHours(second);
        int seconds = getRemainderSeconds(second);
        return new StringBuffer().append(formatTwoDigits(hours)).append(":").append(formatTwoDigits(seconds)).toString();
    }

    public static int toHours(long second) {
        // Integer division truncates: 59 gives 0 and 60 gives 1.
        return (int) ((second / 60));
    }

    public static int getRemainderSeconds(long second) {
        // Subtracting the whole 60-second blocks leaves 0 to 59 for non-negative input.
        return (int) (second - toHours(second) * 60);
    }

    /**
     * 通过id获取哺乳详情
     */
    public LactationModel getLactationById(int lactationId) {
        return lactationManager.findLatestByType(lactationId);
    }

    public boolean isToday(long calendar) {
        // Both sides go through startOfDay, so two times match only when they fall in the same day
        // as the manager defines it.
        return startOfDay(System.currentTimeMillis()) == startOfDay(calendar);
    }

    /**
     * 获取所有分组的哺乳详情
     */
    public List<List<LactationModel>> getGroupedLactations(long calendar) {
        return lactationManager.listGroupedHistory(null);
    }

    public String getWeiyangTypeName(LactationModel model) {
        String result = "";
        if (null != model) {
            // Type 2 is split further by pingweiType. A null model, an unknown weiyangType, or
            // type 2 with a pingweiType other than 1 or 2 all return the empty string.
            switch (model.getWeiyangType()) {
                case 1:
                    result = "亲喂母乳";
                    break;
                case 2:
                    switch (model.getPingweiType()) {
                        case 1:
                            result = "瓶喂奶粉";
                            break;
                        case 2:
                            result = "瓶喂母乳";
                            break;
                    }
                    break;
                case 3:
                    result = "混合喂养";
                    break;

            }
        }
        return result;
    }

    public String getDurationText(LactationModel model) {
        String result = "";
        if (null != model) {
            switch (model.getWeiyangType()) {
                case 1:
                    long time = model.getQinweiLeftSecond() + model.getQinweiRightSecond();
                    // Nursing time is shown in whole minutes with a floor of 1: 45 s becomes 0 and
                    // then 1分钟.
                    time /= 60;
                    time = time < 1 ? 1 : time;
                    result = time + "分钟";
                    break;
                case 2:
                    result = model.getPingweiDose() + "mL";
                    break;
                // Type 3, and any other value, falls through to here and shows nothing.
                default:
                    result = "";
                    break;
            }
        }
        return result;
    }


    /**
     * 删除本地记录
     */
    public void updateLocal(LactationModel model) {
        try {
            // A SQLException is printed and swallowed, so the caller never sees a failure.
            lactationManager.deleteModel(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除并同步服务器
     */
    public void updateAndDeleteRemote(@NonNull LactationModel model) {
        try {
            lactationManager.deleteModel(model);
            // The remote delete is queued only after the local delete returns. If the local delete
            // throws, no remote call is made and no error reaches the caller.
            deleteRemote(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public String getAgeText(long calendar) {
        Calendar birthday = CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday();
        // Builds date-only values for the birthday and the given time. Calendar.MONTH is
        // zero-based, hence the +1 for LocalDate.
        LocalDate baby = new LocalDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH) + 1, birthday.get(Calendar.DAY_OF_MONTH));
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(calendar);
        LocalDate statistics = new LocalDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        // yearMonthDay splits the gap into years, months and days with no weeks field, so weeks
        // are derived below.
        Period period = new Period(baby, statistics, PeriodType.yearMonthDay());

        StringBuilder la = new StringBuilder("");

        int year = period.getYears();
        int month = period.getMonths();
        int day = period.getDays();
        if (year != 0) la.append(year).append("岁");
        if (month != 0) la.append(month).append("个月");
        // Under one month, days are shown as weeks plus leftover days: 10 days gives 1周3天 and 14
        // days gives 2周. When there is a year or month part, days print as they are, for example
        // 1个月10天.
        if (year == 0 && month == 0 && day >= 7) {
            la.append(day / 7).append("周");
            if (day % 7 != 0) {
                la.append(day % 7).append("天");
            }
        } else if (day != 0) la.append(day).append("天");

        // A time on the birthday itself produces no parts above, so the birthday label is used
        // instead.
        if (year == 0 && month == 0 && day == 0) {
            la.append("出生日");
        }
        return la.toString();
    }


    public void requestLactations(final int maxLackPage) {
        // Without network, this method does nothing.
        if (NetworkUtils.isNetworkAvailable(CalendarApp.getContext())) {
            submitNetworkTask("requestGetLactation", new AsyncRunnable() {
                @Override
                public void run() {
                    lactationManager.syncPages(maxLackPage);
                }
            });
        }
    }


    public void deleteRemote(final LactationModel lactationModel) {
        if (NetworkUtils.isNetworkAvailable(CalendarApp.getContext())) {
            submitNetworkTask("requestDeleteLactation", new AsyncRunnable() {
                @Override
                public void run() {
                    // Each remote call builds its own HttpClient on the task thread.
                    lactationManager.deleteRemote(new HttpClient(), lactationModel);
                }
            });
        }
    }

    public void postRemote(final LactationModel lactationModel) {
        if (NetworkUtils.isNetworkAvailable(CalendarApp.getContext())) {
            submitNetworkTask("requestPostLactation", new AsyncRunnable() {
                @Override
                public void run() {
                    List<LactationModel> list = new ArrayList<>();
                    // Wraps the single record in a list because the manager uploads and marks
                    // records in batches.
                    list.add(lactationModel);
                    lactationManager.uploadAndMark(new HttpClient(), list);
                }
            });
        }
    }


    /**
     * 同步所有的
     */
    public void syncPostAndDelete() {
        // Unlike the single-record calls, this submits without checking connectivity first.
        submitNetworkTask("syncRequestPostAndDelLactation", new AsyncRunnable() {
            @Override
            public void run() {
                lactationManager.syncAll();
            }
        });
    }

    /**
     * 从远程同步添加
     */
    public void syncRecords(final boolean isFeedbackRefresh) {
        submitNetworkTask("syncRecord", new AsyncRunnable() {
            @Override
            public void run() {
                // syncAll reports whether there was no data. In that case, or when a refresh was
                // asked for, the first remote page is pulled as well.
                boolean isNoData = lactationManager.syncAll();
                if (isNoData || isFeedbackRefresh)
                    lactationManager.syncPages(1);
            }
        });
    }

    public List<LactationHealthAnalyzerModel> getHealthAnalyzers(Context context) {
        // Analyzer templates come from the bundled JSON. If reading the history throws, histories
        // stays null and an empty list is returned.
        String text = AssetFileUtils.readAsset(context, "lactation_health_analyzer.json");
        List<LactationHealthAnalyzerModel> list = JSON.parseArray(text, LactationHealthAnalyzerModel.class);
        List<LactationHealthAnalyzerModel> models = new ArrayList<>();
        List<LactationModel> histories = null;
        try {
            histories = lactationManager.listAllDisplay();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (null != histories) {
            // With exactly one record, the first template with the same weiyangType is returned
            // with its count untouched. For type 2 the pingweiType must match as well.
            if (histories.size() == 1) {
                LactationModel h = histories.get(0);
                for (LactationHealthAnalyzerModel a : list) {
                    if (a.getWeiyangType() == h.getWeiyangType()) {
                        if (a.getWeiyangType() != 2) {
                            models.add(a);
                            break;
                        } else {
                            if (a.getPingweiType() == h.getPingweiType()) {
                                models.add(a);
                                break;
                            }
                        }
                    }
                }
            } else {
                // With zero records this loop is skipped and an empty list results. Otherwise,
                // each record's 7-day count is written into every template that matches its type.
                for (LactationModel h : histories) {
                    ParallelStringList list1 = new ParallelStringList();
                    list1.add("weiyangType", String.valueOf(h.getWeiyangType()));
                    if (h.getWeiyangType() == 2) {
                        list1.add("pingweiType", String.valueOf(h.getPingweiType()));
                    }
                    // Counts records from the last 7 days with this record's weiyangType, narrowed
                    // by pingweiType when the type is 2.
                    int count = lactationManager.countWithinDays(7, list1);
                    for (LactationHealthAnalyzerModel a : list) {
                        if (a.getWeiyangType() == h.getWeiyangType()) {
                            if (a.getWeiyangType() == 2) {
                                if (a.getPingweiType() == h.getPingweiType()) {
                                    a.setCount(count);
                                    models.add(a);
                                }
                            } else {
                                a.setCount(count);
                                models.add(a);
                            }
                        }
                    }
                }
                // Sorts by count, highest first. Equal counts keep their order because
                // Collections.sort is stable.
                Collections.sort(models, new Comparator() {
                    @Override
                    public int compare(Object arg0, Object arg1) {
                        return compareByCount((LactationHealthAnalyzerModel) arg0, (LactationHealthAnalyzerModel) arg1);
                    }

                    public int compareByCount(LactationHealthAnalyzerModel model1, LactationHealthAnalyzerModel model2) {
                        return (model2.getCount() > model1.getCount() ? 1
                                : (model2.getCount() == model1.getCount() ? 0 : -1));
                    }
                });
            }
        }
        return models;
    }

    public synchronized void startTimer(final Context context) {
        // Cancelling any previous timer first leaves at most one timer scheduled for this
        // controller.
        if (timer != null) {
            timer.cancel();
        }
        // A daemon timer, so it does not keep the process's JVM alive. The local ownTimer lets the
        // task check later whether it is still the current timer.
        final Timer ownTimer = new Timer("lactation-timer", true);
        timer = ownTimer;
        // Reset on every start. The notification's when time comes from here.
        startTime = System.currentTimeMillis();
        final LactationTimerStateHelper.Status left = LactationTimerStateHelper.getStatus(context, context.getString(R.string.left));
        final LactationTimerStateHelper.Status right = LactationTimerStateHelper.getStatus(context, context.getString(R.string.right));
        // The first tick comes after 1 s, then one every second.
        ownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger2.log(TAG, "lactation-timer-running...");
                // The timer keeps going only while the screen is on.
                boolean isScreenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
                // Stops when the helper reports that timing is not running or has ended, or when
                // the screen is off.
                if (!LactationTimerStateHelper.isRun(context, left, right)
                        || LactationTimerStateHelper.isEnd(context, left, right)
                        || !isScreenOn) {
                    // On the stop path, a last refresh happens only if timing is still running
                    // with the screen on, which means it has ended, so the listener receives the
                    // final text.
                    if (LactationTimerStateHelper.isRun(context, left, right)
                            && isScreenOn) {
                        updateNotification(context, left, right);
                    }
                    synchronized (LactationController.this) {
                        // If startTimer has since installed a newer timer, only this old timer is
                        // cancelled, leaving the newer timer and its notification alone. Otherwise
                        // stopTimer clears the shared state.
                        if (timer == ownTimer) {
                            stopTimer();
                        } else {
                            ownTimer.cancel();
                        }
                    }
                } else {
                    updateNotification(context, left, right);
                }
            }
        }, 1000, 1000);


    }

    private void updateNotification(Context context, LactationTimerStateHelper.Status left, LactationTimerStateHelper.Status right) {
        // Runs on the timer thread. Posting or cancelling is decided on each tick, so a change to
        // notificationEnabled takes effect within about a second.
        String text = LactationTimerStateHelper.getRuningText(context, left, right);
        if (null != listener) {
            listener.schedule(timer, text);
        }
        if (notificationEnabled) {
            showNotification(context, text);
        } else {
            cancelNotification();
        }
    }

    private void showNotification(Context context, String text) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                LactationActivity.getIntent(context, Calendar.getInstance().getTimeInMillis()), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setTicker("哺乳中");
        mBuilder.setContentTitle("哺乳中").setContentText(text)
                .setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明图标
            mBuilder.setSmallIcon(R.drawable.trans);
            mBuilder.setColor(context.getResources().getColor(R.color.red_b));
        }
        Notification mNotification = mBuilder.build();
        mNotification.flags = Notification.FLAG_ONGOING_EVENT; //通知图标不可滑脱
        mNotification.tickerText = "通知来了";//顶部状态栏的滚动提示文本
        mNotification.when = startTime; //计时开始的时间
        if (null != notificationManager)
            notificationManager.notify(notificationId, mNotification);
    }


    public void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

    public synchronized void stopTimer() {
        // The notification is removed first. Then the timer, if any, is cancelled and dropped.
        // Being synchronized, this cannot interleave with startTimer.
        cancelNotification();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public int getCount() {
        return lactationManager.countAll(null);
    }

    public List<LactationTutorialModel> getTutorials(Context context) {
        String text = AssetFileUtils.readAsset(context, "lactation_tutorial.json");
        List<LactationTutorialModel> list = JSON.parseArray(text, LactationTutorialModel.class);
        if (null != list) {
            for (LactationTutorialModel model : list) {
                // Each entry's image name is resolved to a drawable id through the manager. A null
                // parse result is returned as it is.
                int rsId = lactationManager.getDrawableId(context, model.getImgRsIdStr());
                model.setImgRsId(rsId);
            }
        }
        return list;
    }

    public String formatDate(long c) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(c);
        StringBuilder sb = new StringBuilder();
        // The year is prefixed only when it differs from the current year. Otherwise only month
        // and day are shown.
        if (calendar.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
            sb.append(calendar.get(Calendar.YEAR)).append("年");
        }
        sb.append(calendar.get(Calendar.MONTH) + 1).append("月")
                .append(calendar.get(Calendar.DAY_OF_MONTH)).append("日");
        return sb.toString();
    }


    public void saveWithOverwriteCheck(Activity activity, LactationModel model, long time, final SaveCallback callback) {
        // Saves nothing itself; it only tells the callback whether to go ahead. A null model does
        // nothing, and the callback is never called.
        if (null != model) {
            // Takes the day from time and the hour and minute from the model's beginTime. The
            // model is updated even if the user later cancels.
            final long beginTime = combineDateTime(model.getBeginTime(), time);
            final boolean isCover = lactationManager.existsBeginTime(beginTime);
            model.setBeginTime(beginTime);
            // When a record already exists at that minute, the user is asked: OK maps to onSuccess
            // and Cancel to onFailure. With no clash, onSuccess is called at once.
            if (isCover) {
                final LactationModel m = model;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(m.getBeginTime());
                // Minutes are not padded, so 9:05 shows as 9时5分.
                String msg = calendar.get(Calendar.HOUR_OF_DAY) + "时" + calendar.get(Calendar.MINUTE) + "分有哺乳记录,要覆盖记录吗?";
                PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", msg);
                dialog.setOkText("覆盖");
                dialog.setCancelText("取消");
                dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                    @Override
                    public void onOk() {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (null != callback) {
                            callback.onFailure();
                        }
                    }
                });
                dialog.show();
            } else {
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        }
    }

    /**
     * 合并日期&时间,保留日期,时间至分钟,秒钟统一为0
     */
    private long combineDateTime(long date, long time) {
        // Keeps the hour and minute of date and takes the year, month and day from time. Example:
        // date at 14:35:47.123 on one day and time on another day give that other day at
        // 14:35:00.000.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date);
        calendar1.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        calendar1.set(Calendar.SECOND, 0);
        long result = calendar1.getTimeInMillis();
        // Setting SECOND leaves the milliseconds in place, so the value is floored to a whole
        // second here.
        result /= 1000;
        result *= 1000;
        return result;
    }

    public String getCountText(Context context, int count) {
        // Inserts count into the lactation_main_count_2 format string.
        return String.format(context.getString(R.string.lactation_main_count_2), count);
    }

    /** Today's list: the feeds of the last 24 hours, latest first. */
    public List<LactationModel> getLast24HoursRecords() {
        ParallelStringList orders = new ParallelStringList();
        orders.add("beginTime", String.valueOf(false));
        return lactationManager.listWithinDay(null, orders);
    }
}
