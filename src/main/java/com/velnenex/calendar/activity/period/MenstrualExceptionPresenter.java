/*
 * Fetches a server explanation for abnormal menstrual readings and turns it into advice cards on
 * the analysis screen. loadException builds a query from the shared MenstrualAnalysisModel and
 * runs the request as a background IO task. On the finish callback, parseResponse converts the
 * JSON into a MenstrualExceptionModel, addAdviceViews picks a local description for each section,
 * and addAdviceView inflates one card per section into llAdviceContainer. The parsed model is kept
 * in exceptionModel, and the OnLoadedListener is told once the cards have been added.
 */
package com.velnenex.calendar.activity.period;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.MenstrualAnalysisModel;
import com.velnenex.calendar.model.MenstrualExceptionModel;
import com.velnenex.calendar.util.WebViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class MenstrualExceptionPresenter {
	
	private MenstrualAnalysisOneActivity activity;
	private AnalysisController controller;
	/**
	 * Holds the last parsed result and is reassigned on every finished request, so it becomes null
	 * after a response that fails to parse.
	 */
	public MenstrualExceptionModel exceptionModel;
	/**
	 * Optional; it is notified only after a successful parse, never on a failed or empty response.
	 */
	private OnLoadedListener listener;
	
	public MenstrualExceptionPresenter(MenstrualAnalysisOneActivity activity){
		this.activity = activity;
		this.controller = AnalysisController.getInstance();
	}
	
	public void setListener(OnLoadedListener listener){
		this.listener = listener;
	}
	
	public void loadException(){
		final MenstrualAnalysisModel analysisModel = controller.getMenstrualAnalysisManager().getAnalysisModel();
		int pStart = analysisModel.getParamForPStart();
		// When the cycle is on default settings and the period is reported as not coming, the
		// begin parameter is sent as 0 instead of the model's value.
		if(CalendarController.getInstance().getCycleManager().isPeriodDefault()){
			if(CalendarController.getInstance().getCycleManager().isPeriodNotComing()){
				pStart = 0;
			}
		}
		int pFlow = analysisModel.getParamForPFlow();
		// With begin 3, duration 5, flow 2 and pain 1 this produces
		// begin=3&duration=5&volumn=2&dysmenorrhea=1, and the keys are sent exactly as written
		// here.
		final String params = "begin=" + pStart + "&duration=" + analysisModel.getParamForPDur() + "&volumn=" + pFlow + "&dysmenorrhea=" + analysisModel.getParamForPTongjing();
		AsyncTaskManager.addOtherIoTask(activity, false, "", new AsyncTaskManager.TaskCallback() {
			@Override
			public Object onExcute() {
				// Runs off the main thread, and the returned object is handed unchanged to
				// onFinish, which casts it to HttpResult inside parseResponse.
				return controller.getMenstrualAnalysisManager().getMenstrualExceptionReason(params);
			}

			@Override
			public void onFinish(Object result) {
				if (result != null) {
					exceptionModel = parseResponse(result);
					if (exceptionModel != null) {
						// The cards are built before the listener fires, so a listener can rely on
						// the container already holding them.
						addAdviceViews(exceptionModel, analysisModel);
						if (listener != null) {
							listener.onLoaded();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Returns null when the result is not a successful HttpResult with a body, or when any step
	 * throws. A section that lacks item, title or url therefore fails the whole response, not just
	 * that section. The expected body looks like {"mix":{"item":["a","b"],"title":"t","url":"u"}},
	 * with volume and dysmenorrhea as further optional sections.
	 */
	private MenstrualExceptionModel parseResponse(Object result){
		try {
            HttpResult httpResult = (HttpResult) result;
            Logger2.info("getMenstrualExceptionReason http response=>>" + httpResult.toString());
            if ((httpResult.getResult() != null) && (httpResult.isSuccess()) ) {
            	String rStr = (String) httpResult.getResult();
            	final MenstrualExceptionModel exceptionModel = new MenstrualExceptionModel();
				JSONObject headObject = new JSONObject(rStr);
				// The item array is read through Gson as a list of strings, and this one type
				// token serves all three sections.
				Type listType = new TypeToken<ArrayList<String>>() {}.getType(); 
				if(headObject.has("mix")){
					JSONObject childObject = headObject.getJSONObject("mix");
					if(childObject != null){
						ArrayList<String> array = new Gson().fromJson(childObject.get("item").toString(), listType);
						MenstrualExceptionModel.MenstrualData data = new MenstrualExceptionModel.MenstrualData(array, childObject.getString("title"), childObject.getString("url"));
						// titleUrl comes from a fixed endpoint for each section, while url comes
						// from the server response; the card uses them for different tap targets.
						data.titleUrl = ApiEndpoint.mbvNormal.getUrl();
						exceptionModel.mix = data;
					}
				}
				if(headObject.has("volume")){
					JSONObject childObject = headObject.getJSONObject("volume");
					if(childObject != null){
						ArrayList<String> array = new Gson().fromJson(childObject.get("item").toString(), listType);
						MenstrualExceptionModel.MenstrualData data = new MenstrualExceptionModel.MenstrualData(array, childObject.getString("title"), childObject.getString("url"));
						data.titleUrl = ApiEndpoint.mbv.getUrl();
						exceptionModel.volume = data;
					}
				}
				if(headObject.has("dysmenorrhea")){
					JSONObject childObject = headObject.getJSONObject("dysmenorrhea");
					if(childObject != null){
						ArrayList<String> array = new Gson().fromJson(childObject.get("item").toString(), listType);
						MenstrualExceptionModel.MenstrualData data = new MenstrualExceptionModel.MenstrualData(array, childObject.getString("title"), childObject.getString("url"));
						data.titleUrl = ApiEndpoint.dysmenorrheaPage.getUrl();
						exceptionModel.dysmenorrhea = data;
					}
				}
				return exceptionModel;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void addAdviceViews(MenstrualExceptionModel exceptionModel, MenstrualAnalysisModel analysisModel){
		try {
			// Cards are appended in the fixed order mix, volume, dysmenorrhea. Because there is a
			// single catch, an exception on one card stops the cards after it, while cards already
			// added stay.
			if(exceptionModel.mix != null || exceptionModel.volume != null || exceptionModel.dysmenorrhea != null){
				if(exceptionModel.mix != null){
					String txt = analysisModel.getExceptionDesForPTime(activity);
					addAdviceView(exceptionModel.mix, txt);
				}
				if(exceptionModel.volume != null){
					String txt = analysisModel.getExceptionDesForPFlow(activity);
					addAdviceView(exceptionModel.volume, txt);
				}
				if(exceptionModel.dysmenorrhea != null){
					String txt = analysisModel.getExceptionDesForPTongjing(activity);
					addAdviceView(exceptionModel.dysmenorrhea, txt);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * title is the local description shown underlined in symTv, and the server title goes to
	 * methodTv. Each call inflates a fresh card and appends it to llAdviceContainer; nothing
	 * removes earlier cards, so loading again adds another set.
	 */
	private void addAdviceView(final MenstrualExceptionModel.MenstrualData menstrualData, final String title){
		LayoutInflater mInflater = SkinHelper.getInstance(activity).getLayoutInflater();
		View item = mInflater.inflate(R.layout.layout_analysis_advice_period, null);
		RelativeLayout rlAdviceBg = (RelativeLayout) item.findViewById(R.id.rlAdviceBg);
		TextView tvQingkuang = (TextView) item.findViewById(R.id.tvQingkuang);
		TextView symTv = (TextView) item.findViewById(R.id.symTv);
		TextView methodTv = (TextView) item.findViewById(R.id.methodTv);
		final String url = menstrualData.url;
		final String titleUrl = menstrualData.titleUrl;
		LinearLayout reasonLayout = (LinearLayout) item.findViewById(R.id.reasonLayout);
		// Tapping the reason list or the method row opens the server url with the health analysis
		// title; when the url is empty the tap does nothing.
		reasonLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(url)){
					WebViewUtils.openWebViewWithOption(activity, url,
							getStringById(R.string.healthy_analysis));
				}
			}
		});
		methodTv.setText(menstrualData.title);
		symTv.setText(title);
		symTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		symTv.getPaint().setAntiAlias(true); // 抗锯齿  

		if(menstrualData.item != null){
			// Each reason becomes its own TextView numbered from 1, so a second item x is shown as
			// 2：x with a full-width colon.
			for(int i=0; i<menstrualData.item.size(); i++){
				TextView tv_q = new TextView(activity);
				tv_q.setText(String.format("%d：%s", (i+1), menstrualData.item.get(i)));
				tv_q.setGravity(Gravity.CENTER_VERTICAL);
				SkinManager.getInstance().applyTextColor(tv_q, R.color.black_at);
				// The size is given in raw pixels taken from the dimension resource, so no further
				// scaling is applied to it.
				tv_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.text_size_s));
				reasonLayout.addView(tv_q, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		item.findViewById(R.id.methodLayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(url)){
					WebViewUtils.openWebViewWithOption(activity, url,
							getStringById(R.string.healthy_analysis));
				}
			}
		});
		// The underlined description opens the fixed section page from titleUrl, without the title
		// that the other tap targets pass.
		symTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(titleUrl)){
					WebViewUtils.openWebView(activity, titleUrl);
				}
			}
		});
		((LinearLayout) activity.findViewById(R.id.llAdviceContainer)).addView(item);
	}
	
	private String getStringById(int id){
		return activity.getString(id);
	}
	
	public interface OnLoadedListener{
		void onLoaded();
    }
}
