/*
 * Line chart for weight data. toLineModel converts an RCVDataModel's parallel per-day arrays into
 * a LineModel with one PointModel per day, each carrying its section and date. A lone point gets a
 * copied previous day prepended. computeRange widens the axis bounds to multiples of 4 around the
 * data's min and max. The activity stores the edit listener through setValueListener.
 */
package com.velnenex.calendar.activity.weight;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.activity.chart.LineChart;
import com.velnenex.calendar.activity.chart.LineModel;
import com.velnenex.calendar.activity.chart.PointModel;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.model.RCVDataModel;

import java.util.Calendar;

public class WeightLineChart extends LineChart{
    private ValueChangeListener valueListener;


    public LineModel prepareLayout() {
        return lineModel;
    }

    @Override
    public void computeRange() {
        // The parent runs first, and then maxAxis and minAxis are overwritten below, so whatever
        // it set for them is replaced.
        super.computeRange();
        // Example: maxValue 61.3 gives ceil 62, then 63, then up to 64; maxValue 60.0 gives 60,
        // then 61, then 64, so the top is always at least one above the data.
        maxAxis = (int) Math.ceil(lineModel.maxValue);
        Logger2.log("WeightChartDev","--- maxValue == "+lineModel.maxValue);
        maxAxis += 1;
        while(maxAxis%4 != 0){
            maxAxis++;
        }
        Logger2.log("WeightChartDev","--- max == "+maxAxis);
        // Example: minValue 52.7 gives floor 52, then 51, then down to 48. Negative values also
        // work, because Java's remainder of a negative multiple of 4 is 0.
        minAxis=(int)Math.floor(lineModel.minValue);
        Logger2.log("WeightChartDev","--- minValue == "+lineModel.minValue);
        minAxis -= 1;
        while(minAxis%4 != 0){
            minAxis--;
        }
        Logger2.log("WeightChartDev","--- min == "+minAxis);
    }

    @Override
    public void drawLabels() {
        super.drawLabels();
    }

    public void setRange(float minVal, float maxVal, float offset, float linesCount) {
    }

    @Override
    public void drawGrid() {
        super.drawGrid();
    }

    public static LineModel toLineModel(RCVDataModel model) {
        LineModel lineModel = new LineModel();
        lineModel.type = 1;
        lineModel.maxValue = model.maxValue;
        lineModel.minValue = model.minValue;
        // lables, booleansEmpty, week_day and timestamp are indexed by the same i, so each must be
        // at least as long as values. The (float) unboxing throws on a null element.
        for (int i = 0; i < model.values.length; i++) {
            Float v = model.values[i];
            PointModel pm = new PointModel((float)v, model.lables[i]);
            pm.isEmpty = model.booleansEmpty[i];
            // Each point's section comes from the weight manager singleton, computed from the raw
            // value.
            pm.section = AnalysisController.getInstance().getWeightAnalysisManager().getSection(v);
            pm.week = model.week_day[i];
            // A fresh Calendar per point, so each point owns its own date object.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(model.timestamp[i]);
            pm.date = cal;
            lineModel.pointList.add(pm);
        }
        // With one value, a copy for the previous day is inserted at index 0, the list grows to 2,
        // and the real point moves to index 1. An empty values array leaves the list empty.
        if (lineModel.pointList.size() == 1) {//只有一个点时，在前面补一个点
            PointModel start = copyPreviousDay(lineModel.pointList.get(0));
            lineModel.pointList.add(0, start);
        }
        return lineModel;
    }

    public void setValueListener(ValueChangeListener listener) {
        valueListener = listener;
    }

    public interface ValueChangeListener {
        void onValueChanged(int position, float newValue);
    }
}
