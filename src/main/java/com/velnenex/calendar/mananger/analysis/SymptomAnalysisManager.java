/*
 * Counts and summarises baby symptom records from the BaseSymptomAnalysisManager base, configured
 * with SymptomAnalysisModel.FLAG_BABY. The range queries are cut so that they never start before
 * the day of the global config date. getSymptomMap collects this manager's and the
 * TongjingAnalysisManager singleton's models under keys 4 and 5. getSymptomCount and the summary
 * text build on that map. When more than 30 days have passed since the forecast date, the map
 * covers only the last month.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.oblatia.framework.app.AppContext;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.SymptomAnalysisModel;
import com.velnenex.calendar.model.SymptomAnalysisTimeModel;
import com.velnenex.calendar.util.DateFormatUtil;
import com.velnenex.calendar.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.PeriodType;

public class SymptomAnalysisManager extends BaseSymptomAnalysisManager {

	private static SymptomAnalysisManager instance;

	public SymptomAnalysisManager(Context context) {
		super(context, SymptomAnalysisModel.FLAG_BABY);
	}

	public static SymptomAnalysisManager getInstance() {
		if (instance == null) {
            Context ctx = AppContext.getContext();
            instance = new SymptomAnalysisManager(ctx);
		}
		return instance;
	}
	
	@Override
	public List<SymptomAnalysisModel> getModelsUntilToday() {
		// The range runs from the start of the config day to the current moment.
		return getModelsBetween(
				DateUtil.toDayStart(CalendarController.getInstance().getGlobalConfig().getConfigDate()), Calendar.getInstance());
	}
	
	@Override
	public List<SymptomAnalysisModel> getLastSixMonthModels() {		
		Calendar calendar = Calendar.getInstance();
		Calendar configCal = DateUtil.toDayStart(CalendarController.getInstance().getGlobalConfig().getConfigDate());
		calendar.add(Calendar.MONTH,-6);
		
		Calendar endCal = configCal;
		if(!calendar.before(configCal)){
			endCal = calendar;
		}
		
		return getModelsBetween(endCal, Calendar.getInstance());
	}
	
	@Override
	public ArrayList<SymptomAnalysisTimeModel> getSymptomTimeModels(){
		ArrayList<SymptomAnalysisTimeModel> timeList =new ArrayList<SymptomAnalysisTimeModel>();
			
		// A record is kept when DateUtil.getPeriod counts zero or more days from the config day to
		// it and from it to now, so both bounds are inclusive.
		List<CalendarRecordModel> list = getAllRecords();
		
		Calendar lastModel = DateUtil.toDayStart(CalendarController.getInstance().getGlobalConfig().getConfigDate());
		
		for(CalendarRecordModel model:list){
			if(DateUtil.getPeriod(lastModel, model.getmCalendar(), PeriodType.days()).getDays() >= 0
					&& DateUtil.getPeriod(model.getmCalendar(),Calendar.getInstance(), PeriodType.days()).getDays() >= 0){
				SymptomAnalysisTimeModel timeModel = new SymptomAnalysisTimeModel();
				timeModel.symptom = model.getSymptomBabyModel().getRecordReal();
				timeModel.date = DateFormatUtil.format(model.getmCalendar());
				timeList.add(timeModel);
			}
		}
		
		return timeList;
	}

	/**
	 * True only for more than 30 whole days; exactly 30 days gives false.
	 */
	private boolean getModelsBetweenDateAndNow(Calendar cal1) {
		return DateUtil.getPeriod(cal1, Calendar.getInstance(), PeriodType.days()).getDays() > 30;
	}
	
	/**
	 * With true, sums mCount over both lists; with false, counts the entries in both lists. It
	 * reads keys 4 and 5 of getSymptomMap.
	 */
	public int getSymptomCount(boolean isGetRightSymptomCount) {
		HashMap<Integer, List<SymptomAnalysisModel>> symptomMap = getSymptomMap();
		List<SymptomAnalysisModel> currentSymptomList = symptomMap
				.get(4);
		List<SymptomAnalysisModel> currentTongjingList = symptomMap
				.get(5);

		int countRecord = 0;
		for (SymptomAnalysisModel model : currentSymptomList) {
			countRecord += model.mCount;
		}

		for (SymptomAnalysisModel model : currentTongjingList) {
			countRecord += model.mCount;
		}

		int countNoSymptom = currentSymptomList.size()+currentTongjingList.size();
		return !isGetRightSymptomCount ? countNoSymptom : countRecord;
	}

	public int getTotalSymptomCount() {
		return getSymptomCount(true);
	}

	public int getSymptomRecordCount() {
		return getSymptomCount(false);
	}

	/**
	 * The count bands are zero or below (not recorded), 1 to 3, 4 to 10, and above 10; each
	 * recorded band prefixes a resource string with "baby feels unwell".
	 */
	public String getSymptomHint(int count,Context mContext) {
		String tips;
		if (count <= 0) {
			tips = "未记录";
		} else if (count <= 3) {
			tips = "宝宝不舒服" + mContext.getResources().getString(R.string.sym_lq_three);
		} else if (count > 3 && count <= 10) {
			tips = "宝宝不舒服" + mContext.getResources().getString(R.string.sym_gq_four_ten);
		} else {
			tips = "宝宝不舒服" + mContext.getResources().getString(R.string.sym_g_ten);
		}
		return tips;
	}

	/**
	 * The prefix says "last 30 days" once more than 30 days have passed since the forecast date,
	 * and "since birth" otherwise. No spans are applied and toString drops them anyway, so the
	 * result is plain text, such as " 5 处" after the prefix for a count of 5.
	 */
	public String getRecordSummary(Integer recordCount) {
		Calendar calendar = DateUtil.toDayStart(CalendarController.getInstance().getBabyAgeHelper().getForecastDate());
		String frontText = getModelsBetweenDateAndNow(calendar) ? "近30天记录" : "宝宝出生日至今记录";
		String backText = " " + recordCount + " 处";
		SpannableString spBackText = new SpannableString(backText);
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append(frontText);
		spannableStringBuilder.append(spBackText);
		return spannableStringBuilder.toString();
	}
	
        public HashMap<Integer, List<SymptomAnalysisModel>> getSymptomMap() {
			Calendar cal = DateUtil.toDayStart(CalendarController.getInstance().getBabyAgeHelper().getForecastDate());
			Set<Integer> symptomSet = new HashSet<Integer>();
			// The symptom list comes from this class's singleton rather than this instance.
			SymptomAnalysisManager mSymptomAnalysisManager = SymptomAnalysisManager.getInstance();
			TongjingAnalysisManager mTongjingAnalysisManager = TongjingAnalysisManager.getInstance();
			List<SymptomAnalysisModel> currentSymptomList ;
			List<SymptomAnalysisModel> currentTongjingList ;

			// more than 30 days since the forecast date: only the last month is counted
            if (getModelsBetweenDateAndNow(cal)) {
				currentSymptomList = mSymptomAnalysisManager.getLastMonthModels();
				currentTongjingList = mTongjingAnalysisManager.getLastMonthModels();
			}else{
				currentSymptomList = mSymptomAnalysisManager.getModelsSinceDate(cal);
				currentTongjingList = mTongjingAnalysisManager.getModelsSinceDate(cal);
			}

			
			
			for (SymptomAnalysisModel model : currentSymptomList) {
				if (model.mCount > 0) {
					symptomSet.add(model.mType);
				}
			}
			
			for (SymptomAnalysisModel model : currentTongjingList) {
				if (model.mCount > 0) {
					symptomSet.add(model.mType);
				}
			}
			
			
			if (currentSymptomList.size() > 0) {
				

			}
			

			if (currentSymptomList == null) {
				currentSymptomList = new ArrayList<SymptomAnalysisModel>();
			}
			if (currentTongjingList == null) {
				currentTongjingList = new ArrayList<SymptomAnalysisModel>();
			}
			
			
		// Key 4 holds the symptom list and key 5 the tongjing list; getSymptomCount reads these
		// same keys.
		HashMap<Integer, List<SymptomAnalysisModel>> dMap = new HashMap<Integer, List<SymptomAnalysisModel>>();
		dMap.put(4, currentSymptomList);
		dMap.put(5, currentTongjingList);

		return dMap;

	}
}
