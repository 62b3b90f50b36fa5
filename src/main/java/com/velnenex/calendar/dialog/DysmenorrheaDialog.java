/*
 * Edits a dysmenorrhea record held in a DysmenorrheaModel. setModel copies the caller's model, and
 * show() pushes its mDysmenorrhea flags into sixteen checkboxes. Each user toggle writes every
 * checkbox state back into that array and moves the progress bar arrow through updateProgress. The
 * no-pain box excludes the other fifteen. Confirm and cancel report to OnConfirmListener, with
 * cancel first clearing the flags, and the analysis link reports to OnAnalysisClickListener. The
 * flags programmaticUpdate, cancelled and dismissed stop the dialog's own setChecked calls from
 * rewriting the model, so setModel must run before show() and again before a dismissed dialog is
 * reused.
 */
package com.velnenex.calendar.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.app.AppContext;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.DysmenorrheaModel;
import com.velnenex.calendar.view.TongjingProgressbar;

/**
 * 痛经记录
 *
 */
@Deprecated

public class DysmenorrheaDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 痛经各档位TextView之间的间距，单位dp
     */
    private static final int ITEM_SPACING_DP = 30;

    /**
     * Optional; the analysis link calls it and then closes the dialog without collecting checkbox
     * states.
     */
    private OnAnalysisClickListener analysisListener;
    /**
     * Private copy built in setModel and null until then, so show(), onWindowFocusChanged and
     * getDysmenorrheaFlags all need setModel first. Index i of mDysmenorrhea belongs to the same
     * checkbox in syncCheckBoxes, collectCheckStates and onCheckedChanged.
     */
    private com.velnenex.calendar.model.DysmenorrheaModel model;


    private LinearLayout rootView;
    private TextView analysisView;

    // 进度条及刻度TextView
    private LinearLayout degreeLayout;
    private TextView noPainView;    // 无痛
    private TextView mildView;      // 轻微
    private TextView moderateView;  // 中度
    private TextView severeView;    // 重度
    private TextView seriousView;   // 剧烈
    private TongjingProgressbar progressBar;

    // 症状复选框
    private CheckBox noPainCheck;        // 没痛
    private CheckBox greatPainCheck;     // 痛得较厉害
    private CheckBox obviousPainCheck;   // 疼痛明显
    private CheckBox unbearablePainCheck; // 痛不欲生
    private CheckBox cannotSitCheck;     // 站卧不宁
    private CheckBox shockCheck;         // 剧痛休克
    private CheckBox paleCheck;          // 脸色苍白
    private CheckBox coldCheck;          // 出冷汗
    private CheckBox limbsCheck;         // 四肢冰凉
    private CheckBox bedCheck;           // 卧床不起
    private CheckBox lifeCheck;          // 影响生活
    private CheckBox waistCheck;         // 腰酸腹痛
    private CheckBox nauseaCheck;        // 恶心呕吐
    private CheckBox anusCheck;          // 肛门胀痛

    // 可揉按/不可揉按
    private CheckBox noEaseCheck;        // 不可揉按
    private CheckBox easeCheck;          // 可揉按

    private TextView cancelView;
    private TextView confirmView;

    private OnConfirmListener confirmListener;
    private Context context;

    /**
     * Only show() sets this; resetDysmenorrhea syncs without it and relies on the cancelled flag
     * instead.
     */
    private boolean programmaticUpdate = false; // 编程式更新标志，show()中同步复选框期间为true

    // 取消或关闭后不再处理复选框状态变化
    private boolean cancelled = false;   // 取消按钮已点击
    /**
     * Both flags stay true until the next setModel call, because show() does not reset them, so a
     * reshown dialog ignores every user toggle unless setModel runs again.
     */
    private boolean dismissed = false;   // 对话框已关闭

    // 仅经痛路径：记录是否为"仅经痛"用户（menalgia>0 且无dysmenorrhea数据）
    private boolean menalgiaOnly = false;

    public interface OnConfirmListener {
        public void onResult(boolean isCancel);
    }

    public interface OnAnalysisClickListener {
        void onAnalysisClick();
    }

    public DysmenorrheaDialog(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public DysmenorrheaDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        initViews();
    }

    public DysmenorrheaDialog(Context context, boolean showDysmenorrhea) {
        super(context);
        this.context = context;

        initViews();
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * 安全关闭dialog，防止crash
     */
    public void dismissSafely() {

        // dismiss() can throw when the window is no longer attached; the exception is only
        // printed, and the caller goes on as if the dialog had closed.
        try {
            dismiss();
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    public void setModel(DysmenorrheaModel dymodel) {
        // Builds a new model from the argument's toString() output instead of keeping the caller's
        // reference. The caller reads edits back only through getDysmenorrheaFlags.
        this.model = new DysmenorrheaModel(dymodel.toString());
        // 判定仅经痛路径：menalgia > 0 且无症状数据
        menalgiaOnly = false;
        // Menalgia-only means a positive menalgia value with no symptom flags; such a record keeps
        // its raw value so getMenalgiaLevel can return it unchanged.
        if (dymodel.getMenalgia() > 0 && !dymodel.hasDysmenrrheaData()) {
            menalgiaOnly = true;
            this.model.setMenalgia(dymodel.getMenalgia());
        }
        // 重置状态标志，新数据加载后正常响应用户操作
        cancelled = false;
        // Without this reset, a dialog that was cancelled or dismissed would keep ignoring all
        // checkbox changes after new data is loaded.
        dismissed = false;
    }

    public boolean[] getDysmenorrheaFlags() {
        // Reads the checkboxes first so the result matches the screen even if no callback fired.
        // The array returned is the model's own field, so later dialog edits change it too.
        collectCheckStates();
        return this.model.mDysmenorrhea;
    }

    private void initViews() {
        // Has to run before setContentView, because Android throws if a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_dysmenorrhea);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00ff00));

        rootView = (LinearLayout) findViewById(R.id.rootView);
        analysisView = (TextView) rootView.findViewById(R.id.dg_sexual_analysis);
        initDegreeViews();

        noPainCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_nopain);
        greatPainCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_greatpain);
        obviousPainCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_obviouspain);
        unbearablePainCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_unbearablepain);
        cannotSitCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_cannotsit);
        shockCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_shock);
        paleCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_pale);
        coldCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_cold);
        limbsCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_limbs);
        bedCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_bed);
        lifeCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_life);
        waistCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_waist);
        nauseaCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_nausea);
        anusCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_anus);
        noEaseCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_noease);
        easeCheck = (CheckBox) rootView.findViewById(R.id.chk_tongjing_ease);

        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm);
        analysisView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        //  设置CheckBox状态变化监听器，用户修改后同步更新 model.mDysmenorrhea 数据
        noPainCheck.setOnCheckedChangeListener(this);
        greatPainCheck.setOnCheckedChangeListener(this);
        obviousPainCheck.setOnCheckedChangeListener(this);
        unbearablePainCheck.setOnCheckedChangeListener(this);
        cannotSitCheck.setOnCheckedChangeListener(this);
        shockCheck.setOnCheckedChangeListener(this);
        paleCheck.setOnCheckedChangeListener(this);
        coldCheck.setOnCheckedChangeListener(this);
        limbsCheck.setOnCheckedChangeListener(this);
        bedCheck.setOnCheckedChangeListener(this);
        lifeCheck.setOnCheckedChangeListener(this);
        waistCheck.setOnCheckedChangeListener(this);
        nauseaCheck.setOnCheckedChangeListener(this);
        anusCheck.setOnCheckedChangeListener(this);
        noEaseCheck.setOnCheckedChangeListener(this);
        easeCheck.setOnCheckedChangeListener(this);

        // 关闭时取消所有复选框
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 标记对话框已关闭，后续状态变化回调不再处理
                dismissed = true;

                noPainCheck.setChecked(false);
                greatPainCheck.setChecked(false);
                obviousPainCheck.setChecked(false);
                unbearablePainCheck.setChecked(false);
                cannotSitCheck.setChecked(false);
                shockCheck.setChecked(false);
                paleCheck.setChecked(false);
                coldCheck.setChecked(false);
                limbsCheck.setChecked(false);
                bedCheck.setChecked(false);
                lifeCheck.setChecked(false);
                waistCheck.setChecked(false);
                nauseaCheck.setChecked(false);
                anusCheck.setChecked(false);
                noEaseCheck.setChecked(false);
                easeCheck.setChecked(false);
            }
        });
    }

    private void initDegreeViews() {
        degreeLayout = (LinearLayout) rootView.findViewById(R.id.tongjingDegreeLayout);
        noPainView = (TextView) rootView.findViewById(R.id.noPainTv);
        mildView = (TextView) rootView.findViewById(R.id.mildTv);
        moderateView = (TextView) rootView.findViewById(R.id.moderateTv);
        severeView = (TextView) rootView.findViewById(R.id.severeTv);
        seriousView = (TextView) rootView.findViewById(R.id.seriousTv);
        progressBar = (TongjingProgressbar) rootView.findViewById(R.id.tongjingPrgLayout);
    }

    private void updateProgress() {

        // Chooses one of three arrow states. With no recorded menalgia on the menalgia-only path,
        // or no symptom flags off it, the arrow is hidden and the target runs from 0 with twice
        // the fifth step's position as second argument. Otherwise, which includes a menalgia-only
        // record with a positive value, the arrow shows at the level's step with the fifth step as
        // second argument.
        if (menalgiaOnly && model.getMenalgia() <= 0) {
            // 仅经痛用户且未记录：隐藏箭头
        	progressBar.setArrowVisibility(View.INVISIBLE);
            progressBar.setTargetProgress(0, getPositionX(5) * 2);
            onDegreeSelected(getMenalgiaLevel());
        } else if (!menalgiaOnly && !model.hasDysmenrrheaData()) {
            // 无症状数据：隐藏箭头
        	progressBar.setArrowVisibility(View.INVISIBLE);
            progressBar.setTargetProgress(0, getPositionX(5) * 2);
            onDegreeSelected(getMenalgiaLevel());
        } else {
            // 有数据：显示箭头
        	progressBar.setArrowVisibility(View.VISIBLE);
            progressBar.setTargetProgress(getPositionX(getMenalgiaLevel()), getPositionX(5));
            onDegreeSelected(getMenalgiaLevel());
        }

    }

    /**
     * 获取经痛等级：仅经痛用户使用原始值，其余使用计算值
     */
    private int getMenalgiaLevel() {
        // A menalgia-only record has no symptom flags to compute from, so the stored value is
        // used. Once onCheckedChanged clears menalgiaOnly, the level always comes from
        // getMenalgiaCalc.
        if (menalgiaOnly) {
            return model.getMenalgia();  
        }
        return model.getMenalgiaCalc();
    }

    public float getPositionX(int pos) {

        float position = 0;
        // Every step uses the first label's width, so all five labels count as equally wide.
        // getWidth is 0 until layout; onWindowFocusChanged calls updateProgress again once the
        // window is shown.
        int itemWidth = noPainView.getWidth();
        Logger2.log("tongjing", pos + "->itemWidth=>>" + itemWidth);
        // Step k (1 to 5) maps to the centre of the k-th label: layout left + itemWidth*(k-0.5) +
        // spacing*(k-1), with the 30dp spacing converted to pixels. Example: width 60, left 10,
        // spacing 60px, k=3 gives 10 + 150 + 120 = 280. Any other k returns 0.
        if (pos == 1) {
            position = (float) (itemWidth * 1.0 / 2.0 + degreeLayout.getLeft());
        } else if (pos == 2) {
            position = (float) (itemWidth * 1.5 + degreeLayout.getLeft() + DeviceUtils
                    .dpToPx(AppContext.getContext(), ITEM_SPACING_DP));
        } else if (pos == 3) {
            position = (float) (itemWidth * 2.5 + degreeLayout.getLeft() + DeviceUtils
                    .dpToPx(AppContext.getContext(), ITEM_SPACING_DP) * 2);
        } else if (pos == 4) {
            position = (float) (itemWidth * 3.5 + degreeLayout.getLeft() + DeviceUtils
                    .dpToPx(AppContext.getContext(), ITEM_SPACING_DP) * 3);
        } else if (pos == 5) {
            position = (float) (itemWidth * 4.5 + degreeLayout.getLeft() + DeviceUtils
                    .dpToPx(AppContext.getContext(), ITEM_SPACING_DP) * 4);
        }
        Logger2.log("tongjing", pos + "=>>" + position);
        return position;
    }

    /**
     * 痛经等级改变时的回调，当前不做处理
     */
    private void onDegreeSelected(int degree) {
    }

    @Override
    public void show() {
        // The sync runs on every show, so a reused dialog shows the current model rather than the
        // unchecked boxes left behind by the dismiss listener.
        super.show();
        // 设置编程式更新标志，防止 syncCheckBoxes 中的 setChecked 触发 onCheckedChanged
        programmaticUpdate = true;
        syncCheckBoxes(false);
        programmaticUpdate = false;
    }

    @SuppressLint("ResourceAsColor")
    private void applyColors(View container) {
    }

    /**
     * 根据当前 model.mDysmenorrhea 数组同步复选框选中状态
     */
    private void syncCheckBoxes(boolean updateCheck) {
        // Every caller passes false; true would leave the no-pain box as it is. mDysmenorrhea
        // needs indexes 0 to 15, or this throws ArrayIndexOutOfBoundsException.
        if (!updateCheck) {
            noPainCheck.setChecked(model.mDysmenorrhea[0]);
        }
        greatPainCheck.setChecked(model.mDysmenorrhea[1]);
        obviousPainCheck.setChecked(model.mDysmenorrhea[2]);
        unbearablePainCheck.setChecked(model.mDysmenorrhea[3]);
        cannotSitCheck.setChecked(model.mDysmenorrhea[4]);
        shockCheck.setChecked(model.mDysmenorrhea[5]);
        paleCheck.setChecked(model.mDysmenorrhea[6]);
        coldCheck.setChecked(model.mDysmenorrhea[7]);
        limbsCheck.setChecked(model.mDysmenorrhea[8]);
        bedCheck.setChecked(model.mDysmenorrhea[9]);
        lifeCheck.setChecked(model.mDysmenorrhea[10]);
        waistCheck.setChecked(model.mDysmenorrhea[11]);
        nauseaCheck.setChecked(model.mDysmenorrhea[12]);
        anusCheck.setChecked(model.mDysmenorrhea[13]);
        noEaseCheck.setChecked(model.mDysmenorrhea[14]);
        easeCheck.setChecked(model.mDysmenorrhea[15]);
    }

    /**
     * 将复选框当前状态回写到 model.mDysmenorrhea 数组
     */
    private void collectCheckStates() {
        // Inverse of syncCheckBoxes; the index-to-box mapping must stay identical in both methods.
        model.mDysmenorrhea[0] = noPainCheck.isChecked();
        model.mDysmenorrhea[1] = greatPainCheck.isChecked();
        model.mDysmenorrhea[2] = obviousPainCheck.isChecked();
        model.mDysmenorrhea[3] = unbearablePainCheck.isChecked();
        model.mDysmenorrhea[4] = cannotSitCheck.isChecked();
        model.mDysmenorrhea[5] = shockCheck.isChecked();
        model.mDysmenorrhea[6] = paleCheck.isChecked();
        model.mDysmenorrhea[7] = coldCheck.isChecked();
        model.mDysmenorrhea[8] = limbsCheck.isChecked();
        model.mDysmenorrhea[9] = bedCheck.isChecked();
        model.mDysmenorrhea[10] = lifeCheck.isChecked();
        model.mDysmenorrhea[11] = waistCheck.isChecked();
        model.mDysmenorrhea[12] = nauseaCheck.isChecked();
        model.mDysmenorrhea[13] = anusCheck.isChecked();
        model.mDysmenorrhea[14] = noEaseCheck.isChecked();
        model.mDysmenorrhea[15] = easeCheck.isChecked();
    }

    public void resetDysmenorrhea() {
        // The array length comes from the dysmenorrhea string-array resource, which needs at least
        // 16 entries for syncCheckBoxes and collectCheckStates. A new boolean array already holds
        // false, so the loop only restates that.
        String[] items = getContext().getResources().getStringArray(R.array.dysmenorrhea);
        model.mDysmenorrhea = new boolean[items.length];
        for (int i = 0; i < model.mDysmenorrhea.length; i++) {
            model.mDysmenorrhea[i] = false;
        }
        // These setChecked calls re-enter onCheckedChanged. On the cancel path cancelled is
        // already true, so the callbacks return early.
        syncCheckBoxes(false);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.tv_confirm) {
            // Reads the boxes again before notifying, so the listener sees the final state even if
            // a callback was skipped.
            collectCheckStates();
            if (this.confirmListener != null) {
                this.confirmListener.onResult(false);
            }
            dismissSafely();
        } else if (resId == R.id.tv_cancel) {
            // Set before resetDysmenorrhea so the unchecking it causes is ignored; the listener
            // then sees every flag false.
            cancelled = true;
            resetDysmenorrhea();
            if (this.confirmListener != null) {
                this.confirmListener.onResult(true);
            }
            dismissSafely();
        } else if (resId == R.id.dg_sexual_analysis) {
            if (analysisListener != null) {
                analysisListener.onAnalysisClick();
            }
            dismissSafely();
        }
    }

    public void setAnalysisListener(OnAnalysisClickListener listener) {

        this.analysisListener = listener;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 取消/关闭后不再响应状态变化
        if (cancelled || dismissed) {
            return;
        }

        if (programmaticUpdate) {
            // 编程式更新（show()期间），不改变模型状态
            return;
        }
        // The first handled toggle on a menalgia-only record sets menalgia to -1 and leaves that
        // path, so from then on the level is computed from the symptom flags.
        if (menalgiaOnly && !model.hasDysmenrrheaData()) {
            // 仅经痛路径首次选择痛经症状：重置mMenalgia为默认值，确保getMenalgiaCalc()正确计算
            model.setMenalgia(-1);
            menalgiaOnly = false;
        }

        int id = buttonView.getId();
        if (id == R.id.chk_tongjing_nopain) {
            // 选中无痛时清除所有其他选项
            if (isChecked) {
                // clear() runs before the other boxes are unchecked. Each setChecked(false) on a
                // checked box re-enters this method through the else branch, which collects all
                // states and updates progress, so the final flags are written even though this
                // branch never calls collectCheckStates.
                model.clear();
                model.mDysmenorrhea[0] = noPainCheck.isChecked();
                greatPainCheck.setChecked(false);
                obviousPainCheck.setChecked(false);
                unbearablePainCheck.setChecked(false);
                cannotSitCheck.setChecked(false);
                shockCheck.setChecked(false);
                paleCheck.setChecked(false);
                coldCheck.setChecked(false);
                limbsCheck.setChecked(false);
                bedCheck.setChecked(false);
                lifeCheck.setChecked(false);
                waistCheck.setChecked(false);
                nauseaCheck.setChecked(false);
                anusCheck.setChecked(false);
                noEaseCheck.setChecked(false);
                easeCheck.setChecked(false);
            } else {
                model.mDysmenorrhea[0] = noPainCheck.isChecked();
                collectCheckStates();
            }
        } else {
            // 选中其他栏目时取消无痛
            if (isChecked) {
                // Unchecking no-pain re-enters this method once through the no-pain else branch
                // before the collect below runs.
                noPainCheck.setChecked(false);
            }
            collectCheckStates();
        }
        // Runs for every handled toggle, nested ones included, so the arrow ends at the latest
        // computed level.
        updateProgress();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs when focus is gained or lost. By then the labels have been laid out, so
        // getPositionX works from real widths.
        updateProgress();
    }
}
