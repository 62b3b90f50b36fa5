/*
 * Builds cycle analysis results from menstrual records and leaves the scoring to subclasses
 * through createAnalysisModel. buildAnalysisList walks every record up to today and emits one
 * result per cycle, dropping cycles that pregnancy intervals overlap. buildLatestAnalysis
 * evaluates only the first record of the manager's list. Both methods read the forecast date and
 * cycle data from the CalendarController singleton. When nothing can be analysed, both fall back
 * to a model with isHaveMenstrual false.
 */
package com.velnenex.calendar.mananger.analysis;

import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.model.MenstrualAnalysisCalculateModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.util.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public abstract class BaseAnalysisCalculator {

    /**
     * Returns true only when a forecast date is set (non-null, positive millis) and the cycle
     * manager finds no models in the 60 days ending on it; for example, forecast day 100 checks
     * days 40 to 100. An unset date gives false.
     */
    public boolean hasNoRecordsInLast60Days() {
        boolean result = false;
        Calendar calendar = CalendarController.getInstance().getBabyAgeHelper().getForecastDate();
        if (calendar != null && calendar.getTimeInMillis() > 0) {
            // Shifting a clone keeps the forecast calendar returned by the helper unchanged.
            Calendar startCalendar = (Calendar) calendar.clone();
            startCalendar.add(Calendar.DAY_OF_YEAR, -60);

            result = CalendarController.getInstance().getCycleManager()
                .getModelsBetween(startCalendar, calendar).size() == 0;
        }
        return result;
    }

    /**
     * Returns the model the cycle manager finds starting after the forecast day, or null when no
     * forecast date is set.
     */
    private MenstrualModel getLatestRecord() {
        MenstrualModel resultModel = null;
        Calendar calendar = CalendarController.getInstance().getBabyAgeHelper().getForecastDate();
        if (calendar != null && calendar.getTimeInMillis() > 0) {
            resultModel = CalendarController.getInstance().getCycleManager()
                .findModelStartedAfterDay(calendar);
        }
        return resultModel;
    }

    public List<MenstrualAnalysisCalculateModel> buildAnalysisList(
            MenstrualManager menstrualManager,
            ArrayList<PregnancyModel> pregnancyList) {

        List<MenstrualModel> menstrualModels = menstrualManager.getMenstrualList2();
        // Copying into a new list lets the reverse below reorder this list without touching the
        // manager's list.
        List<MenstrualModel> arrayList = new ArrayList<>();
        arrayList.addAll(menstrualModels);

        List<MenstrualAnalysisCalculateModel> result = new ArrayList<>();
        if (arrayList == null || arrayList.isEmpty()) {
            MenstrualAnalysisCalculateModel empty = createAnalysisModel(null, null, null, false, false);
            empty.isHaveMenstrual = false;
            result.add(empty);
            return result;
        }

        if (pregnancyList != null && !pregnancyList.isEmpty()) {
            // Sorts the caller's list in place, so pregnancies are scanned in their natural order
            // and the first match below decides.
            Collections.sort(pregnancyList);
        }

        // After reversing, index i-1 is treated as the previous cycle and i+1 as the next,
        // matching the getMenstrualList2 order that buildLatestAnalysis reads with element 0 as
        // the current record.
        Collections.reverse(arrayList);
        int modelSize = arrayList.size();
        int pregnancySize = pregnancyList == null ? 0 : pregnancyList.size();

        // Both values are computed once, before the loop, and used only when there are no
        // pregnancies.
        boolean hasNoRecords = hasNoRecordsInLast60Days();
        MenstrualModel latestRecord = getLatestRecord();

        for (int i = 0; i < modelSize; i++) {
            MenstrualModel curModel = arrayList.get(i);
            Calendar preCal = null;
            Calendar nextStartCal = null;
            Calendar nextCal = null;
            MenstrualModel preModel = null;
            MenstrualModel nextModel = null;

            Calendar curStartCalendar = (Calendar) curModel.getStartCalendar().clone();
            Calendar curEndCalendar = (Calendar) curModel.getEndCalendar().clone();
            // The first record that starts in the future ends the whole loop, so no later record
            // is analysed.
            if (CalendarHelper.isFutureDay(curStartCalendar)) {
                break;
            }

            if (i > 0) {
                preModel = arrayList.get(i - 1);
                preCal = (Calendar) preModel.getStartCalendar().clone();
            }
            // the cycle lasts until the day before the next period starts, or until today
            if (i < modelSize - 1) {
                nextModel = arrayList.get(i + 1);
                nextStartCal = (Calendar) nextModel.getStartCalendar().clone();
                nextCal = (Calendar) nextStartCal.clone();
                nextCal.add(Calendar.DAY_OF_MONTH, -1);
                // If the next start lies in the future, the cycle end is clamped to now, the same
                // end the last record gets below.
                if (CalendarHelper.isFutureDay(nextCal)) {
                    nextCal = Calendar.getInstance();
                }
            } else {
                nextCal = Calendar.getInstance();
            }

            if (pregnancySize != 0) {
                boolean isLastBefore = false;
                boolean isInPregnancy = false;
                boolean isLastDuring = false;
                // Each pregnancy is tested in turn, and the first rule that matches breaks out.
                // Only one of the three flags can be set for a cycle.
                for (int j = 0; j < pregnancySize; j++) {
                    PregnancyModel pregnancyModel = pregnancyList.get(j);
                    Calendar pStartCa = (Calendar) pregnancyModel.getCalendarStart().clone();
                    Calendar pEndCa = (Calendar) pregnancyModel.getCalendarEnd().clone();

                    if (CalendarHelper.isBetweenDays(curStartCalendar, pStartCa, pEndCa) ||
                            CalendarHelper.isBetweenDays(nextCal, pStartCa, pEndCa)) {
                        isInPregnancy = true;
                        break;
                    }
                    // A second containment test on the day differences between the pregnancy
                    // bounds and the cycle bounds, for spans that the endpoint checks above do not
                    // catch.
                    if (CalendarHelper.dayDifference(pStartCa, curStartCalendar) <= 0 &&
                            CalendarHelper.dayDifference(pEndCa, nextCal) >= 0) {
                        isInPregnancy = true;
                        break;
                    }

                    // isLastBefore compares the pregnancy start with the cycle end and with the
                    // next period start. Without a next record, only the cycle end is checked.
                    if (nextModel != null) {
                        if (CalendarHelper.dayDifference(pStartCa, nextCal) < 0 &&
                                CalendarHelper.dayDifference(pStartCa, nextStartCal) >= 0) {
                            isLastBefore = true;
                            break;
                        }
                    } else {
                        if (CalendarHelper.dayDifference(pStartCa, nextCal) < 0) {
                            isLastBefore = true;
                            break;
                        }
                    }

                    // isLastDuring compares the pregnancy end with this cycle's start and the
                    // previous cycle's start. For the first record, only the current start is
                    // checked.
                    if (preModel != null) {
                        if (CalendarHelper.dayDifference(pEndCa, curStartCalendar) > 0 &&
                                CalendarHelper.dayDifference(pEndCa, preCal) <= 0) {
                            isLastDuring = true;
                            break;
                        }
                    } else {
                        if (CalendarHelper.dayDifference(pEndCa, curStartCalendar) > 0) {
                            isLastDuring = true;
                            break;
                        }
                    }
                }

                // Cycles marked isInPregnancy or isLastBefore produce no result. isLastDuring is
                // passed on as the fourth argument.
                if (!isInPregnancy && !isLastBefore) {
                    MenstrualAnalysisCalculateModel amodel = createAnalysisModel(
                            menstrualManager, curModel, preModel, isLastDuring, false);
                    amodel.periodStartCalendar = curStartCalendar;
                    amodel.periodEndCalendar = curEndCalendar;
                    amodel.periodLastCalendar = nextCal;
                    result.add(amodel);
                }
            } else {
                // Without pregnancies, the fourth argument is true only for the record equal to
                // getLatestRecord, and only when the 60 days before the forecast date hold no
                // records.
                if (hasNoRecords && latestRecord != null && latestRecord.equals(curModel)) {
                    MenstrualAnalysisCalculateModel amodel = createAnalysisModel(
                            menstrualManager, curModel, preModel, true, false);
                    amodel.periodStartCalendar = curStartCalendar;
                    amodel.periodEndCalendar = curEndCalendar;
                    amodel.periodLastCalendar = nextCal;
                    result.add(amodel);
                } else {
                    MenstrualAnalysisCalculateModel amodel = createAnalysisModel(
                            menstrualManager, curModel, preModel, false, false);
                    amodel.periodStartCalendar = curStartCalendar;
                    amodel.periodEndCalendar = curEndCalendar;
                    amodel.periodLastCalendar = nextCal;
                    result.add(amodel);
                }
            }
        }

        // Reached when every record was in the future or was dropped for a pregnancy.
        if (result.isEmpty()) {
            MenstrualAnalysisCalculateModel empty = createAnalysisModel(null, null, null, false, false);
            empty.isHaveMenstrual = false;
            result.add(empty);
        }
        return result;
    }

    /**
     * Evaluates only element 0 of the manager's list, with element 1 as its previous cycle, and
     * always treats the cycle as lasting until now.
     */
    public MenstrualAnalysisCalculateModel buildLatestAnalysis(
            MenstrualManager menstrualManager,
            ArrayList<PregnancyModel> pregnancyList) {

        List<MenstrualModel> arrayList = menstrualManager.getMenstrualList2();
        if (arrayList == null || arrayList.isEmpty()) {
            MenstrualAnalysisCalculateModel empty = createAnalysisModel(null, null, null, false, false);
            empty.isHaveMenstrual = false;
            return empty;
        }

        if (pregnancyList != null && !pregnancyList.isEmpty()) {
            Collections.sort(pregnancyList);
        }

        int size = arrayList.size();
        int pregnancySize = pregnancyList == null ? 0 : pregnancyList.size();

        MenstrualModel curModel = arrayList.get(0);
        MenstrualModel preModel = null;
        Calendar preCal = null;
        if (size > 1) {
            preModel = arrayList.get(1);
            preCal = (Calendar) preModel.getStartCalendar().clone();
        }

        Calendar curStartCalendar = (Calendar) curModel.getStartCalendar().clone();
        Calendar curEndCalendar = (Calendar) curModel.getEndCalendar().clone();
        Calendar nextCal = (Calendar) Calendar.getInstance().clone();

        if (pregnancySize != 0) {
            boolean isInPregnancy = false;
            boolean isLastBefore = false;
            for (int j = 0; j < pregnancySize; j++) {
                PregnancyModel pregnancyModel = pregnancyList.get(j);
                Calendar pStartCa = (Calendar) pregnancyModel.getCalendarStart().clone();
                Calendar pEndCa = (Calendar) pregnancyModel.getCalendarEnd().clone();
                // Here the current period's own start and end days are tested against each
                // pregnancy, not the cycle end.
                if (CalendarHelper.isBetweenDays(curStartCalendar, pStartCa, pEndCa) ||
                        CalendarHelper.isBetweenDays(curEndCalendar, pStartCa, pEndCa)) {
                    isInPregnancy = true;
                    break;
                }

                // This flag is computed only when a previous record exists, and it is passed as
                // the fourth argument of createAnalysisModel.
                if (preModel != null) {
                    if (CalendarHelper.dayDifference(pEndCa, curStartCalendar) > 0 &&
                            CalendarHelper.dayDifference(pStartCa, preCal) < 0) {
                        isLastBefore = true;
                        break;
                    }
                }
            }

            MenstrualAnalysisCalculateModel amodel;
            if (isInPregnancy) {
                amodel = createAnalysisModel(menstrualManager,
                        curModel, preModel, isLastBefore, true);
            } else {
                amodel = createAnalysisModel(menstrualManager,
                        curModel, preModel, isLastBefore, false);
            }
            amodel.periodStartCalendar = curStartCalendar;
            amodel.periodEndCalendar = curEndCalendar;
            amodel.periodLastCalendar = nextCal;
            return amodel;
        } else {
            // Without pregnancies, the period calendar fields are left as createAnalysisModel set
            // them.
            return createAnalysisModel(menstrualManager, curModel, preModel, false, false);
        }
    }

    /**
     * Called with a null manager and null models for the empty fallback, so implementations must
     * accept nulls.
     */
    protected abstract MenstrualAnalysisCalculateModel createAnalysisModel(
            MenstrualManager menstrualManager, MenstrualModel curModel,
            MenstrualModel preModel, boolean isLastDuring, boolean isInPregnancy);
}
