/*
 * Runs a record sync between local storage and the server behind a full-screen progress page.
 * enter registers a callback and starts the activity with the mode flag and old user id. onCreate
 * reads those extras, binds the views, counts local and server records in the background, shows
 * the last sync time and then starts the sync task together with a Handler-driven progress loop.
 * The loop moves slowly until syncListener reports success, then switches to fast 5 ms steps that
 * end in a result dialog; a failure resets the loop and offers a retry. The result dialog's button
 * notifies the registered callbacks and closes the page.
 */
package com.velnenex.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.oblatia.app.common.sync.RecordSyncCallback;
import com.oblatia.app.common.util.CalendarModeListener;
import com.oblatia.app.common.util.DateUtils;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.webview.WebViewMessage;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.protocol.AccountToCalendarStub;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.MarkView;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.period.base.widget.ArcProgressBar;
import com.velnenex.ui.ActivityCallback;
import com.velnenex.ui.activity.user.controller.CallbackRegistry;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步Activity
 */
public class SynchroNewActivity extends MenstrualBaseActivity implements CalendarModeListener {
	private static final String TAG21 = "SynchroActivity";

	// ************** 常量定义 ****************
	/**最大进度*/
	private static final int MAX_PROGRESS = 100; // 最大进度
	/** 快速*/
	private static final int FAST_DELAY = 5; // 快速
	/**上下文*/
	private Context mContext;
	/**进来的模式*/
	private boolean isLogin = true;// 进来的模式，登录、还是恢复
	/**
	 * User id passed to doSyncRecordToServerTask; read from the "oldUserId" extra and 0 when that
	 * extra is absent.
	 */
	private int oldUserId;
	/**延迟时间*/
	public int delayTime = 100;
	/**正在同步*/
	private boolean syncing = false; // 正在同步中
	/**步骤*/
	private int step = 1;
	/**
	 * Last step value the handler processed; onSuccess resumes the fast run from here so the bar
	 * does not jump back to the start.
	 */
	private int currentProgress = 0;

	// ************** 视图定义 ****************
	/**同步的圆形进度条*/
	private ArcProgressBar progressBar;
	/**文本说明*/
	private TextView progressNumText, localCountText, netCountText;
	private MarkView diffMarkView;
	private TextView titleText, lastTimeYearText, lastTimeHourText;
	// ************** 视图定义 ****************

	// ************** 工具定义 **************** //
	private int localCount = 0, netCount = 0;

	private int progressValue = 0;

	/**
	 * The callback is put into CallbackRegistry before the page starts, and the result dialog's OK
	 * button later notifies it; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this
	 * page.
	 */
	public static void enter(Context context, boolean isLogin, int oldUserId, ActivityCallback callback) {
		CallbackRegistry.getInstance().register(callback);
		Intent intent = new Intent();
		intent.putExtra("isLogin", isLogin);
		intent.putExtra("oldUserId", oldUserId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, SynchroNewActivity.class);
		context.startActivity(intent);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Extras must be read before loadLastSyncTime, because that method ends in startSync,
		// which passes oldUserId to the sync task.
		registerDilutions();
		// initSwipeBack binds the views first; loadLastSyncTime touches titleText and the time
		// views, so calling it earlier would throw inside its try block and skip the timestamp
		// display.
		initSwipeBack();
		loadLastSyncTime();

		UmengAnalytics.recordEvent(mContext, "");
	}

	private void registerDilutions() {
		Intent intent = getIntent();
		// Without extras the page runs in login mode with user id 0.
		isLogin = intent.getBooleanExtra("isLogin", true);
		oldUserId = intent.getIntExtra("oldUserId", 0);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_new_sync;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initSwipeBack() {
		try {
			titleBar.setBarBackgroundColor(-1);
			titleBar.setIconRes(-1, -1);
			// Registers this page so excuteExtendOperation receives dispatched events; onDestroy
			// removes it again.
			EventDispatcher.getInstance().addListener(this);
			initViews();
			loadRecordCounts();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		progressBar = (ArcProgressBar) findViewById(R.id.synchro_APB);
		progressNumText = (TextView) findViewById(R.id.synchro_progress_num_tv);
		localCountText = (TextView) findViewById(R.id.synchro_localCount_tv);
		netCountText = (TextView) findViewById(R.id.synchro_netCount_tv);
		diffMarkView = (MarkView) findViewById(R.id.txt_diff_num);
		titleText = (TextView) findViewById(R.id.synchronous_tv_title);
		lastTimeYearText = (TextView) findViewById(R.id.synchronous_last_time_year);
		lastTimeHourText = (TextView) findViewById(R.id.synchronous_last_time_hour);
	}

	private void loadRecordCounts() {
		AsyncTaskManager.addIoTaskWithMsg(mContext, "", new AsyncTaskManager.TaskCallback() {

			@Override
			public Object onExcute() {
				// Counted on an IO task off the main thread; localCount stays 0 if the list is
				// null.
				List calendarList = ProtocolInterpreter.getDefault()
						.create(AccountToCalendarStub.class).getAllRecordList();
				if(calendarList != null){
					localCount = calendarList.size();
				}
				return localCount;
			}

			@Override
			public void onFinish(Object result) {
				// The server count is read from a stored preference, not fetched from the network.
				netCount = AccountPrefs.getInstance(mContext).getDiaryNumber(); // 服务器记录数
				// 无记录查看
				if (localCount <= 0 && netCount <= 0) {
					finish();
				}
				localCountText.setText("" + localCount);
				netCountText.setText("" + netCount);
				// The badge is set only when the server has more, e.g. 12 on the server and 5
				// locally marks 7; otherwise it is left unchanged.
				if (netCount > localCount) {
					diffMarkView.setMarkCount(netCount - localCount); // 与服务器的数据差异
				}
			}
		});

	}

	private void loadLastSyncTime() {
		try {
			// An empty stored timestamp hides the title and both time views; otherwise all three
			// show the formatted date and time.
			String lastSyncTime = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getSyncTimestamp();
			if (!StringUtils.isEmpty(lastSyncTime)) {
				titleText.setVisibility(View.VISIBLE);
				lastTimeYearText.setVisibility(View.VISIBLE);
				lastTimeHourText.setVisibility(View.VISIBLE);
				String yearDate = DateUtils.format(lastSyncTime, "yyyy/M/d");
				String hourDate = DateUtils.format(lastSyncTime, "");
				lastTimeYearText.setText(yearDate);// 进入同步页面,读取上次同步的时间戳(年-月-日)
				lastTimeHourText.setText(hourDate);// 进入同步页面,读取上次同步的时间戳(时:分)
			} else {
				titleText.setVisibility(View.GONE);
				lastTimeYearText.setVisibility(View.GONE);
				lastTimeHourText.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try block, so the sync starts even if reading or formatting the timestamp
		// throws.
		startSync();

	}

	/**
	 * 开始同步，前置行为
	 */
	private void startSync() {
		Logger2.debug(TAG21, "开始执行同步~~");
		// Clearing pending messages first keeps a retry from running two progress loops at once.
		handler.removeCallbacksAndMessages(null);
		startSyncTask(); // 执行同步任务
		// Message 0 starts the progress loop after 100 ms; the handler then reschedules itself.
		handler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the page cannot be left mid-sync; it closes only through the
		// finish calls in this class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 开始交互数据，同步在服务器和本地的记录数据～
	 */
	private void startSyncTask() {
		try {
			syncAborted = false;

			// syncListener receives progress, failure and success from the sync task; syncing is
			// set only after this call returns without throwing, and the handler keeps scheduling
			// steps only while it is true.
			ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).doSyncRecordToServerTask(oldUserId, syncListener);
			syncing = true;
			Logger2.debug(TAG21, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示同步失败对话框
	 */
	private void showSyncFailedDialog() {
		String content = "";
		// The dialog text names a broken network when no connection is available, otherwise a
		// generic sync failure.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			content = getResources().getString(R.string.sync_network_broken);
		} else {
			content = getResources().getString(R.string.sync_failed);
		}

		final PinkAlertDialog dialog = new PinkAlertDialog(this, null, content);
		dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
			@Override
			public void onOk() {
				// OK restarts the whole sync; the dialog is not cancelable and has only this
				// button, so retrying is the only way out of it.
				startSync();
				Map<String, String> map = new HashMap<String, String>();
				map.put("数据同步弹窗", "");
				UmengAnalytics.recordEventWithMap(mContext, "", map);
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.setOkText("");
		dialog.setCancelable(false); // 不可以取消
		dialog.setCanceledOnTouchOutside(false); // 点击外面不消失
		dialog.showSingleButton();
	}

	/** 同步失败，重置进度 */
	void fixOrientation() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("", "");
			UmengAnalytics.recordEventWithMap(mContext, "", map);

			syncAborted = true;
			delayTime = 100;
			step = 1;
			progressBar.setProgress(0);
			syncing = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 同步成功，通知并显示完成结果 */
	void isTranslucentOrFloating() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("", "");
			UmengAnalytics.recordEventWithMap(mContext, "", map);

			Logger2.debug(TAG21, "发送同步成功通知----------》");
			EventDispatcher.getInstance().dispatch(-408, "");
			EventDispatcher.getInstance().dispatch(-40801, "");
			syncAborted = false;
			progressNumText.setText("");
			progressBar.setProgress(MAX_PROGRESS);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						progressNumText.setText("" + 100 + "%");
						syncing = false;
						progressBar.setProgress(100);
						netCountText.setText("" + netCount);
						localCountText.setText("" + netCount);
						diffMarkView.setMarkCount(0);
						String resultInfo = "";
						if (isLogin) {
							resultInfo = "恢复完成啦！";
						} else {
							resultInfo = "备份完成啦！";
						}
						showResultDialog(resultInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);
	
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 显示同步结果对话框
	 * 
	 * @param resultInfo
	 */
	private void showResultDialog(String resultInfo) {
		// OK posts WebViewMessage(15), notifies the callbacks registered by enter with this
		// activity, then finishes the page after 250 ms.
		final PinkAlertDialog dialog = new PinkAlertDialog(SynchroNewActivity.this, null, resultInfo);
		dialog.setOkText("");
		dialog.setContentGravity(Gravity.CENTER);
		dialog.adjustContentMargins();
		dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
			@Override
			public void onOk() {
				try {
					EventBus.getDefault().post(new WebViewMessage(15));
					CallbackRegistry.getInstance().notifyListeners(SynchroNewActivity.this);
					Map<String, String> map = new HashMap<String, String>();
					map.put("数据同步弹窗", "");
					UmengAnalytics.recordEventWithMap(mContext, "", map);
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							finish();
						}
					}, 250);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.setCancelable(false);
		dialog.showSingleButton();
	}
	
	/**
	 * Drives a simulated progress bar: each message's what is a step count starting at 0,
	 * rescheduled as what + step while syncing. Created as a field on the main thread, so its
	 * messages run there and can touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message.what <= MAX_PROGRESS) {
				if (syncAborted) {
				}
				// 按 180 步折算为百分比
				currentProgress = message.what;
				// Steps are scaled over 180, so step 100 shows only 55% (100 / 180 × 100 = 55.5,
				// truncated); the bar reaches 100 only in the completion method.
				int persent =(int)( (Float.valueOf(message.what) / 180f) * MAX_PROGRESS);
				progressBar.setProgress(persent);
				progressNumText.setText(persent + "%");
				Logger2.debug(TAG21, "syn progress:" + message.what + ";persent:"+persent);
				if (syncing) {
					// In slow mode (delayTime ≥ 100) the delay grows with the step: 200 ms past
					// 60, 1100 ms past 80 and 100100 ms, about 100 s, past 99. In fast mode
					// delayTime is 5, so none of these branches apply.
					if (message.what > 99 && delayTime >= 100) {
						delayTime = 100 * 1001;
					} else if (message.what > 80 && delayTime >= 100) {
						delayTime = 1100;
					} else if (message.what > 60 && delayTime >= 100) {
						delayTime = 200;
					}
					handler.sendEmptyMessageDelayed(message.what + step, delayTime);
				}
			} else {
				// A step past 100 in fast mode means the sync finished; in slow mode no result has
				// come yet, so the bar restarts from step 1 with a 100 ms delay.
				if (delayTime == FAST_DELAY) {
					// 快速模式中，显示完成界面
					isTranslucentOrFloating();
				} else {
					// 重置延迟，从头再走进度条
					delayTime = 100;
					handler.sendEmptyMessageDelayed(1, delayTime);
				}
			}
		}
	};
	
	private boolean syncAborted = false;

	RecordSyncCallback syncListener = new RecordSyncCallback() {
		@Override
		public void onProgress(int syncCount) {
			progressValue = syncCount;
		}

		@Override
		public void onFailed() {
			// Resets the progress state before showing the retry dialog, so the old loop stops and
			// a retry starts from step 0.
			ToastUtils.show(mContext, "");
			fixOrientation();
			showSyncFailedDialog();
		}

		@Override
		public void onSuccess() {
			// Switches to fast mode with a 5 ms delay and step 5, resuming from currentProgress:
			// from 42 the steps run 47, 52 … 97, 102, and 102 triggers completion. Skipped while
			// the page is finishing.
			delayTime = 5;
			step = FAST_DELAY;
			if (!isFinishing()) {
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessageDelayed(currentProgress + step, delayTime);
			}
		}
	};

	@Override
	public void excuteExtendOperation(int type, Object data) {
		// Type -888 from the dispatcher resets the progress state and closes the page.
		if (type == -888) {
			ToastUtils.show(this, "");
			fixOrientation();
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventDispatcher.getInstance().removeListener(this);
		// Pending progress messages are removed so no step runs against a destroyed page.
		handler.removeCallbacksAndMessages(null);
	}
}
