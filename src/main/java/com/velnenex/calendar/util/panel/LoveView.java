/*
 * Panel with a switch for whether intercourse was recorded on the day, plus a summary line.
 * hasLoveRecords mirrors whether recordModel's love list is non-empty, and updateLoveView draws
 * the switch and text from that flag alone. Turning the switch while records exist clears them;
 * turning it while none exist opens LoveFirstDialog. In that dialog, confirm adds a LoveModel and
 * cancel turns the switch back off. Each change is saved through updateRecordAndPost, and incoming
 * code 1000 messages replace the list.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.sdk.core.LogUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.love.LoveRecordActivity;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.dialog.LoveFirstDialog;
import com.velnenex.calendar.message.ExtendedCodedMessage;
import com.velnenex.calendar.model.LoveModel;
import com.velnenex.period.base.view.SwitchNewButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoveView extends BasePanelView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SwitchNewButton.OnSwitchChangedListener {

    public static final String TAG = "LoveHelper";

    private SwitchNewButton switchButton;

    private TextView resultText;

    private boolean loveFlag;

    /**
     * Recomputed by fillData from the list size; the handlers below keep it in step with every
     * change they make.
     */
    boolean hasLoveRecords = true;

    public LoveView(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        super.infactor(R.layout.layout_calendar_panel_love);
        switchButton = (SwitchNewButton) findViewById(R.id.radiobtn_sexual);
        switchButton.setOnSwitchChangedListener(this);
        resultText = (TextView) findViewById(R.id.tv_love_result);
        findViewById(R.id.rl_love_result).setOnClickListener(this);
    }


    @Override
    public void fillData() {

        if (recordModel.getLoveList().size() > 0) {
            hasLoveRecords = true;
        } else {
            hasLoveRecords = false;
        }
        updateLoveView();
    }

    private void updateLoveView(){
        // The flag is read without checking the list, so callers must set hasLoveRecords before
        // calling this.
        if (hasLoveRecords) {
            switchButton.setCheckState(true,false,false);
            resultText.setText(recordModel.getLoveDesc());
        } else {
            switchButton.setCheckState(false,false,false);
            resultText.setText("");
        }
    }
    private void updateRecordAndPost() {
        // The code 1003 message carrying the record is posted only in onFinished, after the save
        // has completed.
        updateRecord(true, new UiCallback() {
            @Override
            public void onFinished() {
                EventBus.getDefault().post(new ExtendedCodedMessage<>(1003,
                        mCalendarModel.record));
            }
        });
    }

    @Override
    public void fillResource() {
        SkinManager.getInstance().setTextColor((TextView) findViewById(R.id.tvTongfang), R.color.black_a);
        SkinManager.getInstance().setTextColor((TextView) findViewById(R.id.tvLove), R.color.black_a);
        SkinManager.getInstance().setTextColor(resultText, R.color.red_b);
        SkinManager.getInstance().setTextColor((TextView) rootView.findViewById(R.id.tvLove), R.color.black_a);
        SkinManager.getInstance().setBackground((View) rootView.findViewById(R.id.iv_love_add), R.drawable.trans);
        SkinManager.getInstance().setImageDrawable((ImageView) rootView.findViewById(R.id.tv_arrow), R.drawable.trans);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.rl_love_result) {//查看更多的同房记录
                // Opens the record list with the current records, or an empty list when
                // recordModel is null, for the shown day.
                LoveRecordActivity.enter(mActivity, recordModel != null ? recordModel.getLoveList() : new ArrayList<LoveModel>(), mCalendarModel.calendar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static, so any caller can reset the dialog's shared instance without a panel.
     */
    public static void resetLove() {
        LoveFirstDialog.clearInstance();
    }

    private void showLoveDialog() {
        // isToday is true when the pregnancy manager finds an entry for the shown date; it does
        // not compare the date with today.
        boolean isToday = CalendarController.getInstance().getPregnancyManager().findByDate(mCalendarModel.calendar) != null;
        LoveFirstDialog.showDialog(mActivity, null, new LoveFirstDialog.LoveFirstDialogListener() {

            @Override
            public void onConfirm(Object clickId, int sdk) {
                // The dialog's confirm argument is cast to LoveModel, so it must pass one.
                LoveModel loveModel = (LoveModel) clickId;
                recordModel.addLoveModel(loveModel);
                hasLoveRecords = true;
                // The new entry is saved and posted first, and then the switch and text are
                // redrawn.
                updateRecordAndPost();
                updateLoveView();

                Map<String, String> map = new HashMap<>();
                // The description is read after the new entry is added, so it includes that entry.
                map.put("", recordModel.getLoveDesc());
                UmengAnalytics.recordEventWithMap(mActivity, "", map);

            }

            @Override
            public void onCancelled() {
                // Cancelling with no records resets the flag and redraws, which turns the switch
                // back off.
                hasLoveRecords = false;
                updateLoveView();
            }
        }, isToday);
    }

    public void onEventMainThread(ExtendedCodedMessage message) {
        if (message.code == 1000) {
            // The message data must be an ArrayList of LoveModel; a non-empty list replaces the
            // records.
            ArrayList<LoveModel> loveModelArrayList = (ArrayList<LoveModel>) message.data;
            if (loveModelArrayList.size() > 0) {
                recordModel.setLoveList(loveModelArrayList);
                hasLoveRecords = true;
                LogUtils.log(LoveView.TAG, "" + recordModel.getLoveList().size());
            } else {
                // An empty list clears the records and sets mLove to 0, as the switch-off path
                // does.
                recordModel.cleanLoveList();
                recordModel.setmLove(0);
                hasLoveRecords = false;
                LogUtils.log(LoveView.TAG, "");
            }
            updateRecordAndPost();
            updateLoveView();
        }
    }


    /**
     * Same toggle logic as onSwitchChanged; initView registers only the switch listener.
     */
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        //有同房记录时，再次点击清除所有记录并刷新界面
        if (hasLoveRecords) {
            // Order matters: the list and flag are cleared, the view redrawn, and then the save
            // and post run with the emptied list.
            recordModel.cleanLoveList();
            recordModel.setmLove(0);
            hasLoveRecords = false;
            updateLoveView();
            updateRecordAndPost();
        } else {
            //无同房记录时，打开录入同房dialog
            showLoveDialog();
        }
    }

    @Override
    public void onSwitchChanged(View view, boolean checked){
        //有同房记录时，再次点击清除所有记录并刷新界面
        if (hasLoveRecords) {
            recordModel.cleanLoveList();
            recordModel.setmLove(0);
            hasLoveRecords = false;
            updateLoveView();
            updateRecordAndPost();
        } else {
            //无同房记录时，打开录入同房dialog
            showLoveDialog();
        }
    }

}
