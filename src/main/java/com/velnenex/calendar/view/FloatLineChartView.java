/*
 * Builds a scrollable day-by-day line chart with half-unit vertical labels from a
 * ChartViewTypeModel, and shows a popup for a tapped point. Each constructor starts LoadChartTask.
 * Its worker thread runs loadChartData, and its UI-thread completion calls the callback with null.
 * loadChartData fixes the value range and base day, and turns each entry with a positive duration
 * into a point wherever its day matches a column. It then fills chartPoints, dayLabels and
 * weekLabels, in that order, through inherited fields. onPointSelected later reads pointItems and
 * chartPoints by the same index, so both lists must stay in step.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.api.ChartLoadCallback;
import com.velnenex.calendar.model.ChartModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 折线图，纵轴为小数刻度
 */
@Deprecated
public class FloatLineChartView extends ScrollableChartView {
    private static final String LOG_TAG = "ChartViewLog";
    /**
     * Base step in dp; times 12 it gives a column width of 36 dp, scaled by screen density.
     */
    private static final float STEP_WIDTH = 3f;
    /**
     * Day that column 1 stands for: column j is this day plus j - 1 days. Set to the last entry's
     * start, or to now when there is no usable data.
     */
    Calendar baseCalendar;
    /**
     * Day columns per x unit: a point's x is its day index divided by 3, and every third label
     * step gets a label.
     */
    private static final int DAYS_PER_POINT = 3;
    /**
     * Added, plus 1, to every point's x, and also added to scrollOffset in onDataRefreshed.
     */
    private static final int POINT_OFFSET = 10;
    /**
     * Reset to 30 by loadChartData; it is also the count of extra label slots, which start 30 days
     * before baseCalendar.
     */
    private int visibleDays = 4;
    public List<ChartModel> chartDatas = new ArrayList<ChartModel>();
    /**
     * Entry behind each data point, at the same index as in dataPoints and chartPoints.
     */
    private List<ChartModel> pointItems = new ArrayList<ChartModel>();
    /**
     * Starts high, with maxValue starting at 0, so the first positive duration replaces both in
     * the search.
     */
    float minValue = 1000;
    float maxValue = 0;
    /**
     * -1 until data loads. 11 fixes the range at 34 to 42; 2 and 1 pick the ℃ and KG popup units;
     * any value above 0 picks day labels.
     */
    int chartType = -1;
    /**
     * Value units per label row; point y is divided by it.
     */
    public float yScale = 1;
    /**
     * Start column for the day scan, and after each match the matched day index divided by 3,
     * which onDataRefreshed scrolls to.
     */
    public int scrollOffset = 0;
    float yBase = 0f;
    /**
     * Month of the latest month label; -1 means none yet. Only buildMonthLabel writes it, so it is
     * not reset between builds.
     */
    int lastMonth = -1;

    public FloatLineChartView(Context context, ChartViewTypeModel chartModel, int defStyle, final ChartLoadCallback callback) {
        super(context, defStyle);
        loadChartAsync(chartModel, callback);
    }

    public FloatLineChartView(Context context, ChartViewTypeModel chartModel,
                              final ChartLoadCallback callback) {
        super(context);
        loadChartAsync(chartModel, callback);
    }

    /**
     * True if chartDatas holds any entry with a positive duration. False for null, for empty, or
     * when no duration is above 0. Chooses the default-range branch of loadChartData.
     */
    boolean initPopups() {
        if (chartDatas != null) {
            for (ChartModel item : chartDatas) {
                if (item.getDuration() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void loadChartAsync(ChartViewTypeModel chartModel,
                                final ChartLoadCallback callback) {
        // The callback travels in the params array and comes back as the task result, so
        // onPostExecute receives the same object.
        new LoadChartTask(chartModel).execute(new ChartLoadCallback[]{callback});
    }

    /**
     * Raw AsyncTask: params and result are Objects, cast back to ChartLoadCallback at each step.
     */
    private class LoadChartTask extends AsyncTask {
        ChartViewTypeModel chartModel;

        public LoadChartTask(ChartViewTypeModel chartModel) {
            this.chartModel = chartModel;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Runs on AsyncTask's worker thread.
            return loadChart((ChartLoadCallback[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after doInBackground returns.
            onChartLoaded((ChartLoadCallback) result);
        }

        protected ChartLoadCallback loadChart(ChartLoadCallback... callback) {
            FloatLineChartView.this.loadChartData(chartModel);
            // Only the first callback is used; a null callback fails later in onChartLoaded.
            return callback[0];
        }

        protected void onChartLoaded(ChartLoadCallback callback) {
            super.onPostExecute(callback);
            // Completion passes null; the loaded data lives in this view's fields.
            callback.onComplete(null);
        }
    }

    private void loadChartData(ChartViewTypeModel chartModel) {
        ActivityNavigator.log("-------chart-------line---------init");
        chartDatas = chartModel.mChartDatas;
        chartType = chartModel.mChartType;
        // 3 × 12 = 36 dp per column; at density 2 that is 72 px.
        columnWidth = (int) (STEP_WIDTH * 12 * getResources()
                .getDisplayMetrics().density);
        visibleDays = 30;
        // With no positive duration, the axis is 36 to 39 and the grid spans 30 days from today.
        if (!initPopups()) {
            minValue = 36;
            maxValue = 39;
            baseCalendar = Calendar.getInstance();
            columnCount = visibleDays;
        } else {
            // The last entry's day becomes column 1; the day span to the first entry plus 30 gives
            // the column count.
            baseCalendar = chartDatas.get(chartDatas.size() - 1).mStartCalendar;
            columnCount = CalendarHelper.daysBetween(baseCalendar,
                    chartDatas.get(0).mStartCalendar) + visibleDays;

            if (chartType == 11) {
                minValue = 34;
                maxValue = 42;

            } else {

                // Only positive durations can lower minValue, but every duration is compared for
                // maxValue.
                for (int i = 0; i < chartDatas.size(); i++) {

                    if (chartDatas.get(i).getDuration() > 0) {
                        minValue = Math.min(chartDatas.get(i).getDuration(),
                                minValue);
                    }
                    maxValue = Math
                            .max(chartDatas.get(i).getDuration(), maxValue);

                }
                // Example with a top duration of 37.6: the int cast binds before * 10, so maxValue
                // becomes 37, then 38. The half-step checks leave whole numbers as they are.
                // Doubling the span above 36 gives maxValue 40.
                minValue = 36;
                minValue = (int) minValue * 10 / 10;
                maxValue = (int) maxValue * 10 / 10;
                maxValue = maxValue + 1;
                minValue = minValue % 1.f > 0.5f ? minValue / 1.f + 0.5f
                        : minValue / 1.f;
                maxValue = maxValue % 1.f > 0.5f ? maxValue / 1.f + 0.5f
                        : maxValue / 1.f;
                maxValue = (maxValue - minValue) * 2 + minValue;

            }
        }

        // Each label row is half a value unit, so from a minValue of 36 the seven labels run from
        // 36.0 to 39.0.
        yScale = 0.5f;
        dataPoints = new ArrayList<PointF>();
        pointItems = new ArrayList<ChartModel>();
        ActivityNavigator.log("-------chart-------line---------point-init");
        // Entries are visited from last to first, starting from the one whose day is baseCalendar.
        for (int i = chartDatas == null ? -1 : chartDatas.size() - 1; i >= 0; i--) {

            if (chartDatas.get(i).getDuration() > 0) {

                // The scan begins at the scrollOffset left by the previous match, so a later entry
                // can only match at or after that column.
                for (int j = scrollOffset; j < columnCount; j++) {

                    Calendar date = (Calendar) baseCalendar.clone();
                    // j - 1 makes column 1 the base day itself.
                    date.add(Calendar.DAY_OF_YEAR, j - 1);

                    if (CalendarHelper.isSameCalendarDate(chartDatas.get(i).mStartCalendar,
                            date)) {

                        // Example: an entry 7 days after the base day matches at j = 8.
                        // scrollOffset becomes 7 / 3 truncated to 2, and x = 7 / 3 + 11 ≈ 13.33. A
                        // duration of 37 with minValue 36 gives y = 1 / 0.5 = 2.
                        scrollOffset = (int) ((j - 1) / 3.0f);
                        PointF point = new PointF(
                                ((float) (j - 1)) / DAYS_PER_POINT
                                        + POINT_OFFSET + 1, (float) (chartDatas.get(i).getDuration()
                                - getYOrigin())
                                / (yScale * 1f));
                        dataPoints.add(point);
                        pointItems.add(chartDatas.get(i));

                        // Stop at the first matching column; an entry whose day matches no column
                        // gets no point.
                        break;

                    }
                }
            }
        }
        ActivityNavigator.log("-------chart-------line---------point-init-finish");

        rowStep = rowHeight / 6;

        // computePoints turns the value-space dataPoints into chartPoints, which onPointSelected
        // indexes.
        chartPoints = computePoints(dataPoints);
        buildXLabels();
        buildYLabels();
        ActivityNavigator.log("-------chart-------line---------finish");
    }

    /**
     * Whole months from startCal's month to cal's month, plus cal's day over its month's length;
     * startCal's day is ignored. Example: from month 2 to month 3 of one year, with cal on day 15
     * of a 30-day month, gives 1 + 0.5 = 1.5.
     */
    float monthsBetween(Calendar startCal, Calendar cal) {
        return (cal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR)) * 12
                + cal.get(Calendar.MONTH) - startCal.get(Calendar.MONTH)
                + ((float) (cal.get(Calendar.DAY_OF_MONTH)))
                / (cal.getActualMaximum(Calendar.DAY_OF_MONTH) * 1f);
    }


    /**
     * Labels are minValue plus 0.5 per row. The strings come from float concatenation, so 36 shows
     * as 36.0.
     */
    void buildYLabels() {

        weekLabels = new String[7];
        for (int i = 0; i < weekLabels.length; i++) {

            float y = getYOrigin() + yScale * i;
            Logger2.log(LOG_TAG, i + " " + yScale + "," + y + ","
                    + getYOrigin());
            weekLabels[i] = "" + y;
        }
    }

    float getYOrigin() {

        return minValue;
    }

    /**
     * Fills the first empty slot, so labels are packed in call order rather than placed by column.
     * Once the array is full, further text is dropped.
     */
    void addXLabel(String text) {
        for (int i = 0; i < dayLabels.length; i++) {
            if (dayLabels[i] == null) {
                dayLabels[i] = text;
                break;
            }
        }
    }

    /**
     * Each loop step is one slot. With chartType above 0, step i is baseCalendar + (i - 30) days,
     * and every third step adds a month-day label. Otherwise each step is a day counted from the
     * first of the month nine months before baseCalendar, and only month changes add labels.
     */
    void buildXLabels() {
        dayLabels = new String[columnCount + visibleDays];
        Calendar startCal = (Calendar) baseCalendar.clone();
        startCal.add(Calendar.MONTH, -9);
        startCal.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < columnCount + visibleDays; i++) {

            if (chartType > 0) {
                Calendar calendar = (Calendar) baseCalendar.clone();
                calendar.add(Calendar.DAY_OF_YEAR, i - visibleDays);
                if (i % DAYS_PER_POINT == 0) {
                    Logger2
                            .log("sys: Helper.getMonthDayLevel1(calendar)-------------》"
                                    + ActivityNavigator.formatMonthDay(calendar));
                    addXLabel(ActivityNavigator.formatMonthDay(calendar));
                }
            } else {
                Calendar c = (Calendar) startCal.clone();
                c.add(Calendar.DAY_OF_YEAR, i);
                buildMonthLabel(c);
            }
        }
    }

    /**
     * The first call records the month and labels it only if the day is 1 to 7; each later month
     * change adds the new month's name. Always returns an empty string; labels go through
     * addXLabel.
     */
    String buildMonthLabel(Calendar cal) {
        if (cal == null)
            cal = Calendar.getInstance();
        if (lastMonth == -1) {
            lastMonth = cal.get(Calendar.MONTH);
            if (cal.get(Calendar.DAY_OF_MONTH) >= 8) {
                return "";
            }
            addXLabel(getMonthName(cal));
        }

        if (cal.get(Calendar.MONTH) != lastMonth) {
            lastMonth = cal.get(Calendar.MONTH);
            addXLabel(getMonthName(cal));
        }
        return "";
    }

    private String[] monthLabels = new String[]{"一月", "二月", "三月", "四月", "五月",
            "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    /**
     * Reads lastMonth, not cal, so the caller must set lastMonth to cal's month first, as
     * buildMonthLabel does.
     */
    String getMonthName(Calendar cal) {
        return monthLabels[lastMonth];
    }

    @Override
    public void onDataRefreshed() {
        // For any chartType the target is scrollOffset + 10, less 6 when scrollOffset is above 4,
        // else less 5. Example: scrollOffset 2 gives 7, and 8 gives 12.
        int scrollValue = scrollOffset + POINT_OFFSET;
        if (chartType > 0) {
            if (scrollOffset > 4) {
                scrollValue = scrollValue - 6;
            } else {
                scrollValue = scrollValue - 5;
            }
            scrollChart(scrollValue);
        } else {
            if (scrollOffset > 4) {
                scrollValue = scrollValue - 6;
            } else {
                scrollValue = scrollValue - 5;
            }
            scrollChart(scrollValue);
        }
    }


    public String formatDate(Calendar calendar) {
        // Null means now. The pattern gives a two-digit month and day, each followed by its quoted
        // literal character.
        Calendar cal = (calendar == null ? Calendar.getInstance()
                : calendar);
        return DateFormatter.getInstance().format("MM'月'dd'日'", cal);
    }

    @Override
    public void onPointSelected(int index) {

        dismissPopup();
        // Any open popup is closed first. A tap within 400 ms of the previous one shows nothing
        // but still resets the timer. The point index maps to its entry through pointItems.
        if ((System.currentTimeMillis() - lastPointSelectTime) > 400) {
            ChartModel item = pointItems.get(index);

            int[] position = new int[2];
            // Window coordinates of this view, added to the point's coordinates so the popup is
            // placed in window space.
            this.getLocationInWindow(position);

            // Screen y grows downward. A point in the lower half gets the popUp views shown above
            // it; one in the upper half gets the popDown views below it.
            if (chartPoints.get(index).y > (getHeight() / 2)) {
                // 下弹上址
                popUpCalendarText.setText(ActivityNavigator.formatFullDate(item.mStartCalendar));
                // Unit suffix: type 2 is ℃, type 1 is KG, all others 天.
                popUpDayText.setText(item.getContent(chartType)
                        + (chartType == 2 ? "℃" : (chartType == 1 ? "KG" : "天")));
                // measure(0, 0) uses unspecified specs, giving the popup's natural size before it
                // is shown.
                popUpView.measure(0, 0);
                pendingIndex = popUpView.getMeasuredWidth();
                topOffset = popUpView.getMeasuredHeight();
                // Centred on the point less 1 dp, with its bottom 6 dp above the point. Example at
                // density 2, a 100×60 px popup, a point at (200, 300) and a window origin of (0,
                // 50): x = 200 - 50 - 2 = 148, y = 350 - 60 - 12 = 278.
                int popupX = (int) (chartPoints.get(index).x + position[0] - pendingIndex
                        / 2 - getResources().getDisplayMetrics().density);
                int popupY = (int) (chartPoints.get(index).y + position[1]
                        - topOffset - getResources().getDisplayMetrics().density
                        * 6);
                popUpView.setBackgroundDrawable(getResources().getDrawable(
                        R.color.bg_transparent));
                popupWindow = new PopupWindow(popUpView,
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                popupWindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Any dismissal clears the chart's selection.
                                clearSelection();
                            }
                        });
                try {
                    popupWindow.showAtLocation(this,
                            Gravity.NO_GRAVITY, popupX,
                            popupY);
                } catch (IllegalStateException e) {
                    // A failed show is only logged: no popup appears, and the selection is not
                    // cleared here.
                    e.printStackTrace();
                }
            } else {
                // 上弹下址
                popDownCalendarText
                        .setText(ActivityNavigator.formatFullDate(item.mStartCalendar));
                popDownDayText.setText(item.getContent(chartType)
                        + (chartType == 2 ? "℃" : (chartType == 1 ? "KG" : "天")));
                popDownView.measure(0, 0);
                leftOffset = popDownView.getMeasuredWidth();
                bottomOffset = popDownView.getMeasuredHeight();
                popDownView.setBackgroundDrawable(getResources().getDrawable(
                        R.color.bg_transparent));
                int popupX = (int) (chartPoints.get(index).x + position[0] - leftOffset
                        / 2 - getResources().getDisplayMetrics().density);
                // Top of the popup sits 6 dp below the point.
                int popupY = (int) (chartPoints.get(index).y + position[1]
                        + getResources().getDisplayMetrics().density * 6);

                popupWindow = new PopupWindow(popDownView,
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                popupWindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                clearSelection();
                            }
                        });

                try {
                    popupWindow.showAtLocation(this,
                            Gravity.NO_GRAVITY, popupX,
                            popupY);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        lastPointSelectTime = System.currentTimeMillis();
    }

    /**
     * Starts at construction time, so taps in the first 400 ms show nothing.
     */
    long lastPointSelectTime = System.currentTimeMillis();

}
