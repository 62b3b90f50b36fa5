/*
 * Provides the shared column layout for stacked-column charts whose data comes from a subclass.
 * setUpChart asks getRecordList for the models, then builds matching xAxisLabel and values lists.
 * Short data is padded to a fixed non-scrolling window, and the getters hand the results to the
 * chart. values, xAxisLabel and the scroll settings are set only by setUpChart, so it must be
 * called first.
 */
package com.velnenex.calendar.controller;

import android.support.annotation.NonNull;

import com.oblatia.app.common.util.DateUtils;
import com.velnenex.calendar.mananger.LactationAnalysisManager;
import com.velnenex.calendar.model.StackedColumnModel;
import com.velnenex.period.base.controller.SyController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * 柱状图的基类controller
 */
public abstract class LactationBaseController extends SyController {
	private List<StackedColumnModel> recordList;
	protected boolean isScrollEnabled = true;
	public static final String EMPTY_LABEL = "  ";
	protected float scrollOffset;
	public static final int COLUMN_COUNT_PER_SCREEN = 8;
	protected List<StackedColumnModel> values;
	@Inject
	LactationAnalysisManager mLactationAnalysisManager;

	protected void setUpChart() {
		configure();
	}

	private void configure() {
		recordList = getRecordList();
		setupXAxisLabel();
	}

	protected abstract List<StackedColumnModel> getRecordList();

	protected List<String> xAxisLabel;

	private void setupXAxisLabel() {
		long beginTime = System.currentTimeMillis();
		StackedColumnModel emptyDayRecord = new StackedColumnModel();
		xAxisLabel = new ArrayList<String>();
		values = new ArrayList<StackedColumnModel>();
		// 如果哺乳记录小于指定个数，那么图表上不滚动
		if (recordList.size() < COLUMN_COUNT_PER_SCREEN) {
			isScrollEnabled = false;
			scrollOffset = 3.0F + recordList.size() * 0.5F;
			for (int i = 0; i < 7; i++) {
				xAxisLabel.add(EMPTY_LABEL);
				// One shared empty model fills every padding slot.
				values.add(emptyDayRecord);
			}
			for (int i = 0; i < recordList.size(); i++) {
				xAxisLabel.add(formatAxisLabel(recordList.get(i).getCalendar(), recordList.get(i).getIndex()));
				values.add(recordList.get(i));
			}
			for (int i = 0; i < COLUMN_COUNT_PER_SCREEN + 7 - (recordList.size() + 7); i++) {
				xAxisLabel.add(EMPTY_LABEL);
				values.add(emptyDayRecord);
			}
		} else {
			isScrollEnabled = true;
			// With eight or more models, every model becomes a column and the chart scrolls from
			// offset 0.
			scrollOffset = 0F;
			for (int i = 0; i < recordList.size(); i++) {
				xAxisLabel.add(formatAxisLabel(recordList.get(i).getCalendar(), recordList.get(i).getIndex()));
				values.add(recordList.get(i));
			}
		}

		long endtime = System.currentTimeMillis();
	}

	private String formatAxisLabel(long calendarOblatiaTime ,int index) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(calendarOblatiaTime);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String specialLabel = "";
		if (DateUtils.isSameDay(Calendar.getInstance(), calendar)) {
			specialLabel = " 今天 ";
		} else {
			specialLabel = (month + 1) + "/" + day;
		}

		// Only the column with index 1 shows its date under the number: index 1 on March 5 gives
		// "1\n3/5", or "1\n 今天 " for today, while index 2 gives "2\n".
		return index + "\n" + (index==1?((specialLabel)):"");
	}

	@NonNull
	public List<StackedColumnModel> getValues() {
		return values;
	}

	public boolean getScrollEnabled() {
		return isScrollEnabled;
	}

	public float getScrollOffset() {
		return scrollOffset;
	}

}
