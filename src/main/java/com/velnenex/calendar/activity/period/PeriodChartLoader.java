/*
 * Builds the cycle-duration chart once its container has a real height. refreshChart measures the
 * container and polls through a Handler until the height is nonzero. drawChart then shows a
 * loading view, builds the chart model in a background task, and on finish sizes the container,
 * adds a ChartViewLinearLayout and hides the loader. clearChart empties the current chart and
 * drops its reference.
 */
package com.velnenex.calendar.activity.period;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.view.Char.ChartViewLinearLayout;
import com.velnenex.calendar.view.ChartViewTypeModel;

public class PeriodChartLoader {
	private MenstrualAnalysisOneActivity activity;
	private AnalysisController controller;
	private LinearLayout linearLayout;
	private FrameLayout container;
	private LoadingView loadingView;
	private ChartViewLinearLayout chartView;
	
	public PeriodChartLoader(MenstrualAnalysisOneActivity activity){
		this.activity = activity;
		this.controller = AnalysisController.getInstance();
	}
	
	public void refreshChart() {
		final FrameLayout container = (FrameLayout) activity.findViewById(R.id.container_chart);
		loadingView = (LoadingView) activity.findViewById(R.id.period_analy_loadView);
		// Measuring with UNSPECIFIED specs lets the container report the height it wants even
		// before layout. If that height is still 0, the posted runnable calls refreshChart again,
		// which re-measures on each pass of the message loop.
		container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),   
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// retry until the container has a measured height
				if (container.getMeasuredHeight() == 0) {
					refreshChart();
				} else {
					int height = container.getMeasuredHeight();
					drawChart(container, height);
				}
			}});
	}
	
	/**
	 * height is the measured pixel height, truncated to int for both the chart view and the
	 * container's layout params.
	 */
	private void drawChart(final View view, final float height) {
		loadingView.applyCode(activity, 111101);
		AsyncTaskManager.addCalendarIoTask(activity, true, "", new AsyncTaskManager.TaskCallback() {

			@Override
			public Object onExcute() {
				ChartViewTypeModel chartViewTypeModel = ChartViewTypeModel.getTwoYearDurationChartModels(CalendarController.getInstance()
						.getCycleManager().getMenstrualList2());
				return chartViewTypeModel;
			}

			@Override
			public void onFinish(Object result) {
				ChartViewTypeModel chartViewTypeModel = (ChartViewTypeModel) result;
				chartView = new ChartViewLinearLayout(activity,
						chartViewTypeModel, (int)height);
				// The cast requires the container's layout params to be
				// RelativeLayout.LayoutParams. Setting the height and calling requestLayout pins
				// the container to the chart's height.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
						.getLayoutParams();
				layoutParams.height = (int)height;
				view.requestLayout();
				((FrameLayout) view).addView(chartView,
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, (int)height));
				loadingView.hide();
			}
		});

	}
	
	/**
	 * With no chart drawn, this only clears the reference, and a later refreshChart builds a new
	 * chart view.
	 */
	public void clearChart(){
		if(chartView != null){
			chartView.removeAllViews();
			chartView.refresh();
		}
		chartView = null;
	}
}
