/*
 * Coordinates the two-sided nursing timer screen. bindViews creates a left and a right
 * LactationTimerStateHelper over shared begin-time, total-time and save views and links each to
 * the other, and bindClickListeners must follow it. A click on a side goes to that helper's
 * handle(); the save button builds a LactationModel from both sides' Status and saves it through
 * the injected LactationController, using the time last reported via onTimeChanged. One
 * TimerHandler drives both sides' ticks, and saveStates and recoverStates persist and restore both
 * sides.
 */
package com.velnenex.calendar.view.help;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.message.LactationEvent;
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.api.SaveCallback;
import com.velnenex.calendar.api.TimestampListener;
import com.velnenex.calendar.model.LactationModel;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import javax.inject.Inject;

/**
 * 双侧哺乳计时控制类
 */
public class LactationTimerViewHelper implements View.OnClickListener, TimestampListener{

	@Inject
	LactationController lactationController;

	private long recordTime;

	private TextView beginTimeView;
	private TextView allTimeView;
	private Button saveButton;
	private LactationTimerStateHelper leftHelper;
	private LactationTimerStateHelper rightHelper;

	private Activity activity;
	private Context context;
	private final String TAG = "LactationTimerViewHelper";
	/**
	 * Shared by both side helpers; each message carries the side helper as obj.
	 */
	private TimerHandler timerHandler = new TimerHandler(this);
	private static class TimerHandler extends Handler{

		/**
		 * Held weakly so pending delayed ticks do not keep the helper alive; once it is collected,
		 * ticks are dropped and not rescheduled.
		 */
		private WeakReference<LactationTimerViewHelper> helperRef;

		public TimerHandler(LactationTimerViewHelper helper){
			helperRef = new WeakReference<LactationTimerViewHelper>(helper);
		}


		@Override
		public void handleMessage(Message msg) {
			Logger2.log("LactationActivity","lactation-handler-running...");
			LactationTimerViewHelper mLactationTimerViewHelper = helperRef.get();
			if(mLactationTimerViewHelper!=null){
				// obj is set by the side helper when posting; updateTime may repost it for the
				// next tick.
				LactationTimerStateHelper stateHelper = (LactationTimerStateHelper) msg.obj;
				stateHelper.updateTime();
			}
		}
	}

	@Inject
	public LactationTimerViewHelper(Context context){
		this.context = context;
	}

	@Override
	public void onTimeChanged(long timestamp) {
		// This timestamp is passed as recordTime when saving.
		this.recordTime = timestamp;
	}

	public void bindViews(View mView, Activity activity) {
		this.activity = activity;
		beginTimeView = (TextView)mView.findViewById(R.id.tv_fragmentqinwei_jishi_begintime);
		allTimeView = (TextView)mView.findViewById(R.id.tv_fragmentqinwei_alltime);
		saveButton = (Button) mView.findViewById(R.id.btn_ll_ll_fragmentqinwei_jishiqi_save);

		leftHelper = new LactationTimerStateHelper(context.getString(R.string.left), context, mView, timerHandler, R.id.ib_fragmentqinweijishi_left,
				R.id.tv_fragmentqinweijishi_left, R.id.tv_fragmentqinwei_jishi_left_last_use, allTimeView, beginTimeView, saveButton);
		rightHelper = new LactationTimerStateHelper(context.getString(R.string.right), context, mView, timerHandler, R.id.ib_fragmentqinweijishi_right,
				R.id.tv_fragmentqinweijishi_right, R.id.tv_fragmentqinwei_jishi_right_last_use, allTimeView, beginTimeView, saveButton);
		// Links are set both ways before any click, because handle() reads the partner.
		leftHelper.attach(rightHelper);
		rightHelper.attach(leftHelper);
	}

	public void bindClickListeners(){
		leftHelper.setOnClickListener(this);
		rightHelper.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ib_fragmentqinweijishi_left) {
			leftHelper.handle();
		} else if (id == R.id.ib_fragmentqinweijishi_right) {
			rightHelper.handle();
		} else if (id == R.id.btn_ll_ll_fragmentqinwei_jishiqi_save) {
			saveRecord();
		}
	}

	public void saveRecord(){
		// The model is built before pausing, so a running side contributes its last displayed
		// seconds.
		final LactationModel model = buildModel();
		lactationController.saveWithOverwriteCheck(activity,model, recordTime, new SaveCallback() {
			@Override
			public void onSuccess() {
				EventBus.getDefault().post(new LactationEvent(4, model));
				resetAll();
			}

			@Override
			public void onFailure() {

			}
		});
		// Running sides are paused after the save request is issued; resetAll runs only in
		// onSuccess.
		leftHelper.exePause();
		rightHelper.exePause();
	}

	public void resetAll(){
		resetViews();
		resetTimers();
		// Clearing stored state makes a later recoverStates start from init.
		removeSavedStates();
	}

	private LactationModel buildModel(){
		LactationModel model = new LactationModel();
		LactationTimerStateHelper.Status leftStatus = leftHelper.status;
		LactationTimerStateHelper.Status rightStatus = rightHelper.status;

		model.setWeiyangType(1);
		// The session start comes from left unless left's allTime is 0 (never started), in which
		// case it comes from right.
		model.setBeginTime(leftStatus.allTime==0?rightStatus.allTime:leftStatus.allTime);
		// Seconds per side come from realAlreadyTime; the last bearing is the side with the later
		// latest beginTime, and ties go to right (2).
		model.setQinweiLeftSecond(leftStatus.realAlreadyTime);
		model.setQinweiRightSecond(rightStatus.realAlreadyTime);
		// 哺乳最后侧 1左侧，2右侧
		model.setQinweiLastBearing(leftStatus.beginTime>rightStatus.beginTime?1:2);
		return model;
	}

	private void resetViews(){
		// These shared views are not reset by the side helpers.
		allTimeView.setText("00:00");
		beginTimeView.setVisibility(View.INVISIBLE);
		saveButton.setVisibility(View.INVISIBLE);
	}

	private void resetTimers(){
		leftHelper.resetInit();
		rightHelper.resetInit();
	}

	private void removeSavedStates(){
		leftHelper.removeSaveStatus();
		rightHelper.removeSaveStatus();
	}

	public void saveStates() {
		// Only sides that have left INIT are stored.
		leftHelper.saveStatus();
		rightHelper.saveStatus();
	}

	public void recoverStates(){
		leftHelper.recoverStatus();
		rightHelper.recoverStatus();
		// After restoring, a paused pair has no ticking to fill the total, so the total is rebuilt
		// from the stored seconds.
		if (LactationTimerStateHelper.isPause(leftHelper.status, rightHelper.status)){
			// Total seconds are split into whole minutes and remaining seconds, e.g. 300
			// + 120 = 420 s shows 07:00.
			long totalSeconds = leftHelper.status.alreadyTime + rightHelper.status.alreadyTime;
			allTimeView.setText(new StringBuffer().append(LactationController.formatTwoDigits((int) (totalSeconds / 60))).append(":").append(LactationController.formatTwoDigits((int) (totalSeconds % 60))));
		}
		// With both sides untouched, marks the side used last in the saved record.
		if(LactationTimerStateHelper.isAllInit(leftHelper.status, rightHelper.status)){
			restoreLastBearing();
		}
	}

	public void restoreLastBearing(){
		// Reads the record with id 1; no row gives -1, which matches neither case and leaves the
		// markers unchanged.
		LactationModel lactationRow = lactationController.getLactationById(1);
		switch (lactationRow!=null? lactationRow.getQinweiLastBearing():-1){
			case 1:
				leftHelper.setLastUse(View.VISIBLE);
				rightHelper.setLastUse(View.INVISIBLE);
				break;
			case 2:
				rightHelper.setLastUse(View.VISIBLE);
				leftHelper.setLastUse(View.INVISIBLE);
				break;
		}
	}

	public boolean isPaused(){
		// True only when nothing runs and at least one side is paused.
		return LactationTimerStateHelper.isPause(leftHelper.status, rightHelper.status);
	}
}
