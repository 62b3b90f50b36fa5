/*
 * Runs the analysis screen: it builds one helper per section (period, symptoms, habits,
 * temperature, love, weight, lactation, chouchou, growth, pregnancy report), has each set up its
 * views, then starts their loads. Most loads get a RankRefreshListener, whose callback feeds
 * getAnalysisRank; every sixth callback sends the helpers' current figures to the rank service and
 * routes each returned hint to the section matching its type id. A record count decides whether
 * the tip banner shows, and the pregnancy report entry can only appear once that banner is hidden.
 * Event-bus messages reload everything or single sections, and subscriptions registered under
 * OBSERVALE_KEY are removed in onDestroy.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.main.AnalysisMainBaseHelper;
import com.velnenex.calendar.activity.main.AnalysisMainChouchouHelper;
import com.velnenex.calendar.activity.main.AnalysisMainGrowthHelper;
import com.velnenex.calendar.activity.main.AnalysisMainLactationHelper;
import com.velnenex.calendar.activity.main.BabySymptomHelper;
import com.velnenex.calendar.activity.main.HabitAnalysisHelper;
import com.velnenex.calendar.activity.main.LoveAnalysisHelper;
import com.velnenex.calendar.activity.main.PeriodAnalysisHelper;
import com.velnenex.calendar.activity.main.SymptomAnalysisHelper;
import com.velnenex.calendar.activity.main.TemperatureAnalysisHelper;
import com.velnenex.calendar.activity.main.WeightAnalysisHelper;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.message.ExtendedCodedMessage;
import com.velnenex.calendar.message.LactationEvent;
import com.velnenex.calendar.message.ObjectCarrier;
import com.velnenex.calendar.message.ObjectHolder;
import com.velnenex.calendar.message.ObjectWrapper;
import com.velnenex.calendar.procotol.IconfontProtocal;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.ThreadLocalStringBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalysisMainActivity extends AnalysisBaseActivity {
    /**
     * Type ids matched against the "id" field of each rank result item; an item with id 9 or any
     * unlisted id falls to the default branch and changes nothing.
     */
    public static final int TYPE_PERIOD = 1;
    public static final int TYPE_LOVE = 2;
    public static final int TYPE_WEIGHT = 3;
    public static final int TYPE_TEMP = 4;
    public static final int TYPE_SYM = 5;
    public static final int TYPE_HABIT = 6;
    public static final int TYPE_CHOUCHOU = 7;
    public static final int TYPE_LACTATION = 8;
    public static final int  TYPE_GROWTH = 9;
    /**
     * Passed as the key of every LoggingObserver here and later to removeDisposable, so one call
     * drops the screen's subscriptions together.
     */
    public static final String OBSERVALE_KEY = "AnalysisMainActivity";

    /**
     * Counts rank callbacks since the last request; it is reset only when it reaches 6, never on
     * reload, so leftovers carry into the next load.
     */
    public int requestFromServerCount = 0;
    //经期分析启动器
    private PeriodAnalysisHelper menstruationHelper;
    //经期症状分析启动器
    private SymptomAnalysisHelper symptomHelper;
    //习惯分析启动器
    private HabitAnalysisHelper habitHelper;
    //体温分析启动器
    private TemperatureAnalysisHelper temperatureHelper;
    //爱爱分析启动器
    private LoveAnalysisHelper loveHelper;
    //体重分析启动器
    private WeightAnalysisHelper weightHelper;
    private BabySymptomHelper pregnancyReportHelper;
    //哺乳期
    private AnalysisMainLactationHelper lactationHelper;
    private AnalysisMainChouchouHelper chouchouHelper;
    //宝宝生长
    private AnalysisMainGrowthHelper growthHelper;

    private View tipLayout;

    private View pregnancyReportView;

    /**
     * The callback goes into a static field before launch; FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context such as an application context start the screen.
     */
    public static void enter(Context context, ResultCallback resultCallback) {
        onAnalysisNotifyLitener = resultCallback;
        Intent intent = new Intent();
        intent.setClass(context, AnalysisMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the intent without starting it and clears the static callback, so a callback left by
     * an earlier enter is not kept for this launch.
     */
    public static Intent getNotifyIntent(Context context) {
        onAnalysisNotifyLitener = null;
        Intent intent = new Intent();
        intent.setClass(context, AnalysisMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Static, so it is shared by every instance; whichever of enter or getNotifyIntent ran last
     * decides its value.
     */
    public static ResultCallback onAnalysisNotifyLitener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All helpers must exist before initViews and loadAnalysisData, which call into each of
        // them without null checks.
        menstruationHelper = new PeriodAnalysisHelper(this);
        symptomHelper = new SymptomAnalysisHelper(this, 0);
        habitHelper = new HabitAnalysisHelper(this, 0);
        temperatureHelper = new TemperatureAnalysisHelper(this);
        loveHelper = new LoveAnalysisHelper(this, 0);
        weightHelper = new WeightAnalysisHelper(this);
        lactationHelper = new AnalysisMainLactationHelper(this, 0);
    	chouchouHelper = new AnalysisMainChouchouHelper(this, 0);
        growthHelper= new AnalysisMainGrowthHelper(this, 0);
        pregnancyReportHelper = new BabySymptomHelper(this, 0);

        initViews();
        loadAnalysisData();

    }

    @Override
    protected void onDestroy() {
        // Subscriptions are removed before the superclass teardown; the temperature helper is the
        // only one given an unregister call here.
        DisposableManager.getInstance().removeDisposable(OBSERVALE_KEY);
        if(temperatureHelper != null){
            temperatureHelper.unregister();
        }

        super.onDestroy();
    }

    private void initViews() {
        titleBar.setTitleRes(R.string.analyis);

        tipLayout = findViewById(R.id.id_tip_layout);
        TextView arrow = (TextView) findViewById(R.id.id_iconfont_arrow);
        ProtocolInterpreter.getDefault().create(IconfontProtocal.class)
                .setIconfontByString(arrow);


        tipLayout.setOnClickListener(this);

        menstruationHelper.initViews();
        symptomHelper.initViews();
        habitHelper.initView();
        // The temperature helper alone gets bindViews, called ahead of its initViews.
        temperatureHelper.bindViews();
        temperatureHelper.initViews();
        weightHelper.initViews();
        loveHelper.initView();
        lactationHelper.initViews();
        pregnancyReportHelper.initViews();
        chouchouHelper.initViews();
        growthHelper.initViews();
    }

    // 提示布局隐藏时，孕期才显示孕期报告入口
    private void updatePregnancyReportEntry() {
        // The entry shows only when the tip banner is GONE (or not found) and the mode is
        // pregnant; in every other case an inflated entry is hidden.
        boolean isHide = tipLayout == null || tipLayout.getVisibility() == View.GONE;
        if (isHide) {
            if (CalendarController.getInstance().getModeManager().isPregnant()) {
                if (pregnancyReportView != null) {
                    pregnancyReportView.setVisibility(View.VISIBLE);
                } else {
                    // A ViewStub can inflate only once and its id stops resolving afterwards, so
                    // the inflated view is cached in pregnancyReportView and later calls only
                    // toggle its visibility.
                    ViewStub viewStub = (ViewStub) findViewById(R.id.vs_pregnancy_report_entry);
                    viewStub.setVisibility(View.VISIBLE);
                    pregnancyReportView = findViewById(R.id.tv_pregnancy_report_entry);
                    int colorF60 = SkinManager.getInstance().getColor(R.color.red_f);
                    // Alpha 229 of 255 makes the skin's red about 90% opaque over the content
                    // behind it.
                    pregnancyReportView.setBackgroundColor(Color.argb(229,Color.red(colorF60),Color.green(colorF60),Color.blue(colorF60)));
                    findViewById(R.id.tv_pregnancy_report_see).setOnClickListener(this);
                    pregnancyReportView.setOnClickListener(this);
                }
            } else {
                if (pregnancyReportView != null) {
                    pregnancyReportView.setVisibility(View.GONE);
                }
            }
        } else {
            if (pregnancyReportView != null) {
                pregnancyReportView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载分析页面数据
     */
    private void loadAnalysisData() {
        // Eight loads get their own listener; chouchou and growth refreshView get none and never
        // count. If each listener calls back once, the first load requests at callback 6 and
        // leaves the counter at 2, so the next reload requests at its fourth callback.
        loadNoDataState();
        menstruationHelper.loadAnalysis(new RankRefreshListener());
        loveHelper.loadData(new RankRefreshListener());
        weightHelper.loadWeightData(new RankRefreshListener());
        temperatureHelper.loadTempData(new RankRefreshListener());
        symptomHelper.loadSymptoms(new RankRefreshListener());
        habitHelper.loadData(new RankRefreshListener());
        chouchouHelper.refreshView();
    	growthHelper.refreshView();
        pregnancyReportHelper.refresh(1, new RankRefreshListener());
        lactationHelper.refreshHead(new RankRefreshListener());
    }

    private void loadNoDataState(){
        // The source reports whether the record list is empty; the observer then sets the tip
        // banner and, whenever the banner ends up hidden, rechecks the pregnancy entry.
        DisposableManager.subscribeWithCache(new SingleValueSource(){
            @Override
            protected Object startOnNext(){
                return isEmptyRecords();
            }

            protected Boolean isEmptyRecords(){
                 return CalendarController.getInstance().getRecordManager().getRecords().size() <= 0;
            }
        },new LoggingObserver<Object>(OBSERVALE_KEY, "initNoDataLayout"){
            @Override
            public void onNext(Object o) {
                handleNoData((Boolean) o);
            }

            public void handleNoData(Boolean flag){
                // A null result is handled like "records exist": banner hidden.
                if(flag == null){
                    tipLayout.setVisibility(View.GONE);
                    updatePregnancyReportEntry();
                }else if(flag) {
                    // With no records the banner shows only while the controller's
                    // show-to-calendar flag is on; tapping the banner turns that flag off.
                    if (AnalysisController.getInstance().isShowToCalendar()) {
                        tipLayout.setVisibility(View.VISIBLE);
                    } else {
                        tipLayout.setVisibility(View.GONE);
                        updatePregnancyReportEntry();
                    }
                }else{
                    tipLayout.setVisibility(View.GONE);
                    updatePregnancyReportEntry();
                }
            }
        });
    }

    /**
     * Each of these three message types reloads every section and the no-data state; the rank
     * counter keeps its value.
     */
    public void onEventMainThread(ObjectWrapper objectWrapper) {
        loadAnalysisData();
    }

    public void onEventMainThread(ObjectHolder objectHolder) {
        loadAnalysisData();
    }

    public void onEventMainThread(ObjectCarrier objectCarrier) {
        loadAnalysisData();
    }

    public void onEventMainThread(ExtendedCodedMessage extendedCodedMessage){
        try {
            // Code 1007 refreshes only the love section; the catch keeps a failing refresh from
            // escaping the event handler.
            if(extendedCodedMessage.code == 1007){
                loveHelper.refreshLoveData();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void onEventMainThread(LactationEvent event){
        // Code 2 reloads only the lactation head status.
        if(event.code == 2){
            if(lactationHelper != null){
                lactationHelper.loadHeadStatus();
            }
        }
    }

    public void getAnalysisRank() {
        // Example: counter at 5, this call makes it 6, so it resets to 0 and one request goes out;
        // calls at 1 to 5 return without doing anything.
        requestFromServerCount++;
        if (requestFromServerCount >= 6) {
            requestFromServerCount = 0;
            // Values are read from helper fields at this moment, so a section whose load has not
            // called back yet sends whatever its field currently holds; the map is final because
            // the anonymous source captures it.
            final Map<String, String> params = new HashMap<String, String>();
            params.put("menstruation_score", String.valueOf(menstruationHelper.periodScore));
            params.put("love_times", String.valueOf(loveHelper.makeLoveCount));
            params.put("weight_bmi", String.valueOf(weightHelper.bmiValue));
            params.put("body_temperature", String.valueOf(temperatureHelper.duration));
            params.put("symptom_times", String.valueOf(symptomHelper.symptomCount));
            params.put("habit_score", String.valueOf(habitHelper.score));
            params.put("baby_birthday", DateUtil.formatTime(CalendarController.getInstance().getConfig().getBabyBirthday().getTimeInMillis(), "yyyy-MM-dd"));

            SingleValueSource singleValueSource = new SingleValueSource<Object>() {
                @Override
                protected Object startOnNext() {
                    //没有登录的游客，不请求此接口
                    if (StringUtils.isEmpty(AccountManager.getInstance().getUserToken(getApplicationContext()))
                            && StringUtils.isEmpty(AccountManager.getInstance().getUserVirtualToken(getApplicationContext()))) {
                        return false;
                    }else {
                        return AnalysisController.getInstance().getAnalysisHttpManager().fetchAnalysisRank(params);
                    }
                }
            };

            DisposableManager.subscribeWithCache(singleValueSource,
                    new LoggingObserver<Object>(OBSERVALE_KEY, "getAnalysisRank") {
                        @Override
                        public void onNext(Object o) {
                            //没有登录的游客，不请求此接口而返回false
                            if (o ==null || o instanceof Boolean){
                                return;
                            }
                            try {
                                HttpResult httpResult = (HttpResult) o;
                                if (httpResult.isSuccess() && httpResult.getResult() != null) {
                                    String result = (String) httpResult.getResult();

                                    // The result string must be a JSON array of objects; optInt
                                    // gives 0 for a missing "id", sending it to default, and
                                    // optString gives "" for a missing "desc".
                                    JSONArray jsonArray = new JSONArray(result);
                                    Logger2.e("AnalysisBaseActivity", ThreadLocalStringBuilder.getInstance().concat("httpResult === ",result));

                                    int len = jsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        int type = jsonObject.optInt("id");
                                        String hintMsg = jsonObject.optString("desc");

                                        Logger2.e("AnalysisBaseActivity", ThreadLocalStringBuilder.getInstance().concat("type = ",String.valueOf(type),"     hintMsg = ",hintMsg));


                                        switch (type) {
                                            case TYPE_PERIOD:
                                                //经期
                                                menstruationHelper.hintText.setText(hintMsg);
                                                break;
                                            case TYPE_LOVE:
                                                //爱爱
                                                showHelperHint(loveHelper, hintMsg);
                                                break;
                                            case TYPE_WEIGHT:
                                                //体重
                                                if (!CalendarController.getInstance().getModeManager().isPregnancyMode()) {
                                                    weightHelper.hintText.setText(hintMsg);
                                                }
                                                break;
                                            case TYPE_TEMP:
                                                //体温
                                                showHelperHint(temperatureHelper, hintMsg);
                                                break;
                                            case TYPE_SYM:
                                                //经期症状
                                                symptomHelper.hintText.setText(hintMsg);
                                                break;
                                            case TYPE_HABIT:
                                                //习惯
                                                showHelperHint(habitHelper, hintMsg);
                                                break;
                                            case TYPE_CHOUCHOU:
                                                chouchouHelper.hintText.setText(hintMsg);
                                                break;
                                            case TYPE_LACTATION:
                                                //哺乳状态
                                                showHelperHint(lactationHelper, hintMsg);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void showHelperHint(AnalysisMainBaseHelper helper, String hint) {
        // TextUtils.isEmpty counts null as empty, so a null hint is skipped as well.
        if (helper != null && !TextUtils.isEmpty(hint)) {
            helper.helper.setHint(hint);
        }

    }

    @Override
    public int getChildLayoutId() {
        return R.layout.layout_analysis_main;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_tip_layout) {
            // Tapping the tip turns off future tip display, closes this screen and dispatches
            // event -202 with an empty payload.
            AnalysisController.getInstance().setShowToCalendar(false);
            finish();
            EventDispatcher.getInstance().dispatch(-202, "");

        }else if (id == R.id.tv_pregnancy_report_entry
                || id == R.id.tv_pregnancy_report_see) {
            String url = ApiEndpoint.pregnantReport.getUrl();

            //生理期日历带过来的参数
            Calendar nextdate = CalendarHelper.getNextPredictedDate();
            // Each query value is only added when its date exists; both use the yyyy-MM-dd form.
            Map<String,String> map = new HashMap<>();
            if(nextdate != null) {
                map.put("nextdate",DateUtil.formatTime(nextdate.getTimeInMillis(), "yyyy-MM-dd"));
            }
            Calendar c = CalendarController.getInstance().getPregnancyManager()
                    .getPregnancyDate();
            if(c != null) {
                map.put("pregnantdate",DateUtil.formatTime(c.getTimeInMillis(), "yyyy-MM-dd"));
            }

            //拼接
            if(map.size() > 0) {
                StringBuilder sn = new StringBuilder(url);
                sn.append("?");
                for (String key : map.keySet()) {
                    sn.append(key).append("=").append(map.get(key)).append("&");
                }
                url = sn.substring(0, sn.length() - 1);
            }

            // The finished url is handed to savePreference; nothing in this method opens it.
            CalendarController.getInstance().savePreference(url);
        }

    }


    /**
     * An inner, non-static class so each instance can call getAnalysisRank on the enclosing
     * activity.
     */
    class RankRefreshListener implements AnalysisMainBaseHelper.AnalysisCallback {
        @Override
        public void onLoaded(Object obj) {
            getAnalysisRank();
        }
    }

}
