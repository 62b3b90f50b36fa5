/*
 * Screen for logging one record: the user picks one color option, one shape option and a time of
 * day, then saves through the injected ChouchouController. currentTime is the shared state: its
 * date comes from the launch intent or today, and its hour and minute come from the clock or the
 * time picker. It sets the saved datetime in seconds and decides which records the recent list
 * shows. saveRecord never edits the list itself; list changes are applied in onEventMainThread
 * when a ChouchouEvent arrives, which also tells CalendarController to refresh and clears the
 * selections after a save.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.DateUtils;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.views.LinearListView;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.ChouchouRecentRecordAdapter;
import com.velnenex.calendar.adapter.ChouchouSelectionAdapter;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.api.SimpleCallback;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.ChouchouController;
import com.velnenex.calendar.dialog.TimePickerDialog;
import com.velnenex.calendar.message.ChouchouEvent;
import com.velnenex.calendar.model.ChouchouModel;
import com.velnenex.calendar.model.ChouchouSelectionModel;
import com.velnenex.calendar.util.DateUtil;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * 臭臭记录
 */
public class ChouchouActivity extends CalendarBaseActivity {
    /**
     * Index meaning no option is checked; adding 1 to it gives 0, the value
     * createRecordFromSelection then passes on.
     */
    private static final int NO_SELECTION = -1;

    @Inject
    ChouchouController mController;

    private RelativeLayout timeLayout; // 时间
    private TextView timeText;
    private RecyclerView colorGrid; // 颜色
    private List<ChouchouSelectionModel> colorSelections; // 颜色实体
    private ChouchouSelectionAdapter colorAdapter;

    private RecyclerView shapeGrid; // 形状
    private List<ChouchouSelectionModel> shapeSelections; // 形状实体
    private ChouchouSelectionAdapter shapeAdapter;

    private Button recordButton;
    private LinearLayout allRecordLayout; // 全部臭臭记录

    private TextView recentLabel;
    private LinearListView recordListView; // 最近记录
    private ChouchouRecentRecordAdapter recentRecordAdapter;
    private List<ChouchouModel> records;

    private FrameLayout noDataLayout;
    private Calendar currentTime; // 当前时间
    /**
     * Shared by both selection adapters and by resetSelections, so the record button state is
     * recomputed from the same code after every change.
     */
    private SimpleCallback selectionListener; // 颜色与形状选择监听器
    public static final String KEY_CALENDAR = "calendar";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context; the Calendar travels as
     * a Serializable extra under KEY_CALENDAR.
     */
    public static void enterActivity(Context ctx, Calendar c) {
        Intent intent = new Intent(ctx, ChouchouActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_CALENDAR, c);
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chouchou;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because initData writes to timeText, the two grids, the record
        // list and noDataLayout.
        initViews();
        initData();
        initListeners();
    }

    // 初始化控件
    private void initViews() {
        titleBar.setTitleRes(R.string.chouchou_record).setRightText("臭臭分析").setRightTextClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The callback finishes this screen when the analysis screen reports a
                        // result.
                        ChouchouAnalysisActivity.enter(
                                ChouchouActivity.this, new FinishCallback());

                    }
                });
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        colorGrid = (RecyclerView) findViewById(R.id.grid_color);
        colorGrid.setClipToPadding(false);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorGrid.setLayoutManager(llm);
        timeText = (TextView) findViewById(R.id.tv_time);
        recordButton = (Button) findViewById(R.id.btn_record);
        shapeGrid = (RecyclerView) findViewById(R.id.grid_shape);
        // Shapes use a six-column grid, while colors scroll in a single horizontal row.
        shapeGrid.setLayoutManager(new GridLayoutManager(this, 6));
        allRecordLayout = (LinearLayout) findViewById(R.id.ll_all_record);
        recentLabel = (TextView) findViewById(R.id.tv_recent_label);
        recordListView = (LinearListView) findViewById(R.id.lv);
        recordListView.setHideDividers(true);
        noDataLayout = (FrameLayout) findViewById(R.id.layout_view_chouchou_nodata);

    }

    // 初始化数据
    private void initData() {
        // Without the extra, the record date is today; with it, only the date part is kept,
        // because the next lines overwrite the hour and minute with the current clock and zero the
        // seconds.
        currentTime = getIntent().getSerializableExtra(KEY_CALENDAR) == null ? Calendar.getInstance()
                : (Calendar) getIntent().getSerializableExtra(KEY_CALENDAR);

        Calendar current = Calendar.getInstance();
        currentTime.set(Calendar.HOUR_OF_DAY, current.get(Calendar.HOUR_OF_DAY));
        currentTime.set(Calendar.MINUTE, current.get(Calendar.MINUTE));
        currentTime.set(Calendar.SECOND, 0);

        // Must exist before initColorSelection and initShapeSelection, which hand it to the
        // adapters.
        selectionListener = new SimpleCallback() {

            @Override
            public void onRefresh() { // 颜色及形状均有选择才可以点击记录按钮
                // Scans for the first checked entry in each list; the button is enabled only when
                // both scans find one, for example color index 2 and shape index 0.
                int colorSelection = NO_SELECTION;
                for (int i = 0; i < colorSelections.size(); i++)
                    if (colorSelections.get(i).checked) {
                        colorSelection = i;
                        break;
                    }
                int shapeSelection = NO_SELECTION;
                for (int i = 0; i < shapeSelections.size(); i++)
                    if (shapeSelections.get(i).checked) {
                        shapeSelection = i;
                        break;
                    }
                if (colorSelection != NO_SELECTION
                        && shapeSelection != NO_SELECTION) {
                    recordButton.setEnabled(true);
                    SkinManager.getInstance().setViewBackground(recordButton,
                            R.drawable.btn_red_selector);
                } else {
                    recordButton.setEnabled(false);
                    SkinManager.getInstance().setViewBackground(recordButton,
                            R.drawable.btn_noclick_press);
                }
            }
        };

        // resetTimeToNow reads timeText, so it depends on initViews having run.
        resetTimeToNow(); // 重置时间
        initColorSelection(); // 初始化颜色选择
        initShapeSelection(); // 初始化形状选择
        refreshRecordList(); // 初始化最近记录
        syncRecords();
    }

    // 注册事件
    private void initListeners() {
        timeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePicker(); // 时间选择器
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lookup key is seconds, and integer division by 1000 drops milliseconds,
                // which the earlier code never zeroes. For example, a datetime of
                // 1,700,000,000,123 ms gives key 1,700,000,000.
                if (mController.isRecordExists(currentTime.getTimeInMillis() / 1000)) { // 如果记录存在则弹出提示框
                    // Hour and minute are padded to two digits for the overwrite prompt, so 9:05
                    // shows as 09:05.
                    int h = currentTime.get(Calendar.HOUR_OF_DAY);
                    int m = currentTime.get(Calendar.MINUTE);
                    PinkAlertDialog dialog = new PinkAlertDialog(
                            ChouchouActivity.this,
                            ChouchouActivity.this.getString(R.string.hint), String.format(ChouchouActivity.this.getString(R.string.chouchou_record_override), h < 10 ? "0" + h : h, m < 10 ? "0" + m : m));
                    dialog.setListener(new PinkAlertDialog.ButtonClickListener() {

                        @Override
                        public void onOk() {
                            // true asks the controller to overwrite the existing record at that
                            // time; cancelling leaves everything unchanged.
                            saveRecord(true);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.setOkTextRes(R.string.override);
                    dialog.show();
                } else
                    saveRecord(false);
            }
        });
        allRecordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChouchouActivity.this,
                        ChouchouAllRecordActivity.class);
                ChouchouActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Handed to the analysis screen so that it can close this activity.
     */
    class FinishCallback implements ResultCallback {
        @Override
        public void onResult(Object obj) {
            ChouchouActivity.this.finish();
        }
    }

    /** 保存记录 */
    private void saveRecord(boolean is_override) {
        // The record is built from the current selections and currentTime at click time, so a
        // later change of time does not affect it.
        ChouchouModel record = createRecordFromSelection();
        mController.saveRecord(record, is_override);
    }

    // 时间滑动选择器
    private void showTimePicker() {
        int h = currentTime.get(Calendar.HOUR_OF_DAY);
        int m = currentTime.get(Calendar.MINUTE);
        // The last argument is true only when currentTime falls on a day other than today.
        new TimePickerDialog(ChouchouActivity.this, h, m,
                !DateUtils.isSameDay(currentTime, Calendar.getInstance())) {

            @Override
            public void onTimeSet(boolean status, int hour, int minute) {
                // When status is false the label and currentTime stay as they were; otherwise
                // seconds are zeroed so the saved key is a whole minute.
                if (status) {
                    timeText.setText(new StringBuilder()
                            .append(hour >= 10 ? hour : "0" + hour).append(":")
                            .append(minute >= 10 ? minute : "0" + minute).toString());
                    currentTime.set(Calendar.HOUR_OF_DAY, hour);
                    currentTime.set(Calendar.MINUTE, minute);
                    currentTime.set(Calendar.SECOND, 0);
                }
            }
        }.show();
    }

    /** 重置时间为当前时间 */
    private void resetTimeToNow() {
        // Only hour, minute and second change, so the date taken from the intent is kept.
        Calendar current = Calendar.getInstance();
        int h = current.get(Calendar.HOUR_OF_DAY);
        int m = current.get(Calendar.MINUTE);
        timeText.setText(new StringBuilder().append(h >= 10 ? h : "0" + h)
                .append(":").append(m >= 10 ? m : "0" + m).toString());
        currentTime.set(Calendar.HOUR_OF_DAY, current.get(Calendar.HOUR_OF_DAY));
        currentTime.set(Calendar.MINUTE, current.get(Calendar.MINUTE));
        currentTime.set(Calendar.SECOND, 0);
    }

    // 初始化颜色选择
    private void initColorSelection() {
        // The controller's list is kept and the adapter works on it, so the checked flags read by
        // selectionListener and createRecordFromSelection are the ones the adapter changes.
        colorSelections = mController.getColorOptions();
        colorAdapter = new ChouchouSelectionAdapter(colorSelections,
                ChouchouActivity.this, 0, // 0：颜色
                selectionListener);
        colorGrid.setAdapter(colorAdapter);
    }

    // 初始化形状选择
    private void initShapeSelection() {
        shapeSelections = mController.getShapeOptions();
        shapeAdapter = new ChouchouSelectionAdapter(shapeSelections,
                ChouchouActivity.this, 1, // 1：形状
                selectionListener);
        shapeGrid.setAdapter(shapeAdapter);
    }

    // 刷新最近记录列表 ，点击日历进入后操作
    private void refreshRecordList() {
        // 今天
        if (DateUtils.isSameDay(currentTime, Calendar.getInstance())) {
            recentLabel.setText("最近臭臭");
            records = mController.getAllRecords();
            recentRecordAdapter = new ChouchouRecentRecordAdapter(this, records, true);
        } else {
            // The year is shown only when currentTime is in a different year from now, for example
            // a date in the previous year gets the yyyy年M月d日 pattern.
            String timePattern = currentTime
                    .get(Calendar.YEAR) == Calendar.getInstance().get(
                    Calendar.YEAR) ? "M月d日臭臭" : "yyyy年M月d日臭臭";
            recentLabel.setText(DateUtil.formatMillis(
                    currentTime.getTimeInMillis(), timePattern));
            records = mController.getRecordsByDate(currentTime);
            recentRecordAdapter = new ChouchouRecentRecordAdapter(this, records, false);
        }
        recordListView.setAdapter(recentRecordAdapter);
        // The empty view is shown exactly when the chosen list has no records.
        noDataLayout.setVisibility(records.size() == 0 ? View.VISIBLE
                : View.GONE);
    }

    /** 同步数据 */
    private void syncRecords() {
        mController.syncRecords(true);
    }

    /** 从选择的数据上新建记录数据 */
    private ChouchouModel createRecordFromSelection() {
        // The datetime is stored in seconds, matching the key used by isRecordExists.
        ChouchouModel record = new ChouchouModel();
        record.setDatetime(currentTime.getTimeInMillis() / 1000);
        int colorSelection = NO_SELECTION;
        for (int i = 0; i < colorSelections.size(); i++)
            if (colorSelections.get(i).checked) {
                colorSelection = i;
                break;
            }
        int shapeSelection = NO_SELECTION;
        for (int i = 0; i < shapeSelections.size(); i++)
            if (shapeSelections.get(i).checked) {
                shapeSelection = i;
                break;
            }

        // Colors are mapped through changeToColorCode, while shapes are stored as index plus 1, so
        // the first shape becomes 1. With nothing checked, the shape becomes 0.
        record.setColor(changeToColorCode(colorSelection + 1));
        record.setShape(shapeSelection + 1);
        return record;
    }

    /**
     * 将颜色选项序号转换成记录使用的颜色代码
     */
    public int changeToColorCode(int color){
        // The input is the option index plus 1. For example, the first option gives 1, which maps
        // to 2. Option 3, 0 (nothing selected) and any unlisted value all fall through to the
        // default 1.
        int code = 1;
        switch (color){
            case 1:
                code = 2;
                break;
            case 2:
                code = 7;
                break;
            case 4:
                code = 10;
                break;
            case 5:
                code = 6;
                break;
            case 6:
                code = 8;
                break;
            case 7:
                code = 5;
                break;
            case 8:
                code = 3;
                break;
            case 9:
                code = 12;
                break;
            case 10:
                code = 9;
                break;
            case 11:
                code = 4;
                break;
            case 12:
                code = 11;
                break;
        }
        return code;
    }

    public void onEventMainThread(ChouchouEvent event) {
        // The list for the current view (all records for today, that date's records otherwise) is
        // read on every event, but only the refresh case copies it in.
        List<ChouchouModel> tmpRecord = DateUtils.isSameDay(currentTime,
                Calendar.getInstance()) ? mController
                .getAllRecords() : mController
                .getRecordsByDate(currentTime);
        switch (event.type) {
            case 1002: // 刷新记录
                // Clearing and refilling keeps the same list instance that recentRecordAdapter was
                // built with.
                records.clear();
                records.addAll(tmpRecord);
                recentRecordAdapter.notifyDataSetChanged();
                // 通知日历刷新状态
                CalendarController.getInstance()
                        .notifyStateUpdated(false);
                break;
            case 1003: // 删除记录
                long datetime = ((ChouchouModel) event.data)
                        .getDatetime();
                // 移除对应时间的记录
                records = mController.removeRecord(datetime, records);

                recentRecordAdapter.notifyDataSetChanged();
                // 通知日历刷新状态
                CalendarController.getInstance()
                        .notifyStateUpdated(false);
                break;
            case 1004: // 保存记录
                ToastUtils.showResourceOnMainThread(ChouchouActivity.this, R.string.save_success); // 保存成功的提示
                // Inserting at index 0 puts the new record at the top of the list.
                records.add(0, (ChouchouModel) event.data);
                recentRecordAdapter.notifyDataSetChanged();
                // 通知日历刷新状态
                CalendarController.getInstance()
                        .notifyStateUpdated(false);
                // 重置所有选择项
                resetSelections();
                break;
            case 1005: // 覆盖记录
                ToastUtils.showResourceOnMainThread(ChouchouActivity.this, R.string.save_success);
                records = mController
                        .replaceRecord((ChouchouModel) event.data, records);
                recentRecordAdapter.notifyDataSetChanged();
                CalendarController.getInstance()
                        .notifyStateUpdated(false);
                resetSelections();
                break;
        }
        // Runs after every event type, so the empty view follows the list size even for types not
        // handled above.
        noDataLayout.setVisibility(records.size() == 0 ? View.VISIBLE
                : View.GONE);
    }

    /** 重置所有选择 */
    private void resetSelections() {
        // Unchecking every option and then calling onRefresh disables the record button until a
        // new color and shape are picked.
        for (ChouchouSelectionModel color : colorSelections)
            color.checked = false;
        for (ChouchouSelectionModel shape : shapeSelections)
            shape.checked = false;
        colorAdapter.notifyDataSetChanged();
        shapeAdapter.notifyDataSetChanged();
        selectionListener.onRefresh();
        // Returns the time to the clock's hour and minute while keeping the selected date.
        resetTimeToNow();
    }
}
