/*
 * Keeps the user's pregnancy records in a per-user database and answers calendar questions about
 * them: whether a day or month falls in one, the earliest start, the latest end, the due date, the
 * trimester and the gestational week and day. Reads go through getPregnancies, which loads the
 * database into a shared in-memory cache on first use and hands out a list of cloned models.
 * Writes change that list and then pass it to syncAndSave, which records every affected date in
 * SyncPreferences before saving the whole list to the database. Many public methods near the end
 * only delegate to the core methods under other names.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.oblatia.app.common.account.UserInfoController;
import com.oblatia.app.common.helper.UserKeyHelper;
import com.oblatia.app.common.util.StringUtils;
import com.oblatia.framework.global.AppContext;
import com.oblatia.sdk.core.LogUtils;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.PregnancyDataBase;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.sync.PregnancySyncHelper;
import com.velnenex.calendar.sync.ReverseCalendarComparator;
import com.velnenex.calendar.sync.SyncPreferences;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatter;
import com.velnenex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.PeriodType;

/**
 * A process-wide singleton reached through getInstance. The database helper and the cache are
 * shared by every caller.
 */
public class PregnancyManager {
    private Context context;
    private String logTag = PregnancyManager.class.getSimpleName();
    private static PregnancyManager instance;
    private PregnancyDataBase dbHelper;
    /**
     * Holds models loaded from the database. It is filled only while it is null or empty, and it
     * is emptied by clearCache or reset.
     */
    private ArrayList<PregnancyModel> pregnancyCache;
    /**
     * 280 days is 40 weeks. It is added to a start date to get a due date, or subtracted from a
     * due date to get a start date.
     */
    public static final int FULL_TERM_DAYS = 280;
    /**
     * Works out to 266 days, two weeks short of full term.
     */
    public static final int LABOR_DAYS = FULL_TERM_DAYS - 14;
    /**
     * Works out to 294 days, two weeks past full term.
     */
    public static final int MAX_PREGNANCY_DAYS = FULL_TERM_DAYS + 14;

    /**
     * The database helper is always built from the application context from getContext, even when
     * a non-null context is passed in.
     */
    private PregnancyManager(Context context) {
        if (context == null) {
            this.context = getContext();
        } else {
            this.context = context;
        }
        dbHelper = new PregnancyDataBase(getContext());
    }

    /**
     * The first call creates the instance. Later calls return that same instance and ignore their
     * context argument.
     */
    public static PregnancyManager getInstance(Context context) {
        if (instance == null) {
            instance = new PregnancyManager(context);
        }
        return instance;
    }

    public Context getContext() {
        return AppContext.getContext();
    }

    /**
     * Closes the current database helper and opens a new one. It then empties the cache so the
     * next getPregnancies reads again from the new helper.
     */
    public void reset() {
        if (null != dbHelper) {
            dbHelper.close();
            dbHelper = null;
        }
        dbHelper = new PregnancyDataBase(getContext());
        clearCache();
    }


    /**
     * If clearing the list throws, the cache reference is dropped instead. getPregnancies treats a
     * null cache the same as an empty one and reloads.
     */
    public void clearCache() {
        try {
            if (pregnancyCache != null) {
                pregnancyCache.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
            pregnancyCache = null;
        }
    }


    /**
     * Works at month granularity. The date is copied and moved to the first of its month, so the
     * caller's Calendar is not changed.
     */
    public boolean isInPregnancy(Calendar dateMonth) {

        if (dateMonth == null) {
            return false;
        }
        List<PregnancyModel> pregnancyModels = this.getPregnancies();
        if (pregnancyModels != null) {

            Calendar date = (Calendar) dateMonth.clone();
            date.set(Calendar.DATE, 1);
            for (PregnancyModel pregnancyModel : pregnancyModels) {

                // A record counts if its start month or its end month is this month.
                if (CalendarHelper.isSameMonth(date, pregnancyModel.getCalendarStart()))
                    return true;

                if (CalendarHelper.isSameMonth(date, pregnancyModel.getCalendarEnd()))
                    return true;

                // Also counts a month that lies strictly inside a record whose start and end fall
                // in other months. The first-of-month date is tested against both ends with
                // getDaysBetween.
                if (CalendarHelper.getDaysBetween(date, pregnancyModel.getCalendarStart()) <= 0 &&
                        CalendarHelper.getDaysBetween(date, pregnancyModel.getCalendarEnd()) >= 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断某个给定时间是否处于某个孕期时期
     */
    public boolean isInPregnancyPeriod(Calendar calendar) {
        if (null == calendar) return false;
        List<PregnancyModel> pregnancyModels = this.getPregnancies();
        if (pregnancyModels != null) {
            for (PregnancyModel pregnancyModel : pregnancyModels) {
                if (DateUtil.getPeriod(pregnancyModel.getCalendarStart(), calendar,
                        PeriodType.days()).getDays() >= 0
                        && DateUtil.getPeriod(calendar, pregnancyModel.getCalendarEnd(),
                        PeriodType.days()).getDays() >= 0) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Clears only the stored rows. The in-memory cache is left as it is.
     */
    public void flushDb() {
        dbHelper.clearAll();
    }


    public boolean hasPregnancyOn(Calendar date) {
        return removeByStart(date) != null;
    }


    /**
     * Removes only the first record whose start falls on the same day as the given date. It saves
     * the shortened list and then asks CalendarController to recheck the application mode. Any
     * exception, including an empty or null result, ends in null.
     */
    public PregnancyModel removeByStart(Calendar date) {
        try {
            ArrayList<PregnancyModel> pregnancies = getPregnancies();
            PregnancyModel removed = null;
            for (int i = 0; i < pregnancies.size(); i++) {
                removed = pregnancies.get(i);
                if (CalendarHelper.isSameDay(pregnancies.get(i).getCalendarStart(), date)) {
                    pregnancies.remove(i);
                    saveAndSync(removed, pregnancies);
                    CalendarController.getInstance().fixApplicationMode();
                    return removed;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same flow as removeByStart, but it matches on the due date instead of the start.
     */
    public PregnancyModel removeByYuchan(Calendar anydate) {
        try {
            ArrayList<PregnancyModel> pregnancies = getPregnancies();
            PregnancyModel removed = null;
            for (int i = 0; i < pregnancies.size(); i++) {
                removed = pregnancies.get(i);
                if (CalendarHelper.isSameDay(pregnancies.get(i).getCalendarYuchan(), anydate)) {
                    pregnancies.remove(i);
                    saveAndSync(removed, pregnancies);
                    CalendarController.getInstance().fixApplicationMode();
                    return removed;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds the name from a fixed prefix plus the key UserKeyHelper derives for the current user
     * id, so each user gets a separate name.
     */
    public String getFileName() {
        String name = "pregnancy_name" + UserKeyHelper.getUserKey(getContext(), UserInfoController.getInstance().getUserId(getContext()));
        LogUtils.log(logTag, "孕期文件：" + name);
        return name;
    }

    /**
     * Syncs the model's start, end and due dates. This only fits edits that leave those three
     * dates unchanged. Methods that move a date call syncAndSave directly, passing both the old
     * and the new values.
     */
    private void saveAndSync(final PregnancyModel model, List<PregnancyModel> pregnancies) {
        syncAndSave(pregnancies, model.getCalendarStart(), model.getCalendarEnd(), model.getCalendarYuchan());
    }

    /**
     * SyncPreferences is updated before the database write, so the changed dates are recorded even
     * if saveAll throws. The whole list is saved, not just the changed model.
     */
    private void syncAndSave(List<PregnancyModel> pregnancies, Calendar... calendars) {
        SyncPreferences.getInstance(getContext()).addCalendars(calendars);
        dbHelper.saveAll(pregnancies);
    }

    /**
     * 给定一个PregnancyModel存在交集
     */
    private boolean overlapsExisting(PregnancyModel model, ArrayList<PregnancyModel> pregnancies) {
        boolean overlaps = false;
        PregnancyModel tmp;
        for (int i = 0; i < pregnancies.size(); i++) {
            tmp = pregnancies.get(i);
            if (CalendarHelper.getDaysBetween(tmp.getCalendarStart(), model.getCalendarStart()) >= 0 &&
                    CalendarHelper.getDaysBetween(tmp.getCalendarEnd(), model.getCalendarStart()) <= 0) {
                overlaps = true;
                break;
            }
            if (CalendarHelper.getDaysBetween(tmp.getCalendarStart(), model.getCalendarEnd()) >= 0 &&
                    CalendarHelper.getDaysBetween(tmp.getCalendarEnd(), model.getCalendarEnd()) <= 0) {
                overlaps = true;
                break;
            }
            if (CalendarHelper.getDaysBetween(model.getCalendarStart(), tmp.getCalendarStart()) >= 0 &&
                    CalendarHelper.getDaysBetween(model.getCalendarEnd(), tmp.getCalendarStart()) <= 0) {
                overlaps = true;
                break;
            }
        }
        return overlaps;
    }


    /**
     * Returns false without saving if the new range overlaps any stored record, as judged by
     * overlapsExisting. Otherwise the model is appended and the list is saved and synced.
     */
    public boolean addPregnancy(Calendar startDate, Calendar endDate, Calendar yuchanDate, boolean isBabyOut, boolean bOpen) {
        PregnancyModel model = new PregnancyModel();
        model.setCalendarStart(startDate);
        model.setCalendarEnd(endDate);
        model.setCalendarYuchan(yuchanDate);
        model.setBabyOut(isBabyOut);
        model.setbOpen(bOpen);

        LogUtils.log(logTag, "addPregnancy -->bOpen:" + bOpen + " isBabyOut:" + model.isBabyOut());

        ArrayList<PregnancyModel> all = getPregnancies();
        if (!overlapsExisting(model, all)) {
            LogUtils.log(logTag, "addPregnancy -->!isInPregnancy()");
            all.add(model);
            saveAndSync(model, all);
            return true;

        } else {
            LogUtils.log(logTag, "addPregnancy -->isInPregnancy()");
        }
        return false;

    }


    /**
     * 添加孕期，与之冲突的已有孕期会被删除
     */
    private void addPregnancyReplacingConflict(Calendar startDate, Calendar endDate) {
        final PregnancyModel model = new PregnancyModel();
        model.setCalendarStart(startDate);
        model.setCalendarEnd(endDate);
        model.setCalendarYuchan(endDate);
        model.setbOpen(true);

        ArrayList<PregnancyModel> pregnancies = getPregnancies();

        PregnancyModel tmp;
        for (Iterator<PregnancyModel> it = pregnancies.iterator(); it.hasNext(); ) {
            tmp = it.next();
            // Uses only the first two checks from overlapsExisting, which test whether the new
            // start or the new end falls inside an existing record.
            if (CalendarHelper.getDaysBetween(tmp.getCalendarStart(), model.getCalendarStart()) >= 0 &&
                    CalendarHelper.getDaysBetween(tmp.getCalendarEnd(), model.getCalendarStart()) <= 0 ||
                    CalendarHelper.getDaysBetween(tmp.getCalendarStart(), model.getCalendarEnd()) >= 0 &&
                            CalendarHelper.getDaysBetween(tmp.getCalendarEnd(), model.getCalendarEnd()) <= 0) {
                LogUtils.log(logTag, "孕期冲突，删除之");
                pregnancies.remove(tmp);
                // The loop stops after the first conflicting record is removed, which also keeps
                // the iterator from being used after remove.
                break;
            }
        }

        pregnancies.add(model);
        saveAndSync(model, pregnancies);

        for (PregnancyModel p : getPregnancies()) {
            LogUtils.log(logTag, "添加后数据为：" + p.getCalendarStart().getTime().toLocaleString() + "---" + p.getCalendarEnd().getTime().toLocaleString() + "--状态为：" + p.isbOpen());
        }
    }

    /**
     * 更新结束时间
     */
    public boolean updateEnd(Calendar replaceWith, Calendar oldEndDate) {
        ArrayList<PregnancyModel> pregnancies = getPregnancies();
        for (PregnancyModel model : pregnancies) {
            if (CalendarHelper.isSameDay(model.getCalendarEnd(), oldEndDate)) {
                model.setCalendarEnd(replaceWith);
                model.setBabyOut(CalendarHelper.getDaysBetween(Calendar.getInstance(), replaceWith) < 0);
                model.setbOpen(CalendarHelper.getDaysBetween(Calendar.getInstance(), replaceWith) > 0);
                saveAndSync(model, pregnancies);
                return true;
            }
        }

        return false;

    }


    /**
     * 更新孕期的结束日期和状态
     *
     * @param pregnancyStart 孕期起始
     * @param newEndDate     最新的结束日期
     */
    public boolean updatePregnancy(Calendar pregnancyStart, Calendar newEndDate, boolean isbabyOut, boolean bOpen) {
        // Matches by start day. The end date is copied before it is overwritten, so the old end
        // can be synced along with the new end and the start.
        ArrayList<PregnancyModel> pregnancies = getPregnancies();
        for (PregnancyModel model : pregnancies) {
            if (CalendarHelper.isSameDay(model.getCalendarStart(), pregnancyStart)) {
                Calendar older = (Calendar) model.getCalendarEnd().clone();
                model.setCalendarEnd(newEndDate);
                model.setBabyOut(isbabyOut);
                model.setbOpen(bOpen);
                syncAndSave(pregnancies, older, newEndDate, pregnancyStart);
                return true;
            }
        }

        return false;
    }

    /**
     * Moves start, end and due date together, and the due date takes the new end. All five dates,
     * old and new, are passed to sync so both the old and the new positions get refreshed.
     */
    public boolean updateDates(Calendar pregnancyStart, Calendar start, Calendar end) {
        List<PregnancyModel> pregnancies = getPregnancies();
        for (int i = 0; i < pregnancies.size(); i++) {
            PregnancyModel model = pregnancies.get(i);
            if (CalendarHelper.isSameDay(model.getCalendarStart(), pregnancyStart)) {
                Calendar older = (Calendar) model.getCalendarStart().clone();
                Calendar older_end = (Calendar) model.getCalendarEnd().clone();
                Calendar older_yuchan = (Calendar) model.getCalendarYuchan().clone();
                model.setCalendarStart(start);
                model.setCalendarEnd(end);
                model.setCalendarYuchan(end);
                syncAndSave(pregnancies, older, older_end, older_yuchan, start, end);
                return true;
            }
        }

        return false;
    }


    /**
     * Setting the due date also moves the end to the same date, so the old end, the old due date
     * and the new date are all synced.
     */
    public boolean updateYuchan(Calendar pregnancyStart, Calendar yuchanDate) {
        List<PregnancyModel> pregnancies = getPregnancies();
        for (int i = 0; i < pregnancies.size(); i++) {
            PregnancyModel model = pregnancies.get(i);
            if (CalendarHelper.isSameDay(model.getCalendarStart(), pregnancyStart)) {
                Calendar older_end = (Calendar) model.getCalendarEnd().clone();
                Calendar older_yuchan = (Calendar) model.getCalendarYuchan().clone();
                model.setCalendarYuchan(yuchanDate);
                model.setCalendarEnd(yuchanDate);//预产期也改变结束日期

                syncAndSave(pregnancies, older_end, older_yuchan, yuchanDate);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true whenever a record with this start exists. It saves and syncs only if the end
     * actually changes.
     */
    public boolean updateEndDate(Calendar pregnancyStart, Calendar endDate) {
        List<PregnancyModel> pregnancies = getPregnancies();
        for (int i = 0; i < pregnancies.size(); i++) {
            PregnancyModel model = pregnancies.get(i);
            if (CalendarHelper.isSameDay(model.getCalendarStart(), pregnancyStart)) {
                if (!CalendarHelper.isSameDay(model.getCalendarEnd(), endDate)) {
                    Calendar older_end = (Calendar) model.getCalendarEnd().clone();
                    model.setCalendarEnd(endDate);
                    syncAndSave(pregnancies, older_end, endDate);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 永远不会为null
     */
    @NonNull
    public ArrayList<PregnancyModel> getPregnancies() {
        // Returns a new list of cloned models every time, skipping null entries, so callers may
        // change or reorder it freely. To persist any change, the list has to go through
        // syncAndSave.
        ArrayList<PregnancyModel> clone = null;

        try {
            // An empty cache counts as not loaded. When the database really has no rows, every
            // call queries it again.
            if ((pregnancyCache == null || pregnancyCache.size() == 0) && dbHelper != null) {
                pregnancyCache = dbHelper.queryAll();
            }
            clone = new ArrayList<PregnancyModel>();
            if (pregnancyCache == null) {
                return clone;
            }
            //返回副本，外部修改不影响cache
            for (PregnancyModel model : pregnancyCache) {
                if (model != null) {
                    clone.add(model.clone());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            clone = new ArrayList<PregnancyModel>();
        }
        return clone;
    }


    /**
     * An order of 0 sorts by start ascending and 1 sorts by start descending. Any other value
     * returns the list in load order.
     */
    public ArrayList<PregnancyModel> getPregnanciesSorted(int order) {
        ArrayList<PregnancyModel> all = getPregnancies();
        return sortByStart(all, order);
    }

    /**
     * Sorts the given list in place and returns the same list. Models are compared by the Date of
     * their start.
     */
    private ArrayList<PregnancyModel> sortByStart(ArrayList<PregnancyModel> all, int order) {
        if (order == 0) {
            Collections.sort(all, new Comparator() {
                public int compare(Object arg0, Object arg1) {
                    return ((PregnancyModel) arg0).getCalendarStart().getTime().compareTo(((PregnancyModel) arg1).getCalendarStart().getTime());
                }
            });

        } else if (order == 1) {
            Collections.sort(all, new Comparator() {
                public int compare(Object arg0, Object arg1) {
                    return ((PregnancyModel) arg1).getCalendarStart().getTime().compareTo(((PregnancyModel) arg0).getCalendarStart().getTime());
                }
            });
        }
        return all;
    }


    /**
     * 获取最近的记录时间
     */
    public Calendar getLatestEnd() {
        ArrayList<PregnancyModel> pregnancies = getPregnancies();
        Calendar latest = null;
        if (pregnancies.size() > 0) {
            for (PregnancyModel pregnancyModel : pregnancies) {
                if (latest == null) {
                    latest = pregnancyModel.getCalendarEnd();
                }
                if (CalendarHelper.isAfterDay(pregnancyModel.getCalendarEnd(), latest)) {
                    latest = pregnancyModel.getCalendarEnd();
                }
            }
        }
        return latest;
    }

    /**
     * 获取到的是关闭时点的末尾
     */
    public Calendar getEarliestBabyOutEnd() {
        ArrayList<PregnancyModel> pregnancies = getPregnancies();

        Calendar earliest = null;
        if (pregnancies.size() > 0) {
            for (int i = 0; i < pregnancies.size(); i++) {
                if (pregnancies.get(i).isBabyOut()) {
                    earliest = pregnancies.get(i).getCalendarEnd();
                    break;
                }
            }

            if (earliest != null) {
                // Starting at index 1 is enough. If index 0 is baby-out it is already the seed,
                // and otherwise it is skipped by the flag check.
                for (int i = 1; i < pregnancies.size(); i++) {
                    if (pregnancies.get(i).isBabyOut()) {
                        if (CalendarHelper.getDaysBetween(earliest, pregnancies.get(i).getCalendarEnd()) < 0) {
                            earliest = pregnancies.get(i).getCalendarEnd();
                        }
                    }

                }
            }

            return earliest;
        }
        return earliest;
    }

    /**
     * Filters the cloned list, keeping records marked baby-out, in load order.
     */
    public List<PregnancyModel> getBabyOutList() {

        List<PregnancyModel> list = new ArrayList();
        ArrayList<PregnancyModel> pregnancies = getPregnancies();
        int count = pregnancies.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                PregnancyModel pregnancyModel = pregnancies.get(i);
                if (pregnancyModel.isBabyOut()) {
                    list.add(pregnancyModel);
                }
            }
        }
        return list;
    }


    /**
     * 添加怀孕期记录
     */

    public boolean addPregnancyLogged(Calendar startDate, Calendar endDate) {
        try {
            LogUtils.log(logTag, "添加孕期：" + startDate.getTime().toLocaleString() + "---" + endDate.getTime().toLocaleString());
            addPregnancyReplacingConflict(startDate, endDate);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Closes the record with the matching start by clearing open, setting baby-out and setting the
     * actual end. The due date is kept. Returns false when no start matches.
     */
    public boolean endPregnancy(Calendar startDate, Calendar actualEndDate) {
        try {
            List<PregnancyModel> pregnancies = getPregnancies();
            PregnancyModel temp;
            for (int i = 0; i < pregnancies.size(); i++) {
                temp = pregnancies.get(i);
                if (CalendarHelper.isSameDay(temp.getCalendarStart(), startDate)) {
                    temp.setbOpen(false);
                    temp.setBabyOut(true);
                    temp.setCalendarEnd(actualEndDate);
                    saveAndSync(temp, pregnancies);
                    for (PregnancyModel p : getPregnancies()) {
                        LogUtils.log(logTag, "结束后，存储内容：" + p.getCalendarStart().getTime().toLocaleString() + " -->" + p.getCalendarEnd().getTime().toLocaleString() + "--->" + p.getCalendarYuchan().getTime().toLocaleString() + "-->status:" + p.isbOpen());
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses the baby-out flag rather than the open flag. Any record not marked baby-out makes this
     * true.
     */
    public boolean hasOpenPregnancy() {
        try {
            List<PregnancyModel> pregnancies = getPregnancies();
            for (int i = 0; i < pregnancies.size(); i++) {
                if (!pregnancies.get(i).isBabyOut()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /** No screen offers to close the long-period tip, so it is never closed. */
    public boolean isLongPeriodTipClosed() {
        return false;
    }

    /** Periods are tracked (and predicted) in the period mode. */
    public boolean isTrackingEnabled() {
        return CalendarController.getInstance().getModeManager().isTracking();
    }

    /**
     * 不是怀孕期就返回true
     */
    public boolean isNotInPregnancyMode() {
        try {
            List<PregnancyModel> list = getPregnancies();
            if (list != null && list.size() > 0) {
                PregnancyModel pre = (PregnancyModel) list.get(0);
                if (pre.getCalendarEnd() != null && DateUtil.getDayCount(pre.getCalendarEnd(), Calendar.getInstance()) >= 0) {
                    if (DateUtil.getDayCount(pre.getCalendarStart(), pre.getCalendarEnd()) < 197 || pre.isBabyOut()) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Works on a clone, so the argument is left unchanged. A null date throws.
     */
    public Calendar getDateMinusFullTerm(Calendar date) {
        Calendar base = (Calendar) date.clone();
        base.add(Calendar.DAY_OF_YEAR, -FULL_TERM_DAYS);
        return base;
    }

    @Nullable
    public Calendar getDatePlusFullTerm(Calendar date) {
        Calendar calendar = null;
        if (date != null) {
            try {
                calendar = (Calendar) date.clone();
                calendar.add(Calendar.DAY_OF_YEAR, FULL_TERM_DAYS);
            } catch (Exception e) {
                e.printStackTrace();
                calendar = null;
            }
        }

        return calendar;
    }


    @Nullable
    private Calendar getValidLmp(Calendar lmp) {
        try {
            if (lmp == null) {
                LogUtils.log(logTag, "获取不到上一次就经期开始日");
                return null;
            }else {
                Calendar calendar = (Calendar) lmp.clone();
                calendar.add(Calendar.DAY_OF_YEAR, FULL_TERM_DAYS);
                if (CalendarHelper.getDaysBetween(calendar, Calendar.getInstance()) > 0) {
                    LogUtils.log(logTag, "预产期在今天之前～");
                    return null;
                }
            }
            return lmp;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取预产期
     */
    @Nullable
    public Calendar getDueDate() {
        Calendar earliestStart = getEarliestStart();
        if (null == earliestStart) {
            return null;
        }
        // add changes the Calendar returned by getEarliestStart. That value comes from the cloned
        // list, which is why the result can be modified here.
        earliestStart.add(Calendar.DAY_OF_YEAR, FULL_TERM_DAYS);
        return earliestStart;
    }


    public @Nullable
    Calendar getEarliestClosedEnd() {

        List<PregnancyModel> pregnancies = getPregnancies();
        List<Calendar> dates = new ArrayList();

        for (PregnancyModel model : pregnancies) {
            if (model.isBabyOut() && !model.isbOpen()) {
                dates.add(model.getCalendarEnd());
            }
        }

        List<Calendar> sorted = StringUtils.sortCalendars(dates, 1);
        if (sorted.size() > 0) {
            return sorted.get(0);
        }

        return null;
    }


    @Nullable
    public Calendar getEarliestStart() {
        try {
            List<PregnancyModel> pregnancies = getPregnancies();
            List<Calendar> dateList = new ArrayList();
            for (PregnancyModel model : pregnancies) {
                LogUtils.log(logTag, "孕期为：" + model.getCalendarStart().getTime().toLocaleString() + "-->" + model.getCalendarEnd().getTime().toLocaleString());
                dateList.add(model.getCalendarStart());
            }

            List<Calendar> sorted = StringUtils.sortCalendars(dateList, 1);
            if (sorted.size() > 0) {
                return sorted.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取最近的怀孕期的末尾日期
     */
    @Nullable
    public Calendar getLatestEndDate() {
        return getLatestEndOf(this.getPregnancies());
    }

    @Nullable
    public Calendar getLatestEndOf(ArrayList<PregnancyModel> pregnancies) {
        try {
            if (pregnancies == null || pregnancies.size() == 0) return null;
            List<Calendar> dateList = new ArrayList();
            for (PregnancyModel model : pregnancies) {
                dateList.add(model.getCalendarEnd());
            }

            List<Calendar> sorted = StringUtils.sortCalendars(dateList, 1);
            if (sorted.size() > 0) {
                return sorted.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public PregnancyModel getPregnancyWithLatestEnd(ArrayList<PregnancyModel> pregnancies) {
        try {
            if (pregnancies == null || pregnancies.size() == 0) return null;
            List<Calendar> dateList = new ArrayList();
            for (PregnancyModel model : pregnancies) {
                dateList.add(model.getCalendarEnd());
            }

            List<Calendar> sorted = StringUtils.sortCalendars(dateList, 1);
            if (sorted.size() > 0) {

                for (Calendar calendar : sorted) {
                    for (PregnancyModel pregnancy : pregnancies) {
                        if (calendar == pregnancy.getCalendarEnd()) {
                            return pregnancy;
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取预产期，找不到时返回默认日期
     */
    public Calendar getYuchanDate() {
        try {
            List<PregnancyModel> pregnancies = getPregnancies();
            List<Calendar> dateList = new ArrayList();
            for (PregnancyModel model : pregnancies) {
                dateList.add(model.getCalendarYuchan());
            }

            List<Calendar> sorted = StringUtils.sortCalendars(dateList, 1);
            if (sorted.size() > 0) {
                return sorted.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDefaultDate();
    }

    /**
     * A fresh Calendar on each call, 30 days after the current moment, which callers may change.
     */
    private Calendar getDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 30);
        return calendar;
    }

    /**
     * The pattern prints month and day without leading zeros. The empty string is returned only if
     * formatting throws, because getYuchanDate does not return null.
     */
    public String getYuchanDateString() {
        String date = "";
        try {
            Calendar yuchanDate = getYuchanDate();
            if (yuchanDate != null) {
                return DateFormatter.getInstance().format("yyyy-M-d", yuchanDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Same as getYuchanDateString but with the Chinese year, month and day markers.
     */
    public String getYuchanDateChinese() {
        String date = "";
        try {
            Calendar yuchanDate = getYuchanDate();
            if (yuchanDate != null) {
                return DateFormatter.getInstance().format("yyyy年M月d日", yuchanDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Considers only the ends of records that are not open. It walks them in sortCalendars order
     * and returns the first one strictly earlier than the date. If none is earlier, or on an
     * error, it returns today plus 30 days.
     */
    public Calendar getNextOpenEnd(Calendar date) {
        try {
            List<PregnancyModel> pregnancies = getPregnancies();
            List<Calendar> dateList = new ArrayList();
            for (PregnancyModel model : pregnancies) {
                if (!model.isbOpen()) {
                    dateList.add(model.getCalendarEnd());
                }
            }

            List<Calendar> sorted = StringUtils.sortCalendars(dateList, 1);
            for (Calendar calendar : sorted) {
                if (calendar.getTimeInMillis() >= date.getTimeInMillis()) {
                    continue;
                } else {
                    return calendar;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDefaultDate();
    }

    /**
     * 获取 给定date之后的最近一个怀孕期
     */
    public PregnancyModel getNextPregnancyAfter(Calendar afterDate) {
        for (PregnancyModel model : getPregnanciesSorted(0)) {
            if (CalendarHelper.getDaysBetween(afterDate, model.getCalendarStart()) > 0) {
                return model;
            }
        }
        return null;
    }

    /**
     * 根据start获取最终的 end日期
     */
    public Calendar getEndByStart(Calendar calendar) {
        try {


            for (PregnancyModel model : getPregnancies()) {
                if (CalendarHelper.isSameDay(model.getCalendarStart(), calendar)) {
                    return model.getCalendarEnd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 根据start获取   预产期
     */
    public Calendar getYuchanByStart(Calendar calendar) {
        try {
            for (PregnancyModel model : getPregnancies()) {
                if (CalendarHelper.isSameDay(model.getCalendarStart(), calendar)) {
                    return model.getCalendarYuchan();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reverse lookup of getEndByStart, matching on the end day.
     */
    public Calendar getStartByEnd(Calendar endDate) {
        try {
            for (PregnancyModel model : getPregnancies()) {
                if (CalendarHelper.isSameDay(model.getCalendarEnd(), endDate)) {
                    return model.getCalendarStart();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 得到可以用的 some时间段的开始日。
     *
     * @param someCalendar
     * @return 若找不到，也返回一个默认开始日
     */
    public Calendar getStartByYuchan(Calendar someCalendar) {
        try {
            for (PregnancyModel model : getPregnancies()) {
                if (CalendarHelper.isSameDay(model.getCalendarYuchan(), someCalendar)) {
                    return model.getCalendarStart();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calendar = getDefaultDate();
        calendar.add(Calendar.DAY_OF_YEAR, -FULL_TERM_DAYS);
        return calendar;
    }

    //返回 101 102 103 104
    public int getTrimesterNow() {
        return getTrimester(Calendar.getInstance());
    }

    /**
     * Uses day counts from the earliest start. Up to 84 days (12 weeks) gives 101, up to 189 days
     * (27 weeks) gives 102, and anything later gives 103. For example, 100 days gives 102. A
     * negative count also gives 101. A missing start or an exception gives 104.
     */
    public int getTrimester(Calendar calendar) {
        int trimester = 104;
        try {
            Calendar earliestStart = getEarliestStart();
            if (earliestStart != null) {
                int daysSince = CalendarHelper.getDaysBetween(earliestStart, calendar);
                if (daysSince <= 84) {
                    return 101;
                } else if (daysSince <= 189) {
                    return 102;
                } else {
                    return 103;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trimester;
    }

    /**
     * Maps the codes from getTrimesterNow to display names. Codes outside 101 to 104 give an empty
     * string.
     */
    public String getTrimesterName() {
        String name = "";
        int trimester = getTrimesterNow();
        switch (trimester) {
            case 101:
                name = "孕早期";
                break;
            case 102:
                name = "孕中期";
                break;
            case 103:
                name = "孕晚期";
                break;
            case 104:
                name = "未知";
                break;
            default:
                break;
        }
        return name;
    }


    @Deprecated
    public int[] getWeeksAndDaysNow() {
        int[] weekNow = null;
        try {
            int days = getDaysToday();
            weekNow = new int[2];
            weekNow[0] = days / 7;
            weekNow[1] = days % 7;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weekNow;
    }

    /**
     * 获取已过去的天数的周和天
     */
    @Deprecated
    public int[] getWeeksAndDaysToday() {
        return getWeeksAndDays(Calendar.getInstance());
    }

    /**
     * 获取到date为止的孕周和天数
     * 不可取
     */
    @Deprecated
    public int[] getWeeksAndDays(@Nullable Calendar date) {
        int daysToday = getDaysElapsed(date);

        int weekCount = daysToday / 7;
        int daysAfter = daysToday % 7;

        int[] weekDayArray = null;

        if (weekCount == 0) {
            weekDayArray = new int[]{1, daysAfter + 1};
        } else if (daysAfter == 0) {
            weekDayArray = new int[]{weekCount, 7};
        } else {
            weekDayArray = new int[]{weekCount + 1, daysAfter};
        }

        return weekDayArray;
    }

    /**
     * 到今天为止的孕周和天数
     */
    public int[] getWeeksDaysNow() {
        return getWeeksDays(Calendar.getInstance());
    }

    /**
     * 到给定日期为止的孕周和天数
     */
    public int[] getWeeksDays(Calendar calendar) {
        int daysSince = getDaysFromStart(calendar);
        int weekCount = 0;
        int daysAfter = 0;
        if (daysSince < 7) {
            daysAfter = daysSince;
        } else {
            weekCount = daysSince / 7;
            daysAfter = daysSince % 7;
        }

        return new int[]{weekCount, daysAfter};
    }

    public int getDaysNow() {
        return getDaysToday();
    }

    /**
     * 给定Calendar距离开始有多少天
     */
    public int getDaysSince(Calendar calendar) {
        return getDaysElapsed(calendar);
    }

    /**
     * 格式为：Weeks周Days天
     */
    public String formatWeekDay(int[] weekDayArray) {
        String gestationDays = "";
        boolean isPregnancy = true;

        int weeks = weekDayArray[0];
        int days = weekDayArray[1];

        StringBuilder builder = new StringBuilder();

        if (weeks <= 0 && days < 0) {
            isPregnancy = false;
            builder.append("孕前");
            days = Math.abs(days);
            if (days >= 7) {
                weeks = Math.abs(days) / 7;
                days = Math.abs(days) % 7;
            }
        }

        if (weeks <= 0 && days == 0) {
            builder.append("怀孕");
        } else {
            if (isPregnancy) {
                builder.append("孕");
            }

            if (weeks <= 0) {
                builder.append(days).append("天");
            } else if (days <= 0) {
                builder.append(weeks).append("周");
            } else {
                builder.append(weeks).append("周").append(days).append("天");
            }

        }
        gestationDays = builder.toString();
        return gestationDays;
    }

    /**
     * Uses the signed count from getDaysFromStart. For example, 20 gives "2周6天", 14 gives "2周",
     * and any value below 7, including a negative one, is printed as plain days.
     */
    public String formatDaysSince(Calendar calendar) {
        int daysSince = getDaysFromStart(calendar);
        if (daysSince < 7) {
            return daysSince + "天";
        } else if (daysSince % 7 == 0) {
            return daysSince / 7 + "周";
        } else {
            int weeks = daysSince / 7;
            int days = daysSince - weeks * 7;
            return weeks + "周" + days + "天";
        }
    }

    /**
     * 从怀孕开始到今天有多少天
     *
     * @return -1表示怀孕期并不存在
     */
    private int getDaysToday() {
        return getDaysElapsed(Calendar.getInstance());
    }

    /**
     * 从怀孕开始 到 指定日期有多少天
     *
     * @return -1表示怀孕期并不存在，或者指定日期在开始日之前
     */
    private int getDaysElapsed(Calendar calendar) {
        // Any exception is also reported as -1, the same value used for no start and for a date
        // before the start.
        try {
            Calendar earliest = getEarliestStart();
            if (earliest == null) {
                LogUtils.log(logTag, "找不到怀孕开始日");
                return -1;
            }

            int daysElapsed = CalendarHelper.getDaysBetween(earliest, calendar);
            if (daysElapsed < 0) {
                return -1;
            }

            return daysElapsed;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 0 -->孕期的起始
     * 非孕期，一般是  < 0
     */
    public int getDaysPassedSinceStart() {
        try {
            if (!hasOpenPregnancy()) {
                LogUtils.log(logTag, "不处于孕期");
            }

            Calendar earliest = getEarliestStart();
            if (earliest == null) {
                LogUtils.log(logTag, "找不到怀孕开始日");
            }
            return CalendarHelper.getDaysBetween(earliest, Calendar.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int getDaysFromStartNow() {
        return getDaysFromStart(Calendar.getInstance());
    }

    /**
     * 从开始日到calendar有多少天
     */
    public int getDaysFromStart(Calendar calendar) {
        if (!hasOpenPregnancy()) {
            LogUtils.log(logTag, "不处于孕期");
        }

        Calendar earliest = getEarliestStart();
        if (earliest == null) {
            return 0;
        }

        return CalendarHelper.getDaysDiff(earliest, calendar);
    }

    //开始日期是否和给定时间相同
    public boolean isSameDayAsStart(Calendar calendar) {
        try {
            Calendar earliest = getEarliestStart();
            if (earliest == null) {
                return false;
            }
            return CalendarHelper.isSameDay(earliest, calendar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 根据给定Calendar判断是否处于孕中期
     */
    public boolean isMidPregnancy(Calendar calendar) {
        try {
            Calendar earliest = getEarliestStart();
            if (earliest == null) {
                return false;
            }

            Calendar semeMed = (Calendar) earliest.clone();
            semeMed.add(Calendar.DAY_OF_YEAR, 7 * 28 - 1);

            Calendar semeEnd = (Calendar) earliest.clone();
            semeEnd.add(Calendar.DAY_OF_YEAR, 7 * 42);

            LogUtils.log(logTag, "孕中期时间为：" + semeMed.getTime().toLocaleString() + "-->" + semeEnd.getTime().toLocaleString() + "\n当前时间是：" + calendar.getTime().toLocaleString());

            if (CalendarHelper.getDaysBetween(semeMed, calendar) >= 0 && CalendarHelper.getDaysBetween(calendar, semeEnd) >= 0) {
                LogUtils.log(logTag, "处于孕中期");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 给定一个Calendar是否处于预产期之前
     */
    public boolean isBeforeDueDate(Calendar calendar) {
        try {
            Calendar earliest = getEarliestStart();
            if (earliest == null) {
                return false;
            }

            Calendar yuchanCalendar = getYuchanByStart(earliest);
            if (yuchanCalendar == null) {
                return false;
            }

            if (CalendarHelper.getDaysBetween(calendar, yuchanCalendar) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 给定一个Calendar时间是否在开始之后
     */
    public boolean isAfterStart(Calendar calendar) {
        try {
            Calendar earliest = getEarliestStart();
            if (earliest == null) {
                return false;
            }

            if (CalendarHelper.getDaysBetween(earliest, calendar) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public boolean hasPregnancies() {
        List<PregnancyModel> pregnancies = getPregnancies();
        return null != pregnancies && !(pregnancies.size() == 0);
    }

    /**
     * 是否曾经设置过开始日
     */
    public boolean hasPastStart() {
        List<PregnancyModel> pregnancies = getPregnancies();
        if (pregnancies == null || pregnancies.size() == 0) {
            return false;
        }

        for (int i = 0; i < pregnancies.size(); i++) {
            Calendar calendarStart = pregnancies.get(i).getCalendarStart();

            //开始日不晚于当前时间，并且未处于开启状态
            if (Calendar.getInstance().getTimeInMillis() - calendarStart.getTimeInMillis() >= 0 && !pregnancies.get(i).isbOpen()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Always moves the date backward by the size of days. Both 5 and -5 subtract five days. The
     * Calendar passed in is changed in place and returned, and a null argument starts from now.
     */
    public Calendar shiftDays(Calendar calendar, int days) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int daysToAdjust = days;
        if (days > 0) {
            daysToAdjust = -1 * daysToAdjust;
        }
        calendar.add(Calendar.DAY_OF_MONTH, daysToAdjust);
        return calendar;
    }

    /**
     * 获取当前开启的孕期的时间范围，没有时为[0,0]
     */
    public long[] getCurrentPeriodRange() {
        long[] range = new long[2];
        List<PregnancyModel> calendars = getPregnancies();
        if (calendars != null && calendars.size() > 0) {
            PregnancyModel model = calendars.get(0);
            if (model != null) {
                //是否是孕期
                if (model.isbOpen()) {
                    range[0] = model.getCalendarStart().getTimeInMillis();
                    Calendar last = model.getCalendarYuchan();
                    if (last == null) {
                        last = model.getCalendarEnd();
                    }
                    if (last != null) {
                        if (CalendarHelper.getDaysDiff(last, Calendar.getInstance()) > 0) {
                            last = Calendar.getInstance();
                        }
                        range[1] = last.getTimeInMillis();
                    }
                }
            }
        }
        return range;
    }


    /**
     * 替换所有
     */
    public synchronized void replaceAll(List<PregnancyModel> pregnancyModels) {
        int currentSize = getPregnancies() == null ? 0 : getPregnancies().size();
        flushDb();
        if (pregnancyModels != null && pregnancyModels.size() > 0) {
            for (PregnancyModel others : pregnancyModels) {
                addPregnancy(others.getCalendarStart(), others.getCalendarEnd(), others.getCalendarYuchan(), others.isBabyOut(), others.isbOpen());

            }

            if (pregnancyModels.size() < currentSize) {
                CalendarController.getInstance().fixApplicationMode();
            }
        }
    }

    /**
     * For each record, maps its start, end and due date to the count PregnancySyncHelper.countOf
     * gives for that date. Keys are ordered by ReverseCalendarComparator. Dates that compare equal
     * share a single entry, and the last put wins.
     */
    public Map<Calendar, Integer> buildCalendarCountMap(List<PregnancyModel> allPregnancies) {
        Map<Calendar, Integer> pCountMap = new TreeMap(new ReverseCalendarComparator());
        for (PregnancyModel p : allPregnancies) {
            int startCount = PregnancySyncHelper.countOf(p.getCalendarStart(), allPregnancies);
            pCountMap.put(p.getCalendarStart(), startCount);
            int endCount = PregnancySyncHelper.countOf(p.getCalendarEnd(), allPregnancies);
            pCountMap.put(p.getCalendarEnd(), endCount);
            int yuchanCount = PregnancySyncHelper.countOf(p.getCalendarYuchan(), allPregnancies);
            pCountMap.put(p.getCalendarYuchan(), yuchanCount);
        }

        return pCountMap;
    }

    /**
     * 已经从开始怀孕到今天已经超过4个月
     */
    public boolean isStartedOver4Months() {
        if (CalendarController.getInstance().getModeManager().isPregnancyMode()) {
            Calendar d4Months = getEarliestStart();
            if (d4Months != null) {
                d4Months.add(Calendar.MONTH, 4);
                if (CalendarHelper.getDaysBetween(d4Months, Calendar.getInstance()) >= 0) {
                    return true;//今天已经超过开始日4个月
                }
            }
        }
        return false;
    }


    /**
     * 开始日小于3个月
     */
    public boolean isStartedUnder3Months() {
        if (CalendarController.getInstance().getModeManager().isPregnancyMode()) {
            Calendar d3Months = getEarliestStart();
            if (d3Months != null) {
                d3Months.add(Calendar.MONTH, 3);
                if (CalendarHelper.getDaysBetween(d3Months, Calendar.getInstance()) <= 0) {
                    return true;//今天还没超过开始日3个月
                }
            }
        }
        return false;
    }

    /**
     * 如果当前不处于怀孕模式了，则切换为一般模式
     */
    public Boolean switchModeIfNotPregnant() {
        if (isNotInPregnancyMode()) {
            if (CalendarController.getInstance().getModeManager().isPregnancyMode()) {
                LogUtils.log("正处于怀孕模式，则切换为一般模式");
                CalendarController.getInstance().getModeManager().switchMode(0);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据时间，获得时间所处之时的pregnancy
     */
    @Nullable
    public PregnancyModel getPregnancyAt(Calendar date) {
        List<PregnancyModel> rows = getPregnancies();
        return findPregnancyContaining(date, rows);
    }


    /**
     * 给定时间在给定pregnancies中所处的pregnancy, 否则返回null
     */
    @Nullable
    public PregnancyModel findPregnancyContaining(Calendar date, List<PregnancyModel> pregnancies) {
        if (date == null || pregnancies == null) {
            return null;
        }

        for (PregnancyModel pregnancy : pregnancies) {
            Calendar endCalendar = pregnancy.getCalendarEnd() == null ?
                    pregnancy.getCalendarYuchan() :
                    pregnancy.getCalendarEnd();
            if (null != endCalendar) {
                if (DateUtil.getDayCount(pregnancy.getCalendarStart(), date) >= 0
                        && DateUtil.getDayCount(endCalendar, date) <= 0) {
                    return pregnancy;
                }

            }
        }
        return null;
    }


    /**
     * Passes a fixed store name and the flag straight to CalendarController.deleteDatabase2 and
     * returns its result.
     */
    public boolean setPregnancyMode(int deleteFlag) {
        return CalendarController.getInstance().deleteDatabase2("prgnancy", deleteFlag);
    }



    // The names the other callers use for the methods above.

    public ArrayList<PregnancyModel> getPregnancyList() {
        return getPregnancies();
    }

    public PregnancyModel findPregnancy(Calendar date, List<PregnancyModel> pregnancies) {
        return findPregnancyContaining(date, pregnancies);
    }

    public PregnancyModel findPregnancyOn(Calendar date) {
        return getPregnancyAt(date);
    }

    public PregnancyModel findByDate(Calendar date) {
        return getPregnancyAt(date);
    }

    /**
     * True when some record starts on the same calendar date as the given date.
     */
    public boolean isPregnancyDay(Calendar date) {
        return findPregnancyByStart(date) != null;
    }

    public Calendar getPregnancyStart() {
        return getEarliestStart();
    }

    public Calendar getPregnancyStartDate() {
        return getEarliestStart();
    }

    public Calendar getPregnancyStartTime() {
        return getEarliestStart();
    }

    public Calendar getPregnancyCalendar() {
        return getEarliestStart();
    }

    public Calendar getRecordStartCalendar() {
        return getEarliestStart();
    }

    public Calendar getPregnancyEnd() {
        return getLatestEndDate();
    }

    public Calendar getPregnancyEndCalendar() {
        return getLatestEndDate();
    }

    public Calendar getLastPregnancyEndDate() {
        return getLatestEndDate();
    }

    public Calendar getPregnancyStartByDueDate(Calendar dueDate) {
        return getDateMinusFullTerm(dueDate);
    }

    public Calendar getPregnancyEndDate(Calendar start) {
        return getEndByStart(start);
    }

    public String getPregnancyYuchanTimeString() {
        return getYuchanDateString();
    }

    public String getDueDateText() {
        return getYuchanDateString();
    }

    public boolean hasPregnancy() {
        return hasPregnancies();
    }

    public boolean hasPregnancyRecord() {
        return hasPregnancies();
    }

    public boolean isPregnancyListEmpty() {
        return !hasPregnancies();
    }

    /** True while a pregnancy is open: the calendar's status tip then reads "当前已怀孕哦". */
    public boolean isPregnancyEnded() {
        return hasOpenPregnancy();
    }

    public void notifyDataChanged() {
        clearCache();
    }

    public boolean openPregnancy(Calendar start, Calendar end) {
        return addPregnancyLogged(start, end);
    }

    public boolean savePregnancy(Calendar start, Calendar end) {
        return addPregnancyLogged(start, end);
    }

    public boolean deletePregnancy(Calendar start) {
        return removeByStart(start) != null;
    }

    public boolean replacePregnancyEnd(Calendar replaceWith, Calendar oldEndDate) {
        return updateEnd(replaceWith, oldEndDate);
    }

    public boolean updatePregnancyEnd(Calendar pregnancyStart, Calendar endDate) {
        return updateEndDate(pregnancyStart, endDate);
    }

    public void savePregnancies(List<PregnancyModel> pregnancies) {
        replaceAll(pregnancies);
    }

    public Map<Calendar, Integer> toPregnancySwitchMap(List<PregnancyModel> pregnancies) {
        return buildCalendarCountMap(pregnancies);
    }

    public Map<Calendar, Integer> getDateValues(List<PregnancyModel> pregnancies) {
        return buildCalendarCountMap(pregnancies);
    }

    public void resetPregnancyData() {
        reset();
    }

    public Calendar findPregnancyStart(ArrayList<PregnancyModel> pregnancies) {
        return getLatestEndOf(pregnancies);
    }

    public int getPregnancyStatus(Calendar calendar) {
        return getTrimester(calendar);
    }

    public int getPregnancyStatus() {
        return getTrimesterNow();
    }

    public boolean hasDueDate() {
        return getDueDate() != null;
    }

    public int getPregnancyStage() {
        return getTrimesterNow();
    }

    public ArrayList<PregnancyModel> getTraceDateList() {
        return getPregnancies();
    }

    public boolean isStartingCheckEnabled() {
        return hasOpenPregnancy();
    }

    /**
     * The cycle as the settings give it: 101 normal, 102 short (under 21 days), 103 long (over
     * 35 days).
     */
    public int getCycleType() {
        int cycle = CalendarController.getInstance().getCycleManager().getCycleLength();
        return cycle < 21 ? 102 : cycle > 35 ? 103 : 101;
    }

    public int getIdentityStatus() {
        return getCycleType();
    }

    /**
     * Uses isSameCalendarDate, unlike the isSameDay matching in the other start lookups. It
     * returns the first match, or null.
     */
    public PregnancyModel findPregnancyByStart(Calendar start) {
        for (PregnancyModel pregnancy : getPregnancies()) {
            if (CalendarHelper.isSameCalendarDate(pregnancy.getCalendarStart(), start)) {
                return pregnancy;
            }
        }
        return null;
    }

    public ArrayList<PregnancyModel> getAllPregnancies() {
        return getPregnancies();
    }

    public Calendar getPregnancyDate() {
        return getEarliestStart();
    }

    public Calendar getPregnantDate() {
        return getEarliestStart();
    }

    public Calendar getStopPregnancyDate() {
        return getLatestEndDate();
    }
}
