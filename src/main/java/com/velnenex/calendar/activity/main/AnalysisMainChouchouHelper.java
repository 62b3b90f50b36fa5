/*
 * Drives the bowel-movement summary card on an analysis page. initViews binds the widgets, and
 * refreshView decides whether the card is visible before starting a chain of three queries.
 * loadStatus checks the record count: with zero records it shows placeholders, otherwise loadData
 * colours the ring by isLastDayClear and then calls fetchChouchouData. fetchChouchouData emits
 * tagged ConcatModel values that its observer routes to the count, yesterday and average labels.
 * The controller arrives by injection in the constructor, and the view fields must be bound by
 * initViews before refreshView runs.
 */
package com.velnenex.calendar.activity.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.views.CircleProgressbar;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.ChouchouAnalysisActivity;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.ChouchouAnalysisController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.model.ConcatModel;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.ThreadLocalStringBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import javax.inject.Inject;

public class AnalysisMainChouchouHelper extends AnalysisMainBaseHelper implements
		View.OnClickListener {
	/**
	 * Tags carried by the ConcatModel items from fetchChouchouData; its onNext switches on them to
	 * pick the target view.
	 */
	private final static int TYPE_COUNT = 1;
	private final static int TYPE_YESTERDAY = 2;
	private final static int TYPE_AVERAGE = 3;
	public TextView hintText;
	private LinearLayout headLayout;
	private LinearLayout progressLabelLayout;
	@Inject
	ChouchouAnalysisController mController;
	private CircleProgressbar progressBar;
	private TextView titleText, countText, yesterdayText, averageText,
			emptyText, todayText;

	public AnalysisMainChouchouHelper(AnalysisBaseActivity activity,
			int pageIndex) {
		super(activity, pageIndex);
		// mController stays null until this call returns, so nothing may query the controller
		// before construction ends.
		CalendarApp.inject(this);
	}

	/**
	 * Must run before refreshView, because every view field used there and in the observers is
	 * assigned here; headLayout also gets this helper as its click listener.
	 */
	public void initViews() {
		headLayout = (LinearLayout) findViewById(R.id.ll_chouchou_head);
		headLayout.setOnClickListener(this);
		progressLabelLayout = (LinearLayout) findViewById(R.id.ll_chouchou_progress_label);
		progressBar = (CircleProgressbar) findViewById(R.id.progress_chouchou);
		emptyText = (TextView) findViewById(R.id.tv_chouchou_empty);
		todayText = (TextView) findViewById(R.id.tv_today);
		titleText = (TextView) findViewById(R.id.id_chouchou_head)
				.findViewById(R.id.tv_habit_head_title);
		hintText = (TextView) findViewById(R.id.id_chouchou_head)
				.findViewById(R.id.tv_habit_head_hint);
		countText = (TextView) findViewById(R.id.tv_chouchou_count);
		yesterdayText = (TextView) findViewById(R.id.id_chouchou_description)
				.findViewById(R.id.tv_label_yesterday);
		averageText = (TextView) findViewById(R.id.id_chouchou_description)
				.findViewById(R.id.tv_label_average);
		titleText.setText("臭臭");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A click on either the head layout or its arrow opens the detail activity with fresh
		// default entry params.
		if (id == R.id.ll_chouchou_head || id == R.id.iv_chouchou_head_arrow) {
			ChouchouAnalysisActivity.enter(application,
					new AnalysisEntryParams());
		}

	}

	/**
	 * Example: a birthday 2 years 11 months ago gives getYears() 2, so the card shows; at exactly
	 * 3 years getYears() is 3 and the card is hidden.
	 */
	public void refreshView() {
		// shown only in mode 3 while the birthday is less than three years ago
		if (CalendarController.getInstance().getModeManager().getMode() == 3
				&& DateUtil
						.getAge(CalendarController.getInstance().getConfig()
								.getBabyBirthday()).getYears() < 3) {
			headLayout.setVisibility(View.VISIBLE);
			loadStatus();
		} else {
			headLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Queries the record count through subscribeWithCache and branches on the result: zero records
	 * resets the card to its empty look, and any other count hands over to loadData. A null result
	 * leaves every view unchanged.
	 */
	private void loadStatus() {
		DisposableManager
				.subscribeWithCache(new SingleValueSource<Boolean>() {
					@Override
					protected Boolean startOnNext() {
						return mController.getRecordCount() == 0;
					}
				}, new LoggingObserver<Boolean>(getRxJavaKey(), "refreshUI") {
					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean != null) {
							if (aBoolean) {
								// Empty state: the ring is zeroed, the counts show placeholders,
								// the empty hint appears and the progress labels are hidden.
								progressBar.setProgress(0.0F);
								setAnalyTextViewDataByHtml(yesterdayText,
										"昨天臭臭", "-- 次");
								setAnalyTextViewDataByHtml(averageText,
										"平均每天", "-- 次");
								emptyText.setVisibility(View.VISIBLE);
								progressLabelLayout.setVisibility(View.GONE);
							} else {
								loadData();
							}
						}

					}

				});
	}

	/**
	 * Runs only after a non-zero record count. It colours the ring and texts green (colour type 2)
	 * when isLastDayClear is true, or red (colour type 0) otherwise. It fills the ring to 100,
	 * fetches the numbers, and swaps the empty hint for the progress labels. A null flag changes
	 * nothing.
	 */
	private void loadData() {
		DisposableManager
				.subscribeWithCache(new SingleValueSource<Boolean>() {
					@Override
					protected Boolean startOnNext() {
						return mController.isLastDayClear();
					}
				}, new LoggingObserver<Boolean>(getRxJavaKey(),
						"refreshUIWhenHaveData") {
					@Override
					public void onNext(Boolean aBoolean) {
						if (aBoolean != null) {
							if (aBoolean) {
								progressBar.setColorType(2);
								todayText.setTextColor(getResources().getColor(
										R.color.green_bar_color));
								countText.setTextColor(getResources().getColor(
										R.color.green_bar_color));
							} else {
								progressBar.setColorType(0);
								todayText.setTextColor(getResources().getColor(
										R.color.red_bar_color));
								countText.setTextColor(getResources().getColor(
										R.color.red_bar_color));
							}
							// Applied in both branches; only the colour depends on the flag.
							progressBar.setProgress(100.0F);
							fetchChouchouData();
							emptyText.setVisibility(View.GONE);
							progressLabelLayout.setVisibility(View.VISIBLE);
						}

					}

				});

	}

	/**
	 * Emits three tagged values in a fixed order (today's count, yesterday's count, then the week
	 * value used as the average) and then completes. The stream passes through
	 * DisposableManager.transformer before the observer writes each value into its view.
	 */
	private void fetchChouchouData() {
		Observable.create(new ObservableOnSubscribe<ConcatModel>() {
					@Override
					public void subscribe(ObservableEmitter<ConcatModel> e)
							throws Exception {
						// getTodayCount and getYesterdayCount must yield Integer, because onNext casts their
						// data to Integer. The average needs no cast, since String.valueOf accepts
						// any value.
						e.onNext(new ConcatModel(TYPE_COUNT, mController
								.getTodayCount()));
						e.onNext(new ConcatModel(TYPE_YESTERDAY,
								mController.getYesterdayCount()));
						e.onNext(new ConcatModel(TYPE_AVERAGE, mController
								.getWeekCount()));
						e.onComplete();
	
					}
				}).compose(
						DisposableManager
								.identity(DisposableManager.transformer))
				.subscribe(new LoggingObserver<ConcatModel>(getRxJavaKey(),"fetchChouchouData") {
	
					@Override
					public void onNext(ConcatModel concatModel) {
						if (concatModel != null) {
							// A null model or an unrecognised type leaves the views untouched.
							switch (concatModel.type) {
							case TYPE_COUNT:
								countText
										.setText(String.format(
												getString(R.string.count),
												(Integer) concatModel.data));
								break;
							case TYPE_YESTERDAY:
								setAnalyTextViewDataByHtml(yesterdayText,
										"昨天臭臭", String.format(
												getString(R.string.count),
												(Integer) concatModel.data));
								break;
							// The average goes through String.valueOf with no formatting, so it is
							// shown exactly as the controller returns it, for example 1.5 becomes
							// "1.5" followed by the unit.
							case TYPE_AVERAGE:
								setAnalyTextViewDataByHtml(averageText, "平均每天",
										ThreadLocalStringBuilder.getInstance().concat(
												String.valueOf(concatModel.data),
												"次"));
							default:
								break;
							}
						}
	
					}
	
				});
	}

}
