/*
 * Implements CalendarRouterMainStub under the protocol name CalendarRouterMain, so other modules
 * reach calendar features through this class. Almost every method forwards to a singleton such as
 * CalendarController (with its mode, cycle, pregnancy and record managers), CalendarJsManager,
 * SyncPreferences or SynchroController. The methods with logic of their own resolve the menstrual
 * cycle length through a fallback chain, open date dialogs that pass the user's choice to a
 * framework Callback, and clear one day's ovulation test paper value. Setup and teardown come in
 * pairs: initCalendarJsManager registers the event bus that destroy unregisters, and startAutoSync
 * starts the timer that stopAutoSync stops.
 */
package com.velnenex.calendar.procotol.router.impl;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.api.CalendarSettingsImpl;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.BiModeController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.datacount.DataCountManager;
import com.velnenex.calendar.db.trace.TraceDataControl;
import com.velnenex.calendar.dialog.CalendarDialogBuilder;
import com.velnenex.calendar.dialog.DatePickerDialog;
import com.velnenex.calendar.dialog.DateWheelDialog;
import com.velnenex.calendar.mananger.js.CalendarJsManager;
import com.velnenex.calendar.mananger.js.TempPeriodStore;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.procotol.router.stub.CalendarRouterMainStub;
import com.velnenex.calendar.procotol.router.stub.SyRouterToCalendarStub;
import com.velnenex.calendar.sync.SyncPreferences;
import com.velnenex.calendar.sync.SynchroController;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.JumpDispatcher;
import com.velnenex.calendar.util.ModeNavigator;
import com.velnenex.calendar.util.PreferenceUtils;
import com.velnenex.calendar.util.panel.PanelManager;
import com.velnenex.calendar.view.help.LactationTimerStateHelper;

import dagger.ObjectGraph;

import java.util.Calendar;

@Protocol("CalendarRouterMain")
public class CalendarRouterMainImpl implements CalendarRouterMainStub {

    private static final String TAG = "CalendarRouterMainImpl";


    //  CalendarJsManager
    @Override
    public void initCalendarJsManager() {
        CalendarJsManager.getInstance(CalendarApp.getContext()).registerEventBus();
        CalendarJsManager.getInstance(CalendarApp.getContext()).requestJsConfig();
    }

    //   fixApplicationMode
    @Override
    public void fixApplicationMode() {
        CalendarController.getInstance().fixApplicationMode();
    }

    //   getIdentifyModelValue
    @Override
    public int getIdentifyModelValue() {
        // Reads through the manager bound to the application context, while setIdentifyModelValue
        // writes through getModeManager(). Compare the result with the codes from the
        // getIdentifyModelValue_ methods below.
        return CalendarController.getInstance().getModeManagerFor(CalendarApp.getContext()).getIdentifyModelValue();
    }

    @Override
    public int getCurrentPregnancyStatus() {
        return CalendarController.getInstance().getPregnancyManager().getPregnancyStatus();
    }

    @Override
    public Calendar getPregnancyStartTime() {
        return CalendarController.getInstance().getPregnancyManager().getPregnancyStartTime();
    }

    @Override
    public int getMenstrualCicle(boolean average) {
        // Delegates to the static helper so callers without an instance share the same resolution
        // order.
        return getMenstrualCicleImpl(average);
    }

    @Override
    public void switchAccount() {
        CalendarController.getInstance().syncAll();
    }

    /**
     * 获取平均周期/采用额度周期的统一接口
     * 顺序：临时平均>>自动平均>>回退到大后台。
     */
    public static int getMenstrualCicleImpl(boolean average) {
        // Zero means unresolved, and every path that ends at 0 falls back to
        // SyRouterToCalendarStub.getMenstrualCircle(). Example: with user average enabled,
        // average=true and a temp period of 30, the result is 30. With average=false and
        // getAveragePeriod() returning -1, the stub's value is used instead.
        int cycle = 0;
        /**默认走大后台*/
        if (CalendarJsManager.getInstance(CalendarApp.getContext()).isUserAverageEnabled()) {
            TempPeriodStore tempPeriodStore = CalendarJsManager.getInstance(CalendarApp.getContext()).getTempPeriodStore();
            // The temporary period wins only when the caller asks for the average and a store with
            // a temporary period exists; a null store falls through to the automatic average.
            if (average && tempPeriodStore != null && tempPeriodStore.hasTempPeriod()) {
                cycle = tempPeriodStore.getTempPeriod();
            } else {
                cycle = CalendarJsManager.getInstance(CalendarApp.getContext()).getAveragePeriod();
                // Averages of 0 or below are treated as missing and replaced by the stub's cycle.
                if (cycle <= 0) {
                    cycle = ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).getMenstrualCircle();
                }
            }
        }
        // Catches the case where user average is disabled, and any branch above that still
        // produced 0, such as a temporary period of 0. If the stub was already asked and gave 0,
        // it is asked again here.
        if (cycle == 0) {
            cycle = ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).getMenstrualCircle();
        }
        Logger2.debug(TAG, "获取平均周期为:" + cycle);
        return cycle;
    }

    //     initCalendarListener
    @Override
    public void initCalendarListener() {
        CalendarController.getInstance().init(CalendarApp.getContext(), new CalendarSettingsImpl());
    }

    //   intCalendarJumpDispatcherRegisterEventListener
    @Override
    public void intCalendarJumpDispatcherRegisterEventListener() {
        JumpDispatcher.getInstance().setModeListener(new ModeNavigator() {

            @Override
            public void jumpToModeActivity(Context context) {
                // Every mode-navigation jump goes to the mode change activity with argument 1,
                // whatever context is passed in.
                ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).enterActivityModeChangeActivity(1);
            }
        });
    }

    @Override
    public void initCalendarAppByObjectGraph(Context context, ObjectGraph objectGraph){
        // Creates a fresh CalendarApp on each call and initialises it with the given dependency
        // graph.
        new CalendarApp().init(context, objectGraph);
    }

    @Override
    public String getPregnantTakePhotoActivityClassName() {
        return "";
    }


    @Override
    public boolean isPregnancyprepareMode(int mode) {
        // 2 matches getIdentifyModelValue_PREGNANCY_PREPARE, so codes from getIdentifyModelValue
        // can be passed here directly.
        return mode == 2;
    }

    @Override
    public long getLastPeroidStartTime() {
        return CalendarController.getInstance().getCycleManager().getLastPeriodStartTime();
    }

    @Override
    public String invokePreUtilsGetString(String key,Context context) {
        return PreferenceUtils.getString(key, context);
    }

	@Override
	public void invokePreUtilsSaveString(String key, String value,Context context) {
		// The value is stored in its Gson JSON form, so abc is saved as "abc" with quotes.
		// invokePreUtilsGetString returns whatever text PreferenceUtils holds for the key.
		PreferenceUtils.putString(key, new Gson().toJson(value), context);
	}

    @Override
    public void setIdentifyModelValue(int value) {
        CalendarController.getInstance().getModeManager().setIdentifyModelValue(value);
    }

    @Override
    public int getIdentifyModelValue_NORMAL() {
        // Mode codes returned by these getters: NORMAL 0, PREGNANCY_BABY 1, PREGNANCY_PREPARE 2,
        // MOTHIER 3. isPregnancyprepareMode relies on 2.
        return 0;
    }

    @Override
    public int getIdentifyModelValue_PREGNANCY_PREPARE() {
        return 2;
    }

    @Override
    public int getIdentifyModelValue_PREGNANCY_BABY() {
        return 1;
    }

    @Override
    public int getIdentifyModelValue_MOTHIER() {
        return 3;
    }

    @Override
    public void initOnceTimeAfterInstall(Context context) {
        SyncPreferences.getInstance(context).initSyncOnce();
    }

    @Override
    public void addMenstrual(Calendar calendar, Calendar calendar1) {
        CalendarController.getInstance().getCycleManager().addMenstrual(calendar,calendar1);
    }


    @Override
    public boolean todayIsBetweenCurrentMenstrual(Calendar calendar) {
        // Takes the menstrual model for the given date, but tests the current moment rather than
        // that date against its start and end.
        MenstrualModel model = CalendarController.getInstance().getCycleManager().getMenstrualModel(calendar);
        return CalendarHelper.isDateInRange(
                model.getStartCalendar(),
                model.getEndCalendar(),
                Calendar.getInstance());
    }

    @Override
    public void setIsEndSet(boolean isEndSet) {
        CalendarController.getInstance().getCycleManager().setEndSet(isEndSet);
    }

    @Override
    public void openPregnancy(Calendar calendar, Calendar pregnancyEndCalendar) {
        CalendarController.getInstance().getPregnancyManager().openPregnancy(calendar, pregnancyEndCalendar);
    }


	@Override
	public void showDateDialog(Activity activity, int year, int month, int day,
			final int tags, boolean isCheckLastDate, final Callback callback) {

		// month arrives 1-based and is converted to Calendar's 0-based field, e.g. month 3 becomes
		// Calendar.MARCH (2).
		Calendar initCalendar = Calendar.getInstance();
		initCalendar.set(Calendar.YEAR,year);
		initCalendar.set(Calendar.MONTH,month - 1);
		initCalendar.set(Calendar.DAY_OF_MONTH,day);

		// The selectable range runs from 1 January 2015 (month 0 is January) up to the current
		// moment, which is passed as the last constructor argument.
		Calendar minCalendar = Calendar.getInstance();
		minCalendar.set(Calendar.YEAR, 2015);
		minCalendar.set(Calendar.MONTH,0);
		minCalendar.set(Calendar.DAY_OF_MONTH,1);

		// tags is a string resource id whose text becomes the dialog title.
		DateWheelDialog dialog = new DateWheelDialog(activity, initCalendar,
				activity.getResources().getString(tags),minCalendar, Calendar.getInstance())
		{
			@Override
			public void onSelectedResult(boolean ffalg, int y, int m, int d)
			{
				callback.call(ffalg, y, m, d);
			}
			@Override
			public void onScrollFinish(int y, int m, int d)
			{

			}
		};

		// Screens of density 1.5 or lower get the smaller text_size_s title.
		if(activity.getResources().getDisplayMetrics().density <= 1.5){
			dialog.setTitleSize(activity.getResources().getDimension(R.dimen.text_size_s));
		}
		// Cancelable, so the back key can dismiss the dialog.
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	public void showHomeDateDialogStateNorMal(Activity activity,String title,
                                         Calendar mStartCalendar, Calendar mEndCalendar,
                                         Calendar minTime, final Callback callback) {
        // minTime is passed as the current calendar, alongside the start and end calendars and
        // type 0. Only the selection result reaches the callback; scroll events are dropped.
        new CalendarDialogBuilder()
                .setActivity(activity).setTitle(title).setStartCalendar(mStartCalendar).setEndCalendar(mEndCalendar)
                .setCurrentCalendar(minTime).setType(0).setListener(new DatePickerDialog.DatePickerListener() {
                    @Override
                    public void onSelectedResult(boolean b, Calendar calendar) {
                        callback.call(b, calendar);
                    }

                    @Override
                    public void onScrollFinish(Calendar startCalendar) {

                    }
                }).build().show();
    }

	@Override
	public long convertFormatToLong(String timeStr, String formatStr) {
		return DateUtil.stringToLong(timeStr, formatStr);
	}

	@Override
	public String convertLongToFormat(long timestamp, String formatStr) {
		return DateUtil.longToString(timestamp, formatStr);
	}

	/**
	 * 重新加载至面板
	 */
	@Override
	public void panelManagerlInit() {
		PanelManager.getInstance().reload();
	}

	@Override
	public boolean isChangeRecord() {
		return TraceDataControl.getInstance().getEnabled();
	}

	/**
	 * 生完宝宝后是否有生理周期的记录
     */
	@Override
	public boolean hasMenstrualAfterPregnancyEnd(){
		return CalendarController.getInstance().getCycleManager().hasMenstrualAfterPregnancyEnd();
	}

	/**
	 * 空实现
	 */
	@Override
	public void handleCheckUnPullPregnantPhoto(Context context) {
	}

	@Override
	public String getIndentifyString() {
		return CalendarController.getInstance().getModeManager().getIndentifyString();
	}

	@Override
	public boolean isInPregnancyBabyMode() {
		return CalendarController.getInstance().getModeManager().isPregnancyBabyMode();
	}

	@Override
	public boolean shouldShowModeSwitchDialog() {
		return CalendarController.getInstance().getModeManager().shouldShowModeSwitchDialog();
	}

	@Override
	public void setShowModeSwitchDialog(boolean showModeSwitchDialog) {
		CalendarController.getInstance().getModeManager().setShowModeSwitchDialog(showModeSwitchDialog);
	}

	@Override
	public void clear() {
		CalendarController.getInstance().resetAll();
	}

	@Override
	public boolean isRecordEmpty(Calendar c) {
		return CalendarController.getInstance().getRecordManager().isEmpty(c);
	}

	/**
	 * 删除指定日期的排卵试纸结果
	 * @param start	日期（毫秒）
	 * @param type	类型，为2时删除
	 */
	@Override
	public void deletePailuanPaperData(Object start,int type) {
		Calendar otime = Calendar.getInstance();
		// start must be a Long holding epoch milliseconds. Any other type throws
		// ClassCastException, and null throws NullPointerException on unboxing.
		otime.setTimeInMillis((Long)start);

		// The model is fetched before the emptiness check, but it is used only when the day has a
		// record.
		CalendarRecordModel model = CalendarController.getInstance().getRecordManager().getRecordModel(otime);
		if(!CalendarController.getInstance().getRecordManager().isEmpty(otime)){
			// Only type 2 clears the value, setting the ovulation test paper field to -1 and
			// saving the model. Other types and empty days leave storage unchanged.
			if (type == 2) {
				model.setmOvulationTestPaper(-1);
				CalendarController.getInstance().getRecordManager().updateRecord(model);
				Logger2.debug(TAG,"删除旧排卵试纸: "+ model.getmCalendar());
			}
		}
	}

	@Override
	public boolean hasMenstrual() {
		return CalendarController.getInstance().getCycleManager().hasMenstrual();
	}

    @Override
    public void destroy(Context context) {
        CalendarJsManager.getInstance(context).unregisterEventBus();
    }

    @Override
    public void putFailIsUserDisus(Context context) {
        CalendarJsManager.getInstance(context).syncUserDisuse();
    }

    @Override
    public void onSyncSuccess() {
        // Listeners are notified with true before the unsynced calendar list is cleared.
        CalendarController.getInstance().notifyStateUpdated(true);
        SyncPreferences.getInstance(CalendarApp.getContext()).clearUnSyncCalendars();
    }

    @Override
    public void stopAutoSync() {
        SynchroController.getInstance().stopTimer();
    }

    @Override
    public void save(Context context) {
        // Persists the unsynced calendars held by SyncPreferences; onSyncSuccess is what clears
        // them.
        SyncPreferences.getInstance(context).commitUnSyncCalendars();
    }

    @Override
    public Calendar setToZeroClock(Calendar time) {
        return DateUtil.toZeroClock(time);
    }

    @Override
    public void checkTimerIsRun(Activity activity, boolean stop) {
        LactationTimerStateHelper.checkTimerIsRun(activity,false);
    }

    @Override
    public void handleUpdatePregnancyEndTime(Context context) {
        CalendarController.getInstance().handlePregnancyEndTime(context);
    }

    @Override
    public void attchActivity(Activity activity) {
        // Uses the application context to reach the shared manager, but attaches the activity
        // itself.
        CalendarJsManager.getInstance(activity.getApplicationContext()).attachActivity(activity);
    }

    @Override
    public void startAutoSync() {
        SynchroController.getInstance().startTimer();
    }

    @Override
    public void saveYimaScoreShowFlag() {
        CalendarController.getInstance().getCycleManager().saveYimaScoreShowFlag();
    }

    @Override
    public void modeChangeBi(Context context) {
        // Reports -1 as the first value, alongside the current mode code read through the
        // application-context mode manager.
        BiModeController.getInstance().reportMode(context, -1, CalendarController.getInstance().getModeManagerFor(CalendarApp.getContext()).getIdentifyModelValue());
    }

    @Override
    public void saveMenstrualRecordDataCount() {
        DataCountManager.getInstance().refreshCounts();
    }

    /**
     * 获取Home的工具
     */
    @Override
    public String getHomeTools(int mode) {
        // Returns today's suggestions for the given mode code as a JSON string.
        return CalendarController.getInstance().getTodaySuggestionJson(mode);
    }

    @Override
    public void showDateDialog(Activity activity, int year, int month,
                                  int day, int tags, boolean isCheckLastDate,int minYear,
                                  int minMonth, int minDay, final Callback calllback) {
        // Unlike the other overload, this one converts nothing to Calendar: the raw year, month,
        // day, tags, last-date check and minimum date go straight to DateWheelDialog. The same
        // density rule and cancelable setting follow.
        DateWheelDialog dialog = new DateWheelDialog(activity, year, month,
                day, tags, isCheckLastDate, minYear, minMonth,
                minDay) {
            @Override
            public void onSelectedResult(boolean flag, int year, int month,
                                         int day) {
                calllback.call(flag,year,month,day);
            }

            @Override
            public void onScrollFinish(int y, int m, int d) {

            }
        };
        if(activity.getResources().getDisplayMetrics().density <= 1.5){
            dialog.setTitleSize(activity.getResources().getDimension(R.dimen.text_size_s));
        }
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 孕期预产期时间
     */
    @Override
    public String getPregnancyYuchanTimeString() {
        return CalendarController.getInstance().getPregnancyManager().getPregnancyYuchanTimeString();
    }

    /**
     * 获取同步时间戳
     */
    @Override
    public String getSyncTimestamp(Context context) {
        // Returns the same preference as AccountToCalendarImpl.getSyncTimestamp, but reads it
        // through the given context rather than the application context.
        return SyncPreferences.getInstance(context).getUserTimestamp();
    }
}
