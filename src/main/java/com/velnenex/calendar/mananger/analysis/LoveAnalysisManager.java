/*
 * Analyses a calendar's love records against menstrual-cycle data. It picks out records that carry
 * love entries, counts them over cycle windows, and estimates fertile windows from the last period
 * start and cycle length. It turns each day into a ChartModel with a heuristic score. Pregnancy
 * rates come from a JavaScript routine, either for one date (`pregnancyOdds`) or for a run of days
 * (`pregnancyOddsMulty`). Heavy work runs as AsyncTaskManager tasks: `onExcute` builds one JSON
 * input per day in the background, and `onFinish` packs them into arrays and runs the script.
 * Results come back through EventBus messages, a ChartCallback, or the shared
 * `cachedRate`/`skipCalculation` pair, which decides whether `calcHighestRate` recomputes or
 * answers from cache.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.main.AnalysisMainBaseHelper;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.CalendarBaseManager;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.mananger.ModeManager;
import com.velnenex.calendar.mananger.PregnancyManager;
import com.velnenex.calendar.mananger.js.CalendarJsManager;
import com.velnenex.calendar.mananger.js.jsevaluator.interfaces.JsResultCallback;
import com.velnenex.calendar.message.CalendarIndexHolder;
import com.velnenex.calendar.message.ExtendedCodedMessage;
import com.velnenex.calendar.message.ZeroCodeMessage;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.ChartModel;
import com.velnenex.calendar.model.LoveModel;
import com.velnenex.calendar.model.LovePregnancyRateModel;
import com.velnenex.calendar.model.LoveUploadModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.model.PregnancyRateModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatUtil;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.js.JsControl;
import com.velnenex.calendar.view.ChartViewTypeModel;
import com.oblatia.app.common.util.DateUtils;
import com.oblatia.app.common.util.StringUtils;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class LoveAnalysisManager extends CalendarBaseManager {

    /**
     * Log tag for the timing and pregnancy-rate debug lines written by this class.
     */
    private static final String TAG = "LoveManagerCalendar";
    /**
     * Compared with cycle-status codes in getEasyDayIndex and getPregnancyLevel; in
     * getPeriodLabelAndIcon's table, 1 is the fertile period and 3 the ovulation day.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    /**
     * Singleton controller fetched once in the constructor; record, pregnancy and config lookups
     * go through it on every call.
     */
    private CalendarController controller;
    /**
     * Cycle manager taken from the controller at construction and used for menstrual data, cycle
     * length and period length throughout.
     */
    public MenstrualManager cycleManager;// 经期管理
    /**
     * Mode manager held from construction; calcHighestRate asks it whether pregnancy mode is on
     * before doing any work.
     */
    private final ModeManager statusManager;
    private Context mContext;
    public List<CalendarRecordModel> recordList;
    /**
     * Receiver of the Object[] summary that setCommonHelper's background task delivers.
     */
    public AnalysisMainBaseHelper.LoadCallback callback;

    /**
     * Eight labels indexed by the group that getRateGroup returns (0 to 7), so the array length
     * must match the highest RATE_GROUP value plus one.
     */
    public static final String[] RATE_LABELS = new String[] { "怀孕几率为零",
            "怀孕几率极低", "怀孕几率较低", "怀孕几率低", "怀孕几率中等", "怀孕几率高",
            "怀孕几率很高", "怀孕几率非常高" };

    /**
     * 0-怀孕几率为零 1-怀孕几率极低 2-怀孕几率较低 3-怀孕几率低 4-怀孕几率中等 5-怀孕几率高 6-怀孕几率很高
     */
    public static int RATE_GROUP_0 = 0;
    public static int RATE_GROUP_1 = 1;
    public static int RATE_GROUP_2 = 2;
    public static int RATE_GROUP_3 = 3;
    public static int RATE_GROUP_4 = 4;
    public static int RATE_GROUP_5 = 5;
    public static int RATE_GROUP_6 = 6;
    public static int RATE_GROUP_7 = 7;
    /**
     * Values returned by getCycleType and wrapped by getCycleCode. The three cycle codes of the
     * pregnancy manager map onto these, and any other code falls back to CYCLE_NORMAL.
     */
    public static int CYCLE_NORMAL = 8;
    public static int CYCLE_SHORT = 9;
    public static int CYCLE_LONG = 10;
    /**
     * Indexed by getSexAdvice: the three known cycle codes pick indexes 0 to 2, and anything else
     * picks the last entry at index 3.
     */
    public static final String[] SEX_ADVICE_LABELS = new String[] { "不建议性生活",
            "适当性生活", "避免性生活", "怀孕几率为0" };
    /**
     * Replaced by a fresh list on every getLoveRecords call, so a list handed out earlier is not
     * altered by later calls.
     */
    private List<CalendarRecordModel> loveRecords;
    /**
     * Highest pregnancy rate from the last multi-day script run. A positive value lets
     * calcHighestRate(false) return at once. Zero or below sends it down the recompute path.
     */
    private int cachedRate;
    /**
     * Set to true after each multi-day script result. While true and cachedRate is not positive,
     * calcHighestRate(false) returns the cache without scheduling work. Passing callUI true clears
     * it.
     */
    private boolean skipCalculation = false;

    /**
     * Caches the controller, cycle manager and mode manager for the life of this object. Other
     * methods still fetch some managers from CalendarController at call time.
     */
    public LoveAnalysisManager(Context context) {
        super(context);
        this.mContext = context;
        this.controller = CalendarController.getInstance();
        this.cycleManager = this.controller.getCycleManager();
        this.statusManager = controller.getModeManager();
    }

    @NonNull
    public synchronized List<CalendarRecordModel> getLoveRecords() {
        loveRecords = new ArrayList<CalendarRecordModel>();
        loveRecords.clear();
        long time1 = System.currentTimeMillis();
        // Every stored record is scanned and filtered here on each call. Callers that need the
        // list many times in a loop pay this cost each time.
        List<CalendarRecordModel> list = controller.getRecordManager()
                .getAllRecords();
        if (list != null && list.size() != 0) {
            Logger2.info("getRecordLists",
                    "recordController getLoveAnalysisList2 size:" + list.size());
            for (int i = 0; i < list.size(); i++) {
                // A record counts as a love record only when its love list has at least one entry.
                // Records with an empty love list are left out.
                if (list.get(i).getLoveList().size() > 0) {
                    loveRecords.add(list.get(i));
                }
            }
        }
        // The elapsed time covers only the fetch and filter, and is logged at debug level for
        // profiling.
        long time2 = System.currentTimeMillis();
        Logger2.debug(TAG, "Select love list uses " + (time2 - time1) + "ms");
        // Returns an empty list rather than null when there are no records, which matches the
        // @NonNull contract.
        return loveRecords;
    }

    public void setCommonHelper(final AnalysisMainBaseHelper.LoadCallback callback) {
        // Kept so that a closing screen can clear it and get no late answer.
        this.callback = callback;
        // The record snapshot is taken on the calling thread before the task is queued. The
        // summary therefore reflects the records as they were at call time, not when the task
        // runs.
        final List<CalendarRecordModel> records = getLoveRecords();
        AsyncTaskManager.addCalendarIoTask(mContext, true, "",
                new AsyncTaskManager.TaskCallback() {

                    @Override
                    public Object onExcute() {

                        // Runs on the IO thread. The Object[] from getAnalysisSummary is passed
                        // unchanged to onFinish.
                        return getAnalysisSummary(records);
                    }

                    @Override
                    public void onFinish(Object object) {
                        if (LoveAnalysisManager.this.callback != null)
                            LoveAnalysisManager.this.callback.onLoaded(object);
                    }
                });

    }

    /**
     * 获取所有月经期内的爱爱记录
     */
    public List<CalendarRecordModel> getRecordsInPeriod(Calendar calendar) {
        List<CalendarRecordModel> periodRecords = new ArrayList<CalendarRecordModel>();
        if (cycleManager.hasMenstrualData()) {
            MenstrualModel menstrualModel = cycleManager.getMenstrualModel(calendar);
            Calendar start = menstrualModel.getStartCalendar();
            for (CalendarRecordModel record : getLoveRecords()) {
                if (CalendarHelper
                        .isDateInRange(start, calendar, record.getmCalendar())) {
                    periodRecords.add(record);
                }
            }
        }
        return periodRecords;
    }

    /**
     * 未来的爱爱记录,包括今天
     */
    public List<CalendarRecordModel> getFutureRecords() {
        List<CalendarRecordModel> futureRecords = new ArrayList<CalendarRecordModel>();
        // The comparison uses the configured "today" calendar, so a record stamped on today's date
        // is kept as long as it is not earlier than that calendar value.
        Calendar today = CalendarController.getInstance().getConfig()
                .getTodayCalendar();
        for (CalendarRecordModel record : getLoveRecords()) {
            if (!record.getmCalendar().before(today)) {
                futureRecords.add(record);
            }
        }
        return futureRecords;
    }

    /**
     * 得到某一天的爱爱记录
     */
    public List<CalendarRecordModel> getRecordsOnDate(Calendar calendar) {
        List<CalendarRecordModel> periodRecords = new ArrayList<CalendarRecordModel>();
        // Records are returned only when menstrual data and a latest menstrual entry both exist.
        // Without cycle data the list is empty even if a record falls on the date. The per-day
        // loops in calcHighestRate and calcChartDurations rely on this, so their days then get no
        // loves.
        if (cycleManager.hasMenstrualData() && cycleManager.getLatestMenstrual() != null) {

            for (CalendarRecordModel record : getLoveRecords()) {
                if (CalendarHelper.isSameCalendarDate(calendar,
                        record.getmCalendar())) {
                    periodRecords.add(record);
                }
            }
        }
        return periodRecords;
    }

    /**
     * 易孕期：下次经期开始前第19天至第10天
     */
    private MenstrualModel calcFertileWindow(List<PregnancyModel> pregnancyModels, Calendar calendar) {
        MenstrualModel fertileWindow = null;
        // Holds the current date and time. A next-period date already in the past is replaced by
        // it.
        Calendar today = Calendar.getInstance();
        if (cycleManager.hasMenstrualData()) {
            fertileWindow = new MenstrualModel();
            fertileWindow.stopTrace();
            Calendar ovulationDay = CalendarController.getInstance().getCycleManager().getLastPeriodStart(pregnancyModels);
            if (ovulationDay != null) {
                Calendar nextMenstrualDay = (Calendar) ovulationDay.clone();
                nextMenstrualDay.add(Calendar.DAY_OF_YEAR, cycleManager.getCycleLength());
                // When the predicted next period has passed, today becomes the anchor. If the
                // queried date lies in the future, the anchor moves one more cycle length ahead so
                // the window lands near the queried date.
                if (nextMenstrualDay.before(today)) {
                    nextMenstrualDay = (Calendar) today.clone();
                    if (calendar.after(today)) {
                        // Mutates the local today instance only; it is not reused after this point
                        // except as the clone source.
                        today.add(Calendar.DAY_OF_YEAR, cycleManager.getCycleLength());
                        nextMenstrualDay = (Calendar) today.clone();
                    }
                }
                nextMenstrualDay.add(Calendar.DAY_OF_YEAR, -19);
                fertileWindow.setStartCalendar((Calendar) nextMenstrualDay
                        .clone());
                // Adding 9 to the start (minus 19) gives the end, 10 days before the anchor. The
                // window is therefore 10 days long inclusive.
                nextMenstrualDay.add(Calendar.DAY_OF_YEAR, 9);
                fertileWindow.setEndCalendar((Calendar) nextMenstrualDay
                        .clone());// 开始日期是下个经期开始日期的前19天，结束日期是前10天

                // Only the first entry of the pregnancy list is consulted.
                if(!controller.getPregnancyManager().isPregnancyListEmpty()) {
                    ArrayList<PregnancyModel> models = controller.getPregnancyManager().getPregnancyList();
                    Calendar startforBackBorn = models.get(0).getCalendarStart();
                    Calendar dueDate = models.get(0).getCalendarYuchan();
                    // getDaysBetween(a, b) counts from a to b, as buildChartList's inclusive day
                    // count shows. This branch is taken when the pregnancy start lies after the
                    // queried date; the window is then rebuilt against that start and returned at
                    // once.
                    if (startforBackBorn != null && DateUtil.getDaysBetween(calendar, startforBackBorn) > 0) {
                        nextMenstrualDay = (Calendar) startforBackBorn.clone();
                        nextMenstrualDay.add(Calendar.DAY_OF_YEAR, -19);
                        fertileWindow.setStartCalendar((Calendar) nextMenstrualDay
                                .clone());
                        nextMenstrualDay.add(Calendar.DAY_OF_YEAR, 9);
                        fertileWindow.setEndCalendar((Calendar) nextMenstrualDay
                                .clone());// 开始日期是下个经期开始日期的前19天，结束日期是前10天
                        return fertileWindow;
                    }
                    if(dueDate != null && DateUtil.getDaysBetween(dueDate, calendar) > 0){
                    }
                }
            }else{
                fertileWindow = null;
            }
        }
        return fertileWindow;
    }

    /**
     * 从最后一次经期计算易孕期，经期未结束或易孕期未开始时返回 null
     */
    private MenstrualModel calcFertileWindowFromLastPeriod(List<PregnancyModel> pregnancyModels) {
        MenstrualModel fertileWindow = null;
        Calendar today = Calendar.getInstance();
        if (cycleManager.hasMenstrualData()) {
            fertileWindow = new MenstrualModel();
            fertileWindow.stopTrace();
            Calendar lastPeriod = CalendarController.getInstance().getCycleManager().getLastPeriodStart(pregnancyModels);
            if (lastPeriod != null) {
                // lastST keeps the period start, because lastPeriod itself is moved forward to the
                // period's last day on the next step.
                Calendar lastST = (Calendar) lastPeriod.clone();
                // The period's last day is its start plus the period length minus one. Example:
                // start on the 1st with a 5-day period ends on the 5th.
                lastPeriod.add(Calendar.DATE, cycleManager.getPeriodLength()-1);
                Calendar lastPeriodEnd = (Calendar) lastPeriod.clone();
                // Nothing is produced while today is still before the last period day. The window
                // is shown only once the period has ended.
                if(!today.before(lastPeriodEnd)) {   //经期结束之后才显示
                    Calendar nextMenstrualDay = (Calendar) lastST.clone();
                    nextMenstrualDay.add(Calendar.DAY_OF_YEAR, cycleManager.getCycleLength());
                    if (nextMenstrualDay.before(today)) {
                        nextMenstrualDay = (Calendar) today.clone();
                    }
                    nextMenstrualDay.add(Calendar.DAY_OF_YEAR, -19);
                    Calendar start = (Calendar) nextMenstrualDay.clone();
                    // When the period is long compared with the cycle, the raw start can fall
                    // inside the period. The start is then moved to the day after the period ends.
                    // Example: start on the 1st, 7-day period, 21-day cycle: the next period is on
                    // the 22nd and the raw start is the 3rd, so the start becomes the 8th and the
                    // end the 12th.
                    if(nextMenstrualDay.before(lastPeriodEnd)){
                        start = (Calendar) lastPeriodEnd.clone();
                        start.add(Calendar.DAY_OF_YEAR, 1);
                    }
                    fertileWindow.setStartCalendar((Calendar) start
                            .clone());
                    nextMenstrualDay.add(Calendar.DAY_OF_YEAR, 9);
                    fertileWindow.setEndCalendar((Calendar) nextMenstrualDay
                            .clone());// 开始日期是下个经期开始日期的前19天，结束日期是前10天

                    // 截断易孕期
                    if(controller.getPregnancyManager().hasDueDate()){
                        Calendar calendar = controller.getPregnancyManager().getDueDate();
                        if(calendar != null){
                            calendar = (Calendar) calendar.clone();
                            calendar.add(Calendar.DAY_OF_YEAR, -266);
                            if(CalendarHelper.isDateInRange(fertileWindow.getStartCalendar(),
                                    fertileWindow.getEndCalendar(), calendar)){
                                fertileWindow.setEndCalendar((Calendar) calendar.clone());
                            }
                        }
                    }
                    // A window that has not yet begun yields null. A window whose end is already
                    // past is still returned.
                    if(today.before(fertileWindow.getStartCalendar())){
                        fertileWindow = null;
                    }
                }else{
                    fertileWindow = null;
                }


            }else{
                fertileWindow = null;
            }
        }
        return fertileWindow;
    }

    /**
     * 获取爱爱记录所属日期的易孕度判断
     *
     * @return 易孕度(范围1~10)
     */
    public int getEasyDayIndex(Calendar recordCal, int cycleStatus, List<PregnancyModel> mList) {
        int easyDayIndex = 0;
        if (cycleStatus == TYPE_ONE || cycleStatus == TYPE_THREE) {
            MenstrualModel fertileWindow = calcFertileWindow(mList, recordCal);
            if (fertileWindow != null) {
                Calendar fertileDayStart = fertileWindow.getStartCalendar();
                if (CalendarHelper.isDateInRange(fertileDayStart,
                        fertileWindow.getEndCalendar(), recordCal)) {
                    easyDayIndex = CalendarHelper.dayDifference(fertileDayStart,
                            recordCal);
                }
            }
        }
        // The window spans 10 days, offsets 0 to 9, so in-window results are 1 to 10. The cap
        // guards larger offsets.
        return easyDayIndex + 1 <= 10 ? easyDayIndex + 1 : 10;
    }

    /**
     * 根据记录所属的日期计算怀孕几率等级
     *
     * @return 等级(范围1~10)
     */
    public int getPregnancyLevel(Calendar recordCal, int cycleStatus, List<PregnancyModel> mList) {
        int level = 0;
        if (cycleStatus == TYPE_ONE && !CalendarHelper.isOvulationAfterDaysInList(recordCal, 1, mList)) {
            if (CalendarHelper.isOvulationAfterDaysInList(recordCal, 2, mList)) {
                level = 1;
            } else if (CalendarHelper.isOvulationAfterDaysInList(recordCal, 3, mList)) {
                level = 2;
            } else if (CalendarHelper.isOvulationAfterDaysInList(recordCal, 4, mList)) {
                level = 3;
            } else if (CalendarHelper.isOvulationAfterDaysInList(recordCal, 5, mList)) {
                level = 4;
            } else if (CalendarHelper.isOvulationBeforeDaysInList(recordCal, 1, mList)) {
                level = 6;
            } else if (CalendarHelper.isOvulationBeforeDaysInList(recordCal, 2, mList)) {
                level = 7;
            } else if (CalendarHelper.isOvulationBeforeDaysInList(recordCal, 3, mList)) {
                level = 8;
            } else if (CalendarHelper.isOvulationBeforeDaysInList(recordCal, 4, mList)) {
                level = 9;
            }
        }
        // This runs after the chain, so status 3 always ends at 5 + 1 = 6, whatever the ovulation
        // checks would say.
        if (cycleStatus == TYPE_THREE) {
            level = 5;
        }
        if (level + 1 > 10) {
            level = 10;
        } else {
            level++;
        }
        return level;
    }

    /**
     * 统计数据，0：爱爱次数，1：易孕期爱爱次数，2：易孕期 loveMethod 不为1 的次数，3：平均间隔天数
     */
    public Object[] getAnalysisSummary(List<CalendarRecordModel> records) {
        Object[] summary = new Object[4];
        summary[0] = "0";
        summary[1] = "0";
        summary[2] = "0";
        summary[3] = -1;
        if (CalendarController.getInstance().getModeManager().isPrepareMode() && !CalendarController.getInstance().getCycleManager().isMenstrualEnabled()) {
            summary[0] = String.valueOf(countLoveRecords(records));
        } else if (controller.getCycleManager().hasMenstrualData()) {
            if (records.size() > 0) {
                Calendar firstStart = controller.getCycleManager().getFirstStartDate();
                MenstrualModel menstrualModel = new MenstrualModel(firstStart,
                        Calendar.getInstance());
                // The fertile window may be null when the last period has not ended or the window
                // has not started. countLovesInWindow then reports "0" for slots 1 and 2.
                MenstrualModel fertileWindow = calcFertileWindowFromLastPeriod(CalendarController.getInstance().getPregnancyManager().getPregnancyList());
                summary[0] = countLovesInWindow(records, menstrualModel, false);
                summary[1] = countLovesInWindow(records, fertileWindow, false);
                summary[2] = countLovesInWindow(records, fertileWindow, true);
                // 计算平均间隔天数
                try {
                    // Slot 0 is a String from countLovesInWindow, so it is parsed back to an int
                    // for the division.
                    int num = Integer.parseInt(summary[0].toString());

                    Calendar firstCalendar = menstrualModel.getStartCalendar();
                    Calendar lastCalendar = menstrualModel.getEndCalendar();
                    int days = CalendarHelper.daysBetween(firstCalendar, lastCalendar);
                    // The gap is integer days from the first period start to now, divided by the
                    // love count. Example: 90 days and 12 loves give 7. With no loves, or if
                    // anything throws, slot 3 stays -1.
                    if(num!=0) {
                        summary[3] = days/num;
                    }
                } catch (Exception e) {
                }
            }
        }
        return summary;
    }

    /**
     * Counts love entries, not records, so a day with three entries adds 3. Only records dated on
     * or before the configured today are counted, and only in prepare mode. Null records, null
     * love lists and undated records are skipped. Returns 0 outside prepare mode or when today is
     * unavailable.
     */
    private int countLoveRecords(List<CalendarRecordModel> records) {
        int result = 0;
        if (records != null && CalendarController.getInstance().getModeManager().isPrepareMode()) {
            Calendar today = CalendarController.getInstance().getConfig().getTodayCalendar();

            if (today != null) {
                for (int i = 0; i < records.size(); i++) {
                    CalendarRecordModel record = records.get(i);
                    if (record != null && record.getLoveList() != null
                            && record.getmCalendar() != null && DateUtil.isSameOrAfter(today, record.getmCalendar())) {
                        result = result + record.getLoveList().size();
                    }
                }
            }

        }
        return result;

    }

    /**
     * countByMethod 为 true 时只统计 loveMethod 不为 1 的记录
     */
    private String countLovesInWindow(List<CalendarRecordModel> records,
                                      MenstrualModel window, boolean countByMethod) {
        int count = 0;
        try {
            if (window != null) {
                for (int i = 0; i < records.size(); i++) {
                    CalendarRecordModel record = records.get(i);
                    if (CalendarHelper
                            .isInPeriodOf(record.getmCalendar(), window)) {
                        if (countByMethod) {
                            for (LoveModel love : record.getLoveList()) {
                                if (love.loveMethod != 1) {

                                    count += 1;
                                }
                            }
                        } else {
                            count += record.getLoveList().size();
                        }
                    }
                }
            } else {
                return "0";
            }
        } catch (Exception e) {
        }
        return count + "";
    }

    /** The advice codes the love analysis shows: the rate group, one code. */
    public List<Integer> getRateLevel() {
        // calcHighestRate(false) returns the cached rate when it is positive. Otherwise it may
        // queue a background recompute and return the current cache at once, so an early call can
        // yield RATE_GROUP_0 until the 1007 message arrives.
        return java.util.Collections.singletonList(getRateGroup(calcHighestRate(false)));
    }

    /** The advice codes the love analysis shows in pregnancy mode: the cycle type, one code. */
    public List<Integer> getCycleCode() {
        return java.util.Collections.singletonList(getCycleType());
    }

    /**
     * Maps the pregnancy manager's cycle code to CYCLE_NORMAL, CYCLE_SHORT or CYCLE_LONG. Any
     * unrecognised code is treated as CYCLE_NORMAL.
     */
    private int getCycleType() {
        int code = controller.getPregnancyManager().getCycleType();
        if (101 == code)
            return CYCLE_NORMAL;
        if (102 == code)
            return CYCLE_SHORT;
        if (103 == code)
            return CYCLE_LONG;
        return CYCLE_NORMAL;
    }

    /**
     * Maps a percentage-style rate onto the band groups 0 to 7 used to index RATE_LABELS. Example:
     * 70 lies in the 66–80 band, giving RATE_GROUP_5. Zero, negative values and anything above 100
     * match no band and give RATE_GROUP_0.
     */
    public int getRateGroup(int rate) {
        int group = RATE_GROUP_0;
        if (rate == 0) {
            group = RATE_GROUP_0;
        } else if (CalendarHelper.isInRange(1, 10, rate)) {
            group = RATE_GROUP_1;
        } else if (CalendarHelper.isInRange(11, 15, rate)) {
            group = RATE_GROUP_2;
        } else if (CalendarHelper.isInRange(16, 35, rate)) {
            group = RATE_GROUP_3;
        } else if (CalendarHelper.isInRange(36, 65, rate)) {
            group = RATE_GROUP_4;
        } else if (CalendarHelper.isInRange(66, 80, rate)) {
            group = RATE_GROUP_5;
        } else if (CalendarHelper.isInRange(81, 90, rate)) {
            group = RATE_GROUP_6;
        } else if (CalendarHelper.isInRange(91, 100, rate)) {
            group = RATE_GROUP_7;
        }

        return group;
    }

    /*
     * 根据怀孕几率获取文字
     */
    public String getRateLabel(int rate) {

        int groupCode = getRateGroup(rate);
        // getRateGroup returns only 0 to 7, so the index always fits the eight-entry label array.
        return RATE_LABELS[groupCode];
    }

    /*
     * 根据目前评估，或者 备孕方式，获取怀孕概率文字
     */
    public String getRateText() {
        // In pregnancy mode the text comes from the cycle-based sex advice. Otherwise it comes
        // from the cached or freshly scheduled highest rate. The rate call still runs, and may
        // queue work, even when the override below replaces its text.
        String rateText = CalendarController.getInstance().getModeManager().isPregnant()
                ? getSexAdvice() : getRateLabel(calcHighestRate(false));
        // When CalendarHelper reports today as eligible, the zero-rate text replaces whichever
        // text was chosen above.
        if (CalendarHelper.isTodayEligible()) {
            rateText = "怀孕几率为0";
        }
        return rateText;
    }

    /**
     * Picks one of the four advice labels from the pregnancy manager's cycle code. The last label,
     * index 3, is the fallback for unknown codes.
     */
    public String getSexAdvice() {
        int groupCode = 3;
        int cycleCode = controller.getPregnancyManager().getCycleType();
        if (101 == cycleCode)
            groupCode = 0;
        if (102 == cycleCode)
            groupCode = 1;
        if (103 == cycleCode)
            groupCode = 2;
        return SEX_ADVICE_LABELS[groupCode];
    }

    /**
     * 构造图表数据，无经期或处于孕期时取最近45天并向后追加15天
     */
    public List<ChartModel> buildRecentChartList(Context context) {
        boolean inPregnancy = false;
        Calendar defaultStart = Calendar.getInstance();
        // Going back 44 days and including today gives 45 days in the default range.
        defaultStart.add(Calendar.DAY_OF_YEAR, -44);
        Calendar defaultEnd = Calendar.getInstance();
        Calendar today = (Calendar) Calendar.getInstance().clone();
        List<ChartModel> chartList = new ArrayList<ChartModel>();
        try {
            List<CalendarRecordModel> loveList = getLoveRecords();
            ArrayList pregnancyModels = controller.getPregnancyManager().getPregnancyList();
            PregnancyModel lastPregnancy;
            if (pregnancyModels != null && !pregnancyModels.isEmpty()) {
                // Sorts by PregnancyModel's natural order, and the last element in that order is
                // treated as the pregnancy to compare against.
                Collections.sort(pregnancyModels);
                lastPregnancy = (PregnancyModel) pregnancyModels.get(pregnancyModels.size() - 1);
            } else {
                lastPregnancy = null;
            }
            MenstrualModel latestMenstrual = cycleManager.getLatestMenstrual();
            Calendar start;
            Calendar end;
            if (latestMenstrual != null) {
                start = (Calendar) latestMenstrual.getStartCalendar().clone();
                end = (Calendar) start.clone();
                end.add(Calendar.DAY_OF_YEAR, cycleManager.getCycleLength());
                // dayDifference(a, b) counts from a to b, so a result of zero or more means the
                // pregnancy ends on or after the predicted cycle end. That puts the chart into
                // pregnancy mode.
                if (lastPregnancy != null
                        && CalendarHelper.dayDifference(end, lastPregnancy.getCalendarEnd()) >= 0) {
                    inPregnancy = true;
                }
                // If the predicted end is already behind the current time and there is no
                // pregnancy, the range is cut to end now. Example: start on the 1st, 28-day cycle,
                // today the 5th of next month: the range stops at today.
                if (CalendarHelper.dayDifference(Calendar.getInstance(), end) < 0 && !inPregnancy) {
                    end = Calendar.getInstance();
                }
                if (inPregnancy) {
                    end = defaultEnd;
                    start = defaultStart;
                }
            } else {
                end = defaultEnd;
                start = defaultStart;
            }
            // The range is inclusive of both ends, hence the extra day. Example: the 1st through
            // the 29th gives 29 entries.
            int days = CalendarHelper.dayDifference(start, end) + 1;
            if (loveList != null && loveList.size() > 0) {
                Logger2.info("getRecordLists", "recordController getLoveAnalysisList");
                List<CalendarRecordModel> allRecords = controller.getRecordManager().getAllRecords();
                // Each pass appends exactly one entry, so the list stays one entry per consecutive
                // day from start.
                for (int i = 0; i < days; i++) {
                    Calendar day = (Calendar) start.clone();
                    day.add(Calendar.DAY_OF_YEAR, i);
                    CalendarRecordModel dayRecord = null;
                    // Only the first record on a day that has love entries is used, even if
                    // several records share the date.
                    for (CalendarRecordModel record : allRecords) {
                        if (CalendarHelper.isSameCalendarDate(record.getmCalendar(), day)
                                && record.hasLoveRecord()) {
                            dayRecord = record;
                            break;
                        }
                    }
                    if (dayRecord != null) {
                        // The record-based entry is built first, and the date-only entry's score
                        // is kept as its evaluate duration. The chart can then show both the
                        // record score and the day's baseline.
                        ChartModel chartModel = buildChartModelWithPregnancies(context, dayRecord, null, pregnancyModels);
                        chartList.add(chartModel);
                        chartModel.setmEvaluateDuration(buildChartModelWithPregnancies(context, null,
                                (Calendar) dayRecord.getmCalendar().clone(), pregnancyModels).getDuration());
                    } else {
                        int size = chartList.size();
                        if (size > 0) {
                            // The next date follows the previous entry rather than the loop
                            // variable. This keeps dates consecutive, since every entry so far was
                            // placed on its own day.
                            Calendar nextDay = (Calendar) chartList.get(size - 1).mStartCalendar.clone();
                            nextDay.add(Calendar.DAY_OF_YEAR, 1);
                            chartList.add(buildChartModelWithPregnancies(context, null, nextDay, pregnancyModels));
                        } else {
                            chartList.add(buildChartModelWithPregnancies(context, null, day, pregnancyModels));
                        }
                    }
                }
            } else if (latestMenstrual != null && !inPregnancy) {
                for (int i = 0; i < days; i++) {
                    Calendar day = (Calendar) start.clone();
                    day.add(Calendar.DAY_OF_YEAR, i);
                    chartList.add(buildChartModelWithPregnancies(context, null, day, pregnancyModels));
                }
            } else if (inPregnancy) {
                for (int i = 0; i < days; i++) {
                    Calendar day = (Calendar) start.clone();
                    day.add(Calendar.DAY_OF_YEAR, i);
                    chartList.add(buildChartModelWithPregnancies(context, null, day, pregnancyModels));
                }
            }
            // The 15-day future tail is added only when the range is the default one. It starts
            // tomorrow if past entries exist (they end today), otherwise today. Example: in
            // pregnancy, 45 past days plus 15 give 60 entries.
            if (latestMenstrual == null || inPregnancy) {
                Calendar futureStart = (Calendar) today.clone();
                if (chartList.size() > 0) {
                    futureStart.add(Calendar.DAY_OF_YEAR, 1);
                }
                for (int i = 0; i < 15; i++) {
                    Calendar day = (Calendar) futureStart.clone();
                    day.add(Calendar.DAY_OF_YEAR, i);
                    chartList.add(buildChartModelWithPregnancies(context, null, day, pregnancyModels));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chartList;
    }

    /**
     * 构造指定日期范围内的图表数据
     */
    public List<ChartModel> buildChartList(Context context, Calendar start, Calendar end) {
        List<ChartModel> chartList = new ArrayList<ChartModel>();
        try {
            List<CalendarRecordModel> loveList = getLoveRecords();
            // getDaysBetween counts from start to end, and one is added so both ends are included.
            // Example: the 1st through the 7th gives 7 days.
            int days = DateUtil.getDaysBetween(start, end) + 1;
            if (loveList != null && loveList.size() > 0) {
                Logger2.info("getRecordLists", "recordController getLoveAnalysisList");
                List<CalendarRecordModel> allRecords = controller.getRecordManager().getAllRecords();
                for (int i = 0; i < days; i++) {
                    Calendar day = (Calendar) start.clone();
                    day.add(Calendar.DAY_OF_YEAR, i);
                    CalendarRecordModel dayRecord = null;
                    for (CalendarRecordModel record : allRecords) {
                        if (CalendarHelper.isSameCalendarDate(record.getmCalendar(), day)
                                && record.hasLoveRecord()) {
                            dayRecord = record;
                            break;
                        }
                    }
                    if (dayRecord != null) {
                        ChartModel chartModel = buildChartModel(context, dayRecord, null);
                        chartList.add(chartModel);
                        chartModel.setmEvaluateDuration(buildChartModel(context, null,
                                (Calendar) dayRecord.getmCalendar().clone()).getDuration());
                    } else {
                        int size = chartList.size();
                        if (size > 0) {
                            Calendar nextDay = (Calendar) chartList.get(size - 1).mStartCalendar.clone();
                            nextDay.add(Calendar.DAY_OF_YEAR, 1);
                            chartList.add(buildChartModel(context, null, nextDay));
                        } else {
                            chartList.add(buildChartModel(context, null, day));
                        }
                    }
                }
            } else {
                for (int i = 0; i < days; i++) {
                    Calendar day = (Calendar) start.clone();
                    day.add(Calendar.DAY_OF_YEAR, i);
                    chartList.add(buildChartModel(context, null, day));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chartList;
    }

    /**
     * 异步计算指定日期的怀孕几率
     */
    public void calcPregnancyRateAsync(final Calendar calendar,
                                       final int eventType) {
        try {
            AsyncTaskManager.addIoTaskWithMsg(mContext, "",
                    new AsyncTaskManager.TaskCallback() {
                        @Override
                        public Object onExcute() {
                            return calcPregnancyRateModel(calendar);
                        }

                        @Override
                        public void onFinish(Object object) {
                            try {
                                LovePregnancyRateModel model = (LovePregnancyRateModel) object;
                                if (model != null) {
                                    runPregnancyOdds(model, calendar, eventType);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    private Object calcPregnancyRateModel(Calendar calendar) {
        if (CalendarHelper.isTodayEligible()) {
            return null;
        }

        LovePregnancyRateModel pregnancyModel = new LovePregnancyRateModel();
        Map<String, Object> userInfo = new HashMap<String, Object>();
        List<PregnancyModel> mList = CalendarController.getInstance()
                .getPregnancyManager().getPregnancyList();
        int cycleStatus = CalendarHelper.getCycleStatus(calendar);
        int period = 1;
        // The script expects its own period codes: cycle status 0→2, 1→3, 2→1, 3→4, and anything
        // else →1. The same table is repeated in calcHighestRate and calcChartDurations and must
        // change with it.
        switch (cycleStatus) {
            case 0:
                period = 2;
                break;
            case 1:
                period = 3;
                break;
            case 2:
                period = 1;
                break;
            case 3:
                period = 4;
                break;

            default:
                period = 1;
                break;
        }

        // Uses the plain cycle status here. The multi-day paths use the pregnancy-aware status
        // instead, so the two can differ for the same date.
        int easyDay = getEasyDayIndex(calendar, cycleStatus, mList);
        userInfo.put("period", period);
        userInfo.put("easyDay", easyDay);
        String userInfoStr = JSON.toJSONString(userInfo);
        pregnancyModel.setUserInfo(userInfoStr);

        List<LoveUploadModel> uploadModelList = new ArrayList<LoveUploadModel>();
        if (cycleManager.hasMenstrualData() && cycleManager.getLatestMenstrual() != null) {
            List<LoveModel> loves = controller.getRecordManager()
                    .getLovesOnDate(calendar);

            for (LoveModel loveModel : loves) {
                LoveUploadModel uploadModel = new LoveUploadModel(loveModel);
                uploadModelList.add(uploadModel);
            }
        }
        String lovesJson = JSON.toJSONString(uploadModelList);
        pregnancyModel.setLoveJson(lovesJson);
        Logger2.debug(TAG,
                "handleCaculatePregnancyRate PREGNANCY_RATE period:" + period);
        Logger2.debug(TAG, "handleCaculatePregnancyRate PREGNANCY_RATE easyDay:"
                + easyDay);
        Logger2.debug(TAG, "handleCaculatePregnancyRate PREGNANCY_RATE userInfoStr:"
                + userInfoStr);
        Logger2.debug(TAG,
                "handleCaculatePregnancyRate PREGNANCY_RATE lovesJson:"
                        + lovesJson);

        return pregnancyModel;
    }

    /**
     * Runs the script's single-day function with the user info, the loves JSON and the fixed third
     * argument "2". A non-empty result is parsed as an int. An empty result is treated as rate 1.
     * A non-numeric result throws inside the callback and posts nothing. Event type 1 posts code
     * 1001, 2 posts a ZeroCodeMessage with a PregnancyRateModel, and 3 posts a
     * CalendarIndexHolder; any other type posts nothing.
     */
    private void runPregnancyOdds(LovePregnancyRateModel pregnancyModel,
                                  final Calendar calendar, final int eventType)
            throws URISyntaxException {
        String filePath = CalendarJsManager.getInstance(mContext)
                .getPregnancyOddsPath();
        JsResultCallback callback = new JsResultCallback() {

            @Override
            public void onResult(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        Logger2.print(result);
                        Logger2.debug(
                                TAG,
                                "handleCaculatePregnancyRate PREGNANCY_RATE onResult:"
                                        + result);
                        // When the computed date is today, the rate is stored in pregnancyRate as
                        // well as posted.
                        int rate = Integer.parseInt(result);
                        if (CalendarHelper.isSameCalendarDate(
                                Calendar.getInstance(), calendar)) {
                            pregnancyRate = rate;
                        }
                        if (eventType == 1) {
                            EventBus.getDefault()
                                    .post(
                                            new ExtendedCodedMessage<Integer>(
                                                    1001,
                                                    rate));
                        } else if (eventType == 2) {
                            Logger2.debug(TAG, "CalcEvent.EVENT_BEIYUN_CALC");
                            EventBus.getDefault()
                                    .post(new ZeroCodeMessage(
                                            0,
                                            new PregnancyRateModel(calendar, rate)));
                        } else if (eventType == 3) {
                            CalendarIndexHolder holder = new CalendarIndexHolder(
                                    (Calendar) calendar.clone(), rate);
                            EventBus.getDefault().post(holder);
                        }
                    } else {
                        Logger2.debug(TAG,
                                "handleCaculatePregnancyRate PREGNANCY_RATE onResult null");
                        if (eventType == 1) {
                            EventBus.getDefault()
                                    .post(new ExtendedCodedMessage<Integer>(
                                            1001,
                                            1));
                        } else if (eventType == 2) {
                            Logger2.debug(TAG, "CalcEvent.EVENT_BEIYUN_CALC");
                            EventBus.getDefault()
                                    .post(new ZeroCodeMessage(
                                            0,
                                            new PregnancyRateModel(calendar, 1)));
                        } else if (eventType == 3) {
                            CalendarIndexHolder holder = new CalendarIndexHolder(
                                    (Calendar) calendar.clone(), 1);
                            EventBus.getDefault().post(holder);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        String jsContent = CalendarJsManager.getInstance(mContext)
                .readJsContent(filePath);
        JsControl jsHelper = new JsControl();
        jsHelper.runScript(callback, jsContent, "pregnancyOdds", new String[] {
                pregnancyModel.getUserInfo(), pregnancyModel.getLoveJson(), "2" });
    }

    /**
     * Same script call and result handling as runPregnancyOdds, except that only event types 1 and
     * 2 post a message.
     */
    private void runPregnancyOddsBasic(LovePregnancyRateModel pregnancyModel,
                                       final Calendar calendar, final int eventType,
                                       final boolean callbackUI) throws URISyntaxException {
        String filePath = CalendarJsManager.getInstance(mContext)
                .getPregnancyOddsPath();
        JsResultCallback callback = new JsResultCallback() {

            @Override
            public void onResult(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        Logger2.print(result);
                        Logger2.debug(
                                TAG,
                                "handleCaculatePregnancyRate PREGNANCY_RATE onResult:"
                                        + result);
                        int rate = Integer.parseInt(result);
                        if (CalendarHelper.isSameCalendarDate(
                                Calendar.getInstance(), calendar)) {
                            pregnancyRate = rate;
                        }
                        if (eventType == 1) {
                            EventBus.getDefault()
                                    .post(
                                            new ExtendedCodedMessage<Integer>(
                                                    1001,
                                                    rate));
                        } else if (eventType == 2) {
                            Logger2.debug(TAG, "CalcEvent.EVENT_BEIYUN_CALC");
                            EventBus.getDefault()
                                    .post(new ZeroCodeMessage(
                                            0,
                                            new PregnancyRateModel(calendar, rate)));
                        }
                    } else {
                        Logger2.debug(TAG,
                                "handleCaculatePregnancyRate PREGNANCY_RATE onResult null");
                        if (eventType == 1) {
                            EventBus.getDefault()
                                    .post(new ExtendedCodedMessage<Integer>(
                                            1001,
                                            1));
                        } else if (eventType == 2) {
                            Logger2.debug(TAG, "CalcEvent.EVENT_BEIYUN_CALC");
                            EventBus.getDefault()
                                    .post(new ZeroCodeMessage(
                                            0,
                                            new PregnancyRateModel(calendar, 1)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        String jsContent = CalendarJsManager.getInstance(mContext)
                .readJsContent(filePath);
        JsControl jsHelper = new JsControl();
        jsHelper.runScript(callback, jsContent, "pregnancyOdds", new String[] {
                pregnancyModel.getUserInfo(), pregnancyModel.getLoveJson(), "2" });
    }

    /**
     * Rate for today's date, written by the single-day script callbacks whenever the computed date
     * matches the current day.
     */
    private int pregnancyRate;

    /**
     * 缓存怀孕几率及是否跳过计算
     */
    public void setCachedRate(int rate, boolean skipTimes) {
        cachedRate = rate;
        skipCalculation = skipTimes;
    }

    /**
     * Returns at once with the best value on hand. Pregnancy mode and missing cycle data give 0. A
     * positive cache is returned as is. Otherwise one input per day is queued from the first
     * period start through today. When done, runPregnancyOddsMultiSimple caches the maximum, sets
     * the skip flag and posts code 1007. The return value is the cache from before that finishes,
     * so callers wanting the fresh rate listen for 1007.
     */
    public int calcHighestRate(final boolean callUI) {
        try {
            if (callUI) {
                // callUI true clears the skip flag, keeps the cached rate and always goes on to
                // recompute, even when a positive rate is cached.
                setCachedRate(cachedRate, false);
            }
            if (statusManager.isPregnant()) {
                cachedRate = 0;
                return 0;
            }
            if (!callUI) {
                if (cachedRate > 0) {
                    Logger2.debug(
                            TAG,
                            "handleCaculatePregnancyRateHighest PREGNANCY_RATE 使用上次怀孕几率:"
                                    + cachedRate);
                    return cachedRate;// 使用缓存数据，无需再次计算
                } else {
                    List<CalendarRecordModel> temp = getLoveRecords();
                    // With no love records, or after a completed run with a non-positive result,
                    // the cached value is returned without queuing a task.
                    if (temp == null || temp.size() == 0 || skipCalculation) {
                        return cachedRate;
                    }
                }
            }

            final Calendar firstMenstralCalendar = cycleManager.adjustForPregnancyMode(CalendarController
                            .getInstance().getPregnancyManager().getPregnancyList(), false);
            if (firstMenstralCalendar == null) {
                Logger2.debug(
                        TAG,
                        "handleCaculatePregnancyRateHighest PREGNANCY_RATE无经期,不进行计算");
                cachedRate = 0;
                return 0;
            }

            Calendar menstralStart = (Calendar) firstMenstralCalendar.clone();
            final int totalDays = CalendarHelper.daysBetween(menstralStart,
                    Calendar.getInstance());

            // A first period date later than now means there are no past days to evaluate, so the
            // cache is returned unchanged.
            if (totalDays < 0) {
                Logger2.debug(
                        TAG,
                        "handleCaculatePregnancyRateHighest PREGNANCY_RATE最后一次经期在未来,不进行计算");
                return cachedRate;
            }
            AsyncTaskManager.addIoTaskWithMsg(mContext, "",
                    new AsyncTaskManager.TaskCallback() {
                        @Override
                        public Object onExcute() {
                            List<LovePregnancyRateModel> resultList = null;

                            // When today is eligible the cache is zeroed and a null list is
                            // returned, which makes onFinish skip the script.
                            if (CalendarHelper.isTodayEligible()) {
                                cachedRate = 0;
                            } else {

                                resultList = new ArrayList<LovePregnancyRateModel>();
                                try {
                                    List<Calendar> callist = new ArrayList<Calendar>();
                                    // The first date and day count are looked up again inside the
                                    // task, so the day list reflects state when the task runs, not
                                    // when it was queued.
                                    Calendar firstMenstralCalendar = cycleManager.adjustForPregnancyMode(CalendarController
                                                    .getInstance().getPregnancyManager().getPregnancyList(), false);
                                    if (firstMenstralCalendar == null) {
                                        Logger2.debug(
                                                TAG,
                                                "handleCaculatePregnancyRateHighest PREGNANCY_RATE无经期,不进行计算");
                                        return resultList;
                                    }

                                    Calendar menstralStart = (Calendar) firstMenstralCalendar
                                            .clone();
                                    int totalDays = CalendarHelper.daysBetween(
                                            menstralStart,
                                            Calendar.getInstance());

                                    if (totalDays < 0) {
                                        Logger2.debug(
                                                TAG,
                                                "handleCaculatePregnancyRateHighest PREGNANCY_RATE最后一次经期在未来,不进行计算");
                                        return resultList;
                                    }

                                    menstralStart = (Calendar) firstMenstralCalendar
                                            .clone();

                                    // Inclusive of today. Example: first date on the 1st and today
                                    // the 10th gives totalDays 9 and 10 calendar entries.
                                    for (int i = 0; i < totalDays + 1; i++) {
                                        Calendar calendar = (Calendar) menstralStart
                                                .clone();
                                        calendar.add(Calendar.DAY_OF_YEAR, i);
                                        callist.add(calendar);
                                    }
                                    if (callist.size() > 0) {
                                        Logger2.debug(
                                                TAG,
                                                "handleCaculatePregnancyRateHighest PREGNANCY_RATE计算开始为:"
                                                        + callist.get(0).getTime()
                                                        .toLocaleString()
                                                        + "-结束:"
                                                        + callist.get(callist.size() - 1)
                                                        .getTime().toLocaleString());
                                    }

                                    Logger2.debug(TAG,
                                            "handleCaculatePregnancyRateHighest PREGNANCY_RATE计算天数为:"
                                                    + callist.size());

                                    List<PregnancyModel> mList = CalendarController
                                            .getInstance().getPregnancyManager().getPregnancyList();

                                    for (int i = 0; i < totalDays + 1; i++) {
                                        LovePregnancyRateModel pregnancyModel = new LovePregnancyRateModel();
                                        Calendar calendar = callist.get(i);
                                        int cycleStatus = CalendarHelper
                                                .getCycleStatusWithPregnancy(calendar, mList);
                                        int period = 1;
                                        switch (cycleStatus) {
                                            case 0:
                                                period = 2;
                                                break;
                                            case 1:
                                                period = 3;
                                                break;
                                            case 2:
                                                period = 1;
                                                break;
                                            case 3:
                                                period = 4;
                                                break;

                                            default:
                                                period = 1;
                                                break;
                                        }

                                        int easyDay = getEasyDayIndex(
                                                calendar, cycleStatus, mList);
                                        Map<String, Object> userInfo = new HashMap<String, Object>();
                                        userInfo.put("period", period);
                                        userInfo.put("easyDay", easyDay);

                                        String userInfoStr = JSON
                                                .toJSONString(userInfo);
                                        pregnancyModel.setUserInfo(userInfoStr);

                                        List<LoveUploadModel> uploadModelList = new ArrayList<LoveUploadModel>();
                                        // Loves come from the first record on the date, and only
                                        // when cycle data exists; otherwise the day is sent with
                                        // an empty loves array.
                                        List<CalendarRecordModel> records = getRecordsOnDate(calendar);
                                        if (records.size() > 0) {
                                            pregnancyModel.setRecordModel(records.get(0));
                                            for (LoveModel loveModel : records
                                                    .get(0).getLoveList()) {
                                                LoveUploadModel uploadModel = new LoveUploadModel(
                                                        loveModel);
                                                uploadModelList.add(uploadModel);
                                            }

                                        }

                                        String lovesJson = JSON
                                                .toJSONString(uploadModelList);
                                        pregnancyModel.setLoveJson(lovesJson);

                                        resultList.add(pregnancyModel);
                                    }
                                    Logger2.debug(
                                            TAG,
                                            "handleCaculatePregnancyRateHighest PREGNANCY_RATE组装数据大小为:"
                                                    + resultList.size());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return resultList;
                        }

                        @Override
                        public void onFinish(Object object) {
                            try {
                                // A null list (eligible today) skips the script. Each model
                                // contributes one user-info object and one loves array at the same
                                // index, so the script receives two arrays of equal length.
                                List<LovePregnancyRateModel> list = (List<LovePregnancyRateModel>) object;
                                if (list != null) {
                                    int count = list.size();
                                    JSONArray userInfoArray = new JSONArray();
                                    JSONArray loveInfoArray = new JSONArray();
                                    for (int i = 0; i < count; i++) {
                                        LovePregnancyRateModel model = list
                                                .get(i);
                                        userInfoArray.put(new JSONObject(
                                                model.userInfo));
                                        if (!StringUtils.isEmpty(model
                                                .getLoveJson())) {
                                            loveInfoArray.put(new JSONArray(
                                                    model.getLoveJson()));
                                        } else {
                                            loveInfoArray
                                                    .put(new JSONArray());
                                        }
                                    }
                                    // Passes false, so the script's third argument is "1". The
                                    // maximum is cached with the skip flag and posted with code
                                    // 1007.
                                    runPregnancyOddsMultiSimple(
                                            userInfoArray, loveInfoArray,
                                            false);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachedRate;

    }

    /**
     * Sends multi-day input through the script and writes each element of the returned array into
     * the chart entry at the same index as mDuration. Entries on a pregnancy day are forced to
     * "0". With no chart entries the callback gets the chart untouched. A result that is not a
     * JSON array throws and the callback is not called.
     */
    private void runPregnancyGroupScript(JSONArray userInfoArray,
                                         JSONArray loveInfoArray, boolean callbackUI,
                                         final ChartViewTypeModel chart, final ChartCallback callback)
            throws URISyntaxException {

        JsResultCallback callback3 = new JsResultCallback() {

            @Override
            public void onResult(String result) {
                try {
                    if (chart != null && chart.mChartDatas != null
                            && chart.mChartDatas.size() != 0) {
                        Logger2.debug(
                                TAG,
                                "PREGNANCY_RATE doJsPregnancyGroup onResult :"
                                        + result + "threadid:"
                                        + Thread.currentThread().getId());
                        PregnancyManager pregnancyManager = controller.getPregnancyManager();
                        JSONArray jsonArray = new JSONArray(result);
                        List<Integer> dataList = new ArrayList<Integer>();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object obj = jsonArray.get(i);
                                // Elements that are not parsed as Integer, such as strings, become
                                // 0. The indexes therefore still line up with the chart entries.
                                if (obj instanceof Integer) {
                                    dataList.add((Integer) obj);
                                } else {
                                    dataList.add(0);
                                }
                            }
                        }
                        if (dataList.size() > 0) {
                            for (int i = 0; i < dataList.size(); i++) {
                                // Each entry is updated in its own try. Extra results beyond the
                                // chart's size are skipped one by one without stopping the rest.
                                try {
                                    ChartModel childModel = chart.mChartDatas.get(i);
                                    childModel.mDuration = String.valueOf(dataList.get(i));
                                    if (pregnancyManager.isPregnancyDay(childModel.mStartCalendar)) {
                                        childModel.mDuration = "0";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onResult(chart);
                        }
                    } else if (callback != null) {
                        callback.onResult(chart);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        runMultiOddsJs(userInfoArray, loveInfoArray, callbackUI, callback3);

    }


    /**
     * Takes the largest value in the script's result array. It caches that value with the skip
     * flag set and posts it under code 1007. Example: [12, 40, 7] sorts to [40, 12, 7], so 40 is
     * cached and posted. An empty array changes nothing.
     */
    private void runPregnancyOddsMultiSimple(JSONArray userInfoArray,
                                             JSONArray loveInfoArray, boolean callbackUI)
            throws URISyntaxException {

        JsResultCallback callback = new JsResultCallback() {

            @Override
            public void onResult(String result) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    List<Integer> dataList = new ArrayList<Integer>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Object obj = jsonArray.get(i);
                            if (obj instanceof Integer) {
                                dataList.add((Integer) obj);
                            } else {
                                dataList.add(0);
                            }
                        }
                    }

                    if (dataList.size() > 0) {
                        List<Integer> sortList = sortIntegers(dataList, false);
                        setCachedRate(sortList.get(0), true);
                        EventBus.getDefault()
                                .post(new ExtendedCodedMessage<Integer>(
                                        1007,
                                        sortList.get(0)));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        runMultiOddsJs(userInfoArray, loveInfoArray, callbackUI, callback);
    }

    /**
     * Reads the odds script each time and calls its multi-day function with the two JSON arrays as
     * strings. The third argument is "2" when callbackUI is set and "1" otherwise;
     * calcChartDurations passes true and calcHighestRate false.
     */
    private void runMultiOddsJs(JSONArray userInfoArray,
                                JSONArray loveInfoArray, boolean callbackUI,
                                JsResultCallback callback) throws URISyntaxException {
        String filePath = CalendarJsManager.getInstance(mContext)
                .getPregnancyOddsPath();
        String jsContent = CalendarJsManager.getInstance(mContext)
                .readJsContent(filePath);
        JsControl jsHelper = new JsControl();
        jsHelper.runScript(callback, jsContent, "pregnancyOddsMulty",
                new String[]{userInfoArray.toString(),
                        loveInfoArray.toString(),
                        callbackUI ? "2" : "1"
                });
    }

    /**
     * Fills the chart's mDuration values with script rates for each day from start, or the first
     * chart entry's date when start is null, through end. With no chart entries or no menstrual
     * data, the callback receives the model unchanged at once. Results are written by index, so
     * entry i gets the rate for the range start plus i days.
     */
    public void calcChartDurations(final ChartViewTypeModel chartModel, Calendar start, final Calendar end, final ChartCallback callback) {
        try {
            if (chartModel == null || chartModel.mChartDatas == null
                    || chartModel.mChartDatas.size() == 0) {
                if (callback != null) {
                    callback.onResult(chartModel);
                }
                return;// 日历或爱爱数据为空的时候，不进行计算
            }

            if (!CalendarController.getInstance().getCycleManager()
                    .hasMenstrualData()) {
                if (callback != null) {
                    callback.onResult(chartModel);
                }
                return;// 没有经期日期，不计算怀孕几率
            }
            List<ChartModel> childList = chartModel.mChartDatas;

            final Calendar rangeStart = start == null ? childList.get(0).mStartCalendar : start;

            AsyncTaskManager.addIoTaskWithMsg(mContext, "",
                    new AsyncTaskManager.TaskCallback() {
                        @Override
                        public Object onExcute() {
                            List<LovePregnancyRateModel> resultList = new ArrayList<LovePregnancyRateModel>();

                            try {
                                List<Calendar> callist = new ArrayList<Calendar>();
                                int totalDays = CalendarHelper.daysBetween(
                                        rangeStart, end);
                                // An end before the start yields an empty list. onFinish then
                                // still runs the script with two empty arrays.
                                if (totalDays < 0) {
                                    Logger2.debug(
                                            TAG,
                                            "PREGNANCY_RATE最后一次经期在未来,不进行计算");
                                    return resultList;
                                }
                                Calendar menstralStart = (Calendar) rangeStart
                                        .clone();
                                for (int i = 0; i < totalDays + 1; i++) {
                                    Calendar calendar = (Calendar) menstralStart
                                            .clone();
                                    calendar.add(Calendar.DAY_OF_YEAR, i);

                                    callist.add(calendar);

                                }

                                if (callist.size() > 0) {
                                    Logger2.debug(
                                            TAG,
                                            "PREGNANCY_RATE计算开始为:"
                                                    + callist.get(0).getTime()
                                                    .toLocaleString()
                                                    + "-结束:"
                                                    + callist.get(
                                                    callist.size() - 1)
                                                    .getTime()
                                                    .toLocaleString());
                                }

                                Logger2.debug(TAG,
                                        "PREGNANCY_RATE计算天数为:"
                                                + callist.size());

                                List<PregnancyModel> mList = CalendarController
                                        .getInstance().getPregnancyManager().getPregnancyList();

                                for (int i = 0; i < totalDays + 1; i++) {
                                    LovePregnancyRateModel pregnancyModel = new LovePregnancyRateModel();
                                    Calendar calendar = callist.get(i);
                                    int cycleStatus = CalendarHelper
                                            .getCycleStatusWithPregnancy(calendar, mList);
                                    int period = 1;
                                    switch (cycleStatus) {
                                        case 0:
                                            period = 2;
                                            break;
                                        case 1:
                                            period = 3;
                                            break;
                                        case 2:
                                            period = 1;
                                            break;
                                        case 3:
                                            period = 4;
                                            break;

                                        default:
                                            period = 1;
                                            break;
                                    }

                                    int easyDay = getEasyDayIndex(calendar,
                                            cycleStatus, mList);
                                    Map<String, Object> userInfo = new HashMap<String, Object>();
                                    // The key "caledar" carries the formatted date in each day's
                                    // user info, alongside the period and easy-day codes used by
                                    // the other paths.
                                    userInfo.put("caledar",
                                            DateFormatUtil.formatDate(calendar));
                                    userInfo.put("period", period);
                                    userInfo.put("easyDay", easyDay);

                                    String userInfoStr = JSON
                                            .toJSONString(userInfo);
                                    Logger2.debug(TAG, userInfoStr);
                                    pregnancyModel.setUserInfo(userInfoStr);

                                    List<LoveUploadModel> uploadModelList = new ArrayList<LoveUploadModel>();
                                    List<CalendarRecordModel> records = getRecordsOnDate(calendar);
                                    if (records.size() > 0) {
                                        pregnancyModel
                                                .setRecordModel(records
                                                        .get(0));
                                        for (LoveModel loveModel : records
                                                .get(0).getLoveList()) {
                                            LoveUploadModel uploadModel = new LoveUploadModel(
                                                    loveModel);
                                            uploadModelList.add(uploadModel);
                                        }

                                    }

                                    String lovesJson = JSON
                                            .toJSONString(uploadModelList);
                                    pregnancyModel.setLoveJson(lovesJson);

                                    resultList.add(pregnancyModel);
                                }
                                Logger2.debug(
                                        TAG,
                                        "PREGNANCY_RATE组装数据大小为:"
                                                + resultList.size());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return resultList;
                        }

                        @Override
                        public void onFinish(Object object) {
                            try {
                                // The task always returns a list here (empty on early exit or
                                // error), so the packing below does not meet null.
                                List<LovePregnancyRateModel> list = (List<LovePregnancyRateModel>) object;
                                int count = list.size();
                                JSONArray userInfoArray = new JSONArray();
                                JSONArray loveInfoArray = new JSONArray();
                                for (int i = 0; i < count; i++) {
                                    LovePregnancyRateModel model = list
                                            .get(i);
                                    userInfoArray
                                            .put(new JSONObject(
                                                    model.userInfo));
                                    if (!StringUtils.isEmpty(model
                                            .getLoveJson())) {
                                        loveInfoArray.put(new JSONArray(
                                                model.getLoveJson()));
                                    } else {
                                        loveInfoArray
                                                .put(new JSONArray());
                                    }
                                }

                                // Passes true, so the script's third argument is "2", and the
                                // chart plus callback are carried through to the result handler.
                                runPregnancyGroupScript(userInfoArray,
                                        loveInfoArray, true, chartModel, callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the chart model whether or not its durations were updated, so callers get one
     * answer per calcChartDurations call on every path that reaches a callback.
     */
    public interface ChartCallback {
        public abstract void onResult(ChartViewTypeModel chartModel);
    }

    public interface SimpleCallback {
        public abstract void onDone();
    }

    /**
     * Sorts the given list in place and returns that same list: ascending when isAscending is set,
     * descending otherwise. Example: [3, 9, 1] with false becomes [9, 3, 1].
     */
    public List<Integer> sortIntegers(List<Integer> Integerlist, final boolean isAscending) {
        Collections.sort(Integerlist, new Comparator<Object>() {
            @Override
            public int compare(Object arg0, Object arg1) {
                return isAscending ? ((Integer) arg0).compareTo((Integer) arg1) : ((Integer) arg1).compareTo((Integer) arg0);
            }
        });
        return Integerlist;
    }

    /**
     * Convenience form that fetches the current pregnancy list on every call. The per-day loops in
     * buildChartList therefore re-read it for each entry.
     */
    public ChartModel buildChartModel(Context context, CalendarRecordModel model, Calendar startCalendar) {
        return buildChartModelWithPregnancies(context, model, startCalendar, CalendarController
                .getInstance().getPregnancyManager()
                .getPregnancyList());
    }

    /**
     * Builds one chart entry for a record's date or for startCalendar, cloned so the caller's
     * instances are not changed. A pregnancy date gets period_type 5. With cycle data or pregnancy
     * mode the pregnancy-aware status is used; otherwise it is -2 (unknown). mDuration is a score
     * string picked by the first matching rule below.
     */
    public ChartModel buildChartModelWithPregnancies(Context context, CalendarRecordModel model, Calendar startCalendar, List<PregnancyModel> pregnancyModels) {
        Calendar startCalendar2;
        ChartModel newChild = new ChartModel();

        if (model != null) {
            startCalendar2 = (Calendar) model.getmCalendar().clone();
            newChild.desc = String.format("%d次爱爱",
                    model.getLoveList().size());
        } else {
            startCalendar2 = (Calendar) startCalendar.clone();
        }
        newChild.mStartCalendar = startCalendar2;

        if (CalendarHelper.isPregnancyOnDate(newChild.mStartCalendar)) {
            newChild.period_type = 5;
        } else if (CalendarController.getInstance().getCycleManager()
                .hasMenstrualData()
                || CalendarController.getInstance()
                .getModeManager().isPregnant()) {
            newChild.period_type = CalendarHelper.getCycleStatusWithPregnancy(startCalendar2, pregnancyModels);
        } else {
            newChild.period_type = -2;
        }

        newChild.year_calendar = DateUtils.formatYearCalendar(startCalendar2);

        // Order matters: the pregnancy (4) and unknown (-2) types score 0 first. A day with love
        // entries and hasSexWithMeasure scores 1, or 3 when ismSexingVitro holds, before any
        // cycle-based score. Then menstrual 2 scores 10, safe 0 scores 15, and ovulation 3 scores
        // 90.
        if (newChild.period_type == 4) {
            newChild.mDuration = "0";
        } else if (newChild.period_type == -2) {
            newChild.mDuration = "0";
        } else if (model != null && model.hasLoveRecord() && model.hasSexWithMeasure()) {
            newChild.mDuration = "1";
            if (model.ismSexingVitro()) {
                newChild.mDuration = "3";
            }
        } else if (newChild.period_type == 2) {
            newChild.mDuration = "10";
        } else if (newChild.period_type == 0) {
            newChild.mDuration = "15";
        } else if (newChild.period_type == 3) {
            newChild.mDuration = "90";
        } else if (CalendarHelper.isPregnancyOnDate(startCalendar2)) {
            newChild.mDuration = "0";
        } else if (newChild.period_type != 2) {
            // Remaining types, such as the fertile type 1, score by fertile-window day index 1 to
            // 10, rising to 90 on day 6 and falling to 50 on day 10. Types other than 1 and 3 get
            // index 1 and score 35. Example: a type-1 day on the window's sixth day scores 90.
            switch (getEasyDayIndex(startCalendar2, newChild.period_type, pregnancyModels)) {
                case 1:
                    newChild.mDuration = "35";
                    break;
                case 2:
                    newChild.mDuration = "40";
                    break;
                case 3:
                    newChild.mDuration = "55";
                    break;
                case 4:
                    newChild.mDuration = "65";
                    break;
                case 5:
                    newChild.mDuration = "80";
                    break;
                case 6:
                    newChild.mDuration = "90";
                    break;
                case 7:
                    newChild.mDuration = "80";
                    break;
                case 8:
                    newChild.mDuration = "75";
                    break;
                case 9:
                    newChild.mDuration = "65";
                    break;
                case 10:
                    newChild.mDuration = "50";
                    break;

                default:
                    break;
            }
        }

        return newChild;
    }

    /**
     * 获取不重复的 period_type 列表
     *
     * @param chartModels 数据源
     */
    public List<Integer> getDistinctPeriodTypes(List<ChartModel> chartModels) {
        Map<Integer, Boolean> temp = new HashMap<Integer, Boolean>();
        List<Integer> result = new ArrayList<Integer>();
        if (chartModels != null && chartModels.size() != 0) {
            for (ChartModel chartModel : chartModels) {
                if (temp.get(chartModel.period_type) == null) {
                    result.add(chartModel.period_type);
                }
                temp.put(chartModel.period_type, true);
            }
        }

        return result;
    }

    /**
     * 根据本地定义的period_type文字及图标
     *
     * @param periodType -2 未知期，0 安全期，1 易孕期，2 月经期，3 排卵日，4 孕期，5 恢复期
     * @return [0]String 类别文字 [1] 图标id
     */
    public Object[] getPeriodLabelAndIcon(int periodType) {

        Object[] result = new Object[2];
        switch (periodType) {
            case -2:
                result[0] = "未知期";
                result[1] = R.drawable.trans;
                break;
            case 0:
                result[0] = "安全期";
                result[1] = R.drawable.trans;
                break;
            case 1:
                result[0] = "易孕期";
                result[1] = R.drawable.trans;
                break;
            case 2:
                result[0] = "月经期";
                result[1] = R.drawable.trans;
                break;
            case 3:
                result[0] = "排卵日";
                result[1] = R.drawable.trans;
                break;
            case 4:
                result[0] = "孕期";
                result[1] = R.drawable.trans;
                break;
            case 5:
                result[0] = "恢复期";
                result[1] = R.drawable.trans;
                break;
            default:
                break;
        }

        return result;
    }


    // The names the other callers use for the methods above.

    public int getPregnancyRate(boolean callUI) {
        // Delegates unchanged, so callUI true clears the skip flag and forces a queued recompute,
        // as described for calcHighestRate.
        return calcHighestRate(callUI);
    }

    /**
     * Passing skipTimes false with a non-positive rate lets the next calcHighestRate(false) queue
     * a fresh computation instead of returning the cache.
     */
    public void reload(int rate, boolean skipTimes) {
        setCachedRate(rate, skipTimes);
    }

    /**
     * Returns the same freshly filtered list that getLoveRecords builds on each call.
     */
    public List<CalendarRecordModel> getLoveRecordList() {
        return getLoveRecords();
    }

    /**
     * Same [label, icon] pair as getPeriodLabelAndIcon, including null slots for unlisted types.
     */
    public Object[] getStateInfo(int periodType) {
        return getPeriodLabelAndIcon(periodType);
    }
}
