/*
 * Landscape weight-analysis screen built on the rotate-to-close base class. It reads a serialized
 * RCVDataModel from the "dataModel" intent extra and converts it with WeightLineChart.toLineModel.
 * It then builds a type-0 chart over the result and registers an edit listener that writes changed
 * values back into the data model's arrays.
 */
package com.velnenex.calendar.activity.weight;

import android.os.Bundle;

import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.chart.LineModel;
import com.velnenex.calendar.model.RCVDataModel;

public class WeightAnalysisLandscapeActivity extends AnalysisLandscapeActivity {
    private static final String TAG = "WeightAnalysisLandscapeActivity";
    private WeightLineChart chart;
    private RCVDataModel dataModel;
    private float lastValue, baseValue;
    private LineModel lineModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_weight_analysis_landscape;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If the extra is absent, dataModel stays null and the whole chart block below is
            // skipped, leaving only the title.
            Object o = getIntent().getSerializableExtra("dataModel");
            dataModel = (RCVDataModel) o;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        titleBar.setTitle("体重分析");
        // toLineModel walks values and reads the other per-day arrays at the same indexes, so
        // values must be non-null before converting.
        if (dataModel != null && dataModel.values != null) {
            lineModel = WeightLineChart.toLineModel(dataModel);
            chart = new WeightLineChart();
            chart.lineModel = lineModel;
            if (lineModel != null&&chart!=null) {
                chart.setType(0);
                // update() runs only after lineModel is assigned, so the chart draws from the
                // converted data.
                chart.update();

                 chart.setValueListener(new WeightLineChart.ValueChangeListener() {
                    @Override
                    public void onValueChanged(int position, float newValue) {
                        //编辑记录
                        dataModel.values[position] = newValue;
                        // The empty flag for that slot is cleared together with the new value,
                        // keeping the two parallel arrays in step.
                        dataModel.booleansEmpty[position] = false;
                    }
                });
                setChartDrawing(false);
                // Both calls go to this class's own empty private methods.
                fixOrientation();
                isTranslucentOrFloating();
            }
        }
    }

    private void setChartDrawing(boolean b) {


    }

    private void isTranslucentOrFloating() {


    }

    private void fixOrientation() {

    }

}
