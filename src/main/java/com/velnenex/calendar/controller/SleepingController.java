/*
 * Edits the sleep intervals stored on one day's calendar record. Saving adds or replaces one
 * interval and merges overlaps; deleting removes one by index. Both change the in-memory record on
 * the calling thread, then queue a TaskManager runnable that saves the whole record and posts a
 * DateHolder for that date on EventBus. getAllSleepingRecords collects the intervals of every
 * record into one flat list.
 */
package com.velnenex.calendar.controller;

import com.velnenex.calendar.message.DateHolder;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.SleepingRecordModel;
import com.velnenex.calendar.util.SleepingUtils;
import com.oblatia.sdk.common.task.TaskManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

public class SleepingController {

    private static final String TAG = "SleepingController";

    private static SleepingController instance;

    private SleepingController() {

    }

    /**
     * Creates the single instance on first use; the synchronized re-check keeps two threads that
     * both saw null from each building one.
     */
    public static SleepingController getInstance() {
        if (instance == null) {
            synchronized (SleepingController.class) {
                if (instance == null) {
                    instance = new SleepingController();
                }
            }
        }
        return instance;
    }

    /**
     * 保存一条睡眠记录
     *
     * @param date                 睡眠记录的日期
     * @param startTime            开始时间
     * @param endTime              结束时间
     * @param editRecordModelIndex 是否是编辑睡眠记录。是-传入要编辑的那个；否-小于0
     */
    public void saveSleepingRecord(final Calendar date, Calendar startTime, Calendar endTime,
                                   int editRecordModelIndex) {
        if (date == null || startTime == null || endTime == null) {
            return;
        }

        // Both times go through SleepingUtils.resetSeconds before their millisecond values are
        // stored.
        SleepingUtils.resetSeconds(startTime);
        SleepingUtils.resetSeconds(endTime);
        final CalendarRecordModel recordModel = CalendarController.getInstance().getRecordManager().getRecord(date);
        // If no record exists for the date, nothing is changed, saved or posted.
        if (recordModel != null) {
            // A record with no list yet gets an empty one, and the edit index is ignored because
            // there is nothing to replace.
            if (recordModel.getSleepingRecordModels() == null) {
                recordModel.setSleepingRecordModels(new ArrayList<SleepingRecordModel>());
            } else {
                // An edit removes the old interval and then adds the new one. An index that is
                // negative or out of range turns this into a plain add: with 3 intervals, index 1
                // replaces the second and index 3 just adds a fourth.
                if (editRecordModelIndex >= 0 && editRecordModelIndex <= recordModel.getSleepingRecordModels().size() - 1) {
                    recordModel.getSleepingRecordModels().remove(editRecordModelIndex);
                }
            }
            recordModel.getSleepingRecordModels().add(new SleepingRecordModel(startTime.getTimeInMillis(), endTime.getTimeInMillis()));

            // 如果有冲突的，则自动合并
            recordModel.setSleepingRecordModels(SleepingUtils.mergeRecords(recordModel.getSleepingRecordModels()));

            // 存入数据库
            TaskManager.getInstance().postRunnableDefault("save-sleeping-record", new Runnable() {
                @Override
                public void run() {
                    // Saves the record object as it is when the runnable runs, so changes made to
                    // it after queuing are saved too.
                    CalendarController.getInstance().getRecordManager().saveRecord(recordModel);
                    // 通知指定日期的睡眠记录数据改变
                    EventBus.getDefault().post(new DateHolder(date));
                }
            });

        }
    }

    /**
     * 删除一条睡眠记录
     */
    public void deleteSleepingRecord(final Calendar date, int recordModelIndex) {
        if (date == null) {
            return;
        }
        final CalendarRecordModel recordModel = CalendarController.getInstance().getRecordManager().getRecord(date);
        // A record without sleep intervals leads to no save and no event.
        if (recordModel != null && recordModel.hasSleepingRecord()) {
            // An out-of-range index removes nothing, yet the record is still saved and the date
            // event is still posted.
            if (recordModelIndex >= 0 && recordModelIndex <= recordModel.getSleepingRecordModels().size() - 1) {
                recordModel.getSleepingRecordModels().remove(recordModelIndex);
            }
            TaskManager.getInstance().postRunnableDefault("save-sleeping-record", new Runnable() {
                @Override
                public void run() {
                    CalendarController.getInstance().getRecordManager().saveRecord(recordModel);
                    // 通知指定日期的睡眠记录数据改变
                    EventBus.getDefault().post(new DateHolder(date));
                }
            });

        }
    }

    public List<SleepingRecordModel> getAllSleepingRecords() {
        List<SleepingRecordModel> list = new ArrayList<>();
        // The flattened intervals no longer carry their day and follow the order of the record
        // list.
        List<CalendarRecordModel> recordModels = CalendarController.getInstance().getRecordManager().getAllRecordList();
        if (recordModels != null && recordModels.size() > 0) {
            for (CalendarRecordModel recordModel : recordModels) {
                if (recordModel != null && recordModel.hasSleepingRecord()) {
                    list.addAll(recordModel.getSleepingRecordModels());
                }
            }
        }
        return list;
    }
}
