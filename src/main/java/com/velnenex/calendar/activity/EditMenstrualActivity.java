/*
 * Lets the user change the start and end dates of one menstrual period, or delete it. The period
 * arrives as a serialized MenstrualModel in the intent. onCreate reads the model, sets up two date
 * pickers whose selectable ranges come from the cycle manager, and fills a list with the day
 * records between the period's start and end. A confirmed picker date reaches onSelectedResult,
 * which writes it through the cycle manager, updates the model in place, re-ranges the pickers and
 * reloads the records; a new start date can trigger an end-date update in turn. The static
 * callback stored by enter runs after every picker result and after a deletion.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.EditFlowAdapter;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.mananger.MenstrualManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatter;
import com.velnenex.calendar.view.MenstrualDatePicker;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.oblatia.framework.statistics.StatisticsAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditMenstrualActivity extends MenstrualBaseActivity implements View.OnClickListener, MenstrualDatePicker.PickerListener {
    public static final String TAG = "EditMenstrualActivity";

    private RecyclerView flowRecyclerView;
    private TextView startText;
    private TextView endText;
    private RelativeLayout startLayout;
    private RelativeLayout endLayout;
    private MenstrualDatePicker startDatePicker;
    private MenstrualDatePicker endDatePicker;
    /**
     * The period being edited; it is changed in place as dates are confirmed, and its start and
     * end bound every record query.
     */
    private MenstrualModel menstrualModel;
    private EditFlowAdapter flowAdapter;
    /**
     * Shared with flowAdapter: it is cleared and refilled rather than replaced, so the adapter
     * keeps seeing the same list instance.
     */
    private List<CalendarRecordModel> records = new ArrayList<>();
    /**
     * Static, so it outlives any one activity instance and is overwritten by each call to enter;
     * every call site checks it for null first.
     */
    public static ResultCallback onAnalysisNotifyLitener;

    /**
     * The callback cannot travel in an Intent, so it goes into the static field, while the model
     * is passed under the "model" key that readIntent reads back. Android requires
     * FLAG_ACTIVITY_NEW_TASK when starting from a context that is not an Activity.
     */
    public static void enter(Context context, MenstrualModel model, ResultCallback onAnalysisNotifyLitener) {
        EditMenstrualActivity.onAnalysisNotifyLitener = onAnalysisNotifyLitener;
        Intent intent = new Intent();
        intent.setClass(context, EditMenstrualActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_edit_menstrual;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the pickers built in initViews read the model set by readIntent, and
        // loadRecords notifies the flowAdapter that initViews creates.
        readIntent();
        initViews();
        loadRecords();
    }


    private void readIntent() {
        menstrualModel = (MenstrualModel) getIntent().getSerializableExtra("model");
        // 保护机制，防止未知的经期结束日期大于当前日期
        clampEndDate();
    }

    /**
     * Does nothing when the model has no end date. Otherwise it replaces the end with the current
     * time whenever CalendarHelper.isAfterDay(end, now) returns false. refreshEndPicker calls it
     * again, so each re-range re-applies this.
     */
    private void clampEndDate() {
        // 保护机制，防止未知的经期结束日期大于当前日期
        Calendar end = menstrualModel.getEndCalendar();
        if (null != end) {
            if (!CalendarHelper.isAfterDay(end, Calendar.getInstance())) {
                menstrualModel.setEndCalendar(Calendar.getInstance());
            }
        }
    }

    private void initViews() {
        if (menstrualModel != null) {
            // 使用startDate初始化DatePicker日历表
            initStartPicker();
            initEndPicker();
            // The title bar's right text acts as the delete button, and the left icon's background
            // is cleared.
            titleBar
                    .setTitleRes(com.velnenex.calendar.R.string.xiyou_edit_menstrual)
                    .setRightTextRes(com.velnenex.calendar.R.string.xiyou_edit_menstrual_delete)
                    .getLeftIconButton()
                    .setBackground(null);
            titleBar.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog();
                }
            });
            startText = (TextView) findViewById(R.id.edit_start_txt);
            endText = (TextView) findViewById(R.id.edit_end_txt);
            startText.setText(menstrualModel.getStartCalendarStrFull());
            endText.setText(menstrualModel.getEndCalendarStrFull());
            flowRecyclerView = (RecyclerView) findViewById(R.id.edit_flow_rv);
            flowRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            // The adapter is bound to the shared records list, which stays empty until loadRecords
            // fills it.
            flowAdapter = new EditFlowAdapter(this, records);
            flowRecyclerView.setAdapter(flowAdapter);
        }

    }

    private void initEndPicker() {
        endDatePicker = (MenstrualDatePicker) findViewById(R.id.edit_end_datepicker);
        refreshEndPicker();
        // onSelectedResult treats any code other than -1 as the end picker, so 1 only needs to
        // differ from the start picker's code.
        endDatePicker.setRequestCode(1);
        endDatePicker.setListener(this);
        endLayout = (RelativeLayout) findViewById(R.id.edit_end_rl);
        endLayout.setOnClickListener(this);

    }

    /**
     * The end picker preselects the model's current end. Its bounds are the period start and the
     * manager's getPreWindowStart value, which depends on whether this is the latest period.
     * Clamping runs first so that the preselected end already reflects it.
     */
    private void refreshEndPicker() {
        clampEndDate();
        MenstrualManager menstrualManager = CalendarController.getInstance().getCycleManager();

        Calendar start = menstrualModel.getStartCalendar();
        Calendar end = menstrualManager.getPreWindowStart(menstrualModel.isLatestMenstrual(), menstrualModel.getStartCalendar());
        endDatePicker.setDateRange(menstrualModel.getEndCalendar(), start, end);
    }

    private void initStartPicker() {
        startDatePicker = (MenstrualDatePicker) findViewById(R.id.edit_start_datepicker);
        refreshStartPicker();
        startDatePicker.setRequestCode(-1);
        startDatePicker.setListener(this);
        startLayout = (RelativeLayout) findViewById(R.id.edit_start_rl);
        startLayout.setOnClickListener(this);
    }

    /**
     * Both bounds are derived from the current start date, so this must run again after every
     * start change (applyStartDate does this).
     */
    private void refreshStartPicker() {
        MenstrualManager menstrualManager = CalendarController.getInstance().getCycleManager();
        Calendar start = menstrualManager.getPeriodWindowEnd(menstrualModel.getStartCalendar());

        Calendar end = menstrualManager.getWindowStart(menstrualModel.isLatestMenstrual(), menstrualModel.getStartCalendar());
        startDatePicker.setDateRange(menstrualModel.getStartCalendar(), start, end);
    }

    /**
     * Appends without clearing, so it suits only the first fill; later refreshes go through
     * reloadRecords, which clears first.
     */
    private void loadRecords() {
        List<CalendarRecordModel> list = CalendarController.getInstance().getRecordManager().getRecordsBetween(menstrualModel.getStartCalendar(), menstrualModel.getEndCalendar());
        records.addAll(list);
        flowAdapter.notifyDataSetChanged();
    }

    private void reloadRecords() {
        List<CalendarRecordModel> list = CalendarController.getInstance().getRecordManager().getRecordsBetween(menstrualModel.getStartCalendar(), menstrualModel.getEndCalendar());
        records.clear();
        records.addAll(list);
        flowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The start row always toggles its picker. The end row opens the end picker only when
        // isAfterDay(end, now) holds; otherwise the tap is only recorded as an event.
        int id = view.getId();
        if (id == R.id.edit_start_rl) {
            toggleDatePicker(-1);
            StatisticsAgent.recordEvent(context, "");
        } else if (id == R.id.edit_end_rl) {
            StatisticsAgent.recordEvent(context, "");
            if (CalendarHelper.isAfterDay(menstrualModel.getEndCalendar(), Calendar.getInstance())) {
                toggleDatePicker(1);
            }
        }

    }

    // requestCode -1 toggles the start picker, 1 the end picker
    private void toggleDatePicker(int requestCode) {
        if (requestCode == -1) {
            // Opening one picker hides the other, so after a toggle at most one picker is open.
            if (startDatePicker.getVisibility() == View.GONE) {
                startDatePicker.setVisibility(View.VISIBLE);
            } else {
                startDatePicker.setVisibility(View.GONE);
            }
            if (endDatePicker.getVisibility() == View.VISIBLE) {
                endDatePicker.setVisibility(View.GONE);
            }
        } else if (requestCode == 1) {
            if (endDatePicker.getVisibility() == View.GONE) {
                endDatePicker.setVisibility(View.VISIBLE);
            } else {
                endDatePicker.setVisibility(View.GONE);
            }
            if (startDatePicker.getVisibility() == View.VISIBLE) {
                startDatePicker.setVisibility(View.GONE);
            }
        }
        updateSelectedStates();
    }

    /**
     * The selected flags mirror visibility, so the label and the row are highlighted exactly while
     * their picker is shown.
     */
    private void updateSelectedStates() {
        if (startDatePicker.getVisibility() == View.VISIBLE) {
            startText.setSelected(true);
            startLayout.setSelected(true);
        } else {
            startText.setSelected(false);
            startLayout.setSelected(false);
        }
        if (endDatePicker.getVisibility() == View.VISIBLE) {
            endText.setSelected(true);
            endLayout.setSelected(true);
        } else {
            endText.setSelected(false);
            endLayout.setSelected(false);
        }
    }

    @Override
    public void onSelectedResult(int requestCode, boolean confirm, Calendar date) {
        // Start path: the confirmed date is shown, persisted through updateStartDate, then applied
        // to the model by applyStartDate, which may feed a synthetic end result back into this
        // method. A cancel only hides the picker.
        if (requestCode == -1) {
            if (confirm) {
                startText.setText(DateFormatter.getInstance().format("yyyy年M月d日", date));
                CalendarController.getInstance().getCycleManager().updateStartDate(date, menstrualModel, true);
                applyStartDate(date);
            }
            startDatePicker.setVisibility(View.GONE);
        } else {
            if (confirm) {
                // When isNotBeforeDay(date, now) is false, the stored end becomes
                // addPeriodDaysMinusOne(start), while the label shows today's date rather than
                // that stored value.
                if (!CalendarHelper.isNotBeforeDay(date, Calendar.getInstance())) {
                    date = CalendarController.getInstance().getCycleManager().addPeriodDaysMinusOne(menstrualModel.getStartCalendar());
                    endText.setText(DateFormatter.getInstance().format("yyyy年M月d日", Calendar.getInstance()));
                } else {
                    endText.setText(DateFormatter.getInstance().format("yyyy年M月d日", date));
                }
                // Persist first, then mirror the date into the model. refreshEndPicker and
                // reloadRecords both read the model's end, so they must come after setEndCalendar.
                CalendarController.getInstance().getCycleManager().updateEndDateSync(date, menstrualModel, true);
                menstrualModel.setEndCalendar(date);
                refreshEndPicker();
                reloadRecords();
            }
            endDatePicker.setVisibility(View.GONE);
        }
        updateSelectedStates();
        // Runs for both confirm and cancel. A start change that cascades through applyStartDate
        // reaches this point twice, once in the nested end call and once in the outer call.
        if (onAnalysisNotifyLitener != null) onAnalysisNotifyLitener.onResult(null);
    }

    /**
     * After storing the new start and re-ranging the start picker, it either just reloads records
     * or sends a confirmed end result of start plus one day. For example, a start moved to the
     * 10th in the else branch calls onSelectedResult(1, true, the 11th), which then takes the end
     * path, including its substitution rule.
     */
    private void applyStartDate(Calendar start) {
        menstrualModel.setStartCalendar(start);
        refreshStartPicker();
        Calendar currentEnd = menstrualModel.getEndCalendar();
        if (CalendarHelper.isAfterDay(start, currentEnd) && !CalendarHelper.isNotBeforeDay(Calendar.getInstance(), currentEnd)) {
            reloadRecords();
        } else {
            // Cloned so that adding a day does not mutate the Calendar that was just stored as the
            // model's start.
            currentEnd = (Calendar) start.clone();
            currentEnd.add(Calendar.DAY_OF_YEAR, 1);
            onSelectedResult(1, true, currentEnd);
        }
    }

    @Override
    public void onScrollFinish(int requestCode, Calendar date) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any subscriptions that DisposableManager keeps under this activity's TAG.
        DisposableManager.getInstance().removeDisposable(TAG);
    }

    /**
     * 弹出删除操作对话框
     */
    private void showDeleteDialog() {
        StatisticsAgent.recordEvent(context, "");
        PinkAlertDialog alertDialog = new PinkAlertDialog(this, true, null, "删除后将无法恢复，你确定要删除该经期记录吗？");
        alertDialog.setOkText("");
        alertDialog.setCancelText("");
        alertDialog.setListener(new PinkAlertDialog.ButtonClickListener() {
            @Override
            public void onOk() {
                // The removal is keyed by the period's start date. The callback and finish only
                // run in onNext, after removeMenstrualOn has returned inside the source.
                DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {
                    @Override
                    protected Object startOnNext() {
                        CalendarController.getInstance().getCycleManager().removeMenstrualOn(menstrualModel.getStartCalendar());
                        return true;
                    }
                }, new LoggingObserver<Object>(TAG, "onFinish") {
                    @Override
                    public void onNext(Object o) {
                        if (onAnalysisNotifyLitener != null) onAnalysisNotifyLitener.onResult(null);
                        finish();
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
        alertDialog.show();

    }

}
