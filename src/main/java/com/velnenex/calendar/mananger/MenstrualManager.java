/*
 * Keeps the recorded menstrual periods in an in-memory list backed by PeriodDatabase, and answers
 * date questions about them: which period holds a day, the newest or next start, predicted ranges,
 * statistics and the status of month cells. Every method reaches the list through
 * getMenstrualList2, which loads it lazily, and index 0 is read as the newest period
 * (getFirstModel, getFirstEndOrNow, isDateInLatestPeriod). Edits change the cached model first,
 * then the database, then record the touched dates in SyncPreferences, and can start a server sync
 * through SynchroController. Cycle and period lengths and the base day come from the
 * CalendarSettingsApi given to the factory. The "is_end_set" preference tells whether the newest
 * period has an end the user set, and several queries treat that period differently when it is
 * false.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.preference.SharedPreferencesUtil;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.api.CalendarSettingsApi;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.PeriodDatabase;
import com.velnenex.calendar.mananger.js.CalendarJsManager;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.model.MenstrualStatModel;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.sync.SynchroController;
import com.velnenex.calendar.sync.SyncPreferences;
import com.velnenex.calendar.util.CalendarExceptionLogger;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.PreferenceUtils;
import com.velnenex.calendar.util.panel.BaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.PeriodType;

/**
 * 经期管理类：用于对数据库的存储和查询，并缓存列表数据
 * 
 */
public class MenstrualManager {
    /**
     * Status code from getCalendarStatus and getStatusForList for a day that is a period's start;
     * those methods return -100 instead when the start and end fall on the same day.
     */
    public static final int ORDER_BEFORE = -1;

    /**
     * Returned when the day is neither a start nor an end, and also as the fallback of
     * getModelStatus on any exception.
     */
    public static final int ORDER_SAME = 0;

    /**
     * Returned when the day is a period's end; for the newest period getStatusForList returns it
     * only while isEndSet() is true.
     */
    public static final int ORDER_AFTER = 1;

    private String TAG = "MenstrualManager";
    /**
     * 存储历史经期记录的集合
     */
    private List<MenstrualModel> menstrualList;


    /**
     * Set once an empty list has been reported by getMenstrualList2, so that report is made at
     * most once per manager instance.
     */
    private boolean hasLoggedEmptyList = false;
    /**
     * 数据库操作类
     */
    private PeriodDatabase dbHelper;

    /**
     * Source of the cycle length, period length and base day used by the prediction, range and
     * statistics methods.
     */
    private CalendarSettingsApi cycleConfig;

    /**
     * Held as the application context, so the manager does not keep the caller's Context; it
     * serves the database, the preferences and SyncPreferences.
     */
    private Context context;
    /**
     * 管理类的工厂方法
     * 
     * @param cycleConfig
     * @return
     */
    public static MenstrualManager createManager(Context context, CalendarSettingsApi cycleConfig) {
        // Each call builds a new manager that opens its own PeriodDatabase and loads the period
        // list right away.
        return new MenstrualManager(context, cycleConfig);
    }

    /**
     * 初始化管理类
     * 
     * @param config
     */
    private MenstrualManager(Context context, CalendarSettingsApi config) {
        super();
        // Must be set before the database is created, since PeriodDatabase is given this.context.
        this.context = context.getApplicationContext();
        dbHelper = new PeriodDatabase(this.context);
        // Starts empty, so the loadMenstrualList call below always reaches the database through
        // getMenstrualList2.
        menstrualList = new LinkedList<MenstrualModel>();
        cycleConfig = config;
        // 读取数据库中存储的经期数据

        loadMenstrualList();
    }

    /**
     * 读取经期数据
     */
    private void loadMenstrualList() {
        // The returned list is ignored; the call only fills the menstrualList cache.
        getMenstrualList2();
    }
    /**
     * 重置数据库
     * */
    public void reset(){
        if(dbHelper!=null){
            dbHelper.close();
        }
        dbHelper = new PeriodDatabase(context);
        // A null cache makes the next getMenstrualList2 call reload from the new helper;
        // hasSingleRecord and hasMenstrualData also handle the null list.
        menstrualList = null;
    }

    /**
     * 获取经期数据集合
     * 
     * @return 经期数据集合的引用
     */
    @NonNull
    public List<MenstrualModel> getMenstrualList2() {
        // A null or empty cache is reloaded on each call, so with no stored periods every call
        // queries the database again. A non-empty cache is never refreshed here, so changes must
        // go through this manager's edit methods or reset().
        if (menstrualList == null || menstrualList.size() == 0) {
            menstrualList = dbHelper.getMenstruals();
        }
        try {
            // Reported only when the list is still empty after the reload, not yet reported, and
            // the activity name at index 0 of the stack equals "SyActivity"; the Throwable only
            // carries a stack trace to the logger.
            if (menstrualList.size() == 0 && !hasLoggedEmptyList) {
                if(ActivityStackHolder.getInstance().getActivityStack().getName(0).equals("SyActivity")) {
                    hasLoggedEmptyList = true;
                    Throwable e = new Throwable();
                    CalendarExceptionLogger.logDbException(dbHelper.getLogTag(), dbHelper.getTableLabel(), "getMenstrualList() ", e);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The cached list itself is returned, so callers that add or remove items change the
        // manager's state.
        return menstrualList;
    }
    /**
     * 将指定位置的经期起止日期更新到数据库
     */
    private void removeRecordAt(int position) {
        // Positions past the end are ignored; a negative position is not checked here, so callers
        // pass an index they have already found.
        if (getMenstrualList2().size() == 0 || position >= getMenstrualList2().size()) {
            return;
        }
        // Writes the start and end of the cached model at this position to the database through
        // updateMenstrualEnd; the end-date editors call it after changing the model in memory.
        dbHelper.updateMenstrualEnd(getMenstrualList2().get(position).getStartCalendar(), getMenstrualList2()
                .get(position).getEndCalendar());
    }

    /**
     * 删除所有数据
     */
    public void clearStorage() {
        // Clears the database only; the cached list stays as it is, and getMenstrualList2 keeps
        // returning it until reset() or an empty cache forces a reload.
        dbHelper.deleteAll();
    }

    /**
     * @param model
     */
    private void deleteMenstrual(MenstrualModel model) {
        // The model leaves the cache, then its database row is deleted by a copy of its start, and
        // finally both its dates are set to null, so any other holder of the same object sees it
        // cleared. Callers that need the old dates must copy them first, as removeMenstrualOnDate
        // does.
        if(model!=null){
            if (getMenstrualList2().indexOf(model) >= 0) {
                getMenstrualList2().remove(model);
            }
            if(model.getStartCalendar()!=null){
                dbHelper.delMenstrual((Calendar) model.getStartCalendar().clone());
            }else{
                Logger2.warn("deleteMenstrual","MenstrualModel startCalendar is null");
            }
            model.setStartCalendar(null);
            model.setEndCalendar(null);
        }else{
            Logger2.warn("deleteMenstrual","MenstrualModel is null");
        }

    }

    private void deleteMenstrualAt(int position) {
        // Out-of-range positions, negative ones included, only log a warning and delete nothing.
        if(position>=0 && position<getMenstrualList2().size()){
            deleteMenstrual(getMenstrualList2().get(position));
        }else{
            Logger2.warn("deleteMenstrual","position : IndexOutOfBoundsException");
        }

    }


    /**
     * 判断是否只有一条经期
     * 
     * @return
     */
    public boolean hasSingleRecord() {
        // With a non-empty cache the answer needs no database access.
        if ((menstrualList != null) && (menstrualList.size() != 0)) {
            // 内存列表有数据，直接判断size
            return (menstrualList.size() == 1);
        }
        // 读取数据库
        menstrualList = getMenstrualList2();
        // The reload above also stores the list back into menstrualList, filling the cache for
        // later calls.
        return (menstrualList != null && menstrualList.size() == 1);
    }

    /**
     * 是否有经期存储
     * 
     * @return
     */
    public boolean hasMenstrualData() {
        // Falls back to dbHelper.isEmpty() instead of reloading, so a true result does not mean
        // the cache is filled.
        if (menstrualList != null && menstrualList.size() != 0) {
            return true;
        } else {
            return !dbHelper.isEmpty();
        }
    }

    /**
     * 获取经期周期
     * 
     * @return
     */
    public int getCycleLength() {
        // Cycle length in days from the settings; the next-start prediction, missed-period checks,
        // calendar ranges and the fallbacks of getCycleInterval all use this value.
        return cycleConfig.getMenstrualCycleStrict();

    }

    /**
     * 建议同房天数
     */
    public int getSafeDays() {
        return cycleConfig.getMenstrualCycleLoose();
    }

    /**
     * 经期长度
     * 
     * @return
     */
    public int getPeriodLength() {
        // Period length in days; adjustForPregnancyMode, getPeriodEndFrom, addPeriodDaysMinusOne
        // and autoFillMenstrualEnd count a period as this many days including its first day.
        return cycleConfig.getMenstrualDuration2();
    }

    /**
     * 排卵日做差
     * @return
     */
    public int getOvulationOffset() {
        return cycleConfig.getMenstrualCircle2();
    }

    /**
     * 返回第一个结束日在给定日期之前的经期
     * 
     */
    public MenstrualModel findModelEndedBefore(Calendar end) {
        // A null bound returns null at once.
        if (end == null) {
            return null;
        }
        // Scans from index 0, so the first match is the newest period whose end is strictly before
        // the given day; periods without an end are skipped.
        for (MenstrualModel model : getMenstrualList2()) {
            if (model.getEndCalendar() == null) {
                continue;
            }
            if (end.after(model.getEndCalendar())) {
                return model;
            }
        }
        return null;
    }

    /**
     * 从最早的经期往后查找，返回第一个开始日在给定日期之后的经期
     * 
     */
    public MenstrualModel findModelStartedAfter(Calendar start) {
        // Scans from the last index, the oldest period, so the result is the earliest period
        // starting strictly after the given time. Calendar.after returns false for a null
        // argument, so a null bound finds nothing; isModelEditable relies on this when a period
        // has no end.
        MenstrualModel model = null;

        for (int index = getMenstrualList2().size() - 1; index >= 0; index--) {
            model = getMenstrualList2().get(index);

            if (model.getStartCalendar().after(start)) {
                return model;
            }
        }
        return null;
    }

    public MenstrualModel findModelStartedAfterDay(Calendar day) {
        MenstrualModel model;
        Calendar startModel;
        // Both sides are copied and cut to midnight, so only the dates are compared: a period
        // starting later on the same day is not after it.
        Calendar startDay = (Calendar) day.clone();
        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.SECOND, 0);
        startDay.set(Calendar.MINUTE, 0);
        startDay.set(Calendar.MILLISECOND, 0);
        for (int index = getMenstrualList2().size() - 1; index >= 0; index--) {
            model = getMenstrualList2().get(index);
            startModel = (Calendar) model.getStartCalendar().clone();
            startModel.set(Calendar.HOUR_OF_DAY, 0);
            startModel.set(Calendar.SECOND, 0);
            startModel.set(Calendar.MINUTE, 0);
            startModel.set(Calendar.MILLISECOND, 0);
            if (startModel.after(startDay)) {
                return model;
            }
        }
        return null;
    }

    /**
     * 查询开始日期在给定日期与今天之间的经期
     * @return
     */
    public List<MenstrualModel> getModelsAroundDate(Calendar P) {
        // The range runs from the given day to this moment and is tested against each period's
        // start only.
        return collectModelsInRange(P, Calendar.getInstance());
    }

    /**
     * 获取开始日期在给定时间范围内的经期数据
     */
    private List<MenstrualModel> collectModelsInRange(Calendar P, Calendar Q) {
        // Only each period's start is tested with CalendarHelper.isDateInRange, so a period that
        // began before P but runs into the range is left out; getModelsBetween is the overlap
        // version.
        List<MenstrualModel> models = new ArrayList<MenstrualModel>();

        for (MenstrualModel model : getMenstrualList2()) {
            if (CalendarHelper.isDateInRange(P, Q, model.getStartCalendar())) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * 获取给定时间范围内相交的经期数据
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public List<MenstrualModel> getModelsBetween(Calendar startTime, Calendar endTime) {
        List<MenstrualModel> result = new ArrayList<>();
        // A missing bound gives an empty list, never null.
        if(startTime == null || endTime ==null){
            return result;
        }
        // 重新调整开始结束时间，按照时间先后排序
        if (startTime.getTimeInMillis() > endTime.getTimeInMillis()) {
            Calendar temp = endTime;
            endTime = startTime;
            startTime = temp;
        }
        // Makes the special rule below apply to the first list item only, the newest period.
        boolean isGetLast = true;
        for (MenstrualModel model : getMenstrualList2()) {
            if (isGetLast) {
                // While the end-set flag is false the newest period counts as still running: it is
                // added when isBeforeDay(start, endTime) is false, whatever its end is.
                if (!isEndSet() && !CalendarHelper.isBeforeDay(model.getStartCalendar(), endTime) && model.getStartCalendar() != null) {
                    // 最近一个经期未设定结束日期时直接加入
                    result.add(model);
                    isGetLast = false;
                    continue;
                }
                // When the special rule did not apply, the newest period falls through to the
                // normal overlap test below.
                isGetLast = false;
            }
            // The normal test needs both dates: isBeforeDay(startTime, end) and isBeforeDay(start,
            // endTime) must both be false, so periods with no end never match here.
            if(model.getEndCalendar()!=null && !CalendarHelper.isBeforeDay(startTime,model.getEndCalendar())){
                if(model.getStartCalendar()!=null && !CalendarHelper.isBeforeDay(model.getStartCalendar(),endTime)){
                    if(!result.contains(model)) {
                        result.add(model);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 作用：查询时间范围内是否有经期数据
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public boolean hasModelBetween(Calendar startTime, Calendar endTime) {
        // Uses the start-only test of collectModelsInRange, so a period that started before
        // startTime does not count even if it overlaps; the bounds are not swapped here.
        List<MenstrualModel> list = collectModelsInRange(startTime, endTime);
        return (list != null && list.size() > 0);

    }

    /**
     * 最近一次经期开始日加经期长度是否在基准日之后
     */
    public boolean isPeriodDue() {
        // The base day comes from getBabyBirthday2() cut to the day, not from the clock.
        Calendar now = DateUtil.truncateToDay(cycleConfig.getBabyBirthday2());
        Calendar start = getFirstStartDate();
        if (start == null) {
            return false;
        }
        // Copied before adding, so the newest model's own start is not moved.
        start = (Calendar) start.clone();
        // Example with a 5-day duration: a newest start on day D makes the result true while the
        // base day is before D+5.
        start.add(Calendar.DAY_OF_YEAR, cycleConfig.getMenstrualDuration2());
        return start.after(now);
    }

    /**
     * 进入经期管理，选择的是否是最新日期
     * 
     * @param P
     * @return true, 是未来日期；false，不是未来日期
     */
    public boolean isFutureDate(Calendar P) {
        Calendar today = DateUtil.truncateToDay(cycleConfig.getBabyBirthday2());
        // Found from the base day with findStartBefore, which scans from the oldest period.
        Calendar globalPrior = findStartBefore(today);

        // 1. 必须在今天之后
        int sysDay = DateUtil.periodBetween(cycleConfig.getBabyBirthday2(), P, PeriodType.days()).getDays();
        if (sysDay <= 0) {
            return false;
        }
        // 2. 必须在最后一次登记之前
        if (globalPrior != null && DateUtil.periodBetween(P, globalPrior, PeriodType.days()).getDays() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * 更新开始日期
     * 
     * @param nextTime
     * @param model
     */
    public void updateStartDate(Calendar nextTime, MenstrualModel model, boolean isPush) {
        // The model is located by its current start date, not by object identity, so the passed
        // model may be a copy.
        int index = CalendarHelper.findMenstrualIndexContaining(model.getStartCalendar(), getMenstrualList2());
        if (index >= 0) {
            // Both the new and the old start are recorded for sync before the model is
            // overwritten; after setStartCalendar the old value is gone.
            SyncPreferences.getInstance(context).addCalendars(nextTime, getMenstrualList2().get(index).getStartCalendar());
            if (nextTime != null) {
                // The caller's Calendar is changed in place and then stored in the model, so
                // caller and model share it afterwards; seconds and milliseconds are kept.
                nextTime.set(Calendar.HOUR_OF_DAY, 0);
                nextTime.set(Calendar.MINUTE, 0);
            }
            getMenstrualList2().get(index).setStartCalendar(nextTime);
            // Persists the edited model, and with isPush also starts an asynchronous sync. When no
            // model matches, nothing is changed, recorded or sent.
            dbHelper.updateMenstrualStart(getMenstrualList2().get(index).getStartCalendar(),
                    getMenstrualList2().get(index).getEndCalendar());
            if(isPush)  SynchroController.getInstance().syncAsync(false, true);

        }
    }

    public boolean isDateInLatestPeriod(Calendar cal) {
        // Index 0 is the newest period; a period without an end never counts here, unlike
        // getFirstEndOrNow, which treats a missing end as now.
        MenstrualModel lastModel = getFirstModel();

        return (lastModel != null)
                && (lastModel.getEndCalendar() != null)
                && CalendarHelper.isDateInRange(lastModel.getStartCalendar(), lastModel.getEndCalendar(), cal);
    }

    /**
     * 查询包含给定日期的经期
     * 
     * @param day
     * @return 没有则返回null
     */
    @Nullable
    public MenstrualModel findModelOn(Calendar day) {
        // A negative index from the CalendarHelper search means no period holds the day, and null
        // is returned.
        int index = CalendarHelper.findMenstrualIndexContaining(day, getMenstrualList2());
        if (index >= 0) {
            return getMenstrualList2().get(index);
        }
        return null;
    }

    public void addMenstrual(Calendar startCalendar, Calendar endCalendar) {
        // Adds without a push, passing true as the model's third constructor argument.
        addRecord(startCalendar, endCalendar, false,true);
    }

    /**
     * 新增经期
     * 
     * @param startCalendar
     * @param endCalendar
     * @param isAsync
     */
    public void addRecord(Calendar startCalendar, Calendar endCalendar, boolean isPush, boolean isAsync) {
        // Storage goes through insertModel, which returns without storing for a rejected start;
        // the sync still runs when isPush is set.
        MenstrualModel model = new MenstrualModel(startCalendar, endCalendar, isAsync);
        insertModel(model);
        if(isPush)
            SynchroController.getInstance().syncAsync(false, true);
    }

    /**
     * 插入经期。start不能晚于今天
     */
    public void insertModel(MenstrualModel model) {
        // Nothing is stored for a null model, a null start, or a start for which
        // compareDays(start, now) is negative.
        if (model == null || model.getStartCalendar() == null || DateUtil.compareDays(model.getStartCalendar(), Calendar.getInstance()) < 0) {
        	return;
        }
        // When compareDays(now, end) is positive the is_end_set flag is cleared, which makes
        // getModelsBetween, getStatusForList, isModelEditable and autoFillMenstrualEnd treat the
        // newest period as not ended by the user.
        if (model.getEndCalendar() != null
                && DateUtil.compareDays(Calendar.getInstance(), model.getEndCalendar()) > 0) {
            setEndSet(false);
        }
        // The cache is updated before the database, at the position CalendarHelper.findStartIndex
        // chooses for the start date; a period with the same dates is not checked for here.
        int index = CalendarHelper.findStartIndex(model.getStartCalendar(), getMenstrualList2());
        Logger2.info(TAG,"插入位置为："+index);
        getMenstrualList2().add(index, model);
        dbHelper.addMenstrual(model);
        // beginTrace() runs after the database insert, and the start and end are then recorded for
        // sync.
        model.beginTrace();
        SyncPreferences.getInstance(context).addCalendars(model.getStartCalendar(), model.getEndCalendar());

    }

    /**
     * 最后一次经期的基准日和开始时间。
     */
    @Nullable
    public Calendar getLastStartDate() {
        // Reads the last index, the opposite end of the list from getFirstStartDate, which gives
        // the newest start.
        return getMenstrualList2().size() == 0 ? null : getMenstrualList2().get(getMenstrualList2().size() - 1)
                .getStartCalendar();
    }

    @Nullable
    public MenstrualModel getSecondModel() {
        // Index 1, the period before the newest; null with fewer than two periods.
        return (getMenstrualList2().size() <= 1) ? null : getMenstrualList2().get(1);
    }

    @Nullable
    public Calendar getSecondStartDate() {
        MenstrualModel model = getSecondModel();
        return (model == null) ? null : model.getStartCalendar();
    }

    public long getFirstStartMillis() {
        Calendar cal = getFirstStartDate();
        // -1 marks that there is no period to report.
        return (cal == null) ? -1 : cal.getTimeInMillis();
    }

    /**
     * 第一次经期的开始。
     */
    @Nullable
    public Calendar getFirstStartDate() {
        // Index 0 is the newest period, and an empty list gives null. Callers that shift the date
        // clone it first, as getNextCycleDate and getLastPeriodStart do.
        return getMenstrualList2().size() == 0 ? null : getMenstrualList2().get(0).getStartCalendar();
    }

    /**
     * 从列表末尾往前遍历，返回第一个相对给定日期天数差为正的经期开始日。
     * 
     * @param target
     * @return
     */
    @Nullable
    public Calendar findStartBefore(@NonNull Calendar target) {
        List<MenstrualModel> list = getMenstrualList2();

        // The null check on target is kept even though the parameter is marked non-null.
        if (list.size() == 0 || target == null) {
            return null;
        }
        // Walks from the oldest period towards the newest, so it returns the earliest start whose
        // day difference from target is positive.
        for (int i = list.size() - 1; i >= 0; i--) {
            MenstrualModel model = list.get(i);
            Calendar cal = model.getStartCalendar();
            if (cal != null && DateUtil.periodBetween(target, cal, PeriodType.days()).getDays() > 0) {
                return cal;
            }
        }
        return null;
    }

    /**
     * 从列表开头往后遍历，返回第一个相对给定日期天数差为负的经期结束日。
     * 
     * @param target
     * @return
     */
    @Nullable
    public Calendar findEndAfter(@NonNull Calendar target) {
        List<MenstrualModel> list = getMenstrualList2();

        if (list.size() == 0 || target == null) {
            return null;
        }
        // Walks from the newest period, so it returns the newest end with a negative day
        // difference from target; periods with no end are skipped.
        for (int i = 0; i < list.size(); i++) {
            MenstrualModel model = list.get(i);
            Calendar cal = model.getEndCalendar();
            if (cal != null && DateUtil.periodBetween(target, cal, PeriodType.days()).getDays() < 0) {
                return cal;
            }
        }
        return null;
    }

    /**
     * 第一次经期的结束或者当天。
     * 
     * @return
     */
    @Nullable
    public Calendar getFirstEndOrNow() {
        // The newest period's end, or this moment when it has no end; null only when there are no
        // periods. Each getFirstEndDate call reads the cache again.
        return getMenstrualList2().size() == 0 ? null : (getFirstEndDate() == null ? Calendar.getInstance()
                : getFirstEndDate());
    }

    /**
     * 获取最新的经期结束
     * 
     * @return
     */
    @Nullable
    public Calendar getFirstEndDate() {
        return getMenstrualList2().size() == 0 ? null : getMenstrualList2().get(0).getEndCalendar();
    }

    public MenstrualModel getFirstModel() {
        return getMenstrualList2().size() == 0 ? null : getMenstrualList2().get(0);
    }

    /**
     * 根据经期开始日期，考虑怀孕的耽误日，调整经期开始日期
     * 
     * @return
     */
    public Calendar getAdjustedStartDate() {
        // Uses the pregnancy list from the controller's pregnancy manager with the backing-off
        // mode of adjustForPregnancyMode.
        return adjustForPregnancy(CalendarController.getInstance().getPregnancyManager().getPregnancies());
    }

    @Nullable
    public Calendar adjustForPregnancy(List<PregnancyModel> flow) {
        return adjustForPregnancyMode(flow, true);
    }

    /**
     * @param flow
     * @param isNeedFixPregnancyTime
     *            是否需要回退排卵期迁就处理，否则为保持连续性
     * @return
     */
    @Nullable
    public Calendar adjustForPregnancyMode(List<PregnancyModel> flow, boolean isNeedFixPregnancyTime) {
        Calendar cal = getFirstStartDate();
        if (cal == null) {
            return null;
        }

        // The list is cast to the raw ArrayList type, so it must be an ArrayList at run time or
        // the cast throws ClassCastException.
        Calendar pregnancyDate = CalendarController.getInstance().getPregnancyManager().findPregnancyStart((ArrayList) flow);

        // 怀孕日在经期开始之后时才调整
        if (pregnancyDate != null && pregnancyDate.after(cal)) {
            // 怀孕后需要把月经开始日延迟。
            cal = (Calendar) pregnancyDate.clone();
            // Only a pregnancy start strictly after the newest period start changes the result;
            // otherwise that period start is returned unchanged. Example with a period length of
            // 5: a pregnancy start on day P gives P-4 in this mode, or P+1 in the other.
            if (isNeedFixPregnancyTime) {
                // 迁就处理，倒序排卵期
                cal.add(Calendar.DAY_OF_YEAR, -getPeriodLength() + 1);
            } else {
                // 保持连续性，耽误处理，顺延排卵期
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }

        }

        return cal;
    }

    /**
     * 获取下一次经期开始日期，没有经期数据时返回当天
     * 
     */
    public Calendar getNextCycleDate() {
        // The newest start is copied before the cycle is added, so the model is not moved; with no
        // periods the current moment is returned.
        int cycle = getCycleLength();

        Calendar computedCal = getFirstStartDate();
        if (computedCal != null) {
            computedCal = (Calendar) computedCal.clone();
            computedCal.add(Calendar.DAY_OF_YEAR, cycle);
        } else {
            computedCal = Calendar.getInstance();
        }
        return computedCal;
    }

    /**
     * source must not be null; the result is a new Calendar and source is left unchanged.
     */
    public Calendar addCycleLength(Calendar source) {
        int cycle = getCycleLength();
        Calendar computedCal;

        computedCal = (Calendar) source.clone();
        computedCal.add(Calendar.DAY_OF_YEAR, cycle);
        return computedCal;
    }

    public Calendar getPeriodEndFrom(Calendar source) {
        int period = getPeriodLength();
        Calendar computedCal;

        computedCal = addCycleLength(source);
        // Adds a whole cycle, then period-1 days: with a 28-day cycle and a 5-day period, a source
        // day S gives S+32, the last day of the predicted next period.
        computedCal.add(Calendar.DAY_OF_YEAR, period - 1);
        return computedCal;
    }

    /**
     * 有经期记录，且最近一次怀孕不是在最新经期开始之后（另一天）结束的，返回true，否则返回false
     * 
     * @return
     */

    public boolean isEndUnsetPending() {
        // With no period data at all the answer is false, and the pregnancy check does not run.
        if (!hasMenstrualData()) {
            return false;
        }
        Calendar pregnancyEnd = CalendarController.getInstance().getPregnancyManager().getLatestEnd();
        Calendar firstStartDate = getFirstStartDate();
        // The result is false only when the latest pregnancy ended after the newest start and on
        // a different day.
        if (pregnancyEnd != null && pregnancyEnd.after(firstStartDate)
                && !CalendarHelper.isSameCalendarDate(firstStartDate, pregnancyEnd)) {
            return false;
        }
        return true;
    }

    /**
     * 返回精简的经期数据
     * 
     * @return
     */
    public List<MenstrualStatModel> getStatistics() {
        // Statistics over every cached period, cut by buildStatistics at the latest pregnancy end.
        List<MenstrualStatModel> mStatistics = buildStatistics(getMenstrualList2());

        return mStatistics;
    }

    /**
     * 返回近期180天的经期数据
     *
     * @return
     */
    public List<MenstrualStatModel> getRecentStatistics() {
        Calendar startDate = Calendar.getInstance();
        // 180 days back from now; only periods whose start lies between then and now are passed
        // on.
        startDate.add(Calendar.DAY_OF_YEAR, -180);
        List<MenstrualModel> models = getModelsAroundDate(startDate);

        return buildStatistics(models);
    }

    /**
     * 返回统计数据，开始日早于最近一次怀孕结束日的经期不参与统计
     *
     * @return
     */
    public List<MenstrualStatModel> buildStatistics(List<MenstrualModel> models) {
        // The list is cut at the first model whose start is earlier than the latest pregnancy end.
        // Because the list is newest first, every model after that one is older and is dropped
        // too. Any exception returns the entries built so far.
        List<MenstrualStatModel> mStatistics = new ArrayList<>();
        try {
            Calendar pregnancyEnd = CalendarController.getInstance().getPregnancyManager().getLatestEnd();
            if (pregnancyEnd != null) {
                for (int i = 0; i < models.size(); i++) {
                    if (pregnancyEnd.after(models.get(i).getStartCalendar())) {
                        models = models.subList(0, i);
                        break;
                    }
                }
            }

            int size = models.size();
            for (int i = 0; i < size; i++) {
                MenstrualModel model = models.get(i);
                MenstrualStatModel mStatistic = new MenstrualStatModel();
                mStatistic.mStartCalendar = model.getStartCalendar();
                if (model.getEndCalendar() != null) {
                    // Duration counts both ends, CalendarHelper.daysBetween plus one, so a 4-day
                    // gap between start and end gives 5. Without an end, mDuration is left unset.
                    mStatistic.mDuration = CalendarHelper.daysBetween(model.getStartCalendar(), model.getEndCalendar()) + 1;
                }
                if (i > 0) {
                    MenstrualModel lastModel = models.get(i - 1);
                    // For older periods the cycle is the day count from this start to the start of
                    // the previous list item, the next newer period.
                    mStatistic.mCircle = CalendarHelper.daysBetween(model.getStartCalendar(), lastModel.getStartCalendar());
                } else {
                    // 上次经期结束至今天经过的天数
                    int durationDay = CalendarHelper.daysBetween(model.getEndCalendar(), Calendar.getInstance());
                    // 经期开始至今天经过的天数
                    int circleDay = CalendarHelper.daysBetween(model.getStartCalendar(), Calendar.getInstance());
                    int userCycle = getCycleLength();
                    // The newest period has no following start, so mCircle is -1 and
                    // mReserveCircle holds the value to show instead.
                    mStatistic.mCircle = -1;
                    // Example with a 28-day cycle: a start 35 days ago and an end 30 days ago give
                    // durationDay 30, which is at least 28, so mReserveCircle is 35; an end 10
                    // days ago gives 28.
                    if (durationDay > 0 && durationDay >= userCycle) {
                        mStatistic.mReserveCircle = circleDay;
                    } else {
                        mStatistic.mReserveCircle = userCycle;
                    }

                }
                mStatistics.add(mStatistic);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mStatistics;
    }


    /**
     * 获取周期间隔
     * 近60天内没有经期数据时，开始日早于今天的经期不参与计算
     * @param current 统计当前
     * @param last 统计上一次数据
     * @param bo 是否需要判断近期有无经期数据
     * @return
     */
    public int getCycleInterval(MenstrualModel current,MenstrualModel last,boolean bo){
        int interval = 0;
        try {
            Calendar ignore = null;
            // With bo set, the 60 days up to the base day from getBabyBirthday2() are checked for
            // any period start.
            if(bo){
                Calendar endTime = cycleConfig.getBabyBirthday2();
                Calendar startTime = (Calendar) endTime.clone();
                startTime.add(Calendar.DAY_OF_YEAR, -60);
                boolean hasModel = hasModelBetween(startTime, endTime);
                if(hasModel){
                    ignore = null;
                }else{
                    // No start in those 60 days: any model starting before the base day is dropped
                    // below, so the interval falls back to the cycle length.
                    ignore = endTime;
                }
            }
            if (ignore != null) {
                if (current != null && ignore.after(current.getStartCalendar())) {
                    current = null;
                }
                if (last != null && ignore.after(last.getStartCalendar())) {
                    last = null;
                }
            }
            // With both models kept, the result is CalendarHelper.dayDifference of their starts; a
            // missing model gives getCycleLength().
            interval = current == null || last == null ? getCycleLength()
                    : CalendarHelper.dayDifference(current.getStartCalendar(), last.getStartCalendar());
            return interval;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a model with a null start, also gives the cycle length.
            return getCycleLength();
        }

    }

    /**
     * 作用：判断近两个月内是否没有经期数据
     * @return
     */
    public boolean isNoRecentRecord() {
        Calendar startTime = null;
        Calendar endTime = cycleConfig.getBabyBirthday2();
        startTime = (Calendar) endTime.clone();
        // Uses the same 60-day window ending at the base day as getCycleInterval, and only period
        // starts inside it count.
        startTime.add(Calendar.DAY_OF_YEAR, -60);
        boolean hasModel = hasModelBetween(startTime, endTime);
        if (!hasModel) {// 没有近两个月的经期信息
            return true;
        }
        return false;
    }

    /**
     * 作用：取给定日期之后最近的经期开始日与该日期对应的怀孕开始日中较早的一个
     * @param date
     * @return
     */
    public Calendar getEarlierStartDate(Calendar date) {
        Calendar startDate;
        Calendar chgDate;
        // Earliest period starting strictly after date; its start is copied so the result can be
        // changed freely.
        MenstrualModel menModel = findModelStartedAfter(date);//获取给定日期后，日期最接近
        if (menModel != null) {
            startDate = (Calendar) menModel.getStartCalendar().clone();
        } else {
            startDate = null;
        }
        // The pregnancy covering date, looked up through the controller's pregnancy manager; its
        // start is copied too.
        PregnancyModel model = CalendarController.getInstance().getPregnancyManager().findPregnancyOn(date);
        if (model != null) {
            chgDate = (Calendar) model.getCalendarStart().clone();
        } else {
            chgDate = null;
        }
        if (chgDate != null && startDate != null) {
            // When both exist the earlier one wins, and on equal times the pregnancy start is
            // taken; when neither exists the result stays null.
            if (!chgDate.after(startDate)) {
                startDate = chgDate;
            }
        } else if (chgDate != null) {
            startDate = chgDate;
        } else if (startDate == null) {
            startDate = null;
        }
        return startDate;
    }

    /**
     * 是否是不规则的自然周期
     * 最近两次经期中，经期超过7天或周期不在21~35天之间视为不规则
     *
     * @return
     */
    public boolean isIrregularCycle() {
        boolean isClose = false;
        int size = getMenstrualList2().size();
        for (int i = 0; i < size; i++) {
            // Only indexes 0 and 1 are checked, the two newest periods; the loop stops at index 2
            // with false unless an earlier check already returned true.
            if (i > 1) {
                isClose = false;
                break;
            }
            MenstrualModel model = getMenstrualList2().get(i);
            if (model != null && model.getEndCalendar() != null) {
                // A period longer than 7 days, counting both ends, makes the cycle irregular.
                int day = CalendarHelper.daysBetween(model.getStartCalendar(), model.getEndCalendar()) + 1;
                if (day > 7) {
                    isClose = true;
                    break;
                }
            }
            if (i > 0) {
                MenstrualModel model1 = getMenstrualList2().get(i - 1);
                // Gap from index 1's start to the newer start at index 0; under 21 or over 35 days
                // is irregular. With a single period only its duration is checked.
                int day = CalendarHelper.daysBetween(model.getStartCalendar(), model1.getStartCalendar());
                if (day > 35 || day < 21) {
                    isClose = true;
                    break;
                }
            }
        }
        return isClose;
    }

    /**
     * 判断当前时间在最后一次经期之后
     *
     * @return
     */
    public boolean isAfterLastStart() {
        // Defaults to true when the base day is null or there are no periods.
        boolean isAfter = true;
        Calendar endTime = cycleConfig.getBabyBirthday2();
        if (endTime != null) {
            MenstrualModel lastModel = getFirstModel();
            if (lastModel != null) {
                // Strictly after the newest start, compared to the millisecond.
                isAfter = endTime.after(lastModel.getStartCalendar());
            }
        }
        return isAfter;
    }

    /**
     * 第一次经期开始时间+周期长度，距今天的天数 >= 周期*2，当作漏登记
     */
    public boolean isMissedPeriod() {
        if (hasMenstrualData()) {
            int cycleLength = getCycleLength();
            // Example with a 28-day cycle: 28 days are added to the newest start and at least 56
            // more days must pass from there, so the result turns true 84 days after that start.
            Calendar endTime = (Calendar) getFirstStartDate().clone();
            endTime.add(Calendar.DAY_OF_YEAR, cycleLength);
            int day = CalendarHelper.daysBetween(endTime, Calendar.getInstance());
            if (day >= cycleLength * 2) {
                return true;
            }
        }
        return false;
    }

    public int getMissedCycles() {
        if (hasMenstrualData()) {
            int cycleLength = getCycleLength();
            Calendar endTime = (Calendar) getFirstStartDate().clone();
            endTime.add(Calendar.DAY_OF_YEAR, cycleLength);
            int day = CalendarHelper.daysBetween(endTime, Calendar.getInstance());
            if (day >= cycleLength * 2) {
                // Whole cycles from the expected start to now, by integer division: 60 days with a
                // 28-day cycle gives 2. Below two cycles, or with no data, the result is 0.
                return day/cycleLength;
            }
        }
        return 0;
    }





    /**
     * 更新经期结束时间
     * @param endTime
     * @param model
     * @return
     */
    public boolean updateEndDate(Calendar endTime, MenstrualModel model) {
       // Same as updateEndDateSync without a push to the server.
       return updateEndDateSync(endTime,model,false);
    }

    /**
     * 更新经期结束
     * 
     * @param endTime
     * @param model
     * @param isPush 是否服务器上传
     * @return
     */
    public boolean updateEndDateSync(Calendar endTime, MenstrualModel model, boolean isPush) {
        try {
            // The model is looked up by its current end date, or by its start while it has no
            // end yet. A null endTime reaches clone() and returns false, but only after the sync
            // dates have already been recorded. When no model is found the method still returns
            // true; false comes only from an exception.
            int index = CalendarHelper.findMenstrualIndexContaining(model.getEndCalendar() != null
                    ? model.getEndCalendar() : model.getStartCalendar(), getMenstrualList2());
            if (index >= 0) {
                MenstrualModel item = getMenstrualList2().get(index);
                // The new and old ends are recorded for sync before the model changes, while the
                // old end is still readable.
                SyncPreferences.getInstance(context).addCalendars(endTime, item.getEndCalendar());
                if (endTime != null) {
                    // endTime is moved to 23:59 of its day in place, so the caller's Calendar
                    // changes too.
                    endTime.set(Calendar.HOUR_OF_DAY, 23);
                    endTime.set(Calendar.MINUTE, 59);
                }
                // A missing old end counts as today, as in getFirstEndOrNow.
                Calendar start = (Calendar) (item.getEndCalendar() != null ? item.getEndCalendar()
                        : Calendar.getInstance()).clone(); // 经期原结束日
                Calendar end = (Calendar) endTime.clone(); // 当前修改的结束时间
                if(end.after(start)){//时间先后顺序,正确的是startTime-------endTime的顺序，否则删除的时候会出错
                    CalendarController.getInstance().getRecordManager()
                            .deleteRecordsBetween(start, end);
                }else{
                    CalendarController.getInstance().getRecordManager()
                            .deleteRecordsBetween(end, start);
                    // A shorter period also resets the flow of the days cut off, from the day after
                    // the new end to the old end; the old end stands in for now, so the new end keeps its flow.
                    if (CalendarHelper.daysBetween(end, start) > 0) {
                        CalendarController.getInstance().getRecordManager()
                                .splitRecords(start, new MenstrualModel(end, start));
                    }
                }

                // The new end is stored on the cached model before removeRecordAt writes that
                // model to the database.
                item.setEndCalendar(endTime);
                removeRecordAt(index);
                if(isPush) SynchroController.getInstance().syncAsync(false, true);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void endMenstrual(Calendar endCalendar) {
        // Ends the matching period without a push; autoFillMenstrualEnd calls this with the day it
        // chose.
        updateMenstrualEnd(endCalendar, false);
    }

    /**
     * 更新经期结束时间,isPush表示是否需要立即上传
     * 1、结束时间是今天：更新最近一次经期的结束
     * 2、否则更新包含该日期的经期的结束
     * @param endCalendar
     * @param isPush
     */
    public void updateMenstrualEnd(Calendar endCalendar, boolean isPush) {
        try {
            // Only the date is compared with today, so any time on today's date takes this branch
            // and updates the newest period.
            if (CalendarHelper.isSameCalendarDate(Calendar.getInstance(), endCalendar)) {
                // 自动填充经期结束，设置为当天
                if (endCalendar != null) {
                    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    endCalendar.set(Calendar.MINUTE, 59);
                }
                // The end was already moved to 23:59, so even with no periods the caller's
                // Calendar has been changed.
                if (getMenstrualList2().size() == 0) {
                    return;
                }
                // When the new end is today, the newest model (index 0) is always the one updated.
                // A missing old end counts as today, as in getFirstEndOrNow.
                Calendar start = (Calendar) getFirstEndOrNow().clone(); // 经期原结束日
                Calendar end = (Calendar) endCalendar.clone(); // 当前修改的结束时间
                // 计算两个日期之间的天数
                int count = CalendarHelper.daysBetween(start, end);
                if (count >= 0) {
                	CalendarController.getInstance().getRecordManager()
                            .deleteRecordsBetween(start, end);
                } else {
                	CalendarController.getInstance().getRecordManager()
                            .deleteRecordsBetween(end, start);
                }
                Logger2.debug(
                        TAG,
                        "---updateMenstrualEnd start:"
                                + start.getTime().toLocaleString() + "--->end:"
                                + end.getTime().toLocaleString() + "-->count:"
                                + count);
                // Index 0 gets the new end, removeRecordAt(0) writes it to the database, and only
                // the new end is recorded for sync.
                getMenstrualList2().get(0).setEndCalendar(endCalendar);
                removeRecordAt(0);
                SyncPreferences.getInstance(context).addCalendars(getMenstrualList2().get(0).getEndCalendar());
            } else {
                // Any other day must fall inside a recorded period; otherwise nothing is changed.
                int index = CalendarHelper.findMenstrualIndexContaining(endCalendar, getMenstrualList2());
                Logger2.info(TAG,"-->position:"+index);
                if (index >= 0) {
                    Calendar end = getMenstrualList2().get(index).getEndCalendar();
                    // 当前经期开始时间
                    Calendar startCalendar = getMenstrualList2().get(index).getStartCalendar();
                    // A positive count means the new end comes before the old one: splitRecords is
                    // given the period start and a model running from the new end to the old end.
                    int countRecord = CalendarHelper.daysBetween(endCalendar, end);
                    if (countRecord > 0) {
                        MenstrualModel model = new MenstrualModel(endCalendar, end);
                        CalendarController.getInstance().getRecordManager().splitRecords(startCalendar, model);
                        Logger2.info(TAG,"移除经期数据段为：end:"+endCalendar.getTime().toLocaleString()+"-->endCalendar:"+end.getTime().toLocaleString());
                    }
                    // The sync dates are recorded before the model changes, so the old end is
                    // still there to record.
                    SyncPreferences.getInstance(context).addCalendars(endCalendar, getMenstrualList2().get(index).getEndCalendar());
                    if (endCalendar != null) {
                        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        endCalendar.set(Calendar.MINUTE, 59);
                    }
                    // start is the old end, still unchanged here; a period with no end throws at
                    // this clone, and the catch below ends the update.
                    Calendar start = (Calendar) getMenstrualList2().get(index).getEndCalendar().clone();
                    Calendar end2 = (Calendar) endCalendar.clone();
                    int count = CalendarHelper.daysBetween(start, end2);
                    if (count >= 0) {
                        CalendarController.getInstance().getRecordManager().deleteRecordsBetween(start, end2);
                    } else {
                        CalendarController.getInstance().getRecordManager().deleteRecordsBetween(end2, start);
                    }
                    Logger2.debug(TAG,"---updateMenstrualEnd start:"+start.getTime().toLocaleString()+"--->end:"+end2.getTime().toLocaleString()+"-->count:"+count);
                    getMenstrualList2().get(index).setEndCalendar(endCalendar);
                    removeRecordAt(index);
                }
            }
            // The push follows either branch, but is skipped when the first branch returns early
            // for an empty list.
            if(isPush)  SynchroController.getInstance().syncAsync(false, true);
        } catch (Exception e) {
            // Any exception is printed and swallowed, so callers get no sign of a failed update
            // and the push is skipped.
            e.printStackTrace();
        }
    }

    /**
     * 删除给定日期所在的经期
     * @param day
     * @return 被删除经期原来的结束日
     */
    public Calendar removeMenstrualOn(Calendar day) {
        // Always splits the period's records at the given day.
        return removeMenstrualOnDate(day,true);
    }
    public Calendar removeMenstrualOnDate(Calendar day,boolean isSplit) {
        Calendar oldEnd = null;
        // Located with findStartIndexByDate; -1 means no period is found and null is returned.
        int index = CalendarHelper.findStartIndexByDate(day, getMenstrualList2());
        if (index != -1) {
            MenstrualModel model = getMenstrualList2().get(index);
            if(isSplit){
                // With isSplit, the period's records are split at the given day before the model
                // is removed.
                CalendarController.getInstance().getRecordManager().splitRecords(day, model);
            }
            SyncPreferences.getInstance(context).addCalendars(day, model.getEndCalendar());
            if (model.getEndCalendar() != null) {
                // The old end is copied here because deleteMenstrual sets the model's dates to
                // null.
                oldEnd = (Calendar) model.getEndCalendar().clone();
            }
            deleteMenstrual(model);
        }
        return oldEnd;
    }
    public boolean isEndSet() {
        // Defaults to true when the flag was never written; insertModel clears it and
        // autoFillMenstrualEnd sets it again.
        return SharedPreferencesUtil.getBoolean(context, "is_end_set", true);
    }

    public void setEndSet(boolean has) {
        SharedPreferencesUtil.putBoolean(context, "is_end_set", has);
    }

    /**
     * 给定日期在经期列表中的位置
     * 
     * @param day
     * @return -100：仅一天的经期；ORDER_BEFORE：经期开始日；ORDER_AFTER：经期结束日；否则ORDER_SAME
     */
    public int getCalendarStatus(CalendarModel day) {
        // Only cells with status 2 are checked; every other cell is ORDER_SAME.
        if (day.status == 2) {
            for (int i = 0; i < getMenstrualList2().size(); i++) { 
                // Scans from the newest period; the first period whose start or end falls on the
                // cell's date decides, with the start checked first. Unlike getStatusForList, the
                // newest period's end is marked even while isEndSet() is false.
                MenstrualModel item = getMenstrualList2().get(i);
                if (item.getStartCalendar() != null
                        && CalendarHelper.isSameCalendarDate(day.calendar, item.getStartCalendar())) {
                    if (item.getEndCalendar() != null
                            && CalendarHelper.isSameCalendarDate(day.calendar, item.getEndCalendar())) {
                        // 仅一天
                        return -100;
                    }
                    return ORDER_BEFORE;
                }
                if (item.getEndCalendar() != null
                        && CalendarHelper.isSameCalendarDate(day.calendar, item.getEndCalendar())) {
                    return ORDER_AFTER;
                }
            }
        }
        return ORDER_SAME;
    }

    public Calendar getPredictedNextDate() {
        MenstrualModel item = getFirstModel();
        if (item != null) {
            // A copy of the newest start plus one cycle, so callers may change the result freely;
            // null with no periods.
            Calendar predictStart = (Calendar) item.getStartCalendar().clone();
            predictStart.add(Calendar.DAY_OF_YEAR, getCycleLength());
            return predictStart;
        }

        return null;
    }

    public Calendar[] getCalendarRange() {
        Calendar[] range = new Calendar[2];

        MenstrualModel item = getFirstModel();
        if (item != null) {
            range[0] = item.getStartCalendar();

            // Example with a 28-day cycle: a newest start 40 days ago gives the range from that
            // start to now; a start 10 days ago gives start to start+27, the day before the
            // predicted next start.
            if (CalendarHelper.dayDifference(item.getStartCalendar(), Calendar.getInstance()) > getCycleLength()) {
                range[1] = Calendar.getInstance();
            } else {
                Calendar predictStart = getPredictedNextDate();
                if (predictStart != null) {
                    predictStart.add(Calendar.DAY_OF_YEAR, -1);
                    range[1] = predictStart;
                } else {
                    range[1] = null;
                }
            }
        } else {
            // 没有经期数据，日历展示60天范围
            range[0] = Calendar.getInstance();
            range[0].add(Calendar.DAY_OF_YEAR, -60);
            range[1] = Calendar.getInstance();
        }

        return range;
    }

    /**
     * 自动填充没有结束的经期
     * 
     * @param context
     * @param callback
     */
    public void autoFillMenstrualEnd(final Context context, final BaseHelper.UiCallback callback) {
        try {
            // A one-item array, so the task body can set the result that onExcute returns and
            // onFinish reads.
            final boolean[] flag = { false };
            AsyncTaskManager.addCalendarIoTask(context, true, "", new AsyncTaskManager.TaskCallback() {
                @Override
                public Object onExcute() {
                    // The work uses the controller's cycle manager, which is not necessarily this
                    // instance.
                    MenstrualManager cm = CalendarController.getInstance().getCycleManager();
                    // 结束日期未设定时处理
                    if (!cm.isEndSet()) {
                        Logger2.info(TAG,"未设定-----》进行处理");
                        if (cm.getMenstrualList2().size() > 0) {
                            Calendar startTime = cm.getFirstStartDate();
                            Calendar fillEnd = cm.getFirstEndOrNow();
                            CalendarRecordModel bean = CalendarController.getInstance().getRecordManager()
                                    .getRecordOn(fillEnd);

                            int cycleLen = cm.getCycleLength();
                            int periodLen = cm.getPeriodLength();
                            // Once a whole cycle has passed since the newest start, an end is
                            // chosen by looking back from the predicted next start.
                            if (CalendarHelper.dayDifference(startTime, Calendar.getInstance()) >= cycleLen) {
                                // 从下次经期开始日往前查找有痛经记录的日期
                                boolean endUpdated = false;
                                int steps = cycleLen;
                                Calendar setDate = (Calendar) startTime.clone();
                                setDate.add(Calendar.DAY_OF_YEAR, cycleLen);
                                // Example with a 28-day cycle and a 5-day period: the checked days
                                // run from start+27 down to start+4, and the first with a
                                // dysmenorrhea record becomes the end. The last steps move the
                                // date without checking it.
                                while (steps > 0) {
                                    setDate.add(Calendar.DAY_OF_MONTH, -1); // 往前一天
                                    if (steps > periodLen - 1) {
                                        CalendarRecordModel temp = CalendarController.getInstance().getRecordManager()
                                                .getRecordOn(setDate);
                                        if (temp != null && temp.hasMenstrualDysmenorrhea()) {
                                            cm.endMenstrual(setDate);
                                            cm.setEndSet(true);
                                            Logger2.info(TAG,"自动结束在："+setDate.getTime().toLocaleString());
                                            endUpdated = true;
                                            break;
                                        }
                                    }
                                    --steps;
                                }
                                // With no such record the period ends after its default length, at
                                // start+periodLen-1.
                                if (!endUpdated) {
                                    // 都没有记录，按经期长度结束
                                    setDate = (Calendar) startTime.clone();
                                    setDate.add(Calendar.DAY_OF_MONTH, periodLen - 1);
                                    cm.endMenstrual(setDate);
                                    cm.setEndSet(true);
                                    Logger2.info(TAG,"-----------》说明都没有记录，自动结束在:"+setDate.getTime().toLocaleString());
                                }
                                // Set on both paths of this branch, so the UI callback runs after
                                // each automatic end chosen here.
                                flag[0] = true;
                            } else { // 周期里
                                // Within the cycle: if compareDays(fillEnd, now) is positive and
                                // the record looked up for fillEnd is not marked as a period end,
                                // the period is ended today.
                                if (DateUtil.compareDays(fillEnd, Calendar.getInstance()) > 0) { // 今天在上个经期之后
                                    if (!bean.isMenstrualEnd()) {
                                        Logger2.info(TAG,"--->今天在上个经期之后且未补全，则补全到今天");
                                        cm.endMenstrual(Calendar.getInstance());
                                        flag[0] = true;
                                    }
                                }
                            }
                        }
                    }
                    return flag[0];
                }

                @Override
                public void onFinish(Object result) {
                    // The callback runs only when an end was filled in; onExcute always returns a
                    // Boolean.
                    if ((Boolean) result) {
                        callback.onFinished();
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while queuing the task are caught here; the task body runs later,
            // outside this try.
            e.printStackTrace();
        }
    }

    /**
     * 获取monthView记录标记的 状态
     * 
     * @param today
     * @return
     */
    public int getModelStatus(Calendar today) {
        try {
            return getStatusForList(today, getMenstrualList2());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ORDER_SAME;
    }

    public int getStatusForList(Calendar day, List<MenstrualModel> list) {
        if (list != null) {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                MenstrualModel item = list.get(i);
                if (item.getStartCalendar() != null
                        && CalendarHelper.isSameCalendarDate(day, item.getStartCalendar())) {
                    if (item.getEndCalendar() != null
                            && CalendarHelper.isSameCalendarDate(day, item.getEndCalendar())) {
                        // 仅一天
                        return -100;
                    }
                    return ORDER_BEFORE;
                }
                if (item.getEndCalendar() != null
                        && CalendarHelper.isSameCalendarDate(day, item.getEndCalendar())) {
                    // 第一个经期只有设定了结束才标记
                    if (i == 0) {
                        // For the newest period an end day is marked only after the user set the
                        // end; otherwise ORDER_SAME is returned at once, without checking older
                        // periods.
                        if (CalendarController.getInstance().getCycleManager().isEndSet()) {
                            return ORDER_AFTER;
                        }
                    } else {
                        return ORDER_AFTER;
                    }
                    return ORDER_SAME;
                }
            }
        }
        return ORDER_SAME;
    }

    /**
     * 计算怀孕日和经期之间是否存在冲突
     * 
     * @return
     */
    public boolean isPregnancyConflict() {
        Calendar start = getFirstStartDate();
        // getFirstEndOrNow is null only for an empty list; the conflict itself is daysBetween from
        // the pregnancy start to the newest period start being zero or more.
        return getFirstEndOrNow() != null && start != null
                && CalendarHelper.daysBetween(CalendarController.getInstance().getPregnancyManager().getPregnancyStartDate(), start) >= 0;
    }

    /**
     * 标记点了易孕标签开关
     */
    public void markYimaClicked() {
        // The marker string is what isYimaClicked compares against; clearYimaClicked writes null
        // in its place.
        PreferenceUtils.putString("saveClickYimaSwitch", "click", context);
    }

    /**
     * 清除点击状态
     */
    public void clearYimaClicked() {
        PreferenceUtils.putString("saveClickYimaSwitch", null, context);
    }

    /**
     * 返回当前周期内有无点击易孕标签开关(true 点击)
     * 
     * @return
     */
    public boolean isYimaClicked() {
        String flag = PreferenceUtils.getString("saveClickYimaSwitch", context);
        if (!StringUtils.isEmpty(flag)) {
            if ("click".equals(flag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存易孕率展示标记
     */
    private void saveYimaScoreFlag(String flag) {
        PreferenceUtils.putString("saveYimaScoreShowFlag", flag, context);
    }

    /**
     * 存当前易孕率展示标记
     */
    public void saveYimaScoreShowFlag() {
        // The key is the current year plus the start and end strings of the period covering today,
        // or of the newest period; isYimaScoreShown builds the same key to compare. The click mark
        // is cleared after saving.
        MenstrualModel model = CalendarController.getInstance().getCycleManager().findModelOn(Calendar.getInstance());
        if (model == null) {
            model = CalendarController.getInstance().getCycleManager().getFirstModel();
        }
        if (model != null) {
            saveYimaScoreFlag(Calendar.getInstance().get(Calendar.YEAR) + "_" + model.getStartCalendarStr() + "_"
                    + model.getEndCalendarStr());
        }
        clearYimaClicked();
    }

    /**
     * 此经期内，有没展示过易孕标签
     * true : 展示过易孕标签
     */
    public boolean isYimaScoreShown() {
        boolean isOpen = false;
        MenstrualModel model = CalendarController.getInstance().getCycleManager().findModelOn(Calendar.getInstance());
        if (model == null) {
            model = CalendarController.getInstance().getCycleManager().getFirstModel();
        }
        if (model != null) {
            // True only when the saved key matches the current year and the exact start and end
            // strings, so a changed date or a new year makes it false.
            isOpen = (Calendar.getInstance().get(Calendar.YEAR) + "_" + model.getStartCalendarStr() + "_" + model
                    .getEndCalendarStr())
                    .equals(PreferenceUtils.getString("saveYimaScoreShowFlag", context));
        }
        return isOpen;
    }

    /**
     * 清除标记，如果给定日期不早于最近一次经期开始
     * 
     * @param start
     */
    public void resetCandoFlag(Calendar start) {
        if (start != null) {
            MenstrualModel model = CalendarController.getInstance().getCycleManager().getFirstModel();
            // Clears both the score flag and the counter key when compareDays(newest start, start)
            // is zero or more.
            if (model != null && DateUtil.compareDays(model.getStartCalendar(), start) >= 0) {
                CalendarController.getInstance().getCycleManager().saveYimaScoreFlag("");
                PreferenceUtils.putString("getAndIncrementCandoFlag", "", context);
            }
        }
    }

    /**
     * 仅最近一个且没有下一个的经期记录时，是否可以编辑
     * 
     * @param model
     * @return
     */
    public boolean isModelEditable(MenstrualModel model) {
        // The newest-period test relies on findModelStartedAfter(end) returning null; with no end
        // that call always returns null, so isEndSet() decides.
        if (model != null && findModelStartedAfter(model.getEndCalendar()) == null) {
            return isEndSet();
        }
        return true;
    }

    /**
     * 点击同房次数+1，存起来
     * 
     * @param model
     * @return
     */
    public int[] incrementCandoCounter(MenstrualModel model) {
        // Counts are stored as the key prefix followed by two numbers joined by underscores. A
        // stored value with the same prefix and exactly two counts has both raised by one, so
        // stored 3 and 3 give {4, 4}, which is saved. Any other stored value restarts the counts
        // at {0, 0}.
        int[] result = { 0, 0 };
        String saveKey = "";
        String keyMark = PreferenceUtils.getString("getAndIncrementCandoFlag", context);
        if (model != null) {
            // With a null model the prefix stays empty, so any non-empty stored value matches it.
            saveKey = Calendar.getInstance().get(Calendar.YEAR) + "_" + model.getStartCalendarStr() + "_"
                    + model.getEndCalendarStr() + "_";
        }
        if (!StringUtils.isEmpty(keyMark) && keyMark.startsWith(saveKey)) {
            keyMark = keyMark.replace(saveKey, "");
            String[] count = keyMark.split("_");
            if (count != null && count.length == 2) {
                // A count that is not a number makes parseInt throw NumberFormatException out of
                // this method, and nothing is saved.
                result[0] = Integer.parseInt(count[0]);
                result[1] = Integer.parseInt(count[1]);
                result[0] += 1;
                result[1] += 1;
            }
        }
        PreferenceUtils.putString("getAndIncrementCandoFlag", saveKey + String.valueOf(result[0]) + "_" + String.valueOf(result[1]), context);
        return result;
    }

    public boolean isPeriodAllowed(int userType) {
        return CalendarController.getInstance().deleteDatabase2("period", userType);
    }

    //demo数据start
    private List<MenstrualModel> demoMenstrualList = new LinkedList<>();
    /**
     * 获取示例经期数据集合
     *
     * @return 经期数据集合的引用
     */
    @NonNull
    public List<MenstrualModel> getDemoMenstrualList() {
        try {
            // Built once; later calls return the same list.
            if (demoMenstrualList != null && demoMenstrualList.size() > 0) {
                return demoMenstrualList;
            }
            // Fixed sample records, added from the newest to the oldest, the same order the real
            // list is read in.
            addDemoRecord(2019, 6, 1, 6);
            addDemoRecord(2019, 5, 1, 6);
            addDemoRecord(2019, 4, 8, 9);
            addDemoRecord(2019, 3, 2, 6);
            addDemoRecord(2019, 2, 1, 7);
            addDemoRecord(2019, 1, 7, 5);
            addDemoRecord(2018, 12, 1, 9);
            addDemoRecord(2018, 11, 1, 6);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return demoMenstrualList;
    }

    private void addDemoRecord(int year, int month, int day, int duration) {
        Calendar startCalendar = Calendar.getInstance();
        // month is 1-based here and converted to Calendar's 0-based month; the time of day stays
        // that of the current moment.
        startCalendar.set(year, month - 1, day);
        Calendar endCalendar = (Calendar) startCalendar.clone();
        // duration counts both ends: a duration of 6 puts the end 5 days after the start.
        endCalendar.add(Calendar.DAY_OF_YEAR, duration - 1);
        addModelToDemo(startCalendar, endCalendar);
    }

    private void addModelToDemo(Calendar startTime, Calendar endTime) {
        MenstrualModel model = new MenstrualModel(startTime, endTime);
        demoMenstrualList.add(model);
    }

    /**
     * 在示例数据中，从列表末尾往前遍历，返回第一个相对给定日期天数差为正的经期开始日。
     *
     * @param target
     * @return
     */
    @Nullable
    public Calendar findDemoStartBefore(@NonNull Calendar target) {
        // Same scan as findStartBefore, over the sample list instead of the stored periods.
        List<MenstrualModel> list = getDemoMenstrualList();

        if (list.size() == 0 || target == null) {
            return null;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            MenstrualModel model = list.get(i);
            Calendar cal = model.getStartCalendar();
            if (cal != null && DateUtil.periodBetween(target, cal, PeriodType.days()).getDays() > 0) {
                return cal;
            }
        }
        return null;
    }
    //demo数据end

    /**
     * 获取窗口结束日期：给定日期后的经期结束日再往后6天
     *
     * @param start 给定的日期
     * @return
     */
    @Nullable
    public Calendar getPeriodWindowEnd(@NonNull Calendar start) {
        Calendar end = findEndAfter(start);
        if (end != null) {
            end = (Calendar) end.clone();
            // Six days are added to a copy of the newest end that has a negative day difference
            // from start; null when there is none.
            end.add(Calendar.DAY_OF_YEAR, 6);
        }
        return end;
    }

    /**
     * 获取窗口开始日期
     *
     * @param isLeader 为true时返回当天
     * @param start    给定的开始日期
     * @return
     */
    @Nullable
    public Calendar getWindowStart(boolean isLeader, @NonNull Calendar start) {
        Calendar windowDate = null;
        if (isLeader) {
            windowDate = Calendar.getInstance();
        } else {
            Calendar end = findStartBefore(start);
            if (end != null) {
                windowDate = (Calendar) end.clone();
                // Six days before the start found by findStartBefore; getPreWindowStart uses two
                // days instead.
                windowDate.add(Calendar.DAY_OF_YEAR, -6);
            }
        }
        return windowDate;
    }

    /**
     * 获取窗口开始日期
     *
     * @param isLeader 为true时返回当天
     * @param start    给定的开始日期
     * @return
     */
    @Nullable
    public Calendar getPreWindowStart(boolean isLeader, @NonNull Calendar start) {
        Calendar windowDate = null;
        if (isLeader) {
            windowDate = Calendar.getInstance();
        } else {
            Calendar end = findStartBefore(start);
            if (end != null) {
                windowDate = (Calendar) end.clone();
                // Two days before the start found by findStartBefore, on a copy.
                windowDate.add(Calendar.DAY_OF_YEAR, -2);
            }
        }
        return windowDate;
    }

    /**
     * 经期列表中最大的下次开始天数，没有经期数据时使用示例数据
     *
     * @return
     */
    public int getMaxNextStartDays() {
        int max = 0;
        try {
            List<MenstrualModel> list = getMenstrualList2();
            if (list == null || list.size() == 0) {
                // With no real periods the sample list is used instead.
                list = getDemoMenstrualList();
            }
            for (int i = 0; i < list.size(); i++) {
                MenstrualModel model = list.get(i);
                int posotoNum = model.getNexStartTimeNum();
                // Keeps a running maximum of getNexStartTimeNum over the list; any exception
                // resets the result to 0.
                if (max > posotoNum) {
                    posotoNum = max;
                }
                max = posotoNum;
            }
        } catch (Exception e) {
            e.getStackTrace();
            max = 0;
        }

        return max;
    }

    /**
     * 最近一次经期的下次开始天数
     *
     * @return
     */
    public int getFirstNextStartNum() {
        MenstrualModel model = getFirstModel();
        // 0 when there are no periods.
        return model == null ? 0 : model.getNexStartTimeNum();
    }

    /**
     * 以给定日期为经期开始，返回经期最后一天
     *
     * @return
     */
    public Calendar addPeriodDaysMinusOne(Calendar cal) {
        Calendar next = (Calendar) cal.clone();
        // Uses the period length of the controller's cycle manager: a period length of 5 adds 4
        // days to a copy of cal.
        next.add(Calendar.DAY_OF_YEAR, CalendarController.getInstance().getCycleManager().getPeriodLength() - 1);
        return next;
    }

    // The names the other callers use for the methods above.

    public List<MenstrualModel> getMenstrualList() {
        return getMenstrualList2();
    }

    public List<MenstrualModel> getMenstrualModels() {
        return getMenstrualList2();
    }

    public List<MenstrualModel> getCycleList() {
        return getMenstrualList2();
    }

    public List<MenstrualModel> getFallbackMenstrualList() {
        return getMenstrualList2();
    }

    public MenstrualModel getCurrentMenstrual() {
        return getFirstModel();
    }

    public MenstrualModel getLatestMenstrual() {
        return getFirstModel();
    }

    public MenstrualModel getMostRecentModel() {
        return getFirstModel();
    }

    public Calendar getCurrentStartCalendar() {
        return getFirstStartDate();
    }

    public Calendar getRecentStartDate() {
        return getFirstStartDate();
    }

    public Calendar getLastPeriodStart() {
        Calendar start = getFirstStartDate();
        // Unlike the other start getters, returns a copy, so the caller may change it.
        return start == null ? null : (Calendar) start.clone();
    }

    public Calendar getLastPeriodStartDate() {
        return getFirstStartDate();
    }

    public Calendar getLastMenstrualStart() {
        return getFirstStartDate();
    }

    public Calendar getCycleStartDate() {
        return getFirstStartDate();
    }

    public long getLastPeriodStartTime() {
        return getFirstStartMillis();
    }

    public Calendar getPreviousStartCalendar() {
        return getSecondStartDate();
    }

    public int getAverageCircle() {
        return getCycleLength();
    }

    public int getAverageCycleLength() {
        return getCycleLength();
    }

    public int getDefaultCircle() {
        return getCycleLength();
    }

    public int getDefaultDuration() {
        return getPeriodLength();
    }

    public int getPeriodDuration() {
        return getPeriodLength();
    }

    public boolean hasMenstrual() {
        return hasMenstrualData();
    }

    public boolean hasMenstrualRecords() {
        return hasMenstrualData();
    }

    public boolean hasPeriodRecord() {
        return hasMenstrualData();
    }

    public boolean hasRecords() {
        return hasMenstrualData();
    }

    public boolean hasCycleRecords() {
        return hasMenstrualData();
    }

    public boolean hasLastPeriodStart() {
        return hasMenstrualData();
    }

    public boolean hasPeriodStarted() {
        return hasMenstrualData();
    }

    public MenstrualModel getMenstrualModel(Calendar day) {
        return findModelOn(day);
    }

    public MenstrualModel getMenstrualAt(Calendar day) {
        return findModelOn(day);
    }

    public MenstrualModel getMenstrualByCalendar(Calendar day) {
        return findModelOn(day);
    }

    public MenstrualModel getMenstrualContaining(Calendar day) {
        return findModelOn(day);
    }

    public boolean isPeriodDay(Calendar day) {
        return findModelOn(day) != null;
    }

    public Calendar getNextMenstrualStart() {
        return getPredictedNextDate();
    }

    public MenstrualModel findPreviousMenstrual(Calendar day) {
        return findModelEndedBefore(day);
    }

    public MenstrualModel findNextMenstrual(Calendar day) {
        return findModelStartedAfter(day);
    }

    public List<MenstrualModel> getMenstrualsAfter(Calendar start) {
        // With no start (no pregnancy ended), every period counts.
        if (start == null) {
            return new ArrayList<>(getMenstrualList2());
        }
        return getModelsBetween(start, Calendar.getInstance());
    }

    public List<MenstrualModel> getMenstrualsSince(Calendar start) {
        // A null start gives an empty list here, unlike getMenstrualsAfter, which returns every
        // period.
        return getModelsBetween(start, Calendar.getInstance());
    }

    public Calendar removeMenstrual(Calendar day) {
        return removeMenstrualOn(day);
    }

    public boolean setEndDate(Calendar endTime, MenstrualModel model) {
        return updateEndDate(endTime, model);
    }

    public List<MenstrualStatModel> getStatModels() {
        return getStatistics();
    }

    public List<MenstrualStatModel> getRecentStatModels() {
        return getRecentStatistics();
    }

    public List<MenstrualStatModel> toStatModels(List<MenstrualModel> models) {
        return buildStatistics(models);
    }

    public int getPeriodGap(MenstrualModel current, MenstrualModel last, boolean bo) {
        return getCycleInterval(current, last, bo);
    }

    public int getMenstrualState(CalendarModel day) {
        return getCalendarStatus(day);
    }

    public int getPeriodState(CalendarModel day) {
        return getCalendarStatus(day);
    }

    public int getDayType(Calendar day) {
        return getModelStatus(day);
    }

    public boolean isEndConfirmed() {
        return isEndSet();
    }

    public Calendar getBaseStartDate(List<PregnancyModel> pregnancies) {
        return adjustForPregnancy(pregnancies);
    }

    public Calendar getLastPeriodStart(List<PregnancyModel> pregnancies) {
        return adjustForPregnancy(pregnancies);
    }

    /**
     * The recorded start that follows the given one, or null for the latest period.
     */
    public Calendar getNextStartCalendar(Calendar start) {
        return findStartBefore(start);
    }

    public Calendar getPredictedNextStart(Calendar start) {
        return addCycleLength(start);
    }

    public boolean isLatestMenstrual(Calendar start) {
        Calendar latest = getFirstStartDate();
        return latest != null && start != null && CalendarHelper.isSameCalendarDate(latest, start);
    }

    public boolean isPeriodFinished() {
        return isEndSet();
    }

    /**
     * After a birth, the days from the birthday until the first period recorded after it.
     */
    public boolean isInRecovery(Calendar day) {
        Calendar birthday = cycleConfig.getBabyBirthday2();
        // Days before the birthday, or calls with no day or no birthday, are never in recovery.
        if (day == null || birthday == null || CalendarHelper.dayDifference(birthday, day) < 0) {
            return false;
        }
        Calendar nextStart = findStartBefore(birthday);
        // findStartBefore scans from the oldest period, so recovery ends at the earliest start
        // after the birthday; with none recorded, every later day counts.
        return nextStart == null || CalendarHelper.dayDifference(nextStart, day) < 0;
    }

    public MenstrualModel getNextMenstrual(Calendar day) {
        return findModelStartedAfter(day);
    }

    public MenstrualModel getPreviousMenstrual(Calendar day) {
        return findModelEndedBefore(day);
    }

    /**
     * The predicted ovulation day: the calendar's ovulation day before the predicted next start.
     */
    public Calendar getOvulationDate() {
        Calendar next = getPredictedNextDate();
        if (next != null) {
            // getPredictedNextDate returns a fresh copy, so shifting it back moves no stored
            // start.
            next.add(Calendar.DAY_OF_YEAR, -CalendarHelper.ovulationDay);
        }
        return next;
    }

    /**
     * Whether a period was recorded after the end of the latest pregnancy.
     */
    public boolean hasMenstrualAfterPregnancyEnd() {
        Calendar end = CalendarController.getInstance().getPregnancyManager().getLatestEndDate();
        Calendar start = getFirstStartDate();
        // dayDifference from the pregnancy end to the newest start must be positive; the same day
        // does not count.
        return end != null && start != null && CalendarHelper.dayDifference(end, start) > 0;
    }

    /**
     * Whether the lists show the predicted end of a period that is still running: the prediction
     * that ModeSettingActivity's switch turns on and off.
     */
    public boolean isShowPredictedEnd() {
        return CalendarJsManager.getInstance(context).isUserAverageEnabled();
    }

    public boolean isFutureEndVisible() {
        return isShowPredictedEnd();
    }

    /** The period before the latest one. */
    public MenstrualModel getLastMenstrual() {
        return getSecondModel();
    }

    /** A recorded period's own length counts once it has one; otherwise the default is used. */
    public boolean isDurationValid(MenstrualModel model) {
        // A null model also counts as valid.
        return model == null || model.getMenstrualDuration() > 0;
    }

    /** A period is taken as at most this many days long. */
    public static final int MAX_PERIOD_DURATION = 15;

    public int getMaxPeriodDuration() {
        return MAX_PERIOD_DURATION;
    }

    public int findCalendarModel(Calendar day, List<MenstrualModel> list) {
        return getStatusForList(day, list);
    }

    public boolean isMenstrualEnabled() {
        return hasMenstrualData();
    }

    public boolean isPeriodOngoing() {
        return findModelOn(Calendar.getInstance()) != null;
    }

    /**
     * The fertile days before the predicted next start, as the calendar marks them (status 1 and
     * 3 in CalendarHelper.getCycleStatusWithPregnancy).
     */
    public Calendar[] getFertileRange() {
        Calendar next = getPredictedNextDate();
        if (next == null) {
            // Two null entries when there is no period to predict from.
            return new Calendar[2];
        }
        Calendar start = (Calendar) next.clone();
        // Both bounds count back from the predicted next start: the start by ovulationDay plus
        // fertileAfterDays, the end by ovulationDay minus fertileBeforeDays.
        start.add(Calendar.DAY_OF_YEAR, -(CalendarHelper.ovulationDay + CalendarHelper.fertileAfterDays));
        Calendar end = (Calendar) next.clone();
        end.add(Calendar.DAY_OF_YEAR, -(CalendarHelper.ovulationDay - CalendarHelper.fertileBeforeDays));
        return new Calendar[]{start, end};
    }

    public boolean hasPeriodAfterPregnancy() {
        return hasMenstrualAfterPregnancyEnd();
    }

    public int getCycle() {
        return getCycleLength();
    }

    public Calendar getLastStartCalendar() {
        return getFirstStartDate();
    }

    public boolean isDelayed() {
        return isMissedPeriod();
    }

    public boolean isInPregnancy() {
        return CalendarController.getInstance().getPregnancyManager().isInPregnancyPeriod(Calendar.getInstance());
    }

    /** The period card's missed-period state, as PeriodAnalysisHelper.showPredictedCycles reads it. */
    public boolean isAnalysisRequired() {
        return isMissedPeriod();
    }

    /** The period card's long-gap state (no period in the 60 days up to the base day), as handleLongGap reads it. */
    public boolean isAnalysisExpired() {
        return isNoRecentRecord();
    }

    public boolean isPeriodNotComing() {
        return isMissedPeriod();
    }

    public boolean isPredictionEnabled() {
        return isShowPredictedEnd();
    }

    public boolean isMenstrualDayVisible() {
        return isShowPredictedEnd();
    }

    /** With no period recorded, the cycle is the default one from the settings. */
    public boolean isPeriodDefault() {
        return !hasMenstrualData();
    }
}
