/*
 * Drives the panel area under the calendar for the selected date. For a date after today,
 * setCalendarModel shows the record container. For other dates it fills the scroll view with
 * panels picked from PanelManager lists by pregnancy stage or by mode. Each panel view is created
 * by reflection from its class name and cached in panels for reuse. A scroll listener marks the
 * pregnancy and pregnancy-prepare panels as seen once their top reaches the screen.
 * handleDateSelect turns date clicks into CalendarEvent posts, showDialog uses one static
 * PinkAlertDialog, and recycle releases the panels, the controller and the popup manager.
 */
package com.velnenex.calendar.util.panel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.util.CalendarUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.CalendarFragment;
import com.velnenex.calendar.activity.tool.PregnancyCalendarActivity;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.mananger.ModeManager;
import com.velnenex.calendar.message.CalendarEvent;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.panel.model.PanelBean;
import com.velnenex.calendar.view.calendar.CalendarScrollView;
import com.velnenex.period.base.view.PinkAlertDialog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Constructor;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelHelper implements View.OnClickListener {

    public TextView emptyPredictionText; // 空模式提示
    /**
     * Static, so one dialog is shared by every caller until recycle sets it to null. It holds the
     * activity it was built with.
     */
    private static PinkAlertDialog dialog;
    /**
     * Static flags shared by all instances. onScrolled sets them once the matching panel reaches
     * the screen, and nothing in this class sets them back to false.
     */
    private static boolean pregnancyVisible;
    private static boolean prepareVisible;
    private Activity activity;
    private View babyRecordView;
    private LinearLayout panelLayout;
    private LinearLayout mainPanelLayout; // 非怀孕面板
    private LinearLayout babyPanelLayout;  // 存储宝宝时期的面板
    private LinearLayout recordContainer;
    private CalendarScrollView scrollView;
    private ImageView avatarImage;
    private Context appContext;
    private String logTag = "PanelHelper";
    public View rootView;
    private CalendarModel calendarModel; // 当前日历模型
    /**
     * Keyed by the panel's simple class name. populatePanels adds entries and reuses them, and
     * onScrolled looks up "PregnancyView" and "PregnancyPrepareView" under the same keys.
     */
    private Map<String, BasePanelView> panels = new HashMap<>();
    /**
     * Read from the controller singleton while the object is built, before the constructor body
     * runs.
     */
    private final MenstrualManager recordManager = CalendarController
            .getInstance().getCycleManager(); // 管理经期
    private PanelController panelController; // 处理面板更新
    private PanelCallback callback;
    private TextView todayButton; // 跳转到今天
    private CalendarPopupManager avatarHelper; // 管理气泡弹窗
    private boolean initialized;
    /**
     * Set while onScrolled performs its screen-position check.
     */
    private boolean refreshing = false;

    public PanelHelper(Activity activity, View rootView) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.rootView = rootView;
        // initViews reads rootView and activity, so both are assigned first.
        initViews();
    }

    private void initViews() {
        scrollView = (CalendarScrollView) rootView
                .findViewById(R.id.scrollView);
        panelLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_panel_layout);
        mainPanelLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_panel_layout_main);
        babyPanelLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_panel_layout_baby);
        babyRecordView = rootView
                .findViewById(R.id.ll_calenderpanelnew_baby_recode);
        View imgView = rootView
                .findViewById(R.id.iv_home_avatar);
        avatarImage = (ImageView) imgView;
        // 气泡处理
        avatarHelper = new CalendarPopupManager(activity, imgView);
        //面板处理器
        panelController = new PanelController(this, activity);
        // 空状态处理
        initRecordViews();
        // 滑动时检测面板是否进入屏幕
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Every scroll of scrollView runs the visibility check.
                onScrolled();
            }
        });
    }

    /**
     * 当前View已滚动
     */
    public void onScrolled() {
        // 面板为空、正在刷新或两个面板都已进入屏幕时不处理
        if (panels.size() == 0 || refreshing || (pregnancyVisible && prepareVisible)) {
            // Also returns once both panels have been seen, so every later scroll stops here.
            return;
        }
        refreshing = true;
        int screenHeight = DeviceUtils.getScreenHeight(appContext);
        if (!pregnancyVisible) {
            BasePanelView pregnancyPanelView = panels.get("PregnancyView");
            if (pregnancyPanelView != null) { //怀孕视图
                // The cast holds because populatePanels stores each view under its simple class
                // name.
                View pregnancyView = ((PregnancyView) pregnancyPanelView).pregnancyLayout;
                if (pregnancyView != null) {
                    int[] location = new int[2];
                    pregnancyView.getLocationOnScreen(location);
                    // Compares the panel's top edge with the screen's bottom. With a screen height
                    // of 1920, a top at 2100 stays unseen, while a top at 1800 marks it seen.
                    if (location[1] < screenHeight) { //已进入屏幕
                        pregnancyVisible = true;
                    }
                }
            }
        }
        if (!prepareVisible) {
            BasePanelView paprepareView = panels.get("PregnancyPrepareView");
            if (paprepareView != null) {  //备孕视图
                View prepareView = ((PregnancyPrepareView) paprepareView).prepareLayout;
                if (prepareView != null) {
                    int[] location = new int[2];
                    prepareView.getLocationOnScreen(location);
                    if (location[1] < screenHeight) {
                        prepareVisible = true;
                    }
                }
            }
        }
        refreshing = false;
    }

    private void initRecordViews() {
        recordContainer = (LinearLayout) rootView
                .findViewById(R.id.calendar_record_container2);
        emptyPredictionText = (TextView) rootView
                .findViewById(R.id.tv_empty_prediction);
        todayButton = (TextView) rootView
                .findViewById(R.id.calendar_tv_2today);
        todayButton.setOnClickListener(this);
        panelController.setEmptyView(emptyPredictionText);
        applySkin();
    }

    public void applySkin() {
        // Skin errors are printed and ignored, so a missing resource does not stop panel setup.
        try {
            SkinManager.getInstance().setBackground((View) todayButton,
                    R.drawable.selector_back_today);
            if (todayButton != null)
                todayButton.setTextColor(SkinManager.getInstance()
                        .getColorStateList(R.color.redbt_white_a_color_selector));
            TextView babyRecord = (TextView) rootView
                    .findViewById(R.id.tvBabyJilu);
            SkinManager.getInstance().setTextColor(babyRecord, R.color.black_at);
            SkinManager.getInstance().setBackground((View) babyRecord, R.color.white_an);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 渲染设置日历model
     *
     * @param calendarModel
     */
    public void setCalendarModel(CalendarModel calendarModel) {
        // A null model is ignored and leaves the current panels as they are.
        if (calendarModel != null) {
            try {
                this.calendarModel = calendarModel;
                Logger2.log(logTag, "点击了日期："
                        + this.calendarModel.calendar.getTime().toLocaleString()
                        + "-->pregnancyStatus:" + calendarModel.pregnancyStatus
                        + "-->mode.status:" + calendarModel.status
                        + "-->isPregancy:" + calendarModel.isPregnancy());
                // 设置模型
                panelController.setCalendarModel(calendarModel);
                // 若为今天以后日期
                if (isFutureDate()) {
                    // Dates after today show only the record container. Panels are not refreshed,
                    // so the invisible scroll view keeps the last ones.
                    recordContainer.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.INVISIBLE);
                } else { // 历史或当前日期
                    scrollView.setVisibility(View.VISIBLE);
                    if (recordContainer != null) {
                        recordContainer.setVisibility(View.INVISIBLE);
                    }
                    // 显示不同面板
                    showPanelsFor(calendarModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 填充面板
     *
     * @param model
     */
    private void showPanelsFor(CalendarModel model) {
        ModeManager modeManager = CalendarController.getInstance().getModeManager();
        PanelManager panelManager = PanelManager.getInstance();
        // Read for both branches: pregnancy decides the main panels, but mode 3 still decides the
        // article panels below.
        int mode = modeManager.getMode();
        List<PanelBean> panelBeans;
        if (model.isPregnancy()) { // 判断妈妈模式
            // A pregnancy matching none of the three stages falls back to momPanels, the same list
            // as the late stage.
            if (model.isPregnancyEearly()) { // 孕早期
                panelBeans = panelManager.toolPanels;
            } else if (model.isPregnancyMiddle()) { // 孕中
                panelBeans = panelManager.healthPanels;
            } else if (model.isPregnancyLater()) { // 孕晚
                panelBeans = panelManager.momPanels;
            } else {
                panelBeans = panelManager.momPanels;
            }
        } else {
            // Mode 1 or any unlisted value uses basePanels, like mode 0.
            switch (mode) {
                case 0: // 小白时期
                    panelBeans = panelManager.basePanels;
                    break;
                case 2: // 健康时期
                    panelBeans = panelManager.extraPanels;
                    break;
                case 3: // 宝宝时期
                    panelBeans = panelManager.babyPanels;
                    break;
                default:  // 默认基本模式
                    panelBeans = panelManager.basePanels;
                    break;
            }
        }
        PanelHelper.this.populatePanels(mainPanelLayout, panelBeans, model);
        if (mode == 3) {
            Calendar currentServiceDate = CalendarController.getInstance().getConfig().getReferenceCalendar();
            long calendarTime = model.calendar.getTimeInMillis();
            // Article panels show only for dates strictly after the reference date and no later
            // than 2431 days past it.
            long limitTime = DateUtil.addDays(currentServiceDate, 2431).getTime();
            // Compared in whole seconds, so times within the same second count as equal.
            boolean isBeforeLimit = calendarTime / 1000 <= limitTime / 1000 ? true : false;
            if (model.calendar.after(currentServiceDate) && isBeforeLimit) {
                List<PanelBean> articleBeans = panelManager.articlePanels;
                PanelHelper.this.populatePanels(babyPanelLayout,
                        articleBeans, model);
                babyRecordView.setVisibility(View.VISIBLE);
            } else {
                babyRecordView.setVisibility(View.GONE);
            }
        } else {
            babyRecordView.setVisibility(View.GONE);
        }
    }

    /**
     * 填充父面板
     *
     * @param parentLayout
     * @param beans
     * @param model
     */
    private void populatePanels(ViewGroup parentLayout, List<PanelBean> beans, CalendarModel model) {
        // Clears the layout before re-adding, because a cached panel view still attached here
        // could not be added again.
        parentLayout.removeAllViews();
        for (PanelBean panelBean : beans) {
            // 获取类名
            String className = panelBean.className;
            // Beans with a null or empty class name are skipped.
            if (!TextUtils.isEmpty(className)) {
                try {
                    BasePanelView panelView = panels.get(className);
                    if (panelView == null) {
                        // Only classes in this package with a public constructor taking a Context
                        // can be loaded. The new instance is cached, so later dates reuse it.
                        Class<?> panelClass = Class.forName("com.velnenex.calendar.util.panel." + className);
                        Constructor<?> constructor = panelClass.getConstructor(Context.class);
                        panelView = (BasePanelView) constructor.newInstance(activity);
                        panelView.setActivity(activity);
                        panels.put(className, panelView);
                    }
                    // The cached view is re-added and given the new model on every fill.
                    parentLayout.addView(panelView.rootView);
                    //更新模型
                    panelView.setCalendarModel(model);
                } catch (Exception e) {
                    // A failure for one bean is printed and skipped, so the remaining panels are
                    // still added.
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * The latest period, which the prediction hint of future dates starts from.
     */
    public MenstrualModel getLatestMenstrual() {
        return recordManager.getFirstModel();
    }


    /**
     * 释放资源
     */
    public void recycle() {
        // Each cached panel gets doRecyle; the map itself is kept.
        if (panels != null && !panels.isEmpty()) {
            for (String key : panels.keySet()) {
                BasePanelView basePanelView = panels.get(key);
                if (basePanelView != null) {
                    basePanelView.doRecyle();
                }
            }
        }
        if (panelController != null) {
            panelController.doRecycle();
            panelController.release();
            panelController.cancelTasks();
        }
        if (avatarHelper != null) {
            avatarHelper.unregister();
        }
        // 是否注销
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clearing the static dialog drops its activity reference.
        dialog = null;
        LoveView.resetLove();
    }

    /**
     * 是否为今天以后日期
     *
     * @return
     */
    public boolean isFutureDate() {
        // True when CalendarHelper.daysBetween from now to the selected date is positive. A call
        // before any model is stored throws NullPointerException.
        return CalendarHelper.daysBetween(Calendar.getInstance(),
                this.calendarModel.calendar) > 0;
    }

    public static void showDialog(final Activity context, String title,
                                  String message, boolean showMessage, final DialogInterface.OnCancelListener listener) {
        try {
            // If the dialog is already showing, the call does nothing.
            if (dialog == null || !dialog.isShowing()) {
                // 是否备孕情况切换
                if (dialog == null) {
                    dialog = new PinkAlertDialog(context, title, message);
                } else {
                    // The dialog is rebuilt only when it was made in one kind of activity
                    // (PregnancyCalendarActivity or not) and is now requested from the other.
                    // Otherwise the existing dialog and its context are reused with the new title
                    // and message.
                    Context ctx = dialog.getContext();
                    boolean conditionOne = (ctx != null)
                            && (!(ctx instanceof PregnancyCalendarActivity)
                            && (context instanceof PregnancyCalendarActivity));
                    boolean conditionTwo = (ctx != null) && ((ctx instanceof PregnancyCalendarActivity)
                            && !(context instanceof PregnancyCalendarActivity));
                    if (conditionOne || conditionTwo) {
                        dialog = new PinkAlertDialog(context, title, message);
                    }
                }
                if (showMessage) {
                    dialog.setContentLineSpacing(10, 1);
                }
                dialog.setTitle(title);
                if (dialog.getContentView() != null) {
                    dialog.getContentView().setText(message);
                }
                dialog.showSingleButton();
                // Both buttons call listener.onCancel(null), so listener must not be null.
                dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                    @Override
                    public void onCancel() {
                        listener.onCancel(null);
                    }

                    @Override
                    public void onConfirm() {
                        listener.onCancel(null);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * when selecte a date and res: true-消耗点击事件
     *
     * @param model
     * @param hasEnd
     * @param isCancle
     * @return
     */
    public boolean handleDateSelect(CalendarModel model, boolean hasEnd, boolean isCancle) {
        // Returns true when the click is consumed. Take a recorded period from the 1st to the 5th
        // with today the 10th. Clicking the 5th posts event 3. Clicking the 3rd posts event 2 when
        // several records exist. Clicking the 12th finds no period and returns false.
        boolean dealClickEvent = false;
        if (isCancle) {  // 取消选中
            dealClickEvent = true;
        } else if (!hasEnd) {  // 经期开始
            // With no end date yet, any click posts event 1 and is consumed.
            EventBus.getDefault().post(new CalendarEvent(1));
            dealClickEvent = true;
        } else {
            // The lookup gets a copy of the model's calendar.
            MenstrualModel nowModel = recordManager.findModelOn((Calendar) model.calendar.clone());
            if (nowModel == null) {  // 传递日期不在经期中
                dealClickEvent = false;
            } else {
                // The end date counts only when it is not today. Clicking an end date that is
                // today falls to the branches below, which also leave it unconsumed.
                if (nowModel.getEndCalendar() != null && CalendarHelper.isSameCalendarDate(nowModel.getEndCalendar(), model.calendar) && !CalendarHelper.isSameCalendarDate(Calendar.getInstance(), model.calendar)) {
                    //经期结束
                    EventBus.getDefault().post(new CalendarEvent(3));
                    dealClickEvent = true;
                } else {
                    // A date inside the period that is neither today nor its end date is consumed.
                    // With a single record, the first such click clears the
                    // is_first_periodbegin flag and toasts the one-time hint; later clicks post
                    // event 2.
                    if (recordManager.hasSingleRecord()) {
                        String toastStr = "";
                        if (nowModel.getStartCalendar() != null && nowModel.getEndCalendar() != null) {
                            //非今天且非结束日期
                            if (!CalendarHelper.isSameCalendarDate(Calendar.getInstance(), model.calendar) && !CalendarHelper.isSameCalendarDate(nowModel.getEndCalendar(), model.calendar)) {
                                //第一次点击
                                if (PreferenceUtils.getBoolean(appContext, "is_first_periodbegin", true)) {
                                    PreferenceUtils.putBoolean(appContext, "is_first_periodbegin", false);
                                    toastStr = activity.getResources().getString(R.string.calenar_first_title);
                                    Toast.makeText(activity, toastStr, Toast.LENGTH_SHORT).show();
                                } else {
                                    EventBus.getDefault().post(new CalendarEvent(2));
                                }
                                dealClickEvent = true;
                            }
                        }
                    } else {
                        //经期开始 始-终/选中为今天/点击的是结束日期 不执行操作
                        if (nowModel.getStartCalendar() != null && nowModel.getEndCalendar() != null
                                && !CalendarHelper.isSameCalendarDate(Calendar.getInstance(), model.calendar)
                                && !CalendarHelper.isSameCalendarDate(nowModel.getEndCalendar(), model.calendar)) {
                            // With several records, the same rule applies without the first-click
                            // hint, and it needs both a start and an end date.
                            EventBus.getDefault().post(new CalendarEvent(2));
                            dealClickEvent = true;
                        }
                    }
                }
            }
        }
        return dealClickEvent;
    }

    public void setListener(PanelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.calendar_tv_2today) { // 点击跳转到今天
                if (callback != null) {
                    callback.onTodayClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 头像设为透明
     */
    public void clearAvatarImage() {
        SkinManager.getInstance().setBackground(avatarImage, R.drawable.trans);
    }

    /**
     * 头像设为透明
     */
    public void resetAvatarImage() {
        // Same effect as clearAvatarImage.
        SkinManager.getInstance().setBackground(avatarImage, R.drawable.trans);
    }

    /**
     * 释放头像
     */
    public void releaseAvatar() {
        // 隐藏头像气泡
        avatarHelper.dismissPopup();
    }

    /**
     * 显示面板气泡
     *
     * @param view 指向面板
     * @param key  面板key
     */
    private void showPanelHint(View view, int key) {
        // Null views and keys below 1 show no hint.
        if (view != null && key >= 1) {
            panelController.showHint(view, key);
        }
    }

    /**
     * 日历当前选中日期是否为今天
     *
     * @return
     */
    private boolean isTodaySelected() {
        FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        // Picks the calendar fragment by tag according to the activity type. The activity must be
        // a FragmentActivity and the fragment must be present, or the cast or the call throws.
        return CalendarUtil.isSameDay(activity instanceof PregnancyCalendarActivity
                ? ((CalendarFragment) supportFragmentManager.findFragmentByTag("Pregnancy_CalendarFragment")).getSelectedCalendar()
                : ((CalendarFragment) supportFragmentManager.findFragmentByTag("/record")).getSelectedCalendar(), Calendar.getInstance());
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

}
