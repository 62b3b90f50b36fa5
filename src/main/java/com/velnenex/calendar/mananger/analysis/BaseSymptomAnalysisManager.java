/*
 * Turns the app's calendar records into ranked symptom tallies for one analysis mode, fixed when
 * the manager is built. Every query first takes the records from the record manager that carry
 * symptom data (getAllRecords) and keeps those whose day falls inside the requested range. It then
 * passes them to buildModelsByMode, which counts either fixed symptom slots from boolean arrays or
 * free-text custom names. filterByMinCount drops rare entries, and sortByCountDesc orders the rest
 * with the highest count first. Only the recent-week result is cached: a cached list that holds
 * entries is reused until clearCache or release empties it.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.oblatia.framework.app.AppContext;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.CalendarBaseManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.SymptomAnalysisModel;
import com.velnenex.calendar.model.SymptomAnalysisTimeModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatUtil;
import com.velnenex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.PeriodType;

public class BaseSymptomAnalysisManager extends CalendarBaseManager {
    private CalendarController calendarController;
    // 0: symptoms, 1: tongjing, 2: custom symptoms, 4: baby, 5: baby custom symptoms
    private int mode;
    private Context context;
    private List<SymptomAnalysisModel> cachedAllModels;
    /**
     * Holds the result of getRecentWeekModels. An empty list counts as missing, so an empty week
     * is computed again on every call.
     */
    private List<SymptomAnalysisModel> cachedRecentWeekModels;

    /**
     * The mode should be one of the five FLAG_ constants handled by buildModelsByMode; any other
     * value makes every count query return an empty list.
     */
    public BaseSymptomAnalysisManager(Context context, int mode) {
        super(context);
        this.context = context;
        calendarController = CalendarController.getInstance();
        this.mode = mode;
    }

    /**
     * Empties both cached lists so the next getRecentWeekModels call reads the records again.
     * Without this, record changes are not seen by the week result once it holds entries.
     */
    public void clearCache() {
        cachedAllModels = null;
        cachedRecentWeekModels = null;
    }

    public List<SymptomAnalysisModel> getModelsUntilToday() {
        return getModelsUntil(Calendar.getInstance());
    }

    public List<SymptomAnalysisModel> getLastSixMonthModels() {
        Calendar calendar = Calendar.getInstance();
        // Moves the start six months back and then one day forward. The same start-to-record and
        // record-to-now day tests as the other ranges are then applied.
        calendar.add(Calendar.MONTH, -6);
        calendar.add(Calendar.DATE, 1);
        return getModelsBetweenDateAndNow(calendar);
    }

    public List<SymptomAnalysisModel> getLastMonthModels() {
        Calendar calendar = Calendar.getInstance();
        // Puts the start 29 days before now. This is the range that getModelsByType and
        // getRecordHint treat as the last 30 days.
        calendar.add(Calendar.DATE, -29);
        return getModelsBetweenDateAndNow(calendar);
    }

    public List<SymptomAnalysisModel> getCurrentPeriodModels() {
        Calendar periodStartCalendar = calendarController.getCycleManager().getLastPeriodStart();
        // Without a recorded period start there is no range, so an empty list is returned instead
        // of falling back to all records.
        if (periodStartCalendar == null) return new ArrayList<>();
        return getModelsBetweenDateAndNow(periodStartCalendar);
    }

    public List<SymptomAnalysisModel> getRecentWeekModels() {
        // Rebuilds when nothing is cached or when the cached list is empty.
        if (cachedRecentWeekModels == null || cachedRecentWeekModels.size() == 0) {
            Calendar today = Calendar.getInstance();
            Calendar lastSeven = Calendar.getInstance();
            lastSeven.add(Calendar.DATE, -7);

            // Records of the last seven days, today excluded
            List<CalendarRecordModel> records = new ArrayList<>();
            List<CalendarRecordModel> all = getAllRecords();
            for (int i = 0; i < all.size(); i++) {
                // Keeps a record when CalendarHelper says it is not on today's date and it lies
                // after the moment exactly seven days ago. The cut uses the current time of day,
                // not the start of that day.
                if (!CalendarHelper.isSameDay(today, all.get(i).getmCalendar()) && lastSeven.before(all.get(i).getmCalendar())) {
                    records.add(all.get(i));
                }
            }
            // Week results use a threshold of three, so a symptom is listed only when it is
            // counted at least three times in the window.
            cachedRecentWeekModels = buildWeekModels(records);
        }
        return cachedRecentWeekModels;
    }

    public List<SymptomAnalysisModel> getModelsAfter(Calendar date) {
        return getModelsBetweenDateAndNow(date);
    }

    public List<SymptomAnalysisModel> getModelsSinceDate(Calendar date) {
        return getModelsBetweenDateAndNow(date);
    }

    public ArrayList<SymptomAnalysisTimeModel> getSymptomTimeModels() {
        ArrayList<SymptomAnalysisTimeModel> list = new ArrayList<>();
        List<CalendarRecordModel> records = getAllRecords();
        for (CalendarRecordModel model : records) {
            // Keeps records whose day count to now is zero or more, so none lies after today. The
            // symptom text, read with the manager's context, must also be non-empty. The stored
            // text is then read again with the application context.
            if (DateUtil.getPeriod(model.getmCalendar(), Calendar.getInstance(), PeriodType.days()).getDays() >= 0 && !StringUtils.isEmpty(model.getmSymptom().getRecordReal(context))) {
                Context appContext = AppContext.getContext();
                SymptomAnalysisTimeModel item = new SymptomAnalysisTimeModel();
                item.symptom = model.getmSymptom().getRecordReal(appContext);
                item.date = DateFormatUtil.formatDate(model.getmCalendar());
                list.add(item);
            }
        }
        return list;
    }

    public List<SymptomAnalysisModel> getModelsBetween(Calendar start, Calendar end) {
        List<CalendarRecordModel> records = new ArrayList<>();
        List<CalendarRecordModel> all = getAllRecords();
        for (int i = 0; i < all.size(); i++) {
            // A record is kept when the day count from start to the record and the day count from
            // the record to end are both zero or more. That means it lies between the two by whole
            // days.
            if (DateUtil.getPeriod(start, all.get(i).getmCalendar(), PeriodType.days()).getDays() >= 0
                    && DateUtil.getPeriod(all.get(i).getmCalendar(), end, PeriodType.days()).getDays() >= 0) {
                records.add(all.get(i));
            }
        }
        return buildAnalysisModels(records);
    }

    public List<SymptomAnalysisModel> getModelsUntil(Calendar end) {
        List<CalendarRecordModel> records = new ArrayList<>();
        List<CalendarRecordModel> all = getAllRecords();
        for (int i = 0; i < all.size(); i++) {
            // Only the upper bound is tested, so every earlier record is included.
            if (DateUtil.getPeriod(all.get(i).getmCalendar(), end, PeriodType.days()).getDays() >= 0) {
                records.add(all.get(i));
            }
        }
        return buildAnalysisModels(records);
    }

    private List<SymptomAnalysisModel> getModelsBetweenDateAndNow(Calendar start) {
        List<CalendarRecordModel> records = new ArrayList<>();
        List<CalendarRecordModel> all = getAllRecords();
        for (int i = 0; i < all.size(); i++) {
            // Uses the same two-sided test as getModelsBetween, with a fresh current time as the
            // end for each record.
            if (DateUtil.getPeriod(start, all.get(i).getmCalendar(), PeriodType.days()).getDays() >= 0
                    && DateUtil.getPeriod(all.get(i).getmCalendar(), Calendar.getInstance(), PeriodType.days()).getDays() >= 0) {
                records.add(all.get(i));
            }
        }
        return buildAnalysisModels(records);
    }

    public List<CalendarRecordModel> getAllRecords() {
        List<CalendarRecordModel> models = new ArrayList<>();
        for (CalendarRecordModel model : calendarController.getRecordManager().getRecordList()) {
            // Baby mode keeps only records with baby symptom data. Every other mode, baby custom
            // included, keeps records with either adult or baby data, and the count methods then
            // read the part they need.
            if (mode == SymptomAnalysisModel.FLAG_BABY) {
                if (model.getSymptomBabyModel().hasRecord()) {
                    models.add(model);
                }
            } else {
                if (model.getmSymptom().hasRecord() || model.getSymptomBabyModel().hasRecord()) {
                    models.add(model);
                }
            }
        }
        return models;
    }

    public List<SymptomAnalysisModel> buildAnalysisModels(List<CalendarRecordModel> records) {
        List<SymptomAnalysisModel> models = buildModelsByMode(records);
        // A threshold of 1 removes entries that were never counted, so fixed slots with no marks
        // do not appear.
        return filterByMinCount(1, models);
    }

    private List<SymptomAnalysisModel> buildWeekModels(List<CalendarRecordModel> records) {
        List<SymptomAnalysisModel> models = buildModelsByMode(records);
        return filterByMinCount(3, models);
    }

    private List<SymptomAnalysisModel> buildModelsByMode(List<CalendarRecordModel> records) {
        List<SymptomAnalysisModel> models = new ArrayList<>();
        // Each fixed-slot mode passes its own slot count. That count must be at least the length
        // of the matching array on every record, because countSymptoms indexes its list by array
        // position.
        if (mode == SymptomAnalysisModel.FLAG_TONGJING) {
            models = countSymptoms(12, records);
        } else if (mode == SymptomAnalysisModel.FLAG_PART) {
            models = countSymptoms(34, records);
        } else if (mode == SymptomAnalysisModel.FLAG_CUSTOM) {
            models = countCustomSymptoms(records);
        } else if (mode == SymptomAnalysisModel.FLAG_BABY) {
            models = countSymptoms(25, records);
        } else if (mode == SymptomAnalysisModel.FLAG_BABY_CUSTOM) {
            models = countBabyCustomSymptoms(records);
        }
        return models;
    }

    public List<SymptomAnalysisModel> countSymptoms(int length, List<CalendarRecordModel> records) {
        List<SymptomAnalysisModel> models = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // Creates one entry per slot index, so a list position equals its slot index until
            // filtering removes entries.
            SymptomAnalysisModel model = new SymptomAnalysisModel(i, mode);
            model.name = SymptomAnalysisModel.getDescRes(i, mode);
            model.icon = SymptomAnalysisModel.getIconRes(context, i, mode);
            models.add(model);
        }

        for (int r = 0; r < records.size(); r++) {
            CalendarRecordModel record = records.get(r);
            // Stays empty for modes without a boolean array, which leaves every count at zero.
            boolean[] array = new boolean[0];
            if (mode == SymptomAnalysisModel.FLAG_PART) {
                array = record.getmSymptom().symptomArray;
            } else if (mode == SymptomAnalysisModel.FLAG_TONGJING) {
                array = record.getmSymptom().tongjingArray;
            } else if (mode == SymptomAnalysisModel.FLAG_BABY) {
                array = record.getSymptomBabyModel().babyArray;
            }

            for (int i = 0; i < array.length; i++) {
                if (array[i]) {
                    // Adds one per record for each marked slot. For example, two records that both
                    // mark slot 3 give slot 3 a count of 2.
                    models.get(i).mCount++;
                }
            }
        }
        return models;
    }

    public List<SymptomAnalysisModel> countCustomSymptoms(List<CalendarRecordModel> records) {
        List<SymptomAnalysisModel> models = new ArrayList<>();
        HashMap<String, Integer> map = new HashMap<>();
        for (CalendarRecordModel model : records) {
            // Counts every occurrence of a name, so a name listed twice in one record adds two.
            // For example, lists [a, b] and [a] give a=2 and b=1.
            for (String symp : model.getmSymptom().sympCustomList) {
                if (map.containsKey(symp)) {
                    map.put(symp, map.get(symp) + 1);
                } else {
                    map.put(symp, 1);
                }
            }
        }
        // Map iteration order is unspecified, so entries with equal counts end up in no fixed
        // order after sorting.
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // Every custom entry gets index 0; only the name and count tell them apart.
            SymptomAnalysisModel model = new SymptomAnalysisModel(0, SymptomAnalysisModel.FLAG_CUSTOM);
            model.icon = R.drawable.trans;
            model.name = (String) entry.getKey();
            model.mCount = (Integer) entry.getValue();
            models.add(model);
        }
        return models;
    }

    public List<SymptomAnalysisModel> countBabyCustomSymptoms(List<CalendarRecordModel> records) {
        List<SymptomAnalysisModel> models = new ArrayList<>();
        HashMap<String, Integer> map = new HashMap<>();
        for (CalendarRecordModel model : records) {
            // Counts the same way as countCustomSymptoms, but over the baby model's custom list,
            // and tags each entry FLAG_BABY_CUSTOM.
            for (String symp : model.getSymptomBabyModel().sympCustomList) {
                if (map.containsKey(symp)) {
                    map.put(symp, map.get(symp) + 1);
                } else {
                    map.put(symp, 1);
                }
            }
        }
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            SymptomAnalysisModel model = new SymptomAnalysisModel(0, SymptomAnalysisModel.FLAG_BABY_CUSTOM);
            model.icon = R.drawable.trans;
            model.name = (String) entry.getKey();
            model.mCount = (Integer) entry.getValue();
            models.add(model);
        }
        return models;
    }

    // Drops models counted fewer than threshold times, then sorts the rest by count
    private List<SymptomAnalysisModel> filterByMinCount(int threshold, List<SymptomAnalysisModel> models) {
        // Indexes are collected in ascending order and removed from the last one back, so each
        // removal leaves the indexes still to be removed pointing at the same entries. For
        // example, counts [0, 5, 0, 2] with threshold 1 collect indexes 0 and 2, remove 2 and then
        // 0, and leave [5, 2].
        List<Integer> toRemove = new ArrayList<>();
        int maxCount = 0;
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).mCount < threshold) {
                toRemove.add(i);
            } else {
                maxCount = Math.max(maxCount, models.get(i).mCount);
            }
        }
        for (int i = 0; i < toRemove.size(); i++) {
            // intValue selects List.remove(int) by position. Passing the Integer itself would call
            // remove(Object) and search for an equal element instead.
            models.remove(toRemove.get((toRemove.size() - 1) - i).intValue());
        }
        return sortByCountDesc(models);
    }

    public static List<SymptomAnalysisModel> sortByCountDesc(List<SymptomAnalysisModel> models) {
        SymptomAnalysisModel temp;
        // Bubble sort in place: each pass carries the largest remaining count from the end down to
        // position i. A swap happens only on a strictly smaller count, so entries with equal
        // counts keep their input order. The same list object is returned.
        for (int i = 0; i < models.size(); i++) {
            for (int j = models.size() - 1; j > i; j--) {
                if (models.get(j - 1).mCount < models.get(j).mCount) {
                    temp = models.get(j);
                    models.set(j, models.get(j - 1));
                    models.set(j - 1, temp);
                }
            }
        }
        return models;
    }

    public SpannableStringBuilder buildHighlightedText(String prefix, String highlight, String suffix, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(prefix);
        // The colour span covers the leading space, the highlight, the separating space and the
        // suffix, leaving only the prefix in the default colour. For example, prefix "A",
        // highlight "5" and suffix "x" give "A 5 x" with " 5 x" coloured.
        SpannableString spanText = new SpannableString(" " + highlight + " " + suffix);
        // Reads the colour through the context parameter, not the manager's own field.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.black_b));
        spanText.setSpan(colorSpan, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanText);
        return builder;
    }

    // The names the panels and screens use for the methods above.

    public List<SymptomAnalysisModel> analyze(List<CalendarRecordModel> records) {
        // Applies the threshold-1 count to a list the caller supplies, skipping the record
        // selection of getAllRecords.
        return buildAnalysisModels(records);
    }

    public List<SymptomAnalysisModel> getAllSymptomList() {
        return getModelsUntilToday();
    }

    public List<SymptomAnalysisModel> getSymptomAnalysisModels() {
        return getModelsUntilToday();
    }

    public List<SymptomAnalysisModel> getHalfYearSymptomList() {
        return getLastSixMonthModels();
    }

    public ArrayList<SymptomAnalysisTimeModel> getSymptomTimeList() {
        return getSymptomTimeModels();
    }

    public List<SymptomAnalysisModel> queryBetween(Calendar start, Calendar end) {
        return getModelsBetween(start, end);
    }

    public List<SymptomAnalysisModel> queryLast30Days() {
        return getLastMonthModels();
    }

    public List<SymptomAnalysisModel> querySinceLastPeriod() {
        return getCurrentPeriodModels();
    }

    public List<SymptomAnalysisModel> getRecentList() {
        // Uses the same 29-days-back range as queryLast30Days.
        return getLastMonthModels();
    }

    public List<SymptomAnalysisModel> getListSince(Calendar date) {
        return getModelsSinceDate(date);
    }

    public void release() {
        // Only clears the cached lists; the manager stays usable and rebuilds its results on
        // demand.
        clearCache();
    }

    public static List<SymptomAnalysisModel> mergeSymptoms(List<SymptomAnalysisModel> models) {
        // Sorts the given list in place by count and returns the same list; entries are not
        // combined.
        return sortByCountDesc(models);
    }
}
