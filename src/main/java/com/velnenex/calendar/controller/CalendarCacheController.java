/*
 * Keeps one shared, ordered list of calendar page caches looked up by their position field, and
 * builds the day models for the month a pager position stands for. Positions count months from a
 * January 1970 base, so loadMonthCalendars turns one into an offset from the current month before
 * choosing a builder by whether any period is recorded. The cache methods catch and print their
 * own exceptions.
 */
package com.velnenex.calendar.controller;

import android.content.Context;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.model.CalendarCacheModel;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarCacheController {
    private String TAG = "CalendarCacheController";
    private static CalendarCacheController instance;
    private List<CalendarCacheModel> cacheList = new ArrayList<CalendarCacheModel>();
    /**
     * Starts as now, and the constructor moves only year, month and day to 1 January 1970, so the
     * time of day stays as it was at creation.
     */
    private Calendar baseCalendar = Calendar.getInstance();

    private CalendarCacheController() {
        baseCalendar.set(Calendar.YEAR, 1970);
        baseCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        baseCalendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    public synchronized static CalendarCacheController getInstance() {
        if (null == instance) {
            instance = new CalendarCacheController();
        }
        return instance;
    }

    public void addCache(int index, CalendarCacheModel cacheModel) {
        try {
            // Null models and ones already in the list by contains are skipped. A negative index
            // appends. An index past the end throws IndexOutOfBoundsException, which is caught and
            // printed, and the model is not added.
            if (null != cacheModel && !cacheList.contains(cacheModel)) {
                if (index >= 0) {
                    cacheList.add(index, cacheModel);
                } else {
                    cacheList.add(cacheModel);
                }
                Logger2.log(TAG,"handlePageSelected addViewPagerCache position:" + cacheModel.position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CalendarCacheModel getCache(int position) {
        try {
            for (int i = 0, size = cacheList.size(); i < size; i++) {
                CalendarCacheModel cache = cacheList.get(i);
                // The first entry with a matching position wins; null means nothing is cached for
                // it.
                if (cache.position == position) {
                    return cache;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the live list, so changes made through it change the cache.
     */
    public List<CalendarCacheModel> getCacheList() {
        return cacheList;
    }

    //删除缓存
    public boolean removeCache(int position) {
        try {
            for (int i = 0, size = cacheList.size(); i < size; i++) {
                if (cacheList.get(i).position == position) {
                    // Only the first matching entry is removed, and the method returns at once
                    // instead of continuing over the shrunken list.
                    cacheList.remove(i);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //清空页面缓存
    public void clearCache() {
        cacheList.clear();
    }

    public List<CalendarModel> loadMonthCalendars(Context context,int position) {
        int offset = position;
        // 相对当前月份的偏移
        position = offset - DateUtil.monthsToNow(baseCalendar);
        Calendar cal = (Calendar) Calendar.getInstance().clone();
        cal.add(Calendar.MONTH, position);
        List<CalendarModel> monthCalendarList;
        // With records, getCalendarModelsForMonth builds from the shifted calendar; without,
        // buildMonthModels gets only the offset. Both calls are timed and logged.
        if (CalendarController.getInstance().getCycleManager().hasMenstrualRecords()) {
            int month = cal.get(Calendar.MONTH) + 1;
            long startTime = System.currentTimeMillis();
            monthCalendarList = CalendarHelper.getCalendarModelsForMonth(position, context, cal);
            long endTime = System.currentTimeMillis();
            Logger2.log(TAG, "有记录 加载" + month + "月份 getMonthCalendar 时间为：" + (endTime - startTime) + "数量为：" + monthCalendarList.size());
        } else {
            int month = cal.get(Calendar.MONTH) + 1;
            long startTime = System.currentTimeMillis();
            monthCalendarList = CalendarHelper.buildMonthModels(context,position);
            long endTime = System.currentTimeMillis();
            Logger2.log(TAG, "无记录 加载" + month + "月份 getSimpleCalendarListWithRecords 时间为：" + (endTime - startTime) + "数量为：" + monthCalendarList.size());
        }
        return monthCalendarList;
    }
}
