/*
 * Scores and summarizes the user's daily habit records over roughly the last thirty days. Records
 * come from the shared CalendarController's record manager, and getRecentRecords filters them to
 * the recent window; every scoring method starts from that filtered list. getHabitScore turns
 * total completions into a 0–100 score, and getScoreConclusion maps a score to a label, a hint and
 * a level. The two analysis methods pick two habit names for a suggestion. Whether the sport or
 * the walk habit counts depends on a sanbu-mode flag, which some methods take as a parameter and
 * others read from the mode manager.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;

import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.CalendarBaseManager;
import com.velnenex.calendar.model.AnalysisModel;
import com.velnenex.calendar.model.CalendarRecordModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class HabitAnalysisManager extends CalendarBaseManager {

	private Context context3;
	/**
	 * Singleton controller captured once at construction; every record and mode lookup in this
	 * class goes through it.
	 */
	private	CalendarController calendarController;

    public HabitAnalysisManager(Context context) {
        super(context);
        context3 = context;
        calendarController = CalendarController.getInstance();
    }

    /**
     * The order must match the a1..a6 tallies in the analysis methods, where index 3 (运动) is
     * dropped in sanbu mode and index 4 (散步) otherwise.
     */
    private String[] habitNames = new String[]{"早饭", "水果", "喝水", "运动", "散步", "便便"};

    public List<CalendarRecordModel> getRecentRecords(){
        List<CalendarRecordModel> result = new ArrayList<CalendarRecordModel>();
        try {
            List<CalendarRecordModel> all = getAllRecords();
            // The window starts at the current moment moved back 29 days, keeping the time of day.
            // Calendar.before keeps a record only when its calendar is strictly later than that
            // moment, so a record dated 29 days ago at an earlier hour is left out.
            Calendar sectionStart = Calendar.getInstance();

            sectionStart.add(Calendar.DAY_OF_YEAR, -29);
            for (CalendarRecordModel model : all) {
                if (sectionStart.before(model.getmCalendar())) {
                    result.add(model);
                }
            }
        } catch (Exception ee){
            // Any failure, such as a null list, is printed, and whatever was collected before it
            // is returned, possibly an empty list.
            ee.printStackTrace();
        }
        return result;
    }

    public List<CalendarRecordModel> getAllRecords(){
        return calendarController.getRecordManager().getAnalysisRecords();
    }


	/**
	 * 获取习惯评分
     *
	 * @param sanbuMode
     */
    public int getHabitScore(boolean sanbuMode) {
        // Each recent record contributes getHabitCount(sanbuMode) completions to the total.
        List<CalendarRecordModel> all = getRecentRecords();
        int positiveCount = 0;
        for (CalendarRecordModel model : all) {
            positiveCount += model.getHabitCount(sanbuMode);
        }
        // 习惯分
        int daysResult = 0;
        if (positiveCount != 0) {
            // Treats 30 days of 5 habits, 150 completions, as a full score. For example, 75
            // completions give round(75 * 100 / 30 / 5) = 50, and any total above 150 is capped at
            // 100.
            daysResult = (int) Math.round(positiveCount * 100.0 / 30.0 / 5.0);
            if (daysResult > 100) {
                daysResult = 100;
            }
        }
        return daysResult;
    }

    /**
     * Returns {label, hint, level}, where level is "1" below 60, "2" for 60–69, "3" for 70–84 and
     * "4" from 85 up. isScoreUpdate appends "！" to the lowest label and "√" to the others. For
     * example, 72 gives "状况较好" with level "3". Every int falls in one band, so no slot stays null.
     */
    public String[] getScoreConclusion(int allResult, boolean isScoreUpdate) {
        String[] result = new String[3];
        if (allResult < 60) {
            result[0] = "不良" + (isScoreUpdate ? "！" : "");
            result[1] = "从现在开始培养起来吧！";
            result[2] = "1";
        } else if (allResult >= 60 && allResult < 70) {
            result[0] = "状况正常" + (isScoreUpdate ? "√" : "");
            result[1] = "你已经有基础了，加把劲！";
            result[2] = "2";
        } else if (allResult >= 70 && allResult < 85) {
            result[0] = "状况较好" + (isScoreUpdate ? "√" : "");
            result[1] = "你做得很好，但可以更好！";
            result[2] = "3";
        } else if (allResult >= 85) {
            result[0] = "状况良好" + (isScoreUpdate ? "√" : "");
            result[1] = "你有很好的生活习惯哦";
            result[2] = "4";
        }
        return result;
    }

    /**
     * 完成生活习惯总数
     */
    public int countHabitCompletions() {
        List<CalendarRecordModel> all = getRecentRecords();
        int positiveCount = 0;
		for (CalendarRecordModel model : all) {
			// 饮食习惯
			if (model.ismHabitBreakFast()) {
				positiveCount++;
			}
			if (model.ismHabitFruit()) {
				positiveCount++;
			}
			if (model.ismHabitDrink()) {
				positiveCount++;
			}
			// The mode is read from the mode manager for each record rather than passed in, so
			// only one of sport and walk counts and each record adds at most five.
			if (!calendarController.getModeManager().isSanbuMode()) {
				// 非三不提醒
				if (model.ismHabitSport()) {
					positiveCount++;
				}
			} else {
				if (model.ismHabitSanbu()) {
					positiveCount++;
				}
			}
			// 自律习惯
			if (model.ismHabitPoop()) {
				positiveCount++;
			}
		}
		return positiveCount;
	}

	/**
	 * 完成生活习惯列表
	 */
	public List<Integer> getHabitCounts() {
        // Returns six tallies over the recent records in habitNames order, counting both sport and
        // walk whatever the mode.
        List<CalendarRecordModel> all = getRecentRecords();
		List<Integer> result = new ArrayList<Integer>();
		int positiveCount1 = 0;
		int positiveCount2 = 0;
		int positiveCount3 = 0;
		int positiveCount4 = 0;
		int positiveCount5 = 0;
		int positiveCount6 = 0;
		for (CalendarRecordModel model : all) {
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
		result.add(positiveCount1);
		result.add(positiveCount2);
		result.add(positiveCount3);
		result.add(positiveCount4);
		result.add(positiveCount5);
		result.add(positiveCount6);
		return result;
	}

    /**
     * Returns a map holding either "note" with a message or "habit" with two habit names. A score
     * of 95 or more gives the praise note without reading records, and an empty recent window
     * gives the no-data note.
     */
    public HashMap<String, Object> getHabitAnalysis(boolean sanbuMode, int score) {
        HashMap<String, Object> map = new HashMap<String, Object>();
		if (score < 95) {
            List<CalendarRecordModel> modelList = getRecentRecords();
            // 样本将近一个月
            if (modelList.size() == 0) {
                map.put("note", "暂无数据");
            } else {
                int a1 = 0;
                int a2 = 0;
                int a3 = 0;
                int a4 = 0;
                int a5 = 0;
                int a6 = 0;
                for (CalendarRecordModel model : modelList) {
                    if (model.ismHabitBreakFast()) {
                        // Each completion adds 20, so every value is a weighted total per habit;
                        // for example, 12 breakfasts give 240.
                        a1 += 20;
                    }
                    if (model.ismHabitFruit()) {
                        a2 += 20;
                    }
                    if (model.ismHabitDrink()) {
                        a3 += 20;
                    }
                    if (model.ismHabitSport()) {
                        a4 += 20;
                    }
                    if (model.ismHabitSanbu()) {
                        a5 += 20;
                    }
                    if (model.ismHabitPoop()) {
                        a6 += 20;
                    }
                }
                List<AnalysisModel> models = new ArrayList<AnalysisModel>();
                List<Integer> habitCounts = new ArrayList<Integer>();
                habitCounts.add(a1);
                habitCounts.add(a2);
                habitCounts.add(a3);
                habitCounts.add(a4);
                habitCounts.add(a5);
                habitCounts.add(a6);
                // Drops index 3 in sanbu mode and index 4 otherwise, leaving five candidates. The
                // two names are taken from the front of the list that sortAnalysisModels returns.
                for (int i = 0; i < habitNames.length; i++) {
                    AnalysisModel model = new AnalysisModel();
                    model.name = habitNames[i];
                    model.icon = habitCounts.get(i);
                    if (sanbuMode) {
                        if (i != 3) {
                            models.add(model);
                        }
                    } else {
                        if (i != 4) {
                            models.add(model);
                        }
                    }
                }
                models = sortAnalysisModels(models);
                map.put("habit", new String[] { models.get(0).name,
                        models.get(1).name });
            }
        } else {
            map.put("note", "你做得很好，继续保持！");
        }
        return map;
    }

    /**
     * Same analysis as getHabitAnalysis, but the score is computed here by getHabitScore with the
     * same sanbuMode, so the recent records are read twice.
     */
    public HashMap<String, Object> getHabitAnalysisFromScore(boolean sanbuMode) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        int score = getHabitScore(sanbuMode);
        if (score < 95) {
            List<CalendarRecordModel> modelList = getRecentRecords();
            // 样本将近一个月
            if (modelList.size() == 0) {
                map.put("note", "暂无数据");
            } else {
                int a1 = 0;
                int a2 = 0;
                int a3 = 0;
                int a4 = 0;
                int a5 = 0;
                int a6 = 0;
                for (CalendarRecordModel model : modelList) {
                    if (model.ismHabitBreakFast()) {
                        a1 += 20;
                    }
                    if (model.ismHabitFruit()) {
                        a2 += 20;
                    }
                    if (model.ismHabitDrink()) {
                        a3 += 20;
                    }
                    if (model.ismHabitSport()) {
                        a4 += 20;
                    }
                    if (model.ismHabitSanbu()) {
                        a5 += 20;
                    }
                    if (model.ismHabitPoop()) {
                        a6 += 20;
                    }
                }
                List<AnalysisModel> models = new ArrayList<AnalysisModel>();
                List<Integer> habitCounts = new ArrayList<Integer>();
                habitCounts.add(a1);
                habitCounts.add(a2);
                habitCounts.add(a3);
                habitCounts.add(a4);
                habitCounts.add(a5);
                habitCounts.add(a6);
                for (int i = 0; i < habitNames.length; i++) {
                    AnalysisModel model = new AnalysisModel();
                    model.name = habitNames[i];
                    model.icon = habitCounts.get(i);
                    if (sanbuMode) {
                        if (i != 3) {
                            models.add(model);
                        }
                    } else {
                        if (i != 4) {
                            models.add(model);
                        }
                    }
                }
                models = sortAnalysisModels(models);
                map.put("habit", new String[] { models.get(0).name,
                        models.get(1).name });
            }
        } else {
            map.put("note", "你做得很好，继续保持！");
        }
        return map;
    }





    /**
     * Returns every analysis record, without the thirty-day filter.
     */
    public List<CalendarRecordModel> getHabitRecords() {
        return getAllRecords();
    }
}
