/*
 * Shows a checklist of 25 symptoms in a scrolling dialog and converts between the check boxes and
 * a SymptomBabyModel. The constructor inflates the layout and finds every box. bindModel then
 * copies the model's flags into the boxes, and collectModel copies the boxes back into a flags
 * array and wraps it in a new model. symptomFlags and customSymptoms are shared state: bindModel
 * adopts the model's own objects, so reading the boxes writes into them. Each of the three buttons
 * calls the matching SymptomBabyDialogListener method when a listener is set, then closes the
 * dialog.
 */
package com.velnenex.calendar.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.SymptomBabyModel;
import com.velnenex.period.base.LgDialog;

import java.util.ArrayList;

/**
 * 症状界面dialog
 */
public class SymptomBabyDialog extends LgDialog implements View.OnClickListener {

    private LinearLayout rootLayout;                // 界面根节点

    private LinearLayout headerLayout;
    private TextView headRightView;                 // 顶部右侧按钮
    private RelativeLayout bottomBar;               // Dialog尾部区域
    private TextView cancelView;                    // Dialog尾部取消按钮
    private TextView confirmView;                   // Dialog尾部完成按钮
    private ScrollView scrollView;                  // 滚动容器
    private LinearLayout contentLayout;             // 内容区域
    private LinearLayout uncomfortLayout;           // 不适状区域
    private TextView uncomfortHeadView;             // 不适状区域头部
    private LinearLayout dividerLayout;
    private LinearLayout sectionLayout;

    // 25个症状，编号与 babyArray 下标对应
    private CheckBox symptomBox0;
    private CheckBox symptomBox1;
    private CheckBox symptomBox2;
    private CheckBox symptomBox3;
    private CheckBox symptomBox4;
    private CheckBox symptomBox5;
    private CheckBox symptomBox6;
    private CheckBox symptomBox7;
    private CheckBox symptomBox8;
    private CheckBox symptomBox9;
    private CheckBox symptomBox10;
    private CheckBox symptomBox11;
    private CheckBox symptomBox12;
    private CheckBox symptomBox13;
    private CheckBox symptomBox14;
    private CheckBox symptomBox15;
    private CheckBox symptomBox16;
    private CheckBox symptomBox17;
    private CheckBox symptomBox18;
    private CheckBox symptomBox19;
    private CheckBox symptomBox20;
    private CheckBox symptomBox21;
    private CheckBox symptomBox22;
    private CheckBox symptomBox23;
    private CheckBox symptomBox24;

    /**
     * Index n holds the checked state of symptomBoxn. The default of 25 false entries is what the
     * boxes show when bindModel gets null.
     */
    private boolean[] symptomFlags = new boolean[25];
    private Context context;
    private SymptomBabyDialogListener listener;
    /**
     * Not read or changed by this dialog. It is only carried from the bound model into each
     * collected one.
     */
    private ArrayList<String> customSymptoms = new ArrayList<>();

    public SymptomBabyDialog(Context context) {
        super(context);
        this.context = context;
        // Views are found here, so bindModel, collectModel and show can run at any time after
        // construction.
        initViews();
    }

    public void bindModel(SymptomBabyModel model) {
        if (model != null) {
            // The model's array and list are adopted by reference. readCheckStates later writes
            // into this array, so the bound model changes too. babyArray must
            // be non-null and hold at least 25 entries, or bindCheckStates throws.
            symptomFlags = model.babyArray;
            customSymptoms = model.sympCustomList;
        }
        // Runs even for a null model, pushing the current flags back onto the boxes.
        bindCheckStates();
    }

    public SymptomBabyModel collectModel() {
        // The boxes are read first, so the returned model reflects what the user ticked.
        readCheckStates();
        SymptomBabyModel model = new SymptomBabyModel();
        // The new model holds the same array and list objects as this dialog, not copies. A later
        // collectModel therefore writes into the array an earlier returned model still holds,
        // unless bindModel has swapped in another array in between.
        model.babyArray = symptomFlags;
        model.sympCustomList = customSymptoms;
        return model;
    }

    public void closeDialog() {
        // Exceptions from dismiss are printed and swallowed, so the callers in onClick carry on.
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // requestWindowFeature must come before setContentView, because Android refuses window
        // features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.layout_dialog_symptom_baby_main);

        Window window = this.getWindow();
        // Replaces the window's default background with a plain color drawable. ADJUST_RESIZE then
        // lets the window shrink when a soft keyboard opens.
        window.setBackgroundDrawable(new ColorDrawable(0x00FF00));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        rootLayout = (LinearLayout) this.findViewById(R.id.rootView);
        bottomBar = (RelativeLayout) this.findViewById(R.id.dialog_bottom);
        contentLayout = (LinearLayout) this.findViewById(R.id.linearContainer);
        scrollView = (ScrollView) this.findViewById(R.id.mScrollView);
        uncomfortLayout = (LinearLayout) this.findViewById(R.id.linearUncomfort);
        uncomfortHeadView = (TextView) this.findViewById(R.id.tvUncomfortHead);

        // Each box's field number is its index in symptomFlags, so the ID chosen here decides
        // which stored flag a box shows and saves. The order of these assignments itself does not
        // matter.
        symptomBox0 = (CheckBox) this.findViewById(R.id.chk_biti);
        symptomBox1 = (CheckBox) this.findViewById(R.id.chk_heshou);
        symptomBox2 = (CheckBox) this.findViewById(R.id.chk_tunai);
        symptomBox3 = (CheckBox) this.findViewById(R.id.chk_zhentu);
        symptomBox4 = (CheckBox) this.findViewById(R.id.chk_moya);
        symptomBox5 = (CheckBox) this.findViewById(R.id.chk_bixue);
        symptomBox6 = (CheckBox) this.findViewById(R.id.chk_yanshi);
        symptomBox7 = (CheckBox) this.findViewById(R.id.chk_koushui);
        symptomBox8 = (CheckBox) this.findViewById(R.id.chk_dahan);
        symptomBox9 = (CheckBox) this.findViewById(R.id.chk_kouchou);
        symptomBox10 = (CheckBox) this.findViewById(R.id.chk_duziteng);
        symptomBox11 = (CheckBox) this.findViewById(R.id.chk_fuxie);
        symptomBox12 = (CheckBox) this.findViewById(R.id.chk_hongpigu);
        symptomBox13 = (CheckBox) this.findViewById(R.id.chk_bianmi);
        symptomBox14 = (CheckBox) this.findViewById(R.id.chk_niaopin);
        symptomBox15 = (CheckBox) this.findViewById(R.id.chk_faren);
        symptomBox16 = (CheckBox) this.findViewById(R.id.chk_zhenzi);
        symptomBox17 = (CheckBox) this.findViewById(R.id.chk_duohan);
        symptomBox18 = (CheckBox) this.findViewById(R.id.chk_chouchu);
        symptomBox19 = (CheckBox) this.findViewById(R.id.chk_aixiao);
        symptomBox21 = (CheckBox) this.findViewById(R.id.chk_wujing);
        symptomBox22 = (CheckBox) this.findViewById(R.id.chk_shiyu);
        symptomBox20 = (CheckBox) this.findViewById(R.id.chk_qingxu);
        symptomBox23 = (CheckBox) this.findViewById(R.id.chk_yeti);
        symptomBox24 = (CheckBox) this.findViewById(R.id.chk_shishui);

        headRightView = (TextView) this.findViewById(R.id.tv_symptom_head_right);
        cancelView = (TextView) this.findViewById(R.id.tv_cancel);
        confirmView = (TextView) this.findViewById(R.id.tv_confirm);

        headRightView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Colors are reapplied on every show, so a skin change since the last showing is picked
        // up.
        applyTextColors(rootLayout);
        headRightView.requestFocus();
        // Focus goes to the header button and then to the content area, which is first made
        // focusable. The scroll view is sent back to the top, so each showing starts at the first
        // symptom.
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.requestFocus();
        scrollView.smoothScrollTo(0, 0);
        // super.show comes last, so colors, focus and scroll position are set before the dialog
        // appears.
        super.show();
    }

    /**
     * 给症状选项设置皮肤的文字颜色
     */
    @SuppressLint("ResourceAsColor")
    private void applyTextColors(View view) {
        // One try covers all 25 calls, so if one throws, the boxes after it keep their old colors.
        try {
            symptomBox0.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox1.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox2.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox3.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox4.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox5.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox6.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox7.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox8.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox9.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox10.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox11.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox12.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox13.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox14.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));

            symptomBox15.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox16.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox17.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox18.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox19.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox20.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox21.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox22.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox23.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            symptomBox24.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindCheckStates() {
        symptomBox0.setChecked(symptomFlags[0]);
        symptomBox1.setChecked(symptomFlags[1]);
        symptomBox2.setChecked(symptomFlags[2]);
        symptomBox3.setChecked(symptomFlags[3]);
        symptomBox4.setChecked(symptomFlags[4]);
        symptomBox5.setChecked(symptomFlags[5]);
        symptomBox6.setChecked(symptomFlags[6]);
        symptomBox7.setChecked(symptomFlags[7]);
        symptomBox8.setChecked(symptomFlags[8]);
        symptomBox9.setChecked(symptomFlags[9]);
        symptomBox10.setChecked(symptomFlags[10]);
        symptomBox11.setChecked(symptomFlags[11]);
        symptomBox12.setChecked(symptomFlags[12]);
        symptomBox13.setChecked(symptomFlags[13]);
        symptomBox14.setChecked(symptomFlags[14]);
        symptomBox15.setChecked(symptomFlags[15]);
        symptomBox16.setChecked(symptomFlags[16]);
        symptomBox17.setChecked(symptomFlags[17]);
        symptomBox18.setChecked(symptomFlags[18]);
        symptomBox19.setChecked(symptomFlags[19]);
        symptomBox20.setChecked(symptomFlags[20]);

        symptomBox21.setChecked(symptomFlags[21]);
        symptomBox22.setChecked(symptomFlags[22]);
        symptomBox23.setChecked(symptomFlags[23]);
        symptomBox24.setChecked(symptomFlags[24]);
    }

    private void readCheckStates() {
        // Writes into whatever array symptomFlags currently refers to, which after bindModel is
        // the bound model's own babyArray.
        symptomFlags[0] = symptomBox0.isChecked();
        symptomFlags[1] = symptomBox1.isChecked();
        symptomFlags[2] = symptomBox2.isChecked();
        symptomFlags[3] = symptomBox3.isChecked();
        symptomFlags[4] = symptomBox4.isChecked();
        symptomFlags[5] = symptomBox5.isChecked();
        symptomFlags[6] = symptomBox6.isChecked();
        symptomFlags[7] = symptomBox7.isChecked();
        symptomFlags[8] = symptomBox8.isChecked();
        symptomFlags[9] = symptomBox9.isChecked();
        symptomFlags[10] = symptomBox10.isChecked();
        symptomFlags[11] = symptomBox11.isChecked();
        symptomFlags[12] = symptomBox12.isChecked();
        symptomFlags[13] = symptomBox13.isChecked();
        symptomFlags[14] = symptomBox14.isChecked();

        symptomFlags[15] = symptomBox15.isChecked();
        symptomFlags[16] = symptomBox16.isChecked();
        symptomFlags[17] = symptomBox17.isChecked();
        symptomFlags[18] = symptomBox18.isChecked();
        symptomFlags[19] = symptomBox19.isChecked();
        symptomFlags[20] = symptomBox20.isChecked();
        symptomFlags[21] = symptomBox21.isChecked();
        symptomFlags[22] = symptomBox22.isChecked();
        symptomFlags[23] = symptomBox23.isChecked();
        symptomFlags[24] = symptomBox24.isChecked();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_confirm) {
            // The model is collected only when a listener is set. Without one, the ticks are never
            // read back.
            if (listener != null) {
                SymptomBabyModel model = collectModel();
                if (model.hasRecord()) {
                }
                listener.onConfirm(model);
            }
            // Every button closes the dialog after its callback, so the listener runs while the
            // dialog is still showing.
            closeDialog();

        } else if (i == R.id.tv_cancel) {
            if (listener != null) {
                // Cancel reports no model, and the box states stay as the user left them until the
                // next bindModel.
                listener.onCancel();
            }
            closeDialog();

        } else if (i == R.id.tv_symptom_head_right) {
            if (listener != null) {
                // The header button also closes the dialog, and it does not collect the ticks.
                listener.onHeadRightClick();
            }
            closeDialog();

        }
    }
    public void setListener(SymptomBabyDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Every method is called from onClick just before the dialog closes.
     */
    public interface SymptomBabyDialogListener {
        // 完成按钮的监听
        void onConfirm(SymptomBabyModel symptom);

        // 取消按钮的监听
        void onCancel();

        // 顶部右侧按钮的监听
        void onHeadRightClick();
    }

}
