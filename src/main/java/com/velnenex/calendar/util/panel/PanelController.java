/*
 * Shows the calendar panels' hints and explanations and keeps the future-date prediction text in
 * step with the current model. The constructor registers with the default EventBus, so posted
 * CalendarEvents reach onEventMainThread until release() unregisters it. Event types either raise
 * a short toast, re-apply the stored model, or fall through to an explanation dialog. Only one
 * toast is kept, so each new hint cancels the one before. setEmptyView should come before
 * setCalendarModel, since the prediction text is only written when both the view and the model are
 * present.
 */
package com.velnenex.calendar.util.panel;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenex.calendar.R;
import com.velnenex.calendar.message.CalendarEvent;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.util.PeriodCalendarHelper;

import de.greenrobot.event.EventBus;

/**
 * Keeps the panels' hints up to date: the prediction text shown for future dates, the hints
 * posted as CalendarEvent (day selected other than by a tap on the calendar 1, which tells the
 * user nothing; inside a period 2, its end 3, sync done 10, unsynced 11, date not handled 12,
 * refresh 100) and the explanations the panels ask for.
 */
public class PanelController {
    private final PanelHelper panelHelper;
    private final Activity activity;
    private TextView emptyView;
    private CalendarModel calendarModel;
    private Toast toast;

    public PanelController(PanelHelper panelHelper, Activity activity) {
        this.panelHelper = panelHelper;
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    public void setCalendarModel(CalendarModel model) {
        this.calendarModel = model;
        // A null model, no empty view or a date that is not in the future leaves the existing text
        // as it is.
        if (emptyView != null && model != null && panelHelper.isFutureDate()) {
            emptyView.setText(PeriodCalendarHelper.getInstance().getPredictionHint(model,
                    panelHelper.getLatestMenstrual()));
        }
    }

    /**
     * EventBus delivers posted CalendarEvents here on the main thread, so toasts and dialogs can
     * be shown directly.
     */
    public void onEventMainThread(CalendarEvent event) {
        switch (event.type) {
            case 1:
                break;
            case 2:
                showToast(R.string.panel_hint_period_inside);
                break;
            case 3:
                showToast(R.string.panel_hint_period_end);
                break;
            case 10:
                showToast(R.string.panel_hint_synced);
                break;
            case 11:
                showToast(R.string.panel_hint_unsynced);
                break;
            case 12:
            case 100:
                // The model is null after doRecycle, and then a refresh does nothing until a new
                // model is set.
                if (calendarModel != null) {
                    setCalendarModel(calendarModel);
                }
                break;
            default:
                // Any type not listed above is treated as an explanation request, and the type may
                // double as a string resource id.
                showExplain(event);
                break;
        }
    }

    /**
     * An explanation: the event's type is a string resource, or its data carries the text.
     */
    private void showExplain(CalendarEvent event) {
        // Data takes precedence over the type; if data is null and the type is not a valid string
        // id, text is null and no dialog is shown.
        String text = event.data != null ? String.valueOf(event.data) : safeString(event.type);
        // A dialog is not opened on an activity that is already finishing.
        if (text != null && !activity.isFinishing()) {
            PanelHelper.showDialog(activity, activity.getString(R.string.panel_explain_title), text, true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        }
    }

    /**
     * key is a string resource id; an id that does not resolve produces no toast rather than an
     * exception.
     */
    public void showHint(View view, int key) {
        String text = safeString(key);
        if (text != null) {
            showToast(text);
        }
    }

    /**
     * getString throws for an unknown id; returning null lets callers skip the hint instead of
     * failing.
     */
    private String safeString(int resId) {
        try {
            return activity.getString(resId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike safeString, this lets an unknown id throw, so it is only fed R.string constants.
     */
    private void showToast(int resId) {
        showToast(activity.getString(resId));
    }

    private void showToast(String text) {
        // Cancelling the previous toast means rapid hints replace one another instead of queueing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void cancelTasks() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Drops the view and the model but keeps the EventBus registration; release() is still needed.
     */
    public void doRecycle() {
        emptyView = null;
        calendarModel = null;
    }

    public void release() {
        // The isRegistered check makes a repeated release() call do nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
