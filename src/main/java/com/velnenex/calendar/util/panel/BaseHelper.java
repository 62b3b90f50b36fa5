/*
 * Gives panel helpers a common base: they look up views under rootView, post explain and popup
 * events on the default EventBus, and save the current record on the calendar IO task queue.
 * setCalendarModel must be called before updateRecord, since both the save and the log line read
 * mCalendarModel.record. After the save, when flag is true, it tells the controller the record
 * changed and posts the callback to the UI thread, which is skipped once doRecycle has cleared
 * mActivity.
 */
package com.velnenex.calendar.util.panel;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.message.CalendarEvent;
import com.velnenex.calendar.message.CalendarPopupEvent;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.CalendarRecordModel;

import de.greenrobot.event.EventBus;

public class BaseHelper {
    public static final String TAG = "panelHelper";
    public View rootView;
    public CalendarModel mCalendarModel;
    public CalendarRecordModel recordModel;
    public Activity mActivity;

    public PanelHelper panel;

    /**
     * rootView is copied from the panel once, so the panel must already be inflated; a later
     * change to panel.rootView is not followed.
     */
    public BaseHelper(PanelHelper panel, Activity activity) {
        this.panel = panel;
        this.mActivity = activity;
        this.rootView = panel.rootView;
    }

    public BaseHelper(View view, Activity activity) {
        this.mActivity = activity;
        this.rootView = view;
    }

    /**
     * Leaves rootView null, so findViewById throws until rootView is assigned.
     */
    public BaseHelper() {

    }

    public void setCalendarModel(CalendarModel model) {
        this.mCalendarModel = model;
        // recordModel caches the record at this moment, while updateRecord reads
        // mCalendarModel.record afresh when the task runs.
        this.recordModel = this.mCalendarModel.record;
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
        EventBus.getDefault().post(new CalendarEvent(resId));
    }


    /**
     * 显示弹窗
     */
    public void showPopup(int type, Object object) {
        EventBus.getDefault().post(new CalendarPopupEvent(type, object));
    }

    public View findViewById(int id) {
        return this.rootView.findViewById(id);
    }


    public void updateRecord() {
        updateRecord(true, null);
    }

    public void updateRecord(final boolean flag, final UiCallback callback) {
        AsyncTaskManager.addCalendarIoTask(CalendarApp.getContext(), true, "", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                try {
                    // Save failures are printed and swallowed, so the task still returns normally.
                    CalendarController.getInstance().getRecordManager().saveRecord(mCalendarModel.record);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object data) {
                Logger2.info(TAG, "更新数据完成，进行数据刷新,当前流量为：" + mCalendarModel.record.getmMenstrual());
                // With flag false the record is stored silently: no controller notification and no
                // callback.
                if (flag) {
                    CalendarController.getInstance().notifyRecordChanged(false);
                    notifyRecordUI(callback);
                }
            }
        });
    }


    public void doRecycle() {
        // After this, notifyRecordUI drops any callback because mActivity is null.
        mActivity = null;
    }

    private void notifyRecordUI(final UiCallback callback) {
        try {
            // The callback is posted to the activity's UI thread, so callers may touch views in
            // onFinished.
            if (callback != null && mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onFinished();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录
     */
    public interface UiCallback {
        void onFinished();
    }
}
