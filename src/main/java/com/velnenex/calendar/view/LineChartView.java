/*
 * Builds the same scrollable line chart as FloatLineChartView but with whole-number vertical
 * steps, and for chartType 0 or below it places points by month instead of by day. Construction
 * starts LoadChartTask; its worker thread runs loadChartData, and its UI-thread completion calls
 * the callback with null. loadChartData picks a range and widens it to at least five units. It
 * derives yStep and an origin below minValue, then builds pointDatas, dataPoints, chartPoints and
 * the labels. onPointSelected reads pointDatas and chartPoints by the same index.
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
import com.velnenex.calendar.R;
import com.velnenex.calendar.api.ChartLoadCallback;
import com.velnenex.calendar.model.ChartModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 折线图，纵轴为整数刻度
 */
@Deprecated
public class LineChartView extends ScrollableChartView {
	Calendar baseCalendar;
	private static final int DAYS_PER_POINT = 3;
	private static final int POINT_OFFSET = 10;
	private static final float DEFAULT_STEP_WIDTH = 3f;
	private int visibleDays = 4;
	public List<ChartModel> chartDatas = new ArrayList<ChartModel>();
	private List<ChartModel> pointDatas = new ArrayList<ChartModel>();
	/**
	 * Starting points for the min/max search. Types with no default range keep them when there is
	 * no data.
	 */
	int minValue = 1000;
	int maxValue = 0;
	int chartType = -1;
	public int scrollOffset = 0;
	/**
	 * Whole value units per label row, never below 1.
	 */
	public int yStep = 1;
	int lastMonth = -1;

	public LineChartView(Context context, ChartViewTypeModel chartModel, int defStyle, final ChartLoadCallback callback) {
		super(context, defStyle);

		loadChartAsync(chartModel, callback);

	}

	public LineChartView(Context context, ChartViewTypeModel chartModel,
			final ChartLoadCallback callback) {
		super(context);
		loadChartAsync(chartModel, callback);

	}

	boolean initPopups(){
		if(chartDatas!=null){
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
		// The callback travels in the params array and returns as the task result for
		// onPostExecute.
		new LoadChartTask(chartModel).execute(new ChartLoadCallback[]{callback});
	}

	private class LoadChartTask extends AsyncTask {
		ChartViewTypeModel chartModel;

		public LoadChartTask(ChartViewTypeModel chartModel) {
			this.chartModel = chartModel;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs on AsyncTask's worker thread; onPostExecute runs on the UI thread.
			return loadChart((ChartLoadCallback[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onChartLoaded((ChartLoadCallback) result);
		}

		protected ChartLoadCallback loadChart(ChartLoadCallback... callback) {
			LineChartView.this.loadChartData(chartModel);
			return callback[0];
		}

		protected void onChartLoaded(ChartLoadCallback callback) {
			super.onPostExecute(callback);
			callback.onComplete(null);
		}
	}

	private void loadChartData(ChartViewTypeModel chartModel) {
		ActivityNavigator.log("-------chart-------line---------init");
		chartDatas = chartModel.mChartDatas;
		chartType = chartModel.mChartType;
		// Only types above 0 set the 36 dp column width; others keep the inherited width and get
		// 300 extra days.
		if(chartType>0){
			columnWidth = (int) (DEFAULT_STEP_WIDTH * 12 * getResources()
					.getDisplayMetrics().density);
			visibleDays = 30;
		}else{
			visibleDays = 300;
		}
		if(!initPopups())
		{
			// Types not listed keep 1000 and 0 when there is no data; the five-unit rule below
			// then makes the range 1000 to 1005.
			switch (chartType) {
			case 0:
				minValue = 21;				
				maxValue = 41;
				break;
			case 1:
				minValue = 36;				
				maxValue = 59;
				break;
			case 2:
				minValue = 36;				
				maxValue = 39;
				break;
			case 4:
				minValue = 0;				
				maxValue = 100;
				break;
			case -1:
				minValue = 2;				
				maxValue = 6;
				break;
			}
			
			baseCalendar = Calendar.getInstance();
			columnCount = visibleDays;
		}
		else
		{
			// The last entry's day is column 1, and the column count covers the span to the first
			// entry plus visibleDays.
			baseCalendar = chartDatas.get(chartDatas.size() - 1).mStartCalendar;
			columnCount = CalendarHelper.daysBetween(baseCalendar,
					chartDatas.get(0).mStartCalendar) + visibleDays;
			if(chartType==11){
				minValue = 34;			
				maxValue = 42;
			}else if(chartType==4){
				minValue = 0;			
				maxValue = 100;
			}
			else{
				// The int casts drop any fractional part. Only positive durations can lower
				// minValue; every duration is compared for maxValue.
				for (int i = 0; i < chartDatas.size(); i++) {				
					if (chartDatas.get(i).getDuration() > 0) {
						minValue = (int) Math.min(chartDatas.get(i).getDuration(),
								minValue);
					}
					maxValue = (int) Math.max(chartDatas.get(i).getDuration(), maxValue);
				}
				// One unit of headroom on each side.
				minValue = minValue - 1;
				maxValue = maxValue + 1;
			}
		}

		if (maxValue - minValue < 5) { // 防止至少5行
			maxValue = minValue + 5;
		}
		// Example: 35 to 38 is widened to 35 to 40, so yStep = ceil(5 / 5) = 1; a range of 0 to
		// 100 gives 20.
		yStep = (int) Math.ceil((maxValue - minValue) / 5.0);
		yStep = yStep == 0 ? 1 : yStep;

		dataPoints = new ArrayList<PointF>();
		pointDatas = new ArrayList<ChartModel>();

		for (int i = chartDatas == null ? -1 : chartDatas.size() - 1; i >= 0; i--) {

			if (chartDatas.get(i).getDuration() > 0) {

				// The scan starts at the scrollOffset left by the previous match; column j is
				// baseCalendar + j - 1 days.
				for (int j = scrollOffset; j < columnCount; j++) {

					Calendar date = (Calendar) baseCalendar.clone();
					date.add(Calendar.DAY_OF_YEAR, j - 1);

					if (CalendarHelper.isSameCalendarDate(chartDatas.get(i).mStartCalendar,
							date)) {
						// Types above 0 place points by day column as in FloatLineChartView, with
						// y divided by yStep. Others place them by fractional months from
						// baseCalendar, and scrollOffset becomes the whole months.
						if (chartType>0) {
							scrollOffset = (int) ((j - 1) / 3.0f);
							pointDatas.add(chartDatas.get(i));
							PointF point = new PointF(
									((float) (j - 1)) / DAYS_PER_POINT
											+ POINT_OFFSET + 1,
									(float) (chartDatas.get(i).getDuration() - computeYOrigin())
											/ (yStep * 1f));
							dataPoints.add(point);
							break;
						} else {
							// Example: an entry two months after baseCalendar, on day 15 of a
							// 30-day month, gives x = 2.5 + 10 = 12.5 and scrollOffset 2.
							scrollOffset=(int)monthsBetween(baseCalendar,chartDatas.get(i).mStartCalendar);
							pointDatas.add(chartDatas.get(i));
							PointF point = new PointF(
									monthsBetween(baseCalendar,chartDatas.get(i).mStartCalendar)
											+ POINT_OFFSET ,
									(float) (chartDatas.get(i).getDuration() - computeYOrigin())
											/ (yStep * 1f));
							dataPoints.add(point);													
							break;
						}
					} 
				}
			}
		}
		ActivityNavigator.log("-------chart-------line---------point-init-finish");
		// Type 4 rows are 5 units shorter than a sixth of rowHeight.
		if(chartType==4){
			rowStep = rowHeight/6-5;
		}else {
			rowStep = rowHeight/6;
		}
		chartPoints = computePoints(dataPoints);
		buildXLabels();
		buildYLabels();
		ActivityNavigator.log("-------chart-------line---------finish");
	}

	float monthsBetween(Calendar startCal, Calendar cal) {
		return (cal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR)) * 12
				+ cal.get(Calendar.MONTH) - startCal.get(Calendar.MONTH)
				+ ((float) (cal.get(Calendar.DAY_OF_MONTH)))
				/ (cal.getActualMaximum(Calendar.DAY_OF_MONTH) * 1f);
	}

	/**
	 * Seven labels run up from the origin by yStep; with origin 34 and step 1 they read 34 to 40.
	 */
	void buildYLabels() {
		weekLabels = new String[7];
		for (int i = 0; i < weekLabels.length; i++) {
			weekLabels[i] = "" + (computeYOrigin() + yStep * i);
		}
	}

	/**
	 * Largest multiple of yStep strictly below minValue. minValue 35 with step 1 stops at i = 35
	 * and returns 34; minValue 36 with step 5 stops at 40 and returns 35. For minValue 0 or less
	 * the loop never runs and -yStep is returned.
	 */
	int computeYOrigin() {
		int i = 0;
		while (i < minValue) {
			i += yStep;
		}
		return i - yStep;
	}

	void addXLabel(String text) {
		for (int i = 0; i < dayLabels.length; i++) {
			if (dayLabels[i] == null) {
				dayLabels[i] = text;
				break;
			}
		}
	}

	void buildXLabels() {
		// One slot per step: day labels every third step from 30 days before baseCalendar when
		// chartType is above 0, otherwise month labels from the first of the month nine months
		// back.
		dayLabels = new String[columnCount + visibleDays];
		Calendar startCal = (Calendar) baseCalendar.clone();
		startCal.add(Calendar.MONTH, -9);
		startCal.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < columnCount + visibleDays; i++) {

			if (chartType>0) {
				Calendar calendar = (Calendar) baseCalendar.clone();
				calendar.add(Calendar.DAY_OF_YEAR, i - visibleDays);
				if (i % DAYS_PER_POINT == 0) {

					addXLabel(ActivityNavigator.formatMonthDay(calendar));
				}
			} else {
				Calendar c = (Calendar) startCal.clone();
				c.add(Calendar.DAY_OF_YEAR, i);
				buildMonthLabel(c);
			}
		}
	}

	String buildMonthLabel(Calendar cal) {

		if (cal == null)
			cal = Calendar.getInstance();
		// The first call labels its month only if the day is 1 to 7; lastMonth then drives labels
		// at each month change.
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

	private String[] monthLabels = new String[] { "一月", "二月", "三月", "四月", "五月",
			"六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };

	String getMonthName(Calendar cal) {
		// Uses lastMonth, which buildMonthLabel sets to cal's month just before calling.
		return monthLabels[lastMonth];
	}

	@Override
	public void onDataRefreshed() {
			// The target is scrollOffset + 10, less 6 above 4, else less 5; in month mode
			// scrollOffset counts months.
			int scrollValue=scrollOffset+POINT_OFFSET;
			if(chartType>0){
				if (scrollOffset>4) {
					scrollValue =  scrollValue-6;
				}else {
					scrollValue = scrollValue - 5;
				}
				scrollChart(scrollValue);
			}else{
				if (scrollOffset>4) {
					scrollValue =  scrollValue-6;
				}else {
					scrollValue = scrollValue - 5;
				}
				scrollChart(scrollValue);
			}
	}

	public String formatDate(Calendar calendar) {
		Calendar cal = (calendar == null ? Calendar.getInstance()
				: calendar);
		return DateFormatter.getInstance().format("MM'月'dd'日'", cal);
	}

	@Override
	public void onPointSelected(int index) {		
		dismissPopup();
		// Same 400 ms tap debounce as FloatLineChartView; the index picks the entry from
		// pointDatas.
		if((System.currentTimeMillis()-lastPointSelectTime)>400){
		ChartModel item = pointDatas.get(index);

		int[] position = new int[2];
		this.getLocationInWindow(position);
		// Points in the lower half get the popup above them, and points in the upper half get it
		// below.
		if (chartPoints.get(index).y > (getHeight()/2)) {
			// 下弹上址
			popUpCalendarText.setText(ActivityNavigator.formatFullDate(item.mStartCalendar));
			popUpDayText.setText(item.getContent(chartType) +(chartType==2?"℃":(chartType==1?"KG":"天")));
			popUpView.measure(0, 0);
			pendingIndex = popUpView.getMeasuredWidth();
			topOffset = popUpView.getMeasuredHeight();
			// Centred on the point less 1 dp, with its bottom 6 dp above the point.
			int popupX = (int) (chartPoints.get(index).x + position[0] - pendingIndex
					/ 2 - getResources().getDisplayMetrics().density);
			int popupY = (int) (chartPoints.get(index).y + position[1]
					- topOffset - getResources().getDisplayMetrics().density * 6);
			popUpView.setBackgroundDrawable(getResources().getDrawable(
					R.color.bg_transparent));
			popupWindow = new PopupWindow(popUpView, LayoutParams.WRAP_CONTENT,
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
		} else {
			// 上弹下址
			popDownCalendarText
			.setText(ActivityNavigator.formatFullDate(item.mStartCalendar));
			popDownDayText.setText(item.getContent(chartType) +(chartType==2?"℃":(chartType==1?"KG":"天")));
			popDownView.measure(0, 0);
			leftOffset = popDownView.getMeasuredWidth();
			bottomOffset = popDownView.getMeasuredHeight();
			popDownView.setBackgroundDrawable(getResources().getDrawable(
					R.color.bg_transparent));

			int popupX = (int) (chartPoints.get(index).x + position[0] - leftOffset / 2 - getResources()
					.getDisplayMetrics().density);
			// Top of the popup sits 6 dp below the point.
			int popupY = (int) (chartPoints.get(index).y + position[1]
			                                                        + getResources().getDisplayMetrics().density * 6);

			popupWindow = new PopupWindow(popDownView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
	 * Set at construction, so taps in the first 400 ms show nothing.
	 */
	long lastPointSelectTime = System.currentTimeMillis();
}
