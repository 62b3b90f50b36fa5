package com.velnenex.calendar.view;

import android.content.Context;

import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.model.ChartModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.CalendarHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The data of one chart: its entries, its kind (1 = a value in days, 2 = a percentage) and the
 * period states that its entries show, for the legend.
 */
public class ChartViewTypeModel implements Serializable {

    public static final int TYPE_DAYS = 1;

    public static final int TYPE_PERCENT = 2;

    public List<ChartModel> mChartDatas = new ArrayList<ChartModel>();

    public int mChartType;

    public List<Integer> mMenstrualStates = new ArrayList<Integer>();

    /** The entry the chart first scrolls to: the last one up to today. */
    public int position;

    /** The pregnancy-chance chart of the recent days, in percent. */
    public static ChartViewTypeModel getLoveLoveDurationChartModels(Context context) {
        ChartViewTypeModel model = new ChartViewTypeModel();
        model.mChartType = TYPE_PERCENT;
        model.mChartDatas = AnalysisController.getInstance().getLoveAnalysisManager().buildRecentChartList(context);
        model.mMenstrualStates = AnalysisController.getInstance().getLoveAnalysisManager().getDistinctPeriodTypes(model.mChartDatas);
        model.position = lastUpToToday(model.mChartDatas);
        return model;
    }

    /** The cycle lengths (days from one period's start to the next) of the last two years. */
    public static ChartViewTypeModel getTwoYearDurationChartModels(List<MenstrualModel> periods) {
        ChartViewTypeModel model = new ChartViewTypeModel();
        model.mChartType = TYPE_DAYS;
        if (periods == null) {
            return model;
        }
        List<MenstrualModel> sorted = new ArrayList<MenstrualModel>(periods);
        Collections.sort(sorted, new Comparator<MenstrualModel>() {
            @Override
            public int compare(MenstrualModel a, MenstrualModel b) {
                return a.getStartCalendar().compareTo(b.getStartCalendar());
            }
        });
        Calendar from = Calendar.getInstance();
        from.add(Calendar.YEAR, -2);
        for (int i = 0; i + 1 < sorted.size(); i++) {
            Calendar start = sorted.get(i).getStartCalendar();
            if (start.before(from)) {
                continue;
            }
            ChartModel entry = new ChartModel();
            entry.mStartCalendar = (Calendar) start.clone();
            entry.mDuration = String.valueOf(CalendarHelper.dayDifference(start, sorted.get(i + 1).getStartCalendar()));
            model.mChartDatas.add(entry);
        }
        model.position = lastUpToToday(model.mChartDatas);
        return model;
    }

    private static int lastUpToToday(List<ChartModel> entries) {
        Calendar now = Calendar.getInstance();
        int index = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (!entries.get(i).mStartCalendar.after(now)) {
                index = i;
            }
        }
        return index;
    }
}
