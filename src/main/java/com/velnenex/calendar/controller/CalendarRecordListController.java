/*
 * Builds the list of day records of one kind (own, baby or combined) around a chosen day, makes
 * sure that day is in it and remembers its position, then marks each record's pregnancy state and
 * keeps a second list of field copies. loadRecords must run before getSelectedIndex or
 * getRecordList return anything useful, because both read state that it overwrites on each call.
 * The returned list holds the loaded record objects themselves. recordList holds new models with
 * only the fields of the chosen type copied over. queryRecords, getCurrentPosition and
 * getOriginalRecords only delegate.
 */
package com.velnenex.calendar.controller;

import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.period.base.controller.SyController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarRecordListController extends SyController {

    /**
     * 选中的位置
     */
    private int selectedIndex;
    /**
     * 复制的记录列表
     */
    private List<CalendarRecordModel> recordList = new ArrayList<CalendarRecordModel>();

    /**
     * 返回对应类型的记录列表，并记录要跳转到的下标
     *
     * @param recordType      1.月经期记录2.胎儿期记录3.综合
     */
    public List<CalendarRecordModel> loadRecords(Calendar endCalendar, int recordType) {
        boolean isHasThisDay = false;
        List<CalendarRecordModel> returnTypeList = new ArrayList<CalendarRecordModel>();
        List<CalendarRecordModel> allRecords = new ArrayList<CalendarRecordModel>();
        // Only types 1 to 3 load a list. Any other value leaves allRecords empty, so the day's
        // record is added with index 0, but none of the copy loops below runs and the method
        // returns an empty list.
        if (recordType == 1) {
            allRecords = CalendarController.getInstance().getRecordManager().getSelfRecordList();
        } else if (recordType == 2) {
            allRecords = CalendarController.getInstance().getRecordManager().getBabyRecordList();
        } else if (recordType == 3) {
            allRecords = CalendarController.getInstance().getRecordManager().getCombinedRecordList();
        }
        // Fetched before the search and used only when no record for the same day is found, which
        // fills the gap for that day.
        CalendarRecordModel currentCalendarRecord = CalendarController.getInstance().getRecordManager().getRecord(endCalendar);
        if (allRecords.size() != 0) {
            for (int i = 0; i < allRecords.size(); i++) {
                // First pass: an exact day match selects the existing record and leaves the list
                // unchanged.
                if (CalendarHelper.isSameDay(endCalendar, allRecords.get(i).getmCalendar())) {
                    // 找到了同一天的记录，记录下标
                    isHasThisDay = true;
                    selectedIndex = i;
                    break;
                }
            }
            if (!isHasThisDay) {
                // Second pass: the day's record goes in front of the first record whose
                // daysBetween from the chosen day is positive. With values -3, -1, 3 it is
                // inserted at index 2, and selectedIndex is 2.
                for (int i = 0; i < allRecords.size(); i++) {
                    if (CalendarHelper.daysBetween(endCalendar, allRecords.get(i).getmCalendar()) > 0) {
                        // 在该位置插入currentCalendarRecord，并记录下标
                        isHasThisDay = true;
                        selectedIndex = i;
                        allRecords.add(i, currentCalendarRecord);
                        break;
                    }
                }
                // 没有可插入的位置，则追加到末尾
                if (!isHasThisDay) {
                    // No record gave a positive count, so the day's record is appended. Its index
                    // is the old size: three records give index 3.
                    allRecords.add(currentCalendarRecord);
                    selectedIndex = allRecords.size() - 1;
                }
            }
        } else {
            // The list was empty, so the day's record becomes its only entry and index 0 is
            // selected.
            allRecords.add(currentCalendarRecord);
            selectedIndex = 0;
        }
        // 获取妊娠期的数据,并给不同的数据设置不同的type
        applyPregnancyStatus(allRecords);

        // Cleared so each call replaces the copies from the last one. The field is shared, so a
        // later call discards what an earlier caller could still read.
        recordList.clear();
        if (recordType == 1) {
            for (int i = 0; i < allRecords.size(); i++) {
                returnTypeList.add(allRecords.get(i));
                // Type 1 copies only the own-record fields: calendar, extend, mood, diary image
                // set, image and the doing-what state.
                CalendarRecordModel calendarRecordModel = new CalendarRecordModel();
                calendarRecordModel.setmCalendar(allRecords.get(i).getmCalendar());
                calendarRecordModel.setmExtend(allRecords.get(i).getmExtend());
                calendarRecordModel.setmMood(allRecords.get(i).getmMood());
                calendarRecordModel.setmDiaryImgSet(allRecords.get(i).getmDiaryImgSet());
                calendarRecordModel.setmImage(allRecords.get(i).getmImage());
                calendarRecordModel.resetDoingWhat(allRecords.get(i).getDoingWhat());
                recordList.add(calendarRecordModel);
            }
        } else if (recordType == 2) {
            for (int i = 0; i < allRecords.size(); i++) {
                returnTypeList.add(allRecords.get(i));
                // Type 2 copies the calendar plus the baby fields only.
                CalendarRecordModel calendarRecordModel = new CalendarRecordModel();
                calendarRecordModel.setmCalendar(allRecords.get(i).getmCalendar());
                calendarRecordModel.setmBabyExtend(allRecords.get(i).getmBabyExtend());
                calendarRecordModel.setmBabyMood(allRecords.get(i).getmBabyMood());
                calendarRecordModel.setmBabyImage(allRecords.get(i).getmBabyImage());
                calendarRecordModel.setmBabyThing(allRecords.get(i).getmBabyThing());
                recordList.add(calendarRecordModel);
            }
        } else if (recordType == 3) {
            for (int i = 0; i < allRecords.size(); i++) {
                returnTypeList.add(allRecords.get(i));
                // Type 3 copies both field groups, so each entry carries the own and the baby data
                // for that day.
                CalendarRecordModel calendarRecordModel = new CalendarRecordModel();
                calendarRecordModel.setmCalendar(allRecords.get(i).getmCalendar());
                calendarRecordModel.setmExtend(allRecords.get(i).getmExtend());
                calendarRecordModel.setmMood(allRecords.get(i).getmMood());
                calendarRecordModel.setmDiaryImgSet(allRecords.get(i).getmDiaryImgSet());
                calendarRecordModel.setmImage(allRecords.get(i).getmImage());
                calendarRecordModel.resetDoingWhat(allRecords.get(i).getDoingWhat());
                calendarRecordModel.setmBabyExtend(allRecords.get(i).getmBabyExtend());
                calendarRecordModel.setmBabyMood(allRecords.get(i).getmBabyMood());
                calendarRecordModel.setmBabyImage(allRecords.get(i).getmBabyImage());
                calendarRecordModel.setmBabyThing(allRecords.get(i).getmBabyThing());
                recordList.add(calendarRecordModel);
            }
        }

        // Same order and same objects as allRecords, including any record inserted for the chosen
        // day, so selectedIndex points into this list.
        return returnTypeList;
    }

    /**
     * 设置不同的Type
     */
    private void applyPregnancyStatus(List<CalendarRecordModel> allRecords) {
        // With no pregnancies, or a null list, no record's pregnancy value is touched, so it keeps
        // whatever it held before.
        List<PregnancyModel> pregnancies = CalendarController.getInstance().getPregnancyManager().getPregnancyList();

        int state;
        if (pregnancies != null && pregnancies.size() > 0) {
            for (int i = 0; i < pregnancies.size(); i++) {
                PregnancyModel pregnancy = pregnancies.get(i);
                for (int j = 0; j < allRecords.size(); j++) {
                    CalendarRecordModel msModel = allRecords.get(j);
                    // Both bounds are inclusive: a record on the start day or on the end day gives
                    // zero for one check and still counts as inside.
                    if (CalendarHelper.daysBetween(pregnancy.getCalendarStart(), msModel.getmCalendar()) >= 0
                            && CalendarHelper.daysBetween(msModel.getmCalendar(), pregnancy.getCalendarEnd()) >= 0) {
                        state = 2;

                    } else {
                        state = -1;
                    }
                    // The first pregnancy writes every record, either 2 or -1. Later pregnancies
                    // only raise records to 2, so one match is enough. Example: a record outside
                    // pregnancy 0 but inside pregnancy 1 gets -1 and then 2.
                    if (i == 0 || state == 2) {
                        msModel.setPregnancy(state);
                    }
                }
            }
        }
    }

    /**
     * Starts at 0 and is only meaningful after loadRecords, which sets it on every path.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<CalendarRecordModel> getRecordList() {
        return recordList;
    }


    /**
     * Alias; this method and the two below add no behaviour of their own.
     */
    public int getCurrentPosition() {
        return getSelectedIndex();
    }

    public List<CalendarRecordModel> getOriginalRecords() {
        return getRecordList();
    }

    public List<CalendarRecordModel> queryRecords(Calendar endCalendar, int recordType) {
        return loadRecords(endCalendar, recordType);
    }
}
