/*
 * Keeps a baby's growth records (height, weight and head size, each stamped with a date in epoch
 * seconds in the "calendar" column) in the record store that getDbHelper() supplies. Reads build a
 * ConditionList from reusable date bounds and validity filters, then run queryRecords. Chart and
 * status methods compare these records with per-day low/high standards read from a separate
 * standards database, using the baby's birthday and gender from the CalendarController singleton.
 * Upload and fetch send records through requestWithinParseJson, both carrying the
 * "growth-timestamp" preference, or DEFAULT_DATE when that preference is empty.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;

import com.oblatia.app.common.util.DateUtils;
import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.common.http.MapRequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.db.CalendarDatabase;
import com.velnenex.calendar.db.ConditionList;
import com.velnenex.calendar.db.ParallelStringList;
import com.velnenex.calendar.model.GrowthModel;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.period.base.api.ApiResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthManager extends CalendarBaseManager
{
	/**
	 * Standards database, read only by getStandardValue; growth records themselves go through
	 * getDbHelper().
	 */
	private CalendarDatabase database;

	/**
	 * 没有保存的同步时间戳时使用的默认值
	 */
	private static final String DEFAULT_DATE = "1970-01-01";
	
    /**
     * Only the standards database is opened here; the record store comes from the base class.
     */
    @Inject public GrowthManager(Context context) {
    	super(context);
		database = new CalendarDatabase(context, "baby_standard.db");
    }
    
    /**
	 * 保存和更新记录
	 * @param record
	 */
	public void saveRecord(GrowthModel record) 
	{
		getDbHelper().save(record);
	}

	/**
	 * 获取在出生日期和当前日期之间的数据的查询条件
	 * @return
	 */
	private ConditionList buildDateRangeQuery(){
		// Both bounds are epoch seconds of day-truncated dates, so the upper bound is today's
		// midnight: a record stamped at today's 08:00 would fail the "<=" test.
		ConditionList query = new ConditionList();
		//只取出生日期之后的数据
		query.add("calendar", 
				String.valueOf(DateUtil.truncate(CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday()).getTimeInMillis() / 1000), ">=");
		//只取到当前日期的数据
		query.add("calendar", String.valueOf(DateUtil.truncate(Calendar.getInstance()).getTimeInMillis() / 1000), "<=");
		
		return query;
	}
	
	/**
	 * 排除syncStatus为2和删除标记为1的记录
	 * @param query
	 */
	private void excludeInvalidRecords(ConditionList query){
		// Appends to the caller's list in place; getSyncedRecords selects exactly the syncStatus 2
		// rows this excludes.
		query.add("syncStatus", String.valueOf(2), "!=");
		//排除删除标志
		query.add("is_delete", String.valueOf(1), "!=");
	}
	
	/**
	 * 获取出生日期到今天之间的数据
	 * @return
	 */
	public List<GrowthModel> getAllRecords()
	{
		// getLatestRecord treats element 0 of this result as the newest record, so the ordering
		// flag here has to keep that.
		ConditionList query = buildDateRangeQuery();
		//排除删除的数据
		excludeInvalidRecords(query);
		ParallelStringList orders = new ParallelStringList();
		orders.add("calendar", "false");
		
		List<GrowthModel> list = new ArrayList<GrowthModel>();
		try {
			// On SQLException the empty list created above is returned.
			list = getDbHelper().queryRecords(GrowthModel.class, query, orders, false, 0, 0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/**
	 * Unlike getAllRecords there is no birthday bound, and the upper bound is the current instant
	 * rather than midnight, so earlier records of today pass. The query matches queryPastRecords;
	 * this version also logs.
	 */
	public List<GrowthModel> getPastRecords(){
		List<GrowthModel> list = new ArrayList<GrowthModel>();
		
		//早于当前时间的数据
		 Calendar cal = Calendar.getInstance();
		ConditionList query = new ConditionList();
		query.add("calendar", String.valueOf(cal.getTimeInMillis() / 1000), "<");
		//排除删除标志
		excludeInvalidRecords(query);
		ParallelStringList orders = new ParallelStringList();
		orders.add("calendar", "true");
		try {
			list = getDbHelper().queryRecords(GrowthModel.class, query, orders, false, 0, 0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		Logger2.e("GrowthTag", "======  list === " + list.size());
		// Guards the get(0) and last-element reads, which would throw on an empty list.
		if (!list.isEmpty()) {
			Logger2.e("GrowthTag", "======  list === " + list.get(0).getCalendar());
			Logger2.e("GrowthTag", "======  list === " + list.get(list.size() - 1).getCalendar());
		}
		
		
		
		return list;
	}
	
	/**
	 * 按日期获取记录
	 * @param calendar 该日期
	 * @return 如果该日期没有记录，则返回一个新的空记录
	 */
	public GrowthModel getRecordForDate(Calendar calendar)
	{
		// Returned unchanged when no row matches or the query throws.
		GrowthModel ret = new GrowthModel();
		ConditionList query = buildDateRangeQuery();
		excludeInvalidRecords(query);
		
		Calendar startDate = DateUtil.truncate(calendar);
		Calendar endDate = DateUtil.shift(startDate, 1);
		
		query.add("calendar", String.valueOf(startDate.getTimeInMillis() / 1000), ">=");
		query.add("calendar", String.valueOf(endDate.getTimeInMillis() / 1000), "<");
		
		ParallelStringList orders = new ParallelStringList();
		orders.add("calendar", "false");
		
		List<GrowthModel> list = new ArrayList<GrowthModel>();
		try {
			list = getDbHelper().queryRecords(GrowthModel.class, query, orders, false, 0, 0);
			if (list.size() > 0) {
				ret = list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取某天前后各day/2天内的记录，连同当天记录一起返回
	 * @param calendar 历史那天
	 * @param day 前后的时间天数 ，如果是从data开始前后往推7天，也就是14天的话，这个参数就传14
	 * @return
	 */
	public List<GrowthModel> getRecordsAround(Calendar calendar, int day){

		//前day/2天
		long dayBegin = calendar.getTimeInMillis() / 1000 - 24 * 3600 * day / 2;
		//出生日期
		long startAimDate = DateUtil.truncate(CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday()).getTimeInMillis() / 1000;
		
		//后day/2天
		long dayEnd =  calendar.getTimeInMillis() / 1000 + 24 * 3600 * day / 2;
		// Now, in seconds, caps the later half of the window. Half-widths above use int math,
		// 86400 * day / 2: day 14 gives 604800 s (7 days) and day 7 gives 302400 s (3.5 days). Any
		// day above 24855 overflows int.
		long date = Calendar.getInstance().getTimeInMillis() / 1000;
		
		List<GrowthModel> list = new ArrayList<GrowthModel>();
		//往前的记录
		List<GrowthModel> preList = new ArrayList<GrowthModel>();
		//往后的记录
		List<GrowthModel> afterList = new ArrayList<GrowthModel>();
		
		// Shared by the before and after queries. The subList picks below take the tail of preList
		// and the head of afterList, so both must be ordered oldest-first for the kept records to
		// be those nearest the date.
		ParallelStringList posorts1 = new ParallelStringList();
		posorts1.add("calendar", "true");
		//得到往前day/2天的数据
		ConditionList query1 = new ConditionList();
		// Lower bound never reaches before the birthday's midnight.
		query1.add("calendar", String.valueOf(Math.max(dayBegin, startAimDate)), ">=");
		// Strictly before the exact instant passed in; that instant itself is left to query3.
		query1.add("calendar", String.valueOf(calendar.getTimeInMillis() / 1000), "<");
		excludeInvalidRecords(query1);
		
		//得到往后(不包括当天) day/2 天的数据
		ConditionList query2 = new ConditionList();
		query2.add("calendar", String.valueOf(calendar.getTimeInMillis() / 1000), ">");
		//最晚只查到当前日期
		query2.add("calendar", String.valueOf(Math.min(dayEnd, date)), "<=");
		excludeInvalidRecords(query2);
		
		//得到当天数据
		ConditionList query3 = new ConditionList();
		// Exact equality, so only rows stored with exactly this second match; the caller's
		// Calendar must carry the same value as the stored stamps.
		query3.add("calendar", String.valueOf(calendar.getTimeInMillis() / 1000), "=");
		excludeInvalidRecords(query3);
		
		try {
			preList = getDbHelper().queryRecords(GrowthModel.class, query1, posorts1, false, 0, 0);
			afterList = getDbHelper().queryRecords(GrowthModel.class, query2, posorts1, false, 0, 0);
			
			List<GrowthModel> curDayList = getDbHelper().queryRecords(GrowthModel.class, query3, null, false, 0, 0);
			GrowthModel curDayRecoed = new GrowthModel();
			// Placeholder that keeps the date slot filled when the day has no record.
			curDayRecoed.setCalendar(calendar.getTimeInMillis() / 1000);
			
			if (curDayList.size() > 0)
			{
				curDayRecoed = curDayList.get(0);
			}
			
			 
			int preSize = preList.size();
			int afterSize = afterList.size();
			
			// With fewer than 6 neighbours everything is kept, giving preSize + afterSize + 1
			// items; from here on the result is always 7 items.
			if (preSize + afterSize < 6) 
			{
				//个数不到6个
				list.addAll(preList);
				
				list.add(curDayRecoed);
				
				list.addAll(afterList);
				
			}else {
			
				// Because preSize + afterSize >= 6 on this branch, every subList below stays in
				// range. For example preSize 10, afterSize 1 takes preList indices 5..9, the day,
				// and 1 later record.
				if (preSize >= 3) 
				{
					if (afterSize < 3) 
					{
						//之前的往前推,补齐6个
						list.addAll(preList.subList(preSize - (6 - afterSize), preSize));
						
						list.add(curDayRecoed);
						
						list.addAll(afterList);
					}
					else 
					{
						//之前的往前推3个
						list.addAll(preList.subList(preSize - 3, preSize));
						
						list.add(curDayRecoed);
						
						//之后的往后推3个
						list.addAll(afterList.subList(0, 3));
						
					}
				}
				else
				{
					//之前的记录有几个则取几个，全部放进来
					list.addAll(preList);
					
					// Here preSize < 3, so afterSize >= 6 - preSize and the later subList is in
					// range: preSize 1, afterSize 8 keeps 1 + 1 + 5 records.
					list.add(curDayRecoed);
					
					//之后的则取到6个
					list.addAll(afterList.subList(0, 6 - preSize));
					
				}
			
			}
			
		
		}catch (SQLException e) 
		{
			// All queries run before the list is touched, so a failure returns an empty list.
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/**
	 * Returns the first of today's records that is not isEmpty(), or null when there is none.
	 */
	public GrowthModel findTodayRecord(List<GrowthModel> list){
		Calendar today = Calendar.getInstance();
		for (GrowthModel growthModel : list) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(growthModel.getCalendar() * 1000);
			if (DateUtils.isSameDay(calendar, today) && !growthModel.isEmpty()) {
				return growthModel;
			}
		}
		return null;
	}
	/**
	 * 获取未上传的数据
	 * 
	 * @return
	 */
	public List<GrowthModel> getUnsyncedRecords() 
	{
		// No is_delete filter is added, so rows flagged deleted are returned as well.
		ConditionList query = buildDateRangeQuery();
		query.add("syncStatus", String.valueOf(0), "=");

		List<GrowthModel> list = new ArrayList<GrowthModel>();
		try {
			list = getDbHelper().queryRecords(GrowthModel.class, query, null, false, 0, 0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取已上传的数据
	 * 
	 * @return
	 */
	public List<GrowthModel> getSyncedRecords() 
	{
		ConditionList query = buildDateRangeQuery();
		query.add("syncStatus", String.valueOf(2), "=");

		List<GrowthModel> list = new ArrayList<GrowthModel>();
		try {
			list = getDbHelper().queryRecords(GrowthModel.class, query, null, false, 0, 0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 查询日期小于当前日期的所有记录
	 * @return
	 */
	private List<GrowthModel> queryPastRecords(){
		// Same conditions as getPastRecords: before now, valid rows only, ordered with "true".
		List<GrowthModel> list = new ArrayList<GrowthModel>();
		
		//早于当前时间的数据
		Calendar cal = Calendar.getInstance();
		ConditionList query = new ConditionList();
		query.add("calendar", String.valueOf(cal.getTimeInMillis() / 1000), "<");
		//排除删除标志
		excludeInvalidRecords(query);
		ParallelStringList orders = new ParallelStringList();
		orders.add("calendar", "true");
		try {
			list = getDbHelper().queryRecords(GrowthModel.class, query, orders, false, 0, 0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 按X轴，查询记录
	 * @param type
	 * 			类型，身高体重头围
	 * @param step 间距点是计为1个月或2个月
	 * @return
	 */
	public List<GrowthModel> getChartRecords(int type, int step){
		// Builds one chart point per segment of step months from the birthday. A segment gets a
		// real record when one has a positive value for type; otherwise it gets a placeholder.
		List<GrowthModel> list = new ArrayList<GrowthModel>();
		
		//早于当前时间的记录
		List<GrowthModel> records =  queryPastRecords();
		
		Calendar startDayCal = CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday();
		startDayCal.set(Calendar.HOUR_OF_DAY, 0);
		startDayCal.set(Calendar.MINUTE, 0);
		startDayCal.set(Calendar.SECOND, 0);

		try{
			
			//X轴长度，最少为6
			int dayLength = DateUtil.monthsUntilNow(startDayCal);
			// The axis spans at least 6 months even for a younger baby.
			if (dayLength <= 6) {
				dayLength = 6;
			}
			
			int offset = 0;
			
			GrowthModel todayModel = findTodayRecord(records);
			
			//X轴坐标
			int xCount = 0;
			
			while (true) 
			{
				//超过范围就返回
				if (offset > dayLength*step) 
				{
					// Point count: dayLength/step below 6 gives 6, otherwise dayLength/step + 1,
					// then one more. Step 2 and 10 months gives 5, so 6 + 1 = 7; step 1 and 8
					// months gives 9 + 1 = 10. The loop runs offsets 0..dayLength*step, which can
					// produce more points than this, so the list is trimmed.
					if (dayLength/step < 6) {
						xCount = 6;
					}else{
						xCount = dayLength/step + 1;
					}
					
					//防止出现下标越界
					xCount += 1;
					// Clamps to the list size so subList stays in range, for example when records
					// is empty and no placeholders were added.
					xCount = xCount > list.size() ? list.size() : xCount;
					
					//返回符合条件的数据
					return list.subList(0, xCount);
				}
				
				// Set only on the step 1 path; it decides below whether this segment needs a
				// placeholder.
				GrowthModel addedRecord = null;
				//按照步进
				for (int j = 0; j < records.size(); j++) 
				{
					//去掉没有数据的点
					if (hasMeasurement(type, records.get(j))) 
					{
						//判断数据的日期是否落在本段内
						if (records.get(j).getCalendar() >= (DateUtil.addMonths(startDayCal, offset)).getTime()/1000
								&& records.get(j).getCalendar() < (DateUtil.addMonths(startDayCal, offset + step)).getTime()/1000) 
						{
							
							Calendar dateCal = null;
							// Step 1 keeps the first match in the segment unless today's record
							// falls in it; step 2 keeps the first match. Any other step adds only
							// placeholders.
							if (step == 1) 
							{
								dateCal = Calendar.getInstance();
								dateCal.setTimeInMillis(records.get(j).getCalendar() * 1000);
								//本日的数据追加在末尾
								if (DateUtils.isSameDay(dateCal, Calendar.getInstance())) 
								{
									//本日数据被插入本期的数据的最后
									todayModel.setToday(true);
									//找到本段已加入的数据，把它及后面的都截取掉
									if (list.size() > 0) {
										// Drops the first entry already in this segment and
										// everything after it, so today's record takes the
										// segment's place.
										for (int k = 0; k < list.size(); k++) 
										{
											if (list.get(k).getCalendar() >= (DateUtil.addMonths(startDayCal, offset)).getTime()/1000
													&& list.get(k).getCalendar() < (DateUtil.addMonths(startDayCal, offset + step)).getTime()/1000) 
											{
												list = list.subList(0, k);
												break;
											}
										}
									}
									// todayModel is findTodayRecord's pick, which may differ from
									// records.get(j). The break also skips the placeholder check
									// for this segment.
									list.add(todayModel);
									break;
								}
								
								//没有本日的数据，取第一个满足本期的数据
								if (addedRecord == null) 
								{
									// Later matches in the same segment are skipped because
									// addedRecord is no longer null.
									addedRecord = records.get(j);
									list.add(addedRecord);
								}
							}
							else if (step == 2) {
								// The break means the placeholder check below is never reached for
								// this segment.
								list.add(records.get(j));
								break;
							}
								
						}
						
					}
					
					// Reached only when the scan ends without a break and no record was kept. An
					// empty records list never enters the loop, so it gets no placeholders at all.
					if (j == (records.size() - 1) && addedRecord == null) 
					{
							//本段没有数据，用标准高低线的中间值填充
							float val = (this.getStandardValue(type,offset*30,"low") +this.getStandardValue(type,offset*30,"high"))/2;
							GrowthModel emptyModel = new GrowthModel();
							//最后加上个假的
							emptyModel.setCalendar(-1);
							// Same type codes as hasMeasurement and getStandardValue: 0 height, 1
							// weight, anything else head.
							if (type == 0) {
								emptyModel.setHeight(val);
							}
							else if (type == 1) {
								emptyModel.setWeight(val);
								
							}
							else {
								emptyModel.setHead(val);
							}
							
							list.add(emptyModel);
								
					}
				}//for循环结束
				
				//推移偏移计数
				offset = offset + step;
			}
		}catch (Exception e) {
			// Any exception, including a parse failure in getStandardValue, returns the list built
			// so far without the xCount trim.
			e.printStackTrace();
		}
		
	
		return list;
	}
	
	/**
	 * A value counts as measured only when it is strictly positive.
	 */
	private boolean hasMeasurement(int type, GrowthModel record) {
		if (type == 0) {
			return record.getHeight() > 0;
		}
		else if (type == 1) {
			return record.getWeight() > 0;
		}
		else {
			return record.getHead() > 0;
		}
	}
	
	/**
	 * 获取头围，身高，体重标准
	 * @param type
	 * 		数据类型信息， 0-高度， 1-体重, 2-头围
	 * @param day	
	 * 		这一天
	 * @param lable	
	 * 		数值的线
	 * @return
	 */
	public float getStandardValue(int type,int day,String lable) {
		
		// Gender 1 reads the boy tables; any other value reads the girl tables.
		String gender = CalendarController.getInstance().getBabyAgeHelper().getBabyGender() == 1 ? "boy" : "girl";
		String tableString;
		//身高		
		if (type == 0) {
			tableString = gender + "_height_day";
			//如果超过2430天，则等于2430天已有标准
			day = Math.min(2430, day);
			
		}
		//体重
		else if(type == 1) {
			tableString = gender + "_weight_day";
			//如果超过2430天，则等于2430天已有标准
			day = Math.min(2430, day);
		}
		//头围
		else {
			tableString = gender + "_head_size_day";
			
			//如果超过2160天，则等于2160天已有标准
			day = Math.min(2160, day);
		}
		
		// lable is used as the column name and day as the row key. For example a girl, type 2, day
		// 3000 reads "girl_head_size_day" at day 2160.
		String result = database.queryFirst(tableString, lable, "day = ?", new String[]{String.valueOf(day)}, null);
		
		// A null result makes Float.parseFloat throw NullPointerException and a non-numeric one
		// NumberFormatException; the status methods do not catch either.
		return Float.parseFloat(result);
	}
	
	/**
	 * 始终返回0
	 * @param type
	 * @param day
	 * @param lable
	 * @return
	 */
	public float getFallbackStandard(int type,int day,String lable){
		return 0;
	}
	
	/**
	 * Copies the elements in order; an empty list gives an empty array.
	 */
	public String[] toStringArray(List<String> list)
	{
		String[] array = new String[list.size()];
		for(int i = 0; i<list.size();i++)
			array[i] = list.get(i);
		return array;
	}
	
	/***
	 * 身高最新一条记录
	 * @return
	 */
	public double getLatestHeight(){
		// Runs getAllRecords here and again inside getLatestRecord. It returns 0 both when there
		// is no record and when the newest record's height is 0.
		return getAllRecords().size() == 0 ? 0 : getLatestRecord().getHeight();
	}
	
	/***
	 * 体重最新一条记录
	 * @return
	 */
	public double getLatestWeight(){
		return getAllRecords().size() == 0 ? 0 : getLatestRecord().getWeight();
	}
	
	/***
	 * 头围最新一条记录
	 * @return
	 */
	public double getLatestHead(){
		return getAllRecords().size() == 0 ? 0 : getLatestRecord().getHead();
	}
	
	/***
	 * 最新一条数据记录
	 * @return
	 */
	public GrowthModel getLatestRecord(){
		GrowthModel emptyModel = new GrowthModel();
		emptyModel.setCalendar(-1);
		
		// The placeholder has calendar -1. On the non-empty path getAllRecords runs twice.
		return getAllRecords().size() == 0 ? emptyModel : getAllRecords().get(0);
	}
	
	/***
	 * 身高的状态
	 * @return
	 */
	public GrowthModel.Status getHeightStatus(){
		
		//高度当前数值
		double heightVal = getLatestHeight();
		
		// The 0 from getLatestHeight covers both a missing record and an unset height.
		if (heightVal == 0) {
			return GrowthModel.Status.NOT_RECORDED;
		}
		
		//有记录则用记录日期离出生日期天数对应高度来判断状态
		Calendar targetDate = CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday();
		//转成ms
		Calendar fitDate = Calendar.getInstance();
		// Stored seconds times 1000 give the milliseconds Calendar expects.
		fitDate.setTimeInMillis(getLatestRecord().getCalendar() * 1000);
		
		//离出生日期的天数
		int dayLength = DateUtil.daysBetween(targetDate, fitDate);
		
		// Every branch below overwrites this initial value.
		GrowthModel.Status status = GrowthModel.Status.HIGH;
		//低于这个高度为低于正常
		double standardLowHeight = getStandardValue(0, dayLength, "low");
		//高于这个高度为高于正常
		double standardHighHeight = getStandardValue(0, dayLength, "high");
		// Strictly below low is LOW, strictly above high is HIGH, and the bounds themselves are
		// NORMAL: with low 60 and high 70, a value of 70 is NORMAL.
		if (heightVal < standardLowHeight)
		{
			status =  GrowthModel.Status.LOW;
		}
		else if (heightVal > standardHighHeight) 
		{
			status =  GrowthModel.Status.HIGH;
		}
		else 
		{
			status =  GrowthModel.Status.NORMAL;
		}
		
		return status;
	
	}
	
	/***
	 * 体重的状态
	 * @return
	 */
	public GrowthModel.Status getWeightStatus(){
		//体重当前数值
		double weightVal = getLatestWeight();
		
		// Same flow as getHeightStatus, using the weight standards (type 1).
		if (weightVal == 0) {
			return GrowthModel.Status.NOT_RECORDED;
		}
		
		//有记录则用记录日期离出生日期天数对应体重来判断状态
		Calendar targetDate = CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday();
		//转成ms
		Calendar fitDate = Calendar.getInstance();
		fitDate.setTimeInMillis(getLatestRecord().getCalendar() * 1000);
		
		//离出生日期的天数
		int dayLength = DateUtil.daysBetween(targetDate, fitDate);
		
		GrowthModel.Status status = GrowthModel.Status.HIGH;
		//低于这个为低于正常
		double standardLowHeight = getStandardValue(1, dayLength, "low");
		//高于这个为高于正常
		double standardHighHeight = getStandardValue(1, dayLength, "high");
		if (weightVal < standardLowHeight) 
		{
			status = GrowthModel.Status.LOW;
		}
		else if (weightVal > standardHighHeight) 
		{
			status = GrowthModel.Status.HIGH;
		}
		else 
		{
			status = GrowthModel.Status.NORMAL;
		}
		
		return status;
		
	}
	
	/***
	 * 头围的状态
	 * @return
	 */
	public GrowthModel.Status getHeadStatus(){
		double headVal = getLatestHead();
		
		// Same flow as getHeightStatus, using the head-size standards (type 2).
		if (headVal == 0) {
			return GrowthModel.Status.NOT_RECORDED;
		}
		
		Calendar targetDate = CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday();
		//转成ms
		Calendar fitDate = Calendar.getInstance();
		fitDate.setTimeInMillis(getLatestRecord().getCalendar() * 1000);
		
		//离出生日期的天数
		int dayLength = DateUtil.daysBetween(targetDate, fitDate);
		
		GrowthModel.Status status = GrowthModel.Status.HIGH;
		//低于这个为低于正常
		double standardLowHeight = getStandardValue(2, dayLength, "low");
		//高于这个为高于正常
		double standardHighHeight = getStandardValue(2, dayLength, "high");
		if (headVal < standardLowHeight) 
		{
			status = GrowthModel.Status.LOW;
		}
		else if (headVal > standardHighHeight) 
		{
			status = GrowthModel.Status.HIGH;
		}
		else 
		{
			status = GrowthModel.Status.NORMAL;
		}
		
		return status;
	}
	
	/**将入参中的数据上传到服务器
	 * 
	 * @param client 请求使用的client
	 * @param growthData
	 * @return 上传返回结果，出错时返回null
	 */
	public HttpResult<ApiResponse> uploadRecords(HttpClient client, List<GrowthModel> growthData){
		
		// Each record becomes {"data":{height,weight,head},"post_date":"yy-MM-dd"}, with a
		// two-digit year taken from the stored seconds.
		JSONArray jsonArray = new JSONArray();
		
		try {
			for (GrowthModel growth : growthData) {
				JSONObject jsonObject = new JSONObject();

				JSONObject data = new JSONObject();
				data.put("height", growth.getHeight());
				data.put("weight", growth.getWeight());
				data.put("head", growth.getHead());

				jsonObject.put("data", data);
				jsonObject.put("post_date", DateUtil.format(growth.getCalendar() * 1000, "yy-MM-dd"));
				
				jsonArray.put(jsonObject);
			}
		} catch (JSONException e1) {
			// A JSONException stops the loop, but the request is still sent with the records added
			// so far.
			e1.printStackTrace();
		}
		
		Map<String, String> additionalHeaders = new HashMap<String, String>();
		// Sent as a request header here, whereas fetchRecords sends it as a parameter; neither
		// method writes it back.
		String timestamp = LegacySpStore.getString("growth-timestamp");
		timestamp = StringUtils.isEmpty(timestamp) ? DEFAULT_DATE : timestamp;
		
		additionalHeaders.put("timestamp", timestamp);
		
		JsonRequestBody body = new JsonRequestBody(jsonArray.toString(), additionalHeaders);
		
		HttpResult<ApiResponse> result = null;
		try {
			result = requestWithinParseJson(
					client,
					ApiEndpoint.GROWTH_UPLOAD.getUrl(), 
					ApiEndpoint.GROWTH_UPLOAD.getMethod(), 
					body, 
					ApiResponse.class);
			return result;
			
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after one of the three caught exceptions.
		return null;
	}

	
	/**
	 * 从服务器获取数据
	 * 
	 * @param client 请求使用的client
	 * @return 获取返回结果，出错时返回null
	 */
	public HttpResult<ApiResponse> fetchRecords(HttpClient client){

		HashMap<String, String> params = new HashMap<String, String>();

		String timestamp = LegacySpStore.getString("growth-timestamp");
		timestamp = StringUtils.isEmpty(timestamp) ? DEFAULT_DATE : timestamp;
		
		params.put("timestamp", timestamp);

		MapRequestParams requestParams = new MapRequestParams(params);
		
		HttpResult<ApiResponse> result = null;
		try {
			result = requestWithinParseJson(
					client,
							ApiEndpoint.GROWTH_FETCH.getUrl(), 
							ApiEndpoint.GROWTH_FETCH.getMethod(), 
							requestParams, 
							ApiResponse.class);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 按日期获取每组数据
	 */
	public HttpResult<ApiResponse> fetchRecordByDate(HttpClient client, GrowthModel calendar){
		HashMap<String, String> params = new HashMap<String, String>();

		// Only the record's date is sent, in the same "yy-MM-dd" form that uploadRecords uses.
		params.put("post_date", DateUtil.format(calendar.getCalendar() * 1000, "yy-MM-dd"));
		
		MapRequestParams requestParams = new MapRequestParams(params);
		
		HttpResult<ApiResponse> result = null;
		try {
			result = requestWithinParseJson(
					client,
							ApiEndpoint.GROWTH_BY_DATE.getUrl(), 
							ApiEndpoint.GROWTH_BY_DATE.getMethod(), 
							requestParams, 
							ApiResponse.class);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 将所有记录的syncStatus设为1
	 */
	public void markAsSyncing() {
		// Afterwards every row has status 1, so both getUnsyncedRecords (0) and getSyncedRecords
		// (2) return nothing until the status changes again.
		getDbHelper().updateColumn(GrowthModel.class, "syncStatus", String.valueOf(1));
	}
	
	/**
	 * The window is built as in getRecordForDate and also limited to birthday..today and valid
	 * rows; a SQLException yields false.
	 */
	public boolean hasRecordInMonth(long recordDate){
		ConditionList query = buildDateRangeQuery();
		
		Calendar tmp = Calendar.getInstance();
		tmp.setTimeInMillis(recordDate * 1000);
		
		Calendar startDate = DateUtil.truncate(tmp);
		Calendar endDate = DateUtil.shift(startDate, 1);
		
		query.add("calendar", String.valueOf(startDate.getTimeInMillis() / 1000), ">=");
		query.add("calendar", String.valueOf(endDate.getTimeInMillis() / 1000), "<");
		
		excludeInvalidRecords(query);
		
		List<GrowthModel> list = new ArrayList<GrowthModel>();
		try {
			list = getDbHelper().queryRecords(GrowthModel.class, query, null, false, 0, 0);
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		
		return !(list.size() == 0);
	}
	
	public void deleteRecordInMonth(long recordDate){
		// Unlike hasRecordInMonth, there are no birthday, today, syncStatus or is_delete
		// conditions, so every row in the window is deleted from the store rather than flagged.
		ConditionList query = new ConditionList();
		
		Calendar tmp = Calendar.getInstance();
		tmp.setTimeInMillis(recordDate * 1000);
		
		Calendar startDate = DateUtil.truncate(tmp);
		Calendar endDate = DateUtil.shift(startDate, 1);
		
		query.add("calendar", String.valueOf(startDate.getTimeInMillis() / 1000), ">=");
		query.add("calendar", String.valueOf(endDate.getTimeInMillis() / 1000), "<");
		
		try {
			getDbHelper().deleteRecords(GrowthModel.class, query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	
}
