/*
 * Drives the growth summary card on an analysis page. initViews binds the widgets, and refreshView
 * shows the card only in mode 3 up to a fixed date offset from the birthday. When the card is
 * shown, loadStatus fetches a status string that sets the ring and the text colour, starts
 * loadData and wires the helper header. loadData emits height, weight and head-size values tagged
 * by type, and its observer formats them into the labels. mController is injected in the
 * constructor, and initViews must run before refreshView.
 */
package com.velnenex.calendar.activity.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.views.CircleProgressbar;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.GrowthAnalysisActivity;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.GrowthAnalysisController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.model.ConcatModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Calendar;

import javax.inject.Inject;

public class AnalysisMainGrowthHelper extends AnalysisMainBaseHelper
		implements View.OnClickListener {
	/**
	 * Tags on ConcatModel items from loadData; onNext switches on them to choose the label.
	 */
	private final static int TYPE_HEIGHT = 1;
	private final static int TYPE_WEIGHT = 2;
	private final static int TYPE_HEAD_SIZE = 3;
	private LinearLayout headLayout;
	private CircleProgressbar progressBar;
	private TextView statusText, heightText, weightText, headSizeText;
	@Inject
	GrowthAnalysisController mController;

	public AnalysisMainGrowthHelper(
			AnalysisBaseActivity activity,
			int pageIndex) {
		super(activity, pageIndex);
		// mController is null until this injection call completes.
		CalendarApp.inject(this);

	}

	/**
	 * Must run before refreshView, because the status callback and the data observer write into
	 * these fields.
	 */
	public void initViews() {
		headLayout = (LinearLayout) findViewById(R.id.ll_growth_head);
		headLayout.setOnClickListener(this);
		progressBar = (CircleProgressbar) findViewById(R.id.progress_growth);
		statusText = (TextView) findViewById(R.id.tv_status);
		heightText = (TextView) findViewById(R.id.tv_height_label);
		weightText = (TextView) findViewById(R.id.tv_weight_label);
		headSizeText = (TextView) findViewById(R.id.tv_head_size_label);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_growth_head || id == R.id.iv_growth_head_arrow) {
			GrowthAnalysisActivity.enter(application,
					new AnalysisEntryParams());
		}

	}

	/**
	 * Both instants are cut to whole seconds before comparing, so the card stays visible through
	 * the entire second of the cutoff moment.
	 */
	public void refreshView() {
		Calendar birthday = CalendarController.getInstance().getConfig()
				.getBabyBirthday();
		// shown only in mode 3 and up to the date offset 2431 from the birthday
		if (CalendarController.getInstance().getModeManager().getMode() == 3
				&& Calendar.getInstance().getTimeInMillis() / 1000 <= DateUtil
						.offsetDate(birthday, 2431)
						.getTime() / 1000) {
			headLayout.setVisibility(View.VISIBLE);
			loadStatus();
		} else {
			headLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the status summary and, on delivery, shows it and starts loadData. Three known
	 * values set the ring: one empties it with black text, and the other two fill it to 100 with
	 * green (colour type 2) or red (colour type 0). Any other string leaves the ring and the
	 * colour as they were.
	 */
	private void loadStatus() {
		DisposableManager
				.subscribeWithCache(new SingleValueSource<String>() {
					@Override
					protected String startOnNext() {
						return mController.getStatusSummary();
					}
				}, new LoggingObserver<String>(getRxJavaKey(), "refreshUI") {

					@Override
					public void onNext(String s) {
						statusText.setText(s);
						// loadData runs on every status delivery before the ring is styled, and
						// each call builds a new stream.
						loadData();
						if (s.equals("无")) {
							progressBar.setProgress(0.0F);
							statusText.setTextColor(getResources().getColor(
									R.color.black_b));
						} else if (s.equals("健康")) {
							progressBar.setProgress(100.0F);
							progressBar.setColorType(2);
							statusText.setTextColor(getResources().getColor(
									R.color.green_bar_color));
						} else if (s.equals("注意")) {
							progressBar.setProgress(100.0F);
							progressBar.setColorType(0);
							statusText.setTextColor(getResources().getColor(
									R.color.red_bar_color));
						}
						// helperTitle is set just before initHelper is called with the growth head
						// view and a listener that opens the growth activity, just as onClick
						// does.
						helperTitle = "成长曲线";
						initHelper(findViewById(R.id.rl_growth_head),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										GrowthAnalysisActivity
												.enter(application,
														new AnalysisEntryParams());
									}
								});

					}

				});
	}

	/**
	 * Emits the latest height, weight and head size in that order and then completes. The
	 * head-size item also carries CalendarHelper.isBeforeNextYear() as otherData, which decides
	 * whether that label is visible.
	 */
	private void loadData() {
		Observable.create(new ObservableOnSubscribe<ConcatModel>() {

			@Override
			public void subscribe(ObservableEmitter<ConcatModel> e) throws Exception {
				e.onNext(new ConcatModel(TYPE_HEIGHT, mController
						.getLatestHeight()));
				e.onNext(new ConcatModel(TYPE_WEIGHT, mController
						.getLatestWeight()));
				e.onNext(new ConcatModel(TYPE_HEAD_SIZE, mController
						.getLatestHead(), CalendarHelper.isBeforeNextYear()));
				e.onComplete();

			}

		})
				.compose(
						DisposableManager
								.identity(DisposableManager.transformer))
				.subscribe(new LoggingObserver<ConcatModel>(getRxJavaKey(), "refreshData") {

					@Override
					public void onNext(ConcatModel concatModel) {
						if (concatModel != null) {
							switch (concatModel.type) {
							case TYPE_HEIGHT:
								// data must be a Double. Zero means no value and shows "--"; any
								// other value is rounded to one decimal in the default locale, so
								// 75.34 becomes "75.3cm".
								double height = (Double) concatModel.data;
								setAnalyTextViewDataByHtml(
										heightText,
										getString(R.string.height),
										height == 0 ? "--"
												: String.format("%.1f", height) + "cm");
								break;
							case TYPE_WEIGHT:
								double weight = (Double) concatModel.data;
								setAnalyTextViewDataByHtml(
										weightText,
										getString(R.string.weight),
										weight == 0 ? "--"
												: String.format("%.1f", weight) + "kg");
								break;
							case TYPE_HEAD_SIZE:
								// When the flag is false, the head value is never read and the
								// label is hidden.
								boolean showHeadSize = (Boolean) concatModel.otherData;
								if (showHeadSize) {
									double head = (Double) concatModel.data;
									setAnalyTextViewDataByHtml(
											headSizeText,
											getString(R.string.head_size),
											head == 0 ? "--" 
													: String.format("%.1f", head) + "cm");
									headSizeText.setVisibility(View.VISIBLE);
								} else {
									headSizeText.setVisibility(View.GONE);

								}
								break;
							default:
								break;
							}
						}

					}

				});
	}

}
