/*
 * Turns the manager's per-day feeding records into the columns, axis labels and time range of a
 * feeding chart. load pulls merged and raw per-day lists, and buildColumns lines them up as one
 * column per day, padding the chart with empty columns when there are fewer than five days.
 * setupTimeLabels then widens the vertical time range when any day starts before 6:00 or 3:00. The
 * getters and per-column sum methods read the lists built there, so load must run before them.
 */
package com.velnenex.calendar.controller;

import com.oblatia.app.common.util.DateUtils;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.mananger.LactationAnalysisManager;
import com.velnenex.calendar.model.LactationWeiyangModel;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.period.base.controller.SyController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class LactationAnalysisWeiyangController extends SyController {
    public static final String TAG = "LactationAnalysisWeiyangController";

    /**
     * Two spaces rather than empty text, used as the label of padding columns and as the title
     * returned for them.
     */
    public final static String EMPTY_LABEL = "  ";

    @Inject
    LactationAnalysisManager mLactationAnalysisManager;
    
    /**
     * One label per column, in the same order as dataColumns and displayColumns.
     */
    private List<String> xAxisLabel;
    /**在x坐标下的时间标签**/
    private List<String> timeLabels;
    // 每一列对应的原始分区数据
    private List<List<LactationWeiyangModel>> dataColumns;
    // 每一列对应的处理之后的分区数据
    private List<List<LactationWeiyangModel>> displayColumns;
    // 原始数据列表 分区数据
    private List<List<LactationWeiyangModel>> secondaryRecordLists;
    // 处理之后的数据列表 分区数据
    private List<List<LactationWeiyangModel>> recordLists;
    /**是否相应scroll事件**/
    private boolean isScrollEnabled = true;
    /**是否有凌晨6:00之前的数据**/
    private boolean hasNightFeed = false;
    /**是否有凌晨3:00之前的数据**/
    private boolean hasMidnightFeed = false;
    /**x轴最大值**/
    private int axisMaxMinute = (18)*60;
    /**
     * Lowest hour on the time axis, lowered together with axisMaxMinute in checkNightFeeds.
     */
    private int minHour = 6;
    /**初始位置**/
    private float scrollOffset;

	public void load()
	{
		fetchRecords();
	}
	/**
	 * 获取数据
	 */
	private void fetchRecords() {
		// The merged list sets the column count and dates, and the raw list is read at the same
		// index, so it must hold at least as many days.
		recordLists = mLactationAnalysisManager.getMergedWeiyangRecords();
		secondaryRecordLists = mLactationAnalysisManager.getAllWeiyangRecords();
		buildColumns();
		setupTimeLabels();
	}

	/**
	 * 存储每一天的数据
	 */
	private void buildColumns() {
		
		try {
			long beginTime = System.currentTimeMillis();
			
			List<LactationWeiyangModel> emptyDayRecord = new ArrayList<LactationWeiyangModel>();
			xAxisLabel = new ArrayList<String>();
			displayColumns = new ArrayList<List<LactationWeiyangModel>>();
			dataColumns = new ArrayList<List<LactationWeiyangModel>>();
			xAxisLabel.clear();
			// 如果哺乳记录小于指定个数，那么图表上不滚动
			if (recordLists.size() < 5) {
				// With fewer than five days the chart shows a fixed window of eleven columns: five
				// empty ones, the days, then more empty ones. For 3 days scrollOffset is 2.5 + 1.5
				// = 4.0, and the tail loop adds 11 - 8 = 3 columns.
				isScrollEnabled = false;
				scrollOffset = 2.5F + recordLists.size() * 0.5F;
				for (int i = 0; i < 5; i++) {
					xAxisLabel.add(EMPTY_LABEL);
					// One empty list instance backs every padding column, so the sums over it give
					// 0 and getDateTitle returns EMPTY_LABEL.
					displayColumns.add(emptyDayRecord);
					dataColumns.add(emptyDayRecord);
				}
				for (int i = 0; i < recordLists.size(); i++) {
					// The first record of each day supplies that day's date, so every day list
					// must be non-empty.
					long dateTime = recordLists.get(i).get(0).getCalendar();
					xAxisLabel.add(formatDateLabel(dateTime));
					displayColumns.add(recordLists.get(i));
					dataColumns.add(secondaryRecordLists.get(i));
				}
				for (int i = 0; i < 11 - (recordLists.size() + 5); i++) {
					xAxisLabel.add(EMPTY_LABEL);
					displayColumns.add(emptyDayRecord);
					dataColumns.add(emptyDayRecord);
				}
			} else {
				// With five or more days there is one column per day and no padding;
				// isScrollEnabled and scrollOffset are not touched here.
				for (int i = 0; i < recordLists.size(); i++) {
					long dateTime = recordLists.get(i).get(0).getCalendar();
					xAxisLabel.add(formatDateLabel(dateTime));
					displayColumns.add(recordLists.get(i));
					dataColumns.add(secondaryRecordLists.get(i));
				}
			}

			Logger2.log(TAG, "setupXAxisLabel() use "
					+ (System.currentTimeMillis() - beginTime)
					+ " milliseconds!");
		} catch (Exception e) {
			// Any exception, such as an empty day list, is printed and leaves the lists partly
			// built.
			e.printStackTrace();
		}
	}
	
	//根据数据获取最大最小单位
	private void setupTimeLabels(){
		checkNightFeeds(recordLists);
		timeLabels = new ArrayList<>();
		// Labels run from the top of the axis down; 3:00 and 0:00 are appended only when
		// checkNightFeeds found early feeds.
		timeLabels.add("24:00");
		timeLabels.add("21:00");
		timeLabels.add("18:00");
		timeLabels.add("15:00");
		timeLabels.add("12:00");
		timeLabels.add("9:00");
		timeLabels.add("6:00");
		if(hasNightFeed){
			timeLabels.add("3:00");
		}
		if(hasMidnightFeed){
			timeLabels.add("0:00");
		}
	}
	
	/**
	 * Only each day's first record is checked, with its hour read in the default time zone; the
	 * loop stops at the first day starting before 3:00. The fields are only raised here and are
	 * never reset.
	 */
	private void checkNightFeeds(	List<List<LactationWeiyangModel>> recordLists){
		for(List<LactationWeiyangModel> dayRecords :recordLists){
			if(dayRecords.size() <= 0){
				continue;
			}
			LactationWeiyangModel firstRecord = dayRecords.get(0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(firstRecord.getCalendar());
			if(calendar.get(Calendar.HOUR_OF_DAY) < 6){
				// A first feed at 4:30 gives hour 4, so the axis grows to 21 * 60 = 1260 minutes
				// and minHour to 3; an hour below 3 gives 1440 and 0 instead.
				axisMaxMinute = (21)*60;
				minHour = 3;
				hasNightFeed = true;
				if(calendar.get(Calendar.HOUR_OF_DAY) < 3){
					axisMaxMinute = (24)*60;
					minHour = 0;
					hasMidnightFeed = true;
					break;
				}
			}
		}
		
	}

    private String formatDateLabel(long calendarOblatiaTime) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(calendarOblatiaTime);
		// MONTH is zero-based, hence month + 1: March 5 yields "3/5", a line break, and then
		// either " 今天 " or the DateUtil text.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String specialLabel = "";
		if (DateUtils.isSameDay(Calendar.getInstance(), calendar)) {
			specialLabel = " 今天 ";
		} else {
			specialLabel = DateUtil.formatDate(calendar);
		}
		return (month + 1) + "/" + day + "\n" + specialLabel;
    }
    /**
     * 获取日期
     * @param itemIndex 索引
     * @return 格式化后的日期
     */
    public String getDateTitle(int itemIndex){
    	// itemIndex counts padding columns too, so it indexes the full padded list.
    	List<LactationWeiyangModel> records = dataColumns.get(itemIndex);
    	if (records.isEmpty()) {
    		return EMPTY_LABEL;
    	}
    	long milliseconds = records.get(0).getCalendar();
    	return DateUtil.formatDate(milliseconds,"M月d日");
    }
    
    /**
     * Totals one column from dataColumns, which holds the raw records rather than the merged ones;
     * padding columns give 0.
     */
    public int sumQinweiMinute(int itemIndex) {
    	List<LactationWeiyangModel> records = dataColumns.get(itemIndex);
    	int qinweiMinutes = 0;
        for(LactationWeiyangModel record:records){
        	qinweiMinutes += record.getQinweiMinute();
        }
        return qinweiMinutes;
    }

    public int sumPingweiMuruDose(int itemIndex) {
    	List<LactationWeiyangModel> records = dataColumns.get(itemIndex);
        int pingweiMuruDoses = 0;
        for(LactationWeiyangModel record:records){
        	pingweiMuruDoses += record.getPingweiMuruDose();
        }
        return pingweiMuruDoses;
    }

    public int sumPingweiNaifenDose(int itemIndex) {
    	List<LactationWeiyangModel> records = dataColumns.get(itemIndex);
    	int pingweiNaifenDoses = 0;
        for(LactationWeiyangModel record:records){
        	pingweiNaifenDoses += record.getPingweiNaifenDose();
        }
        return pingweiNaifenDoses;
    }
	public List<List<LactationWeiyangModel>> getDataColumns() {
		return dataColumns;
	}
	
	public int getAxisMaxMinute() {
		return axisMaxMinute;
	}
	
	public boolean isScrollEnabled() {
		return isScrollEnabled;
	}
	
	public float getScrollOffset() {
		return scrollOffset;
	}
	
	public boolean isRecordEmpty(){
		// Asks the manager afresh instead of reading the lists from load, so the result does not
		// depend on load having run.
		List<List<LactationWeiyangModel>> list = mLactationAnalysisManager.getAllWeiyangRecords();
		return list.size() == 0;
	}
}
