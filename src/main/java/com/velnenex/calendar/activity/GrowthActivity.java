/*
 * Lets the user enter a child's height, weight and head size for one day, received as epoch
 * milliseconds in the intent. onCreate reads the date and sets up the title bar. It asks for the
 * baby's gender if none is stored, and loads any existing GrowthModel for that day into three text
 * fields. It then attaches text watchers and row click listeners. Each row opens a
 * DecimalWheelDialog whose chosen value goes into both the TextView and the matching *Value field.
 * The title bar's right action saves the three texts through GrowthController, and the left icon
 * clears them along with any stored record. A LoadStateMessage of type 1002 or 1003 closes the
 * screen.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.dialog.a.DecimalWheelDialog;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.GrowthController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.dialog.GenderSelectDialog;
import com.velnenex.calendar.message.LoadStateMessage;
import com.velnenex.calendar.message.OneCodeMessage;
import com.velnenex.calendar.model.GrowthModel;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.calendar.util.NumberParseUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.util.Calendar;

import javax.inject.Inject;

import org.joda.time.Period;
import org.joda.time.PeriodType;

public class GrowthActivity extends CalendarBaseActivity {

    public static final String EMPTY_CM = "";
    public static final String EMPTY_KG = "";
    /**
     * Starts as the current time, which onCreate also uses as the default when the intent has no
     * "record_date" extra.
     */
    private Calendar recordDate = Calendar.getInstance();
    private static final String TAG = "GrowthActivity";
    private TextView heightText;
    private TextView weightText;
    private TextView headSizeText;
    private LinearLayout heightLayout;
    private LinearLayout weightLayout;
    private LinearLayout headSizeLayout;
    /**
     * Assigned by GrowthActivity$$InjectAdapter.injectMembers; every controller call below depends
     * on that injection having happened.
     */
    @Inject
    GrowthController mController;

    /**
     * Text copies of the loaded or picked values, kept apart from what the TextViews show. The
     * watcher baselines and hasUnsavedChanges read these fields.
     */
    private String heightValue;
    private String weightValue;
    private String headSizeValue;

    private ValueTextWatcher heightWatcher;
    private ValueTextWatcher weightWatcher;
    private ValueTextWatcher headSizeWatcher;

    public static void enterActivity(Context context, Calendar date) {
        Intent intent = new Intent(context, GrowthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("record_date", date.getTimeInMillis());
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_growth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordDate.setTimeInMillis(getIntent().getLongExtra("record_date", recordDate.getTimeInMillis()));
        // initData resets the *Value fields before loadGrowthRecord fills them. The watchers take
        // their baselines from whatever those fields hold when initTextWatchers runs.
        initTitle();
        initViews();
        initData();
        loadGrowthRecord();
        initTextWatchers();
        bindClickListeners();
    }

    private void initTitle() {
        titleBar.setTitleRes(com.velnenex.calendar.R.string.growth_record).setLeftTextRes(R.string.txt_symptom_clean).setRightTextRes(R.string.txt_symptom_sure)
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With all three fields blank the screen just closes. Otherwise saveRecord
                        // stores the texts, and that path does not finish the activity itself.
                        if (heightText.getText().toString().equals("") && weightText.getText().toString().equals("") && headSizeText.getText().toString().equals("")) {
                            finish();
                        } else {
                            saveRecord();
                        }
                    }
                }).setLeftIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteRecord();
                    }
                }).getRightIconButton().setVisibility(View.GONE);
    }

    private void initViews() {
        heightLayout = (LinearLayout) findViewById(R.id.ll_height);
        heightText = (TextView) findViewById(R.id.tv_height);
        weightLayout = (LinearLayout) findViewById(R.id.ll_weight);
        weightText = (TextView) findViewById(R.id.tv_weight);
        headSizeLayout = (LinearLayout) findViewById(R.id.ll_head_size);
        headSizeText = (TextView) findViewById(R.id.tv_head_size);
    }

    private void initData() {
        heightValue = "";
        weightValue = "";
        headSizeValue = "";
        showGenderDialogIfNeeded();
    }

    private void showGenderDialogIfNeeded() {
        // A stored gender of zero or less counts as not chosen. The dialog ignores outside
        // touches, and cancelling it finishes the activity. A boy tap stores 1 and a girl tap
        // stores 2; both mark the gender as selected and post OneCodeMessage(1).
        if (CalendarController.getInstance().getBabyAgeHelper().getBabyGender() <= 0) {
            final GenderSelectDialog dlg = new GenderSelectDialog(this, 0);
            dlg.setCanceledOnTouchOutside(false);
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            dlg.findViewById(R.id.iv_boy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    CalendarController.getInstance().getConfig().setBabyGender(1);
                    CalendarController.getInstance().getConfig().setGenderSelected(true);
                    EventBus.getDefault().post(new OneCodeMessage(1));
                }
            });

            dlg.findViewById(R.id.iv_girl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    CalendarController.getInstance().getConfig().setBabyGender(2);
                    CalendarController.getInstance().getConfig().setGenderSelected(true);
                    EventBus.getDefault().post(new OneCodeMessage(1));
                }
            });

            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            dlg.show();
        }
    }

    /**
     * Sets the head-size row's visibility from the age on recordDate first. It then fetches the
     * day's model through the controller inside a SingleValueSource, and the observer fills the
     * fields. Raw types are used, so onNext casts the result to GrowthModel.
     */
    private void loadGrowthRecord() {
        updateVisibilityByAge(recordDate);
        Observable.create(new SingleValueSource() {
            protected Object startOnNext() {
                return fetchModel();
            }

            protected GrowthModel fetchModel() {
                return mController.getGrowthModel(recordDate);
            }
        }).subscribe(new LoggingObserver(TAG, "fillView") {
            public void onNext(Object o) {
                fillFields((GrowthModel) o);
            }

            public void fillFields(GrowthModel model) {
                // An empty model leaves the fields as initData reset them.
                if (model.isEmpty()) {
                    return;
                }
                // A stored 0.0 is treated as absent and maps to the empty constant. Other values
                // use Double's string form, so 52.5 becomes "52.5" and 60 becomes "60.0".
                heightValue = (model.getHeight() != 0.0D ? model.getHeight() + "" : EMPTY_CM);
                weightValue = (model.getWeight() != 0.0D ? model.getWeight() + "" : EMPTY_KG);
                headSizeValue = (model.getHead() != 0.0D ? model.getHead() + "" : EMPTY_CM);

                heightText.setText(model.getHeight() != 0.0D ? model.getHeight() + "" : EMPTY_CM);
                weightText.setText(model.getWeight() != 0.0D ? model.getWeight() + "" : EMPTY_KG);
                headSizeText.setText(model.getHead() != 0.0D ? model.getHead() + "" : EMPTY_CM);
            }
        });
    }

    /**
     * Head size is offered only while the age in whole years is below one. A child eleven months
     * old on the record date sees the row; a child exactly one year old does not.
     */
    private void updateVisibilityByAge(Calendar recordDate) {
        Calendar birthDate = DateUtil.toCalendar(CalendarController.getInstance().getBabyAgeHelper().getBabyBirthday());

        Period age = DateUtil.periodBetween(birthDate, recordDate, PeriodType.yearMonthDay());
        if (age.getYears() < 1) {
            headSizeLayout.setVisibility(View.VISIBLE);
        } else {
            headSizeLayout.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        heightLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showHeightPicker();
            }
        });
        weightLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showWeightPicker();
            }
        });
        headSizeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showHeadSizePicker();
            }
        });
    }

    private void deleteRecord() {
        // The time of day is zeroed except for milliseconds, and the key is seconds, so the
        // integer division drops them. For example, 14:30:05.250 becomes 00:00:00.250, whose
        // millis divided by 1000 give the midnight second.
        recordDate.set(Calendar.HOUR_OF_DAY, 0);
        recordDate.set(Calendar.MINUTE, 0);
        recordDate.set(Calendar.SECOND, 0);

        heightText.setText(EMPTY_CM);
        weightText.setText(EMPTY_KG);
        headSizeText.setText(EMPTY_CM);

        // If a record exists, it is overwritten with three nulls and the activity stays open;
        // otherwise nothing is stored and the screen closes.
        if (mController.hasGrowthRecord(recordDate.getTimeInMillis() / 1000)) {
            mController.updateGrowthInfo(recordDate.getTimeInMillis() / 1000, null, null, null);
        } else {
            finish();
        }
    }

    private void saveRecord() {
        recordDate.set(Calendar.HOUR_OF_DAY, 0);
        recordDate.set(Calendar.MINUTE, 0);
        recordDate.set(Calendar.SECOND, 0);

        // Saves the displayed texts, not the *Value fields, using the same midnight-second key as
        // deleteRecord.
        mController.saveGrowthInfo(recordDate.getTimeInMillis() / 1000,
                heightText.getText().toString(),
                weightText.getText().toString(),
                headSizeText.getText().toString());
    }

    /**
     * Parses the *Value fields and compares them with the stored model. A field counts only if its
     * stored value is nonzero, and the checks stop at the first difference: a stored height of
     * 60.0 against a heightValue of "61.5" makes it dirty.
     */
    private boolean hasUnsavedChanges() {
        Calendar recordDate = this.recordDate;

        GrowthModel model = mController.getGrowthModel(recordDate);
        boolean isDirty = false;

        if (model != null) {
            double height = (heightValue.equals(EMPTY_CM) ? 0 : Double.parseDouble(heightValue));
            double weight = (weightValue.equals(EMPTY_KG) ? 0 : Double.parseDouble(weightValue));
            double head = (headSizeValue.equals(EMPTY_CM) ? 0 : Double.parseDouble(headSizeValue));

            if (model.getHeight() != 0.0D && height != model.getHeight()) {
                isDirty = true;
            } else if (model.getWeight() != 0.0D && weight != model.getWeight()) {
                isDirty = true;
            } else if (model.getHead() != 0.0D && head != model.getHead()) {
                isDirty = true;
            }
        }

        return isDirty;
    }

    /**
     * Snapshots the text before each change. After the change it reports dirty when that previous
     * text differs from the baseline, so it compares the old text, not the new one.
     */
    private class ValueTextWatcher implements TextWatcher {
        private String previousText;
        private TextView textView;
        private String baselineValue;

        ValueTextWatcher(TextView textView, String baselineValue) {
            this.textView = textView;
            this.baselineValue = baselineValue;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.previousText = this.textView.getText().toString();
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            boolean isDirty = !this.previousText.equals(this.baselineValue);

            GrowthActivity.this.onTextDirtyChanged(isDirty);
        }

        /**
         * The pickers update the baseline before setting new text. Going from "60.0" to "61.5"
         * therefore compares the previous "60.0" with the baseline "61.5" and reports dirty.
         */
        public void setBaselineValue(String baselineValue) {
            this.baselineValue = baselineValue;
        }
    }

    private void initTextWatchers() {
        heightWatcher = new ValueTextWatcher(heightText, heightValue.equals(EMPTY_CM) ? EMPTY_CM : heightValue + "");
        weightWatcher = new ValueTextWatcher(weightText, weightValue.equals(EMPTY_KG) ? EMPTY_KG : weightValue + "");
        headSizeWatcher = new ValueTextWatcher(headSizeText, headSizeValue.equals(EMPTY_CM) ? EMPTY_CM : headSizeValue + "");

        heightText.addTextChangedListener(heightWatcher);
        weightText.addTextChangedListener(weightWatcher);
        headSizeText.addTextChangedListener(headSizeWatcher);
    }

    private void onTextDirtyChanged(boolean isDirty) {
        boolean emptyText = StringUtils.isEmpty(heightText.getText().toString()) && StringUtils.isEmpty(weightText.getText().toString()) && StringUtils.isEmpty(headSizeText.getText().toString());
    }

    private void showHeightPicker() {
        // The wheel centres on the number already shown if it is positive. Otherwise it uses the
        // controller's last stored height, or 55 when none exists; the range is 40 to 150. For
        // example, a shown "72.5" centres the wheel at 72.5.
        double currentValue = NumberParseUtils.parseLeadingNumber(heightText.getText().toString());
        float centralValue;
        if (currentValue > 0) {
            centralValue = (float) currentValue;
        } else {
            centralValue = StringUtils.isEmpty(mController.getLastHeight()) ? 55F
                    : Float.parseFloat(mController.getLastHeight());
        }
        final DecimalWheelDialog wheelDialog = new DecimalWheelDialog(this, centralValue, 40, 150, "",
                "");
        wheelDialog.setCancelButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        wheelDialog.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value is rebuilt from the two wheel parts, so "72" and "5" give "72.5". The
                // *Value field and the watcher baseline are set before the TextView text changes.
                String num = wheelDialog.getIntegerPart();
                String dec = wheelDialog.getDecimalPart();
                heightValue = num + "." + dec;
                heightWatcher.setBaselineValue(heightValue + "");
                heightText.setText(num + "." + dec + "");
            }
        });
        wheelDialog.show();
    }

    private void showWeightPicker() {
        double currentValue = NumberParseUtils.parseLeadingNumber(weightText.getText().toString());
        float centralValue;
        if (currentValue > 0) {
            centralValue = (float) currentValue;
        } else {
            // The weight wheel uses the same centring rule, with a fallback of 4 and a range of 2
            // to 40.
            centralValue = StringUtils.isEmpty(mController.getLastWeight()) ? 4F
                    : Float.parseFloat(mController.getLastWeight());
        }
        final DecimalWheelDialog wheelDialog = new DecimalWheelDialog(this, centralValue, 2, 40, "",
                "");
        wheelDialog.setCancelButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        wheelDialog.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String num = wheelDialog.getIntegerPart();
                String dec = wheelDialog.getDecimalPart();
                weightValue = num + "." + dec;
                weightWatcher.setBaselineValue(weightValue + "");
                weightText.setText(num + "." + dec + "");
            }
        });
        wheelDialog.show();
    }

    private void showHeadSizePicker() {
        double currentValue = NumberParseUtils.parseLeadingNumber(headSizeText.getText().toString());
        float centralValue;
        if (currentValue > 0) {
            centralValue = (float) currentValue;
        } else {
            // The head-size wheel uses the same centring rule, with a fallback of 40 and a range
            // of 30 to 60.
            centralValue = StringUtils.isEmpty(mController.getLastHeadSize()) ? 40F
                    : Float.parseFloat(mController.getLastHeadSize());
        }
        final DecimalWheelDialog wheelDialog = new DecimalWheelDialog(this, centralValue, 30, 60, "",
                "");
        wheelDialog.setCancelButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        wheelDialog.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String num = wheelDialog.getIntegerPart();
                String dec = wheelDialog.getDecimalPart();
                headSizeValue = num + "." + dec;
                headSizeWatcher.setBaselineValue(headSizeValue + "");
                headSizeText.setText(num + "." + dec + "");
            }
        });
        wheelDialog.show();
    }

    public void onEventMainThread(LoadStateMessage event) {
        // For type 1002 or 1003, it marks the shared calendar state as updated (passing false) and
        // closes the screen; other types are ignored.
        if (event.type == 1003 || event.type == 1002) {
            CalendarController.getInstance().notifyStateUpdated(false);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The key string equals TAG. The subscriptions are released before the base class's
        // onDestroy runs.
        DisposableManager.getInstance().removeDisposable("GrowthActivity");
        super.onDestroy();
    }


    /**
     * A ResultCallback that simply finishes this activity; as an inner class it keeps a reference
     * to the activity.
     */
    class ActivityFinishListener implements ResultCallback {
        ActivityFinishListener() {
        }

        public void onResult(Object result) {
            finish();
        }
    }
}
