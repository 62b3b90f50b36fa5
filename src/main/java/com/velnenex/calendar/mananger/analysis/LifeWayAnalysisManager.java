/*
 * Builds lifestyle summaries (LifeWayModel) that pair the sleep records and habit tallies of a
 * date span with a one-line conclusion. getLifeWayList splits history into spans by cycle start
 * dates, or uses one sixty-day span when there is no cycle list, and then sorts the spans by end
 * time. Every span builder sets the start and end calendars, fills sleepModels and habitModels
 * from the shared record manager, and then calls fillConclusion, which needs both lists filled
 * first. The static sorters order habits, spans and chart columns ascending, in place.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;

import com.oblatia.sdk.core.Log;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.chart.ColumnModel;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.HabitModel;
import com.velnenex.calendar.model.LifeWayModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.SleepingUtils;
import com.velnenex.period.base.db.BaseDbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LifeWayAnalysisManager extends BaseDbHelper {

    /**
     * Parallel to habitIcons and to the count order in getHabitModels. Index 3 (运动) and index 4
     * (散步) are the pair from which the mode keeps only one.
     */
    public static String[] habitNames = new String[] { "吃早饭", "吃水果", "喝水", "运动",
            "散步", "便便" };

    /**
     * Every slot uses the same drawable, so the icon does not tell the habits apart.
     */
    public static int[] habitIcons = new int[] {
            R.drawable.trans, R.drawable.trans, R.drawable.trans, R.drawable.trans,
            R.drawable.trans, R.drawable.trans };

	public LifeWayAnalysisManager(Context context) {
		super(context);
	}

    /**
     * 生活方式
     */
    public List<LifeWayModel> getLifeWayList() {
        List<LifeWayModel> result = new ArrayList<LifeWayModel>();
        // 检查历史是否存在睡眠/生活习惯数据
        boolean hasRecord = hasAnyRecord();
        // With no sleep or habit data in any record, the list stays empty even if cycles exist.
        if (hasRecord) {
            // 周期历史
            List<MenstrualModel> list = CalendarController.getInstance().getCycleManager().getCycleList();
            // Without cycle data, the result is the single sixty-day span from getLongLifeWay.
            if (list == null || list.size() == 0) {
                LifeWayModel lifeWay = getLongLifeWay();
                if (lifeWay != null) {
                    result.add(lifeWay);
                }
                return result;
            }
            // The first entry's span runs from its start to now. Each adjacent pair then gives a
            // span from the second entry's start to the day before the first entry's start, so n
            // cycles yield n spans.
            int length = list.size();
            // 当前周期的
            result.add(getLifeWayOfCycle(list.get(0)));
            for (int i = 0; i < length; i++) {
                MenstrualModel model1 = list.get(i);
                MenstrualModel model2 = null;
                int j = i + 1;
                if (j < length) {
                    model2 = list.get(j);
                }
                if (model1 != null && model2 != null) {
                    result.add(buildLifeWay(model1.getStartCalendar(),
                            model2.getStartCalendar()));
                }
            }
            // 按照结束时间，升序排列
            result = sortLifeWaysByEndTime(result);
        }
        return result;
    }

    public LifeWayModel getRecentLifeWay() {
        // 往前推三十天
        Calendar startCalendar = Calendar.getInstance();
        // Moving back 29 days makes the span cover 30 calendar days counting today. The log prints
        // Calendar.MONTH, which is zero-based.
        startCalendar.add(Calendar.DAY_OF_YEAR, -29);
        Log.e("LifeWayLog", "=== 往前推三十天的开始时间点.yue === "
                + startCalendar.get(Calendar.MONTH));
        Log.e("LifeWayLog", "=== 往前推三十天的开始时间点.ri === "
                + startCalendar.get(Calendar.DAY_OF_MONTH));
        LifeWayModel result = new LifeWayModel();
        Calendar endCalendar = Calendar.getInstance();
        result.endCalendar = endCalendar;
        result.startCalendar = startCalendar;
        // 睡眠、生活习惯分析
        result.sleepModels.clear();
        result.sleepModels.addAll(getSleepRecords(result));
        result.habitModels.clear();
        result.habitModels.addAll(getHabitModels(result));
        fillConclusion(result);
        return result;
    }

    public LifeWayModel getLongLifeWay() {
        // 往前推六十天
        Calendar startCalendar = Calendar.getInstance();
        // Sixty days back from now; this span is used when there is no cycle list.
        startCalendar.add(Calendar.DAY_OF_YEAR, -60);
        LifeWayModel result = new LifeWayModel();
        Calendar endCalendar = Calendar.getInstance();
        result.endCalendar = endCalendar;
        result.startCalendar = startCalendar;
        // 睡眠、生活习惯分析
        result.sleepModels.clear();
        result.sleepModels.addAll(getSleepRecords(result));
        result.habitModels.clear();
        result.habitModels.addAll(getHabitModels(result));
        fillConclusion(result);
        return result;
    }

    /**
     * 周期排列
     *
     * @param model
     */
    public LifeWayModel getLifeWayOfCycle(MenstrualModel model) {
        LifeWayModel result = new LifeWayModel();
        Calendar endCalendar = Calendar.getInstance();
        // The span runs from the cycle's start to the current moment.
        Calendar startCalendar = model.getStartCalendar();
        result.endCalendar = endCalendar;
        result.startCalendar = startCalendar;
        // 睡眠、生活习惯分析
        result.sleepModels.clear();
        result.sleepModels.addAll(getSleepRecords(result));
        result.habitModels.clear();
        result.habitModels.addAll(getHabitModels(result));
        fillConclusion(result);
        return result;
    }

    /**
     * 周期中、生理期
     *
     * @param cycleEndCalendar
     * @param cycleStartCalendar
     */
    protected LifeWayModel buildLifeWay(Calendar cycleEndCalendar, Calendar cycleStartCalendar) {
        LifeWayModel result = new LifeWayModel();
        // Moves the passed first calendar back one day in place and uses it as the span's end,
        // with no copy made here. For example, a cycle starting on the 15th gives an end on the
        // 14th.
        cycleEndCalendar.add(Calendar.DAY_OF_MONTH, -1);
        Calendar endCalendar = cycleEndCalendar;
        Calendar startCalendar = cycleStartCalendar;
        result.endCalendar = endCalendar;
        result.startCalendar = startCalendar;
        // 睡眠、生活习惯分析
        result.sleepModels.clear();
        result.sleepModels.addAll(getSleepRecords(result));
        result.habitModels.clear();
        result.habitModels.addAll(getHabitModels(result));
        fillConclusion(result);
        return result;
    }

    /**
     * 填充生活习惯建议
     *
     * @param result
     */
    private void fillConclusion(LifeWayModel result) {
        // Total habit completions across the span's habit models. With no sleep records and a zero
        // total, the span is marked unrecorded and flagged as having no lifestyle data.
        int habitSum = sumHabitCounts(result.habitModels);
        if (result.sleepModels.size() == 0 && habitSum == 0) {
            result.setLifeWayConclusion("未记录");
            result.averageSleepTime = "--";
            result.isHasLifeWayData = false;
        } else {
            // 建议
            int averageSleep = averageSleepMinutes(result.sleepModels);
            // 平均睡眠不少于7小时，习惯数不少于10个，则生活习惯良好
            if (averageSleep / 60 >= 7 && habitSum >= 10) {
                // Minutes are cut to whole hours by integer division, so 410 minutes count as 6
                // hours and miss the seven-hour bar even with ten or more habits.
                result.setLifeWayConclusion("生活习惯良好");
            } else if (averageSleep / 60 < 5 && result.sleepModels.size() > 0) {
                // The size check keeps an average of zero, which means there are no sleep records,
                // from triggering the sleep warning.
                result.setLifeWayConclusion("请注意睡眠");
            } else {
                List<HabitModel> models = new ArrayList<HabitModel>();
                models.addAll(result.habitModels);
                // Sorting a copy ascending by count puts the least-done habit first, and the
                // advice names it. habitModels holds five entries here, so get(0) exists.
                models = LifeWayAnalysisManager.sortHabitsByCount(models);
                result.setLifeWayConclusion("要经常" + models.get(0).name);
            }
            // 睡眠时长文字
            if (result.sleepModels.size() == 0) {
                result.setAverageSleepTime("--");
            } else {
                // Stores the formatted average as text and its whole-hour part as a number; with
                // no sleep records, only the placeholder text is set.
                result.setAverageSleepTime(SleepingUtils
                        .formatDuration(averageSleep));
                result.setmAverageSleepTime(averageSleep / 60);
            }

        }
    }

    /**
     * 生活习惯总和
     *
     * @param allModels
     */
    private int sumHabitCounts(List<HabitModel> allModels) {
        int result = 0;
        for (HabitModel habit : allModels) {
            result += habit.count;
        }
        return result;
    }

    /**
     * 平均睡眠时长
     *
     * @param allModels
     */
    private int averageSleepMinutes(List<CalendarRecordModel> allModels) {
        int result = 0;
        if (allModels == null || allModels.size() == 0) {
            return 0;
        }
        int sum = 0;
        for (CalendarRecordModel model : allModels) {
            sum += SleepingUtils.totalMinutes(model.getSleepingRecordModels());
        }
        // Integer mean over records that have sleep data; for example, three records totaling 1300
        // minutes give 433.
        result = sum / allModels.size();
        return result;
    }

    public boolean hasAnyRecord() {
        // Scans every record and stops at the first one that has sleep or habit data.
        List<CalendarRecordModel> modelList = CalendarController.getInstance()
                .getRecordManager().getRecords();
        boolean isRecurd = false;
        for (CalendarRecordModel model : modelList) {
            if (model.hasSleepingRecord()
                    || model.isExitHabitData()) {
                isRecurd = true;
                break;
            }
        }
        return isRecurd;
    }

    private List<CalendarRecordModel> getSleepRecords(LifeWayModel lifeWay) {
        List<CalendarRecordModel> result = new ArrayList<CalendarRecordModel>();
        if (lifeWay != null) {
            List<CalendarRecordModel> list = CalendarController.getInstance()
                    .getRecordManager().getRecords();
            int length = list.size();
            for (int i = 0; i < length; i++) {
                CalendarRecordModel model = list.get(i);
                // Keeps records whose day falls within the span according to
                // CalendarHelper.isBetweenDays and that also have sleep data.
                if (CalendarHelper.isBetweenDays(model.getmCalendar(),
                        lifeWay.startCalendar, lifeWay.endCalendar)
                        && model.hasSleepingRecord()) {
                    result.add(model);
                }
            }
        }
        return result;
    }

	/**
	 * Sorts the given list in place, ascending by count, and returns the same list.
	 * Collections.sort is stable, so habits with equal counts keep their habitNames order.
	 */
	public static List<HabitModel> sortHabitsByCount(List<HabitModel> allModels) {
		Collections.sort(allModels, new Comparator<Object>() {

			@Override
			public int compare(Object a, Object b) {
                Integer count1 = ((HabitModel) a).count;
                Integer count2 = ((HabitModel) b).count;
                return count1.compareTo(count2);
			}

		});
        return allModels;
    }

    /**
     * Returns an empty list for a null span. Otherwise it returns one HabitModel per habit,
     * holding the number of days in the span on which that habit was done, five in all after the
     * mode filter.
     */
    private List<HabitModel> getHabitModels(LifeWayModel lifeWay) {
        List<HabitModel> result = new ArrayList<HabitModel>();
        if (lifeWay != null) {
            List<CalendarRecordModel> list = CalendarController.getInstance()
                    .getRecordManager().getRecords();
            List<CalendarRecordModel> modelList = new ArrayList<CalendarRecordModel>();
            int length = list.size();
            for (int i = 0; i < length; i++) {
                CalendarRecordModel model = list.get(i);
                // 查询开始结束时间内的记录
                if (CalendarHelper.isBetweenDays(model.getmCalendar(),
                        lifeWay.startCalendar, lifeWay.endCalendar)) {
                    modelList.add(model);
                }
            }
            // 统计
            int positiveCount1 = 0;
            int positiveCount2 = 0;
            int positiveCount3 = 0;
            int positiveCount4 = 0;
            int positiveCount5 = 0;
            int positiveCount6 = 0;
            for (CalendarRecordModel model : modelList) {
                // 饮食习惯
                if (model.ismHabitBreakFast()) {
                    positiveCount1++;
                }
                if (model.ismHabitFruit()) {
                    positiveCount2++;
                }
                if (model.ismHabitDrink()) {
                    positiveCount3++;
                }
                if (model.ismHabitSport()) {
                    positiveCount4++;
                }
                if (model.ismHabitSanbu()) {
                    positiveCount5++;
                }
                // 自律习惯
                if (model.ismHabitPoop()) {
                    positiveCount6++;
                }
            }
            List<Integer> counts = new ArrayList<Integer>();
            counts.add(positiveCount1);
            counts.add(positiveCount2);
            counts.add(positiveCount3);
            counts.add(positiveCount4);
            counts.add(positiveCount5);
            counts.add(positiveCount6);
            // 是否三不模式
            boolean isSanbu = CalendarController.getInstance()
                    .getModeManager().isSanbuMode();
            // 6个习惯数据
            for (int i = 0, len = habitNames.length; i < len; i++) {
                // The mode is read from the mode manager, so sport is left out in sanbu mode and
                // walk is left out otherwise.
                HabitModel model = new HabitModel();
                model.name = habitNames[i];
                model.count = counts.get(i);
                model.icon = habitIcons[i];
                if (isSanbu) {
                    if (i != 3) {
                        result.add(model);
                    }
                } else {
                    if (i != 4) {
                        result.add(model);
                    }
                }
            }
		}
		return result;
	}

    /**
     * Sorts in place, ascending by end time in milliseconds, and returns the same list, so the
     * oldest span comes first.
     */
    public static List<LifeWayModel> sortLifeWaysByEndTime(
            List<LifeWayModel> allModels) {
        Collections.sort(allModels, new Comparator<Object>() {

            @Override
            public int compare(Object a, Object b) {
                Long count1 = ((LifeWayModel) a).endCalendar.getTimeInMillis();
                Long count2 = ((LifeWayModel) b).endCalendar.getTimeInMillis();
                return count1.compareTo(count2);
            }
        });
        return allModels;
    }

    /**
     * A null or empty list is returned unchanged; otherwise the list is sorted in place, ascending
     * by each column's calendar time.
     */
    public static ArrayList<ColumnModel> sortColumnsByTime(
            ArrayList<ColumnModel> allModels) {
        if (allModels == null || allModels.isEmpty()) {
            return allModels;
        }
        Collections.sort(allModels, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                ColumnModel a1 = (ColumnModel) lhs;
                ColumnModel a2 = (ColumnModel) rhs;
                return (compareColumns(a1, a2));
            }

            public int compareColumns(ColumnModel a1, ColumnModel a2) {
                Long count1 = a1.calendar.getTimeInMillis();
                Long count2 = a2.calendar.getTimeInMillis();
                return count1.compareTo(count2);
            }
        });
        return allModels;
    }

}
