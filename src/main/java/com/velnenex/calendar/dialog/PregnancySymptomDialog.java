/*
 * Shows a title-less dialog with 25 symptom check boxes and a TagGroup of free-text tags, and
 * moves their state to and from a SymptomModel. setModel keeps the model's flag array and tag list
 * by reference, and fillCheckBoxes copies fixed array slots onto the boxes. getModel runs
 * collectSymptoms to write the boxes back into those same slots, then wraps the array and list in
 * a new model. Slots that no box maps to, such as 8, 9, 13 and 31, pass through unchanged. Clicks
 * on the confirm, cancel and header views go to onClick, which reports to the SymptomListener held
 * by SymptomDialogBase and then closes the dialog.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.SymptomModel;
import com.velnenex.calendar.view.TagGroup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 症状记录弹窗
 * <p>
 * 适用于【孕期】；
 */
public class PregnancySymptomDialog extends SymptomDialogBase implements View.OnClickListener {

    /**
     * 症状Boolean数据，34个
     */
    private boolean[] symptomFlags = new boolean[34];
    /**
     * 自定义症状内容,添加、删除操作
     */
    private ArrayList<String> customSymptoms = new ArrayList<String>();

    private Context context;

    /**
     * Header view whose click reports onSymptomHeadRight; show() also asks it for focus before the
     * container takes focus.
     */
    private TextView symptomHeadRightView;

    private LinearLayout rootLayout;

    /**
     * Made focusable in touch mode by show() so it can take focus last.
     */
    private LinearLayout containerLayout;

    /**
     * Scrolled back to the top on every show().
     */
    private ScrollView scrollView;
    /**
     * Each box below is bound to one fixed index of symptomFlags, and fillCheckBoxes and
     * collectSymptoms must use the same index for a box, e.g. headacheBox 0 and dizzyBox 3.
     */
    private CheckBox headacheBox;
    private CheckBox dizzyBox;
    private CheckBox nauseaBox;
    private CheckBox bloatingBox;
    private CheckBox dyspepsiaBox;
    private CheckBox abdominalPainBox;
    private CheckBox abnormalFetalMovementBox;
    private CheckBox flatulenceBox;
    private CheckBox backacheBox;
    private CheckBox urinaryFrequencyBox;
    private CheckBox constipationBox;
    private CheckBox boneAcheBox;
    private CheckBox swellingBox;
    private CheckBox stabbingPainBox;
    private CheckBox bodyacheBox;
    private CheckBox itchBox;
    private CheckBox fluidBox;
    private CheckBox fatigueBox;
    private CheckBox breastPainBox;
    private CheckBox insomniaBox;
    private CheckBox coldBox;
    private CheckBox appetiteLossBox;
    private CheckBox increasedDischargeBox;
    private CheckBox breathingDifficultyBox;
    private CheckBox twitchBox;
    /**
     * Holds the custom symptom texts, which load from and save to customSymptoms; its editing flag
     * decides whether confirm must submit input first.
     */
    private TagGroup tagGroup;

    /**
     * Views are bound during construction, so setModel, getModel and show work right after it;
     * every flag starts false and the tag list empty until setModel supplies data.
     */
    public PregnancySymptomDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    /***************************start:public外部默认提供的方法******************************************/

    /**
     * 从外围设置数据
     *
     * @param model
     */
    public void setModel(SymptomModel model) {
        // A null model keeps the current array and list, so on a fresh dialog setModel(null) still
        // runs fillCheckBoxes and shows every box unchecked with no tags.
        if (null != model) {
            // The array and list are stored by reference, not copied, so collectSymptoms later
            // writes into the caller's objects; the array needs at least 31 entries because index
            // 30 is the highest one read.
            symptomFlags = model.symptomArray;
            customSymptoms = model.sympCustomList;
        }
        fillCheckBoxes();
    }

    /**
     * 获取症状数据
     *
     * @return
     */
    public SymptomModel getModel() {
        // The boxes are read back first so the returned model reflects what is on screen now.
        collectSymptoms();
        SymptomModel model = new SymptomModel();
        // The new model shares this dialog's array and list, so a later getModel call rewrites the
        // array an earlier returned model holds.
        model.symptomArray = symptomFlags;
        model.sympCustomList = customSymptoms;
        return model;
    }

    /**
     * 关闭弹窗
     */
    @Override
    public void dismissQuietly() {
        // Any exception from dismiss is printed rather than passed on, so onClick can call this
        // right after the listener without its own guard.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /***************************end:public外部默认提供的方法******************************************/

    private void initViews() {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_symptom_pregnancy_main);
        Window window = getWindow();
        // Replaces the default dialog window background with a plain ColorDrawable; ADJUST_RESIZE
        // lets the window shrink when the soft keyboard opens.
        window.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootLayout = findViewById(R.id.rootView);
        containerLayout = findViewById(R.id.linearContainer);
        scrollView = findViewById(R.id.mScrollView);

        // Each id must exist in the inflated layout; a missing one leaves the field null, and
        // fillCheckBoxes then throws on its setChecked call.
        headacheBox = findViewById(R.id.chk_toutong);
        dizzyBox = findViewById(R.id.chk_xuanyun);
        nauseaBox = findViewById(R.id.chk_yuntu);
        bloatingBox = findViewById(R.id.chk_fuxie);
        dyspepsiaBox = findViewById(R.id.chk_xiaofuzhuizhang);
        abdominalPainBox = findViewById(R.id.chk_futong);
        abnormalFetalMovementBox = findViewById(R.id.chk_yichangtaidong);
        flatulenceBox = findViewById(R.id.chk_zhangqi);
        backacheBox = findViewById(R.id.chk_yaosuan);
        urinaryFrequencyBox = findViewById(R.id.chk_niaopin);
        constipationBox = findViewById(R.id.chk_renshenbianmi);
        boneAcheBox = findViewById(R.id.chk_gupentong);
        swellingBox = findViewById(R.id.chk_fuzhong);
        stabbingPainBox = findViewById(R.id.chk_fenci);
        bodyacheBox = findViewById(R.id.chk_shentisuantong);
        itchBox = findViewById(R.id.chk_pifusaoyang);
        fluidBox = findViewById(R.id.chk_shishui);
        fatigueBox = findViewById(R.id.chk_pijuan);
        breastPainBox = findViewById(R.id.chk_rufangzhangtong);
        insomniaBox = findViewById(R.id.chk_shimian);
        coldBox = findViewById(R.id.chk_ganmao);
        appetiteLossBox = findViewById(R.id.chk_shiyubuzhen);
        increasedDischargeBox = findViewById(R.id.chk_fenmiwuzengduo);
        breathingDifficultyBox = findViewById(R.id.chk_huxikunnan);
        twitchBox = findViewById(R.id.chk_choujin);

        symptomHeadRightView = findViewById(R.id.tv_symptom_head_right);
        TextView cancelView = findViewById(R.id.tv_cancel);
        TextView confirmView = findViewById(R.id.tv_confirm);
        // All three views share this dialog as their click listener, and onClick tells them apart
        // by view id.
        symptomHeadRightView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        tagGroup = (TagGroup) findViewById(R.id.tag_group);
        TextView tagHint = (TextView) findViewById(R.id.tv_tg_hint);
        tagGroup.setHintView(tagHint);
    }

    @Override
    public void show() {
        // Colors are applied again on every show, so each display uses whatever SkinManager
        // returns at that moment.
        applyTextColors(rootLayout);
        tagGroup.setBackgroundColor(SkinManager.getInstance().getColor(R.color.red_b));
        // Focus ends on containerLayout because its request comes after this one; being focusable
        // in touch mode is what lets it accept focus while the screen is being touched.
        symptomHeadRightView.requestFocus();
        containerLayout.setFocusable(true);
        containerLayout.setFocusableInTouchMode(true);
        containerLayout.requestFocus();
        // Resets the scroll position so a reopened dialog starts at the top rather than where it
        // was left.
        scrollView.smoothScrollTo(0, 0);
        // super.show() comes last so colors, focus and scroll are settled before the window
        // appears.
        super.show();
    }

    @SuppressLint("ResourceAsColor")
    private void applyTextColors(View rootView) {
        // All 25 boxes get the same color-state list; if one call throws, the boxes after it keep
        // their old colors while show goes on.
        try {
            //不适;
            headacheBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            dizzyBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            nauseaBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            bloatingBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            dyspepsiaBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            abdominalPainBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            abnormalFetalMovementBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            flatulenceBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            backacheBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            urinaryFrequencyBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            constipationBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            boneAcheBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            swellingBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            stabbingPainBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            bodyacheBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            itchBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            fluidBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            fatigueBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            breastPainBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            insomniaBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            coldBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            appetiteLossBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            increasedDischargeBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            breathingDifficultyBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            twitchBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置数据到checkBox
     */
    private void fillCheckBoxes() {
        // The boxes are not in index order here; what matters is that each one reads the slot
        // collectSymptoms writes, e.g. nauseaBox reads and writes slot 17.
        headacheBox.setChecked(symptomFlags[0]);
        dizzyBox.setChecked(symptomFlags[3]);
        nauseaBox.setChecked(symptomFlags[17]);
        bloatingBox.setChecked(symptomFlags[2]);
        dyspepsiaBox.setChecked(symptomFlags[12]);
        abdominalPainBox.setChecked(symptomFlags[10]);
        abnormalFetalMovementBox.setChecked(symptomFlags[24]);
        flatulenceBox.setChecked(symptomFlags[26]);
        backacheBox.setChecked(symptomFlags[11]);
        urinaryFrequencyBox.setChecked(symptomFlags[20]);
        constipationBox.setChecked(symptomFlags[21]);
        boneAcheBox.setChecked(symptomFlags[27]);
        swellingBox.setChecked(symptomFlags[19]);
        stabbingPainBox.setChecked(symptomFlags[5]);
        bodyacheBox.setChecked(symptomFlags[1]);
        itchBox.setChecked(symptomFlags[28]);
        fluidBox.setChecked(symptomFlags[18]);
        fatigueBox.setChecked(symptomFlags[22]);
        breastPainBox.setChecked(symptomFlags[4]);
        insomniaBox.setChecked(symptomFlags[7]);
        coldBox.setChecked(symptomFlags[16]);
        appetiteLossBox.setChecked(symptomFlags[6]);
        increasedDischargeBox.setChecked(symptomFlags[25]);
        breathingDifficultyBox.setChecked(symptomFlags[29]);
        twitchBox.setChecked(symptomFlags[30]);
        // setTags gets the field's list itself, which after setModel(null) on a fresh dialog is
        // the empty list from the initializer.
        tagGroup.setTags(customSymptoms);
    }

    /**
     * 从checkBox读取数据
     */
    private void collectSymptoms() {
        // Only the 25 mapped slots are overwritten; the rest, e.g. 8 and 31, keep what setModel
        // loaded, so flags this dialog never shows survive a round trip.
        symptomFlags[0] = headacheBox.isChecked();
        symptomFlags[3] = dizzyBox.isChecked();
        symptomFlags[17] = nauseaBox.isChecked();
        symptomFlags[2] = bloatingBox.isChecked();
        symptomFlags[12] = dyspepsiaBox.isChecked();
        symptomFlags[10] = abdominalPainBox.isChecked();
        symptomFlags[24] = abnormalFetalMovementBox.isChecked();
        symptomFlags[26] = flatulenceBox.isChecked();
        symptomFlags[11] = backacheBox.isChecked();
        symptomFlags[20] = urinaryFrequencyBox.isChecked();
        symptomFlags[21] = constipationBox.isChecked();
        symptomFlags[27] = boneAcheBox.isChecked();
        symptomFlags[19] = swellingBox.isChecked();
        symptomFlags[5] = stabbingPainBox.isChecked();
        symptomFlags[1] = bodyacheBox.isChecked();
        symptomFlags[28] = itchBox.isChecked();
        symptomFlags[18] = fluidBox.isChecked();
        symptomFlags[22] = fatigueBox.isChecked();
        symptomFlags[4] = breastPainBox.isChecked();
        symptomFlags[7] = insomniaBox.isChecked();
        symptomFlags[16] = coldBox.isChecked();
        symptomFlags[6] = appetiteLossBox.isChecked();
        symptomFlags[25] = increasedDischargeBox.isChecked();
        symptomFlags[29] = breathingDifficultyBox.isChecked();
        symptomFlags[30] = twitchBox.isChecked();
        // clear() empties the list object held at that moment, which after setModel is the
        // caller's model list; the field then points at a fresh copy of the current tags.
        customSymptoms.clear();
        customSymptoms = new ArrayList<>(Arrays.asList(tagGroup.getTags()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // While tagGroup.editing is true, submitInput must return true before anything is saved;
        // if it returns false the dialog stays open and no callback runs.
        if (id == R.id.tv_confirm) {
            //处理自定义症状
            if (!tagGroup.editing || tagGroup.submitInput()) {
                // getModel, and so collectSymptoms, runs only when a listener is set; without one
                // the dialog just closes.
                if (null != listener) {
                    SymptomModel model = getModel();
                    if (model.hasRecord()) {
                    }
                    listener.onConfirm(model);
                }
                dismissQuietly();
            }
        } else if (id == R.id.tv_cancel) {
            // Cancel does not collect the boxes, so symptomFlags and customSymptoms keep what they
            // held before the dialog opened.
            if (null != listener) {
                listener.onCancel();
            }
            dismissQuietly();
        } else if (id == R.id.tv_symptom_head_right) {
            // Reports the header action and closes, likewise without reading the boxes back.
            if (null != listener) {
                listener.onSymptomHeadRight();
            }
            dismissQuietly();
        }

    }

}
