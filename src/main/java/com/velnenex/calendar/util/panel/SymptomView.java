/*
 * Shows a calendar panel row with the day's recorded symptoms, and opens a symptom editor on a tap
 * or on a PanelEvent of type 1. fillData copies the SymptomModel from the day's record into a
 * field that refreshContent and openSymptomPage share, so it has to run before the editor opens
 * for the editor to get the day's model. The editor reports back through symptomCallback:
 * confirming stores the new model, redraws, saves, starts a background analysis and shows popup 3,
 * while clearing wipes the symptoms and saves. loadAnalysis runs three analyzers in a background
 * task and shows the first result after a one-second delay on the main looper.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View.OnClickListener;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.SymptomsAnalysisOneActivity;
import com.velnenex.calendar.activity.symptom.SymptomActivity;
import com.velnenex.calendar.activity.symptom.SymptomBaseActivity;
import com.velnenex.calendar.activity.symptom.SymptomPregnancyActivity;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.DataSaverPrefs;
import com.velnenex.calendar.mananger.ModeManager;
import com.velnenex.calendar.mananger.analysis.DailySymptomAnalysisManager;
import com.velnenex.calendar.mananger.analysis.CustomSymptomAnalysisManager;
import com.velnenex.calendar.mananger.analysis.TongjingSymptomAnalysisManager;
import com.velnenex.calendar.message.CalendarEvent;
import com.velnenex.calendar.message.PanelEvent;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.SymptomAnalysisModel;
import com.velnenex.calendar.model.SymptomCommonModel;
import com.velnenex.calendar.model.SymptomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 症状
 *
 */
public class SymptomView extends BasePanelView {
    /**
     * Filled by fillData from mCalendarModel.record; null until then.
     */
    SymptomModel symptomModel;

    private TextView contentView;

    private TextView titleView;

    private ImageView moreIcon;

    /**
     * Bound to the main looper, so the delayed explain runnable runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The last scheduled explain, kept so a newer analysis result can cancel it; at most one is
     * pending at a time.
     */
    private Runnable pendingExplain;

    public SymptomView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        super.infactor(R.layout.layout_calendar_panel_zhengzhuang);
        findViewById(R.id.rl_symptom_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explain flag is set only on taps; the PanelEvent path opens the page without
                // setting it.
                DataSaverPrefs.getInstance().setExplainVisible(true);
                openSymptomPage();
            }
        });
        contentView = (TextView) findViewById(R.id.tv_symptom_content);
        titleView = (TextView) findViewById(R.id.tv_symptom_title);
        moreIcon = (ImageView) findViewById(R.id.iv_symptom_more);
    }

    @Override
    public void fillResource() {
        SkinManager.getInstance().setDrawable(rootView.findViewById(R.id.rl_symptom_layout),R.drawable.trans);
        SkinManager.getInstance().setTextColor((TextView) rootView.findViewById(R.id.tv_symptom_title), R.color.black_a);
        SkinManager.getInstance().setTextColor((TextView) rootView.findViewById(R.id.tv_symptom_content), R.color.red_b);
        SkinManager.getInstance().setDrawable(rootView.findViewById(R.id.divider),R.drawable.trans);
        SkinManager.getInstance().setDrawable(rootView.findViewById(R.id.iv_symptom_more),R.drawable.icon_detail_selector);

    }

    @Override
    public void fillData() {
        // A missing record or symptom model throws here, and the error is printed, leaving the row
        // unchanged.
        try {
            symptomModel = mCalendarModel.record.getmSymptom();
            refreshContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshContent(){
        titleView.setText(mActivity.getResources().getString(R.string.symptom));
        // Recorded symptom text replaces the more icon; with no record the text is blank and the
        // icon shows.
        if (symptomModel.hasRecord()) {
            String show = symptomModel.getRecordReal(mActivity);
            contentView.setText(show);

            moreIcon.setVisibility(GONE);

        }else {
            contentView.setText("");
            moreIcon.setVisibility(VISIBLE);

        }
    }

    public void openSymptomPage(){
        try {
            ModeManager modeManager = CalendarController.getInstance().getModeManager();
            modeManager.isPregnant();
            // Pregnancy days use the pregnancy editor. Other days pass period 1 when the day is
            // inside a real menstruation and 0 otherwise.
            if (mCalendarModel.isPregnancy()) {
                SymptomPregnancyActivity.enterActivity(mActivity, symptomModel, symptomCallback);
            } else {
                int period = 0;
                if (mCalendarModel.isInRealMenstrual()) {
                    period = 1;
                }
                SymptomActivity.enterActivity(mActivity, symptomModel, symptomCallback, period);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queued as a calendar IO task. An analysis is tried only when the text from getRecordReal
     * contains no comma; with no record, or with a comma, the task returns null and nothing is
     * shown.
     */
    private void loadAnalysis(final SymptomModel symptomModel){
        AsyncTaskManager.addCalendarIoTask(mActivity.getApplicationContext(), true, "", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                SymptomAnalysisModel symptomAnalysisModel = null;
                if (symptomModel.hasRecord()) {
                    String result = symptomModel.getRecordReal(mActivity);
                    if(!result.contains(",")){
                        List<CalendarRecordModel> records = new ArrayList<>();
                        records.add(mCalendarModel.record);
                        DailySymptomAnalysisManager analysisManager = AnalysisController.getInstance().getDailySymptomAnalysisManager();
                        TongjingSymptomAnalysisManager tongjingAnalysisManager = AnalysisController.getInstance().getTongjingSymptomAnalysisManager();
                        CustomSymptomAnalysisManager customAnalysisManager = CustomSymptomAnalysisManager.getInstance();
                        // All three analyzers run on a one-item list holding this day's record;
                        // the first result wins, in the order daily, tongjing, custom.
                        List<SymptomAnalysisModel> dailyLists = analysisManager.analyze(records);
                        List<SymptomAnalysisModel> tongjingLists = tongjingAnalysisManager.analyze(records);
                        List<SymptomAnalysisModel> customLists = customAnalysisManager.analyze(records);
                        if(dailyLists != null && dailyLists.size() >0){
                            symptomAnalysisModel = dailyLists.get(0);
                        }else if(tongjingLists != null && tongjingLists.size()>0){
                            symptomAnalysisModel = tongjingLists.get(0);
                        }else if(customLists != null && customLists.size() > 0){
                            symptomAnalysisModel = customLists.get(0);
                        }
                    }

                }
                return symptomAnalysisModel;
            }

            @Override
            public void onFinish(final Object param) {
                // Each new result cancels any explain still pending. Example: two confirms whose
                // analyses finish 400 ms apart drop the first runnable, and only the second result
                // is shown, 1000 ms after its task finishes.
                if (param != null && param instanceof SymptomAnalysisModel) {
                    if (pendingExplain != null) {
                        handler.removeCallbacks(pendingExplain);
                    }
                    pendingExplain = new Runnable() {
                        @Override
                        public void run() {
                            SymptomAnalysisModel symptomAnalysisModel = (SymptomAnalysisModel) param;
                            showExplain(new CalendarEvent(7, symptomAnalysisModel));
                        }
                    };
                    handler.postDelayed(pendingExplain, 1000);
                }


            }
        });

    }

    @Override
    public void onEventMainThread(PanelEvent event) {
        // The base handler runs first; type 1 then also opens the editor for the current day.
        super.onEventMainThread(event);
        if(event.type == 1) {
            openSymptomPage();
        }
    }

    /**
     * Passed to both editors; its handlers write to whichever day mCalendarModel holds when the
     * editor returns.
     */
    SymptomBaseActivity.SymptomCallback symptomCallback = new SymptomBaseActivity.SymptomCallback() {
        @Override
        public void onConfirm(SymptomCommonModel model) {
            // The model is stored before fillData so the redraw reads it back from the record;
            // updateRecord then saves it, and the analysis uses the new model directly.
            SymptomModel symptomModel = (SymptomModel) model;
            mCalendarModel.record.setmSymptom(symptomModel);
            fillData();
            updateRecord();
            loadAnalysis(symptomModel);
            showPopup(3, mCalendarModel.record);

        }

        @Override
        public void onClear() {
            mCalendarModel.record.cleanSymptom();
            fillData();
            updateRecord();
        }

        @Override
        public void onCancel() {
            // Cancelling the editor starts SymptomsAnalysisOneActivity and leaves the record
            // untouched.
            ActivityNavigator.start(mActivity, SymptomsAnalysisOneActivity.class);
        }
    };




}
