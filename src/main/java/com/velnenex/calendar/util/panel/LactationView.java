/*
 * Calendar panel that shows the lactation record the controller returns for the selected day, but
 * only while the baby is under three years old. The constructor injects the controller before
 * initView, because initView registers this view as the controller's listener and starts the
 * controller's timer. fillData picks the day from mCalendarModel, and refreshContent formats that
 * day's record into descView. Timer text arrives through schedule and is posted to
 * LactationHandler, then shown by showText. onEventMainThread with code 2 re-reads the record.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.LactationActivity;
import com.velnenex.calendar.api.ScheduledTaskListener;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.message.LactationEvent;
import com.velnenex.calendar.model.LactationModel;
import com.velnenex.calendar.util.DateUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;

import javax.inject.Inject;

/**
 * LactationView    哺乳统计视图
 */
public class LactationView extends BasePanelView implements View.OnClickListener, ScheduledTaskListener {

    @Inject
    LactationController controller;

    private View rootLayout;
    private TextView descView;
    private ImageView arrowView;
    private Calendar selectedDate;
    private Handler handler = null;
    private boolean hasData = false;
    /**
     * Holds the view only weakly, so a queued message does not keep a discarded panel alive;
     * messages for a collected view are dropped. It is created in initView and so runs on the
     * constructing thread's looper.
     */
    private static class LactationHandler extends Handler {

        private WeakReference<LactationView> viewRef;

        public LactationHandler(LactationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            LactationView view = viewRef.get();
            if (view != null) {
                view.showText((String) msg.obj);
            }
        }
    }


    public LactationView(Context context) {

        super(context);
        // Must come before initView, which dereferences controller when it registers the listener
        // and starts the timer.
        CalendarApp.inject(this);
        initView();
    }

    @Override
    public void onClick(View v) {

        // Falls back to the current time when fillData has not stored a date, for example while
        // the panel is hidden for an older baby.
        LactationActivity.enterActivity(mContext, selectedDate != null ? selectedDate.getTimeInMillis() : Calendar.getInstance().getTimeInMillis());
    }

    public void initView() {

        super.infactor(R.layout.layout_calendar_panel_baby_buru_record);
        rootLayout = findViewById(R.id.rl_panel_baby_buru_root);
        descView = (TextView) findViewById(R.id.tv_panel_baby_buru_des);
        rootLayout.setOnClickListener(this);
        arrowView = (ImageView) rootLayout.findViewById(R.id.iv_lactation_arrow);

        controller.setListener(this);
        handler = new LactationHandler(this);
        controller.startTimer(mContext);
    }

    @Override
    public void fillData() {
        super.fillData();
        // theDays holds the whole-years part of the period from the birthday to the shown date, so
        // a baby aged 2 years 11 months gives 2 and the panel shows.
        int theDays = DateUtil.getPeriod(CalendarController.getInstance().getConfig().getBabyBirthday(), mCalendarModel.calendar).getYears();
        if (theDays < 3) {
            rootLayout.setVisibility(View.VISIBLE);
            this.selectedDate = mCalendarModel.calendar;
            refreshContent(selectedDate);
            // Set after refreshContent, so it gates only later timer text; it is true only when
            // the controller treats the selected day as today.
            hasData = controller.isToday(selectedDate.getTimeInMillis());
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void fillResource() {

        SkinManager.getInstance().setTextColor((TextView) findViewById(R.id.tv_panel_baby_buru_text), R.color.black_a);
        SkinManager.getInstance().setBackground(findViewById(R.id.dividerLove), R.drawable.trans);
        SkinManager.getInstance().setTextColor(descView, R.color.red_b);
    }

    /**
     * 显示哺乳相关的描述文字
     */
    public void showText(String text) {

        // Ignores empty timer text and any text for a day other than today, so a past day's record
        // is not overwritten by the live timer.
        if (StringUtils.isEmpty(text)||!hasData) {
            return;
        }
        descView.setText(text);
        setContentVisible(true);
    }

    /**
     * 刷新哺乳记录内容
     */
    private void refreshContent(Calendar calendar) {

        // A null calendar is looked up as time 0.
        LactationModel model = controller.getLactationByTime(calendar != null ? calendar.getTimeInMillis() : 0L);
        if (model != null) {
            long beginTime = model.getBeginTime();
            Calendar beginCalendar = Calendar.getInstance();
            beginCalendar.setTimeInMillis(beginTime);

            // The text starts with the start time as two-digit hour and minute, for example 9:05
            // becomes "09:05 ".
            StringBuilder sBuilder = new StringBuilder();

            //开始时间
            sBuilder.append(LactationController.formatTwoDigits(beginCalendar.get(Calendar.HOUR_OF_DAY))).append(":").append(LactationController.formatTwoDigits(beginCalendar.get(Calendar.MINUTE))).append(" ");

            // For type 1 the text depends on getQinweiLastBearing; for any other type it appends
            // getPingweiDose.
            if (model.getWeiyangType() == 1) {
                sBuilder.append(model.getQinweiLastBearing() == 1 ? "" : "");
            } else {
                sBuilder.append(model.getPingweiDose()).append("");
            }

            descView.setText(sBuilder.toString());
            setContentVisible(true);
        } else {
            setContentVisible(false);
        }
    }

    /**
     * 处理视图显示与隐藏
     *
     * @param hasData boolean 是否有数据
     */
    private void setContentVisible(boolean hasData) {

        // The parameter shadows the hasData field and leaves it unchanged; it only toggles the
        // arrow and, when false, clears the description.
        if (hasData) {
            arrowView.setVisibility(View.GONE);
        } else {
            descView.setText("");
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(LactationEvent event) {

        // Only code 2 triggers a re-read, using the date stored by the last fillData.
        if (event.code == 2) {
            refreshContent(selectedDate);
        }
    }

    @Override
    public void schedule(Timer timer, String text) {

        // handler is null until initView runs; obtainMessage moves the text from the timer's
        // thread onto the handler's looper.
        if (handler != null) {
            handler.obtainMessage(0, text).sendToTarget();
        }
    }

    boolean isViewShown() {
        return rootLayout.isShown();
    }
}
