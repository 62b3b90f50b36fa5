/*
 * Drives a manual feeding entry form. bindViews wires four clickable rows and the save button to
 * this listener, then reset fills in the defaults. Each row opens a DualWheelDialog whose confirm
 * callback stores the picked value in a Calendar or in lastBearingType and updates that row's
 * label. updateSaveButton then decides from the label texts whether saving is allowed. Save builds
 * a LactationModel and hands it to the controller together with the timestamp from onTimeChanged;
 * on success the model is posted and the form resets. bindViews must be called before any click,
 * because the views are null until then.
 */
package com.velnenex.calendar.view.help;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.api.SaveCallback;
import com.velnenex.calendar.api.TimestampListener;
import com.velnenex.calendar.controller.LactationController;
import com.velnenex.calendar.dialog.DualWheelDialog;
import com.velnenex.calendar.message.LactationEvent;
import com.velnenex.calendar.model.LactationModel;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.TimeZone;

import javax.inject.Inject;

public class QinweiShoudongViewHelper implements View.OnClickListener, TimestampListener {
    private Activity activity;
    private boolean editable;

    @Inject
    LactationController lactationController;
    private TextView beginTimeText, leftFeedText, rightFeedText, lastBearingText;
    private TextView rightLastText;
    private Button saveButton;
    /**
     * Holds the last value passed to onTimeChanged and is sent to saveWithOverwriteCheck; it stays
     * 0 if onTimeChanged was never called.
     */
    private long timestamp;

    private Calendar beginTime;
    private Calendar leftTime;
    private Calendar rightTime;
    /**
     * -1 means no side has been chosen; a confirmed 0 means left, and any other confirmed value is
     * shown as right.
     */
    private int lastBearingType = -1;
    private TextView leftLastText;

    @Inject
    public QinweiShoudongViewHelper() {
    }

    @Override
    public void onTimeChanged(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Replaces only the activity used for dialogs and saving; the views are not bound again.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void bindViews(View view, Activity activity, boolean editable) {
        this.activity = activity;
        this.editable = editable;
        View beginTimeLayout = view.findViewById(R.id.rl_fragmentqinwei_showdong_begintime);
        View leftLayout = view.findViewById(R.id.rl_fragmentqinwei_showdong_left);
        View rightLayout = view.findViewById(R.id.rl_fragmentqinwei_showdong_right);
        View lastBearingLayout = view.findViewById(R.id.rl_fragmentqinwei_showdong_last);

        beginTimeLayout.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        lastBearingLayout.setOnClickListener(this);

        beginTimeText = (TextView) view.findViewById(R.id.tv_fragmentqinwei_showdong_begintime);
        leftFeedText = (TextView) view.findViewById(R.id.tv_fragmentqinwei_showdong_left);
        rightFeedText = (TextView) view.findViewById(R.id.tv_fragmentqinwei_showdong_right);
        lastBearingText = (TextView) view.findViewById(R.id.tv_fragmentqinwei_showdong_last);
        saveButton = (Button) view.findViewById(R.id.btn_fragmentqinwei_showdong_save);
        leftLastText = (TextView) view.findViewById(R.id.tv_fragmentqinwei_showdong_left_last);
        rightLastText = (TextView) view.findViewById(R.id.tv_fragmentqinwei_showdong_right_last);

        // Besides clearing the form, reset registers the save listener and refreshes the last-side
        // hint, so bindViews depends on it.
        reset();
    }

    private void reset() {
        refreshBearingVisibility();
        saveButton.setOnClickListener(this);
        // Begin time defaults to now in local time; its seconds and milliseconds keep their
        // current values until the dialog confirm zeroes them.
        beginTime = Calendar.getInstance();
        leftTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        rightTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Durations start at epoch 0 in UTC and only MINUTE and SECOND are set later, so
        // buildModel's division gives minutes*60+seconds, e.g. 5 min 30 s
        // becomes 330.
        leftTime.setTimeInMillis(0);
        rightTime.setTimeInMillis(0);

        beginTimeText.setText(LactationController.formatTwoDigits(beginTime.get(Calendar.HOUR_OF_DAY))
                + ":" + LactationController.formatTwoDigits(beginTime.get(Calendar.MINUTE)));
        // Clearing the labels matters because hasAnyValue and isComplete read the label texts, not
        // the Calendar fields.
        lastBearingType = -1;
        leftFeedText.setText("");
        rightFeedText.setText("");
        lastBearingText.setText("");
        // With all three labels empty, this disables the button without posting an event.
        updateSaveButton();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_fragmentqinwei_showdong_begintime) {
            // Only the begin-time dialog receives editable; the duration and side dialogs use the
            // four-argument constructor.
            DualWheelDialog timeDialog = new DualWheelDialog(activity, beginTime.get(Calendar.HOUR_OF_DAY), beginTime.get(Calendar.MINUTE), DualWheelDialog.MODE_HOUR_MINUTE, editable) {
                @Override
                public void onCancelled() {

                }

                @Override
                public void onConfirmed(int firstValue, int secondValue) {
                    beginTimeText.setText(LactationController.formatTwoDigits(firstValue)
                            + ":" + LactationController.formatTwoDigits(secondValue));
                    // Only the hour and minute change, so the date part stays the one set in
                    // reset.
                    beginTime.set(Calendar.HOUR_OF_DAY, firstValue);
                    beginTime.set(Calendar.MINUTE, secondValue);
                    // Zeroing seconds and milliseconds makes the saved begin time fall exactly on
                    // the chosen minute.
                    beginTime.set(Calendar.SECOND, 0);
                    beginTime.set(Calendar.MILLISECOND, 0);
                }

                @Override
                public void onValuesChanged(int firstValue, int SecondValue) {

                }
            };
            timeDialog.setCancelable(true);
            timeDialog.showTitle("开始时间");
            timeDialog.show();
        } else if (id == R.id.rl_fragmentqinwei_showdong_left) {
            DualWheelDialog timeDialog = new DualWheelDialog(activity, leftTime.get(Calendar.MINUTE), leftTime.get(Calendar.SECOND), DualWheelDialog.MODE_MINUTE_SECOND) {

                @Override
                public void onCancelled() {

                }

                @Override
                public void onConfirmed(int firstValue, int secondValue) {
                    leftFeedText.setText(LactationController.formatTwoDigits(firstValue) + "分" + LactationController.formatTwoDigits(secondValue) + "秒");
                    // On the UTC epoch calendar, setting MINUTE and SECOND makes its millis equal
                    // the duration; for example, 12 and 5 give 725000 ms.
                    leftTime.set(Calendar.MINUTE, firstValue);
                    leftTime.set(Calendar.SECOND, secondValue);
                    updateSaveButton();
                }

                @Override
                public void onValuesChanged(int firstValue, int SecondValue) {

                }
            };
            timeDialog.setCancelable(true);
            timeDialog.showTitle("左侧喂养");
            timeDialog.show();
        } else if (id == R.id.rl_fragmentqinwei_showdong_right) {
            DualWheelDialog timeDialog = new DualWheelDialog(activity, rightTime.get(Calendar.MINUTE), rightTime.get(Calendar.SECOND), DualWheelDialog.MODE_MINUTE_SECOND) {
                @Override
                public void onCancelled() {

                }

                @Override
                public void onConfirmed(int firstValue, int secondValue) {
                    rightFeedText.setText(LactationController.formatTwoDigits(firstValue) + "分" + LactationController.formatTwoDigits(secondValue) + "秒");
                    rightTime.set(Calendar.MINUTE, firstValue);
                    rightTime.set(Calendar.SECOND, secondValue);
                    updateSaveButton();
                }

                @Override
                public void onValuesChanged(int firstValue, int SecondValue) {

                }
            };
            timeDialog.setCancelable(true);
            timeDialog.showTitle("右侧喂养");
            timeDialog.show();
        } else if (id == R.id.rl_fragmentqinwei_showdong_last) {
            // Opens the side picker at lastBearingType, which is -1 until a side has been
            // confirmed once.
            DualWheelDialog timeDialog = new DualWheelDialog(activity, lastBearingType, 0, DualWheelDialog.MODE_SIDE) {
                @Override
                public void onCancelled() {

                }

                @Override
                public void onConfirmed(int firstValue, int secondValue) {
                    lastBearingText.setText(firstValue == 0 ? "左侧喂养" : "右侧喂养");
                    lastBearingType = firstValue;
                    updateSaveButton();
                }

                @Override
                public void onValuesChanged(int firstValue, int SecondValue) {

                }
            };
            timeDialog.setCancelable(true);
            timeDialog.showTitle("最后使用");
            timeDialog.show();
        } else if (id == R.id.btn_fragmentqinwei_showdong_save) {
            // The model is built once and declared final so that the success callback posts the
            // same instance that was saved.
            final LactationModel model = buildModel();
            lactationController.saveWithOverwriteCheck(activity, model, timestamp, new SaveCallback() {
                @Override
                public void onSuccess() {
                    // Event code 4 carries the saved model, whereas updateSaveButton posts code 3
                    // with no model.
                    EventBus.getDefault().post(new LactationEvent(4, model));
                    // After a successful save, reset clears the form and reads record 1 again to
                    // update the last-side hint.
                    reset();
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    private LactationModel buildModel() {
        LactationModel model = new LactationModel();
        model.setWeiyangType(1);
        model.setBeginTime(beginTime.getTimeInMillis());
        model.setQinweiLeftSecond(leftTime.getTimeInMillis() / 1000);
        model.setQinweiRightSecond(rightTime.getTimeInMillis() / 1000);
        // Side 0 maps to 1 and every other value maps to 2, matching the 1 for left and 2 for
        // right read in refreshBearingVisibility. Save is only enabled once a side label is set.
        model.setQinweiLastBearing(lastBearingType == 0 ? 1 : 2);
        return model;
    }

    /**
     * Leaves out the begin-time label, because reset always fills it.
     */
    private boolean hasAnyValue() {
        return !TextUtils.isEmpty(leftFeedText.getText()) || !TextUtils.isEmpty(rightFeedText.getText())
                || !TextUtils.isEmpty(lastBearingText.getText());
    }

    /**
     * Needs at least one duration and a side; for example, left duration plus side is complete,
     * but both durations with no side are not.
     */
    private boolean isComplete() {
        return (!TextUtils.isEmpty(leftFeedText.getText()) || !TextUtils.isEmpty(rightFeedText.getText()))
                && !TextUtils.isEmpty(lastBearingText.getText());
    }

    private void updateSaveButton() {
        // There are three states: complete enables the button with the red drawable, partial
        // disables it but still posts event 3, and empty only disables it.
        if (isComplete()) {
            saveButton.setEnabled(true);
            SkinManager.getInstance().setDrawable((View) saveButton, R.drawable.btn_red_selector);
            EventBus.getDefault().post(new LactationEvent(3, null));
        } else if (hasAnyValue()) {
            EventBus.getDefault().post(new LactationEvent(3, null));
            saveButton.setEnabled(false);
            SkinManager.getInstance().setDrawable((View) saveButton, R.drawable.btn_noclick_press);
        } else {
            saveButton.setEnabled(false);
            SkinManager.getInstance().setDrawable((View) saveButton, R.drawable.btn_noclick_press);
        }
    }

    public void release() {

    }

    private void refreshBearingVisibility() {
        // Reads the record with id 1 and shows the hint next to whichever side it stored last.
        LactationModel model = lactationController.getLactationById(1);
        // If there is no record, or the stored value is neither 1 nor 2, both hints keep their
        // current visibility.
        if (model != null) {
            // 1 为左侧，2 为右侧
            switch (model.getQinweiLastBearing()) {
                case 1:
                    leftLastText.setVisibility(View.VISIBLE);
                    rightLastText.setVisibility(View.GONE);
                    break;
                case 2:
                    leftLastText.setVisibility(View.GONE);
                    rightLastText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
