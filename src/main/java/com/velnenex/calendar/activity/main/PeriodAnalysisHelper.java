/*
 * Builds the period section of the history analysis screen from the menstrual analysis models and
 * the cycle records. initViews binds the views, and loadAnalysis then starts a chain of cached
 * subscriptions. The first subscription loads four status models, counts their exceptions, reads
 * whether any record exists and returns the average text. It then either shows a no-score state or
 * loads the period score. After that, refreshViews fills each row and starts a delay-days load
 * whose handlers run last and may hide rows or reset the score. The shared fields (the models,
 * hasRecord, exceptionCount, periodScore) are written by the first subscription and read by every
 * later step, so the order of these steps matters.
 */
package com.velnenex.calendar.activity.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.CircleProgressbar;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.period.MenstrualAnalysisOneActivity;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.mananger.analysis.MenstrualAnalysisDisplay;
import com.velnenex.calendar.message.ExtendedCodedMessage;
import com.velnenex.calendar.model.MenstrualAnalysisModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatter;

import java.util.Calendar;

/**
 * 历史分析--经期Helper
 */
public class PeriodAnalysisHelper extends AnalysisMainBaseHelper implements View.OnClickListener {

    private TextView cycleText;
    private TextView cycleUnitText;
    /**
     * Ring whose fill and level colour are set by showScore, and cleared to zero with level 3 by
     * resetScore.
     */
    private CircleProgressbar progressBar;
    private TextView durationText;// 月经持续时长文本
    private TextView noRecordText;
    /**
     * Bound in initViews; nothing else in this helper reads or writes it.
     */
    public TextView hintText;

    /********************************* 以下是月经持间内容  ************************************/
    // 经期分数
    public int periodScore;
    /**
     * Number of the four status models that report an exception, from 0 to 4; it is reset at the
     * start of each average load and shown in the title by updateExceptionTitle.
     */
    private int exceptionCount = 0;
    // 月经开始状态
    private TextView periodDayTitle;
    private TextView periodDayDesc;
    // 月经持续 时长 状态
    private MenstrualAnalysisModel durationModel;
    // 月经流量状态
    private MenstrualAnalysisModel flowModel;
    // 月经痛经状态
    private MenstrualAnalysisModel tongjingModel;

    private LinearLayout periodDayLayout;// 月经开始 隐藏控件
    /**
     * The start, duration, flow and tongjing models are all set together inside
     * loadAverageMenstrual's source; the update methods skip their row while a model is still
     * null.
     */
    private MenstrualAnalysisModel startModel;
    /**
     * Three states: null until the first average load has run, then true or false; isNoRecord
     * treats null the same as false.
     */
    private Boolean hasRecord;// 有没有月经记录

    private TextView titleText;// 月经文本

    private TextView flowTitle;
    private TextView tongjingTitle;

    /**
     * Tappable header that opens MenstrualAnalysisOneActivity; it is hidden during loading and
     * stays hidden in pregnancy mode.
     */
    private RelativeLayout headerContainer;

    public PeriodAnalysisHelper(AnalysisBaseActivity activity) {
        super(activity);
    }

    /**
     * Must run before loadAnalysis, because the load and all its callbacks dereference these views
     * without null checks (except cycleUnitText in showScore).
     */
    public void initViews() {
        headerContainer = (RelativeLayout) findViewById(R.id.rlHeaderContainer);
        titleText = (TextView)findViewById(R.id.tv_habit_head_title);
        hintText = (TextView)findViewById(R.id.tv_habit_head_hint);
        cycleText = (TextView)findViewById(R.id.analy_period_cicle);
        cycleUnitText = (TextView) findViewById(R.id.analy_period_cicle_unit);
        progressBar = (CircleProgressbar) findViewById(R.id.analysis_progress);
        periodDayTitle = (TextView) findViewById(R.id.periodday_title_tv);
        durationText = (TextView) findViewById(R.id.perioddur_title_tv);
        noRecordText = (TextView) findViewById(R.id.tv_no_period);
        periodDayLayout = (LinearLayout) findViewById(R.id.period_day_layout);
        periodDayDesc = (TextView) findViewById(R.id.periodday_des_tv);
        flowTitle = (TextView) findViewById(R.id.periodflow_title_tv);
        tongjingTitle = (TextView) findViewById(R.id.perioddys_title_Tv);
        // In pregnancy mode the header is hidden and gets no click listener, so onClick can only
        // fire outside that mode.
        if (CalendarController.getInstance().getModeManager().isPregnancyMode()) {
            headerContainer.setVisibility(View.GONE);
        }else{
            headerContainer.setOnClickListener(this);
        }

    }

    public void loadAnalysis(LoadCallback callback) {
        // In pregnancy mode nothing is loaded and the callback is never invoked.
        if(!CalendarController.getInstance().getModeManager().isPregnancyMode()){
            loadAverageMenstrual(callback);
        }
    }

    private void loadPeriodScore(final LoadCallback callback) {
        // The source asks the analysis manager for the score, and the observer applies it; a null
        // score leaves the views unchanged and skips the callback.
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return fetchPeriodScore();
            }

            protected Integer fetchPeriodScore() {
                return AnalysisController.getInstance().getMenstrualAnalysisManager().getPeriodScore();
            }
        }, new LoggingObserver<Object>(getRxJavaKey(), "periodScore") {
            @Override
            public void onNext(Object o) {
                handleScore((Integer)o);
            }
            public void handleScore(Integer score) {
                if(score!=null){
                    periodScore = score;
                    // The score ring is drawn here only when shouldShowAnalysis is false;
                    // otherwise it is left to later steps such as handleLongGap or
                    // showPredictedCycles.
                    if(!MenstrualAnalysisDisplay.shouldShowAnalysis()){
                        showScore(periodScore, false);
                    }
                    refreshViews();
                    // The callback fires before the async delay-days load started by refreshViews
                    // has finished, so later visibility changes can still arrive after onLoaded.
                    callback.onLoaded(score);
                }
            }
        });
    }

    /**
     * 刷新view
     */
    private void refreshViews() {
        // The row updates run first, and refreshNoMenstrualState runs last so that its no-record
        // and delay handling can override the row visibility they set.
        updateStartStatus();
        updateDurationStatus();
        updateFlowStatus();
        updateTongjingStatus();
        updateExceptionTitle();
        refreshNoMenstrualState();
    }

    private void refreshNoMenstrualState(){
        // 月经无记录状态
        handleNoMenstrual();
        // 处理月经未来
        loadDelayDays();
    }

    /**
     * 如果有异常，更新分析异常
     */
    private void updateExceptionTitle() {
        // With no exceptions the title keeps the average text written in loadAverageMenstrual; for
        // example, a count of 2 replaces it with "月经：2项异常".
        if(exceptionCount>0){
            CharSequence oldName =  (CharSequence) titleText.getText();
            String titleName = String.format("月经：%d项异常", exceptionCount);
            titleText.setText(titleName);
            // The event with code 1009 is posted only when the title text actually changes, so
            // repeated refreshes with the same count do not post it again.
            if(!titleName.equals(oldName)){
                // 更新首页月经信息
                de.greenrobot.event.EventBus.getDefault().post(new ExtendedCodedMessage<>(1009));
            }
        }
    }

    /**
     * 更新月经开始的状态
     */
    private void updateStartStatus() {
        try {
            if (startModel != null) {
                /******************************************** 月经周期开始部分  ******************************************/
                Logger2.log("Halvard", "periodAnalysisModel.pStartStatus ==== " + startModel.pStartStatus);

                // pStartStatus values: -1 means no record, 0 uses the p_begin_endpreg_norecord
                // text, 1 means on time, 2 means delayed, and any other value is treated as ahead
                // with a day count.
                if (startModel.pStartStatus == -1) {
                    periodDayTitle.setText("");
                    periodDayDesc.setVisibility(View.GONE);
                    noRecordText.setVisibility(View.VISIBLE);
                    noRecordText.setText(getResources().getText(R.string.no_record_anything));

                } else if (startModel.pStartStatus == 0) {
                    periodDayTitle.setText(getString(R.string.p_begin_endpreg_norecord));
                    periodDayDesc.setVisibility(View.GONE);
                    noRecordText.setVisibility(View.GONE);

                } else if (startModel.pStartStatus == 1) {
                    periodDayTitle.setText("月经准时");
                    periodDayDesc.setText(getString(R.string.p_begin_stable));
                    noRecordText.setVisibility(View.GONE);

                } else {
                    String statStr;
                    if (startModel.pStartStatus == 2) {
                        statStr = getString(R.string.p_begin_delay);
                    } else {
                        statStr = getString(R.string.p_begin_ahead);
                    }
                    periodDayTitle.setText(String.format("月经%s", statStr));

                    // Three-digit or larger counts use the smaller size; for example, day 120
                    // gives size 14 and "120天", while day 12 gives size 16.
                    if (startModel.day > 99) {
                        periodDayDesc.setTextSize(14);
                    } else {
                        periodDayDesc.setTextSize(16);
                    }
                    periodDayDesc.setText(String.format("%s天", String.valueOf(startModel.day)));
                    noRecordText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新持续状态
     */
    private void updateDurationStatus() {
        if (durationModel != null) {
            // pDurStatus 0 hides the row, 1 shows the stable text, 2 shows shortened, and any
            // other value shows extended; the last two display durDay, for example "5天".
            if (durationModel.pDurStatus == 0) {
                durationText.setVisibility(View.GONE);
            } else {
                durationText.setVisibility(View.VISIBLE);
                if (durationModel.pDurStatus == 1) {
                    setAnalyTextViewDataByHtml(durationText, getString(R.string.p_dur_title), getString(R.string.p_dur_stable));
                } else {
                    String statStr;
                    String prefix = "时长";
                    if (durationModel.pDurStatus == 2) {
                        statStr =  String.format("%s%s", prefix ,getString(R.string.p_dur_shorten));
                    } else {
                        statStr =  String.format("%s%s", prefix ,getString(R.string.p_dur_extended));
                    }
                    setAnalyTextViewDataByHtml(durationText, statStr, String.format("%s天", String.valueOf(durationModel.durDay)));
                }
            }
        }
    }

    /**
     * 更新流量状态
     */
    private void updateFlowStatus() {
        try {
            if (flowModel != null) {
                // pFlowStatus 0 means no record, 2 normal, 1 less, and any other value much; every
                // case shares the same flow title.
                if (flowModel.pFlowStatus == 0) {
                    setAnalyTextViewDataByHtml(flowTitle, getString(R.string.p_flow_title), getString(R.string.p_flow_norecord));
                } else if (flowModel.pFlowStatus == 2) {
                    setAnalyTextViewDataByHtml(flowTitle, getString(R.string.p_flow_title), getString(R.string.p_flow_normal));
                } else {
                    String flowStr;
                    if (flowModel.pFlowStatus == 1) {
                        flowStr = getString(R.string.p_flow_less);
                    } else {
                        flowStr = getString(R.string.p_flow_much);
                    }
                    setAnalyTextViewDataByHtml(flowTitle, getString(R.string.p_flow_title), flowStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新痛经状态
     */
    private void updateTongjingStatus() {
        try {
            if (tongjingModel != null) {
                // pTongjingStatus 0 means no record, 1 painless, 2 light, 3 moderate, 4 serious;
                // any other value leaves the detail text empty.
                if (tongjingModel.pTongjingStatus == 0) {
                    setAnalyTextViewDataByHtml(tongjingTitle, getString(R.string.p_tongjing_title), getString(R.string.p_tongjing_norecord));
                } else if (tongjingModel.pTongjingStatus == 1) {
                    setAnalyTextViewDataByHtml(tongjingTitle, getString(R.string.p_tongjing_title), getString(R.string.p_tongjing_painless));
                } else {
                    String tongjingStr = "";
                    if (tongjingModel.pTongjingStatus == 3) {
                        tongjingStr = getString(R.string.p_tongjing_moderate);
                    }
                    if (tongjingModel.pTongjingStatus == 2) {
                        tongjingStr = getString(R.string.p_tongjing_painlight);
                    }
                    if (tongjingModel.pTongjingStatus == 4) {
                        tongjingStr = getString(R.string.p_tongjing_serious);
                    }
                    setAnalyTextViewDataByHtml(tongjingTitle, getString(R.string.p_tongjing_title), tongjingStr);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理无记录的情况
     */
    private void handleNoMenstrual() {
        try {
            Logger2.e("Halvard", "+++++++++   handleNoMenstrual  ++++++++");
            // Both hidden rows are shown again only when a record exists; when there is none, the
            // score is reset through showScore's error path.
            if(isNoRecord()){
                titleText.setText("月经：未记录");
                tongjingTitle.setVisibility(View.GONE);
                flowTitle.setVisibility(View.GONE);
                // Setting the score to 0 and passing isError true makes showScore call resetScore
                // instead of drawing a level.
                periodScore = 0;// 设置状态为0时，会显示--分
                showScore(periodScore, true);
                noRecordText.setVisibility(View.VISIBLE);
                noRecordText.setText(getResources().getText(R.string.no_record_anything));
            }else{
                tongjingTitle.setVisibility(View.VISIBLE);
                flowTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNoRecord(){
        // True when hasRecord is still unset or false.
        return hasRecord == null || !hasRecord;
    }

    /**
     * 处理月经记录状态，如果最后一次月经状态为 产后
     */
    private boolean handleAfterBaby() {
        boolean doing = false;
        // pStartStatus 0 selects the after-baby message and hides every detail row; returning true
        // makes handleDelay skip showPredictedCycles and handleLongGap.
        if (startModel != null && startModel.pStartStatus == 0) {
            noRecordText.setVisibility(View.VISIBLE);
            noRecordText.setText(getResources().getText(R.string.no_period_record_after_baby));

            tongjingTitle.setVisibility(View.GONE);
            flowTitle.setVisibility(View.GONE);
            periodDayLayout.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
            doing = true;
        }
        return doing;
    }

    /**
     * 处理长期记录中隔太长时间的情况
     */
    private void handleLongGap() {
        try {
            MenstrualManager menstrualManager = CalendarController.getInstance().getCycleManager();
            if(!isNoRecord()){
                Calendar forecast = CalendarController.getInstance().getBabyAgeHelper().getForecastDate();
                // The forecast is cloned because Calendar.add changes the object in place; the
                // clone marks the start of a 60-day window that ends at the forecast date.
                Calendar forecastBefore60 = (Calendar)forecast.clone();
                forecastBefore60.add(Calendar.DAY_OF_YEAR,-60);
                // Any record inside that window means the score is shown normally; otherwise the
                // first model's start is compared with the forecast.
                if (menstrualManager.hasModelBetween(forecastBefore60, forecast)) {
                    showScore(periodScore, false);
                }else {
                    if (CalendarHelper.dayDifference(forecast, menstrualManager.getFirstModel().getStartCalendar()) < 0) {
                        // The gap from the forecast to now picks the message: below 180 gives the
                        // after-baby text, and 180 or more gives the plain no-record text; both
                        // paths reset the score.
                        int diff = CalendarHelper.dayDifference(forecast, Calendar.getInstance());
                        noRecordText.setVisibility(View.VISIBLE);
                        if (diff < 180) {
                            noRecordText.setText(getResources().getText(R.string.no_period_record_after_baby));
                        } else {
                            noRecordText.setText(getResources().getText(R.string.no_record_anything));
                        }
                        tongjingTitle.setVisibility(View.GONE);
                        flowTitle.setVisibility(View.GONE);
                        periodDayLayout.setVisibility(View.GONE);
                        durationText.setVisibility(View.GONE);
                        periodScore = 0;// 设置状态为0时，会显示--分
                        showScore(periodScore,true);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 判断如果有预测，显示预测部分
     */
    private void showPredictedCycles(){
        try {
            if(hasRecord!=null&&hasRecord){
                // A missed period overrides the rows: the start and duration rows are shown, flow
                // and tongjing are hidden, and the title reads as unrecorded.
                if(CalendarController.getInstance().getCycleManager().isMissedPeriod()){
                    periodDayLayout.setVisibility(View.VISIBLE);
                    durationText.setVisibility(View.VISIBLE);
                    flowTitle.setVisibility(View.GONE);
                    tongjingTitle.setVisibility(View.GONE);
                    // A missed period is given a fixed score of 60, which showScore maps to level
                    // 0.
                    periodScore = 60;
                    showScore(periodScore,false);
                    int cycles = CalendarController.getInstance().getCycleManager().getMissedCycles();
                    periodDayTitle.setText(String.format("已有%s个周期",String.valueOf(cycles)));
                    periodDayDesc.setText(getResources().getText(R.string.no_period_record_3));

                    Calendar missCalendar = CalendarController.getInstance().getCycleManager().getFirstStartDate();
                    String lastTimeStr = "";
                    if(missCalendar!=null){
                        // A first start date of March 5 formats as "3月5日"; when the date is null,
                        // the last-period line shows an empty value.
                        lastTimeStr = DateFormatter.getInstance().format("M月d日",missCalendar.getTime());
                    }
                    setAnalyTextViewDataByHtml(durationText, getString(R.string.last_period_2), lastTimeStr);
                    titleText.setText("月经：未记录");
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示预测部分
     */
    private void loadDelayDays() {
        // Fetches the number of days past the prediction, then applies, in order, the delay text,
        // either the after-baby check or the predicted and long-gap checks, and finally the
        // duration visibility; a null value skips all of this.
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return fetchDelayDays();
            }

            protected Integer fetchDelayDays() {
                return MenstrualAnalysisModel.getDelayDaysAfterYuce();
            }
        }, new LoggingObserver<Object>(getRxJavaKey(), "handleNoMenstrualAfterYuce") {
            @Override
            public void onNext(Object o) {
                handleDelay((Integer)o);
            }

            public void handleDelay(Integer delayDays) {
                if(delayDays!=null) {
                    // A positive delay replaces the start and duration rows with a "not come yet"
                    // title and, for example, "已延迟7天" for 7 days, and hides flow and tongjing.
                    if (delayDays.intValue() > 0) {
                        periodDayLayout.setVisibility(View.VISIBLE);
                        durationText.setVisibility(View.VISIBLE);
                        flowTitle.setVisibility(View.GONE);
                        tongjingTitle.setVisibility(View.GONE);
                        periodDayTitle.setText(getResources().getText(R.string.period_no_come_yet));
                        periodDayDesc.setText("");
                        durationText.setText("");
                        durationText.setText(String.format("已延迟%s天", String.valueOf(delayDays)));
                    }
                    if (!handleAfterBaby()) {
                        showPredictedCycles();
                        handleLongGap();
                    }
                    // Runs last, so its duration-row visibility wins over every earlier step in
                    // this handler.
                    updateDurationVisibility();
                }
            }
        });
    }

    /**
     * 只处理持续时长有显示不显示的问题，只有在今天内，并且结束标记设置之后才可以显示
     */
    private void updateDurationVisibility(){
        try {
            if(hasRecord!=null&&hasRecord){
                // The row is touched only when a record exists and some cycle model covers today;
                // it is then shown only if an end has been set.
                if(CalendarController.getInstance().getCycleManager().findModelOn(Calendar.getInstance())!=null){
                    if(CalendarController.getInstance().getCycleManager().isEndSet()){
                        durationText.setVisibility(View.VISIBLE);
                    }else{
                        durationText.setVisibility(View.GONE);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加载平均月经信息及各项分析状态
     */
    private void loadAverageMenstrual(final LoadCallback callback) {
        // The header stays hidden until the averages arrive; if the observer receives null, it is
        // never shown again by this load.
        headerContainer.setVisibility(View.GONE);
        DisposableManager.subscribeWithCache(new SingleValueSource<Object>(){
            @Override
            protected Object startOnNext() {
                // The counter is reset before counting, so a reload does not add to the previous
                // total.
                exceptionCount = 0;
                startModel = AnalysisController.getInstance().getMenstrualAnalysisManager().getStartModel();
                durationModel = AnalysisController.getInstance().getMenstrualAnalysisManager().getDurationModel();
                flowModel = AnalysisController.getInstance().getMenstrualAnalysisManager().getFlowModel();
                tongjingModel = AnalysisController.getInstance().getMenstrualAnalysisManager().getTongjingModel();
                // Each of the four models can add at most one exception, so exceptionCount ends
                // between 0 and 4.
                if(startModel.isExceptionForPStart()){
                    exceptionCount++;
                }
                if(durationModel.isExceptionForFlow()){
                    exceptionCount++;
                }
                if(flowModel.isExceptionForTongjing()){
                    exceptionCount++;
                }
                if(tongjingModel.isExceptionForPDur()){
                    exceptionCount++;
                }
                // hasRecord is written here, before the score and no-record handlers that read it
                // run.
                hasRecord = CalendarController.getInstance().getCycleManager().hasMenstrualData();
                return AnalysisController.getInstance().getMenstrualAnalysisManager().getAverageMenstrual();
            }
        }, new LoggingObserver<Object>(getRxJavaKey(),"getAverageMenstrual"){
            @Override
            public void onNext(Object o) {
                if(o!=null){
                    if(CalendarController.getInstance().getModeManager().isPregnancyMode()){
                        headerContainer.setVisibility(View.GONE);
                    }else{
                        headerContainer.setVisibility(View.VISIBLE);
                    }
                    // The result is taken as an Object array whose first element is the average
                    // text; that text becomes the title unless isPregnancyMode is true.
                    Object[] averageData = (Object[])o;
                    titleText.setText(String.format("月经：%s", isPregnancyMode() ? "当前已怀孕哦" : averageData[0].toString()));
                    noRecordText.setVisibility(View.GONE);
                    // When the average text contains "状况未知", the score is never loaded: the cycle
                    // text shows no_record_score, the rows refresh, and the callback fires here
                    // instead of through loadPeriodScore.
                    if(((String)averageData[0]).contains("状况未知")){
                        Logger2.e("Halvard", "-------   状况未知 +++++++++");
                        SkinManager.getInstance().setTextColor(cycleText, R.color.black_b);
                        cycleText.setText(getResources().getText(R.string.no_record_score));
                        cycleUnitText.setVisibility(View.GONE);
                        refreshViews();
                        callback.onLoaded(o);
                    }else{
                        loadPeriodScore(callback);
                    }
                }
            }
        });
    }
    

    private void resetScore(){
        // Pauses the text handler first, then clears the ring to 0 with level 3 and replaces the
        // number with the no-score text.
        pauseResetTextHandler();
        SkinManager.getInstance().setTextColor(cycleText, R.color.black_b);
        cycleUnitText.setVisibility(View.GONE);
        fillCircleProgress(progressBar, 0, 3);
        cycleText.setText(getResources().getText(R.string.no_record_score));
    }

    @Override
    public void onClick(View v) {
        // Opens the detailed period analysis with the application context, true, and empty entry
        // params.
        MenstrualAnalysisOneActivity.enter(application, true, new AnalysisEntryParams());
    }

    /**
     *  显示月经分数文本
     * @param score 月经分数
     * @param isError 月经是否有错误
     */
    void showScore(int score, boolean isError) {
        // The error flag or a missing record always leads to the reset state, whatever the score
        // is.
        if (isError ||  isNoRecord()) {
            resetScore();
        } else {
            int level;
            // Level mapping: above 90 gives 2, 80 to 90 gives 1, and everything else, including 0
            // and negative values, gives 0; for example, 85 gives level 1 and 60 gives level 0.
            if (score > 90) {
                level = 2;
            } else if (score >= 80 && score <= 90) {
                level = 1;
            } else if (score < 80 && score != 0) {
                level = 0;
            }else{
                level = 0;
            }

            fillCircleProgress(progressBar, score, level);
            // The same level sets the ring fill, the colour of both number and unit, and the
            // animated number text.
            int color = getTextColor(level);
            if(cycleUnitText!=null){
                cycleUnitText.setVisibility(View.VISIBLE);
            }
            SkinManager.getInstance().setTextColor(cycleUnitText,color);
            SkinManager.getInstance().setTextColor(cycleText, color);
            refreshTextViewInProgress(score,cycleText);
        }
    }
}
