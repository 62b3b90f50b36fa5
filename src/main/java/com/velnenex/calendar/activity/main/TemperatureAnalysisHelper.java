/*
 * Drives the temperature card. It binds the card's views, loads high-temperature days, pregnancy
 * day, latest duration and current phase through DisposableManager, and then shows a status word
 * with matching colours. The status can come from two sources: the TemperatureAnalysis JS result
 * returned with the load, or an EventBus TempEventModel; hasEventCallback decides which one a
 * given load keeps. The constructor registers the helper on the default EventBus, so unregister
 * must be called when it is discarded. bindViews must run before initViews and loadTempData, since
 * both use the views it looks up.
 */
package com.velnenex.calendar.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.temp.TemperatureAnalysis;
import com.velnenex.calendar.activity.temp.TemperatureAnalysisOneActivity;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.model.TempEventModel;
import com.velnenex.calendar.model.TemperautreRecordModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.ThreadLocalStringBuilder;
import com.velnenex.calendar.util.WebViewUtils;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

/**
 * 体温分析的Helper
 */
public class TemperatureAnalysisHelper extends AnalysisMainBaseHelper implements View.OnClickListener {
	
	/*******备孕模式和孕期模式共用的**********/
	private RelativeLayout container;
	/**
	 * Bound in bindViews; null until it runs.
	 */
	private TextView cycleUnitText;
	private TextView cycleText;
	private ImageView progressImage;
	private TextView descriptionText;
	private TextView durationText;
	private TextView hintText;
	//高温时长
	private int highTempDays;
	//怀孕第xx天
	private int pregnancyDays;

	//持续时长
	public double duration;
	//当前状态
	private String currentStatus;
	
	/**
	 * Created by the one-argument constructor, which the state constructor calls.
	 */
	private TemperatureAnalysis analysis;
	//是否有 EventBus返回
	private boolean hasEventCallback;
	/**
	 * Status shown in the header, written either by the JS result or by an event, and always
	 * passed through resolveStatusText before it is shown.
	 */
	private String tempResult;
	
	/**
	 * The EventBus registration made here stays until unregister is called.
	 */
	public TemperatureAnalysisHelper(AnalysisBaseActivity activity) {
		super(activity);
		analysis = new TemperatureAnalysis();
		EventBus.getDefault().register(this);
	}
	
	public TemperatureAnalysisHelper(AnalysisBaseActivity activity , int state) {
		this(activity);
		this.state = state;
	}

	/**
	 * Reads container, so bindViews must run first; the container's layout params must be
	 * LinearLayout.LayoutParams for the cast to succeed.
	 */
	public void initViews() {
		findViewById(R.id.ivTempArrow).setVisibility(View.GONE);;
		LinearLayout.LayoutParams containerLp =(LinearLayout.LayoutParams) container.getLayoutParams();
		containerLp.topMargin = 0;
		container.setLayoutParams(containerLp);
	}

	/**
	 * Sets the click listener in every state; onClick itself acts only in state 0.
	 */
	public void bindViews() {
		container = (RelativeLayout) findViewById(R.id.rl_temperature_container);
		cycleUnitText = (TextView) findViewById(R.id.analy_period_cicle_unit_temp);
		cycleText = (TextView) findViewById(R.id.analy_period_cicle_temp);
		progressImage = (ImageView) findViewById(R.id.analysis_progress_temp);
		descriptionText = (TextView) findViewById(R.id.tv_temperature_des);
		durationText = (TextView) findViewById(R.id.tvDurationTemp);
		hintText = (TextView) findViewById(R.id.tv_analysis_temp_hint);
		container.setOnClickListener(this);
	}
	
	/**
	 * The hint is set at once from the mode manager's pregnancy flag, before any data arrives.
	 */
	public void loadTempData(final LoadCallback callback) {
		final boolean pregnant = CalendarController.getInstance().getModeManager().isPregnant();
		// 孕期 is 怀孕, befor init hint text
		hintText.setText(pregnant ? "(注：怀孕期体温监测)" : "(注：备孕期体温监测)");
		DisposableManager.subscribeWithCache(new SingleValueSource() {
			@Override
			protected Object startOnNext() {
				return loadTemperatureData();
			}

			// Computes the source's value and writes the fields that handleResult reads; with no
			// latest record, duration is 0.
			protected String loadTemperatureData() {
				highTempDays = AnalysisController.getInstance().getTemperatureAnalysisManager().getHighTempDays();
				TemperautreRecordModel item = AnalysisController.getInstance().getTemperatureAnalysisManager().getLatestRecord();
				duration = item == null ? 0 : item.getDuration();

				if(isPregnancyMode()) {// 设置怀孕第xx天
					Calendar startDate = CalendarController.getInstance().getPregnancyManager().getPregnancyStartDate();
					// Adding 1 makes the start day count as day one: if daysBetween gives 0 on the
					// start day, the card shows 1.
					pregnancyDays = CalendarHelper.daysBetween(startDate, Calendar.getInstance()) + 1;
				}

				currentStatus = AnalysisController.getInstance().getCurrentPhase();
				return analysis.getJsResult();
			}
		}, new LoggingObserver(getRxJavaKey(), "initTempData") {
			@Override
			public void onNext(Object o) {
				handleResult((String) o);
			}

			// Fills the texts first, then decides the status. If no event arrived since the last
			// load, it uses the JS result and shows js_result_error as 未知; if an event already
			// arrived, it keeps that event's result. The flag is then reset so the next load
			// starts fresh.
			public void handleResult(String result) {
				if(isPregnancyMode()) {
					setAnalyTextViewDataByHtml(descriptionText,"怀孕第：",ThreadLocalStringBuilder.getInstance().concat(String.valueOf(pregnancyDays), "天"));
					cycleText.setText(String.valueOf(pregnancyDays));
				}else {
					setAnalyTextViewDataByHtml(descriptionText, "持续高温：", ThreadLocalStringBuilder.getInstance().concat(String.valueOf(highTempDays), "天"));
					cycleText.setText(String.valueOf(highTempDays));
				}
				setAnalyTextViewDataByHtml(durationText, "目前处于", currentStatus);


				// The callback gets the raw JS result, before any 未知 mapping.
				if (callback != null) {
					callback.onLoaded(result);
				}
				Logger2.e("TempHelper", "=== 正常RxJava 回调 result === " + result);
				if (!hasEventCallback) {
					tempResult = result;
					Logger2.e("TempHelper", "=== EventBus not callback === ");
					if ("js_result_error".equals(tempResult)) {
						tempResult = "未知";
					}
					refreshView();
				} else {
					Logger2.e("TempHelper", "=== EventBus have callback === " + tempResult);
				}
				hasEventCallback = false;
			}
		});
	}
	/**
	 * Sets the style first and then the title; both read tempResult through resolveStatusText.
	 */
	private void refreshView() {
		updateStatusStyle();
		initHeader(resolveStatusText());
	}
	/**
	 * The header click is wired only when state is not 0; in pregnancy mode it opens the pregnancy
	 * temperature page, otherwise the temperature reference page.
	 */
	private void initHeader(String setText) {
		this.helperTitle = ThreadLocalStringBuilder.getInstance().concat("体温：", setText);
		//----通过Helper的方式引入 标题为新样式的通用view--
		initHelper(activity.findViewById(R.id.rl_temperature_header), state==0 ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = isPregnancyMode() ? "孕期体温" : "体温参考";
				String url = isPregnancyMode() ? ApiEndpoint.PREGNANCY_TEMPERATURE.getUrl() : ApiEndpoint.TEMPERATURE_REFERENCE.getUrl();
				WebViewUtils.openWebViewWithOption(application, url, title);
			}
		});
	}

	/**************
	 * 接收体温EventBus 回调
	 */
	public void onEventMainThread(TempEventModel event) {
		// Only events of type 18 are used. They set hasEventCallback, so the next handleResult
		// keeps this result instead of the JS one; an event arriving after handleResult simply
		// refreshes the card again.
		if (event == null)
			return;
		if (event.type == 18) {
			hasEventCallback = true;
			tempResult = event.result;
			Logger2.e("TempHelper", "=== onEventMainThread mStateString === " + tempResult);
			refreshView();
		}
	}

	/**
	 * Null, empty and js_result_error all become 未知.
	 */
	private String resolveStatusText() {
		String state = StringUtils.isEmpty(tempResult) ? "未知" : tempResult;
		if ("js_result_error".equals(state)) {
			state = "未知";
		}
		return state;
	}

	/**************************
	 * 状态的变化
	 */
	private void updateStatusStyle() {
		String state = resolveStatusText();
		boolean pregnant = isPregnancyMode();
		// The unit is made visible again on each call because the fallback branch below hides it.
		cycleText.setText(String.valueOf(pregnant ? pregnancyDays : highTempDays));
		cycleUnitText.setVisibility(View.VISIBLE);
		// 正常 and 排卵 are shown in orange, 不正常 in red, and 怀孕 and 未知 in green. Any other word shows
		// the no-record text in black without the unit; since empty results map to 未知, only an
		// unrecognised event or JS string reaches that branch.
		if (state.equals("正常")) {
			progressImage.setImageResource(pregnant ? R.drawable.trans : R.drawable.trans);
			SkinManager.getInstance().setTextColor(cycleText, R.color.orange_bar_color);
			SkinManager.getInstance().setTextColor(cycleUnitText, R.color.orange_bar_color);
		} else if (state.equals("排卵")) {
			progressImage.setImageResource(R.drawable.trans);
			SkinManager.getInstance().setTextColor(cycleText, R.color.orange_bar_color);
			SkinManager.getInstance().setTextColor(cycleUnitText, R.color.orange_bar_color);
		} else if (state.equals("不正常")) {
			progressImage.setImageResource(pregnant ? R.drawable.trans : R.drawable.trans);
			SkinManager.getInstance().setTextColor(cycleText, R.color.red_bar_color);
			SkinManager.getInstance().setTextColor(cycleUnitText, R.color.red_bar_color);
		} else if (state.equals("怀孕")) {
			progressImage.setImageResource(R.drawable.trans);
			SkinManager.getInstance().setTextColor(cycleText, R.color.green_bar_color);
			SkinManager.getInstance().setTextColor(cycleUnitText, R.color.green_bar_color);
		} else if (state.equals("未知")) {
			progressImage.setImageResource(pregnant ? R.drawable.trans : R.drawable.trans);
			SkinManager.getInstance().setTextColor(cycleText, R.color.green_bar_color);
			SkinManager.getInstance().setTextColor(cycleUnitText, R.color.green_bar_color);
		} else {
			progressImage.setImageResource(pregnant ? R.drawable.trans : R.drawable.trans);
			SkinManager.getInstance().setTextColor(cycleText, R.color.black_b);
			cycleText.setText(getResources().getText(R.string.no_record_score));
			cycleUnitText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The listener is set in every state, so this check keeps other states from opening the
		// detail screen.
		if(state == 0){
			Logger2.logEvent("jkfx-twfx");
			AnalysisEntryParams entity = new AnalysisEntryParams();
			TemperatureAnalysisOneActivity.enter(application, entity);
		}
	}
	
	/**
	 * Undoes the constructor's EventBus registration.
	 */
	public void unregister() {
		EventBus.getDefault().unregister(this);
	}

}
