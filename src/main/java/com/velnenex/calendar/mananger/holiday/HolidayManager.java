/*
 * Holds a process-wide list of holiday entries loaded from the diaryLunarCalendar endpoint and
 * answers title lookups by date key. getInstance creates the shared instance on first call with
 * the application context. loadHolidays fetches in the background and swaps in the new list when
 * it arrives. getHolidayTitle searches whatever list is current, which stays empty until a load
 * succeeds.
 */
package com.velnenex.calendar.mananger.holiday;

import android.content.Context;

import com.oblatia.framework.global.AppContext;
import com.oblatia.sdk.common.http.HttpClient;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.mananger.CalendarBaseManager;
import com.velnenex.calendar.model.HolidayModel;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 日历工具类
 *
 */
public class HolidayManager extends CalendarBaseManager{

	private static HolidayManager instance;

	public List<HolidayModel> holidays = new ArrayList<HolidayModel>();

	public HolidayManager(Context context) {
		super(context);
	}

	public static HolidayManager getInstance() {
		if (instance == null) {
			instance = new HolidayManager(AppContext.getContext());
		}
		return instance;
	}

	/**
	 * 读取节假日信息
	 */
	public void loadHolidays() {
		try {
			AsyncTaskManager.addBackgroundNetworkTask(AppContext.getContext(), new AsyncTaskManager.TaskCallback() {
				@Override
				public Object onExcute() {
					HttpClient httpClient = new HttpClient();
					HttpResult result = null;
					try {
						// Any exception here, including one from a missing result, is printed and
						// returns null, so onFinish keeps the previous list.
						result = requestWithinParseJsonArray(httpClient, ApiEndpoint.diaryLunarCalendar.getUrl(), ApiEndpoint.diaryLunarCalendar.getMethod(), null,
								HolidayModel.class);
						return result.getResult();
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}

				@Override
				public void onFinish(Object result) {
					if (result != null) {
						holidays = (List<HolidayModel>)result;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 获取农历、节假日
	 * @param ymd
	 */
	public String getHolidayTitle(String ymd){
		for (HolidayModel holiday:holidays){
			// Exact string match on the entry's calendar field. The first match wins, and no match
			// gives an empty string.
			if (holiday.calendar.equals(ymd)){
				return holiday.title;
			}
		}
		return "";
	}
}
