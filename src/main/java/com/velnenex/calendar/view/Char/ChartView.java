/*
 * Converts a ChartViewTypeModel into the values ChartViewBase draws, working on an AsyncTask:
 * parseModel copies the data list and chart type, tracks duration extremes, maps each duration to
 * axis-step units, then builds the bottom date labels and the vertical axis labels. Back on the UI
 * thread, the listener is told only if parsing succeeded. The constructor starts the load at once,
 * so labels, values and unitHeight are valid only after onDataReady. Chart type 1 uses days
 * (minimum 20, step 5) and type 2 uses percent (minimum 10, step 10).
 */
package com.velnenex.calendar.view.Char;

import android.content.Context;
import android.os.AsyncTask;

import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.ChartModel;
import com.velnenex.calendar.view.ChartViewTypeModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChartView extends ChartViewBase {
    // 最小天数
    int minDuration = 1000;
    // 最大天数
    int maxDuration = 0;
    // 峰值
    int peakDuration = 0;
    // 纵轴起始偏移、值步径、分段数
    public int startOffset = 0, valueStep = 1, dayDivisor = 10,monthSegments=12;
    // 单位值
    public int maxDayValue = 60, 	// 日最大值
            maxPercentValue = 100;	// 百分比数
    // 总共显示的标签数目
    public int labelCount = 0;
    // Set when the last parseModel call threw
    private boolean parseFailed = false;

    private class LoadChartTask extends AsyncTask {
        ChartViewTypeModel model;

        public LoadChartTask(ChartViewTypeModel model) {
            this.model = model;
        }

        /**
         * 在非UI线程中实现计算方法
         */
        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because loadData passes a ChartDataListener array as the varargs
            // array; only its first element is used.
            return runInBackground((ChartDataListener[]) params);
        }

        ;

        /**
         * 结束Task
         */
        @Override
        protected void onPostExecute(Object result) {
            onPostExecuteCallback((ChartDataListener) result);
        }

        ;

        protected ChartDataListener runInBackground(ChartDataListener... params) {
            parseModel(model);
            return params[0];
        }

        /**
         * The listener is called with null once parsing succeeded. Callers read the computed fields instead.
         */
        protected void onPostExecuteCallback(ChartDataListener params) {
            super.onPostExecute(params);
            // On failure the listener is never called, so whatever waits on it, such as the layout
            // that adds the chart views, stays empty.
            if (!parseFailed) {
                params.onDataReady(null);
            }
        }
    }

    // 把数据从原始数据转换为View可绘画的数据
    private void parseModel(ChartViewTypeModel model) {
        // Any exception is printed and marks the parse as failed, which leaves the fields as far as they had been filled.
        try {
            parseFailed = false;
            models = model.mChartDatas;
            chartType = model.mChartType;
            columnsToDraw = models.size();
            for (int i = 0; i < models.size(); i++) {
                // Zero or negative durations are left out of the minimum but still count toward
                // the maximum.
                if (models.get(i).getDuration() > 0) {
                    minDuration = (int) Math.min(models.get(i).getDuration(),
                            minDuration);
                }
                maxDuration = (int) Math.max(models.get(i).getDuration(),
                        maxDuration);
                peakDuration = maxDuration;
            }

            values = new ArrayList<Float>();
            if (chartType == 1) {// 纵轴单位为天
                // 每单位值显示的画素高度值
                unitHeight = labelOffset / dayDivisor;
                // 值步径，也就是单位值的步径
                valueStep = 5;

                // lastValue is the step position of the top value: (60 - 20) / 5 + 1 = 9.
                // lastOffset does the same for the cycle length, e.g. 28 gives 2.6.
                lastValue = (maxDayValue - getAxisMinValue()) / (valueStep * 1.0f) + 1.0f;
                lastOffset = (CalendarController.getInstance().getCycleManager().getCycleLength() - getAxisMinValue()) / (valueStep * 1.0f) + 1.0f;

                labelCount = dayDivisor;
                // 少于20天或超过60天的值单独处理
                for (ChartModel model1 : models) {
                    // Durations are mapped so that 20 lands on 1.0 and each 5 days adds one, e.g.
                    // 30 gives 3.0. Below 20 the result is under 1, and above 60 it is clamped to
                    // 9, the top value.
                    if (model1.getDuration() < 20) {
                        values.add(model1.getDuration() / getAxisMinValue());
                    } else if (model1.getDuration() > 60) {
                        values.add((60 - getAxisMinValue())
                                / (valueStep * 1.0f) + 1.0f);
                    } else {
                        values.add((model1.getDuration() - getAxisMinValue())
                                / (valueStep * 1.0f) + 1.0f);
                    }
                }
            } else if (chartType == 2) {// 纵轴单位为百分比
                unitHeight = labelOffset / monthSegments;
                valueStep = 10;
                lastValue = (maxPercentValue - getAxisMinValue()) / (valueStep * 1.0f) + 1.0f;
                // Eleven labels: the ten values 10 to 100, plus the unit label.
                labelCount = monthSegments - 1;
                // 少于10的值单独处理
                for (ChartModel model1 : models) {
                    // Both values use the branch chosen by getDuration, so the evaluate point
                    // follows that rule even when its own duration falls on the other side of 10;
                    // e.g. 55 maps to 5.5.
                    if (model1.getDuration() < 10) {
                        values.add(model1.getDuration() / getAxisMinValue());

                        model1.setmEvaluatescreenPoint(model1.getmEvaluateDuration() / getAxisMinValue());

                    } else {
                        values.add((model1.getDuration() - getAxisMinValue()) / (valueStep * 1.0f) + 1.0f);
                        model1.setmEvaluatescreenPoint((model1.getmEvaluateDuration() - getAxisMinValue()) / (valueStep * 1.0f) + 1.0f);
                    }
                }
            }

            // 计算底部日期值 chart View底部时间值
            buildDateLabels();

            // 创建纵轴标签
            snapToDestination();

        } catch (Exception e) {
            parseFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * 创建显示在纵轴上的标签
     */
    void snapToDestination() {
        // Labels run up from the axis minimum in valueStep steps, with the unit last: type 1 gives
        // 20, 25 … 60, 天 and type 2 gives 10, 20 … 100, %. ChartAxisView skips ticks for exactly
        // these unit strings.
        labels = new String[labelCount];
        int labelCount = labels.length;
        for (int i = 0; i < labelCount; i++) {
            // 最后一个标签显示单位
            if (i == labelCount - 1) {
                if (chartType == 1) {
                    labels[i] = "天";
                } else {
                    labels[i] = "%";
                }
            } else {
                labels[i] = (getAxisMinValue() + valueStep * i) + "";
            }
        }
    }

    /**
     * 纵轴的最小值
     *
     * @return
     */
    int getAxisMinValue() {
        // Any other chart type falls back to 20.
        int lowValue = 20;// 纵轴的单位值范围，最小值
        if (chartType == 1) {
            lowValue = 20;
        } else if (chartType == 2) {
            lowValue = 10;
        }
        return lowValue;
    }

    // 添加底部日期值 chart View底部时间值
    void addDateLabel(String label) {
        // Fills the first empty slot; once every slot is used, further labels are dropped.
        for (int i = 0; i < dayLabels.length; i++) {
            if (dayLabels[i] == null) {
                dayLabels[i] = label;
                break;
            }
        }
    }

    // 计算底部日期值 chart View底部时间值
    void buildDateLabels() {
        // There is one slot per model, so each start date gets a label in model order.
        dayLabels = new String[columnsToDraw];
        for (int i = 0; i < models.size(); i++) {
            addDateLabel(formatDate((Calendar) models.get(i).mStartCalendar.clone()));
        }
    }

    /**
     * 格式化为 月/日
     */
    public static String formatDate(Calendar yearAndMouth) {
        // A null calendar formats today. The month is zero-based, hence the +1, and nothing is
        // zero-padded: 5 March gives 3/5.
        if (yearAndMouth == null) {
            yearAndMouth = Calendar.getInstance();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(yearAndMouth.get(Calendar.MONTH) + 1).append("/")
                .append(yearAndMouth.get(Calendar.DAY_OF_MONTH));
        return builder.toString();
    }

    /**
     * Constructor.
     *
     * @param context the {@link Context} to use
     * @param chartViewModel     ChartViewTypeModel
     */
    public ChartView(Context context, ChartViewTypeModel chartViewModel,
                     int chartheight, ChartDataListener chartDataListener) {
        // The base view gets the height and chart type up front, and loading starts before the
        // constructor returns.
        super(context, chartheight, chartViewModel.mChartType);
        loadData(chartViewModel, chartDataListener);
    }

    private void loadData(ChartViewTypeModel model,
                          ChartDataListener chartDataListener) {
        new LoadChartTask(model).execute(new ChartDataListener[]{chartDataListener});
    }

    public interface ChartDataListener {
        <T> void onDataReady(List<T> data);
    }

}
