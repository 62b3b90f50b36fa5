/*
 * Stacks a ChartView and its vertical axis in one RelativeLayout. Nothing is added in the
 * constructor: once the chart's background parse succeeds, the callback builds the axis from the
 * chart's labels and unitHeight. It then adds the chart at full size, adds the axis on top, and
 * scrolls to model.position.
 */
package com.velnenex.calendar.view.Char;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velnenex.calendar.view.ChartViewTypeModel;

import java.util.List;

public class ChartViewLinearLayout extends RelativeLayout {

    ChartViewBase chartView;
    ChartAxisView axisView;

    public ChartViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartViewLinearLayout(final Context context, final ChartViewTypeModel model, int height) {
        super(context);

        chartView = new ChartView(context, model, height,
                new ChartView.ChartDataListener() {
                    @Override
                    public <T> void onDataReady(List<T> data) {
                        axisView = new ChartAxisView(context, chartView.labels,
                                chartView.unitHeight);
                        addView(chartView,
                                new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.MATCH_PARENT));

                        addView(axisView,
                                new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT));

                        chartView.scrollToIndex(model.position);
                    }
                });
    }

    /**
     * Needs the parse callback to have run, since axisView is set only there; with the attribute
     * constructor neither view exists.
     */
    public void refresh() {
        chartView.resetPaints();
        axisView.resetPaint();
    }

}
