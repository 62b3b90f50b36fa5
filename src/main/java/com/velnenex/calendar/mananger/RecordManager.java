/*
 * Keeps a lazily loaded in-memory list of per-day calendar records backed by RecordDatabase, and
 * answers queries and edits against that list. getRecords is the hub: nearly every reader and
 * writer goes through it, and it reopens the database and reloads whenever the cached list is null
 * or empty. updateRecord writes a record to the database, mirrors the change in the cached list
 * through addRecord and findInsertPosition, and then queues the day in SyncPreferences. Lookups
 * match records by calendar date through CalendarHelper.isSameCalendarDate, not by exact time. The
 * get-or-create methods return either the cached model itself or a new unsaved
 * RecordModelTraceData, calling beginTrace on it when it is that subclass.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.api.CalendarSettingsApi;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.RecordDatabase;
import com.velnenex.calendar.db.trace.RecordModelTraceData;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.LoveModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.sync.SyncPreferences;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatter;
import com.velnenex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordManager {

    private static final String LOG_TAG = "RecordManager";
    /**
     * Sentinel time that getOrCreatePlaceholder gives to a model for a day with no cached record;
     * isPlaceholder compares against it.
     */
    private static final long NO_TIME_MILLIS = -1;
    /**
     * Cache of all records; null means not loaded yet. reset and clearCache set it to null, and
     * getRecords fills it. addRecord and updateRecord change it in place, and getRecords returns
     * this same instance, so callers holding the list see those changes.
     */
    private List<CalendarRecordModel> recordList;

    /**
     * Preference key for the first-use weight flag; it is read and written through
     * AppContext.getContext() rather than the context field.
     */
    private static final String FIRST_USE_WEIGHT_KEY = "fistUseWeightkey_RecordManager";
    private CalendarSettingsApi settings;
    private RecordDatabase database;
    private Context context;

    public RecordManager(Context context,CalendarSettingsApi settings){
    	this.settings = settings;
    	this.context = context;
    	// The database is opened right away, but the cache stays null until the first getRecords
    	// call.
    	this.database = new RecordDatabase(context,settings);
    }

    /**
     * 通过重新new db 重置RecordManager
     */
    public void reset(){
    	//关闭旧的数据库连接后重新创建
    	if (database != null){
    		// The old instance is closed before it is replaced, so its connection is not left
    		// open.
    		database.close();
    	}
    	database = new RecordDatabase(context,settings);
    	// Setting the cache to null makes the next getRecords load from the new database.
    	recordList = null;
    }

    /**
     * 获取所有保存的记录
     * NonNull
     */
    @NonNull
    public List<CalendarRecordModel> getRecords() {
        // An empty list is treated the same as an unloaded one, so when there are no records every
        // call closes, reopens and queries the database again.
        if (recordList == null || recordList.size() == 0) {
            if (database != null) {
                database.close();
            }
            database = new RecordDatabase(context,settings);
            recordList = database.getRecords();
        }
        // Covers a null result from the database, so callers always get a list and never null.
        if (recordList == null) {
            recordList = new ArrayList<CalendarRecordModel>();
        }
        return recordList;
    }

    /**
     * 获取某天的LoveModel列表
     *
     * @param day
     * @return
     */
    public List<LoveModel> getLoveModels(Calendar day) {
    	// Reopens the database on every call, whatever state the cache is in; love entries are
    	// read straight from the database and are never cached.
    	if (database != null) {
    		database.close();
    	}
    	database = new RecordDatabase(context,settings);
        // Bounds are the start of the given day and the start of the next day, so any time on that
        // day selects that day's entries.
        Calendar today = DateUtil.toDayStart(day);
        Calendar tomorrow = DateUtil.addDaysAsCalendar(today, 1);

        return database.getLoveListBetween(today.getTimeInMillis(), tomorrow.getTimeInMillis());
    }

    /**
     * 根据日期排序 orderBy =0 从小到大 orderBy=1 从大到小
     *
     * @param models
     */
    public static List<CalendarRecordModel> sortRecords(List<CalendarRecordModel> models, final int orderBy) {
        // Sorts the given list in place and returns that same list. Any orderBy other than 0 or 1
        // leaves the order unchanged. Dates are compared as full timestamps, so two records on one
        // day are ordered by time of day.
        if (orderBy == 0) {
            Collections.sort(models, new Comparator<Object>() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    return ((CalendarRecordModel) arg0).getmCalendar().getTime().compareTo(((CalendarRecordModel) arg1).getmCalendar().getTime());
                }

            });
        } else if (orderBy == 1) {
            Collections.sort(models, new Comparator<Object>() {
                @Override
                public int compare(Object arg0, Object arg1) {
                    return ((CalendarRecordModel) arg1).getmCalendar().getTime().compareTo(((CalendarRecordModel) arg0).getmCalendar().getTime());
                }

            });
        }
        return models;
    }


    /**
     * 获取指定日期及之前最近一次的体重记录(mWeight有值)
     *
     * @param
     * @return
     */
    public CalendarRecordModel getLastWeightRecord(Calendar calendar) {

        // Works on a copy so that sorting does not reorder the shared cached list.
        List<CalendarRecordModel> listRecord = new ArrayList<CalendarRecordModel>();
        listRecord.addAll(getRecords());
        if(calendar==null || listRecord.size() == 0){
            return null;
        }else {
            CalendarRecordModel defaultModel = null;
            // Newest first, so the first record that matches is the latest one on or before the
            // given day.
            listRecord = sortRecords(listRecord, 1);
            for (CalendarRecordModel model : listRecord) {
                // The weight string must be non-empty and parse to a positive number. A
                // non-numeric string makes Double.valueOf throw NumberFormatException, and nothing
                // in this method catches it.
                if (!StringUtils.isEmpty(model.getmWeight()) && Double.valueOf(model.getmWeight()) > 0) {
                    // A non-negative day count from the record's date to calendar means the record
                    // falls on that day or earlier, which is the same reading resetMenstrualRange
                    // uses for daysBetween.
                    if (CalendarHelper.daysBetween(model.getmCalendar(), calendar) >= 0) {
                        defaultModel = model;
                        break;
                    }
                }
            }
            return defaultModel;
        }
    }


    /**
     * Reads straight from the database and leaves recordList untouched. It reopens only when the
     * field is null, and any failure is printed and yields an empty list.
     */
    public List<CalendarRecordModel> loadRecordsFromDb(){
		List<CalendarRecordModel> models;
		try {
			if (database == null) {
				database = new RecordDatabase(context,settings);
			}
			models = database.getRecords();
		} catch (Exception e) {
			e.printStackTrace();
			models = new ArrayList<CalendarRecordModel>();
		}
		return models;
    }


    /**
     * 根据日期范围(包括底) 删除 月经和月经相关记录
     *
     * @param startDay
     * @param endDay
     */
    public void clearMenstrualRange(Calendar startDay, Calendar endDay) {
        try {
            // Both ends are inclusive. For example, start on the 1st and end on the 3rd gives 2,
            // so the loop visits the 1st, 2nd and 3rd. A negative count, where the end is before
            // the start, skips the loop entirely.
            int intervalDay = CalendarHelper.daysBetween(startDay, endDay);

            if (intervalDay >= 0) {
                CalendarRecordModel recordModel;
                Calendar currentCalendar;
                for (int i = 0; i <= intervalDay; i++) {
                    // Each day is built from a fresh clone, so startDay itself is never changed.
                    currentCalendar = (Calendar) startDay.clone();
                    currentCalendar.add(Calendar.DAY_OF_YEAR, i);
                    // Days without a cached record come back as new unsaved models. Their symptom
                    // check then decides whether updateRecord is called for them.
                    recordModel = this.getOrCreateRecord(currentCalendar);
                    if (recordModel != null) {
                        // A day is cleared only when its symptom set reports hasRecordTongjing and
                        // it also has a positive flow or menalgia value. Clearing sets flow to -1
                        // and empties symptoms and dysmenorrhea, then updateRecord saves the
                        // change or removes the row if nothing is left.
                        if (recordModel.getmSymptom().hasRecordTongjing() && ((recordModel.getmMenstrual() > 0) || recordModel.getMenalgia() > 0)) {
                            recordModel.getmSymptom().clear();
                            recordModel.setmMenstrual(-1);
                            recordModel.getmDysmenorrhea().clear();
                            this.updateRecord(recordModel);
                            Logger2.debug(LOG_TAG, "---updateMenstrualEnd removeCalendarMenstrualRecord has period data:" + currentCalendar.getTime().toLocaleString());
                        } else {
                            Logger2.debug(LOG_TAG, "---updateMenstrualEnd removeCalendarMenstrualRecord no period data:" + currentCalendar.getTime().toLocaleString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so days already handled stay updated and the
            // caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 根据日期范围(包括底) 清除 月经和月经相关记录
     *
     * @param
     * @param data
     */
    public void resetMenstrualRange(Calendar now, MenstrualModel data) {
        if (now == null) {
            // A null now falls back to the current time, which only matters for the same-day test
            // below.
            now = Calendar.getInstance();
        }

        Calendar period_start = data.getStartCalendar();
        Calendar period_end = null;

        if (data.getEndCalendar()==null) {
            // A period with no end date is treated as running until the current moment.
            period_end = Calendar.getInstance();
        } else {
            period_end = data.getEndCalendar();
        }
        Logger2.info("getRecordLists", " resetRemoveMenstrualMessage 1");
        List<CalendarRecordModel> recordDatas = getRecords();

        CalendarRecordModel model;
        int pn = recordDatas.size();
        // The loop iterates over a copy with a fixed size because updateRecord removes and
        // re-inserts models in the cached list while the loop runs.
        List<CalendarRecordModel> modelDatas = new ArrayList<CalendarRecordModel>(recordDatas);
        for (int i = 0; i < pn; i++) {
            model = modelDatas.get(i);
            // Only models holding some menstrual value of 0 or more are examined. The rest cannot
            // need resetting.
            if ((model.getmMenstrual() >= 0 || model.getMenalgiaCalc() >= 0 || model.getMenalgia() >= 0)) {
                if(CalendarHelper.isSameCalendarDate(now,period_start)){//period_start与now同一天时，period_start-->period_end 之间的数据（包括start和end）都重置
                    if(CalendarHelper.daysBetween(period_start,model.getmCalendar())>=0 && CalendarHelper.daysBetween(model.getmCalendar(),period_end)>=0){
                        Logger2.info("CalendarRecordController", "流量被设置为-1");
                        model.setmMenstrual(-1);
                        model.getmDysmenorrhea().clear();
                        updateRecord(model);
                    }
                }else{
                    // When now is not the start day, the start day itself is excluded (> 0). For
                    // example, a period from the 1st to the 5th resets the 1st through the 5th if
                    // now is the 1st, but only the 2nd through the 5th otherwise.
                    if(CalendarHelper.daysBetween(period_start,model.getmCalendar())>0 && CalendarHelper.daysBetween(model.getmCalendar(),period_end)>=0){
                        Logger2.info("CalendarRecordController", "流量被设置为-1");
                        model.setmMenstrual(-1);
                        model.getmDysmenorrhea().clear();
                        updateRecord(model);
                    }
                }

            }
        }
    }


    /**
     * Deletes only in the database, so the cached list still holds the record until clearCache or
     * reset. A record holding the day's entries keeps its row, as the edits on it are written by
     * updating that row.
     */
    public boolean deleteRecordAt(long timeMillis) {
        boolean result = false;
        try {
            // The day keeps the time of day from timeMillis. Both findRecord and delRecord receive
            // it as is.
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(timeMillis);
            CalendarRecordModel cached = findRecord(day);
            // Short-circuit evaluation means the database is only touched when no cached record
            // exists for that date or the cached one has no data. Otherwise the result is false
            // and nothing is deleted.
            result = (cached == null || !cached.hasRecord()) && database.delRecord(day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Keeps the cached order and skips records whose image field is empty or is the literal text
     * "null".
     */
    public List<CalendarRecordModel> getImageRecords() {


        List<CalendarRecordModel> models = new ArrayList<CalendarRecordModel>();
        List<CalendarRecordModel> temps = getRecords();
        if (temps != null) {
            for (CalendarRecordModel model : temps) {
                if (!TextUtils.isEmpty(model.getmImage()) && !model.getmImage().equals("null")) {
                    Logger2.info("今日自拍", "model.mImage->:" + model.getmImage());
                    models.add(model);
                }
            }
        }
        return models;
    }

    /**
     * Only drops the cache; the database stays open and the next getRecords reloads from it.
     */
    public void clearCache() {
        recordList = null;
    }


    /**
     * Synchronized on this manager. There are four paths: a new day with data is inserted into
     * both the database and the cache; a new day without data deletes any row for that date; an
     * existing day with data is updated in place; and an existing day without data is deleted from
     * both.
     */
    public synchronized void updateRecord(CalendarRecordModel record) {
        try {
            Logger2.info("getRecordLists", " updateRecord 1");
            Logger2.info("update::" + record.getmCalendar().getTime().toLocaleString());
            List<CalendarRecordModel> lists = getRecords();
            int index = findRecordIndex(record.getmCalendar(), lists);
            if (index == -1) {
                if(record.hasRecord()){
                    database.addRecord(record);
                    addRecord(record);
                }else{
                    Logger2.info("返回数据为empty,删除它");
                    if (database.delRecord(record.getmCalendar())) {
                        Logger2.info("删除成功");
                    }
                }

            } else {
                // The cached model's own calendar is reused so that updateRecordByCalendar matches
                // the stored row's timestamp even when the caller's calendar has a different time
                // of day.
                Calendar beforeCalendar = (Calendar) lists.get(index).getmCalendar().clone();
                if(record.hasRecord()){
                    record.setmCalendar(beforeCalendar);
                    database.updateRecordByCalendar(record);
                    // Removing and then calling addRecord re-inserts the record at its sorted
                    // position instead of overwriting the slot. This also replaces the cached
                    // instance with the caller's one.
                    getRecords().remove(index);
                    addRecord(record);
                }else{
                    database.delRecord(beforeCalendar);
                    getRecords().remove(index);
                }
            }
            // Runs on all four paths, deletions included, so the day is queued for sync. The
            // calendar is cloned so that later changes to the record do not alter the queued
            // entry.
            SyncPreferences.getInstance(context).addCalendars(new Calendar[]{(Calendar) record.getmCalendar().clone()});
        } catch (Exception e) {
            // Failures are printed and not rethrown, so callers cannot tell whether the save
            // happened.
            e.printStackTrace();
        }

    }

    /**
     * 添加记录 并 保持和sql加载时候的时间顺序一致
     *
     * @param recordModel
     */
    private void addRecord(CalendarRecordModel recordModel) {
        // Skips a record whose date is already cached, so the list never holds two entries for one
        // day.
        if (findRecordIndex(recordModel.getmCalendar(), getRecords()) == -1) {
            List<CalendarRecordModel> lists = getRecords();
            Logger2.info("getRecordLists", " addRecord 1 before size:" + getRecords().size());
            int index = findInsertPosition(recordModel.getmCalendar(), lists);
            lists.add(index, recordModel);
            Logger2.info("getRecordLists", " addRecord 1 position:" + index + "-->size:" + getRecords().size());
        }
    }


    /**
     * 找到record要插入的位置  以满足时间从大到小排列
     * 在适配从sql查询回来的模型列表时候使用，在把sql里的模型加载到列表里面的时候，仍然维持排序
     *
     * @param calendar
     * @param recordModels
     * @return
     */
    private int findInsertPosition(Calendar calendar, List<CalendarRecordModel> recordModels) {
        // Assumes the list is ordered from latest to earliest time. The result is 0 when the list
        // is empty or its first element is not later than the new time, and the end of the list
        // when its last element is not earlier. Otherwise it is the index between a strictly later
        // and a strictly earlier neighbour. For example, with times [30,20,10], 40 gives 0, 15
        // gives 2 and 5 gives 3.
        int insert = 0;
        if (recordModels.size() > 0 && recordModels.get(0).getmCalendar().getTimeInMillis() > calendar.getTimeInMillis()) {
            if (recordModels.get(recordModels.size() - 1).getmCalendar().getTimeInMillis() < calendar.getTimeInMillis()) {
                for (int i = 1; i < recordModels.size(); i++) {
                    if (recordModels.get(i - 1).getmCalendar().getTimeInMillis() > calendar.getTimeInMillis() && recordModels.get(i).getmCalendar().getTimeInMillis() < calendar.getTimeInMillis()) {
                        insert = i;
                    }
                }
            } else {
                insert = recordModels.size();
            }
        }

        return insert;
    }


    /**
     * true passes today to getFirstWeightRecord, which skips records on that date. false passes
     * null, so every record is considered.
     */
    public CalendarRecordModel getLatestRecord(boolean isContainToday) {
        if (isContainToday) {
            return getFirstWeightRecord(Calendar.getInstance());
        } else {
            return getFirstWeightRecord(null);
        }

    }

    /**
     * 获取最近一次有体重的记录（不包括指定日期）
     *
     * @param calendar
     * @return
     */
    public CalendarRecordModel getFirstWeightRecord(@Nullable Calendar calendar) {
        List<CalendarRecordModel> listRecord = new ArrayList<CalendarRecordModel>();
        listRecord.addAll(getRecords());
        // Sorts a copy latest-first, leaving the cache order alone.
        listRecord = sortRecords(listRecord, 1);
        CalendarRecordModel defaultModel = null;
        int pn = listRecord.size();
        for (int i = 0; i < pn; i++) {
            CalendarRecordModel model = listRecord.get(i);
            // Records on the excluded date are skipped.
            if (calendar != null && CalendarHelper.isSameCalendarDate(model.getmCalendar(), calendar)) {
                continue;
            }
            // Only requires a non-null weight, so unlike getLastWeightRecord an empty or zero
            // weight string also qualifies. The match is passed to the CalendarRecordModel
            // constructor, and that new instance is returned.
            if (model != null && model.getmWeight() != null) {   //返回最新的一次体重记录的副本
                defaultModel = new CalendarRecordModel(model);
                break;
            }
        }
        return defaultModel;
    }

    /**
     * Defaults to true until markFirstUseWeightDone stores false.
     */
    public boolean isFirstUseWeight() {
        return PreferenceUtils.getBoolean(AppContext.getContext(),FIRST_USE_WEIGHT_KEY, true);
    }

    public void markFirstUseWeightDone() {
        PreferenceUtils.putBoolean(AppContext.getContext(),FIRST_USE_WEIGHT_KEY, false);
    }


    /**
     * 获取指定日期的记录，不存在则新建
     *
     * @param calendar
     * @return
     */
    public CalendarRecordModel getOrCreateRecord(Calendar calendar) {
        // When a record exists, the cached instance itself is returned, so edits to it change the
        // cache before updateRecord runs. Otherwise a new model carrying a clone of calendar is
        // returned, added to neither the cache nor the database.
        CalendarRecordModel model = new RecordModelTraceData();
        int index = indexOfRecord(calendar);
        if (index > -1) {
            model = getRecords().get(index);
        } else {
            model.setmCalendar((Calendar) calendar.clone());
        }

        // beginTrace is called only when the returned instance is a RecordModelTraceData, whether
        // it was newly made or found in the cache.
        if (model != null && model instanceof  RecordModelTraceData ) {
            ((RecordModelTraceData) model).beginTrace();
        }

        return model;
    }

    /**
     * Like getOrCreateRecord, except that a missing day gets a calendar set to NO_TIME_MILLIS
     * instead of the requested date, so that isPlaceholder can recognise it.
     */
    public CalendarRecordModel getOrCreatePlaceholder(Calendar calendar){
        CalendarRecordModel model = new RecordModelTraceData();
        int index = indexOfRecord(calendar);
        if (index > -1) {
            model = getRecords().get(index);
        } else {
            Calendar no_time = Calendar.getInstance();
            no_time.setTimeInMillis(NO_TIME_MILLIS);
            model.setmCalendar(no_time);
        }

        if (model != null && model instanceof  RecordModelTraceData ) {
            ((RecordModelTraceData) model).beginTrace();
        }

        return model;
    }


    /**
     * Like getOrCreateRecord, but the calendar is cloned before the lookup and a new model keeps
     * that clone. An existing record is still returned as the cached instance.
     */
    public CalendarRecordModel getOrCreateRecordCopy(Calendar calendar) {
        Calendar add = (Calendar) calendar.clone();

        CalendarRecordModel model = new RecordModelTraceData();
        int index = indexOfRecord(add);
        if (index > -1) {
            model = getRecords().get(index);
        } else {
            model.setmCalendar(add);
        }

        if (model != null && model instanceof  RecordModelTraceData ) {
            ((RecordModelTraceData) model).beginTrace();
        }

        return model;
    }

    /**
     * True when no cached record exists for the date, and false for null. It goes through
     * getOrCreatePlaceholder, so a found traced model also has beginTrace called on it.
     */
    public boolean isPlaceholder(Calendar calendar){

        if(calendar == null){
            return false;
        }

        CalendarRecordModel recordModel = getOrCreatePlaceholder(calendar);
        if(recordModel.getmCalendar().getTimeInMillis() == NO_TIME_MILLIS){
            return true;
        }
        return false;
    }

    /**
     * 判断日期 列表中是否存在
     *
     * @param calendar
     * @return true or false
     */
    public boolean hasRecord(Calendar calendar) {
        return indexOfRecord(calendar) > -1;
    }

    /**
     * Searches the cached list, loading it first if needed.
     */
    public int indexOfRecord(Calendar calendar) {
        return findRecordIndex(calendar, getRecords());
    }

    /**
     * A linear scan that returns the first index whose date matches; a null or empty list gives
     * -1.
     */
    public int findRecordIndex(Calendar calendar, List<CalendarRecordModel> lists) {
        if (lists != null) {
            CalendarRecordModel item;
            int n = lists.size();
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    item = lists.get(i);
                    if (CalendarHelper.isSameCalendarDate(item.getmCalendar(), calendar)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }


    /**
     * Groups runs of consecutive records by month, in cached order. For example, records on Mar 5,
     * Mar 1 and Feb 20 yield a March list holding Mar 5 and Mar 1, then a February list put in
     * after the loop. If one month appears in two separate runs, the later run replaces the
     * earlier entry under the same key.
     */
    public HashMap<String, List<CalendarRecordModel>> getRecordMaps() {
        Logger2.info("getRecordLists", " getRecordMaps 1");
        HashMap<String, List<CalendarRecordModel>> modelMaps = new HashMap<String, List<CalendarRecordModel>>();
        if (getRecords() != null && getRecords().size() != 0) {

            List<CalendarRecordModel> modelLists = new ArrayList<CalendarRecordModel>();
            Calendar monthCalendar = getRecords().get(0).getmCalendar();
            List<CalendarRecordModel> records = getRecords();
            int columns = records.size();
            for (int i = 0; i < columns; i++) {
                if (CalendarHelper.isSameMonth(monthCalendar, records.get(i).getmCalendar())) {
                    modelLists.add(records.get(i));
                } else {
                    modelMaps.put(DateFormatter.getInstance().format("yyyy年M月", monthCalendar), new ArrayList<CalendarRecordModel>(modelLists));
                    modelLists = new ArrayList<CalendarRecordModel>();
                    modelLists.add(records.get(i));
                    monthCalendar = records.get(i).getmCalendar();
                }
            }
            // The final run is never stored inside the loop, so it is put here under the month of
            // the last record.
            modelMaps.put(DateFormatter.getInstance().format("yyyy年M月", records.get(columns - 1).getmCalendar()), modelLists);
        }
        return modelMaps;
    }


    /**
     * Keys follow HashMap iteration order, not date order.
     */
    public List<String> getMonthKeys(HashMap<String, List<CalendarRecordModel>> modelMaps) {
        List<String> keys = new ArrayList<String>();
        for(Map.Entry<String, List<CalendarRecordModel>> entry : modelMaps.entrySet()) {
            keys.add(entry.getKey());
        }

        return keys;
    }

    /**
     * 得到日记列表
     *
     * @return
     */
    public List<CalendarRecordModel> getDiaryRecords() {
        // A record counts as a diary when it has a mood of 0 or more, extend text, or a diary
        // image set. The cached order is kept.
        Logger2.info("getRecordLists", " getDiaryList 1");
        List<CalendarRecordModel> models = new ArrayList<CalendarRecordModel>();
        CalendarRecordModel model;
        List<CalendarRecordModel> records = getRecords();
        int columns = records.size();
        for (int i = 0; i < columns; i++) {
            model = records.get(i);
            if (model.getmMood() >= 0
                    || !TextUtils.isEmpty(model.getmExtend())
                    || !TextUtils.isEmpty(model.getmDiaryImgSet())) {
                models.add(model);
            }
        }
        return models;
    }


    /**
     * 降序
     *
     * @return
     */

    public List<CalendarRecordModel> getDiaryRecordsDesc() {
        // Wider than getDiaryRecords because hasEventNew also qualifies. Each match is inserted at
        // the front, which reverses the cached order.
        Logger2.info("getRecordLists", " getDiaryListDesc 1");
        List<CalendarRecordModel> models = new ArrayList<CalendarRecordModel>();
        CalendarRecordModel model;
        List<CalendarRecordModel> records = getRecords();
        int columns = records.size();
        for (int i = 0; i < columns; i++) {
            model = records.get(i);
            if (model.getmMood() >= 0
                    || !StringUtils.isEmpty(model.getmExtend())
                    || !StringUtils.isEmpty(model.getmDiaryImgSet())
                    || model.hasEventNew()
                    ) {
                models.add(0, model);
            }
        }
        return models;
    }





    /**
     * 宝宝的日记列表 按天  倒序
     *
     * @return
     */
    public List<CalendarRecordModel> getBabyDiaryRecords() {
        // Baby mood and thing must be strictly positive, unlike the own-mood test in
        // getDiaryRecords, which accepts 0. Matches are prepended, reversing the cached order.
        List<CalendarRecordModel> models = new ArrayList<CalendarRecordModel>();
        CalendarRecordModel model;
        List<CalendarRecordModel> records = getRecords();
        int columns = records.size();
        for (int i = 0; i < columns; i++) {
            model = records.get(i);
            if (model.getmBabyMood() > 0
                    || !StringUtils.isEmpty(model.getmBabyImage())
                    || model.getmBabyThing() > 0
                    || !StringUtils.isEmpty(model.getmBabyExtend())
                    ) {
                models.add(0, model);
            }
        }
        return models;
    }

    /**
     * 获取心情日记列表（只取自己的和宝宝的心情）
     * @return
     */
    public List<CalendarRecordModel> getMoodDiaryRecords() {
        // Each flag prepends the model separately, so a record with both an own mood diary and a
        // baby mood diary appears twice in a row.
        List<CalendarRecordModel> models = new ArrayList<CalendarRecordModel>();
        CalendarRecordModel model;
        List<CalendarRecordModel> records = getRecords();
        int columns = records.size();
        for (int i = 0; i < columns; i++) {
            model = records.get(i);
            if (model.hasMoodDiary()) {
                models.add(0, model);
            }
            if (model.hasBabyMoodDiary()) {
                models.add(0, model);
            }
        }
        return models;
    }


    /**
     * The index refers to the list getDiaryRecords rebuilds on each call, not to the cached list.
     */
    public int indexOfDiary(Calendar c) {
        List<CalendarRecordModel> diarys = getDiaryRecords();
        if (diarys != null && diarys.size() > 0) {
            CalendarRecordModel diary;
            int n = diarys.size();
            for (int i = 0; i < n; i++) {
                diary = diarys.get(i);
                if (CalendarHelper.isSameCalendarDate(diary.getmCalendar(), c)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 前一天
     *
     * @param c
     * @return
     */
    public CalendarRecordModel getPreviousDiary(Calendar c) {
        // Walks the diary list in order. On a same-date match it returns the entry at i-1. At the
        // first diary dated before c it also returns the entry at i-1. Either case gives null at
        // index 0, and when neither case occurs it returns the last diary, or null if there are
        // none.
        List<CalendarRecordModel> diarys = getDiaryRecords();
        CalendarRecordModel diary;
        for (int i = 0; i < diarys.size(); i++) {
            diary = diarys.get(i);

            if (CalendarHelper.isSameCalendarDate(c, diary.getmCalendar())) {
                return (i == 0) ? null : diarys.get(i - 1);
            } else if (CalendarHelper.daysBetween(diary.getmCalendar(), c) > 0) {
                return (i == 0) ? null : diarys.get(i - 1);

            }
        }
        // 已是最后
        return   (diarys.size() > 0) ? diarys.get(diarys.size()-1) : null;// 返回最后一个日记
    }

    /**
     * 后一天
     *
     * @param c
     * @return
     */
    public CalendarRecordModel getNextDiary(Calendar c) {
        // On a same-date match it returns the entry at i+1, or null at the end. Otherwise it
        // returns the first diary dated before c itself, and null when there is none.
        List<CalendarRecordModel> diarys = getDiaryRecords();
        CalendarRecordModel diary;
        for (int i = 0; i < diarys.size(); i++) {
            diary = diarys.get(i);
            if (CalendarHelper.isSameCalendarDate(c, diary.getmCalendar())) {
                return (i == diarys.size() - 1) ? null : diarys.get(i + 1);
            }else
            if (CalendarHelper.daysBetween(diary.getmCalendar(), c) > 0) {
                return diary;
            }
        }
        return null;
    }

    /**
     * bmi=体重(kg)/身高二次方(m)
     */
    @Deprecated
    public String getBmiLabel(Context context, double viewHolder) {
        String info = "";
        try {
            double bmi;
            float heightquare;
            // Height is taken in centimetres and must be positive; otherwise the label is empty.
            float mHeight = settings.getUserHeight2();
            if(mHeight<=0){
                return "";
            }
            // Converts centimetres to metres squared. For example, 160 gives 1.6 × 1.6 = 2.56, so
            // a weight of 60 gives a BMI of about 23.4, which falls in the second band.
            heightquare = mHeight * (mHeight / 100.0f) / 100.0f;
            bmi = viewHolder / heightquare;
            // The bands are checked in order. Values above 40, above 30, and from 27 to 29.9 share
            // one label. Everything else, including 24 to 26.9 and the gaps just above 23.9 and
            // 29.9, falls to the last branch.
            if (bmi < 18.5) {
                info = "（偏瘦）";
            } else if (bmi >= 18.5 && bmi <= 23.9) {
                info = "（正常）";
            } else if (bmi > 40) {
                info = "（肥胖）";
            } else if (bmi > 30) {
                info = "（肥胖）";
            } else if (bmi >= 27 && bmi <= 29.9) {
                info = "（肥胖）";
            } else {
                info = "（偏胖）";
            }
        } catch (Exception e) {
            e.printStackTrace();
            info = "";
        }

        return info;
    }


    /**
     * 是否允许使用db特性
     *
     * @param Type
     * @return
     */
    public boolean isRecordEnabled(int Type) {
        // Returns whatever CalendarController's deleteDatabase2 reports for "record" and the given
        // type.
        return CalendarController.getInstance().deleteDatabase2("record", Type);
    }


    /**
     * 只关闭数据库
     */
    public void release() {
        // Closes the connection but keeps both the field and the cache. Only reset, getLoveModels,
        // or getRecords on an empty cache create a new database instance.
        database.close();
    }

    /**
     * Both ends are inclusive. For example, the 1st to the 3rd gives 3 models. Days that have
     * records return the cached instances, and the rest return unsaved new models.
     */
    public List<CalendarRecordModel> getRecordsInRange(Calendar now, Calendar future) {
        List<CalendarRecordModel> models = new ArrayList<CalendarRecordModel>();
        Calendar calendar = (Calendar) now.clone();
        int loop = CalendarHelper.dayDifference(now, future) + 1;
        for (int i = 0; i < loop; i++) {
            models.add(getOrCreateRecordCopy(calendar));
            // The working calendar is advanced in place, which is only safe because
            // getOrCreateRecordCopy clones it before a new model keeps it.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return  models;
    }

    // The names the other callers use for the methods above.

    public void saveRecord(CalendarRecordModel record) {
        updateRecord(record);
    }

    public CalendarRecordModel getRecord(Calendar calendar) {
        return getOrCreateRecord(calendar);
    }

    public CalendarRecordModel getRecordOn(Calendar calendar) {
        return getOrCreateRecord(calendar);
    }

    public CalendarRecordModel getRecordModel(Calendar calendar) {
        return getOrCreateRecord(calendar);
    }

    public CalendarRecordModel queryRecord(Calendar calendar) {
        return getOrCreateRecord(calendar);
    }

    public CalendarRecordModel getRecordByDate(Calendar calendar) {
        return getOrCreateRecord(calendar);
    }

    /**
     * Unlike the aliases around it, this returns null instead of creating a model, both when
     * nothing is cached for the date and when calendar is null.
     */
    public CalendarRecordModel findRecord(Calendar calendar) {
        int index = calendar == null ? -1 : indexOfRecord(calendar);
        return index > -1 ? getRecords().get(index) : null;
    }

    public CalendarRecordModel obtainRecord(Calendar calendar) {
        return getOrCreateRecord(calendar);
    }

    /**
     * An overload distinct from getRecord(Calendar): it looks up the latest weight record rather
     * than a day's record.
     */
    public CalendarRecordModel getRecord(boolean isContainToday) {
        return getLatestRecord(isContainToday);
    }

    /**
     * True when the cached list has no record for that date.
     */
    public boolean isEmpty(Calendar calendar) {
        return !hasRecord(calendar);
    }

    public List<CalendarRecordModel> getAllRecords() {
        return getRecords();
    }

    public List<CalendarRecordModel> getAllRecordList() {
        return getRecords();
    }

    public List<CalendarRecordModel> getRecordList() {
        return getRecords();
    }

    public List<CalendarRecordModel> getAnalysisRecords() {
        return getRecords();
    }

    public List<CalendarRecordModel> getSelfRecordList() {
        return getMoodDiaryRecords();
    }

    public List<CalendarRecordModel> getBabyRecordList() {
        return getBabyDiaryRecords();
    }

    public List<CalendarRecordModel> getCombinedRecordList() {
        return getDiaryRecords();
    }

    public List<CalendarRecordModel> getRecordsBetween(Calendar start, Calendar end) {
        return getRecordsInRange(start, end);
    }

    public List<LoveModel> getLoveRecords(Calendar day) {
        return getLoveModels(day);
    }

    public List<LoveModel> getLovesOnDate(Calendar day) {
        return getLoveModels(day);
    }

    public void deleteRecordsBetween(Calendar startDay, Calendar endDay) {
        // Despite the name, records are not removed outright. Only menstrual data that meets
        // clearMenstrualRange's conditions is cleared.
        clearMenstrualRange(startDay, endDay);
    }

    public void removeRecordsBetween(Calendar startDay, Calendar endDay) {
        clearMenstrualRange(startDay, endDay);
    }

    public void splitRecords(Calendar now, MenstrualModel data) {
        // Delegates unchanged to resetMenstrualRange; nothing is split here.
        resetMenstrualRange(now, data);
    }
}
