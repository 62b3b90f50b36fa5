/*
 * Keeps the user's calendar records in step with a server. A repeating timer, direct calls or a
 * SyncTask reach doSync or syncRecordsToServer, which either pull changes when no unsynced-date
 * list or user timestamp is stored, or post the records for each stored unsynced date.
 * handleSyncResult stores the server's timestamp header, merges the returned JSON into local
 * records, pregnancies and menstrual periods, and posts a SyncEvent; this same singleton receives
 * it on the main thread, clears the unsynced list and restores any backup taken before the sync. A
 * syncing flag in SyncPreferences is set by SyncTask and cleared when it finishes or when the
 * timer starts, and doSync skips its run while it is set; a Flag event can pause doSync entirely.
 * The class also builds display lists that combine records with menstrual start and end flags,
 * pregnancy marks, fertility state and day counters.
 */
package com.velnenex.calendar.sync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.callback.RecordSyncCallback;
import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.AsyncRunnable;
import com.velnenex.calendar.api.DialogCallback;
import com.velnenex.calendar.controller.AllRecordController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.db.trace.RecordModelTraceData;
import com.velnenex.calendar.db.trace.TraceDataControl;
import com.velnenex.calendar.message.ClearMarker;
import com.velnenex.calendar.message.ExtendedCodedMessage;
import com.velnenex.calendar.message.SyncMarker;
import com.velnenex.calendar.datacount.DataCountManager;
import com.velnenex.calendar.model.AllRecordModel;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatUtil;
import com.velnenex.period.base.LgController;
import com.velnenex.period.base.net.Flag;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 
 * 记录同步总控制器
 *
 */
public class SynchroController extends LgController {
	private static final int DEFAULT_FLAG = 1;
	private static final String LOG_TAG="SynchroController";
	/**
	 * Created by startTimer and dropped by stopTimer, so a later startTimer schedules a fresh
	 * timer; while it is non-null, further startTimer calls schedule nothing.
	 */
	private Timer timer = null;

	/**
	 * Read and cleared on the timer thread: only the first timer run after construction calls
	 * doSync with force true, so it syncs even when nothing is pending. The field is not set back
	 * by stopTimer, so runs after a restart are not forced.
	 */
	private boolean firstSync = true;

	//是否停止同步
	private boolean syncPaused = false;

	/**
	 * The instance is created on first call through the holder class, and its constructor
	 * registers it with EventBus, so this is the object that receives SyncEvent and Flag posts.
	 */
	public static SynchroController getInstance() {
		return SingletonHolder.instance;
	}
    // 要备份的json
    private String backupRecord;
	private SyncRecordManager httpRequester;
	private ChouchouSyncHelper chouchouSyncHelper;
	private GrowthSyncHelper growthSyncHelper;
	private LactationSyncHelper lactationSyncHelper;

	public SynchroController() {
		context = AppContext.getContext();
		httpRequester = new SyncRecordManager(context);
		EventBus.getDefault().register(this);
		initHelpers();
	}

	private void initHelpers() {
		chouchouSyncHelper = new ChouchouSyncHelper();
		growthSyncHelper = new GrowthSyncHelper();
		lactationSyncHelper = new LactationSyncHelper();
	}

	/**
	 * Called from SyncTask.runSync with clean true, on the AsyncTask background thread, before
	 * records are posted or pulled; the three helpers run one after another.
	 */
	private void applyToHelpers(boolean clean) {
		chouchouSyncHelper.syncChouchou(clean);
		growthSyncHelper.syncGrowth(clean);
		lactationSyncHelper.syncLactation(clean);
	}

	/**
	 * 开启同步定时器
	 */
	public void startTimer() {
		try {
			// Clears a syncing flag left set from before, since doSync returns early on every run
			// while the flag is true.
			SyncPreferences.getInstance(context).setSyncing(false);
			if (timer == null) {
				if (timer == null) {
					timer = new Timer();
				}
				// First run after 1 second, then every 30 seconds on the Timer's own thread;
				// doSync is synchronized, so these runs never overlap syncAsync or other doSync
				// calls on this instance.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						doSync(firstSync, false, null);
						firstSync = false;
					}
				}, 1000, 30000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 立即同步
	 */
	public void syncNow() {
		// Forces a sync even with nothing pending, on a background network task and without a
		// dialog callback, so the outcome is seen only through SyncEvent.
		syncAsync(true, false);
	}

	public void syncAsync(final boolean force, final boolean autoCheck) {
		AsyncTaskManager.addBackgroundNetworkTask(AppContext.getContext(), new AsyncTaskManager.TaskCallback() {

			@Override
			public Object onExcute() {
				doSync(force, autoCheck, null);
				return null;
			}

			@Override
			public void onFinish(Object data) {

			}
		});

	}

	/**
	 * Per-user flag keyed by CalendarController.getUserKey; it reads true until markResetDone
	 * runs, and notifySyncResult calls markResetDone for every result it reports.
	 */
	private boolean isResetNeeded() {
		return PreferenceUtils.getBoolean(context, "reset_time_new_" + CalendarController.getUserKey(context), true);
	}

	private void markResetDone() {
		PreferenceUtils.putBoolean(context, "reset_time_new_" + CalendarController.getUserKey(context), false);
	}
	
	/**
	 * 实际的同步处理过程
	 * @param force 为true时即使本地没有需要同步的记录也进行同步
	 */
	public synchronized void doSync(boolean force, boolean autoCheck, DialogCallback dialogCallback) {

		boolean syncAttempted = false;
		try {
			// Checks run in this order: paused, signed out, offline, already syncing. Each stops
			// without calling sync and reports through the callback: onToggle(false) when paused
			// or already syncing, onDismiss with no account, onMessage with no network.
			if (syncPaused) {
				if (dialogCallback != null) {
					dialogCallback.onToggle(false);
				}
				return;
			}

			// A user counts as signed in when either the real id or the virtual id is positive;
			// both zero or negative means no sync.
			if (AccountManager.getInstance().getUserId(context) <= 0 && AccountManager.getInstance().getUserVirtualId(context) <= 0) {
				Logger2.info(LOG_TAG,"\u672a\u767b\u5f55,\u4e0d\u540c\u6b65");
				if (dialogCallback != null) {
					dialogCallback.onDismiss();
				}
				return;
			}
			if (!NetworkUtils.isNetworkConnected(context)) {
				Logger2.info(LOG_TAG,"\u65e0\u7f51\u7edc,\u4e0d\u540c\u6b65");
				if (dialogCallback != null) {
					dialogCallback.onMessage("\u65e0\u7f51\u7edc,\u4e0d\u540c\u6b65");
				}
				return;
			}
			// Checked before backupRecord is assigned, so a running SyncTask's SyncEvent keeps the
			// value it started with.
			if (SyncPreferences.getInstance(context).isSyncing()) {
				Logger2.info(LOG_TAG,"\u6b63\u5728\u540c\u6b65\uff0c\u4e0d\u6267\u884c\u6b64\u6b21\u81ea\u52a8\u540c\u6b65");
				if (dialogCallback != null) {
					dialogCallback.onToggle(false);
				}
				return;
			}
			syncAttempted = true;
			// 如果是经期数据异常就立即备份
			if (DataCountManager.getInstance().hasAbnormalData()) {
				// backupRecord keeps the unsynced-dates string read now. After the sync, the
				// SyncEvent handler clears the stored list and writes this string back when it is
				// not empty, so these dates stay queued for the next sync.
				backupRecord = SyncPreferences.getInstance(context).getUnSyncCalendarsString();
				SyncPreferences.getInstance(context).saveUserTimestamp((Calendar) null);
			} else if (PackageUtil.getVersionCode(context) <= 2 && isResetNeeded()) {
				// Same backup as above, taken only for app version codes of 2 or lower and only
				// while this user's reset flag is still true.
				backupRecord = SyncPreferences.getInstance(context).getUnSyncCalendarsString();
				SyncPreferences.getInstance(context).saveUserTimestamp((Calendar) null);
			} else {
				// 没有未同步的时间记录或时间戳为空时，重新备份
				String json = SyncPreferences.getInstance(context).getUserTimestamp();
				// The backup is refreshed only under the same condition that sends
				// syncRecordsToServer down its pull path; otherwise backupRecord is null, so the
				// SyncEvent handler restores nothing and the list stays cleared after posting.
				if (SyncPreferences.getInstance(context).getUnSyncCalendars() == null || StringUtils.isEmpty(json)) {
					backupRecord = SyncPreferences.getInstance(context).getUnSyncCalendarsString();
				} else {
					backupRecord = null;
				}
				// 非强制同步且本地没有需要同步的记录时，不进行同步
				if (!force && SyncPreferences.getInstance(context).getUnSyncCount() == 0
						&& SyncPreferences.getInstance(context).getModifiedCount() == 0) {
					Logger2.info(LOG_TAG,"\u672c\u5730\u65e0\u751f\u6210\u9700\u8981\u540c\u6b65\u7684\u8bb0\u5f55\uff0c\u6240\u4ee5\u65e0\u9700\u540c\u6b65");
					if (dialogCallback != null) {
						dialogCallback.onToggle(false);
					}
					return;
				}
			}

			// The two backup branches above skip the nothing-pending check, so they always go on
			// to sync.
			sync(dialogCallback);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs once the paused, account, network and syncing checks have passed, including
			// caught exceptions.
			if (syncAttempted) {
				DataCountManager.getInstance().reset();
			}
		}
	}

	/**
	 * Used for every reported outcome: the callback sees isSuccess, the user's reset flag is
	 * cleared, and a SyncEvent is posted with the current backupRecord. The handler below reads
	 * the field rather than the event's copy.
	 */
	private void notifySyncResult(boolean isSuccess,DialogCallback dialogCallback){
		if (dialogCallback != null) {
			dialogCallback.onToggle(isSuccess);
		}
		markResetDone();
		EventBus.getDefault().post(new SyncEvent(isSuccess,backupRecord));
	}

	/**
	 * 同步。<br>
	 * 
	 */
	public void sync(DialogCallback dialogCallback) {
		// 同步时同时上传
		syncRecordsToServer(false, dialogCallback);
	}
	
	private void postPeriodEvent() {
		EventBus.getDefault().post(new SyncMarker());
	}

	/**
	 * 同步完成后更新时间戳并清除备份记录
	 */
	public void onEventMainThread(SyncEvent event) {

		// Runs on the main thread for both successful and failed SyncEvents, since success is not
		// checked. The last sync time is set to now, and the unsynced list is replaced by
		// backupRecord, or left empty when backupRecord is empty or null.
		try {
			Logger2.info(LOG_TAG,"-->\u540c\u6b65\u6210\u529f,\u66f4\u65b0\u65f6\u95f4\u6233");
			SyncPreferences.getInstance(context).setLastSyncTime(Calendar.getInstance().getTimeInMillis());
			Logger2.info(LOG_TAG,"-->\u6e05\u9664\u5907\u4efd\u8bb0\u5f55\uff1a " + backupRecord);
			SyncPreferences.getInstance(context).clearUnSyncCalendars();
			if (!StringUtils.isEmpty(backupRecord)) {
				SyncPreferences.getInstance(context).saveUnSyncCalendars(backupRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否停止同步
	 */
	public void onEventMainThread(Flag flag) {
		// A null Flag leaves the paused state unchanged; otherwise its value replaces it, and
		// doSync returns early while it is true.
		if (flag != null) {
			syncPaused = flag.value;
		}
	}

	/**
	 * 更新同步成功时服务器返回的时间戳
	 */
	private void updateSyncTimestamp(HttpResult httpResult) {

		try {
			// The server time comes from the X-XDS-Timestamp response header. A missing or empty
			// header leaves both stored times unchanged, and any exception while reading or
			// parsing it is caught and printed.
			String time = httpResult.getEntry().responseHeaders.get("X-XDS-Timestamp");

			Logger2.log("---->updateSyncTimestamp  " + time + " >> ");

			if (!StringUtils.isEmpty(time)) {
				SyncPreferences.getInstance(context).setLastSyncTime(ActivityNavigator.parseTimestamp(time));
				// The same time marks this user as synced, so later syncs post their changes.
				Calendar synced = Calendar.getInstance();
				synced.setTimeInMillis(ActivityNavigator.parseTimestamp(time));
				SyncPreferences.getInstance(context).saveUserTimestamp(synced);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取记录列表，并补充经期和孕期相关的记录
	 */
	public List<CalendarRecordModel> getRecordList() {
		// Copies the controller's list, so the entries added below do not change it. The models
		// inside are the controller's own, so markPregnancy's reset of their pregnancy value
		// reaches them too.
		List<CalendarRecordModel> recordModels = new ArrayList<CalendarRecordModel>(CalendarController.getInstance()
				.getRecordController().getRecords());
		Logger2.info(LOG_TAG,"\u83b7\u53d6\u8bb0\u5f55\u5927\u5c0f\u4e3a\uff1a" + recordModels.size());
		// Menstrual dates are appended first; markPregnancy then inserts pregnancy dates by
		// position among all entries present at that time.
		addMenstrualDates(recordModels);
		addPregnancyMarks(recordModels);
		return recordModels;
	}

	/**
	 * 添加孕期标志
	 * @param list
	 */
	private void addPregnancyMarks(List<CalendarRecordModel> list) {
		List<PregnancyModel> temp = CalendarController.getInstance().getPregnancyManager().getPregnancyList();

		markPregnancy(list, temp);
	}

	/**
	 * 标记孕期标志
	 *
	 * @param list
	 */
	public void markPregnancy(List<CalendarRecordModel> list, List<PregnancyModel> pregnancies) {

		// Every record's pregnancy value is first reset to 0. Each pregnancy then adds or updates
		// three dates in turn: start (32), end (64, plus 256 when isBabyOut) and getCalendarYuchan
		// (adds 128 to whatever value that date already has).
		int length = list.size();
		for (int i = 0; i < length; i++) {
			CalendarRecordModel record = list.get(i);
			record.setmPregnancy(0);
		}
		if (pregnancies != null && pregnancies.size() > 0) {
			for (int k = 0; k < pregnancies.size(); k++) {
				PregnancyModel p = pregnancies.get(k);
				int size = list.size();
				// Scans for the first record where n = daysBetween(record date, start) is not
				// negative. With n values -3, -1, 2 across three records, cre goes 0, 1 and then
				// stops at 2, so the new entry goes before the third record. An n of 0 marks that
				// record instead. Negative n on every record makes cre equal the size, which
				// appends. An empty list leaves cre at -1, so nothing is added.
				int cre = -1;
				for (int j = 0; j < size; j++) {
					CalendarRecordModel record = list.get(j);
					int n = CalendarHelper.daysBetween(
							record.getmCalendar(), p.getCalendarStart());
					if (n < 0) { // 此条日期比效果记录要小
						if (j == (list.size() - 1)) {
							cre = j + 1;
						} else {
							cre = j;
						}
					} else if (n == 0) { // 此条日期跟效果记录日期相同

						// Setting 32 replaces the 0 from the reset above.
						record.setmPregnancy(32);

						Logger2.info(LOG_TAG,"mPregnancy reset start " +record.getmPregnancy());
						list.set(j, record);
						cre = -1;
						break;
					} else { // 此条日期比效果记录要大，插入到此处
						cre = j;
						break;
					}
				}

				// Added entries are RecordModelTraceData built with true and get a clone of the
				// pregnancy date, so the list entry and the PregnancyModel do not share a
				// Calendar.
				if (cre != -1) {

					CalendarRecordModel pModel = new RecordModelTraceData(true);

					pModel.setmCalendar((Calendar)p.getCalendarStart().clone());
                    pModel.setmPregnancy(32);
                    Logger2.info(LOG_TAG,"mPregnancy add start " +pModel.getmPregnancy());

					list.add(cre, pModel);

				}
				// size2 counts the start entry just inserted, so the end search sees it; if start
				// and end fall on the same day, the end branch overwrites that entry's 32 with 64.
				int size2 = list.size();
				cre = -1;
				for (int j = 0; j < size2; j++) {
					CalendarRecordModel record = list.get(j);
					int n = CalendarHelper.daysBetween(
							record.getmCalendar(), p.getCalendarEnd());
					if (n < 0) { // 此条日期比效果记录要小
						if (j == (list.size() - 1)) {
							cre = j + 1;
						} else {
							cre = j;
						}
					} else if (n == 0) { // 此条日期跟效果记录日期相同

						// Example: an end date with isBabyOut true ends as 64 + 256 = 320.
						record.setmPregnancy(64);

						if (p.isBabyOut())
						{
							record.setmPregnancy(record.getmPregnancy() + 256);
						}
						Logger2.info(LOG_TAG,"mPregnancy reset end " +record.getmPregnancy());
						list.set(j, record);
						cre = -1;
						break;
					} else { // 此条日期比效果记录要大，插入到此处
						cre = j;
						break;
					}
				}

				if (cre != -1) {

					CalendarRecordModel pModel = new RecordModelTraceData(true);

					pModel.setmCalendar((Calendar)p.getCalendarEnd().clone());
					pModel.setmPregnancy(64);

					if (p.isBabyOut())
					{
						pModel.setmPregnancy(pModel.getmPregnancy() + 256);
					}
					Logger2.info(LOG_TAG,"mPregnancy add end " +pModel.getmPregnancy());

					list.add(cre, pModel);
				}
				int size3 = list.size();
				cre = -1;
				for (int j = 0; j < size3; j++) {
					CalendarRecordModel record = list.get(j);
					int n = CalendarHelper.daysBetween(
							record.getmCalendar(), p.getCalendarYuchan());
					if (n < 0) { // 此条日期比效果记录要小
						if (j == (list.size() - 1)) {
							cre = j + 1;
						} else {
							cre = j;
						}
					} else if (n == 0) { // 此条日期跟效果记录日期相同

						// Unlike start and end, this adds 128 to the existing value: a date that
						// is both end and Yuchan becomes 64 + 128 = 192, or 448 with isBabyOut.
						record.setmPregnancy(record.getmPregnancy() + 128);
						Logger2.info(LOG_TAG,"mPregnancy reset yuc " +record.getmPregnancy());
						list.set(j, record);
						cre = -1;
						break;
					} else { // 此条日期比效果记录要大，插入到此处
						cre = j;
						break;
					}
				}

				if (cre != -1) {

					CalendarRecordModel pModel = new RecordModelTraceData(true);

					pModel.setmCalendar((Calendar)p.getCalendarYuchan().clone());
					pModel.setmPregnancy(pModel.getmPregnancy() + 128);

					Logger2.info(LOG_TAG,"mPregnancy add yuc " +pModel.getmPregnancy());

					list.add(cre, pModel);
				}
			}
		}

	}

	/**
	 * 补充遗漏的经期数据
	 */
	public void addMissingMenstrualDates(List<CalendarRecordModel> recordModels, List<MenstrualModel> menstrualLists) {
		// Start dates are compared only with the first length entries, those present on entry, so
		// two periods sharing a start date each append an entry. End dates are compared with the
		// current size, which includes entries just added. New entries are appended at the end
		// with no sorting.
		int length = recordModels.size();
		if (menstrualLists != null && menstrualLists.size() > 0) {
			for (MenstrualModel start : menstrualLists) {
				boolean isExist = false;
				for (int i = 0; i < length; i++) {
					isExist = CalendarHelper.isSameCalendarDate(start.getStartCalendar(),
							recordModels.get(i).getmCalendar());
					if (isExist) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					CalendarRecordModel record = new CalendarRecordModel();
					record.setmCalendar(start.getStartCalendar());
					recordModels.add(record);
				}
			}
			// 遍历结束日期记录
			for (MenstrualModel end : menstrualLists) {
				boolean isExit = false;
				int size = recordModels.size();
				for (int i = 0; i < size; i++) {
					isExit = CalendarHelper.isSameCalendarDate(end.getEndCalendar(),
							recordModels.get(i).getmCalendar());
					if (isExit)
						break;
				}
				// A period without an end date adds no end entry.
				if (!isExit && end.getEndCalendar() != null) {
					CalendarRecordModel record = new CalendarRecordModel();
					record.setmCalendar(end.getEndCalendar());
					recordModels.add(record);
				}
			}
		}
	}
	
	/**
	 * 添加缺失的特殊记录
	 * @param list
	 */
	private void addMenstrualDates(List<CalendarRecordModel> list){
		
		// Same steps as addMissingMenstrualDates, with the periods taken from a copy of the
		// controller's menstrual list; start dates are compared only with the entries present on
		// entry, and new entries are appended unsorted.
		int length = list.size();

		// 遍历起始日期记录
		List<MenstrualModel> menstrualLists = new ArrayList<MenstrualModel>(CalendarController.getInstance().getMenstrualController().getMenstrualList());
		if (menstrualLists != null && menstrualLists.size() > 0) {
			for (MenstrualModel start : menstrualLists) {
				boolean isExist = false;
				for (int i = 0; i < length; i++) {
					isExist = CalendarHelper.isSameCalendarDate(start.getStartCalendar(), list.get(i)
							.getmCalendar());
					if (isExist) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					CalendarRecordModel record = new CalendarRecordModel();
					record.setmCalendar(start.getStartCalendar());
					list.add(record);
				}
			}
			// 遍历结束日期记录
			for (MenstrualModel end : menstrualLists) {
				boolean isExit = false;
				int size = list.size();
				for (int i = 0; i < size; i++) {
					isExit = CalendarHelper.isSameCalendarDate(end.getEndCalendar(), list.get(i).getmCalendar());
					if (isExit)
						break;
				}
				if (!isExit && end.getEndCalendar() != null) {
					CalendarRecordModel record = new CalendarRecordModel();
					record.setmCalendar(end.getEndCalendar());
					list.add(record);
				}
			}
		}
	}

	/**
	 * 获取需要显示的记录。
	 */
	public ArrayList<AllRecordModel> getRecordLists(Activity activity) {
		// Builds the displayed list in four passes: records filtered by date and mode, menstrual
		// start and end flags, pregnancy marks, then each entry's state and day counter from the
		// ovulation date. Any exception ends the passes and returns what was built so far.
		ArrayList<AllRecordModel> recordModels = new ArrayList<AllRecordModel>();
		recordModels.clear();
		try {
			Logger2.info("getRecordLists","CalendarRecordController getRecordLists()1");
			// 获取记录。
			List<CalendarRecordModel> records = CalendarController.getInstance()
					.getRecordController().getRecords();
			int size = records.size();
			for (int i = 0; i < size; i++) {
				CalendarRecordModel model = records.get(i);
				if (CalendarHelper.daysBetween(Calendar.getInstance(),
						model.getmCalendar())<=0) {
					// Outside show-all mode, a record is kept only when hasRecordWithoutPaper is
					// true or hasPerpar is false; in show-all mode every record passing the date
					// check is kept.
					if (!CalendarController.getInstance().getModeManager().isShowAllRecords()) {
						if (model.hasRecordWithoutPaper() || !model.hasPerpar()) {
							recordModels.add(new AllRecordModel(model));
						}
					}else{
						recordModels.add(new AllRecordModel(model));
					}

				}
			}

			// 遍历起始日期记录
			List<MenstrualModel> menstrualLists = new ArrayList<MenstrualModel>(
					CalendarController.getInstance().getMenstrualController().getMenstrualList());
			if (menstrualLists != null && menstrualLists.size() > 0) {
				for (MenstrualModel start : menstrualLists) {
					boolean isExist = false;
					// A matching entry gets the start flag in place. Otherwise a new
					// AllRecordModel is inserted at the index findRecordIndex gives for its date;
					// a null start date adds nothing.
					for (int i = 0; i < recordModels.size(); i++) {
						isExist = CalendarHelper.isSameCalendarDate(
								start.getStartCalendar(), recordModels.get(i)
										.getmCalendar());
						if (isExist == true) {
							AllRecordModel record = recordModels.get(i);
							record.setmIsMenstrualStart(true);
							recordModels.set(i, record);
							isExist = true;

							break;
						}
					}
					if (isExist == false) {
						if (start.getStartCalendar() != null) {
							AllRecordModel record = new AllRecordModel();
							record.setmCalendar(start.getStartCalendar());
							record.setmIsMenstrualStart(true);
							recordModels.add(CalendarHelper.findRecordIndex(
									record.getmCalendar(), recordModels), record);
						}
					}
				}
				// 遍历结束日期记录
				for (MenstrualModel end : menstrualLists) {
					boolean isExit = false;
					for (int i = 0; i < recordModels.size(); i++) {
						isExit = CalendarHelper.isSameCalendarDate(
								end.getEndCalendar(), recordModels.get(i)
										.getmCalendar());
						if (isExit == true) {
							AllRecordModel record = recordModels.get(i);
							record.setmIsMenstrualEnd(true);
							recordModels.set(i, record);
							isExit = true;
							break;
						}
					}
					if (isExit == false && end.getEndCalendar() != null) {
						AllRecordModel record = new AllRecordModel();
						record.setmCalendar(end.getEndCalendar());
						record.setmIsMenstrualEnd(true);
						// An unmatched end date is added only when predicted ends are shown, when
						// daysBetween(today, end) is negative, or when the new model reports
						// hasRecord.
						if (CalendarController.getInstance().getMenstrualController().isShowPredictedEnd()
								|| CalendarHelper.daysBetween(Calendar.getInstance(),
										record.getmCalendar()) < 0
								|| record.hasRecord()) {
							recordModels.add(CalendarHelper.findRecordIndex(
									record.getmCalendar(), recordModels), record);
						}
					}

				}
			}

			// 计算排卵日期和与经期相关数据
			Calendar ovulationDate = CalendarController.getInstance().getMenstrualController()
					.getOvulationDate();
			ArrayList<PregnancyModel> pregnancyLists = CalendarController.getInstance()
					.getPregnancyManager().getPregnancyList();
			if (pregnancyLists != null && pregnancyLists.size() > 0) {
				for (int k = 0; k < pregnancyLists.size(); k++) {
					PregnancyModel p = pregnancyLists.get(k);
					// Start and birth-end entries are handled only when daysBetween(today, that
					// date) is zero or less, with the same insertion scan as markPregnancy. Here
					// the start gets pregnancy value 0, and the end is placed only when isBabyOut,
					// with value 1.
					if (CalendarHelper.daysBetween(Calendar.getInstance(),
							p.getCalendarStart()) <= 0) {
						int cre = -1;
						for (int j = 0; j < recordModels.size(); j++) {
							AllRecordModel record = recordModels.get(j);
							int n = CalendarHelper.daysBetween(
									record.getmCalendar(), p.getCalendarStart());
							if (n < 0) { // 此条日期比效果记录要小
								if (j == (recordModels.size() - 1)) {
									cre = j + 1;
								} else {
									cre = j;
								}
							} else if (n == 0) { // 此条日期跟效果记录日期相同
								record.setPregnancy(0);
								recordModels.set(j, record);
								cre = -1;
								break;
							} else { // 此条日期比效果记录要大，插入到此处
								cre = j;
								break;
							}
						}

						if (cre != -1) {
							AllRecordModel pModel = new AllRecordModel();
							pModel.setmCalendar((Calendar)p.getCalendarStart().clone());
							pModel.setPregnancy(0);
							recordModels.add(cre, pModel);

						}
					}
					if (CalendarHelper.daysBetween(Calendar.getInstance(),
							p.getCalendarEnd()) <= 0) {
						if (p.isBabyOut()) {
							int cre = -1;
							for (int j = 0; j < recordModels.size(); j++) {
								AllRecordModel record = recordModels.get(j);
								int n = CalendarHelper.daysBetween(
										record.getmCalendar(),
										p.getCalendarEnd());
								if (n < 0) { // 此条日期比效果记录要小
									if (j == (recordModels.size() - 1)) {
										cre = j + 1;
									} else {
										cre = j;
									}
								} else if (n == 0) { // 此条日期跟效果记录日期相同
									record.setPregnancy(1);

									recordModels.set(j, record);
									cre = -1;
									break;
								} else { // 此条日期比效果记录要大，插入到此处
									cre = j;
									break;
								}
							}

							if (cre != -1) {
								AllRecordModel pModel = new AllRecordModel();
								pModel.setmCalendar((Calendar)p.getCalendarEnd().clone());
								pModel.setPregnancy(1);
								recordModels.add(cre, pModel);
							}
						}
					}

					// Entries strictly between start and end get pregnancy 3 and a day counter
					// from the start: an entry 10 days after the start has start = 10 and gets
					// mDay 11. Entries on the start or end day keep the 0 or 1 set above.
					for (int i = 0; i < recordModels.size(); i++) {
						AllRecordModel record = recordModels.get(i);
						int start = CalendarHelper.daysBetween(
								p.getCalendarStart(), record.getmCalendar());
						int end = CalendarHelper.daysBetween(
								record.getmCalendar(), p.getCalendarEnd());
						if (end > 0) {
							if (start > 0) {
								record.setPregnancy(3);

								record.setmDay(start + 1);
								recordModels.set(i, record);
							}
						}
					}
				}
			}
			// day is daysBetween(entry, ovulation date). Positive values are handled first, zero
			// is the ovulation day itself, and negative values fall back to the menstrual periods
			// and the next period start.
			for (int i = 0; i < recordModels.size(); i++) {
				AllRecordModel record = recordModels.get(i);
				Calendar recordC = record.getmCalendar();
				int day = CalendarHelper.daysBetween(recordC, ovulationDate);
				// 排卵前
				if (day > 0) {
					// 易受孕状态
					if (day >= CalendarHelper.ovulationDay
							- CalendarHelper.fertileBeforeDays
							&& day <= CalendarHelper.ovulationDay
									+ CalendarHelper.fertileAfterDays) {

						// Example with ovulationDay 14, fertileBeforeDays 5 and fertileAfterDays
						// 4: days 9 to 18 form the window. Day 14 gives state 3 and mDay 1, day 12
						// gives state 1 and mDay 14 + 4 - 12 + 1 = 7, and day 20 gives state 0
						// with mDay -1.
						if (day == CalendarHelper.ovulationDay) {

							record.setmState(3);
							record.setmDay(1);
						} else {
							record.setmState(1);
							record.setmDay(CalendarHelper.ovulationDay
									+ CalendarHelper.fertileAfterDays - day + 1);
						}
					} else {
						// 非易受孕状态
						record.setmState(0);
						record.setmDay(-1);
					}
				} else {
					if (day == 0) { // 排卵日当天
						record.setmState(2);
						record.setmDay(1);
					} else {
						// 排卵后
						if (record.ismIsMenstrualStart()) {
							// After the ovulation date, a menstrual start is state 2, day 1. An
							// end entry is state 2 with the days since the start of the period
							// containing it, plus one; if no period contains it, its mDay is left
							// as it was.
							record.setmState(2);
							record.setmDay(1);
						} else if (record.ismIsMenstrualEnd()) {
							record.setmState(2);
							int index = CalendarHelper.findMenstrualIndexContaining(
									recordC, menstrualLists);
							if (index >= 0) {
								record.setmDay(CalendarHelper.daysBetween(
										menstrualLists.get(index)
												.getStartCalendar(), recordC) + 1);
							}
						} else {
							int index = CalendarHelper.findMenstrualIndexContaining(
									recordC, menstrualLists);
							if (index >= 0) {
								MenstrualModel mod = menstrualLists.get(index);
								int n = CalendarHelper.daysBetween(
										mod.getStartCalendar(), recordC);
								record.setmState(2);
								record.setmDay(n + 1);
							} else {
								// For an entry inside no period, the reference start is the next
								// recorded period, else the last start advanced by the cycle
								// length through nextCycleDate, else today when there is no last
								// start.
								MenstrualModel nextLists = CalendarController
										.getInstance().getMenstrualController().getNextMenstrual(recordC);
								Calendar start = Calendar.getInstance();
								if (nextLists == null) {
									Calendar lastStart = CalendarController
											.getInstance().getMenstrualController().getLastMenstrualStart();
									if (lastStart != null)
										start = CalendarHelper.nextCycleDate(
												lastStart,
												CalendarController.getInstance().getMenstrualController()
														.getCycleLength());
								} else {
									start = nextLists.getStartCalendar();

								}
								// 易受孕状态
								int day2 = CalendarHelper.daysBetween(recordC,
										start);
								// With the example window above, day2 = 3 gives state 0 and mDay 9
								// - 3 = 6. day2 past the window gives state 0 and, when a previous
								// period exists, mDay = daysBetween(its end, entry).
								if (day2 < CalendarHelper.ovulationDay
										- CalendarHelper.fertileBeforeDays) {

									record.setmState(0);
									record.setmDay(CalendarHelper.ovulationDay
											- CalendarHelper.fertileBeforeDays
											- day2);

								} else if (day2 >= CalendarHelper.ovulationDay
										- CalendarHelper.fertileBeforeDays
										&& day2 <= CalendarHelper.ovulationDay
												+ CalendarHelper.fertileAfterDays) {
									if (day2 == CalendarHelper.ovulationDay) {

										record.setmState(3);
										record.setmDay(1);
									} else {
										record.setmState(1);
										record.setmDay(CalendarHelper.ovulationDay
												+ CalendarHelper.fertileAfterDays
												- day2 + 1);
									}
								} else {

									MenstrualModel next = CalendarController
											.getInstance().getMenstrualController()
											.getPreviousMenstrual(recordC);
									record.setmState(0);
									if (next != null) {
										record.setmDay(CalendarHelper.daysBetween(
												next.getEndCalendar(), recordC));
									}
								}
							}
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recordModels;
	}

	/**
	 * 返还json
	 */
	public JSONArray toJsonArray(List<CalendarRecordModel> list) {
		// Serializes against the controller's current menstrual list; if reading that list throws,
		// the empty array created above is returned.
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray = buildJsonArray(list,
					CalendarController.getInstance().getMenstrualController()
							.getMenstrualList());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * Public and shared: buildJsonArray sets it to the size of the last list it serialized,
	 * applyServerChanges with fullSync replaces it with the count from AllRecordController, and
	 * SyncTask reports it to its callback on success.
	 */
	public int recordCount = 0;
	private Context context;

	/**
	 * 构建提交的json
	 * @param list
	 * @param menstrualLists
	 * @return
	 */
	public JSONArray buildJsonArray(List<CalendarRecordModel> list, List<MenstrualModel> menstrualLists) {
		JSONArray jsonArray = new JSONArray();
		try {
			if (list != null) {
				// Entries go at explicit indexes 0 to n-1. If one getJson call throws, the
				// remaining records are skipped and the partial array is returned.
				recordCount = list.size();
				for (int i = 0; i < recordCount; i++) {
					jsonArray.put(i, list.get(i).getJson(context,menstrualLists));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	public boolean isSyncEnabled() {
		return true;
	}

	/**
	 * 从服务端拉取经期记录
	 */
	public void requestPeriodRecords() {
		this.submitNetworkTask("SynchroController.requestPeriodRecord", new AsyncRunnable() {

			@Override
			public void run() {
				// Pulls only under the same condition as the pull path of syncRecordsToServer, and
				// does nothing when unsynced dates and a timestamp are both stored. On success the
				// result is applied with syncRecords true and no callback, so recordCount and the
				// last sync count are refreshed.
				String time = SyncPreferences.getInstance(context).getUserTimestamp();
				if (SyncPreferences.getInstance(context).getUnSyncCalendars() == null
						|| StringUtils.isEmpty(time)) {
					HttpResult httpResult = httpRequester.getSyncRecords(time);
					handleSyncResult(httpResult, false, true, null);
				}
			}
		});
	}

	/**
	 * 重置同步标记
	 */
	public void resetSyncFlag() {

		// Runs the timestamp migration and rebuilds the unsynced list from records once, guarded
		// by the is_sync_reset flag; without a positive real id the flag is only set.
		if (AccountManager.getInstance().getUserId(context) > 0) {
			if (!SyncPreferences.getInstance(context).getUserSaverFlag("is_sync_reset")) {
				SyncPreferences.getInstance(context).migrateUserTimestamp(context);
				SyncPreferences.getInstance(context).resetUnSyncFromRecords();
				SyncPreferences.getInstance(context).setUserSaverFlag("is_sync_reset", true);
			}
		} else {
			SyncPreferences.getInstance(context).setUserSaverFlag("is_sync_reset", true);
		}
	}

	/**
	 * 同步结果
	 * 
	 * @param syncRecords
	 *            是否已经同步故需要更新记录数
	 */
	private int handleSyncResult(HttpResult httpResult, boolean isClearCalendar, boolean syncRecords,
			DialogCallback dialogCallback) {
		// Returns 200 for any successful HTTP result and -1 otherwise; a success with a null body
		// still reports false to the callback and SyncEvent, but returns 200. The server timestamp
		// is saved before changes are merged, and the unsynced list is cleared after the merge,
		// only when isClearCalendar is true.
		int result = -1;

		if (httpResult.isSuccess()) {

			updateSyncTimestamp(httpResult);

			if (httpResult.getResult() != null) {
				// 更新服务器同步下来的数据，并添加到本地
				applyServerChanges(httpResult.getResult().toString(), syncRecords);
			}
			if (isClearCalendar) {
				SyncPreferences.getInstance(context).clearUnSyncCalendars();
			}

			if (httpResult.getResult() == null) {
				notifySyncResult(false, dialogCallback);
			} else {
				notifySyncResult(true, dialogCallback);
			}
			result = 200;
		} else {
			if (dialogCallback != null) {
				// A failure reaches only the callback's onMessage; no SyncEvent is posted, so the
				// stored unsynced list is left as it was.
				dialogCallback.onMessage(httpResult.getErrorMsg());
			}
		}
		return result;
	}

	/**
	 * 异步请求开始 执行同步任务 
	 */
	public void executeSyncTask(final boolean syncRecord, final int xdsType, final RecordSyncCallback callback) {
		// Each call runs a new AsyncTask: doInBackground calls runSync in the background, and
		// onPostExecute calls onSyncFinished on the main thread.
		new SyncTask(syncRecord, xdsType, callback).execute(new Void[0]);
	}

	/**
	 * 同步任务
	 *
	 */
	private class SyncTask extends AsyncTask {
		/**
		 * fullSync decides whether applyServerChanges recounts records; mode is passed to
		 * SyncManager.uploadLocalData.
		 */
		private boolean fullSync = false;
		private RecordSyncCallback callback;
		private int mode;

		public SyncTask(boolean syncRecord, int action, RecordSyncCallback callback) {
			this.fullSync = syncRecord;
			this.callback = callback;
			this.mode = action;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return runSync((Void[]) params);
		}

		protected Integer runSync(Void... params) {
			// Order: local data is uploaded for mode, then the syncing flag is set so doSync skips
			// its runs, then helpers sync with clean true, then records are posted or pulled.
			SyncManager.getInstance().uploadLocalData(context,mode);
            SyncPreferences.getInstance(context).setSyncing(true);
			SynchroController.getInstance().applyToHelpers(true);
			return syncRecordsToServer(fullSync, null);
		}

		@Override
		protected void onPostExecute(Object result) {


			onSyncFinished((Integer) result);
		}

		protected void onSyncFinished(Integer result) {
			try {
				super.onPostExecute(result);
				if (result == 13) {
					com.oblatia.app.common.util.EventDispatcher.getInstance().dispatch(-888, "");
				} else {
					if (callback != null) {
						// A result other than 200 counts as failure, and so does a null menstrual
						// list. onComplete is called before either onFailed or
						// onSuccess(recordCount), and success also posts ClearMarker.
						List<MenstrualModel> lists = CalendarController.getInstance().getMenstrualController()
								.getMenstrualList();
						// 同步失败
						if (result != 200) {
							lists = null;
						}
						callback.onComplete();
						if (lists == null) {
							callback.onFailed();
						} else {
							EventBus.getDefault().post(new ClearMarker());
							int recordCount = SynchroController.getInstance().recordCount;
							callback.onSuccess(recordCount);
						}
					}

				}
                SyncPreferences.getInstance(context).setSyncing(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 同步记录到服务器
	 * 
	 * @param fullSync
	 *            默认是false 是否全部同步
	 * @param dialogCallback
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public int syncRecordsToServer(boolean fullSync, DialogCallback dialogCallback) {
		try {
			Logger2.debug("dym_calendar", "\u51c6\u5907\u540c\u6b65\u6570\u636e\u4e86--- doSyncRecordToServer");
			// SyncTask calls this method directly, so on that path this account check is the only
			// one; paused state, network and the syncing flag are not checked here.
			if (AccountManager.getInstance().getUserId(context) <= 0
					&& AccountManager.getInstance().getUserVirtualId(context) <= 0) {
				if (dialogCallback != null) {
					dialogCallback.onDismiss();
				}
				return -1;
			}
			Logger2.debug("dym_calendar", "\u5f00\u59cb\u540c\u6b65\u6570\u636e\u4e86--- doSyncRecordToServer");
			try {
				HttpResult httpResult = null;
				String timestampStr = SyncPreferences.getInstance(context).getUserTimestamp();
				List<Calendar> unSyncCalendars = new ArrayList<Calendar>();
				Calendar[] unSyncs = SyncPreferences.getInstance(context).getUnSyncCalendars();
				// Pull path: with no stored unsynced list or an empty user timestamp, the server
				// is queried with timestampStr and nothing local is posted.
				if (unSyncs == null || StringUtils.isEmpty(timestampStr)) {
					// 如果，没有同步过，就请求服务器
					httpResult = httpRequester.getSyncRecords(timestampStr);
					return handleSyncResult(httpResult, false, fullSync, dialogCallback);
				} else {
					Collections.addAll(unSyncCalendars, unSyncs);
				}

				Logger2.info("SynchroController", "\u672a\u540c\u6b65\u7684\u65f6\u95f4\u8bb0\u5f55\u5927\u5c0f\u4e3a\uff1a" + unSyncs.length);

				List<CalendarRecordModel> postRecords = new ArrayList<CalendarRecordModel>();
				if (unSyncCalendars.size() > 0) {
					// Each unsynced date is matched to the first entry with that date in
					// getRecordList, which also holds menstrual and pregnancy entries. A date with
					// no entry is posted as a new RecordModelTraceData built with true, carrying a
					// clone of the date. Example: unsynced dates 3 and 5, with only 3 in the list,
					// post the stored record for 3 and a new model for 5.
					List<CalendarRecordModel> dbRecords = getRecordList();
					for (Calendar calendar : unSyncCalendars) {
						boolean flag = false;
						for (int i = 0; i < dbRecords.size(); i++) {
							if (CalendarHelper.isSameCalendarDate(calendar,
									dbRecords.get(i).getmCalendar())) {
								postRecords.add(dbRecords.get(i));
								flag = true;
								break;
							}
						}
						if (!flag) {
							CalendarRecordModel model = new RecordModelTraceData(true);
							model.setmCalendar((Calendar) calendar.clone());
							postRecords.add(model);
						}
					}
				}

				Logger2.info("SynchroController", "post\u7ed9\u670d\u52a1\u5668\u7684\u6570\u636e\u5927\u5c0f\u4e3a\uff1a" + postRecords.size());
				if (postRecords.size() > 0) {
					JSONArray json = toJsonArray(postRecords);
					// toJsonArray sets recordCount to the number of posted records; the stored
					// user timestamp goes with the post, and TraceDataControl is notified before
					// the result is handled.
					httpResult = httpRequester.postSyncRecords(json,
							SyncPreferences.getInstance(context).getUserTimestamp());
					TraceDataControl.getInstance().onRecordsPosted();
					return handleSyncResult(httpResult, true, fullSync, dialogCallback);
				} else {
					// An empty stored list with a timestamp present posts nothing; without a
					// callback no SyncEvent is sent, and the method falls through to return 200.
					if (dialogCallback != null) {
						notifySyncResult(false, dialogCallback);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (dialogCallback != null) {
					dialogCallback.onError(e.getMessage());
				}
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		// Reached when there was nothing to post, so callers see 200.
		return 200;
	}

	/**
	 * 应用服务端的变动：把服务端返回的记录更新到本地
	 */
	private void applyServerChanges(String result, boolean fullSync) {
		try {
			// result is the server body as a JSON array. Each element is handled in its own try,
			// so one bad element is skipped and the rest still apply; the two helpers collect
			// dates across the loop and commit once after it. The last sync time is set to now
			// afterwards, even when result is empty or parsing fails.
			if (!StringUtils.isEmpty(result)) {
				PregnancySyncHelper pregnancySyncHelper = new PregnancySyncHelper(context);

				MenstrualSyncHelper majorSyncHelper = new MenstrualSyncHelper(context);
				try {
					JSONArray jsonArray = new JSONArray(result);
					Logger2.info(LOG_TAG,"-->\u8ddd\u79bb\u4e0a\u6b21\u540c\u6b65\u540e \u5728\u670d\u52a1\u7aef\u53d8\u52a8\u7684\u603b\u91cf\u4e3a\uff1a " + jsonArray.length());
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// An element with a circle id but no date is forwarded as an
							// ExtendedCodedMessage with code 1010 and that id, and makes no local
							// record.
							if (!jsonObject.has("date") && jsonObject.has("circle")) {
								int cid = jsonObject.getInt("circle");
								EventBus.getDefault()
										.post(new ExtendedCodedMessage<CalendarRecordModel>(1010, null, cid));
								continue;
							}
							String dateTxt = jsonObject.getString("date");
							Logger2.info(LOG_TAG,"---->\u53d8\u52a8\u7684\u65e5\u671f\u4e3a\uff1a " + dateTxt);
							Logger2.info(LOG_TAG,"---->\u53d8\u52a8\u7684\u6570\u636e\uff1a " + jsonObject.toString());

							// Each element is saved as a CalendarRecordModel built from its JSON,
							// and the parsed date is cloned for each helper, so neither helper
							// shares the Calendar with the other.
							Calendar calendar = DateFormatUtil.parseDate(dateTxt);
							CalendarRecordModel newRecord = new CalendarRecordModel(context,
									jsonObject, false);

							CalendarController.getInstance()
									.getRecordController().saveRecord(newRecord);

							// A missing is_menstruation_began or is_menstruation_finished key
							// counts as false.
							boolean isStart = jsonObject.has("is_menstruation_began")
									&& jsonObject.getBoolean("is_menstruation_began");
							boolean isOver = jsonObject.has("is_menstruation_finished")
									&& jsonObject.getBoolean("is_menstruation_finished");

							if (isOver) {
								Logger2.info(LOG_TAG, "\u7ecf\u671f\u7ed3\u675f\uff1a" + dateTxt);
							}

							pregnancySyncHelper.putDateSwitch((Calendar) calendar.clone(), newRecord);

							majorSyncHelper.addCalendar((Calendar) calendar.clone(), isStart, isOver);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				try {
					// Each commit has its own try, so a failure committing pregnancies does not
					// stop the menstrual periods from being rebuilt.
					pregnancySyncHelper.commitChanges();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					majorSyncHelper.buildCalendars(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 更新下同步的时间
			SyncPreferences.getInstance(context).setLastSyncTime(Calendar.getInstance().getTimeInMillis());
			// With fullSync, recordCount becomes the size of the records-with-data list, or keeps
			// its previous value when that list is null, and is stored as the last sync count.
			if (fullSync) {
				// 更新本地的记录数
				List<AllRecordModel> list = AllRecordController.getInstance().getRecordsWithData(
						context);
				if (list != null) {
					recordCount = list.size();
					Logger2.info(LOG_TAG,"----\u300b\u6700\u540e\u6211\u7684\u603b\u8bb0\u5f55\u662f\uff1a" + recordCount);
				}
				SyncPreferences.getInstance(context).setLastSyncCount(recordCount);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 同步结束时发出的事件
	 */
	public class SyncEvent {
		/**
		 * success holds the Boolean passed by notifySyncResult; backupJson is backupRecord at the
		 * time of posting.
		 */
		public Object success;
		public String backupJson;
		
		public SyncEvent(Object success,String backupJson){
			this.success = success;
			this.backupJson = backupJson;
		}
	}
	
	/**
	 * 单例对象实例
	 */
	static class SingletonHolder {
		/**
		 * The JVM initializes this field when SingletonHolder is first used, so getInstance
		 * creates the controller only once, even when called from several threads.
		 */
		static SynchroController instance = new SynchroController();
	}
}
