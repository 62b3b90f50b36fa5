/*
 * Fills the lactation card of an analysis screen from LactationController. refreshHead decides
 * whether the card shows and, if so, calls loadHeadStatus, which emits four ConcatModel values
 * tagged with the STATE_ constants and then completes. The observer updates one part of the card
 * for each tag. hasData, shared by onNext and onComplete, records whether any average was non-zero
 * so that onComplete can fall back to placeholders. The constructor's state chooses between an
 * entry card that opens the analysis activity and a header that opens a web page.
 */
package com.velnenex.calendar.activity.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.CircleProgressbar;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.LactationAnalysisActivity;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.model.ConcatModel;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.WebViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import javax.inject.Inject;

public class AnalysisMainLactationHelper extends AnalysisMainBaseHelper implements
		View.OnClickListener {

	private CircleProgressbar progressBar;
	private ViewGroup headLayout;
	private TextView countView;
	private TextView yesterdayLabel;
	private TextView averageLabel;
	private TextView naipinLabel;
	private TextView emptyView;
	/**
	 * Reset at the start of each load and set only by the three average values; onComplete reads
	 * it to decide on placeholders.
	 */
	boolean hasData = false;
	private View countContainer;
	private TextView yesterdayCountView;
	@Inject
	LactationController mController;
	public AnalysisMainLactationHelper(AnalysisBaseActivity activity, int state) {
		super(activity, state);
		// Field injection happens only after the base constructor returns, so mController is still
		// null while the super constructor runs.
		CalendarApp.inject(this);
	}

	private RelativeLayout headView;
	private View arrowView;
	/**
	 * Tags for the four values emitted by loadHeadStatus; the observer's switch relies on them
	 * matching the emitter.
	 */
	private static final int STATE_ONE = 1;
	private static final int STATE_TWO = 2;
	private static final int STATE_THREE = 3;
	private static final int STATE_FOUR = 4;

	@Override
	public void initViews() {
		headLayout = (ViewGroup) findViewById(R.id.rl_lactation_head_layout);
		headLayout.setOnClickListener(this);
		countView = (TextView) findViewById(R.id.tv_lactation_count);
		progressBar = (CircleProgressbar) findViewById(R.id.progress);
		yesterdayLabel = (TextView) findViewById(R.id.tv_label_yesterday);
		averageLabel = (TextView) findViewById(R.id.tv_label_average);
		naipinLabel = (TextView) findViewById(R.id.tv_laber_naipin);
		headView = (RelativeLayout) findViewById(R.id.rl_lactation_head);
		arrowView = findViewById(R.id.iv_lactation_head_arrow2);
		emptyView = (TextView) findViewById(R.id.tv_lactation_empty);
		countContainer = findViewById(R.id.ll_lactation_count);
		yesterdayCountView = (TextView) findViewById(R.id.tv_lactation_count_yesterday);
		// State 0 shows the head row and state 1 hides it; any other state leaves its visibility
		// as laid out.
		if (state == 0) {
			headView.setVisibility(View.VISIBLE);
		} else if (state == 1) {
			headView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_lactation_head_layout) {
			if (state == 0) {
				LactationAnalysisActivity.enter(application,new AnalysisEntryParams());
			} else if (state == 1) {
				String url = ApiEndpoint.feedMoreHelp.getUrl();
				WebViewUtils.openWebViewWithOption(application, url, "科学哺乳");
			}
		}
	}

	public void loadHeadStatus() {
		hasData = false;
		Observable.create(new ObservableOnSubscribe<ConcatModel>() {
			@Override
			public void subscribe(ObservableEmitter<ConcatModel> e) throws Exception {
				// The first value carries getCount() as data and the count for the current day as
				// otherData; the card shows otherData only once data is non-zero.
				e.onNext(new ConcatModel(STATE_ONE, mController.getCount(), mController.countLactationsOfDay(System.currentTimeMillis())));
				e.onNext(new ConcatModel(STATE_TWO, mController.getAverageWeiyangDuration()));
				e.onNext(new ConcatModel(STATE_THREE, mController.getAveragePingweiDose(2)));
				e.onNext(new ConcatModel(STATE_FOUR, mController.getAveragePingweiDose(1)));

				e.onComplete();

			}
		}).compose(DisposableManager.<ConcatModel>identity(DisposableManager.transformer)).subscribe(new LoggingObserver(getRxJavaKey(), "fillHeadStatus") {

			@Override
			public void onNext(Object o) {
				handleModel((ConcatModel) o);
			}

			public void handleModel(ConcatModel model) {
				if (model == null) {
					return;
				}
				int data;
				switch (model.type) {
					case STATE_ONE:
						// For example, a total of 0 shows the empty view with zero progress, while
						// a total of 5 with otherData 2 shows 2 in the count view at full
						// progress.
						data = (int) model.data;
						if (data == 0) {
							progressBar.setProgress(0.0f);
							progressBar.setProgressType(3);
							emptyView.setVisibility(View.VISIBLE);
							countContainer.setVisibility(View.GONE);
							helperTitle = state == 0 ? "哺乳" : String.format(getString(R.string.lactation_main_count), data);
						} else {
							int otherData = (int) model.otherData;
							countView.setText(String.format(getString(R.string.count), otherData));
							helperTitle = state == 0 ? "哺乳" : String.format(getString(R.string.lactation_main_count), otherData);
							progressBar.setProgressType(2);
							progressBar.setProgress(100.0f);
							emptyView.setVisibility(View.GONE);
							countContainer.setVisibility(View.VISIBLE);
							applyTextColor(2);

						}
						break;
					case STATE_TWO:
						data = (int) model.data;
						// A zero average hides its row rather than showing 0; onComplete brings
						// back all three rows with dashes if every average was zero.
						if (data != 0) {
							setAnalyTextViewDataByHtml(yesterdayLabel, "平均喂母乳（亲）", String.format(getString(R.string.min_count), data));
							yesterdayLabel.setVisibility(View.VISIBLE);
							hasData = true;
						} else {
							yesterdayLabel.setVisibility(View.GONE);
						}
						break;
					case STATE_THREE:
						data = (int) model.data;
						if (data != 0) {
							setAnalyTextViewDataByHtml(averageLabel, "平均喂母乳（瓶）", String.format(getString(R.string.ml_count), data));
							averageLabel.setVisibility(View.VISIBLE);
							hasData = true;
						} else {
							averageLabel.setVisibility(View.GONE);
						}
						break;
					case STATE_FOUR:
						data = (int) model.data;
						if (data != 0) {
							setAnalyTextViewDataByHtml(naipinLabel, "平均喂奶粉", String.format(getString(R.string.ml_count), data));
							naipinLabel.setVisibility(View.VISIBLE);
							hasData = true;
						} else {
							naipinLabel.setVisibility(View.GONE);
						}
						break;
					default:
						break;

				}
			}

			@Override
			public void onComplete() {
				// All three rows are forced visible with dash placeholders only when none of the
				// averages was non-zero, so a partly filled card keeps its empty rows hidden.
				if (!hasData) {
					yesterdayLabel.setVisibility(View.VISIBLE);
					averageLabel.setVisibility(View.VISIBLE);
					naipinLabel.setVisibility(View.VISIBLE);
					setAnalyTextViewDataByHtml(yesterdayLabel, "平均喂母乳（亲）", "--分钟/次");
					setAnalyTextViewDataByHtml(averageLabel, "平均喂母乳（瓶）", "--mL/次");
					setAnalyTextViewDataByHtml(naipinLabel, "平均喂奶粉", "--mL/次");

				}
				// initHelper runs only after completion, once the first value has set helperTitle;
				// its click listener opens the same web page as state 1.
				initHelper(activity.findViewById(R.id.rl_lactation_head), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = ApiEndpoint.feedMoreHelp.getUrl();
						WebViewUtils.openWebViewWithOption(application, url, "科学哺乳");
					}
				});

			}
		});


	}

	/**
	 * Converts the colour code through the base class's getTextColor and applies the result
	 * through SkinManager to both count views; only the non-empty branch calls it.
	 */
	private void applyTextColor(int color) {
		color = getTextColor(color);
		SkinManager.getInstance().setTextColor(countView, color);
		SkinManager.getInstance().setTextColor(yesterdayCountView, color);

	}

	@Override
	public void refreshHead(final LoadCallback cb) {
		// The card shows only in mode 3 while the baby is under three full years old, for example
		// at 2 years 11 months; at exactly 3 years it is hidden.
		if (CalendarController.getInstance().getModeManager().getMode() == 3) {
			if(DateUtil.getPeriodToNow(CalendarController.getInstance().getConfig().getBabyBirthday()).getYears()<3){
				headLayout.setVisibility(View.VISIBLE);
				loadHeadStatus();
				return;
			}
		}
		headLayout.setVisibility(View.GONE);

	}

}
