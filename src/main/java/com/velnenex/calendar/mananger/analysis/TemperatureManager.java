/*
 * Turns the user's daily temperature records into analysis input, status verdicts, popups and
 * chart data. loadTemperatureRecords rebuilds allRecords from the record manager, and most methods
 * call it first so findRecordByDate and the neighbour checks read current data; index 0 is treated
 * as the newest record. buildJsonForJs picks a day range by identity mode and fills days that lack
 * a temperature with placeholders when they carry love or period markers. It serializes that range
 * for the script run by runTemperatureAnalysis, whose status string becomes an EventBus post.
 * computeStatus applies rule-based checks instead, and buildPopModel chooses between an immediate
 * popup and a script run.
 */
package com.velnenex.calendar.mananger.analysis;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.app.common.util.DateUtils;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.CalendarBaseManager;
import com.velnenex.calendar.mananger.js.CalendarJsManager;
import com.velnenex.calendar.mananger.js.jsevaluator.interfaces.JsResultCallback;
import com.velnenex.calendar.message.CalendarPopupEvent;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.LoveModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.model.PregnancyModel;
import com.velnenex.calendar.model.RCVDataModel;
import com.velnenex.calendar.model.ShowPopModel;
import com.velnenex.calendar.model.TempEventModel;
import com.velnenex.calendar.model.TemperatureAnalysisModel;
import com.velnenex.calendar.model.TemperatureJsDataModel;
import com.velnenex.calendar.model.TemperatureJsModel;
import com.velnenex.calendar.model.TemperautreRecordModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatter;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.js.JsControl;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TemperatureManager extends CalendarBaseManager {
    /**
     * Used for string resources in buildPopModel and to reach CalendarJsManager; buildPopModel
     * returns null when it is null.
     */
    private Context appContext;
    /**
     * Singleton captured once in the constructor and used for most mode, cycle, pregnancy and
     * record queries here, though a few methods call CalendarController.getInstance() again
     * directly.
     */
    private CalendarController calendarController;
    /**
     * Rebuilt as a new list by each loadTemperatureRecords call and holds only days that have a
     * temperature, in the order getAllRecords gives them; code here treats index 0 as the newest.
     * It stays null until the first load, and findRecordByDate iterates it, so a load must come
     * first.
     */
    private List<TemperautreRecordModel> allRecords;//全部体温数据
    /**
     * Computed once by getPreMenstrualRecords and never cleared in this class, so later calls keep
     * returning the list built on the first call even after records change.
     */
    private List<TemperautreRecordModel> preMenstrualRecords;//经前体温数据
    /**
     * Same single-computation cache as preMenstrualRecords, filled by getPeriodRecords; nothing in
     * this class resets it.
     */
    public List<TemperautreRecordModel> periodTemperatures;//经期体温数据

    /**
     * Tip identifiers understood by buildTipUrl; buildPopModel passes the same values 45259 and
     * 45261 as literals.
     */
    public static final int TIP_ID_PREVENT_PREGNANCY = 45259;

    public static final int TIP_ID_LOWER_TEMPERATURE = 45261;

    public TemperatureManager(Context context) {
        super(context);
        this.appContext = context;
        calendarController = CalendarController.getInstance();
    }

    private SimpleDateFormat dateFormat;

    /**
     * Created on first use and reused; only the log lines in getJsData format with it.
     */
    private SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        return dateFormat;
    }

    /**
     * 校验数据是否合理
     * -2数据不足 -3数据陈旧
     * @return
     */
    public int checkRecordStatus() {
        // Returns -2 when no day has a temperature, and -3 when the newest record (index 0) lies
        // more than 30 days before now, counted with CalendarHelper.daysBetween; otherwise it
        // returns 0. Example: a newest reading 31 days old gives -3, and one 30 days old gives 0.
        // Reloads allRecords as a side effect.
        List<TemperautreRecordModel> list = loadTemperatureRecords();
        if (list.size() == 0) {
            return -2;
        }
        Calendar calendar = list.get(0).mStartCalendar;
        if (CalendarHelper.daysBetween(calendar, Calendar.getInstance()) > 30) {
            return -3;
        }
        return 0;
    }

    /**
     * 不同类型弹框文案替换
     *
     * @param type
     * @return
     */
    private String getStatusTip(String type) {
        // Only the three abnormal statuses map to text; any other status, including normal and
        // ovulation, gives null, so callers pass the status through isAbnormalStatus first.
        String statusTip = null;
        if (type.equals(STATUS_KEY_2)) {//未排卵
            statusTip = "出现未排卵体温了哦~";
        } else if (type.equals(STATUS_KEY_3)) {//疑似流产
            statusTip = "出现不正常体温！";
        } else if (type.equals(STATUS_KEY_4)) {//疑似怀孕
            statusTip = "出现怀孕体温了哦~";
        }
        return statusTip;
    }

    /**
     * 关于提示的判断
     *
     * @param status
     * @return
     */
    private boolean isAbnormalStatus(String status) {
        // Trims before comparing, so a status with surrounding whitespace still counts here, while
        // getStatusTip and postTempEvent compare the untrimmed string. A null status would throw.
        return STATUS_KEY_2.equals(status.trim()) || STATUS_KEY_4.equals(status.trim()) || STATUS_KEY_3.equals(status.trim());
    }

    /**
     * 发送 体温事件 到回调界面 进行 悬浮提示
     * @param type
     * @param status
     * @param temperautreRecordModel
     */
    private void postTempEvent(int type, String status, TemperautreRecordModel temperautreRecordModel) {
        // Only types 17 and 18 post anything; any other type returns without an event. Type 17
        // posts a two-line tip array and type 18 a single word, each wrapped in a TempEventModel
        // together with the record. The fully qualified name refers to this class's own constant
        // 17.
        if (type == com.velnenex.calendar.mananger.analysis.TemperatureManager.EVENT_TYPE_TEMPERATURE) {
            String[] tip = new String[2];
            if (status.equals(STATUS_KEY_1)) {//正常
                tip[0] = "体温正常";
                tip[1] = "持续记录可更好观察健康";
            } else if (status.equals(STATUS_KEY_2)) {//未排卵
                tip[0] = "疑似还未排卵体温";
                tip[1] = "建议咨询相关主治医生~";
            } else if (status.equals(STATUS_KEY_4)) {//疑似怀孕
                tip[0] = "疑似怀孕体温";
                tip[1] = "建议使用早孕试纸进行测试";
            } else if (status.equals(STATUS_KEY_3)) {//疑似流产
                tip[0] = "体温不正常";
                tip[1] = "建议咨询相关主治医生~";
            } else if (status.equals(STATUS_KEY_5)) {//排卵
                tip[0] = "排卵体温";
                // The second line of the ovulation tip depends on whether the user is in
                // prepare-pregnancy mode.
                boolean isPregnance = CalendarController.getInstance().getModeManager().isPreparePregnancy();
                if (isPregnance) {
                    tip[1] = "把握时机，迎接好孕~";
                } else {
                    tip[1] = "持续记录可改善经期预测哦~";
                }
            } else {
                // A status outside the five keys posts this marker text in both lines, so
                // subscribers can tell an unrecognised script result apart.
                tip[0] = "js_result_error";
                tip[1] = "js_result_error";
            }
            TempEventModel tempEventModel = new TempEventModel(type, tip, temperautreRecordModel);
            EventBus.getDefault().post(tempEventModel);
        } else if (type == com.velnenex.calendar.mananger.analysis.TemperatureManager.EVENT_TYPE_TEMPERATURE_STATE) {
            String s;
            if (status.equals(STATUS_KEY_1)) {//正常
                s = "正常";
            } else if (status.equals(STATUS_KEY_2)) {//未排卵
                // In the state event the not-ovulated status is shown with the same word as
                // normal.
                s = "正常";
            } else if (status.equals(STATUS_KEY_4)) {//疑似怀孕
                s = "怀孕";
            } else if (status.equals(STATUS_KEY_3)) {//疑似流产
                s = "不正常";
            } else if (status.equals(STATUS_KEY_5)) {//排卵
                s = "排卵";
            } else {
                // Unrecognised statuses post the word for unknown.
                s = "未知";
            }
            TempEventModel tempEventModel = new TempEventModel(type, s, temperautreRecordModel);
            EventBus.getDefault().post(tempEventModel);

        }
    }

    /**
     * 为true时不再处理js算法的回调结果
     */
    private boolean isDontHandleAgain = false;

    /**
     * 运行体温算法
     *
     * @param temperautreRecordModel
     * @param type                   1代表弹框提示 2 代表Title提醒 17代表体温首页中状态提示
     */
    public void runTemperatureAnalysis(final TemperautreRecordModel temperautreRecordModel, final int type, final boolean isFromDiagnosis) {
        // Types 17 and 18 turn the script status into a TempEventModel, while buildPopModel passes
        // 1, 2 or 3, which end in a CalendarPopupEvent. When isFromDiagnosis is true,
        // buildJsonForJs skips its early unknown-temperature check. Results leave this method only
        // through EventBus posts. The flag is reset first because buildJsonForJs, evaluated before
        // runScript is called, may set it again.
        isDontHandleAgain = false;
        String path = CalendarJsManager.getInstance(appContext).getTemperatureJsPath();
        String content = CalendarJsManager.getInstance(appContext).readJsContent(path);
        // A script that does not end with a closing brace is treated as incomplete, and the copy
        // read under the name temperatureAnalysis.js is used instead.
        if (!content.endsWith("}")) {//读本地
            content = CalendarJsManager.getInstance(appContext).readJsContent("temperatureAnalysis.js");
        }
        JsResultCallback callback = new JsResultCallback() {
            @Override
            public void onResult(String result) {
                Logger2.e("Xiaolin", "==== 体温js算法结果 === " + result);
                Logger2.e("Xiaolin", "==== 体温js算法结果isDontHandleAgain === " + isDontHandleAgain);
                // isDontHandleAgain is true when buildJsonForJs already posted an
                // unknown-temperature event for this run, so the script result is dropped instead
                // of posting a second event. One field serves all runs, so a newer run clears it
                // for any earlier callback still pending.
                if (StringUtils.isEmpty(result) || isDontHandleAgain) {
                    return;
                }
                if (type == EVENT_TYPE_TEMPERATURE || type == EVENT_TYPE_TEMPERATURE_STATE) {
                    postTempEvent(type, result, temperautreRecordModel);
                } else {
                    ShowPopModel showPopModel = null;
                    int jumpCode = -1;
                    String uriDirect;
                    String h5Url = "";
                    String tip = "";
                    String rightText = null;
                    // For a normal result the model starts empty; at this point only type 1 with
                    // another record one or two days before this record gets the prepare-pregnancy
                    // settings tip.
                    if (!isAbnormalStatus(result)) {
                        //正常状态
                        showPopModel = new ShowPopModel();
                        if (type == 1 && hasRecordWithinDays(temperautreRecordModel, 2)) {//前2天内有体温记录时弹框
                            tip = "备孕身份下有排卵试纸和白带功能哦~";
                            rightText = "设置";
                            uriDirect = buildProfileUrl();
                        } else {
                            uriDirect = "";
                        }
                    } else {
                        showPopModel = new ShowPopModel();
                        tip = getStatusTip(result);
                        rightText = "查看分析";
                        uriDirect = "";
                    }
                    // Both branches above assign showPopModel, so this check always passes.
                    if (showPopModel != null) {
                        //1 代表弹框 2 代表title提醒
                        if (!StringUtils.isEmpty(tip) && isAbnormalStatus(result)) {
                            showPopModel.setTip(tip);
                            showPopModel.setUriDirect("/record/analyze/temperature");
                            showPopModel.setRightText(rightText);
                        }
                        if (type == 1) {//弹框 不做title提醒
                            Logger2.e("Xiaolin", "==== showPopModel == " + showPopModel.getTip());
                            // When the model reports it is not shown, the neighbour rules below
                            // replace any tip chosen above. A neighbouring record within two days
                            // gives the settings tip; otherwise a gap of more than two days on
                            // either side gives the period-prediction tip with jumpCode 1.
                            if (!showPopModel.isShow()) {//没有弹框 检测是否满足条件
                                if (isNearPeriod(temperautreRecordModel, 2, false)) {
                                    tip = "备孕身份下有排卵试纸和白带功能哦~";
                                    rightText = "设置";
                                    uriDirect = buildProfileUrl();
                                } else {
                                    //不满足 查看是否需要干预系统 经期预测
                                    if (isNearPeriod(temperautreRecordModel, 2, true)) {
                                        tip = "改善经期预测中";
                                        jumpCode = 1;
                                    }
                                }
                            }
                        } else if (type == 2) {
                            // Type 2 falls back to a keep-recording prompt that links to the
                            // temperature analysis page.
                            if (!showPopModel.isShow()) {
                                tip = "请持续记录哦~";
                                uriDirect = "/record/analyze/temperature";
                                rightText = "查看分析";
                            }
                        }
                        // Every popup result is posted as CalendarPopupEvent with code 2, including
                        // type 3, which skips the type 1 and 2 rules above.
                        EventBus.getDefault().post(new CalendarPopupEvent(2, fillPopModel(showPopModel, tip, h5Url, uriDirect, jumpCode, rightText)));
                    }
                }
            }
        };
        // The script's calculateAndroid function receives exactly one argument, the JSON text from
        // buildJsonForJs; building it can post an event and set isDontHandleAgain before runScript
        // is even called.
        JsControl jsControl = new JsControl();
        String[] angs = new String[]{buildJsonForJs(type, temperautreRecordModel, isFromDiagnosis)};
        jsControl.runScript(callback, content, "calculateAndroid", angs);
    }

    /**
     * 获取最近10天的数据包括有体温的日期和有爱爱的日期
     *
     * @return
     */
    public TemperatureJsDataModel getRecentTemperatures() {
        // Covers today and the nine days before it. A day with a temperature contributes its
        // record, a day with only a love record contributes a placeholder with an empty
        // temperature, and any other day is left out. Entries come out oldest first. Relies on
        // allRecords being loaded already, as buildJsonForJs does just before choosing this
        // method.
        List<TemperautreRecordModel> tenDays = new ArrayList<>();
        Calendar calendar = CalendarHelper.startOfDay(Calendar.getInstance());
        Calendar calendar1 = (Calendar) calendar.clone();
        // DAY_OF_YEAR is set on a lenient Calendar, so in early January a value below 1 rolls back
        // into the previous year. Example: today being the 15th gives a start on the 6th; with
        // dayDifference returning 9, di is 10 and the loop visits the 6th through the 15th.
        calendar1.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 9);
        int di = CalendarHelper.dayDifference(calendar1, calendar) + 1;
        Logger2.e("Xiaolin", "=== 间隔天数 === " + di);
        for (int i = 0; i < di; i++) {
            // The first pass uses the start date itself, and each later pass moves one day
            // forward.
            if (i >= 1) {
                calendar1.add(Calendar.DAY_OF_MONTH, 1);
            }
            TemperautreRecordModel temperautreRecordModel = findRecordByDate(calendar1);
            //真有体温记录
            if (temperautreRecordModel != null) {
                tenDays.add(temperautreRecordModel);
            } else {
                //检测是否有 爱爱记录
                if (hasLoveRecord(calendar1)) {
                    temperautreRecordModel = new TemperautreRecordModel();
                    // An empty temperature marks a love-only day; buildJsonForJs still sends it
                    // with is_made_love set and skips it when counting readings.
                    temperautreRecordModel.mDuration = "";
                    temperautreRecordModel.mStartCalendar = (Calendar) calendar1.clone();
                    tenDays.add(temperautreRecordModel);
                }
            }
        }
        Logger2.e("Xiaolin", "-----------------------------------------");
        Logger2.e("Xiaolin", "=== tenDays Count === " + tenDays.size());
        Logger2.e("Xiaolin", "-----------------------------------------");
        TemperatureJsDataModel temperatureJsDataModel = new TemperatureJsDataModel();
        temperatureJsDataModel.temperatures.addAll(tenDays);
        return temperatureJsDataModel;
    }

    /**
     * 获取月经期JsData
     *
     * @return
     */
    private TemperatureJsDataModel getPeriodJsData() {
        // With period data the range runs from the start of the first entry of getMenstrualList
        // through today, adding placeholders for love days and for days that match any period's
        // start or end. Without period data it takes the last 49 days plus today and adds
        // placeholders only for love days. The periods themselves go into the model for the diary
        // flags.
        TemperatureJsDataModel temperatureJsDataModel = new TemperatureJsDataModel();
        List<TemperautreRecordModel> allReocrds = new ArrayList<>();
        if (calendarController.getCycleManager().hasMenstrual()) {
            List<MenstrualModel> menstruals = calendarController.getCycleManager().getMenstrualList();
            temperatureJsDataModel.periodes.addAll(menstruals);
            //先处理体温记录
            TemperautreRecordModel temperautreRecordModel;
            // Cloned because the loop advances startDate day by day and must not move the stored
            // period's start.
            Calendar startDate = (Calendar) temperatureJsDataModel.periodes.get(0).getStartCalendar().clone();
            // The plus one brings today into the range. Example: a period starting 10 days ago,
            // with dayDifference returning 10, gives 11 visited days.
            int di = CalendarHelper.dayDifference(startDate, Calendar.getInstance()) + 1;
            for (int i = 0; i < di; i++) {
                if (i >= 1) {
                    startDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                temperautreRecordModel = findRecordByDate(startDate);
                // Checks run in priority order: a real reading, then a love record, then a period
                // start, then a period end. The first match decides, and a day matching none is
                // left out.
                if (temperautreRecordModel == null) {//如果没有体温记录
                    //看当前日期 是否有 爱爱记录
                    boolean isLoveRecord = hasLoveRecord(startDate);
                    if (isLoveRecord) {
                        //处理 爱爱记录
                        temperautreRecordModel = createEmptyRecord(startDate);
                    } else {
                        //在经期开始记录中
                        boolean isPeriodStart = isDateInPeriodStart(temperatureJsDataModel.periodes, startDate);
                        if (isPeriodStart) {
                            temperautreRecordModel = createEmptyRecord(startDate);
                        } else {
                            //经期结束记录中
                            boolean isPeriodEnd = isDateInPeriodEnd(temperatureJsDataModel.periodes, startDate);
                            if (isPeriodEnd) {
                                temperautreRecordModel = createEmptyRecord(startDate);
                            }
                        }
                    }
                }
                if (temperautreRecordModel != null) {
                    allReocrds.add(temperautreRecordModel);
                }
            }
            temperatureJsDataModel.temperatures.addAll(allReocrds);
        } else {//选取最近49天的数据
            Calendar calendar = CalendarHelper.startOfDay(Calendar.getInstance());
            Calendar startDate = (Calendar) calendar.clone();
            // Set on a lenient Calendar, so a start before the first day of the year moves into
            // the previous year; the plus one below includes today.
            startDate.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 49);
            int di = CalendarHelper.dayDifference(startDate, calendar) + 1;//最近49天间隔天数
            for (int i = 0; i < di; i++) {
                if (i >= 1) {
                    startDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                TemperautreRecordModel temperautreRecordModel = findRecordByDate(startDate);
                //如果没有体温记录 检测爱爱记录
                if (temperautreRecordModel == null) {
                    //看当前日期 是否有 爱爱记录
                    boolean isLoveRecord = hasLoveRecord(startDate);
                    if (isLoveRecord) {
                        //处理 爱爱记录
                        temperautreRecordModel = new TemperautreRecordModel();
                        temperautreRecordModel.mStartCalendar = (Calendar) startDate.clone();
                        temperautreRecordModel.mDuration = "";
                    }
                }
                if (temperautreRecordModel != null) {
                    allReocrds.add(temperautreRecordModel);
                }
            }
            temperatureJsDataModel.temperatures.addAll(allReocrds);
        }
        return temperatureJsDataModel;
    }

    /**
     * Clones the date so the caller's loop cursor can keep advancing without changing the stored
     * date; the empty temperature marks the entry as a placeholder.
     */
    private TemperautreRecordModel createEmptyRecord(Calendar date) {
        TemperautreRecordModel model = new TemperautreRecordModel();
        model.mStartCalendar = (Calendar) date.clone();
        model.mDuration = "";
        return model;
    }

    /**
     * 获取妈妈怀孕状态下的数据
     *
     * @return
     */
    private TemperatureJsDataModel getPregnancyJsData() {
        //获取 怀孕日期，判断是否有小月经
        Calendar pregnancyCalendar = calendarController.getPregnancyManager().getPregnancyCalendar();
        // Covers the days from the first menstrual entry after the pregnancy date (or from the
        // pregnancy date when there is none) through today, with the same placeholder rules as
        // getPeriodJsData. getJsData calls it only after hasMenstrualRecord returned true, so on
        // that path the list is not empty.
        List<MenstrualModel> menstruals = calendarController.getCycleManager().getMenstrualsAfter(pregnancyCalendar);
        List<TemperautreRecordModel> allReocrds = new ArrayList<>();
        Calendar startCalendar;
        if (menstruals != null && !menstruals.isEmpty()) {
            startCalendar = (Calendar) menstruals.get(0).getStartCalendar().clone();
        } else {
            startCalendar = (Calendar) pregnancyCalendar.clone();
        }
        // The loop mutates startCalendar, which is a clone in both branches above, so neither the
        // pregnancy date nor the period entry moves.
        int di = CalendarHelper.dayDifference(startCalendar, Calendar.getInstance()) + 1;
        TemperautreRecordModel temperautreRecordModel;
        for (int i = 0; i < di; i++) {
            if (i >= 1) {
                startCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            //找任意日期的体温数据
            temperautreRecordModel = findRecordByDate(startCalendar);
            if (temperautreRecordModel == null) {//如果没有体温记录
                //看当前日期 是否有 爱爱记录
                boolean isLoveRecord = hasLoveRecord(startCalendar);
                if (isLoveRecord) {
                    //处理 爱爱记录
                    temperautreRecordModel = createEmptyRecord(startCalendar);
                } else {
                    //在经期开始记录中
                    boolean isPeriodStart = isDateInPeriodStart(menstruals, startCalendar);
                    if (isPeriodStart) {
                        temperautreRecordModel = createEmptyRecord(startCalendar);
                    } else {
                        //经期结束记录中
                        boolean isPeriodEnd = isDateInPeriodEnd(menstruals, startCalendar);
                        if (isPeriodEnd) {
                            temperautreRecordModel = createEmptyRecord(startCalendar);
                        }
                    }
                }
            }
            if (temperautreRecordModel != null) {
                allReocrds.add(temperautreRecordModel);
            }
        }
        TemperatureJsDataModel temperatureJsDataModel = new TemperatureJsDataModel();
        // Period entries travel with the temperatures so buildJsonForJs can flag start and end
        // days.
        temperatureJsDataModel.periodes.addAll(menstruals);
        //有效体温数据
        temperatureJsDataModel.temperatures.addAll(allReocrds);
        return temperatureJsDataModel;
    }

    /**
     * 是否有经前的小月经
     *
     * @return
     */
    public boolean hasMenstrualRecord() {
        // Looks for menstrual entries after the pregnancy date; an empty list means there are
        // none.
        Calendar pregnancyCalendar = calendarController.getPregnancyManager().getPregnancyCalendar();
        List<MenstrualModel> menstruals = calendarController.getCycleManager().getMenstrualsAfter(pregnancyCalendar);
        return !menstruals.isEmpty();
    }

    /**
     * 获取JsData,包括体温记录 和 经期记录
     */
    public TemperatureJsDataModel getJsData() {
        // Decides the data source in order. A baby birthday with a non-zero time uses
        // getBabyJsData; otherwise a pregnancy with periods after it uses getPregnancyJsData. A
        // pregnancy without later periods builds a projected cycle from the pregnancy date, and no
        // pregnancy uses getPeriodJsData. Only the projected branch fills startCalendar and
        // endCalendar, which buildJsonForJs uses to predict period flags.
        TemperatureJsDataModel temperatureJsDataModel = new TemperatureJsDataModel();
        List<TemperautreRecordModel> allReocrds = new ArrayList<>();
        //先判断生宝模式是 宝宝出生日    怀孕 正常的周期 记录
        Calendar calendar = calendarController.getBabyAgeHelper().getBabyBirthday();//宝宝模式的宝宝生日
        Logger2.log("Xiaolin", "==== babyCalendar === " + DateFormatter.getInstance().format("yyyy-MM-dd", calendar.getTime()));
        // A birthday whose time is 0 is treated as no birthday.
        if (calendar != null && calendar.getTimeInMillis() != 0) {
            Logger2.log("Xiaolin", "---   辣妈转 -> 经期/备孕期间 ---");
            temperatureJsDataModel = getBabyJsData();
        } else {
            if (calendarController.getPregnancyManager().hasPregnancy()) {
                Logger2.log("Xiaolin", "---   孕期转 -> 经期/备孕 ---");
                boolean isPregnancyHasMenstrual = hasMenstrualRecord();
                if (isPregnancyHasMenstrual) {
                    //如果是孕期结束日之后有经期数据
                    Logger2.log("Xiaolin", "--- 如果是孕期结束日之后有经期数据 ---");
                    temperatureJsDataModel = getPregnancyJsData();
                } else {
                    Logger2.log("Xiaolin", "--- 经期结束日之后没有经期数据 ---");
                    // The projection treats the pregnancy date as the last day of a period of the
                    // configured duration.
                    Calendar lastPreganyCalendar = CalendarHelper.startOfDay(calendarController.getPregnancyManager().getPregnancyCalendar());
                    Logger2.log("Xiaolin", "--- lastPreganyCalendar = " + DateFormatter.getInstance().format("yyyy-MM-dd", lastPreganyCalendar.getTime()));
                    int mensrtualDuration = calendarController.getCycleManager().getPeriodDuration();//经期持续的时间
                    Calendar lastMenstrualCalendar = (Calendar) lastPreganyCalendar.clone();
                    // Example: a pregnancy date on the 20th and a duration of 5 give a start on
                    // the 16th, so the 16th through the 20th span five days.
                    lastMenstrualCalendar.set(Calendar.DAY_OF_YEAR, lastMenstrualCalendar.get(Calendar.DAY_OF_YEAR) - mensrtualDuration + 1);
                    Logger2.log("Xiaolin", "--- lastMenstrualCalendar = " + getDateFormat().format(lastMenstrualCalendar.getTime()));
                    temperatureJsDataModel.endCalendar = lastPreganyCalendar;
                    temperatureJsDataModel.startCalendar = lastMenstrualCalendar;
                    int cycle = calendarController.getCycleManager().getCycleLength();//周期值
                    // diForShort is the day count from the pregnancy date to now; zero means the
                    // pregnancy date is today.
                    int diForShort = CalendarHelper.dayDifference(lastPreganyCalendar, Calendar.getInstance());//上一个孕期到现在的时间
                    Logger2.e("Xiaolin", new StringBuilder().append("--- 上一个孕期到现在的时间 === ").append(diForShort).toString());
                    Calendar temp = (Calendar) lastPreganyCalendar.clone();
                    // The loop below starts from the day after the pregnancy date, so the
                    // pregnancy date's own record is added only here, and only when that date is
                    // today.
                    if (diForShort == 0) {
                        //今天是孕期结束日 需要额外处理当天的记录
                        Logger2.e("Xiaolin", "=== 今天是孕期结束日 ===");
                        TemperautreRecordModel model = findRecordByDate(temp);
                        if (model != null) {
                            allReocrds.add(model);
                        }
                    }
                    // Each pass first moves one day forward, so the days visited are the
                    // diForShort + 1 days after the pregnancy date. Example: a pregnancy date 5
                    // days ago visits days 1 to 6 after it.
                    for (int i = 0; i <= diForShort; i++) {
                        temp.add(Calendar.DAY_OF_MONTH, 1);
                        TemperautreRecordModel temperautreRecordModel = findRecordByDate(temp);
                        if (temperautreRecordModel == null) {//如果没有体温数据
                            boolean isLoveRercord = hasLoveRecord(temp);
                            if (isLoveRercord) {
                                temperautreRecordModel = createEmptyRecord(temp);
                                Logger2.e("Xiaolin", "=== 爱爱时间 === " + getDateFormat().format(temp.getTime()));
                            } else {//判断是否需要处理 经期开始结束日
                                //找到每次经期的开始结束 Calendar
                                Calendar tempm = (Calendar) temp.clone();
                                Calendar predicationStart = (Calendar) temperatureJsDataModel.startCalendar.clone();
                                Logger2.e("Xiaolin", new StringBuilder().append("-- predictionStart === ").append(getDateFormat().format(predicationStart.getTime())).toString());
                                // Counts whole cycles between the projected start and the day;
                                // integer division truncates. Example: start on 16 March, cycle
                                // 28, day on 13 April: the difference of 28 gives di 1, so the
                                // projected start is 13 April. With duration 5 the end is 17
                                // April, and both of those days get placeholders.
                                int di = CalendarHelper.dayDifference(predicationStart, tempm) / cycle;//间隔的周期数，向下取整
                                Logger2.e("Xiaolin", new StringBuilder().append("=== di === ").append(di).toString());
                                if (di >= 0) {
                                    predicationStart.add(Calendar.DAY_OF_YEAR, di * cycle);//推算出的其中一次经期开始日
                                    Logger2.e("Xiaolin", new StringBuilder().append("-- 经期最后开始predictionStart === ").append(getDateFormat().format(predicationStart.getTime())).toString());
                                    Calendar predicationEnd = (Calendar) predicationStart.clone();
                                    predicationEnd.add(Calendar.DAY_OF_YEAR, mensrtualDuration - 1);
                                    Logger2.e("Xiaolin", new StringBuilder().append("-- 经期最后结束predicationEnd === ").append(getDateFormat().format(predicationEnd.getTime())).toString());
                                    //那这天就要创建一个 EmptyData
                                    boolean isStart = CalendarHelper.isSameCalendarDate(tempm, predicationStart);
                                    boolean isEnd = CalendarHelper.isSameCalendarDate(tempm, predicationEnd);
                                    if (isStart || isEnd) {
                                        temperautreRecordModel = createEmptyRecord(temp);
                                    }
                                }
                            }
                        }
                        if (temperautreRecordModel != null) {
                            allReocrds.add(temperautreRecordModel);
                        }
                    }
                    Logger2.e("Xiaolin", "-----------------------------------------");
                    Logger2.e("Xiaolin", "=== periodStartLists Count === " + allReocrds.size());
                    Logger2.e("Xiaolin", "-----------------------------------------");
                    temperatureJsDataModel.temperatures.addAll(allReocrds);
                }
            } else {
                Logger2.log("Xiaolin", "--- 正常的经期或者备孕期 ---");
                temperatureJsDataModel = getPeriodJsData();
            }
        }
        return temperatureJsDataModel;
    }

    /**
     * True on the first period whose start falls on the same date; an empty list gives false.
     */
    private boolean isDateInPeriodStart(List<MenstrualModel> periods, Calendar calendar) {
        boolean isContain = false;
        for (MenstrualModel menstruals : periods) {
            isContain = CalendarHelper.isSameCalendarDate(calendar, menstruals.getStartCalendar());
            if (isContain) {
                break;
            }
        }
        return isContain;
    }

    /**
     * Same scan as isDateInPeriodStart, but against each period's end date.
     */
    private boolean isDateInPeriodEnd(List<MenstrualModel> periods, Calendar calendar) {
        boolean isContain = false;
        for (MenstrualModel menstruals : periods) {
            isContain = CalendarHelper.isSameCalendarDate(calendar, menstruals.getEndCalendar());
            if (isContain) {
                break;
            }
        }
        return isContain;
    }

    /**
     * 判断是否有 爱的记录
     *
     * @param date
     * @return
     */
    private boolean hasLoveRecord(Calendar date) {
        // Treats a null list the same as an empty one.
        List<LoveModel> loveModels = calendarController.getRecordManager().getLoveRecords(date);
        return loveModels != null && !loveModels.isEmpty();
    }

    /**
     * 通过时间查找 该时间的体温记录
     *
     * @param calendar
     * @return
     */
    public TemperautreRecordModel findRecordByDate(Calendar calendar) {
        // Linear scan of allRecords that returns the first record on the same calendar date, or
        // null; allRecords must have been loaded before this is called.
        for (TemperautreRecordModel temperautreRecordModel : allRecords) {
            if (CalendarHelper.isSameCalendarDate(temperautreRecordModel.mStartCalendar, calendar)) {
                return temperautreRecordModel;
            }
        }
        return null;
    }

    /**
     * 获取宝宝模式下的js数据
     */
    public TemperatureJsDataModel getBabyJsData() {
        // Covers the first menstrual entry after the baby's birthday (or the birthday itself when
        // there is none) through today. Love days and any period start or end get placeholders.
        Calendar calendar = calendarController.getBabyAgeHelper().getBabyBirthday();//宝宝模式的宝宝生日
        Logger2.e("Xiaolin", "=== 宝宝出生时间 === " + DateFormatter.getInstance().format("yyyy-MM-dd", calendar.getTime()));
        List<MenstrualModel> babyMenstruals = calendarController.getCycleManager().getMenstrualsAfter(calendar);
        Logger2.e("Xiaolin", "=== 辣妈时候babyMenstruals.Size === " + babyMenstruals.size());
        TemperautreRecordModel temperautreRecordModel;
        List<TemperautreRecordModel> allReocrds = new ArrayList<>();
        // Loaded here because findRecordByDate reads allRecords, so this method works without a
        // prior load.
        loadTemperatureRecords();
        Calendar startCalendar;
        if (babyMenstruals != null && !babyMenstruals.isEmpty()) {
            startCalendar = babyMenstruals.get(0).getStartCalendar();
        } else {
            startCalendar = calendar;
        }
        int di = CalendarHelper.dayDifference(startCalendar, Calendar.getInstance()) + 1;
        Logger2.e("Xiaolin", "==== 今天到宝宝出生日/最近一次经期开始日的天数 === " + di);
        // Cloned because startCalendar may be the stored period start or the birthday object
        // itself, and the loop advances this copy.
        Calendar current = (Calendar) startCalendar.clone();
        for (int i = 0; i < di; i++) {
            if (i >= 1) {
                current.add(Calendar.DAY_OF_MONTH, 1);
            }
            //找任意日期的体温数据
            temperautreRecordModel = findRecordByDate(current);
            if (temperautreRecordModel == null) {//如果没有体温记录
                //看当前日期 是否有 爱爱记录
                boolean isLoveRecord = hasLoveRecord(current);
                if (isLoveRecord) {
                    //处理 爱爱记录
                    temperautreRecordModel = createEmptyRecord(current);
                } else {
                    //在经期开始记录中
                    boolean isPeriodStart = isDateInPeriodStart(babyMenstruals, current);
                    if (isPeriodStart) {
                        temperautreRecordModel = createEmptyRecord(current);
                    } else {
                        //经期结束记录中
                        boolean isPeriodEnd = isDateInPeriodEnd(babyMenstruals, current);
                        if (isPeriodEnd) {
                            temperautreRecordModel = createEmptyRecord(current);
                        }
                    }
                }
            }
            if (temperautreRecordModel != null) {
                allReocrds.add(temperautreRecordModel);
            }
        }
        Logger2.e("Xiaolin", "=== temperatures.size = " + allReocrds.size());
        TemperatureJsDataModel temperatureJsDataModel = new TemperatureJsDataModel();
        temperatureJsDataModel.periodes.addAll(babyMenstruals);
        temperatureJsDataModel.temperatures.addAll(allReocrds);
        return temperatureJsDataModel;
    }

    /**
     * js param 由entity 转化 json
     *
     * @param type                   1代表弹框提示 2 代表Title提醒
     * @param temperautreRecordModel
     * @param isFromDiagnose
     * @return
     */
    public String buildJsonForJs(final int type, final TemperautreRecordModel temperautreRecordModel, boolean isFromDiagnose) {
        // Picks the data by identity mode: 1 uses the last ten days, 3 uses the post-birth data,
        // and any other mode goes through getJsData. It then sorts the entries oldest first and
        // attaches love and period flags for each day. For type 17 outside diagnosis it may also
        // post an unknown-temperature event and set isDontHandleAgain. The returned JSON is the
        // script's only input.
        long timeStart = System.currentTimeMillis();
        TemperatureJsDataModel temperatureJsDataModel;
        loadTemperatureRecords();
        int status = calendarController.getModeManager().getIdentityMode();
        if (status == 1) {
            //查看过去10天的记录 包括有体温记录的日期，包括有爱爱记录的日期
            temperatureJsDataModel = getRecentTemperatures();
        } else if (status == 3) {
            temperatureJsDataModel = getBabyJsData();
        } else {
            //其他情况 处理体温信息 和经期信息
            temperatureJsDataModel = getJsData();
        }

        final List<TemperautreRecordModel> temperatures = temperatureJsDataModel.temperatures;
        final List<MenstrualModel> periodes = temperatureJsDataModel.periodes;
        TemperatureJsModel jsModel = new TemperatureJsModel();
        // Only identity mode 1 produces mode 1, the one case that also sends a due date.
        jsModel.mode = (status == 1 ? 1 : 0);
        //1 为状态改变那天 只用到 temperatures  不用的出mensurations
        if (jsModel.mode == 0) {
            jsModel.duedate = "";
        } else if (jsModel.mode == 1) {
            Calendar calendar = calendarController.getPregnancyManager().getDueDate();
            Date date1 = calendar.getTime();
            jsModel.duedate = DateFormatter.getInstance().format("yyyy-MM-dd", date1);
        }
        //周期值
        int cycle = calendarController.getCycleManager().getCycleLength();
        jsModel.circle = cycle;
        //经期
        int mensrtualDuration = calendarController.getCycleManager().getPeriodDuration();
        jsModel.duration = mensrtualDuration;
        final List<TemperatureJsModel.TemperatureDiariesModel> temperatureDiariesModels = new ArrayList<>();
        // Sorts the data model's own list in place by date, oldest first, so the diaries and the
        // high-temperature count below see days in calendar order.
        Collections.sort(temperatures, new Comparator() {

            @Override
            public int compare(Object o, Object t1) {
                return compareStartDates((TemperautreRecordModel) o, (TemperautreRecordModel) t1);
            }

            public int compareStartDates(TemperautreRecordModel temperautreRecordModel1, TemperautreRecordModel temperautreRecordModel2) {
                return temperautreRecordModel1.mStartCalendar.compareTo(temperautreRecordModel2.mStartCalendar);
            }
        });
        for (TemperautreRecordModel temperautreRecordModel1 : temperatures) {
            TemperatureJsModel.TemperatureDiariesModel temperatureDiariesModel = new TemperatureJsModel.TemperatureDiariesModel();
            temperatureDiariesModel.date = DateFormatter.getInstance().format("yyyy-MM-dd", temperautreRecordModel1.mStartCalendar.getTime());
            List<LoveModel> loveModels = calendarController.getRecordManager().getLoveRecords(temperautreRecordModel1.mStartCalendar);
            boolean isMaded = (loveModels != null && !loveModels.isEmpty());
            temperatureDiariesModel.is_made_love = isMaded;
            temperatureDiariesModel.temperature = temperautreRecordModel1.mDuration;
            // Mode 1 never sends period flags, and mode 3 compares against the first period only.
            // Other modes use the projected cycle when getJsData set one, and otherwise the first
            // period.
            if (status == 1) {
                //1 为状态改变那天 只用到 temperatures  不用的出mensurations
                temperatureDiariesModel.is_menstruation_began = false;
                temperatureDiariesModel.is_menstruation_finished = false;
            } else if (status == 3) {
                if (periodes.isEmpty()) {
                    temperatureDiariesModel.is_menstruation_began = false;
                    temperatureDiariesModel.is_menstruation_finished = false;
                } else {
                    // Only the first post-birth period is compared, so the start and end days of
                    // later periods get no flags.
                    MenstrualModel menstrualModel = periodes.get(0);
                    temperatureDiariesModel.is_menstruation_began = CalendarHelper.isSameCalendarDate(menstrualModel.getStartCalendar(), temperautreRecordModel1.mStartCalendar);
                    temperatureDiariesModel.is_menstruation_finished = CalendarHelper.isSameCalendarDate(menstrualModel.getEndCalendar(), temperautreRecordModel1.mStartCalendar);
                }
            } else {
                if (temperatureJsDataModel.startCalendar != null && temperatureJsDataModel.endCalendar != null) {
                    Calendar startCalendar = CalendarHelper.startOfDay(temperautreRecordModel1.mStartCalendar);
                    Calendar predicationStart = CalendarHelper.startOfDay(temperatureJsDataModel.startCalendar);
                    Logger2.e("Xiaolin", "-- predictionStart === " + DateFormatter.getInstance().format("yyyy-MM-dd", predicationStart.getTime()));
                    // Counts whole cycles from the projected start, as getJsData does, but here a
                    // value of 0 leaves both flags false, so only the second and later projected
                    // cycles are marked. Example: start 16 March, cycle 28, duration 5: a 13 April
                    // entry gets began true and a 17 April entry gets finished true.
                    int di = CalendarHelper.dayDifference(predicationStart, startCalendar) / jsModel.circle;
                    Logger2.e("Xiaolin", new StringBuilder().append("=== di === ").append(di).toString());
                    if (di <= 0) {
                        temperatureDiariesModel.is_menstruation_began = false;
                        temperatureDiariesModel.is_menstruation_finished = false;
                    } else {
                        predicationStart.add(Calendar.DAY_OF_YEAR, di * jsModel.circle);//推算出的其中一次经期开始日
                        Logger2.e("Xiaolin", "-- 经期最后开始predictionStart === " + DateFormatter.getInstance().format("yyyy-MM-dd", predicationStart.getTime()));
                        Calendar predicationEnd = (Calendar) predicationStart.clone();
                        predicationEnd.add(Calendar.DAY_OF_YEAR, jsModel.duration - 1);
                        Logger2.e("Xiaolin", "-- 经期最后结束predicationEnd === " + DateFormatter.getInstance().format("yyyy-MM-dd", predicationEnd.getTime()));
                        temperatureDiariesModel.is_menstruation_began = CalendarHelper.isSameCalendarDate(predicationStart, temperautreRecordModel1.mStartCalendar);
                        temperatureDiariesModel.is_menstruation_finished = CalendarHelper.isSameCalendarDate(predicationEnd, temperautreRecordModel1.mStartCalendar);
                    }
                } else {
                    if (periodes.isEmpty()) {
                        temperatureDiariesModel.is_menstruation_began = false;
                        temperatureDiariesModel.is_menstruation_finished = false;
                    } else {
                        MenstrualModel menstrualModel = periodes.get(0);
                        temperatureDiariesModel.is_menstruation_began = CalendarHelper.isSameCalendarDate(menstrualModel.getStartCalendar(), temperautreRecordModel1.mStartCalendar);
                        temperatureDiariesModel.is_menstruation_finished = CalendarHelper.isSameCalendarDate(menstrualModel.getEndCalendar(), temperautreRecordModel1.mStartCalendar);
                    }
                }
            }
            temperatureDiariesModels.add(temperatureDiariesModel);
        }
        jsModel.diaries = temperatureDiariesModels;
        // For type 17 outside diagnosis, an unknown-temperature event is posted here and the
        // script result is suppressed in three cases: no entries, only placeholders, or every
        // reading above 37.29. Example: readings 37.5 and 37.4 give two high out of two and post
        // the event; 36.5 and 37.5 give one of two and leave the decision to the script.
        if (!isFromDiagnose && type == EVENT_TYPE_TEMPERATURE) {
            Logger2.e("Xiaolin", "=== jsModel.diaries === " + temperatures.size());
            if (temperatures == null || temperatures.isEmpty()) {
                String[] strings = new String[]{"体温未知", "持续记录可了解生理变化"};
                TempEventModel tempEventModel = new TempEventModel(type, strings, temperautreRecordModel);
                EventBus.getDefault().post(tempEventModel);
                isDontHandleAgain = true;
            } else {
                int countTerm = 0;
                List<TemperautreRecordModel> temperautreRecordModels = new ArrayList<>();
                for (TemperautreRecordModel recordModel : temperatures) {
                    Logger2.e("Xiaolin", "=== 体温 == " + recordModel.mDuration);
                    if (StringUtils.isEmpty(recordModel.mDuration)) {
                        //不在有效体温内
                        continue;
                    }
                    temperautreRecordModels.add(recordModel);
                    // A non-empty temperature that is not a number makes parseFloat throw
                    // NumberFormatException out of this method.
                    float temp = Float.parseFloat(recordModel.mDuration);
                    if (temp > 37.29F) {
                        countTerm++;
                    }
                }
                Logger2.e("Xiaolin", "==== 高温的数量 === " + countTerm);
                // Placeholders were skipped above, so an empty list here means the range held only
                // love or period days.
                if (temperautreRecordModels.isEmpty()) {
                    String[] strings = new String[]{"体温未知", "持续记录可了解生理变化"};
                    TempEventModel tempEventModel = new TempEventModel(type, strings, temperautreRecordModel);
                    EventBus.getDefault().post(tempEventModel);
                    isDontHandleAgain = true;
                } else {
                    //只有高温了 需要多说一句
                    if (countTerm == temperautreRecordModels.size()) {
                        String[] strings = new String[]{"体温未知", "持续记录可了解生理变化"};
                        TempEventModel tempEventModel = new TempEventModel(type, strings, temperautreRecordModel);
                        EventBus.getDefault().post(tempEventModel);
                        isDontHandleAgain = true;
                    }
                }
            }
        }
        final String json = JSON.toJSONString(jsModel);
        Logger2.e("Xiaolin", "=== Json === " + json);
        Logger2.e("Xiaolin", "==== 整个过程耗时 === " + (System.currentTimeMillis() - timeStart));
        return json;
    }


    /**
     * 加载所有体温记录
     *
     * @return
     */
    public List<TemperautreRecordModel> loadTemperatureRecords() {
        // Builds a new list on every call rather than updating the old one, so a list returned
        // earlier keeps its old contents. Days without a temperature are skipped, and the order is
        // whatever getAllRecords returns.
        allRecords = new ArrayList<>();
        allRecords.clear();
        TemperautreRecordModel temperautreRecordModel;
        List<CalendarRecordModel> calendarRecordModels = calendarController.getRecordManager().getAllRecords();
        int size = calendarRecordModels.size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                //跳过空体温日期
                temperautreRecordModel = toTemperatureRecord(calendarRecordModels.get(i));
                if (temperautreRecordModel != null) {
                    allRecords.add(temperautreRecordModel);
                }
            }
        }
        return allRecords;
    }

    /**
     * 将CalendarRecordModel转换成TemperatureRecordModel
     *
     * @param calendarRecordModel
     * @return
     */
    public TemperautreRecordModel toTemperatureRecord(CalendarRecordModel calendarRecordModel) {
        // Returns null for a null input or for a record whose temperature is empty. The date is
        // cloned so later edits to the source record do not move it, and the temperature text goes
        // into mDuration unchanged.
        TemperautreRecordModel temperatureRecord = null;
        if (calendarRecordModel != null && !calendarRecordModel.isTemperatureEmpty()) {
            temperatureRecord = new TemperautreRecordModel();
            temperatureRecord.mStartCalendar = (Calendar) calendarRecordModel.getmCalendar().clone();
            temperatureRecord.mDuration = calendarRecordModel.getmTemperature();
        }
        return temperatureRecord;
    }

    /**
     * 经期
     *
     * @return
     */
    private List<TemperautreRecordModel> getPeriodRecords() {
        // Computed once and then cached. Walking from index 0, it keeps records until the first
        // one on or before the end date of the first entry of getMenstrualList; with newest-first
        // order that leaves the readings after that period, newest first. Without period data the
        // cache is an empty list. Any exception is printed and the list built so far is returned.
        try {
            if (periodTemperatures == null) {
                periodTemperatures = new ArrayList<>();
                if (calendarController.getCycleManager().hasMenstrual()) {
                    List<MenstrualModel> menstruals = calendarController.getCycleManager().getMenstrualList();
                    Calendar date = menstruals.get(0).getEndCalendar();
                    List<TemperautreRecordModel> temperautreRecordModels = loadTemperatureRecords();
                    for (int i = 0; i < temperautreRecordModels.size(); i++) {
                        TemperautreRecordModel globalRecord = temperautreRecordModels.get(i);
                        if (CalendarHelper.daysBetween(date, globalRecord.mStartCalendar) <= 0) {
                            break;
                        }
                        periodTemperatures.add(globalRecord);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return periodTemperatures;
    }

    /**
     * 经前
     *
     * @return
     */
    private List<TemperautreRecordModel> getPreMenstrualRecords() {
        // Same walk as getPeriodRecords, with the cutoff set 14 days before the start of the first
        // menstrual entry, so it keeps the readings after that cutoff. Example: a period starting
        // on the 20th gives a cutoff on the 6th.
        try {
            if (preMenstrualRecords == null) {
                preMenstrualRecords = new ArrayList<>();
                if (calendarController.getCycleManager().hasMenstrual()) {
                    List<MenstrualModel> menstruals = calendarController.getCycleManager().getMenstrualList();
                    Calendar date = (Calendar) menstruals.get(0).getStartCalendar().clone();
                    date.add(Calendar.DAY_OF_YEAR, -14);
                    List<TemperautreRecordModel> temperautreRecordModels = loadTemperatureRecords();
                    for (int i = 0; i < temperautreRecordModels.size(); i++) {
                        TemperautreRecordModel globalRecord = temperautreRecordModels.get(i);
                        if (CalendarHelper.daysBetween(date, globalRecord.mStartCalendar) <= 0) {
                            break;
                        }
                        preMenstrualRecords.add(globalRecord);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return preMenstrualRecords;
    }

    /**
     * Compared with the exact strings the analysis script returns, so these must stay in step with
     * the script's output.
     */
    private static final String STATUS_KEY_1 = "正常";
    private static final String STATUS_KEY_2 = "未排卵";
    private static final String STATUS_KEY_3 = "疑似流产";
    private static final String STATUS_KEY_4 = "疑似怀孕";
    private static final String STATUS_KEY_5 = "排卵";

    /**
     * 获得最新一条体温记录
     *
     * @return
     */
    public TemperautreRecordModel getLatestRecord() {
        // Reloads only when the cached list is null or empty, so a non-empty cache is returned as
        // it stands even if records have changed since the last load.
        if (allRecords == null || allRecords.size() == 0) {
            loadTemperatureRecords();
        }
        if (allRecords.size() > 0) {
            return allRecords.get(0);
        } else {
            return null;
        }
    }

    /**
     * 是否属于连续体温记录
     *
     * @param temperautreRecordModels
     * @return
     */
    private boolean isRecordsContiguous(List<TemperautreRecordModel> temperautreRecordModels) {
        // True when each neighbouring pair in list order is at most 3 days apart in either
        // direction; empty and single-entry lists are true. Example: gaps of 2 and 3 days pass,
        // while a gap of 4 fails.
        for (int i = 0; i < temperautreRecordModels.size(); i++) {
            if (i > 0) {
                TemperautreRecordModel currentRecord = temperautreRecordModels.get(i);
                TemperautreRecordModel lastRecord = temperautreRecordModels.get(i - 1);
                int dayDiff = Math.abs(CalendarHelper.daysBetween(lastRecord.mStartCalendar, currentRecord.mStartCalendar));
                if (dayDiff > 3) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Finds a reading in the 36.7 to 37.3 range, checking the post-period list from its last index
     * backwards. It then looks for a love record from 3 days before that reading to 4 days after
     * it. Example: a reading on the 10th makes the window the 7th to the 14th.
     */
    private boolean isNearHighTemp() {
        //从经期里最后一次高温开始，前后3天内都有爱爱 判断成怀孕
        List<TemperautreRecordModel> periodTemperatures = getPeriodRecords();
        Calendar calendar = null;
        for (int i = 0; i < periodTemperatures.size(); i++) {
            TemperautreRecordModel recordModel = periodTemperatures.get(periodTemperatures.size() - 1 - i);
            if (isBaselineTemp(recordModel.getDuration())) {
                calendar = (Calendar) recordModel.mStartCalendar.clone();
                break;
            }
        }
        if (calendar != null) {
            Calendar left = (Calendar) calendar.clone();
            left.add(Calendar.DAY_OF_YEAR, -3);
            Calendar right = (Calendar) calendar.clone();
            right.add(Calendar.DAY_OF_YEAR, 4);
            List<CalendarRecordModel> loves = AnalysisController.getInstance().getLoveAnalysisManager().getLoveRecordList();
            //高温前三天到后四天内有爱爱的记录，就判断是怀孕
            for (int i = 0; i < loves.size(); i++) {
                Calendar calendar1 = loves.get(i).getmCalendar();
                // With the sign convention used throughout, daysBetween(a, b) is positive when b
                // is later, so the two tests keep love dates on or after left and on or before
                // right.
                int leftday = CalendarHelper.daysBetween(left, calendar1);
                int rightday = CalendarHelper.daysBetween(right, calendar1);
                if (leftday >= 0 && rightday <= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否满足持续高温情况
     *
     * @return
     */
    private boolean isSustainedHighTemp() {
        // Needs more than 20 post-period readings with at least 15 of them in the 36.7 to 37.3
        // range. After that, a run of more than 3 adjacent readings outside the range returns
        // true. Example: 21 readings, 16 in range, and four out-of-range readings in a row return
        // true at the fourth.
        List<TemperautreRecordModel> periodTemperatures = getPeriodRecords();
        if (periodTemperatures.size() > 20) {
            int highCount = 0;
            for (int i = 0; i < periodTemperatures.size(); i++) {
                if (isBaselineTemp(periodTemperatures.get(i).getDuration())) {
                    highCount++;
                }
            }
            if (highCount >= 15) {
                int tempmemtry = 0;
                for (int i = 0; i < periodTemperatures.size(); i++) {
                    if (isBaselineTemp(periodTemperatures.get(i).getDuration())) {
                        // A reading in range resets the run, so only adjacent out-of-range
                        // readings in list order count.
                        tempmemtry = 0;
                    } else {
                        tempmemtry++;
                        if (tempmemtry > 3) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否有前面连续的有数据十六天 都是高温
     *
     * @return
     */
    private boolean isSixteenDaysHigh() {
        // Checks the first 16 entries of the post-period list, by position rather than by calendar
        // day, and needs all of them in the 36.7 to 37.3 range; fewer than 16 entries gives false.
        List<TemperautreRecordModel> periodTemperatures = getPeriodRecords();
        if (periodTemperatures.size() >= 16) {
            for (int i = 0; i < 16; i++) {
                if (!isBaselineTemp(periodTemperatures.get(i).getDuration())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 是否在受孕窗内，且经前体温连续并且没有高温
     *
     * @return
     */
    private boolean isPregnancyWindow() {
        // Two conditions must both hold. First, today must fall in the window: more than cycle
        // length minus 14 days after the start of the first menstrual entry, or within 14 days of
        // the next predicted start. Second, the pre-period readings must number more than 7, lie
        // no more than 3 days apart and include none in the 36.7 to 37.3 range. Example: cycle 28
        // with 15 days since the start passes the window test.
        boolean isInWindow = false;
        if (calendarController.getCycleManager().hasMenstrual()) {
            List<MenstrualModel> menstruals = calendarController.getCycleManager().getMenstrualList();
            Calendar endCalendar = menstruals.get(0).getStartCalendar();
            int dayDiff = CalendarHelper.daysBetween(endCalendar, Calendar.getInstance());
            if (dayDiff > calendarController.getCycleManager().getCycleLength() - 14) {
                isInWindow = true;
            } else {
                Calendar nextStartCalendar = CalendarHelper.nextCycleDate(endCalendar, calendarController.getCycleManager().getCycleLength());
                int nextDayDiff = CalendarHelper.daysBetween(Calendar.getInstance(), nextStartCalendar);
                if (nextDayDiff <= 14) {
                    isInWindow = true;
                }
            }
        }
        boolean pregnancyWindow = false;
        if (isInWindow) {
            List<TemperautreRecordModel> pretemperatures = getPreMenstrualRecords();
            if (pretemperatures.size() > 7) {
                if (isRecordsContiguous(pretemperatures) && hasNoHighTemp(pretemperatures)) {
                    pregnancyWindow = true;
                }
            }
        }
        return pregnancyWindow;
    }

    /**
     * True when no reading falls in the 36.7 to 37.3 range; an empty list is true.
     */
    private boolean hasNoHighTemp(List<TemperautreRecordModel> temperautreRecordModels) {
        boolean hasNohigh = false;
        for (int i = 0; i < temperautreRecordModels.size(); i++) {
            if (isBaselineTemp(temperautreRecordModels.get(i).getDuration())) {
                hasNohigh = true;
                break;
            }
        }
        if (!hasNohigh) {
            return true;
        }
        return false;
    }

    /**
     * Open interval, so 36.7 and 37.3 themselves are outside the range.
     */
    private boolean isBaselineTemp(float temp) {
        if (temp > 36.7f && temp < 37.3f) {
            return true;
        }
        return false;
    }

    /**
     * 判断最近数据, 底温几天 (底温的定义：36.7<temp<37.3)
     *
     * @return
     */
    public int countHighTempDays() {
        // Returns 0 unless the newest record is dated today. It then pairs record i with the date
        // i days back and stops at the first period day. A record counts only when its date
        // matches and it is in the 36.7 to 37.3 range, so a missing day shifts the pairing.
        // Example: in-range readings today, yesterday and three days ago give 2.
        List<TemperautreRecordModel> recordModels = loadTemperatureRecords();
        int day = 0;
        Logger2.e("Xiaolin", "=== list === " + recordModels.size());
        if (recordModels.size() == 0) {
            return 0;
        }
        if (!CalendarHelper.isSameCalendarDate(recordModels.get(0).mStartCalendar, Calendar.getInstance())) {
            return day;
        }
        int count = recordModels.size();
        for (int i = 0; i < count; i++) {
            TemperautreRecordModel tempRecord = recordModels.get(i);
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            calendar.add(Calendar.DAY_OF_YEAR, -i);
            if (CalendarController.getInstance().getCycleManager().isPeriodDay(calendar)) {
                break;
            }
            if (CalendarHelper.isSameCalendarDate(tempRecord.mStartCalendar, calendar) && isBaselineTemp(tempRecord.getDuration())) {
                day++;
            }
        }
        return day;
    }

    /**
     * Slot 0 is the title, slot 1 the text, slot 2 a drawable id and slot 3 a numeric stage code
     * that getTemperatureTip reads.
     */
    public Object[] getTemperatureStatus() {
        return computeStatus();
    }

    /**
     * Indexes 0 to 3 give 45, 225, 315 and 135, and indexes 4 to 6 give 0; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getAngle(int index) {
        int[] results = new int[]{45, 225, 315, 135, 0, 0, 0};
        return results[index];
    }

    private Object[] computeStatus() {
        // Checks in order. No readings gives unknown, and a reading today above 37.29 gives the
        // fever array with code 2. Pregnancy mode then decides between abnormal and normal.
        // Otherwise the post-period readings go through the nested rules below, where any failed
        // condition falls back to the pregnancy-window test, giving not-ovulated or normal.
        List<TemperautreRecordModel> recordModels = loadTemperatureRecords();
        if (recordModels.size() == 0) {
            return buildStatusResult(-1);
        }
        if (recordModels.size() >= 0) {
            Calendar now = (Calendar) Calendar.getInstance().clone();
            if (CalendarHelper.daysBetween(recordModels.get(0).mStartCalendar, now) == 0 && recordModels.get(0).getDuration() > 37.29f) {
                // Built directly rather than through buildStatusResult, so the code is 2 in every
                // mode, including pregnancy mode, where buildStatusResult would put 4.
                return new Object[]{"发烧", "发烧了，赶紧去医院看看！", R.drawable.trans, 2};
            }
        }
        if (calendarController.getModeManager().isPregnancy()) {
            // Abnormal is reported only when three things hold: the pregnancy identity status is
            // 101, the third newest reading is dated exactly two days ago and not before the
            // record start date, and all three newest readings are below 36.70. Every other
            // pregnancy case is normal.
            boolean hasOvulation = calendarController.getPregnancyManager().getIdentityStatus() == 101;
            if (hasOvulation && recordModels.size() >= 3) {
                Calendar today = Calendar.getInstance();
                today.add(Calendar.DAY_OF_YEAR, -2);
                if (CalendarHelper.daysBetween(recordModels.get(2).mStartCalendar, today) == 0 && CalendarHelper.daysBetween(recordModels.get(2).mStartCalendar, calendarController.getPregnancyManager().getRecordStartCalendar()) <= 0) {
                    if (recordModels.get(0).getDuration() < 36.70f && recordModels.get(1).getDuration() < 36.70f && recordModels.get(2).getDuration() < 36.70f) {
                        return buildStatusResult(2);
                    }
                }
            }
            return buildStatusResult(0);
        }
        MenstrualModel menstruals = null;
        if (calendarController.getCycleManager().hasMenstrual()) {
            menstruals = (MenstrualModel) calendarController.getCycleManager().getMenstrualList().get(0);
        }
        // Days since the end of the first menstrual entry; with no period data this is 0 and the
        // result is normal.
        int days = menstruals == null ? 0 : CalendarHelper.daysBetween(menstruals.getEndCalendar(), Calendar.getInstance());
        if (days <= 0) {
            return buildStatusResult(0);
        }
        List<TemperautreRecordModel> periodTemperatures = getPeriodRecords();
        // No readings after the period end gives the unknown status, -1.
        if (periodTemperatures.size() == 0) {
            return buildStatusResult(-1);
        }
        //经期结束超过16天
        if (days > 16) {
            //体温记录数不少于12条
            if (periodTemperatures.size() >= 12) {
                //体温记录数超过天数的三分之一
                if (periodTemperatures.size() > days / 3) {
                    //是连续的体温
                    if (isRecordsContiguous(getPeriodRecords())) {
                        //连续16天底温
                        if (isSixteenDaysHigh()) {
                            //从经期里最后一次高温开始，前后3天内都有爱爱 判断成怀孕
                            if (isNearHighTemp()) {
                                // Pregnant is reported only when every condition holds. More than
                                // 16 days have passed since the period, with at least 12 readings
                                // and more readings than a third of those days. The readings lie
                                // no more than 3 days apart, the first 16 sit in the 36.7 to 37.3
                                // range, and a love record lies near the last such reading.
                                // Example: 45 days needs at least 16 readings, since 45 / 3 is 15.
                                return buildStatusResult(3);
                            } else {
                                //流产
                                if (isSustainedHighTemp()) {
                                    // If pregnancy is not indicated, a sustained run of
                                    // out-of-range readings after mostly in-range ones gives
                                    // abnormal.
                                    return buildStatusResult(2);
                                } else if (isPregnancyWindow()) {
                                    //判断为未排卵
                                    return buildStatusResult(1);
                                } else {
                                    return buildStatusResult(0);
                                }
                            }
                        } else {//不是连续16天底温
                            //流产
                            if (isSustainedHighTemp()) {
                                return buildStatusResult(2);
                            } else if (isPregnancyWindow()) {
                                //判断为未排卵
                                return buildStatusResult(1);
                            } else {
                                return buildStatusResult(0);
                            }
                        }
                    } else {
                        if (isPregnancyWindow()) {
                            //判断为未排卵
                            return buildStatusResult(1);
                        } else {
                            return buildStatusResult(0);
                        }
                    }
                } else {
                    if (isPregnancyWindow()) {
                        //判断为未排卵
                        return buildStatusResult(1);
                    } else {
                        return buildStatusResult(0);
                    }
                }
            } else {
                if (isPregnancyWindow()) {
                    //判断为未排卵
                    return buildStatusResult(1);
                } else {
                    return buildStatusResult(0);
                }
            }
        } else {
            if (isPregnancyWindow()) {
                //判断为未排卵
                return buildStatusResult(1);
            } else {
                return buildStatusResult(0);
            }
        }
    }

    /**
     * In pregnancy mode slot 3 is always 4, and only statuses 0 and 2 have their own text; any
     * other status shows the unknown text. Outside pregnancy mode slot 3 equals the status for 0
     * to 3 and is 6 for anything else, such as -1.
     */
    private Object[] buildStatusResult(int status) {
        Object[] ret = new Object[4];
        if (calendarController.getModeManager().isPregnancy()) {
            ret[3] = 4;
            switch (status) {
                case 0:
                    ret[0] = "体温正常";
                    ret[1] = "持续记录可更好观察健康~";
                    ret[2] = R.drawable.trans;
                    break;
                case 2:
                    ret[0] = "体温不正常";
                    ret[1] = "建议咨询相关主治医生~";
                    ret[2] = R.drawable.trans;
                    break;
                default:
                    ret[0] = "未知体温";
                    ret[1] = "记录体温可更好观察健康";
                    ret[2] = R.drawable.trans;
            }
            return ret;
        }
        switch (status) {
            case 0:
                ret[0] = "正常体温";
                ret[1] = "体温很正常哦~";
                ret[2] = R.drawable.trans;
                ret[3] = 0;
                break;
            case 1:
                ret[0] = "未排卵体温";
                ret[1] = "持续低温，没有形成高低温双相变化！";
                ret[2] = R.drawable.trans;
                ret[3] = 1;
                break;
            case 2:
                ret[0] = "不正常体温";
                ret[1] = "体温在持续升高一段时间后突然下降了！";
                ret[2] = R.drawable.trans;
                ret[3] = 2;
                break;
            case 3:
                ret[0] = "孕期体温";
                ret[1] = "体温持续升高可能怀孕了哦！";
                ret[2] = R.drawable.trans;
                ret[3] = 3;
                break;
            default:
                ret[0] = "未知体温";
                ret[1] = "没有体温记录哦！";
                ret[2] = R.drawable.trans;
                ret[3] = 6;
        }
        return ret;
    }

    /**
     * Passed as the type argument of runTemperatureAnalysis and carried in TempEventModel, so
     * subscribers can tell the two-line tip from the single state word.
     */
    public static final int EVENT_TYPE_TEMPERATURE = 17;
    public static final int EVENT_TYPE_TEMPERATURE_STATE = 18;

    public static final int TEMP_STAGE_1 = 1;
    public static final int TEMP_STAGE_2 = 2;
    public static final int TEMP_STAGE_3 = 3;

    /**
     * These match slot 3 of buildStatusResult: 0 to 3 outside pregnancy mode, and 4 for every
     * pregnancy-mode status.
     */
    public static final int TEMP_TYPE_NORMAL = 0;
    public static final int TEMP_TYPE_UNOVULATED = 1;
    public static final int TEMP_TYPE_ABNORMAL = 2;
    public static final int TEMP_TYPE_PREGNANT = 3;
    public static final int TEMP_TYPE_UNKNOWN = 4;

    private static final int DAY_OF_YEAR = 6;

    /**
     * Builds one chart point per day, from the pregnancy manager's record start date (or from 60
     * days ago when it is null) through today. Days with a temperature use that value; later gaps
     * repeat the previous value and leading gaps use 36.5, both flagged empty. Any exception is
     * printed and the partly filled model is returned.
     */
    public RCVDataModel buildChartData(Context context) {
        RCVDataModel rcvDataModel = new RCVDataModel();
        try {
            List<TemperatureAnalysisModel> analysisModels = new ArrayList<>();
            List<CalendarRecordModel> calendarRecordModels = calendarController.getRecordManager().getAllRecords();
            if (calendarRecordModels != null && calendarRecordModels.size() != 0) {

                Calendar today = (Calendar) Calendar.getInstance().clone();
                int di = calendarRecordModels.size();
                Calendar startCalendar = CalendarController.getInstance().getPregnancyManager().getRecordStartCalendar();
                if (startCalendar != null) {
                    startCalendar = (Calendar) startCalendar.clone();
                } else {
                    startCalendar = Calendar.getInstance();
                    // Example: with no record start date the range is 60 days back plus today,
                    // which gives 61 points when daysBetween returns 60.
                    startCalendar.add(Calendar.DAY_OF_YEAR, -60);
                }
                di = CalendarHelper.daysBetween(startCalendar, Calendar.getInstance()) + 1;
                // Loaded once outside the loop and handed to getDayStatusCode for every day.
                ArrayList<PregnancyModel> pregnancyModels = CalendarController.getInstance().getPregnancyManager().getPregnancyList();
                for (int i = 0; i < di; i++) {
                    Calendar calendar = (Calendar) startCalendar.clone();
                    calendar.add(Calendar.DAY_OF_YEAR, i);
                    CalendarRecordModel record = null;
                    // Scans all records for each day, so the work grows with days times records; a
                    // record on the right date but without a temperature is passed over.
                    for (int j = 0; j < calendarRecordModels.size(); j++) {
                        if (CalendarHelper.isSameCalendarDate(calendarRecordModels.get(j).getmCalendar(), calendar)) {
                            if (!calendarRecordModels.get(j).isTemperatureEmpty()) {
                                record = calendarRecordModels.get(j);
                                break;
                            }
                        }
                    }
                    if (record != null) {
                        //有记录
                        TemperatureAnalysisModel analysisModel = new TemperatureAnalysisModel();
                        analysisModel.values = StringUtils.toFloat(record.getmTemperature());
                        analysisModel.lables = DateFormatter.getInstance().format("M/d", record.getmCalendar().getTime());
                        analysisModel.booleansEmpty = false;
                        analysisModel.week_day = DateUtils.getWeekDay(record.getmCalendar());
                        analysisModel.peroid_types = CalendarHelper.getDayStatusCode(appContext, record.getmCalendar(), pregnancyModels);
                        analysisModel.timestamp = record.getmCalendar().getTimeInMillis();
                        analysisModels.add(analysisModel);
                    } else {//没有记录
                        int nowSize = analysisModels.size();
                        if (nowSize > 0) {
                            // Repeating the last value keeps the line continuous across a gap, and
                            // booleansEmpty marks the point as not measured.
                            float ago = analysisModels.get(nowSize - 1).values;
                            TemperatureAnalysisModel analysisModel = new TemperatureAnalysisModel();
                            analysisModel.values = ago;
                            analysisModel.lables = DateFormatter.getInstance().format("M/d", calendar.getTime());
                            analysisModel.booleansEmpty = true;
                            analysisModel.week_day = DateUtils.getWeekDay(calendar);
                            analysisModel.peroid_types = CalendarHelper.getDayStatusCode(appContext, calendar, pregnancyModels);
                            analysisModel.timestamp = calendar.getTimeInMillis();
                            analysisModels.add(analysisModel);
                        } else {
                            CalendarRecordModel record0 = null;
                            CalendarHelper.daysBetween(startCalendar, Calendar.getInstance());
                            if (record0 != null) {
                                boolean isInRange = CalendarHelper.daysBetween(record0.getmCalendar(), startCalendar) <= 0;
                                if (isInRange) {
                                    TemperatureAnalysisModel analysisModel = new TemperatureAnalysisModel();
                                    analysisModel.values = StringUtils.toFloat(record0.getmTemperature());
                                    analysisModel.lables = DateFormatter.getInstance().format("M/d", record0.getmCalendar().getTime());
                                    analysisModel.booleansEmpty = false;
                                    analysisModel.week_day = DateUtils.getWeekDay(record0.getmCalendar());
                                    analysisModel.peroid_types = CalendarHelper.getDayStatusCode(appContext, record.getmCalendar(), pregnancyModels);
                                    analysisModel.timestamp = record0.getmCalendar().getTimeInMillis();
                                    analysisModels.add(analysisModel);
                                }
                            } else {
                                TemperatureAnalysisModel analysisModel = new TemperatureAnalysisModel();
                                // Days before the first real reading are plotted at 36.5 and
                                // flagged empty.
                                analysisModel.values = 36.5f;
                                analysisModel.lables = DateFormatter.getInstance().format("M/d", calendar.getTime());
                                analysisModel.booleansEmpty = true;
                                analysisModel.week_day = DateUtils.getWeekDay(calendar);
                                analysisModel.peroid_types = CalendarHelper.getDayStatusCode(appContext, calendar, pregnancyModels);
                                analysisModel.timestamp = calendar.getTimeInMillis();
                                analysisModels.add(analysisModel);
                            }
                        }
                    }
                }
                rcvDataModel.booleansEmpty = new Boolean[analysisModels.size()];
                rcvDataModel.lables = new String[analysisModels.size()];
                rcvDataModel.values = new Float[analysisModels.size()];
                rcvDataModel.week_day = new String[analysisModels.size()];
                rcvDataModel.peroid_types = new Integer[analysisModels.size()];
                rcvDataModel.special_day = new Integer[analysisModels.size()];
                rcvDataModel.timestamp = new long[analysisModels.size()];
                rcvDataModel.unit = "℃";
                rcvDataModel.circleUnit = "日";
                // Any value between 0 and 100 replaces these start values at the first point;
                // placeholders and repeated values take part in min and max too.
                float max = 0;
                float min = 100;
                for (int i = 0; i < analysisModels.size(); i++) {
                    TemperatureAnalysisModel model = analysisModels.get(i);
                    rcvDataModel.booleansEmpty[i] = model.booleansEmpty;
                    rcvDataModel.lables[i] = model.lables;
                    rcvDataModel.values[i] = model.values;
                    if (model.values > max) {
                        max = model.values;
                    }
                    if (model.values < min) {
                        min = model.values;
                    }
                    rcvDataModel.week_day[i] = model.week_day;
                    rcvDataModel.peroid_types[i] = model.peroid_types;
                    // Status code 3 is moved into special_day and the period type is shown as 1;
                    // other days get special_day -2. Example: code 3 becomes special_day 3 with
                    // type 1, while code 2 stays 2 with special_day -2.
                    if (rcvDataModel.peroid_types[i] == 3) {
                        rcvDataModel.special_day[i] = rcvDataModel.peroid_types[i];
                        rcvDataModel.peroid_types[i] = 1;
                    } else {
                        rcvDataModel.special_day[i] = -2;
                    }
                    // Any day coded -2 sets isShowNone for the whole chart.
                    if (rcvDataModel.peroid_types[i] == -2) {
                        rcvDataModel.isShowNone = true;
                    }
                    rcvDataModel.timestamp[i] = model.timestamp;
                }
                rcvDataModel.minValue = min;
                rcvDataModel.maxValue = max;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rcvDataModel;
    }

    /**
     * 是否有体温记录
     *
     * @return 有记录 true，反之false
     */
    public boolean hasTemperatureRecord() {
        // Goes through getLatestRecord, which reloads only when the cache is empty.
        return getLatestRecord() != null;
    }

    /**
     * @return 是否是唯一一条体温记录
     */
    public boolean isOnlyOneRecord() {
        // The second part reloads all records, so the count reflects current data; exactly one
        // record gives true.
        return getLatestRecord() != null && loadTemperatureRecords().size() == 1;
    }

    /**
     * True when the cycle manager returns a two-element fertile range with both ends set and some
     * record falls inside it: compareDays against the range start must be non-negative, and
     * against the range end non-positive.
     */
    public boolean isInFertileWindow() {
        Calendar[] fertility = CalendarController.getInstance().getCycleManager().getFertileRange();
        if (fertility.length != 2 || fertility[0] == null || fertility[1] == null) {
            return false;
        }
        List<TemperautreRecordModel> records = loadTemperatureRecords();
        if (records == null || records.size() <= 0) {
            return false;
        }
        boolean isInWindow = false;
        Iterator iterator = records.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            TemperautreRecordModel record = (TemperautreRecordModel) iterator.next();
            if (record != null && record.mStartCalendar != null && DateUtil.compareDays(fertility[0], record.mStartCalendar) >= 0 && DateUtil.compareDays(fertility[1], record.mStartCalendar) <= 0) {
                isInWindow = true;
                break;
            }
        }
        return isInWindow;
    }

    /**
     * 获取体温等级 低温 正常 低烧 高烧
     *
     * @param degree 体温
     * @return String 等级
     */
    public String getTemperatureLevelLabel(Context mContext, double degree, boolean isTodayDegree) {
        // Below 36 is low, 37.3 up to but not including 38 is low fever, and 38 and above is high
        // fever. Everything else, including 36 to just under 37.3, is normal. Example: 37.29 is
        // normal and 37.3 is low fever.
        try {
            if (degree < 36) {
                return "（低温）";
            } else if (degree >= 37.3 && degree < 38) {
                return "（低烧）";
            } else if (degree >= 38) {
                return "（高烧）";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "（正常）";
    }

    /**
     * 构建体温弹框数据
     *
     * @param temperatureRecord
     * @return
     */
    public com.velnenex.calendar.model.ShowPopModel buildPopModel(TemperautreRecordModel temperatureRecord) {
        // null means no popup. Branches that call runTemperatureAnalysis return a model with an
        // empty tip at once; the script result arrives later as a CalendarPopupEvent carrying its own
        // model.
        if (temperatureRecord == null || appContext == null) {
            return null;
        }
        ShowPopModel model = new ShowPopModel();
        float duration = temperatureRecord.getDuration();
        String tip = "";
        String h5Url = "";
        String uriDirect = "";
        String rightText = null;
        int jumpCode = -1;
        boolean isPregnance = calendarController.getModeManager().isPregnancy();
        // In pregnancy mode only a record dated today can produce a popup: high and low readings
        // get a fixed tip, and a normal one starts the script with type 3.
        if (isPregnance) {//怀孕
            if (CalendarHelper.isToday(temperatureRecord.mStartCalendar)) {
                if (isHighTemp(duration)) {
                    tip = appContext.getResources().getString(R.string.temperature_home_content_high);
                    rightText = appContext.getResources().getString(R.string.look_tip);
                    // 45259 is the value of TIP_ID_PREVENT_PREGNANCY.
                    uriDirect = buildTipUrl(45259);
                } else if (isLowTemp(duration)) {
                    tip = appContext.getResources().getString(R.string.temperature_home_content_low);
                    uriDirect = "";
                } else {
                    runTemperatureAnalysis(temperatureRecord, 3, true);
                }
            } else {
                return null;
            }
        } else {//非怀孕
            // With a single record, only today's reading gets a popup. A normal reading's tip
            // depends on prepare-pregnancy mode, and that mode also adds a link to the temperature
            // guide.
            if (isOnlyOneRecord()) {//唯一记录
                if (!CalendarHelper.isToday(temperatureRecord.mStartCalendar)) {//非当前日期体温，不做弹框
                    return null;
                }
                if (isHighTemp(duration)) {//高温
                    tip = appContext.getResources().getString(R.string.temperature_home_content_high);
                    rightText = appContext.getResources().getString(R.string.look_tip);
                    uriDirect = buildTipUrl(45259);
                } else if (isLowTemp(duration)) {//低温
                    tip = appContext.getResources().getString(R.string.temperature_home_content_low);
                    uriDirect = "";
                } else {//正常记录或无记录
                    boolean ifPrepare = calendarController.getModeManager().isPreparePregnancy();
                    if (!ifPrepare) {//不备孕
                        tip = appContext.getResources().getString(R.string.temperature_home_content_not_prepare_pregnancy_normal);
                        uriDirect = "";
                    } else {//备孕
                        tip = appContext.getResources().getString(R.string.temperature_home_content_prepare_pregnancy_normal);
                        uriDirect = "";
                        rightText = "查看攻略";
                        h5Url = ApiEndpoint.bodyTiwenHelp.getUrl();
                    }
                }
            } else {//非唯一记录
                // With several records, backfilled high or low readings go to buildPopForRecord,
                // while today's high reading links to the fever tip.
                if (isHighTemp(duration)) {//高温
                    if (!CalendarHelper.isToday(temperatureRecord.mStartCalendar)) {//非当前日期记录，进行补记相关判断
                        return buildPopForRecord(model, temperatureRecord);
                    } else {//高温时最近日期情况
                        tip = appContext.getResources().getString(R.string.temperature_home_content_high);
                        rightText = appContext.getResources().getString(R.string.look_tip);
                        uriDirect = buildTipUrl(45259);
                        // Example: high readings today, yesterday and the day before give 3 and
                        // switch to the cooling tip, 45261, which is TIP_ID_LOWER_TEMPERATURE.
                        int highDays = countConsecutiveHighDays(temperatureRecord);
                        if (highDays >= 3) {//连续日高温弹窗
                            tip = "已持续发烧" + highDays + "天了，如何降温？";
                            uriDirect = buildTipUrl(45261);
                        }
                    }
                } else if (isLowTemp(duration)) {//低温时最近日期情况
                    if (!CalendarHelper.isToday(temperatureRecord.mStartCalendar)) {//非当前日期记录，进行补记相关判断
                        return buildPopForRecord(model, temperatureRecord);
                    } else {
                        tip = appContext.getResources().getString(R.string.temperature_home_content_low);
                        uriDirect = "";
                    }
                } else {//正常记录或无记录
                    boolean isUnpregnance = !calendarController.getModeManager().isPreparePregnancy();//未备孕
                    // Outside prepare-pregnancy mode, a backfilled normal reading uses the
                    // neighbour rules directly, and today's reading starts the script with type 1.
                    // In prepare-pregnancy mode a backfilled reading gives no popup, and today's
                    // reading starts the script with type 2.
                    if (isUnpregnance) {//未备孕进行弹框及悬浮框分析
                        if (!CalendarHelper.isToday(temperatureRecord.mStartCalendar)) {//体温记录非当前日期
                            Logger2.e("Xiaolin", "=== 非备孕 且是补记得温度 ====");
                            if (isNearPeriod(temperatureRecord, 2, false)) {
                                tip = "备孕身份下有排卵试纸和白带功能哦~";
                                rightText = "设置";
                                uriDirect = buildProfileUrl();
                            } else {
                                if (isNearPeriod(temperatureRecord, 2, true)) {
                                    tip = "改善经期预测中";
                                    jumpCode = 1;
                                }
                            }
                        } else {
                            runTemperatureAnalysis(temperatureRecord, 1, true);
                        }
                    } else {//进行弹框和title提醒
                        if (!CalendarHelper.isToday(temperatureRecord.mStartCalendar)) {//体温记录非当前日期不进行title状态处理
                            return null;
                        }
                        if (isNormalTemp(duration)) {//为正常情况
                            Logger2.e("Xiaolin", "==== isNormal ==== ");
                            runTemperatureAnalysis(temperatureRecord, 2, true);
                        } else {
                            Logger2.e("Xiaolin", "==== un isNormal ==== ");
                            tip = "请持续记录哦~";
                            uriDirect = "/record/analyze/temperature";
                            rightText = appContext.getResources().getString(R.string.look_analysis);
                        }
                    }
                }
            }
        }
        // Branches that start the script or match no rule leave the locals at their defaults:
        // empty tip and uriDirect, jumpCode -1 and null rightText.
        return fillPopModel(model, tip, h5Url, uriDirect, jumpCode, rightText);
    }

    /**
     * 补记温度的弹框处理
     *
     * @param model             体温弹框data
     * @param temperatureRecord 当前纪录model
     * @return
     */
    private ShowPopModel buildPopForRecord(ShowPopModel model, final TemperautreRecordModel temperatureRecord) {
        // Returns null in prepare-pregnancy mode and when neither neighbour rule applies. A record
        // within two days of a neighbour gets the settings tip; otherwise a gap of more than two
        // days on either side gets the period-prediction tip with jumpCode 1.
        if (calendarController.getModeManager().isPreparePregnancy()) {
            model = null;
        } else {
            if (isNearPeriod(temperatureRecord, 2, false)) {
                fillPopModel(model, " 备孕身份下有排卵试纸和白带功能哦~",
                        "", buildProfileUrl(), -1, "设置");
            } else {
                if (isNearPeriod(temperatureRecord, 2, true)) {
                    fillPopModel(model, "改善经期预测中", "", "", 1);
                } else {
                    model = null;
                }
            }
        }
        return model;
    }

    /**
     * The shorter overloads default jumpCode to -1 and rightText to null.
     */
    private ShowPopModel fillPopModel(ShowPopModel model,
                                      String tip, String h5Url, String uriDirect) {
        return fillPopModel(model, tip, h5Url, uriDirect, -1);
    }

    private ShowPopModel fillPopModel(ShowPopModel model,
                                      String tip, String h5Url, String uriDirect, String rightText) {
        return fillPopModel(model, tip, h5Url, uriDirect, -1, rightText);
    }

    private ShowPopModel fillPopModel(ShowPopModel model,
                                      String tip, String h5Url, String uriDirect, int jumpCode
    ) {
        return fillPopModel(model, tip, h5Url, uriDirect, jumpCode, null);
    }

    /**
     * Creates a model when given null, and writes the fields only while the model is not showing,
     * so a model that already shows keeps its content.
     */
    private ShowPopModel fillPopModel(ShowPopModel model,
                                      String tip, String h5Url, String uriDirect, int jumpCode, String rightText
    ) {
        if (model == null) {
            model = new ShowPopModel();
        }
        if (!model.isShow()) {
            model.setTip(tip);
            model.setUriDirect(uriDirect);
            model.setH5Url(h5Url);
            model.setJumpCode(jumpCode);
            model.setRightText(rightText);
        }
        return model;
    }

    /**
     * 构建攻略及知识库URL
     *
     * @param id 攻略ID
     * @return
     */
    @NonNull
    private String buildTipUrl(int id) {
        // Builds a JSON payload with the tip id, its title and the tips page address carrying the
        // id and key, then Base64-encodes it into the route's params. Ids other than the two known
        // ones get an empty title and key.
        String tipName = "";
        String tipKey = "";
        switch (id) {
            case 45259:
                tipName = "如何预防发烧";
                tipKey = "878e68eca536c01e8a8ca2554d03e240ca258a62";
                break;
            case 45261:
                tipName = "如何正确降温";
                tipKey = "0502f39fd99d616560d1618b82ed6059c018b95c";
                break;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tipId", id);
        jsonObject.put("title", tipName);
        jsonObject.put("url",
                ApiEndpoint.tipsClient.getUrl() + "?tips_id=" + id + "&keys=" + tipKey + "&state=0");
        jsonObject.put("thumbnail", "");
        jsonObject.put("source", "");
        jsonObject.put("shareContent", "");
        // getBytes and new String both use the platform default charset.
        return "/yunqi/tip/detail?params=" + new String(Base64Util.encode(jsonObject.toString().getBytes()));
    }

    /**
     * 获取个人信息设置URL
     *
     * @return urlString
     */
    @NonNull
    private String buildProfileUrl() {
        // The payload is a JSON object with mode 2, Base64-encoded into the params of the profile
        // route.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mode", 2);
        return "/user/profile?params=" + new String(Base64Util.encode(jsonObject.toString().getBytes()));
    }

    /**
     * 根据体温分布情况添加对应体温状态信息
     *
     * @param model
     * @return model
     */
    private ShowPopModel fillTemperatureTip(ShowPopModel model) {
        if (model != null) {
            Object[] statusObjects = getTemperatureStatus();
            if (statusObjects != null && statusObjects.length >= 4) {
                String tip = "";
                int stage = (Integer) statusObjects[3];
                switch (stage) {
                    case TEMP_TYPE_UNOVULATED:
                        tip = "[体温] 出现未排卵体温，快去查看体温曲线~";
                        break;
                    case TEMP_TYPE_ABNORMAL:
                        tip = "[体温] 出现不正常体温，快去查看体温曲线~";
                        break;
                    case TEMP_TYPE_PREGNANT:
                        tip = "[体温] 出现怀孕体温，快去查看体温曲线~";
                        break;
                }
                if (!StringUtils.isEmpty(tip)) {//异常情况悬浮框进行提示 及跳转
                    model.setTip(tip);
                    model.setUriDirect("/record/analyze/temperature");
                }
            }
        }
        return model;
    }

    /**
     * 连续高温日期个数
     *
     * @return
     */
    private int countConsecutiveHighDays(TemperautreRecordModel highTemp) {
        // Counts back from the given record. Walking the list in order, each record on the same
        // day as the last counted one, or one day before it, adds one if it is high; anything else
        // stops the walk. Example: high readings today, yesterday and two days ago, followed by a
        // normal one, give 3 when index 0 is today.
        List<TemperautreRecordModel> recordModels = loadTemperatureRecords();
        if (highTemp == null || recordModels == null || recordModels.size() == 0) {
            return 0;
        }
        int highDays = 0;
        for (TemperautreRecordModel record : recordModels) {
            int dayDiff = CalendarHelper.dayDifference(record.mStartCalendar, highTemp.mStartCalendar);
            if (dayDiff == 0 || dayDiff == 1) {//当天或者前一天
                if (isHighTemp(record.getDuration())) {//为高温
                    highDays++;
                    highTemp = record;
                } else {
                    break;
                }
            } else {//跳过
                break;
            }
        }
        return highDays;
    }

    /**
     * 记录日期之前的daySpan天内是否有体温记录
     *
     * @param temperature 当前体温实体
     * @param daySpan     天数跨度
     * @return
     */
    private boolean hasRecordWithinDays(TemperautreRecordModel temperature, int daySpan) {
        // True when some record lies 1 to daySpan days before the given record; a record on the
        // same day or after it does not count. Example: with daySpan 2, a record two days earlier
        // counts and one three days earlier does not.
        List<TemperautreRecordModel> recordModels = loadTemperatureRecords();
        if (temperature == null || recordModels == null || recordModels.size() == 0) {
            return false;
        }
        boolean isYesterdayRecord = false;
        for (TemperautreRecordModel record : recordModels) {
            int days = CalendarHelper.dayDifference(record.mStartCalendar, temperature.mStartCalendar);
            if (days <= daySpan && days > 0) {
                isYesterdayRecord = true;
            } else {
                isYesterdayRecord = false;
            }
            if (isYesterdayRecord) {
                break;
            }
        }
        return isYesterdayRecord;
    }

    /**
     * 与相邻体温记录的间隔是否在一定天数内
     *
     * @param temperature
     * @param periodNearDays 间隔天数
     * @param isUseStrict    为true时判断是否有一边间隔超过该天数
     * @return
     */
    private boolean isNearPeriod(TemperautreRecordModel temperature, int periodNearDays, boolean isUseStrict) {
        // Finds the gap to the nearest earlier record and to a later one; with newest-first order,
        // later records keep overwriting daysRight until the walk reaches the earlier side, which
        // leaves the closest. A side with no record stays 0. Strict mode is true when either gap
        // exceeds periodNearDays, and non-strict mode when either gap is 1 to periodNearDays.
        // Example: a neighbour 3 days before, none after, span 2: non-strict false, strict true.
        List<TemperautreRecordModel> recordModels = loadTemperatureRecords();
        if (temperature == null || recordModels == null || recordModels.size() == 0) {
            return false;
        }
        boolean isNearPeriod = false;
        int daysLeft = 0;//距离左边的天数 该值为正值
        int daysRight = 0;//距离右边的天数 该值为负值
        for (TemperautreRecordModel record : recordModels) {
            // dayDifference is positive when the record is earlier than the given one and negative
            // when it is later; a record on the same day is ignored.
            int dayDiff = CalendarHelper.dayDifference(record.mStartCalendar, temperature.mStartCalendar);
            if (dayDiff > 0) {
                daysLeft = dayDiff;
                break;
            } else if (dayDiff < 0) {
                daysRight = dayDiff;
            }
        }
        Logger2.e("Xiaolin", "=== 距离左边的天数 === " + daysLeft);
        Logger2.e("Xiaolin", "=== 距离右边的天数 === " + daysRight);
        if (isUseStrict) {
            if (Math.abs(daysLeft) > periodNearDays || Math.abs(daysRight) > periodNearDays) {
                isNearPeriod = true;
            } else {
                isNearPeriod = false;
            }
        } else {
            if ((Math.abs(daysLeft) <= periodNearDays && Math.abs(daysLeft) > 0)
                    || (Math.abs(daysRight) <= periodNearDays && Math.abs(daysRight) > 0)) {
                isNearPeriod = true;
            } else {
                isNearPeriod = false;
            }
        }
        return isNearPeriod;
    }

    /**
     * Strictly above TemperautreRecordModel.HEIGHT, so a value equal to it counts as normal.
     */
    public static boolean isHighTemp(float temperature) {
        return temperature > TemperautreRecordModel.HEIGHT;
    }

    /**
     * Strictly below TemperautreRecordModel.LOW, so a value equal to it counts as normal.
     */
    public static boolean isLowTemp(float temperature) {
        return temperature < TemperautreRecordModel.LOW;
    }

    public boolean isNormalTemp(float temperature) {
        return !isHighTemp(temperature) && !isLowTemp(temperature);
    }

    /**
     * 生成体温状态Tip
     *
     * @param mContext
     * @return
     */
    public String[] getTemperatureTip(Context mContext) {
        // Outside the fertile window, or with no reading inside it, the tip is unknown. Inside it,
        // a high or low reading today gives a direct fever or low tip. Otherwise the stage code
        // from getTemperatureStatus picks the text, and stage 4 reuses the status's own title and
        // text.
        String[] tips = new String[2];
        List<TemperautreRecordModel> recordModels = loadTemperatureRecords();
        //易孕期内是否有体温记录
        boolean isOvulatePeriod = isInFertileWindow();
        if (isOvulatePeriod) {
            TemperautreRecordModel recordModel = null;
            if (recordModels != null && recordModels.size() > 0) {
                recordModel = recordModels.get(0);
                // Only a newest record dated today is used; an older one is treated as no reading
                // today.
                if (DateUtil.compareDays(recordModel.mStartCalendar, Calendar.getInstance()) != 0) {
                    recordModel = null;
                }
            }
            if (recordModel == null || isNormalTemp(recordModel.getDuration())) {
                Object[] status = getTemperatureStatus();
                if (status != null && status.length >= 4) {
                    Integer stage = (Integer) status[3];
                    switch (stage) {
                        case TEMP_TYPE_NORMAL:
                            fillTip(tips, "体温正常", "持续记录可更好观察健康");
                            break;
                        case TEMP_TYPE_UNOVULATED:
                            fillTip(tips, "疑似还未排卵体温", "建议咨询相关主治医生~");
                            break;
                        case TEMP_TYPE_ABNORMAL:
                            fillTip(tips, "体温不正常", "建议咨询相关主治医生~");
                            break;
                        case TEMP_TYPE_PREGNANT:
                            fillTip(tips, "疑似怀孕体温", "建议使用早孕试纸进行测试");
                            break;
                        case TEMP_TYPE_UNKNOWN:
                            fillTip(tips, (String) status[0], (String) status[1]);
                            break;
                        default:
                            fillTip(tips, "体温未知", "记录体温可更好观察健康");
                    }
                }
            } else {
                // 当前体温非正常情况
                float temp = recordModel.getDuration();
                if (isHighTemp(temp)) {
                    fillTip(tips, "今天发烧", "请及时治疗");
                } else if (isLowTemp(temp)) {
                    fillTip(tips, "今天体温过低", "建议咨询相关主治医生~");
                }
            }
        } else {//易孕期内没有体温记录
            fillTip(tips, "体温未知", "记录体温可更好观察健康");
        }
        return tips;
    }

    /**
     * Does nothing for a null array or one shorter than two.
     */
    private void fillTip(Object[] tips, String topTip, String bottomTip) {
        if (tips != null && tips.length >= 2) {
            tips[0] = topTip;
            tips[1] = bottomTip;
        }
    }

    // The names the panels and screens use for the methods above.

    public TemperautreRecordModel buildTemperatureModel(CalendarRecordModel calendarRecordModel) {
        return toTemperatureRecord(calendarRecordModel);
    }

    public Object[] getStatusArray() {
        return getTemperatureStatus();
    }

    public String getTemperatureSuggest(Context context, double degree, boolean isTodayDegree) {
        return getTemperatureLevelLabel(context, degree, isTodayDegree);
    }

    public RCVDataModel getChartData(Context context) {
        return buildChartData(context);
    }

    public List<TemperautreRecordModel> getTemperatureRecords() {
        return loadTemperatureRecords();
    }

    public TemperautreRecordModel getTemperatureRecord(Calendar calendar) {
        return findRecordByDate(calendar);
    }

    public int getHighTempDays() {
        return countHighTempDays();
    }

    public String[] getAnalysisResult() {
        // context is not declared in this class, so this is the field inherited from
        // CalendarBaseManager rather than appContext.
        return getTemperatureTip(context);
    }

    public void markForUpload(TemperautreRecordModel temperautreRecordModel, int type, boolean isFromDiagnose) {
        // Only runs the temperature analysis; nothing is marked or uploaded here.
        runTemperatureAnalysis(temperautreRecordModel, type, isFromDiagnose);
    }
}
