/*
 * Builds and caches a list of day entries for a calendar view. It merges saved records with
 * menstrual start and end markers, pregnancy-check start, end and in-progress markers, and a
 * computed cycle state for each day. loadAllRecords rebuilds the shared recordList from the
 * CalendarController managers. getRecords then reduces that list to diary days plus today, with
 * display strings filled in by decorateRecord, while getRecordsWithData keeps only entries that
 * carry a record. One shared instance holds recordList between calls, so every caller sees what
 * the most recent load left behind.
 */
package com.velnenex.calendar.controller;

import android.app.Activity;
import android.content.Context;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.app.common.util.CalendarFormatter;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.model.AllRecordModel;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.util.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 记录缓存对象
 */
public class AllRecordController {

    /**
     * Created lazily by getInstance; all callers share it and therefore share the cached lists
     * below.
     */
    private static AllRecordController instance;
    private String tag = "AllRecordController";
    /**
     * Rebuilt from scratch by loadAllRecords, then changed in place by the later passes and by
     * decorateRecord, so the models handed out by getRecords are these same objects.
     */
    private List<AllRecordModel> recordList = new ArrayList<AllRecordModel>(); // 当前全量
    private List<AllRecordModel> filteredRecordList = new ArrayList<AllRecordModel>();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AllRecordController getInstance() {
        if (instance == null) {
            instance = new AllRecordController();
        }
        return instance;
    }




    /**
     * After this the size check in loadAllRecords fails, so the next load rebuilds recordList even
     * when update is false.
     */
    public void clearRecords() {
        recordList.clear();
        filteredRecordList.clear();
    }

    /**
     * 返回缓存的记录列表
     */
    public List<AllRecordModel> getFilteredRecords() {
        return filteredRecordList;
    }

    /**
     * 给列表数据创建需要的descView
     */
    private void decorateRecord(Context context, AllRecordModel recordModel) {
        // Fills the display strings of one entry from its date and its menstrual flags.
        recordModel.setStrWeek(ActivityNavigator.getWeekString(recordModel.getmCalendar()));

        // A formatting failure is only printed, which leaves strOldDate unset while the other
        // fields are still filled.
        try {
            recordModel.setStrOldDate(new CalendarFormatter(recordModel.getmCalendar()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calendar.MONTH is zero-based, so January reads monthNames[0] before 月 is appended.
        String strMonth = new CalendarFormatter().monthNames[recordModel.getmCalendar().get(Calendar.MONTH)] + "月";
        recordModel.setStrYear(recordModel.getmCalendar().get(Calendar.YEAR));// 年
        recordModel.setStrMonth(strMonth);// 月
        boolean isToday = false;
        // daysBetween(date, now) is zero only for today's date, and that switches the day label to
        // 今天 instead of the formatted day.
        if (CalendarHelper.daysBetween(recordModel.getmCalendar(), Calendar.getInstance()) == 0) {
            isToday = true;
        }
        recordModel.setToday(isToday);
        if (isToday == true) {
            recordModel.setStrDay("今天");
        } else {
            recordModel.setStrDay(ActivityNavigator.getDayString(recordModel.getmCalendar()));
        }
        // The start flag wins when both flags are set; a plain in-period day (state 2) shows its
        // number, so mDay 3 reads 经期第3天.
        if (recordModel.ismIsMenstrualStart()) {
            recordModel.setStrMenstrualIndex("经期开始");
        } else if (recordModel.ismIsMenstrualEnd()) {
            // The end label is shown for a date already past (daysBetween(now, date) < 0), or for
            // any date when future ends are made visible; otherwise an end on or after today gets
            // no label at all.
            if (CalendarController.getInstance().getCycleManager().isFutureEndVisible() || CalendarHelper.daysBetween(Calendar.getInstance(), recordModel.getmCalendar()) < 0) {
                recordModel.setStrMenstrualIndex("经期结束");
            }
        } else if (recordModel.getmState() == 2) {
            recordModel.setStrMenstrualIndex("经期第" + recordModel.getmDay() + "天");
        }

    }

    /**
     * 给recordList加上日记
     */
    private List<AllRecordModel> collectDiaryRecords(Context context, List<AllRecordModel> lists) {
        // The list is new but the models are shared with the caller's list, so decorating them
        // also changes the cached entries.
        List<AllRecordModel> tmpList = new ArrayList<AllRecordModel>(); // 全量
        tmpList.addAll(lists);

        List<AllRecordModel> result = new ArrayList<AllRecordModel>();
        boolean hasToday = false;
        for (AllRecordModel recordModel : tmpList) {
            // Only diary or baby-mood-diary days are kept, so other records and pure marker
            // entries are dropped here.
            if (recordModel.hasDiary() || recordModel.hasBabyMoodDiary()) { // 有日记的
                // daysBetween(date, now) >= 0 keeps today and earlier days and leaves out future
                // diaries.
                if (CalendarHelper.daysBetween(recordModel.getmCalendar(), Calendar.getInstance()) >= 0) {
                    decorateRecord(context, recordModel);
                    result.add(recordModel);
                }
                
                // 明天到现在的日记后面要补充今天的记录（没日记也要）
                if (CalendarHelper.daysBetween(recordModel.getmCalendar(), Calendar.getInstance()) == 0) {
                    hasToday = true;
                }
            }
        }
        // 没有添加今天的日记时，补充今天
        if (hasToday == false) {
            // When there is no diary for today, a fresh entry is built for the current moment, so
            // the result always includes today.
            AllRecordModel todayModel = new AllRecordModel();
            todayModel.setmCalendar((Calendar) Calendar.getInstance().clone());
            MenstrualModel todayMenstrual = CalendarController.getInstance().getCycleManager().getMenstrualContaining(todayModel.getmCalendar());
            if (todayMenstrual != null) {
                // days counts from the period start to today. days 0 marks today as the start, and
                // today on the end date marks it as the end; otherwise a start three days ago
                // gives days 3 and mDay 4.
                int days = CalendarHelper.daysBetween(todayMenstrual.getStartCalendar(), todayModel.getmCalendar());
                if (days == 0) {
                    todayModel.setmIsMenstrualStart(true); // 是经期开始
                } else {
                    if (CalendarHelper.daysBetween(todayModel.getmCalendar(), todayMenstrual.getEndCalendar()) == 0) {
                        todayModel.setmIsMenstrualEnd(true); // 是经期结束
                    } else {
                        todayModel.setmState(2); // 在经期状态中
                        todayModel.setmDay(days + 1);
                    }
                }
            }
            decorateRecord(context, todayModel);

            // Inserted at the head, ahead of every diary entry.
            result.add(0, todayModel);
        }
        return result;
    }

    /**
     * 获取当前记录
     */
    public List<AllRecordModel> getRecords(Activity context) {
        // Always forces a reload; if the load fails, an empty list is returned instead of a partly
        // built cache.
        if (loadAllRecords(context, true)) {
            // Decoration gets the application context rather than the Activity.
            return collectDiaryRecords(context.getApplicationContext(), recordList);
        } else {
            return new ArrayList<AllRecordModel>();
        }

    }

    /**
     * 重新获取数据
     */
    public List<AllRecordModel> getRecordsWithData(Context context) {
        List<AllRecordModel> records = new ArrayList<AllRecordModel>();
        try {
            // 重新获取最新记录（全量）
            loadAllRecords(context, true);
            // The load result is not checked, so after an exception this filters whatever part of
            // recordList was built before it; only entries whose hasRecord() is true are returned.
            for (AllRecordModel recordModel : recordList) {
                if (recordModel.hasRecord()) {
                    records.add(recordModel);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * 获取当前记录的全量,可能包括经期结束和事件的标签 读取数据
     * 
     * @return 是否读到了数据
     */
    private boolean loadAllRecords(Context context, boolean update) {

        try {
            // With update false, a non-empty cache is reused as it is; both public callers here
            // pass true, so they rebuild on every call.
            if (update == false && recordList.size() > 0) {
                return true;
            }
            // Emptied before reading so that entries from an earlier load never mix in; an
            // exception after this point leaves the list partly filled.
            recordList.clear();

            Logger2.log("getRecordLists", "recordController getAllRecord");
            List<CalendarRecordModel> records = CalendarController.getInstance().getRecordManager().getAllRecords();

            int size = records.size();
            for (int i = 0; i < size; i++) {
                CalendarRecordModel recordModel = records.get(i);

                
                // daysBetween(now, date) > 0 means the record lies after today, so future records
                // never enter the cache.
                if (CalendarHelper.daysBetween(Calendar.getInstance(), recordModel.getmCalendar()) > 0) {
                    continue; // 如果是未来的日期，不显示
                }
                // While this mode flag is set, a record is kept only if hasRecordWithoutPaper() is
                // true or hasPerpar() is false.
                boolean isStopAddRecord = CalendarController.getInstance().getModeManager().isStopAddRecord();
                if (isStopAddRecord) {
                    if (recordModel.hasRecordWithoutPaper() || !recordModel.hasPerpar()) {
                        recordList.add(new AllRecordModel(recordModel));
                    }
                } else {
                    recordList.add(new AllRecordModel(recordModel));
                }

            }

            // 把经期开始和结束日期加到记录列表里去
            List<MenstrualModel> mensLists = null;
            // Copied so the loops below walk a snapshot, not the cycle manager's own list;
            // mensLists stays null when the manager returns null, and that skips both marker
            // passes.
            List<MenstrualModel> menstrualModels = CalendarController.getInstance().getCycleManager().getMenstrualList();
            if (menstrualModels == null) {
                mensLists = null;
            } else {
                mensLists = new ArrayList<MenstrualModel>(menstrualModels);
            }

            if (mensLists != null && mensLists.size() > 0) {
                // 添加经期开始
                for (MenstrualModel menstrualModel : mensLists) {
                    Calendar startCalendar = menstrualModel.getStartCalendar();
                    boolean exist = false;
                    // An entry with the same date only gets the start flag, so no second entry is
                    // made for that day.
                    for (int i = 0; i < recordList.size(); i++) {
                        if (CalendarHelper.isSameCalendarDate(startCalendar, recordList.get(i).getmCalendar())) {
                            AllRecordModel rc = recordList.get(i);
                            rc.setmIsMenstrualStart(true); // 有开始的标志
                            recordList.set(i, rc);
                            exist = true;
                            break;
                        }
                    }
                    // Unlike the end markers below, a start marker is inserted whatever its date,
                    // even one after today, at the position that findRecordIndex returns.
                    if (!exist && startCalendar != null) {
                        AllRecordModel rc = new AllRecordModel();
                        rc.setmCalendar(startCalendar); // 经期的开始日期要显示为当天
                        rc.setmIsMenstrualStart(true); // 经期的开始
                        int insertIndex = CalendarHelper.findRecordIndex(rc.getmCalendar(), recordList);
                        recordList.add(insertIndex, rc);
                    }
                }

                // 添加经期结束
                for (MenstrualModel menstrualModel : mensLists) {
                    Calendar endCalendar = menstrualModel.getEndCalendar();
                    boolean exist = false;
                    for (int i = 0; i < recordList.size(); i++) {
                        if (CalendarHelper.isSameCalendarDate(endCalendar, recordList.get(i).getmCalendar())) {
                            AllRecordModel rc = recordList.get(i);
                            rc.setmIsMenstrualEnd(true); // 有结束的标志
                            recordList.set(i, rc);
                            exist = true;
                            break;
                        }
                    }
                    if (!exist && endCalendar != null) {
                        AllRecordModel rc = new AllRecordModel();
                        rc.setmCalendar(endCalendar);
                        rc.setmIsMenstrualEnd(true); // 经期的结束
                        // A missing end date gets an entry only when future ends are visible or
                        // the end lies before today; otherwise it is left out of the list.
                        if (CalendarController.getInstance().getCycleManager().isFutureEndVisible() || CalendarHelper.daysBetween(Calendar.getInstance(), rc.getmCalendar()) < 0 || rc.hasRecord()) {
                            int insertIndex = CalendarHelper.findRecordIndex(rc.getmCalendar(), recordList);
                            recordList.add(insertIndex, rc);
                        }
                    }
                }

            }

            // -------------------------------------------------------------
            // 添加产检事件
            Calendar ovulationDay = CalendarController.getInstance().getCycleManager().getNextMenstrualStart();

            // ovulationDay above holds the next predicted period start, and the state pass at the
            // end measures every date against it.
            ArrayList<PregnancyModel> matterModels = CalendarController.getInstance().getPregnancyManager().getPregnancyList();
            if (matterModels != null && matterModels.size() > 0) {
                for (int x = 0; x < matterModels.size(); x++) {
                    PregnancyModel matterModel = matterModels.get(x);
                    int insertIndex = -1;
                    // Start markers are placed only for checks that began today or earlier.
                    if (CalendarHelper.daysBetween(Calendar.getInstance(), matterModel.getCalendarStart()) <= 0) {
                        // The scan expects newest-to-oldest order: it steps past later entries and
                        // inserts before the first earlier one. With dates 10th, 8th, 5th and a
                        // start on the 7th, the diffs -3, -1, +2 give index 2. An equal date is
                        // flagged instead, and an empty list leaves insertIndex at -1, so nothing
                        // is added.
                        for (int i = 0; i < recordList.size(); i++) {
                            AllRecordModel rc = recordList.get(i);
                            int diffDays = CalendarHelper.daysBetween(rc.getmCalendar(), matterModel.getCalendarStart());

                            if (diffDays < 0) {
                                // 找到最后一个小于当前
                                insertIndex = i;
                                // If every entry is later than the start, this last step moves the
                                // index past the end, so the marker is appended.
                                if (i == recordList.size() - 1) {
                                    insertIndex = i + 1;
                                }
                            } else if (diffDays == 0) {
                                insertIndex = -1;
                                rc.setPregnancy(0); // 开始产检
                                recordList.set(i, rc);
                                break;
                            } else {
                                // 插入到当前位置
                                insertIndex = i;
                                break;
                            }
                        }
                        if (insertIndex != -1) {
                            AllRecordModel rc = new AllRecordModel();
                            // The date is cloned, so the new entry does not share the pregnancy
                            // model's Calendar.
                            rc.setmCalendar((Calendar) matterModel.getCalendarStart().clone());
                            rc.setPregnancy(0); // 开始产检
                            recordList.add(insertIndex, rc);
                        }

                    }

                    // 产检结束事件的添加
                    if (CalendarHelper.daysBetween(Calendar.getInstance(), matterModel.getCalendarEnd()) <= 0) {
                        // End markers use the same placement, but only for an end on or before
                        // today and only when isBabyOut() is true.
                        if (matterModel.isBabyOut()) {
                            insertIndex = -1;
                            for (int i = 0; i < recordList.size(); i++) {
                                AllRecordModel rc = recordList.get(i);
                                int diffDays = CalendarHelper.daysBetween(rc.getmCalendar(), matterModel.getCalendarEnd());

                                if (diffDays < 0) {
                                    // 找到最后一个小于当前
                                    insertIndex = i;
                                    if (i == recordList.size() - 1) {
                                        insertIndex = i + 1;
                                    }
                                } else if (diffDays == 0) {
                                    insertIndex = -1;
                                    rc.setPregnancy(1); // 结束产检
                                    recordList.set(i, rc);
                                    break;
                                } else {
                                    // 插入到当前位置
                                    insertIndex = i;
                                    break;
                                }
                            }
                            if (insertIndex != -1) {
                                AllRecordModel rc = new AllRecordModel();
                                rc.setmCalendar((Calendar) matterModel.getCalendarEnd().clone());
                                rc.setPregnancy(1); // 结束产检
                                recordList.add(insertIndex, rc);
                            }
                        }
                    }

                    // 正在产检
                    for (int i = 0; i < recordList.size(); i++) {
                        AllRecordModel rc = recordList.get(i);
                        int diffStartDays = CalendarHelper.daysBetween(matterModel.getCalendarStart(), rc.getmCalendar());
                        int diffEndDays = CalendarHelper.daysBetween(rc.getmCalendar(), matterModel.getCalendarEnd());
                        if (diffEndDays > 0 && diffStartDays > 0) {
                            // 产检中
                            rc.setPregnancy(3);
                            rc.setmDay(diffStartDays); // 产检天数
                            recordList.set(i, rc);
                        }
                    }
                }
            }

            // ------------------------------------------------------------------

            for (int i = 0; i < recordList.size(); i++) {
                AllRecordModel recordModel = recordList.get(i);
                Calendar calendar = recordModel.getmCalendar();
                // diffDays is the number of days from this entry to the next predicted start; a
                // positive value means the date comes before it.
                int diffDays = CalendarHelper.daysBetween(calendar, ovulationDay);

                // 排卵日的计算
                if (diffDays > 0) {
                    // Inside the window, mDay = ovulationDay + fertileAfterDays - diffDays + 1, so
                    // the earliest window date (diffDays = ovulationDay + fertileAfterDays) gets 1
                    // and each later date gets one more; the ovulation day itself gets 1, and
                    // dates outside the window are safe with mDay -1.
                    if (diffDays >= CalendarHelper.ovulationDay - CalendarHelper.fertileBeforeDays && diffDays <= CalendarHelper.ovulationDay + CalendarHelper.fertileAfterDays) {

                        if (diffDays == CalendarHelper.ovulationDay) {
                            recordModel.setmState(3); // 排卵日
                            recordModel.setmDay(1);
                        } else {
                            recordModel.setmState(1); // 是易受孕经期
                            recordModel.setmDay(CalendarHelper.ovulationDay + CalendarHelper.fertileAfterDays - diffDays + 1);
                        }

                    } else {
                        recordModel.setmState(0); // 是安全期
                        recordModel.setmDay(-1);
                    }
                } else if (diffDays == 0) {
                    // A date equal to the next predicted start counts as day 1 of a period.
                    recordModel.setmState(2); // 经期
                    recordModel.setmDay(1);
                } else {
                    // Dates after the next predicted start are worked out from their own flags,
                    // the period that contains them, or the previous period.
                    if (recordModel.ismIsMenstrualStart()) {
                        recordModel.setmState(2);
                        recordModel.setmDay(1);
                    } else if (recordModel.ismIsMenstrualEnd()) {
                        recordModel.setmState(2);
                        // If no period contains the end date, the state is still 2 but mDay keeps
                        // whatever value it already had.
                        int index = CalendarHelper.findMenstrualIndexContaining(calendar, mensLists);
                        if (index >= 0) { // 经期结束的录入
                            MenstrualModel menstrualModel = (MenstrualModel) mensLists.get(index);
                            int days = CalendarHelper.daysBetween(menstrualModel.getStartCalendar(), calendar);
                            recordModel.setmDay(days + 1);
                        }
                    } else { // 安全期或者经期或者易受孕
                        int index = CalendarHelper.findMenstrualIndexContaining(calendar, mensLists);
                        if (index >= 0) { // 在经期以内
                            MenstrualModel menstrualModel = (MenstrualModel) mensLists.get(index);
                            int days = CalendarHelper.daysBetween(menstrualModel.getStartCalendar(), calendar);
                            recordModel.setmState(2); // 经期
                            recordModel.setmDay(days + 1);
                        } else {
                            MenstrualModel previousModel = null;
                            Calendar previousStart = null;

                            // With no earlier period, the last known start is moved forward one
                            // cycle length by nextCycleDate and used as the reference start.
                            previousModel = CalendarController.getInstance().getCycleManager().findPreviousMenstrual(calendar);// 找到当前日期前一次的经期
                            if (previousModel == null) { // 之前没有预测，没有添加经期，找到当前经期
                                // 将最后的一次经期开始时间转化为该经期开始时间
                                previousStart = CalendarController.getInstance().getCycleManager().getLastMenstrualStart();
                                if (previousStart != null)
                                    previousStart = CalendarHelper.nextCycleDate(previousStart, CalendarController.getInstance().getCycleManager().getCycleLength());
                            } else {
                                previousStart = previousModel.getStartCalendar();
                            }

                            // days counts from the reference start to this date.
                            int days = CalendarHelper.daysBetween(previousStart, calendar);

                            // Before the window, mDay counts down to it, so days one short of
                            // ovulationDay - fertileBeforeDays gives 1. Inside the window, mDay =
                            // ovulationDay + fertileAfterDays - days + 1, so the last window day
                            // gives 1 and earlier days give larger numbers.
                            if (days < CalendarHelper.ovulationDay - CalendarHelper.fertileBeforeDays) {
                                recordModel.setmState(0); // 是安全期
                                recordModel.setmDay(CalendarHelper.ovulationDay - CalendarHelper.fertileBeforeDays - days);
                            } else if (days >= CalendarHelper.ovulationDay - CalendarHelper.fertileBeforeDays && days <= CalendarHelper.ovulationDay + CalendarHelper.fertileAfterDays) { // 易受孕
                                if (days == CalendarHelper.ovulationDay) {
                                    recordModel.setmState(3); // 排卵日
                                    recordModel.setmDay(1);
                                } else {
                                    recordModel.setmState(1); // 是易受孕经期
                                    recordModel.setmDay(CalendarHelper.ovulationDay + CalendarHelper.fertileAfterDays - days + 1);
                                }

                            } else {

                                // Past the window the day is safe, and mDay becomes the days from
                                // the next period's end to this date; it stays unchanged if
                                // findNextMenstrual returns null.
                                MenstrualModel nextModel = CalendarController.getInstance().getCycleManager().findNextMenstrual(calendar);

                                recordModel.setmState(0); // 是安全期
                                if (nextModel != null) {
                                    recordModel.setmDay(CalendarHelper.daysBetween(nextModel.getEndCalendar(), calendar));// 安全期
                                }
                            }

                        }

                    }

                }

            }

            return true;

        } catch (Exception ex) {
            // Any exception is printed and reported as false, with recordList left as far as the
            // load got.
            ex.printStackTrace();
        }
        return false;

    }
}
