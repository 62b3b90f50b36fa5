/*
 * Is the base of calendar panel rows. The constructor fetches the menstrual manager and registers
 * the row on the default EventBus; a subclass then calls infactor to build rootView, and until
 * then findViewById, getContext and getResources return null. A CalendarModelHolder event, or a
 * direct setCalendarModel call, stores the model, its record and date, recomputes
 * isAfterLatestMenstrual and calls the fillData hook. A PanelEvent of type 4 calls the
 * fillResource hook. updateRecord saves the record on the IO queue and can notify afterwards, and
 * doRecyle unregisters from the bus.
 */
package com.velnenex.calendar.util.panel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.LinearLayout;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.message.CalendarEvent;
import com.velnenex.calendar.message.PanelEvent;
import com.velnenex.calendar.message.CalendarPopupEvent;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.util.panel.holder.CalendarModelHolder;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class BasePanelView {
    public static final String TAG = "panelHelper";
    /** The panels show and hide their rows with these. */
    public static final int VISIBLE = View.VISIBLE;
    public static final int GONE = View.GONE;
    public View rootView;
    public MenstrualManager periodManager;
    public CalendarModel mCalendarModel;
    public CalendarRecordModel recordModel;
    public Activity mActivity;//中转用的


    public Context mContext;

    public PanelHelper panel;

    /**
     * The date this panel shows, copied from mCalendarModel in setCalendarModel;
     * isAfterLatestMenstrual compares against it.
     */
    protected Calendar mCalendar;
    protected boolean isAfterLatestMenstrual; // 是否在末次经期之后

    public BasePanelView(Context context) {
        // Set before init so the manager is ready before any event can reach this panel.
        periodManager = CalendarController.getInstance().getMenstrualManager();
        init(context);
    }


    /**
     * 查找资源id
     */
    public View findViewById(@IdRes int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * 获取Context
     */
    public Context getContext() {
        return rootView == null ? null : rootView.getContext();
    }

    /**
     * 获取资源对象
     */
    public Resources getResources() {
        return rootView == null ? null : rootView.getResources();
    }

    public void init(Context context) {
        this.mContext = context;
        // Because registration happens in the base constructor, every panel gets bus events from
        // creation until doRecyle; the onEventMainThread methods receive them on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * @param activity  跳转用的
     */
    @Deprecated
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void infactor(int resId) {
        // The throwaway LinearLayout only supplies layout params for the inflated root; with
        // attachToRoot false the view stays detached until a container adds rootView.
        rootView = SkinHelper.from(mContext).getLayoutInflater().inflate(resId, new LinearLayout(mContext), false);
    }

    public void setCalendarModel(CalendarModel model) {
        this.mCalendarModel = model;
        this.recordModel = this.mCalendarModel.record;
        this.mCalendar = this.mCalendarModel.calendar;
        // Must follow the mCalendar assignment because the check reads it; fillData comes last so
        // subclasses see the new model, record and flag.
        isAfterLatestMenstrual = isAfterLatestMenstrual();// 是否在末次经期之后
        fillData();
    }

    public void fillData() {

    }

    /**
     * 填充皮肤资源
     */
    public void fillResource() {

    }

    public void onEventMainThread(CalendarModelHolder calendarModelHolder) {
        // Every registered panel receives the same holder, so one post refreshes them all.
        setCalendarModel(calendarModelHolder.model);
    }

    public void onEventMainThread(PanelEvent event) {
        // type 为 4 时重新填充皮肤资源
        if (event.type == 4) {
            fillResource();
        }
    }

    /**
     * 显示文字弹窗
     */
    void showDialog(Activity activity, String title, String content, DialogInterface.OnCancelListener onCancelListener) {
        PanelHelper.showDialog(activity, title, content, false, onCancelListener);
    }


    /**
     * 显示说明
     */
    public void showExplain(int resId) {
        showExplain(new CalendarEvent(resId));
    }

    /**
     * 显示说明
     */
    public void showExplain(CalendarEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 显示弹窗
     */
    public void showPopup(int type, Object object) {
        showPopup(new CalendarPopupEvent(type, object));
    }

    /**
     * 显示弹窗
     */
    public void showPopup(CalendarPopupEvent event) {
        EventBus.getDefault().post(event);
    }

    public void updateRecord() {
        updateRecord(mCalendarModel, true, null);
    }

    public void updateRecord(final boolean refreshUi, final UiCallback callback) {
        updateRecord(mCalendarModel, refreshUi, callback);
    }

    /**
     * Static so a model can be saved without a panel; the record is read when the task runs, not
     * when it is queued.
     */
    public static void updateRecord(CalendarModel calendarModel, final boolean refreshUi, final UiCallback callback) {
        final CalendarModel calendarModel1 = calendarModel;
        AsyncTaskManager.addCalendarIoTask(CalendarApp.getContext(), true, "", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                try {
                    // Save failures are printed and swallowed, so the task still returns normally.
                    CalendarController.getInstance().getRecordManager().saveRecord(calendarModel1.record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object data) {
                Logger2.info(TAG, "更新数据完成，进行数据刷新,当前流量为：" + calendarModel1.record.getmMenstrual());
                if (refreshUi) {
                    CalendarController.getInstance().notifyRecordChanged(false);
                    // Unlike BaseHelper, the callback runs directly inside onFinish, with no
                    // UI-thread post and no activity check.
                    notifyRecordUI(callback);
                }
            }
        });
    }

    private static void notifyRecordUI(final UiCallback callback) {
        try {
            if (callback != null) {
                callback.onFinished();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否处于经期内
     */
    public boolean isInMenstrual() {
        // True only when the model status equals 2 and the date is not after the first end-or-now
        // date.
        return mCalendarModel.status == 2 && !isAfterLatestMenstrual;
    }

    /**
     * 判断是否在末次经期之后
     */
    public boolean isAfterLatestMenstrual() {
        // A null end date yields false; Calendar.after is strict, so a date equal to the end
        // instant is also not after it.
        Calendar endCalendar = periodManager.getFirstEndOrNow();
        if (endCalendar == null) {
            return false;
        }
        return mCalendar.after(endCalendar);
    }

    /**
     * 回收
     */
    public void doRecyle() {
        // The check makes a second recycle call a no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * 记录
     */
    public interface UiCallback {
        void onFinished();
    }
}
