/*
 * Turns each CalendarPopupEvent posted on the default EventBus into a short tip over the calendar
 * panel, such as a pregnancy rate, a weight or BMI note, a temperature tip, a symptom hint, a
 * status change, free text or an ovulation reminder. Tips with a button go through
 * showActionPopup, or through showModelPopup when the model redirects. Both show the tip through
 * ViewEventBus and grow its height with the shared SpringPopupAnimator. Plain tips use
 * ViewEventBus.showText, while showPopup and showTipForDate drop a lazily built PopupWindow under
 * the anchor view. The instance remembers the last pregnancy rate and the last status text, so a
 * repeated unchanged value shows nothing. The constructor registers with EventBus, and unregister
 * has to be called when the owning screen goes away, or the bus keeps holding this instance.
 */
package com.velnenex.calendar.util.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.storage.LegacySpStore;
import com.oblatia.framework.ui.views.ViewEventBus;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.SymptomsDetailActivity;
import com.velnenex.calendar.activity.weight.WeightAnalysisOneActivity;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.mananger.analysis.LoveAnalysisManager;
import com.velnenex.calendar.message.CalendarPopupEvent;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.ShowPopModel;
import com.velnenex.calendar.model.SymptomAnalysisModel;
import com.velnenex.calendar.model.TemperautreRecordModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.WebViewUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 用于显示面板的tip信息
 * 接收外部发送的事件后，根据事件类型弹出对应的提示
 */
public class CalendarPopupManager {
    /**
     * Built by createPopup on the first showPopup call and reused after that; it stays null until
     * then, which is why dismissPopup checks it.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TextView tipTextView;
    private Activity activity;
    private View anchor;
    /**
     * Last pregnancy rate that was acted on. It starts at -1 so that the first rate received, even
     * 0, counts as a change.
     */
    private int pregnantPercent = -1;
    private String lastTip = "";
    /**
     * The pending auto-dismiss of showPopup is kept here so that a later showPopup can cancel it
     * before it schedules its own.
     */
    private Handler dismissHandler;
    private Runnable dismissRunnable;
    /**
     * Last status text seen. createPopup seeds it and hasStatusChanged overwrites it, and the
     * type-0 event shows a tip only when the new status differs from it.
     */
    public String currentStatus = "";

    /**
     * Persistent flag: once set to true, the pregnancy symptom tip in the type-3 branch is never
     * offered again.
     */
    private static final String SYMPTOM_POPUP_KEY = "key_pregnancy_symptom_popup";


    /**
     * Action codes are handed to showActionPopup, and its onConfirm switch uses them to choose
     * which screen the button opens.
     */
    private static final int ACTION_WEIGHT = 1;
    private static final int ACTION_BODY_WEIGHT = 2;
    private static final int ACTION_WEIGHT_TREND = 3;//体重走势
    private static final int ACTION_SYMPTOM = 4;







    /**
     * One animator instance is registered with ViewEventBus before every show, so its spring is
     * kept from one show to the next.
     */
    private ViewEventBus.WindowAnimator popupListener = new SpringPopupAnimator();

    /**
     * The activity supplies strings and a context for launching screens, and showPopup places its
     * window under the anchor. Registering here lets onEventMainThread receive events on the main
     * thread.
     */
    public CalendarPopupManager(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
        EventBus.getDefault().register(this);

    }


    /**
     * The isRegistered check lets this be called more than once without error.
     */
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void createPopup(String tip) {
        // Inflating through SkinHelper's inflater gives the tip the current skin. The layout is
        // inflated only once because createPopup runs only while popupWindow is null.
        popupView = SkinHelper.getInstance(AppContext.getContext()).getInflater().inflate(R.layout.pop_title_sexing_layout, null);
        tipTextView = popupView.findViewById(R.id.popTitleTv);

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的宽度
        // 参数3：height 指定PopupWindow的高度
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);


        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置PopupWindow是否可触摸
        popupWindow.setTouchable(true);

        // 设置PopupWindow是否可获取焦点
        popupWindow.setFocusable(true);

        // 设置PopupWindow外部区域是否可以点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        //弹窗标题
        tipTextView.setText(tip);
        // Tapping the tip itself closes it, before the timed dismiss fires.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        //设置初始状态
        currentStatus = getCurrentStatus();
    }


    /**
     * A popup already on screen is dismissed before the new text is shown. The y offset of -20dp
     * lifts it 20dp over the anchor's bottom edge. Each call cancels any pending dismiss and posts
     * its own 3000 ms dismiss through a Handler bound to the calling thread's looper.
     */
    public void showPopup(String tip, final Activity activity) {
        // Any exception while building or showing is printed and swallowed, and the tip is simply
        // not shown.
        try {
            if (popupWindow == null) {
                createPopup(tip);
            } else {
                dismissPopup();
            }
            tipTextView.setText(tip);
            popupWindow.showAsDropDown(anchor, DeviceUtils.dpToPx(AppContext.getContext(), 0F), -DeviceUtils.dpToPx(AppContext.getContext(), 20F));
            // An older timer has to be removed or it would close the new tip early. For example,
            // if tip A is shown at 0 s and tip B at 2 s, A's runnable would close B at 3 s instead
            // of 5 s.
            if (dismissHandler != null && dismissRunnable != null) {
                dismissHandler.removeCallbacks(dismissRunnable);
            }
            dismissHandler = new Handler();
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissPopup();
                        }
                    });
                }
            };
            dismissHandler.postDelayed(dismissRunnable, 3 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the first showPopup call or when the window is already hidden.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * 接收各种数据类型后显示popup
     */
    public void onEventMainThread(CalendarPopupEvent events) {
        // The class of the data depends on the type. It is a CalendarRecordModel for 0, 1, 3 and
        // 4, a CalendarRecordModel or a ShowPopModel for 2, a String for 5, and it is ignored for
        // 6.
        int totalType = events.type;
        Object o = events.data;
        // pop 提示显示
        //0 状态变化提示
        //1 体重变化提示
        //2 体温变化提示
        //3 症状变化提示
        //4 受孕率提示
        if (totalType == 4) {

            //受孕率
            CalendarRecordModel model = (CalendarRecordModel) o;
            // The rate tip appears only outside pregnant mode.
            boolean isPregnant = CalendarController.getInstance().getModeManager().isPregnant();
            if (!isPregnant) {
                int pregnantPercent = AnalysisController.getInstance().getLoveAnalysisManager().getPregnancyRate(false);
                // Only a changed rate is shown. For example, 25 then 25 again gives a single tip,
                // and a later 0 shows RATE_LABELS[0].
                if (pregnantPercent != this.pregnantPercent) {
                    this.pregnantPercent = pregnantPercent;
                    String tip;
                    if (pregnantPercent == 0) {
                        // 0%提示pop
                        tip = LoveAnalysisManager.RATE_LABELS[0];
                    } else {
                        // 非0%提示pop
                        tip = activity.getString(R.string.sexing_pregnant_pop) + pregnantPercent + "%";
                    }
                    // The rate is remembered before this date check, so a change recorded on
                    // another day is stored but never shown, and the same rate on today's record
                    // then shows nothing.
                    if (model.getmCalendar()==null|| CalendarHelper.isSameCalendarDate(Calendar.getInstance(), model.getmCalendar())) {
                        ShowPopModel showPopModel = new ShowPopModel();
                        showPopModel.setTip(tip);
                        showModelPopup(showPopModel, 0);
                    }

                }
            }

        } else if (totalType == 1) {//体重
            try {
                CalendarRecordModel model = (CalendarRecordModel) o;
                // BMI mode chooses between the BMI tip and the comparison with the previous
                // weight.
                boolean isPregnant = events.isBmiMode();
                double diff;
                // The weight is stored as a string, and a non-numeric value throws
                // NumberFormatException, which the catch below absorbs.
                double curWeight = (double) Double.valueOf(model.getmWeight());

                // Height is in centimetres and is divided by 100 below. Zero or a negative value
                // means no height has been recorded.
                float height = CalendarController.getInstance().getConfig().getHeight();
                if (isPregnant) {
                    if (height <= 0) {
                        showActionPopup("无法得出体质指数", ACTION_WEIGHT, "记录身高", null);
                        return;
                    }
                    //体质指数=体重（kg）/身高2(m)
                    double bmi = curWeight / (height / 100f * (height / 100f));
                    DecimalFormat df = new DecimalFormat("#0.0");
                    double bmi2 = Double.parseDouble(df.format(bmi));
                    showActionPopup("您当前的BMI值为" + bmi2, ACTION_BODY_WEIGHT, "了解BMI", null);
                } else {
                    // Outside BMI mode, only a record dated today is compared with the latest
                    // record, and nothing is shown when there is no latest record.
                    if (CalendarHelper.isToday(model.getmCalendar())) {
                        CalendarRecordModel lastModels = CalendarController.getInstance().getRecordManager().getLatestRecord(true);
                        if (lastModels != null) {
                            double preWeight = (double) Double.valueOf(lastModels.getmWeight());
                            // For example, 58.3 now against 59.0 before gives about -0.7, so the
                            // minus text is followed by "0.7kg". Only an exact zero difference
                            // produces the same-weight tip.
                            diff = curWeight - preWeight;
                            String tip;
                            DecimalFormat df = new DecimalFormat("0.0");
                            if (diff < 0) {
                                tip = activity.getString(R.string.weight_pop_minus) + df.format(-diff) + "kg";
                            } else {
                                if (diff == 0) {
                                    tip = "和上次一样重~";
                                } else {
                                    tip = activity.getString(R.string.weight_pop_add) + df.format(diff) + "kg";
                                }
                            }
                            showActionPopup(tip, ACTION_WEIGHT_TREND, "查看分析", null);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if(totalType == 2){//体温

            // A raw record is first turned into a temperature model and then into a ShowPopModel
            // by the temperature analysis manager. Whichever way the model arrives, it is shown
            // only if isShow is true.
            if(o != null){
                ShowPopModel model = null;
                if(o instanceof CalendarRecordModel){
                    CalendarRecordModel calendarRecordModel = (CalendarRecordModel) o;
                    TemperautreRecordModel temperautreRecordModel = AnalysisController.getInstance().getTemperatureAnalysisManager().buildTemperatureModel(calendarRecordModel);
                    model = AnalysisController.getInstance().getTemperatureAnalysisManager().buildPopModel(temperautreRecordModel);
                }else{
                    model = (ShowPopModel) o;
                }
                if(model != null && model.isShow()){
                    showModelPopup(model, totalType);
                }
            }

        } else if (totalType == 3) {
            CalendarRecordModel model = (CalendarRecordModel) o;
            // A symptom tip needs at least one symptom recorded.
            if (model.getmSymptom().hasRecord()) {
                // In pregnant mode the hint about the first selected symptom is offered once. The
                // flag is set only after a tip with a non-empty name is shown, so an empty name
                // leaves it unset and shows nothing, and it also skips the else branch.
                if (CalendarController.getInstance().getModeManager().isPregnant() && !LegacySpStore.getBoolean(SYMPTOM_POPUP_KEY, false)){
                    int firstSelectedIndex = model.getmSymptom().getFirstSelectedIndexForPopupPregnancyBaby();
                    String symptomName = model.getmSymptom().getNameForSymptom(firstSelectedIndex,0);
                    if(!TextUtils.isEmpty(symptomName)) {
                        String tip = "了解一下" + symptomName + "吧~";
                        SymptomAnalysisModel clickModel = new SymptomAnalysisModel(firstSelectedIndex, 0);
                        clickModel.name = symptomName;
                        showActionPopup(tip, ACTION_SYMPTOM, "查看分析", clickModel);
                        LegacySpStore.putBoolean(SYMPTOM_POPUP_KEY, true);
                    }
                }else {
                    // This branch covers non-pregnant mode and pregnant mode once the flag is set.
                    // It shows a frequency tip only for a record dated today or with no date.
                    String tip = model.getmSymptom().getDesForPopup(activity);
                    if (!TextUtils.isEmpty(tip)) {
                        String symptombreif = "最近" + tip + "有些频繁哦";
                        if (model.getmCalendar()==null|| CalendarHelper.isSameCalendarDate(Calendar.getInstance(), model.getmCalendar())) {
                            ShowPopModel showPopModel = new ShowPopModel();
                            showPopModel.setTip(symptombreif);
                            showModelPopup(showPopModel, 0);
                        }
                    }
                }
            }
        } else if (totalType == 0) {

            //状态变化
            final CalendarRecordModel model = (CalendarRecordModel) o;

            // The status is read 500 ms after the event, so the comparison uses whatever the
            // analysis managers return at that moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // hasStatusChanged runs first because it overwrites currentStatus, so the
                    // emptiness check then applies to the new status.
                    if (hasStatusChanged() && !TextUtils.isEmpty(currentStatus)) {
                        if (model.getmCalendar()==null|| CalendarHelper.isSameCalendarDate(Calendar.getInstance(), model.getmCalendar())) {
                            ViewEventBus.getInstance().dispatch(Intent.ACTION_USER_PRESENT);
                            ShowPopModel showPopModel = new ShowPopModel();
                            showPopModel.setTip(currentStatus);
                            showModelPopup(showPopModel, 0);
                        }
                    }
                }
            }, 500);
        } else if (totalType == 5) {
            // The data is the tip text itself, and null or empty text shows nothing.
            String showtip = (String) o;
            if (!TextUtils.isEmpty(showtip)) {
                ShowPopModel showPopModel = new ShowPopModel();
                showPopModel.setTip(showtip);
                showModelPopup(showPopModel, 0);
            }
        } else if (totalType == 6) {
            // The fixed ovulation reminder carries a button text and a help page URL. Whether a
            // button actually appears depends on the model's isRedirect in showModelPopup.
            ShowPopModel showPopModel = new ShowPopModel();
            showPopModel.setTip("注意监测排卵情况哦~");
            showPopModel.setRightText("了解更多");
            showPopModel.setH5Url(ApiEndpoint.bodyBaidaiHelp.getUrl());
            showModelPopup(showPopModel, 0);
        }
    }


    /**
     * 显示特定日期的title
     */
    public void showTipForDate(String tip, Calendar param) {
        // A null date counts as today, and any other date shows the tip only when it is today's
        // date.
        if (param == null || CalendarHelper.isSameCalendarDate(Calendar.getInstance(), param)) {
            showPopup(tip, activity);
        }
    }

    /**
     * The four values are captured by the anonymous PopupAction, which ViewEventBus queries for
     * the title and the button text.
     */
    private void showActionPopup(final String tip, final int action, final String buttonText, final Object param) {
        ViewEventBus.getInstance().register(popupListener);
        ViewEventBus.getInstance().show(activity, new ViewEventBus.PopupAction() {
            @Override
            public String getTitle() {
                return tip;
            }

            @Override
            public String getButtonText() {
                return buttonText;
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onConfirm() {
                Context c = activity.getApplicationContext();
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("来源", getTitle());
                // An action code not listed here makes the button do nothing.
                switch (action) {
                    case ACTION_WEIGHT:
                        // The weight screens are started with the application context, while the
                        // symptom screen below is given the activity.
                        WeightAnalysisOneActivity.enter(c, true);
                        break;

                    case ACTION_WEIGHT_TREND:
                        WeightAnalysisOneActivity.enter(c, false);
                        break;

                    case ACTION_BODY_WEIGHT:
                        // Pregnancy mode is read at click time, so the page opened follows the
                        // mode at that moment, not when the tip was shown.
                        boolean isPregnant = CalendarController.getInstance().getModeManager().isPregnant();
                        String title=isPregnant?"孕期体重":"体重参考";
                        WebViewUtils.openWebViewWithOption(c, isPregnant?ApiEndpoint.qiTizhongAnalysis.getUrl():ApiEndpoint.bodyTizhongDictionary.getUrl(),title);
                        break;
                    case ACTION_SYMPTOM:
                        // Only the symptom branch of onEventMainThread passes a parameter, and it
                        // is a SymptomAnalysisModel.
                        if (param != null && param instanceof SymptomAnalysisModel) {
                            SymptomsDetailActivity.showDetail(activity, (SymptomAnalysisModel) param);
                        }
                        break;
                }


            }

            @Override
            public boolean isDismissible() {
                return true;
            }
        });
    }


    /**
     * Hidden models are ignored. A redirecting model whose jumpCode is not 1 gets a button that
     * calls toRedirect, and every other model is shown as text only.
     */
    private void showModelPopup(final ShowPopModel model, final int type) {
        if (model != null && model.isShow()) {
            if (model.isRedirect() && model.getJumpCode() != 1) {
                ViewEventBus.getInstance().register(popupListener);
                ViewEventBus.getInstance().show(activity, new ViewEventBus.PopupAction() {
                    @Override
                    public String getTitle() {
                        return model.getTip();
                    }

                    @Override
                    public String getButtonText() {
                        return model.getRightText();
                    }

                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onConfirm() {
                        switch (type) {
                            case 2://2 体温变化提示
                                break;
                        }

                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("来源", getTitle());
                        model.toRedirect(activity.getApplicationContext());
                    }

                    @Override
                    public boolean isDismissible() {
                        return true;
                    }
                });
            } else {
                ViewEventBus.getInstance().register(popupListener);
                ViewEventBus.getInstance().showText(activity, model.getTip());
            }
            // With jumpCode 1, the first pass shows the original tip as text only. The caller's
            // model is then changed to jumpCode -1 with a new tip and shown again after 1000 ms,
            // this time with a button if it redirects. Because jumpCode is now -1, this block does
            // not run a second time.
            if (model.getJumpCode() == 1) {
                model.setJumpCode(-1);
                model.setTip("经期预测已改善");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showModelPopup(model, type);
                    }

                }, 1000);
            }
        }
    }

    private String getFirstStatus() {
        return AnalysisController.getInstance().getTemperatureAnalysisManager().getStatusArray()[0].toString();
    }

    /**
     * Only a non-empty status that differs from the stored one returns true. An empty status is
     * stored but returns false. For example, "" then "X" gives true, "X" again gives false, ""
     * gives false and clears the stored text, and a later "X" counts as a change once more.
     */
    public boolean hasStatusChanged() {
        boolean haschange = false;
        String firstStatus = getCurrentStatus();
        if (!TextUtils.isEmpty(firstStatus)) {
            if (!currentStatus.equals(firstStatus)) {
                currentStatus = firstStatus;
                haschange = true;
            } else {
                currentStatus = firstStatus;
            }

        } else {
            currentStatus = firstStatus;
        }
        return haschange;
    }

    public String getCurrentStatus() {
        Object[] mods = AnalysisController.getInstance().getMenstrualAnalysisManager().getStatusCodes();
        // When the pregnancy has ended, fixed text replaces the first menstrual status code.
        boolean pregnancyEnded = CalendarController.getInstance().getPregnancyManager().isPregnancyEnded();
        return pregnancyEnded ? "当前已怀孕哦" : (mods[0].toString());
    }


    /**
     * Grows a ViewEventBus window from height 0 to its target height with a rebound spring whose
     * tension is 400 and friction is 26, and calls the base dismiss() once the height reaches the
     * target.
     */
    public static class SpringPopupAnimator extends ViewEventBus.WindowAnimator implements SpringListener {

        SpringConfig springConfig = new SpringConfig(400, 26);
        Spring spring;

        @Override
        public void show(View view, Runnable after, int flags, WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
            super.show(view, after, flags, windowManager, layoutParams);

            // The spring is created once and reused across shows. release destroys it, so the next
            // show creates a new one.
            if (spring == null) {
                spring = SpringSystem.create().createSpring();
            }

            spring.setSpringConfig(springConfig);

            // 高度从0弹性展开到目标高度
            spring.setCurrentValue(0);
            spring.setEndValue(layoutParams.height);
            spring.addListener(this);

        }

        @Override
        public void onSpringUpdate(Spring spring) {
            // Each step writes the spring value into the window height and lays the window out
            // again. Exceptions are ignored so the spring keeps running.
            float value = (float) spring.getCurrentValue();
            try {
                if (windowManager != null && view != null && layoutParams != null) {
                    layoutParams.height = (int) value;
                    windowManager.updateViewLayout(view, layoutParams);
                }
            } catch (Exception e) {
            }

            // The end check happens even when the layout update failed, so dismiss still runs once
            // the spring reaches the target height.
            if (value >= spring.getEndValue()) {
                dismiss();
            }
        }

        @Override
        public void onSpringAtRest(Spring spring) {

        }

        @Override
        public void onSpringActivate(Spring spring) {

        }

        @Override
        public void onSpringEndStateChange(Spring spring) {

        }

        @Override
        public void release() {
            // The base release runs first, and then the spring is destroyed and cleared.
            super.release();

            if (spring != null) {
                spring.destroy();
                spring = null;
            }
        }
    }

}
