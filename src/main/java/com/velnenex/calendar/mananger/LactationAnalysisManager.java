/*
 * Reads feeding records from the record database and shapes them into chart data. Each public
 * builder first takes from getDistinctDates the days with records between the baby's start day and
 * today. It then runs one query per day with the same bounds from buildDateFilter, so the number
 * of queries grows with the number of days. The column builders give one stacked column per
 * record, while the weiyang builders give per-day lists, merged or not. The day list and every
 * per-day query leave out records whose opt is 2.
 */
package com.velnenex.calendar.mananger;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.CalendarDbHelper;
import com.velnenex.calendar.db.ConditionList;
import com.velnenex.calendar.db.ParallelStringList;
import com.velnenex.calendar.db.RecordDatabase;
import com.velnenex.calendar.model.LactationModel;
import com.velnenex.calendar.model.LactationWeiyangModel;
import com.velnenex.calendar.model.StackedColumnModel;
import com.velnenex.calendar.util.DateUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class LactationAnalysisManager extends CalendarBaseManager {
	/**
	 * Opened once per manager from the application context; the cast below throws
	 * ClassCastException at construction unless the open helper is a RecordOpenHelper.
	 */
	private RecordDatabase dbHelper=new RecordDatabase(CalendarApp.getContext(),null);
	private CalendarDbHelper dao= ((RecordDatabase.RecordOpenHelper)dbHelper.getOpenHelper()).getTableManager();

	@Inject
	public LactationAnalysisManager(Context mContext) {
		super(mContext);
	}

	private List<LactationModel> getAllLactationRecords(){
		ParallelStringList orders=new ParallelStringList();
		orders.add("beginTime","true");
		orders.add("id","true");
		List<LactationModel> data=new ArrayList<LactationModel>();

		try{
			data=dao.queryRecords(LactationModel.class,null,orders,false,0l,0l);
		}catch(SQLException e){
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取数据库中起始日期至今天之间所有不重复的日期
	 */
	private List<Long> getDistinctDates(){
		List<Long> data=new ArrayList<Long>();
		try{
			QueryBuilder qb=dao.createDao(LactationModel.class).queryBuilder();
			qb.selectColumns("calendar");
			qb.orderBy("calendar",true);
			qb.distinct();

			// Both bounds are normalized with DateUtil and run from the baby's start day to today;
			// distinct on the one selected column yields each day once, in ascending order.
			Where where =qb.where();
			where.ne("opt",2);
			where.and().ge("calendar",String.valueOf(DateUtil.normalize(CalendarController.getInstance().getBabyAgeHelper().getStartCalendar()).getTimeInMillis()));
			where.and().le("calendar",String.valueOf(DateUtil.normalize(Calendar.getInstance()).getTimeInMillis()));

			List<LactationModel> models=(List<LactationModel>)qb.query();
			for(LactationModel model :models){
				data.add(model.getCalendar());
			}
		}catch(SQLException e){
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * All records of one day within buildDateFilter's bounds, earliest beginTime first;
	 * mergeQinweiSegments relies on this order to measure gaps. The list is empty if the query
	 * fails.
	 */
	private List<LactationModel> getRecordsByDate(long calendar){
		ConditionList conditions=buildDateFilter();
		conditions.add("calendar",String.valueOf(calendar),"=");

		ParallelStringList orders=new ParallelStringList();
		orders.add("beginTime","true");

		List<LactationModel> data=new ArrayList<LactationModel>();
		try{
			data=dao.queryRecords(LactationModel.class,conditions,orders,false,0l,0l);
		}catch(SQLException e){
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Same day query, limited to weiyangType 1 and ordered by beginTime; the order sets each
	 * column's index in getQinweiColumns.
	 */
	private List<LactationModel> getQinweiRecords(long calendar){
		ConditionList conditions=buildDateFilter();
		conditions.add("calendar",String.valueOf(calendar),"=");
		conditions.add("weiyangType",String.valueOf(1),"=");

		ParallelStringList orders=new ParallelStringList();
		orders.add("beginTime","true");
		List<LactationModel> data=new ArrayList<LactationModel>();

		try{
			data=dao.queryRecords(LactationModel.class,conditions,orders,false,0l,0l);
		}catch(SQLException e){
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取某一天全部瓶喂记录
	 */
	private List<LactationModel> getPingweiRecords(long calendar){
		// Same day query, limited to weiyangType 2 and ordered by beginTime, which sets the column
		// index in getPingweiColumns.
		ConditionList conditions=buildDateFilter();
		conditions.add("calendar",String.valueOf(calendar),"=");
		conditions.add("weiyangType",String.valueOf(2),"=");

		ParallelStringList orders=new ParallelStringList();
		orders.add("beginTime","true");
		List<LactationModel> data=new ArrayList<LactationModel>();

		try{
			data=dao.queryRecords(LactationModel.class,conditions,orders,false,0l,0l);
		}catch(SQLException e){
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 合并某一天中与前一条记录结束时间间隔不超过10分钟的喂养记录<br>
	 * 合并的记录喂养方式不同时，喂养方式记为3
	 */
	private List<LactationWeiyangModel> mergeQinweiSegments(long calendar){
		// Example: A 08:00-08:15, B 08:20-08:30, C 09:00-09:10. At i=0 the 5-minute gap merges B,
		// the 30-minute gap stops the group at j=2, and A's entry is added. i=1 is skipped because
		// it is below j. After the loop j is the last index, so C is added alone, giving two
		// entries.
		List<LactationWeiyangModel> result=new ArrayList<LactationWeiyangModel>();
		List<LactationModel> datas= getRecordsByDate(calendar);

		// A lone record passes through with its own type; a day with no records gives an empty
		// list.
		if(datas.size()==1){
			result.add(convertToWeiyang(datas.get(0),datas.get(0).getWeiyangType()));
		}

		if(datas.size()>=2){
			// j is the first index not yet taken into a group. Any i below j was already merged
			// and is skipped, so each group is added once, from its first record.
			int j=0;
			for(int i=0,weiyangType=0,n=datas.size();i<n-1;i++){
				weiyangType=datas.get(i).getWeiyangType();
				if(i>=j){
					j=i+1;
					LactationModel left=datas.get(i);
					LactationModel right=datas.get(j);
					// The gap is counted in whole seconds and is measured from the end of the
					// previous record in the group. Overlapping records give a negative gap and
					// merge too.
					boolean flag=right.getBeginTime()/1000-left.getEndTime()/1000<=60*10;
					while(flag){
						// A record whose type differs from the group's running type turns it into
						// 3, and it stays 3 for the rest of the group.
						weiyangType=right.getWeiyangType()==weiyangType?weiyangType:3;
						if(++j>=datas.size())break;
						right=datas.get(j);
						flag=right.getBeginTime()/1000-datas.get(j-1).getEndTime()/1000<=60*10;
					}
					// The group's entry takes its time, minutes and doses from its first record
					// alone; only the type reflects the whole group.
					result.add(convertToWeiyang(datas.get(i),weiyangType));
				}
			}
			// The loop never starts a group at the last index, so a last record left out of the
			// previous group is added here. When j reached the size, that record was already
			// merged.
			if(j==datas.size()-1){
				if(datas.get(j).getBeginTime()/1000-datas.get(j-1).getEndTime()/1000>60*10){
					result.add(convertToWeiyang(datas.get(j),datas.get(j).getWeiyangType()));
				}
			}
		}

		return result;
	}

	/**
	 * Unmerged: one model per record of the day, each keeping its own type.
	 */
	private List<LactationWeiyangModel> toWeiyangModels(long calendar){
		List<LactationWeiyangModel> result=new ArrayList<LactationWeiyangModel>();
		List<LactationModel> datas= getRecordsByDate(calendar);
		for(LactationModel data :datas){
			result.add(convertToWeiyang(data,data.getWeiyangType()));
		}

		return result;
	}

	/**
	 * 将每一次哺乳转化成每日喂养方式分析
	 */
	public List<List<LactationWeiyangModel>> getAllWeiyangRecords(){
		List<List<LactationWeiyangModel>> data=new ArrayList<List<LactationWeiyangModel>>();

		List<Long> dates=getDistinctDates();
		for(Long date :dates){
			List<LactationWeiyangModel> models= toWeiyangModels(date);
			data.add(models);
		}

		return data;
	}

	/**
	 * One inner list per day from getDistinctDates, in ascending order, each built by
	 * mergeQinweiSegments.
	 */
	public List<List<LactationWeiyangModel>> getMergedWeiyangRecords(){
		List<List<LactationWeiyangModel>> data=new ArrayList<List<LactationWeiyangModel>>();

		List<Long> dates=getDistinctDates();
		for(Long date :dates){
			List<LactationWeiyangModel> models= mergeQinweiSegments(date);
			data.add(models);
		}

		return data;
	}

	/**
	 * Qinwei minutes add both sides' seconds and round down, except that 1 to 59 seconds count as
	 * 1: 30 s gives 1, 150 s gives 2. Minutes and doses follow the record's own type, not the
	 * weiyangType passed in. A type 2 dose goes to the Muru field when pingweiType is 2 and to the
	 * Naifen field when it is 1.
	 */
	@NonNull
	private LactationWeiyangModel convertToWeiyang(LactationModel data,int weiyangType){
		LactationWeiyangModel model=new LactationWeiyangModel();
		model.setCalendar(data.getBeginTime());
		model.setWeiyangType(weiyangType);

		long totalRecordSeconds= data.getQinweiLeftSecond()+data.getQinweiRightSecond();
		int totalRecordMinutes=totalRecordSeconds>0l&&totalRecordSeconds<60?1:(int)(totalRecordSeconds/60);
		model.setQinweiMinute(data.getWeiyangType()==1?totalRecordMinutes:0);
		model.setPingweiMuruDose(data.getWeiyangType()==2?data.getPingweiType()==2?data.getPingweiDose():0:0);
		model.setPingweiNaifenDose(data.getWeiyangType()==2?data.getPingweiType()==1?data.getPingweiDose():0:0);

		return model;
	}

	/**
	 * Parses time as hour:minute. For example, "10:30" with initHour 8 and initMinute 0 gives 0 -
	 * 120 - 30 = -150. A string without a colon throws ArrayIndexOutOfBoundsException, and a
	 * non-numeric part throws NumberFormatException.
	 */
	public float calcMinuteOffset(String time,int initMinute,int initHour){
		String temp[]=time.split(":");
		return initMinute-(Float.valueOf(temp[0])-initHour)*60-Float.valueOf(temp[1]);
	}

	/**
	 * Same offset, taken from a millisecond time read in the default time zone, at minute
	 * precision.
	 */
	public float calcMinuteOffsetFromMillis(long calendar,int initMinute,int initHour){
		Calendar c=Calendar.getInstance();
		c.setTimeInMillis(calendar);
		return initMinute-(c.get(Calendar.HOUR_OF_DAY)-initHour)*60.0F-c.get(Calendar.MINUTE);
	}

	/**
	 * 获取所有的左右侧哺乳汇总
	 */
	public List<StackedColumnModel> getQinweiColumns(){
		// Each column's top is the left seconds and its bottom the right seconds, both shown as
		// minutes: rounded down, but 1 to 59 seconds count as 1. The index runs from 1 within each
		// day.
		List<StackedColumnModel> data=new ArrayList<StackedColumnModel>();

		List<Long> sections=getDistinctDates();
		for(Long section :sections){
			List<LactationModel> models=getQinweiRecords(section);
			for(int i=0,length=models.size();i<length;i++){
				StackedColumnModel model=new StackedColumnModel();
				LactationModel lactation=models.get(i);
				long leftSecond=lactation.getQinweiLeftSecond();
				long rightSecond=lactation.getQinweiRightSecond();

				model.setCalendar(lactation.getCalendar());
				model.setTopValue(leftSecond==0?0:leftSecond<60?1:(int)(leftSecond)/60);
				model.setBottomValue(rightSecond==0?0:rightSecond<60?1:(int)(rightSecond)/60);
				model.setIndex(i+1);
				data.add(model);
			}
		}

		return data;
	}

	public List<StackedColumnModel> getPingweiColumns(){
		// Top holds the dose when pingweiType is 1 and bottom when it is 2; any other pingweiType
		// gives a column of zeros.
		List<StackedColumnModel> data=new ArrayList<StackedColumnModel>();

		List<Long> sections=getDistinctDates();
		for(Long section :sections){
			List<LactationModel> models=getPingweiRecords(section);
			for(int i=0,length=models.size();i<length;i++){
				StackedColumnModel model=new StackedColumnModel();
				LactationModel lactation=models.get(i);
				model.setCalendar(lactation.getCalendar());
				model.setTopValue(lactation.getPingweiType()==1?lactation.getPingweiDose():0);
				model.setBottomValue(lactation.getPingweiType()==2?lactation.getPingweiDose():0);
				model.setIndex(i+1);

				data.add(model);
			}
		}

		return data;
	}

	/**
	 * Inclusive range from the baby's normalized start day to normalized today, leaving out opt 2.
	 * The values are passed as millisecond strings, matching the where clause in getDistinctDates.
	 */
	private ConditionList buildDateFilter(){
		ConditionList conditions=new ConditionList();
		conditions.add("calendar",String.valueOf(DateUtil.normalize(CalendarController.getInstance().getBabyAgeHelper().getStartCalendar()).getTimeInMillis()),">=");
		conditions.add("calendar",String.valueOf(DateUtil.normalize(Calendar.getInstance()).getTimeInMillis()),"<=");
		conditions.add("opt",String.valueOf(2),"!=");
		return conditions;
	}
}
