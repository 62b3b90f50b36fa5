/*
 * Builds an assessment of one menstrual period: how far its start and its length differ from what
 * was expected, how heavy the flow was, how strong the pain was, and an overall score.
 * createAnalysisModel runs the four evaluators in turn and then hands the pain and flow results to
 * the analysis manager's scoring. The flow and pain evaluators both read every calendar record
 * from the record manager singleton and keep only those dated inside the current period's start
 * and end. Each evaluator returns a new MenstrualAnalysisModel whose level code and values are set
 * by a single setter call.
 */
package com.velnenex.calendar.mananger.analysis;

import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.MenstrualAnalysisCalculateModel;
import com.velnenex.calendar.model.MenstrualAnalysisModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.model.SymptomModel;
import com.velnenex.calendar.util.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * 经期评估计算器。
 * </p>
 * 根据每一次月经的日历记录与症状记录，生成对应的综合评估分析结果。
 */
public class MenstrualAnalysisCalculator extends BaseAnalysisCalculator {
    /**
     * The scoring step reads the flow and pain results, so those two evaluators must run before
     * calculateScore. When isFirstMenstrual is true, scoring receives null in place of the
     * previous period, while the start evaluator still receives it and makes its own check.
     */
    @Override
    protected MenstrualAnalysisCalculateModel createAnalysisModel(MenstrualManager dataManager,
                                                                  MenstrualModel currentMenstrual, MenstrualModel prevMenstrual,
                                                                  boolean isFirstMenstrual, boolean isFirstData) {
        MenstrualAnalysisCalculateModel mModel = new MenstrualAnalysisCalculateModel();
        // 月经开始时间评价
        mModel.periodStart = calculatePeriodStart(dataManager, currentMenstrual, prevMenstrual, isFirstMenstrual,
                isFirstData);

        // 月经持续时间评价
        mModel.periodDays = calculatePeriodDays(dataManager, currentMenstrual, prevMenstrual);

        // 月经量评价
        mModel.periodFlow = calculatePeriodFlow(dataManager, currentMenstrual);

        // 月经痛经评价
        mModel.periodTongjing = calculatePain(dataManager, currentMenstrual);

        // 其他预测信息 分数计算
        int score = calculateScore(dataManager, currentMenstrual, isFirstMenstrual ? null : prevMenstrual,
                mModel.periodTongjing, mModel.periodFlow);
        mModel.resultScore = score;
        return mModel;
    }

    /**
     * 计算月经开始时间评价
     */
    protected MenstrualAnalysisModel calculatePeriodStart(MenstrualManager dataManager,
                                                          MenstrualModel currentMenstrual, MenstrualModel prevMenstrual, boolean isFirstMenstrual,
                                                          boolean isFirstData) {
        MenstrualAnalysisModel mA = new MenstrualAnalysisModel();

        // isFirstData is tested before the null check, so the first data point gets code 0 even
        // when no data manager is given. A null manager otherwise gives code -1.
        if (isFirstData) {
            // 数据起始点 缺省
            mA.setPStartData(0, 0);
        } else if (dataManager == null) {
            // 未设定平均值，无法预测 无预测数据
            mA.setPStartData(-1, 0);
        } else {
            // Code 1 with value 0 is used when there is no previous period to measure from, or
            // when this is the first period.
            if (prevMenstrual != null && !isFirstMenstrual) {
                Calendar currentCalendar = currentMenstrual.getStartCalendar();
                Calendar predictCalendar = prevMenstrual.getStartCalendar();

                // The days between the two start dates minus the average cycle length give the
                // deviation. With daysBetween returning 31 and a cycle length of 28, lastDays is
                // 3, which gives code 2 and value 3. A result of 25 gives lastDays -3, which gives
                // code 3 and value 3.
                int lastDays = CalendarHelper.daysBetween(predictCalendar, currentCalendar) - dataManager.getCycleLength();
                if (lastDays == 0) {
                    // 相差为0天
                    mA.setPStartData(4, 0);
                } else {
                    // The sign of the deviation picks the code and only its size is stored, so the
                    // direction is carried by the code alone.
                    mA.setPStartData(lastDays < 0 ? 3 : 2, Math.abs(lastDays));
                }
            } else {
                // 第一条月经记录 缺省
                mA.setPStartData(1, 0);
            }
        }

        return mA;
    }

    /**
     * 计算月经持续时间评价
     */
    protected MenstrualAnalysisModel calculatePeriodDays(MenstrualManager dataManager,
                                                         MenstrualModel currentMenstrual, MenstrualModel prevMenstrual) {
        MenstrualAnalysisModel mA = new MenstrualAnalysisModel();
        // With no manager or no end date, all three values are 0.
        if (dataManager == null || currentMenstrual.getEndCalendar() == null) {
            // 未设定平均值，无法预测 无预测数据
            mA.setPDurData(0, 0, 0);
        } else {
            int predictDays = dataManager.getPeriodLength();
            // The period counts as finished when the current time is not before its end date, or
            // when the manager reports isEndSet. Otherwise it is still running and goes to the
            // else branch.
            if (currentMenstrual.getEndCalendar() == null
                    || !Calendar.getInstance().before(currentMenstrual.getEndCalendar()) || dataManager.isEndSet()) {
                // 当前月经已经完成
                int currentDays = currentMenstrual.getMenstrualDuration();

                // The finished period is compared with the previous period's duration when one
                // exists, and with the manager's average period length otherwise. Example: current
                // 6 days against previous 5 gives lastDays 1, so code 3, value 1, with 6 stored as
                // the third value. Current 4 against 5 gives code 2.
                predictDays = prevMenstrual != null ? prevMenstrual.getMenstrualDuration() : predictDays;

                int lastDays = currentDays - predictDays;

                if (lastDays == 0) {
                    // 相差为0天
                    mA.setPDurData(1, lastDays, currentDays);
                } else {
                    mA.setPDurData(lastDays < 0 ? 2 : 3, Math.abs(lastDays), currentDays);
                }
            } else {
                // A period still in progress gets code 0, and the expected length is stored as the
                // third value in place of an actual duration.
                mA.setPDurData(0, 0, predictDays);
            }
        }
        return mA;
    }

    /**
     * 计算月经量评价
     */
    protected MenstrualAnalysisModel calculatePeriodFlow(MenstrualManager dataManager,
                                                         MenstrualModel currentMenstrual) {
        MenstrualAnalysisModel mA = new MenstrualAnalysisModel();
        // 循环所有参与评估的CalendarRecord，将mMenstrual获取
        if (dataManager == null) {
            // 未设定平均值，无法预测 无预测数据
            mA.setPFlowData(0, -1);
        } else {
            // The whole record list is scanned on each call, and only records whose date isInRange
            // of this period's start and end take part.
            List<CalendarRecordModel> recordsList = CalendarController.getInstance().getRecordManager().getRecords();
            int size = recordsList.size();
            List<CalendarRecordModel> eligibleRecordsList = new ArrayList<CalendarRecordModel>();
            for (int i = 0; i < size; i++) {
                CalendarRecordModel calendarRecordModel = recordsList.get(i);
                if (CalendarHelper.isInRange(calendarRecordModel.getmCalendar(), currentMenstrual.getStartCalendar(),
                        currentMenstrual.getEndCalendar())) {
                    eligibleRecordsList.add(calendarRecordModel);
                }
            }
            if (eligibleRecordsList.isEmpty()) {
                // No records in the period gives code 0 with value -1, the same result as having
                // no manager.
                mA.setPFlowData(0, -1);
            } else {
                // 有日历选择数据 进行月经量分析

                int validFlowCount = 0;// 有效月经量记录数量
                int maxMenstrual = -1;// 最大月经量
                List<Integer> flowsList = new ArrayList<>();
                Calendar heavyDate = null;// 大流量日期
                int heavyFlowCount = 0;
                for (int i = 0; i < eligibleRecordsList.size(); i++) {
                    CalendarRecordModel eligibleRecordBean = eligibleRecordsList.get(i);
                    int mMenstrual = eligibleRecordBean.getmMenstrual();
                    // A flow of -1 means no flow was entered for that day. Stored flows are
                    // shifted up by one, so a raw 0 becomes level 1, and maxMenstrual and the
                    // averages below work on these shifted levels.
                    if (mMenstrual != -1) {
                        // 有效月经量记录
                        validFlowCount++;
                        flowsList.add(mMenstrual + 1);
                        if (maxMenstrual < mMenstrual + 1) {
                            maxMenstrual = mMenstrual + 1;
                        }

                        // A shifted level of 4 or more counts as heavy. heavyDate keeps a copy of
                        // the date of the last heavy record in list order, and only that date is
                        // used when there is exactly one heavy record.
                        if (mMenstrual + 1 >= 4) {
                            heavyDate = (Calendar) eligibleRecordBean.getmCalendar().clone();
                            heavyFlowCount++;
                        }
                    }
                }
                if (validFlowCount == 0) {
                    // 无有效月经量记录 无预测数据
                    mA.setPFlowData(0, -1);
                } else {
                    // 有有效月经量记录 进行月经量分析
                    if (validFlowCount == 1) {
                        // With a single valid record, the shifted level maps as follows: above 3
                        // gives code 3, exactly 3 gives code 2, and 2 or lower gives code 1. The
                        // stored value is that level, because it is also the maximum.
                        int currentFlow = flowsList.get(0);
                        mA.setPFlowData(currentFlow > 3 ? 3 : currentFlow == 3 ? 2
                                : currentFlow <= 2 ? 1 : 0, maxMenstrual);
                    } else if (validFlowCount >= 2) {

                        if (heavyFlowCount == 0) {// 不存在重度流量时：若平均流量为中则为偏多，否则为正常
                            int flowRank = 0;
                            for (Integer rank : flowsList) {
                                flowRank += rank;
                            }
                            // Multiplying by 1.f makes the division floating point before
                            // rounding. Levels 3, 3, 2 average 2.67, which rounds to 3, so the
                            // result is code 2 with value 3. Levels 2, 2, 3 average 2.33, which
                            // rounds to 2, so the result is code 1 with the maximum of 3.
                            int avg = Math.round(flowRank / (flowsList.size() * 1.f));
                            if (avg == 3) {
                                // 平均流量为中等，则为偏多
                                mA.setPFlowData(2, 3);
                            } else {
                                // 其它情况 统一为正常
                                mA.setPFlowData(1, maxMenstrual);
                            }
                        } else if (heavyFlowCount == 1) {
                            // 若重度流量只有一项，在当前月经周期的可能范围内，则为偏多，否则为多
                            Calendar mTemp = (Calendar) currentMenstrual.getStartCalendar()
                                    .clone();
                            // The window ends at the evaluated period's start plus half
                            // the average length minus one, using integer division. With an
                            // average of 5 days that is start + 1. A heavy day on or before that
                            // date counts as within range (2); a later one counts as heavy (3).
                            mTemp.add(Calendar.DAY_OF_YEAR, dataManager.getPeriodLength() / 2 - 1);
                            if (CalendarHelper.daysBetween(mTemp, heavyDate) <= 0) {
                                // 在可能范围内
                                mA.setPFlowData(2, 3);
                            } else {
                                // 多
                                mA.setPFlowData(3, maxMenstrual);
                            }
                        } else {
                            // 存在两条及以上重度流量的则为多
                            mA.setPFlowData(3, maxMenstrual);
                        }
                    }
                }
            }
        }
        return mA;
    }

    /**
     * 计算痛经量评价
     */
    protected MenstrualAnalysisModel calculatePain(MenstrualManager dataManager,
                                                   MenstrualModel currentMenstrual) {
        MenstrualAnalysisModel mA = new MenstrualAnalysisModel();
        // 循环所有参与评估的CalendarRecord，将menalgia,以及SymptomBean的mTongjing获取
        if (dataManager == null) {// 未设定平均值，无法预测 无预测数据
            mA.setPTongjingData(0, -1);

        } else {
            CalendarRecordModel eligibleRecordBean = null;
            // Pain uses the same date filter as flow, over the same singleton record list, read
            // again on this call.
            List<CalendarRecordModel> recordsList = CalendarController.getInstance().getRecordManager().getRecords();
            int size = recordsList.size();
            List<CalendarRecordModel> eligibleRecordsList = new ArrayList<>();// 符合条件的CalendarRecord
            for (int i = 0; i < size; i++) {
                CalendarRecordModel calendarRecordModel = recordsList.get(i);
                if (CalendarHelper.isInRange(
                        calendarRecordModel.getmCalendar(),
                        currentMenstrual.getStartCalendar(),
                        currentMenstrual.getEndCalendar())) {
                    eligibleRecordsList.add(calendarRecordModel);
                }
            }

            if (eligibleRecordsList.isEmpty()) {
                // 无选择记录 无预测数据
                mA.setPTongjingData(0, -1);
            } else {
                // 有日历选择数据 进行痛经量分析
                int eligibleRecordMenalgia = -1;
                int validRecordCount = 0;
                int maxMenalgia = -1;// 最大痛经量
                // A menalgia value of -1 means no entry. Because the comparison is strict, the
                // record kept is the first one that reaches the highest value. Its symptom is used
                // below only when that maximum is 1.
                for (int i = 0; i < eligibleRecordsList.size(); i++) {
                    eligibleRecordMenalgia = eligibleRecordsList.get(i).getMenalgia();
                    if (eligibleRecordMenalgia != -1) {
                        // 有效痛经量记录
                        validRecordCount++;

                        if (eligibleRecordMenalgia > maxMenalgia) {
                            eligibleRecordBean = eligibleRecordsList.get(i);
                            maxMenalgia = eligibleRecordMenalgia;
                        }
                    }
                }

                // If every in-range record lacks a pain entry, the result is code 0 with value -1.
                if (validRecordCount == 0) {
                    // 无有效痛经量记录 无预测数据
                    mA.setPTongjingData(0, -1);
                } else {
                    // A maximum of 1 is raised to code 2 when the symptom attached to that record
                    // has pain recorded, and stays at code 1 otherwise, including when the record
                    // has no symptom.
                    if (maxMenalgia == 1) {
                        // 取出需要判定条件的symptomBean，当最大痛经量为1时，进行特殊判定
                        SymptomModel mSymptom = eligibleRecordBean.getmSymptom();
                        if (mSymptom != null && mSymptom.hasRecordTongjing()) {
                            mA.setPTongjingData(2, maxMenalgia);
                        } else {
                            mA.setPTongjingData(1, maxMenalgia);
                        }

                    } else {
                        // Otherwise the maximum maps directly: 2 gives level 2, 3 gives level 3,
                        // and anything above 3 gives level 4. A maximum that is still below zero
                        // gives level 0.
                        int pTongjingLevel = 0;
                        if(maxMenalgia<0){
                            pTongjingLevel = 0;
                        }else{
                            switch (maxMenalgia) {
                                case 1:
                                    pTongjingLevel = 1;
                                    break;
                                case 2:
                                    pTongjingLevel = 2;
                                    break;
                                case 3:
                                    pTongjingLevel = 3;
                                    break;
                                default:
                                    pTongjingLevel = 4;
                                    break;

                            }
                        }

                        // The raw maximum is stored alongside the level, so a maximum of 7 is kept
                        // as 7 even though its level is 4.
                        mA.setPTongjingData(pTongjingLevel, maxMenalgia);
                    }
                }
            }
        }
        return mA;
    }

    /**
     * Scoring is passed entirely to the analysis manager singleton, always with the final flag set
     * to false. A null prevMenstrual here means the period was treated as the first one.
     */
    public int calculateScore(MenstrualManager dataManager, MenstrualModel currentMenstrual,
                              MenstrualModel prevMenstrual, MenstrualAnalysisModel pTongjing,
                              MenstrualAnalysisModel pFlow) {
        return AnalysisController.getInstance().getMenstrualAnalysisManager().computeScore(dataManager,
                currentMenstrual, prevMenstrual, pTongjing, pFlow, false);
    }
}
