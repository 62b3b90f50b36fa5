/*
 * Runs the flow for recording or changing a pregnancy's due date, and for deleting or ending an
 * existing pregnancy, driven from an Activity through wheel date pickers and confirmation dialogs.
 * start and startWithDate first call resolveOperationType, which checks the pregnancy and period
 * records in CalendarController and picks one of four operation types. They then call
 * runOperation, which opens showDatePicker with default dates. The date the user picks is sent to
 * one save path for that type, and every validation failure reopens the picker through
 * DateCallback.onDatesChanged until the user saves, cancels or is rejected. The activity, text
 * view, operation type and open picker are held in fields, so each call to start or startWithDate
 * overwrites the state of the previous one.
 */
package com.velnenex.calendar.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.dialog.DateWheelDialog;
import com.velnenex.calendar.sync.SyncPreferences;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.period.base.view.PinkAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 记录和修改怀孕时间 控制器
 */
public class PregnancyModeController {
    private static final String TAG = "ModeController";
    /**
     * The four type fields are plain int codes 1 to 4. resolveOperationType writes one of them
     * into operationType, and the picker compares against them to choose which save path a chosen
     * due date takes.
     */
    private int typeNormal = 1; // 普通情况，记录或修改预产期
    private int typeFuture = 2;
    private int typeNotPregnant = 3;
    private int typeOverdue = 4;// 过期怀孕记录
    /**
     * This is written only by resolveOperationType and read by start and startWithDate right after
     * it, so it always reflects the most recent resolution.
     */
    private int operationType = typeNormal;// 当前操作类型
    /**
     * When this is non-null the picker switches from rejecting past due dates to asking whether a
     * date more than 14 days back is the baby's birthday.
     */
    private BirthDateListener birthDateListener;
    private TextView dateTextView;
    /**
     * This format is non-padded, so it formats and parses strings such as 2024-3-7 style
     * year-month-day text. It is used both to read the optional text view and to show the date
     * inside the birthday question.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
    private Activity activity;
    /**
     * This keeps the most recently created picker so that a second request made while it is still
     * showing is refused with onCancelled instead of stacking dialogs.
     */
    private DateWheelDialog datePickerDialog;
    /**
     * When this is true, every successful save first calls resetPregnancyData and clears the
     * unsynced calendars in SyncPreferences, and only then calls savePregnancy.
     */
    private boolean needSync = false;// 是否需要同步

    public interface DialogCallback {
        void onPositive();
        void onNegative();
        void onDismiss();
    }

    /**
     * This receives the picked date when the user confirms it as a birthday. In that case no save
     * path and no DateCallback method runs.
     */
    public interface BirthDateListener {
        void onBirthDateSelected(Calendar birthday);
    }

    /**
     * The delete and end-pregnancy dialogs report their outcome through this interface. onDeleted
     * means a record was removed, onSuccess means a pregnancy was ended, and onFailed covers every
     * refusal or dismissal.
     */
    public interface OperationCallback {
        void onSuccess();
        void onFailed();
        void onDeleted();
    }

    /**
     * This is the internal contract between the picker and runOperation. onDatesChanged asks
     * runOperation to reopen the picker at new dates, while the other three methods end the loop.
     */
    public interface DateCallback {
        void onDatesChanged(Calendar start, Calendar end);
        void onCancelled();
        void onRejected();
        void onSaved();
    }

    /**
     * This is the outcome reported to the caller of start or startWithDate. Inside
     * resolveOperationType, onRestricted means the user confirmed deleting a pregnancy that ends
     * today.
     */
    public interface ModeCheckCallback {
        void onProceed();
        void onSkipped();
        void onAborted();
        void onRestricted();
    }

    /**
     * Marks the calendar state as updated and broadcasts two events with empty payloads through
     * EventDispatcher so that listeners refresh after the mode changes.
     */
    private void notifyModeChanged() {
        CalendarController.getInstance().notifyStateUpdated(true);
        Logger2.debug(TAG, "-->notifyUI MODE_CHANGE");
        EventDispatcher.getInstance().dispatch(-1001, "");
        EventDispatcher.getInstance().dispatch(-1239, "");
    }

    /**
     * 设置是否需要同步
     */
    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    /**
     * Returns true once operationType is set. It returns false when a pregnancy ends today,
     * because it shows a delete dialog instead; that dialog then drives the outcome only through
     * the callback, and the caller skips the picker.
     */
    private boolean resolveOperationType(ModeCheckCallback callback) {
        boolean result = false;
        if (CalendarController.getInstance().getPregnancyManager().hasPregnancyRecord()) {
            Calendar actualLastDay = CalendarController.getInstance().getPregnancyManager().getPregnancyStartDate();
            // The end date is computed from the stored start date and compared with today by
            // calendar day, so the time of day does not matter.
            if (CalendarHelper.isSameCalendarDate(CalendarController.getInstance().getPregnancyManager().getPregnancyEndDate(actualLastDay), Calendar.getInstance())) {
                PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", "今天是孕期结束日，不可能再次怀孕哦~是否删除现有的孕期记录后再重新记录孕期？");
                dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        // The start date is read again at confirm time, and a null result, meaning
                        // nothing is left to delete, reports onAborted instead of deleting.
                        Calendar checkLastDay = CalendarController.getInstance().getPregnancyManager().getPregnancyStartDate();
                        if (checkLastDay == null) {
                            ToastUtils.show(activity, "删除失败");
                            if (callback != null) {
                                callback.onAborted();
                            }
                            return;
                        }
                        if (CalendarController.getInstance().getPregnancyManager().deletePregnancy(checkLastDay)) {
                            ToastUtils.show(activity, "删除成功");
                            notifyModeChanged();
                        }
                        // onRestricted fires after the confirm button whatever deletePregnancy
                        // returned. The success toast and notifyModeChanged happen only on a true
                        // result.
                        if (callback != null) {
                            callback.onRestricted();
                        }
                    }
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onAborted();
                        }
                    }
                });
                // Dismissing with back or a touch outside aborts the same way as the cancel
                // button, so the caller always hears one outcome.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (callback != null) {
                            callback.onAborted();
                        }
                    }
                });
                dialog.setOkText("确定");
                dialog.setCancelText("取消");
                dialog.show();
                return result;
            } else {
                // An existing pregnancy with a period recorded after it is edited as a normal due
                // date. With no period after it, typeFuture is chosen and a new pregnancy must fit
                // after the previous one.
                if (CalendarController.getInstance().getCycleManager().hasPeriodAfterPregnancy()) {
                    operationType = typeNormal;
                } else {
                    operationType = typeFuture;
                }
            }
        } else {
            // With no pregnancy record, the type depends on the last period start plus 280 days. A
            // due date already past by daysBetween gives typeOverdue, and otherwise typeNormal
            // applies; no period data at all gives typeNotPregnant.
            if (!CalendarController.getInstance().getCycleManager().hasPeriodRecord()) {
                operationType = typeNotPregnant;
            } else {
                Calendar checkDueDate = CalendarController.getInstance().getCycleManager().getLastPeriodStartDate();
                // For example, a last period that started 300 days ago gives a computed due date
                // 20 days ago, which makes daysBetween positive and selects typeOverdue.
                checkDueDate.add(Calendar.DAY_OF_YEAR, 280);
                if (CalendarHelper.daysBetween(checkDueDate, Calendar.getInstance()) > 0) {
                    operationType = typeOverdue;
                } else {
                    operationType = typeNormal;
                }
            }
        }
        Logger2.info(TAG, "--->getOperationType  nTypePregnancy:" + operationType);
        return true;
    }

    /**
     * Stores the activity and text view in fields for the picker, resolves the type, builds
     * default and limit dates for it, and opens the picker. The callback receives exactly the
     * outcomes that runOperation and resolveOperationType map onto it.
     */
    public void start(final Activity activity, final TextView birthdayTextView, final ModeCheckCallback callback) {
        this.activity = activity;
        this.dateTextView = birthdayTextView;
        // The wrapper forwards results to the caller's callback. onRestricted also reruns start,
        // so after a deletion the type is resolved again against the changed records.
        if (resolveOperationType(new ModeCheckCallback() {
            @Override
            public void onProceed() {
                if (callback != null) {
                    callback.onProceed();
                }
            }
            @Override
            public void onSkipped() {
            }
            @Override
            public void onAborted() {
                if (callback != null) {
                    callback.onAborted();
                }
            }
            @Override
            public void onRestricted() {
                if (callback != null) {
                    callback.onRestricted();
                }
                start(activity, birthdayTextView, callback);
            }
        })) {
            Calendar startDate = null;
            Calendar endDate = null;
            Calendar minDate = null;
            Calendar maxDate = null;
            // For typeNormal the picker opens at the last period start plus 280 days. When no
            // period start exists, endDate stays null and the picker falls back to the text view
            // or today.
            if (operationType == typeNormal) {
                startDate = CalendarController.getInstance().getCycleManager().getLastPeriodStartDate();
                if (startDate == null) {
                    endDate = null;
                } else {
                    endDate = getDueDate(startDate);// 280天之后 预产期
                }
            } else if (operationType == typeFuture) {
                // The stored end date is cloned before 281 days are added, so the object returned
                // by the manager is not shifted. The result is the earliest due date one full term
                // after the previous pregnancy ended.
                endDate = (Calendar) CalendarController.getInstance().getPregnancyManager().getLastPregnancyEndDate().clone();
                endDate.add(Calendar.DAY_OF_YEAR, 281);
                // If that default lies more than 14 days before today by daysBetween, the picker
                // opens one month from today instead.
                if (CalendarHelper.daysBetween(endDate, Calendar.getInstance()) > 14) {
                    endDate = (Calendar) Calendar.getInstance().clone();
                    endDate.add(Calendar.MONTH, 1);
                }
                startDate = (Calendar) endDate.clone();
                startDate.add(Calendar.DAY_OF_YEAR, -280);// 自己将选择结束日向前推280天
                // minDate and maxDate carry the previous pregnancy's start and computed end.
                // saveDatesWithCheck uses maxDate to refuse a new pregnancy that starts before the
                // previous one ends.
                minDate = CalendarController.getInstance().getPregnancyManager().getPregnancyStartDate();
                maxDate = CalendarController.getInstance().getPregnancyManager().getPregnancyEndDate(minDate);
            } else if (operationType == typeNotPregnant) {
                // With no period data, the picker defaults to one month from today as the due
                // date, and the start is that date minus 280 days.
                endDate = (Calendar) Calendar.getInstance().clone();
                endDate.add(Calendar.MONTH, 1);// 今天下一个月这天为预产期
                startDate = (Calendar) endDate.clone();
                startDate.add(Calendar.DAY_OF_YEAR, -280);// 自己将选择结束日向前推280天
            } else if (operationType == typeOverdue) {
                // An overdue computed date is not used as a default. The picker opens at one month
                // from today, like typeNotPregnant.
                endDate = (Calendar) Calendar.getInstance().clone();
                endDate.add(Calendar.MONTH, 1);
                startDate = (Calendar) endDate.clone();
                startDate.add(Calendar.DAY_OF_YEAR, -280);
            } else {
                ToastUtils.show(activity, "类型出错了～");
            }
            // The picker is opened even when startDate and endDate are null, and showDatePicker
            // then handles the missing dates itself.
            runOperation(activity, operationType, startDate, endDate, minDate, maxDate, callback);
        }
    }

    /**
     * Keeps reopening the picker while validation asks for new dates. Each onDatesChanged starts a
     * fresh showDatePicker with the same type and limits, so a rejected date never ends the flow
     * by itself.
     */
    private void runOperation(final Activity activity, final int operationType,
                              final Calendar startDate, final Calendar endDate,
                              final Calendar minDate, final Calendar maxDate,
                              final ModeCheckCallback callback) {
        showDatePicker(activity, operationType, startDate, endDate, minDate, maxDate, new DateCallback() {
            @Override
            public void onDatesChanged(Calendar newStartDate, Calendar newEndDate) {
                // Only the start and end dates are replaced. minDate and maxDate stay those of the
                // first call for as long as the loop runs.
                runOperation(activity, operationType, newStartDate, newEndDate, minDate, maxDate, callback);
            }
            @Override
            public void onCancelled() {
                if (callback != null) {
                    callback.onAborted();
                }
            }
            // A due date refused as a past date reaches the caller as onSkipped, which is not the
            // same as a user cancel, reported as onAborted.
            @Override
            public void onRejected() {
                if (callback != null) {
                    callback.onSkipped();
                }
            }
            @Override
            public void onSaved() {
                if (callback != null) {
                    callback.onProceed();
                }
            }
        });
    }

    public void setBirthDateListener(BirthDateListener birthDateListener) {
        this.birthDateListener = birthDateListener;
    }

    /**
     * Opens a wheel picker for the due date and validates the chosen day against today and the
     * listener mode. It derives the pregnancy start as the due date minus 280 days and hands both
     * to the save path for operationType.
     */
    private void showDatePicker(final Activity activity, final int operationType,
                                final Calendar startDate, final Calendar endDate,
                                final Calendar minDate, final Calendar maxDate,
                                final DateCallback callback) {
        try {
            // The logging also dereferences endDate, and it runs only when startDate, minDate and
            // maxDate are all non-null, as in the typeFuture and startWithDate paths.
            if (startDate != null && minDate != null && maxDate != null) {
                Logger2.info(TAG, "传入类型为：" + operationType + " 开始日期：" + startDate.getTime().toLocaleString() + " 结束日期：" + endDate.getTime().toLocaleString());
                Logger2.info(TAG, "传入类型为：" + operationType + " 上次开始日期：" + minDate.getTime().toLocaleString() + " 上次结束日期：" + maxDate.getTime().toLocaleString());
            }

            String birthdayStr;
            int wheelYear;
            int wheelMonth;
            int wheelDay;
            // With no text view, the fallback string is today formatted with dateFormat, so it is
            // never empty in that case.
            if (dateTextView == null) {
                Calendar today = (Calendar) Calendar.getInstance().clone();
                birthdayStr = dateFormat.format(today.getTime());
            } else {
                birthdayStr = dateTextView.getText().toString();
            }
            // A known end date takes priority. The text view is read only when endDate is null,
            // and the calendar month is shifted from 0-based to the picker's 1-based month.
            if(endDate!=null){
                wheelYear = endDate.get(Calendar.YEAR);
                wheelMonth = endDate.get(Calendar.MONTH) + 1;
                wheelDay = endDate.get(Calendar.DAY_OF_MONTH);
            }else{
                // An empty text view with no end date gives nothing to open at, so the flow ends
                // with onCancelled.
                if (StringUtils.isEmpty(birthdayStr)) {
                    ToastUtils.show(activity, "操作出错了～");
                    if (callback != null) {
                        callback.onCancelled();
                    }
                    return;
                }
                // Text that does not match yyyy-M-d throws here. The outer catch then only prints
                // the stack trace, and no callback method runs.
                Date now = dateFormat.parse(birthdayStr);
                wheelYear = now.getYear() + 1900;
                wheelMonth = now.getMonth() + 1;
                wheelDay = now.getDate();
            }

            // If a picker from an earlier call is still showing, this request ends with
            // onCancelled rather than replacing that picker.
            if (datePickerDialog != null && datePickerDialog.isShowing()) {
                if (callback != null) {
                    callback.onCancelled();
                }
                return;
            }

            datePickerDialog = new DateWheelDialog(activity, wheelYear, wheelMonth, wheelDay, R.string.set_up_yuchanqi, true) {
                @Override
                public void onSelectedResult(boolean selected, int year, int month, int day) {
                    if (selected) {
                        // The due date starts from the current moment with only year, month and
                        // day replaced, so it keeps today's time of day. The picker's 1-based
                        // month is converted back to Calendar's 0-based month.
                        Calendar dueDate = (Calendar) Calendar.getInstance().clone();
                        dueDate.set(Calendar.YEAR, year);
                        dueDate.set(Calendar.MONTH, month - 1);
                        dueDate.set(Calendar.DAY_OF_MONTH, day);
                        Calendar lastStartTmp = (Calendar) dueDate.clone();
                        // For example, a due date 300 days after today gives a start 20 days after
                        // today.
                        lastStartTmp.add(Calendar.DAY_OF_YEAR, -280);
                        Logger2.info(TAG, "选择预产期为：" + dueDate.getTime().toLocaleString() + "预测开始日为：" + lastStartTmp.getTime().toLocaleString() + "当前时间为：" + Calendar.getInstance().getTime().toLocaleString());
                        // Without a birthday listener, a due date for which daysBetween from it to
                        // now is positive is refused with onRejected. A due date equal to today
                        // gives 0 and is allowed.
                        if (birthDateListener == null) {
                            if (CalendarHelper.daysBetween(dueDate, Calendar.getInstance()) > 0) {
                                ToastUtils.show(activity, mContext.getResources().getString(R.string.app_name) + "不支持输入历史的怀孕记录哦~");
                                if (callback != null) {
                                    callback.onRejected();
                                }
                                return;
                            }
                        } else {
                            // With a listener, a date more than 14 days back becomes a question
                            // about the baby's birthday instead of a due date, and any nearer date
                            // continues to the save paths.
                            if (CalendarHelper.daysBetween(dueDate, Calendar.getInstance()) > 14) {
                                String text = dateFormat.format(dueDate.getTime());
                                PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", "宝宝生日是" + text + "吗?");
                                dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirming sends the date to the listener and ends here;
                                        // no DateCallback method runs, so runOperation's caller
                                        // hears nothing further from this path.
                                        birthDateListener.onBirthDateSelected(dueDate);// 输入宝宝生日
                                    }
                                    @Override
                                    public void onCancel() {
                                        if (callback != null) {
                                            callback.onCancelled();
                                        }
                                    }
                                });
                                dialog.show();
                                return;
                            }
                        }

                        // Each type has its own validation. typeNotPregnant and typeOverdue reach
                        // save paths with identical checks, and typeNormal also checks the date
                        // against the last period.
                        if (operationType == typeFuture) {
                            saveDatesWithCheck(activity, lastStartTmp, dueDate, minDate, maxDate, callback);
                        } else if (operationType == typeNotPregnant) {
                            saveDates(activity, lastStartTmp, dueDate, callback);
                        } else if (operationType == typeOverdue) {
                            saveDatesSimple(activity, lastStartTmp, dueDate, callback);
                        } else if (operationType == typeNormal) {
                            // For typeNormal, the picker's original startDate and endDate are
                            // passed as minDate and maxDate. confirmPregnancyDates reopens the
                            // picker at them if the user declines its warning.
                            confirmPregnancyDates(activity, lastStartTmp, dueDate, startDate, endDate, callback);
                        }
                    } else {
                        if (callback != null) {
                            callback.onCancelled();
                        }
                    }
                }
                @Override
                public void onScrollFinish(int year, int month, int day) {
                }
            };
            // A back press or outside touch dismisses the picker. Whether that reports through
            // onSelectedResult depends on DateWheelDialog.
            datePickerDialog.setCancelable(true);
            datePickerDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDatePickerWithRange(final Activity activity, final int operationType,
                                         final Calendar startDate, final Calendar endDate,
                                         final Calendar minDate, final Calendar maxDate,
                                         final DateCallback callback) {
        try {
            if (minDate != null && maxDate != null) {
                Logger2.info(TAG, "传入类型为：" + operationType + " 开始日期：" + startDate.getTime().toLocaleString() + " 结束日期：" + endDate.getTime().toLocaleString());
                Logger2.info(TAG, "传入类型为：" + operationType + " 上次开始日期：" + minDate.getTime().toLocaleString() + " 上次结束日期：" + maxDate.getTime().toLocaleString());
            }

            String birthdayStr;
            if (dateTextView == null) {
                Calendar today = (Calendar) Calendar.getInstance().clone();
                birthdayStr = dateFormat.format(today.getTime());
            } else {
                birthdayStr = dateTextView.getText().toString();
            }

            int wheelYear;
            int wheelMonth;
            int wheelDay;
            if(endDate!=null){
                wheelYear = endDate.get(Calendar.YEAR);
                wheelMonth = endDate.get(Calendar.MONTH) + 1;
                wheelDay = endDate.get(Calendar.DAY_OF_MONTH);
            }else{
                if (StringUtils.isEmpty(birthdayStr)) {
                    ToastUtils.show(activity, "操作出错了～");
                    if (callback != null) {
                        callback.onCancelled();
                    }
                    return;
                }
                Date now = dateFormat.parse(birthdayStr);
                wheelYear = now.getYear() + 1900;
                wheelMonth = now.getMonth() + 1;
                wheelDay = now.getDate();
            }

            if (datePickerDialog != null && datePickerDialog.isShowing()) {
                if (callback != null) {
                    callback.onCancelled();
                }
                return;
            }

            datePickerDialog = new DateWheelDialog(activity, wheelYear, wheelMonth, wheelDay, R.string.set_up_yuchanqi, true) {
                @Override
                public void onSelectedResult(boolean selected, int year, int month, int day) {
                    if (selected) {
                        Calendar dueDate = (Calendar) Calendar.getInstance().clone();
                        dueDate.set(Calendar.YEAR, year);
                        dueDate.set(Calendar.MONTH, month - 1);
                        dueDate.set(Calendar.DAY_OF_MONTH, day);
                        Calendar lastStartTmp = (Calendar) dueDate.clone();
                        lastStartTmp.add(Calendar.DAY_OF_YEAR, -280);
                        Logger2.info(TAG, "选择预产期为：" + dueDate.getTime().toLocaleString() + "预测开始日为：" + lastStartTmp.getTime().toLocaleString());
                        if (birthDateListener == null) {
                            if (CalendarHelper.daysBetween(dueDate, Calendar.getInstance()) >= 0) {
                                ToastUtils.show(activity, mContext.getResources().getString(R.string.app_name) + "不支持输入历史的怀孕记录哦~");
                                if (callback != null) {
                                    callback.onCancelled();
                                }
                                return;
                            }
                        } else {
                            if (CalendarHelper.daysBetween(dueDate, Calendar.getInstance()) >= 14) {
                                String text = dateFormat.format(dueDate.getTime());
                                PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", "宝宝生日是" + text + "?");
                                dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        birthDateListener.onBirthDateSelected(dueDate);
                                    }
                                    @Override
                                    public void onCancel() {
                                        if (callback != null) {
                                            callback.onCancelled();
                                        }
                                    }
                                });
                                dialog.show();
                                return;
                            }
                        }

                        if (operationType == typeFuture) {
                            saveDatesWithCheck(activity, lastStartTmp, dueDate, minDate, maxDate, callback);
                        } else if (operationType != typeNotPregnant && operationType != typeOverdue) {
                            if (operationType == typeOverdue) {
                                saveDatesSimple(activity, lastStartTmp, dueDate, callback);
                            } else if (operationType == typeNormal) {
                                confirmPregnancyDates(activity, lastStartTmp, dueDate, startDate, endDate, callback);
                            }
                        } else {
                            saveDates(activity, lastStartTmp, dueDate, callback);
                        }
                    } else {
                        if (callback != null) {
                            callback.onCancelled();
                        }
                    }
                }
                @Override
                public void onScrollFinish(int year, int month, int day) {
                }
            };
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a typeFuture pregnancy only when its start is not after today and does not overlap the
     * previous pregnancy's end in maxDate. Either failure reopens the picker at today plus 280
     * days.
     */
    private void saveDatesWithCheck(final Activity activity, final Calendar startDate, final Calendar endDate,
                                    final Calendar minDate, final Calendar maxDate, final DateCallback callback) {
        // For example, a due date 290 days ahead gives a start 10 days ahead. daysBetween from
        // today to that start is positive, so the date is refused as too far in the future.
        if (CalendarHelper.daysBetween(Calendar.getInstance(), startDate) > 0) {
            ToastUtils.show(activity, "您输入的预产期距离今天超过280天，不能输入未来的怀孕记录！");
            if (callback != null) {
                // The suggested replacement is today as the start and today plus 280 days as the
                // due date. runOperation then reopens the picker at that due date.
                callback.onDatesChanged((Calendar) Calendar.getInstance().clone(), getDueDate(Calendar.getInstance()));
            }
        } else {
            Logger2.info(TAG, "孕期开始日为：" + startDate.getTime().toLocaleString());
            Logger2.info(TAG, "上次孕期结束日为：" + maxDate.getTime().toLocaleString());
            PinkAlertDialog dialog = null;
            int buttonCode = 0;
            // The overlap test counts a start on the same day as the previous end (a daysBetween
            // of 0) as an overlap, so the new start must fall strictly after maxDate.
            if (CalendarHelper.daysBetween(startDate, maxDate) >= 0) {
                dialog = new PinkAlertDialog(activity, "提示", "您输入的预产期距离上一次孕期结束不足280天，请确认后重新输入哦~");
                buttonCode = 2;
            }
            if (dialog != null) {
                final int finalButtonCode = buttonCode;
                dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        if (callback != null) {
                            if (finalButtonCode == 1) {
                                callback.onDatesChanged((Calendar) Calendar.getInstance().clone(), getDueDate(Calendar.getInstance()));
                            }
                            if (finalButtonCode == 2) {
                                callback.onDatesChanged((Calendar) Calendar.getInstance().clone(), getDueDate(Calendar.getInstance()));
                            }
                        }
                    }
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancelled();
                        }
                    }
                });
                // The single-button dialog cannot be dismissed by back, so its only exit is
                // confirm, which sends the flow back to the picker.
                dialog.setCancelable(false);
                dialog.setOkText("我知道了");
                dialog.showSingleButton();
            } else {
                // The reset happens before savePregnancy, so with needSync the new record is
                // written onto cleared pregnancy data and cleared unsynced calendars.
                if (needSync) {
                    CalendarController.getInstance().getPregnancyManager().resetPregnancyData();
                    SyncPreferences.getInstance(activity.getApplicationContext()).clearUnSyncCalendars();
                }
                CalendarController.getInstance().getPregnancyManager().savePregnancy(startDate, endDate);
                if (callback != null) {
                    callback.onSaved();
                }
            }
        }
    }

    /**
     * Used for typeNotPregnant. The only check is that the start is not after today; otherwise it
     * saves, optionally resetting first, and reports onSaved.
     */
    private void saveDates(final Activity activity, final Calendar startDate, final Calendar endDate, final DateCallback callback) {
        if (CalendarHelper.daysBetween(Calendar.getInstance(), startDate) > 0) {
            ToastUtils.show(activity, "您输入的预产期距离今天超过280天，不能输入未来的怀孕记录！");
            if (callback != null) {
                callback.onDatesChanged((Calendar) Calendar.getInstance().clone(), getDueDate(Calendar.getInstance()));
            }
        } else {
            if (needSync) {
                CalendarController.getInstance().getPregnancyManager().resetPregnancyData();
                SyncPreferences.getInstance(activity.getApplicationContext()).clearUnSyncCalendars();
            }
            CalendarController.getInstance().getPregnancyManager().savePregnancy(startDate, endDate);
            if (callback != null) {
                callback.onSaved();
            }
        }
    }

    /**
     * 获取预产期（280天之后）
     */
    private Calendar getDueDate(Calendar currentDay) {
        // The input is cloned, so the caller's Calendar is unchanged. For example, a Calendar for
        // today gives one exactly 280 days later with the same time of day.
        Calendar due = (Calendar) currentDay.clone();
        due.add(Calendar.DAY_OF_YEAR, 280);
        return due;
    }

    /**
     * Used for typeOverdue with the same rule as saveDates: a start after today reopens the picker
     * at today plus 280 days, and any other date is saved.
     */
    private void saveDatesSimple(final Activity activity, final Calendar startDate, final Calendar endDate, final DateCallback callback) {
        if (CalendarHelper.daysBetween(Calendar.getInstance(), startDate) > 0) {
            ToastUtils.show(activity, "您输入的预产期距离今天超过280天，不能输入未来的怀孕记录！");
            if (callback != null) {
                callback.onDatesChanged((Calendar) Calendar.getInstance().clone(), getDueDate(Calendar.getInstance()));
            }
        } else {
            if (needSync) {
                CalendarController.getInstance().getPregnancyManager().resetPregnancyData();
                SyncPreferences.getInstance(activity.getApplicationContext()).clearUnSyncCalendars();
            }
            CalendarController.getInstance().getPregnancyManager().savePregnancy(startDate, endDate);
            if (callback != null) {
                callback.onSaved();
            }
        }
    }

    /**
     * Validates a typeNormal due date against the last period start when period data exists.
     * minDate and maxDate here are the picker's original start and due dates, used only to reopen
     * the picker when the user declines the warning.
     */
    private void confirmPregnancyDates(final Activity activity, final Calendar startDate, final Calendar endDate,
                                       final Calendar minDate, final Calendar maxDate, final DateCallback callback) {
        if (CalendarController.getInstance().getCycleManager().hasPeriodRecord()) {
            Calendar dateLastMenstrual = CalendarController.getInstance().getCycleManager().getLastPeriodStartDate();
            if (dateLastMenstrual == null) {
                ToastUtils.show(activity, "获取经期开始日失败～");
                if (callback != null) {
                    callback.onCancelled();
                }
                return;
            }
            // The due date must be at least 259 days, 37 weeks, after the last period start. For
            // example, 250 days gives less than 259, so the flow stops with a toast.
            if (CalendarHelper.daysBetween(dateLastMenstrual, endDate) < 259) {
                ToastUtils.show(activity, "预产期距离你的最后一次月经开始日，不足37周，请先确认末次经期数据是否正确");
                if (callback != null) {
                    // The last period start is moved forward 259 days and passed as both start and
                    // end. The picker then reopens at the earliest accepted due date.
                    dateLastMenstrual.add(Calendar.DAY_OF_YEAR, 259);
                    callback.onDatesChanged(dateLastMenstrual, dateLastMenstrual);
                }
                return;
            }
            // This recomputes the start as due date minus 280 days, the same value as the
            // startDate argument, but on a separate clone.
            Calendar dateUpdate = (Calendar) endDate.clone();
            dateUpdate.add(Calendar.DAY_OF_YEAR, -280);
            if (CalendarHelper.daysBetween(Calendar.getInstance(), dateUpdate) > 0) {
                ToastUtils.show(activity, "您输入的预产期距离今天超过280天，不能输入未来的怀孕记录！");
                if (callback != null) {
                    callback.onDatesChanged((Calendar) Calendar.getInstance().clone(), getDueDate(Calendar.getInstance()));
                }
                return;
            } else if (CalendarHelper.daysBetween(dateUpdate, dateLastMenstrual) > 0) {
                PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", "怀孕第一天在末次经期之前，你确定保存这个预产期吗？");
                dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        if (needSync) {
                            CalendarController.getInstance().getPregnancyManager().resetPregnancyData();
                            SyncPreferences.getInstance(activity.getApplicationContext()).clearUnSyncCalendars();
                        }
                        CalendarController.getInstance().getPregnancyManager().savePregnancy(startDate, endDate);
                        if (callback != null) {
                            callback.onSaved();
                        }
                    }
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            // Declining returns to the picker at the dates it first opened with,
                            // so the user starts over from the original default.
                            callback.onDatesChanged(minDate, maxDate);
                        }
                    }
                });
                dialog.setCancelable(false);
                dialog.setOkText("确定");
                dialog.setCancelText("取消");
                dialog.show();
                return;
            }
        }
        // This is reached with no period record at all or when every period check passed. With no
        // period record, the future-date check above is skipped.
        if (needSync) {
            CalendarController.getInstance().getPregnancyManager().resetPregnancyData();
            SyncPreferences.getInstance(activity.getApplicationContext()).clearUnSyncCalendars();
        }
        CalendarController.getInstance().getPregnancyManager().savePregnancy(startDate, endDate);
        if (callback != null) {
            callback.onSaved();
        }
    }

    /**
     * Asks for confirmation and deletes the current pregnancy on confirm. Both the cancel button
     * and dismissal report onFailed.
     */
    public void showConfirmDialog(Activity activity, String alertMessage, final OperationCallback callback) {
        PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", alertMessage);
        dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                deletePregnancy(activity, callback);
            }
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
        dialog.show();
    }

    /**
     * Offers two ways out of a pregnancy: the OK button deletes the record, while the cancel
     * button ends the pregnancy through an end-date picker. Only dismissing with back or outside
     * touch reports onFailed directly.
     */
    public void showDeleteDialog(final Activity activity, String alertMessage, final OperationCallback callback) {
        PinkAlertDialog dialog = new PinkAlertDialog(activity, "提示", alertMessage);
        dialog.setListener(new PinkAlertDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                deletePregnancy(activity, callback);
            }
            @Override
            public void onCancel() {
                // The cancel button is labelled as finishing the pregnancy, so it leads on to
                // choosing an end date rather than reporting failure.
                showEndDatePicker(activity, callback);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
        dialog.setOkText("删除孕期");
        dialog.setCancelText("完成孕期");
        dialog.show();
    }

    /**
     * Picks an end date for the current pregnancy, checks it against today and the stored start
     * date, and ends the pregnancy with endPregnancy. When endPregnancy returns false, no callback
     * method runs.
     */
    private void showEndDatePicker(final Activity activity, final OperationCallback callback) {
        // The start date is read once, before the picker opens, and the same value is used both
        // for validation and as the key passed to endPregnancy.
        final Calendar start = CalendarController.getInstance().getPregnancyManager().getPregnancyStartDate();
        if (start == null) {
            ToastUtils.show(activity, "关闭失败");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // The picker opens on today's date, which is also the latest date isValidEndDate accepts.
        Calendar nowTime = Calendar.getInstance();
        int year = nowTime.get(Calendar.YEAR);
        int month = nowTime.get(Calendar.MONTH) + 1;
        int day = nowTime.get(Calendar.DAY_OF_MONTH);
        new DateWheelDialog(activity, year, month, day, "孕期结束日") {
            @Override
            public void onSelectedResult(boolean selected, int year, int month, int day) {
                if (selected) {
                    // The end date keeps the current time of day, with only year, month and day
                    // replaced from the picker's 1-based values.
                    Calendar end = (Calendar) Calendar.getInstance().clone();
                    end.set(Calendar.YEAR, year);
                    end.set(Calendar.MONTH, month - 1);
                    end.set(Calendar.DAY_OF_MONTH, day);
                    Logger2.info(TAG, "选择结束日为：" + end.getTime().toLocaleString());
                    if (!isValidEndDate(activity, start, end)) {
                        if (callback != null) {
                            callback.onFailed();
                        }
                        return;
                    }
                    if (CalendarController.getInstance().getPregnancyManager().endPregnancy(start, end)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        ToastUtils.show(activity, "孕期结束后，系统会重新开启经期预测，但孕后的经期可能毫无规律，请耐心调理哦~");
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
            @Override
            public void onScrollFinish(int year, int month, int day) {
            }
        }.show();
    }

    /**
     * Accepts an end date that is neither after today nor before the start, each judged by
     * daysBetween. An end date equal to today or equal to the start gives 0 and passes.
     */
    private boolean isValidEndDate(Activity activity, Calendar start, Calendar end) {
        boolean result = false;
        if (CalendarHelper.daysBetween(Calendar.getInstance(), end) > 0) {
            ToastUtils.show(activity, " 不能选择未来的日子哦~");
        } else if (CalendarHelper.daysBetween(start, end) < 0) {
            ToastUtils.show(activity, " 孕期结束日只能在怀孕开始日之后哦~");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Deletes the current pregnancy using its stored start date as the key. A missing start date
     * or a false result from deletePregnancy both report onFailed.
     */
    private void deletePregnancy(Activity activity, OperationCallback callback) {
        Calendar birthday = CalendarController.getInstance().getPregnancyManager().getPregnancyStartDate();
        if (birthday == null) {
            ToastUtils.show(activity, "删除失败");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        if (CalendarController.getInstance().getPregnancyManager().deletePregnancy(birthday)) {
            ToastUtils.show(activity, "删除成功");
            if (callback != null) {
                callback.onDeleted();
            }
        } else {
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * 记录或修改指定天的怀孕时间
     */
    public void startWithDate(final Activity activity, final TextView birthdayTextView, final ModeCheckCallback callback) {
        // Only the activity is stored at this point. The text view is stored after resolution
        // succeeds, so a restart through onRestricted calls start with the caller's text view.
        this.activity = activity;
        try {
            // Resolves the type as start does, but opens the picker at the due date already shown
            // in the text view rather than at a computed default.
            if (resolveOperationType(new ModeCheckCallback() {
                @Override
                public void onProceed() {
                    if (callback != null) {
                        callback.onProceed();
                    }
                }
                @Override
                public void onSkipped() {
                    if (callback != null) {
                        callback.onSkipped();
                    }
                }
                @Override
                public void onAborted() {
                    if (callback != null) {
                        callback.onProceed();
                    }
                }
                @Override
                public void onRestricted() {
                    if (callback != null) {
                        callback.onRestricted();
                    }
                    start(activity, birthdayTextView, callback);
                }
            })) {
                dateTextView = birthdayTextView;
                // The text view must be non-null here. A null one, or text not in yyyy-M-d form,
                // ends in the catch below with no callback.
                String birthdayStr = dateTextView.getText().toString();
                // Empty text leaves the flow without opening a picker and without calling any
                // callback method.
                if (!TextUtils.isEmpty(birthdayStr)) {
                    Date now = dateFormat.parse(birthdayStr);
                    Calendar endDate = Calendar.getInstance();
                    endDate.setTime(now);
                    // The start of this pregnancy comes from the manager for the shown due date
                    // instead of being computed as due date minus 280 days.
                    Calendar startDate = CalendarController.getInstance().getPregnancyManager().getPregnancyStartByDueDate(endDate);// 获取此孕期的开始时间
                    // The same start and end are passed as the limits, so for typeNormal declining
                    // the early-start warning reopens the picker at the originally shown dates.
                    runOperation(activity, operationType, startDate, endDate, startDate, endDate, callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
