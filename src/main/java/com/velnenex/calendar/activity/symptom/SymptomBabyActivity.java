/*
 * Shows a sheet of 25 baby symptom checkboxes and returns the edited state through the shared
 * static callback. Callers start it with enterActivity, which puts the model in the intent and
 * stores the callback. onCreate then builds the views and loads the model. setSymptom and
 * applyCheckStates copy the model's flag array into the checkboxes by fixed index, and getSymptom
 * with collectCheckStates read the boxes back into that same array. The title bar's clear and
 * confirm buttons and the header link each call one callback method, then close the page with a
 * slide-down animation.
 */
package com.velnenex.calendar.activity.symptom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.SymptomBabyModel;

import java.util.ArrayList;

/**
 * Description: 宝宝症状填写界面
 */
public class SymptomBabyActivity extends SymptomBaseActivity {

    /**
     * Default state when no model arrives: 25 unchecked slots, one per checkbox, indexed as in
     * applyCheckStates. setSymptom replaces it with the model's own array.
     */
    private boolean[] symptomFlags = new boolean[25];

    // 以下是页面控件
    private RelativeLayout dialogBottomLayout;
    private LinearLayout rootLayout;
    private LinearLayout containerLayout;
    private ScrollView scrollView;
    private TextView cancelText;
    private TextView confirmText;
    private TextView headRightText;
    private Context appContext;
    private TextView uncomfortHeadText;
    private LinearLayout bottomLayout;
    private LinearLayout sectionLayout;
    private LinearLayout extraLayout;
    private LinearLayout uncomfortLayout;
    private CheckBox bitiCheck;
    private CheckBox heshouCheck;
    private CheckBox tunaiCheck;
    private CheckBox zhentuCheck;
    private CheckBox moyaCheck;
    private CheckBox bixueCheck;
    private CheckBox yanshiCheck;
    private CheckBox koushuiCheck;
    private CheckBox dahanCheck;
    private CheckBox kouchouCheck;
    private CheckBox duziTengCheck;
    private CheckBox fuxieCheck;
    private CheckBox hongpiguCheck;
    private CheckBox bianmiCheck;
    private CheckBox niaopinCheck;
    private CheckBox farenCheck;
    private CheckBox zhenziCheck;
    private CheckBox duohanCheck;
    private CheckBox chouchuCheck;
    private CheckBox aixiaoCheck;
    private CheckBox wujingCheck;
    private CheckBox shiyuCheck;
    private CheckBox qingxuCheck;
    private CheckBox yetiCheck;
    private CheckBox shishuiCheck;
    /**
     * Custom symptom texts carried over from the model. This page shows none of them, and
     * collectCheckStates empties the list before getSymptom returns it.
     */
    private ArrayList<String> customSymptoms = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // 从底部滑入的进入动画
        overridePendingTransition(R.anim.activity_bottom_in,R.anim.activity_animation_none);
        // initViews must run before getIntentData. applyCheckStates writes into the checkbox
        // fields that initViews looks up, and in the reverse order those fields would still be
        // null.
        initViews();
        getIntentData();
    }

    /**
     * 通过其他Activity跳转到本Activity
     *
     * @param context
     * @param babyModel
     * @param symptomListener
     */
    public static void enterActivity(Context context, SymptomBabyModel babyModel, SymptomCallback symptomListener) {
        // The model goes into the intent as a Serializable extra under symptomModel, the key
        // getIntentData reads. The callback is not put in the intent; it is assigned to the static
        // listener reached through SymptomActivity.
        Intent intent = new Intent();
        intent.putExtra("symptomModel", babyModel);
        SymptomActivity.listener = symptomListener;
        intent.setClass(context, SymptomBabyActivity.class);
        // NEW_TASK lets a Context that is not an Activity, such as the application context, start
        // this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取上个页面传递过来的数据
     */
    public void getIntentData() {
        Intent intent = getIntent();
        // If the intent has no model, setSymptom(null) keeps the default 25 false flags and
        // unchecks every box.
        if (intent != null) {
            setSymptom((SymptomBabyModel) intent.getSerializableExtra("symptomModel"));
        }
    }

    /**
     * 初始化标题栏：左侧清除，右侧确定
     */
    private void initTitle() {
        TitleBarCommon mCommonTitleBar = getTitleBar();
        mCommonTitleBar.getLeftIconButton().setVisibility(View.GONE);
        mCommonTitleBar.setTitle("宝宝症状");

        // Clear reports onClear and closes without reading the checkboxes. Confirm builds the
        // model from the checkboxes and passes it to onConfirm. With no listener set, both buttons
        // just close the page.
        mCommonTitleBar.setLeftTextRes(R.string.txt_symptom_clean)
                .setRightTextRes(R.string.txt_symptom_sure)
                .setLeftTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClear();
                        }
                        SymptomBabyActivity.this.finish();
                    }
                }).setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getSymptom also empties customSymptoms, so the model sent to onConfirm
                    // carries an empty custom list.
                    SymptomBabyModel baby = getSymptom();
                    if (baby.hasRecord()) {
                    }
                    listener.onConfirm(baby);
                }
                SymptomBabyActivity.this.finish();
            }
        });
    }

    /**
     * 设置症状并初始化控件
     *
     * @param baby
     */
    private void setSymptom(SymptomBabyModel baby) {
        if (baby != null) {
            // The array is used as is, not copied. Edits write straight into the caller's array,
            // and an array shorter than 25 fails in applyCheckStates.
            symptomFlags = baby.babyArray;
            // The list is kept by reference too, so when collectCheckStates clears it, this
            // model's list is emptied as well.
            customSymptoms = baby.sympCustomList;
        }
        // Runs even for a null model, so after loading, the checkboxes match symptomFlags.
        applyCheckStates();
    }

    /**
     * 返回编辑后的症状
     * @return
     */
    public SymptomBabyModel getSymptom() {
        // Checkbox states are written into symptomFlags first. The returned model holds that very
        // array, not a snapshot, so a later getSymptom call changes it too.
        collectCheckStates();
        SymptomBabyModel baby = new SymptomBabyModel();
        baby.babyArray = symptomFlags;
        baby.sympCustomList = customSymptoms;
        return baby;
    }

    /**
     * 初始化窗口与页面控件
     */
    private void initViews() {
        initTitle();
        Window window = getWindow();
        // The colour's alpha byte is zero, so the window background is fully transparent.
        window.setBackgroundDrawable(new ColorDrawable(0x0000FF00));
        // With ADJUST_RESIZE the window shrinks to fit above the soft keyboard instead of being
        // covered by it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootLayout = (LinearLayout) findViewById(R.id.rootView);
        dialogBottomLayout = (RelativeLayout) findViewById(R.id.dialog_bottom);
        // 以下是内容的容器层线性布局
        containerLayout = (LinearLayout) findViewById(R.id.linearContainer);
        // 以下是卡片中竖向的可滚动部分
        scrollView = (ScrollView) findViewById(R.id.mScrollView);
        // 不适的部分的容器布局
        uncomfortLayout = (LinearLayout) findViewById(R.id.linearUncomfort);
        uncomfortHeadText = (TextView) findViewById(R.id.tvUncomfortHead);
        // 宝宝症状的check的初始化
        bitiCheck = (CheckBox) findViewById(R.id.chk_biti);
        heshouCheck = (CheckBox) findViewById(R.id.chk_heshou);
        tunaiCheck = (CheckBox) findViewById(R.id.chk_tunai);
        zhentuCheck = (CheckBox) findViewById(R.id.chk_zhentu);
        moyaCheck = (CheckBox) findViewById(R.id.chk_moya);
        bixueCheck = (CheckBox) findViewById(R.id.chk_bixue);
        yanshiCheck = (CheckBox) findViewById(R.id.chk_yanshi);
        koushuiCheck = (CheckBox) findViewById(R.id.chk_koushui);
        dahanCheck = (CheckBox) findViewById(R.id.chk_dahan);
        kouchouCheck = (CheckBox) findViewById(R.id.chk_kouchou);
        duziTengCheck = (CheckBox) findViewById(R.id.chk_duziteng);
        fuxieCheck = (CheckBox) findViewById(R.id.chk_fuxie);
        hongpiguCheck = (CheckBox) findViewById(R.id.chk_hongpigu);
        bianmiCheck = (CheckBox) findViewById(R.id.chk_bianmi);
        niaopinCheck = (CheckBox) findViewById(R.id.chk_niaopin);
        farenCheck = (CheckBox) findViewById(R.id.chk_faren);
        zhenziCheck = (CheckBox) findViewById(R.id.chk_zhenzi);
        duohanCheck = (CheckBox) findViewById(R.id.chk_duohan);
        chouchuCheck = (CheckBox) findViewById(R.id.chk_chouchu);
        aixiaoCheck = (CheckBox) findViewById(R.id.chk_aixiao);
        wujingCheck = (CheckBox) findViewById(R.id.chk_wujing);
        shiyuCheck = (CheckBox) findViewById(R.id.chk_shiyu);
        qingxuCheck = (CheckBox) findViewById(R.id.chk_qingxu);
        yetiCheck = (CheckBox) findViewById(R.id.chk_yeti);
        shishuiCheck = (CheckBox) findViewById(R.id.chk_shishui);
        headRightText = (TextView) findViewById(R.id.tv_symptom_head_right);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        // The header link hands over to the baby symptom analysis through the caller's onCancel.
        headRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
                // This is the overridden finish, so this path also gets the slide-down exit
                // animation.
                finish();
            }
        });
        // show runs before getIntentData, so the focus and scroll reset happen while every box is
        // still unchecked. applyCheckStates later changes only the checked states.
        this.show();
    }

    /**
     * 页面初始化
     */
    public void show() {
        applyCheckTextColors(rootLayout);
        // 设置焦点
        headRightText.requestFocus();
        // Focus ends on the container, not on headRightText: the container is made focusable, even
        // in touch mode, and requests focus last.
        containerLayout.setFocusable(true);

        containerLayout.setFocusableInTouchMode(true);
        containerLayout.requestFocus();
        // 滚动到顶部
        scrollView.smoothScrollTo(0, 0);

    }

    /**
     * 设置症状选项的文字颜色
     * @param contentView
     */
    @SuppressLint("ResourceAsColor")
    private void applyCheckTextColors(View contentView) {
        // Every checkbox gets the same skin colour state list, which picks the text colour from
        // the box's state. An exception stops the run at that box and is only printed, so the
        // boxes after it keep their layout colours.
        try {
            //设置所有症状颜色点选
            bitiCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            heshouCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            tunaiCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            zhentuCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            moyaCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            bixueCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            yanshiCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            koushuiCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            dahanCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            kouchouCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            duziTengCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            fuxieCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            hongpiguCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            bianmiCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            niaopinCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            farenCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            zhenziCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            duohanCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            chouchuCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            aixiaoCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            wujingCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            shiyuCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            qingxuCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            yetiCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
            shishuiCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将症状数据同步到勾选控件
     */
    private void applyCheckStates() {
        // This is the index to checkbox mapping, and collectCheckStates reads back with the same
        // indices, so any change must be mirrored there. Slots 20 and 21 follow this list, not the
        // field declaration order.
        bitiCheck.setChecked(symptomFlags[0]);
        heshouCheck.setChecked(symptomFlags[1]);
        tunaiCheck.setChecked(symptomFlags[2]);
        zhentuCheck.setChecked(symptomFlags[3]);
        moyaCheck.setChecked(symptomFlags[4]);
        bixueCheck.setChecked(symptomFlags[5]);
        yanshiCheck.setChecked(symptomFlags[6]);
        koushuiCheck.setChecked(symptomFlags[7]);
        dahanCheck.setChecked(symptomFlags[8]);
        kouchouCheck.setChecked(symptomFlags[9]);
        duziTengCheck.setChecked(symptomFlags[10]);
        fuxieCheck.setChecked(symptomFlags[11]);
        hongpiguCheck.setChecked(symptomFlags[12]);
        bianmiCheck.setChecked(symptomFlags[13]);
        niaopinCheck.setChecked(symptomFlags[14]);
        farenCheck.setChecked(symptomFlags[15]);
        zhenziCheck.setChecked(symptomFlags[16]);
        duohanCheck.setChecked(symptomFlags[17]);
        chouchuCheck.setChecked(symptomFlags[18]);
        aixiaoCheck.setChecked(symptomFlags[19]);
        qingxuCheck.setChecked(symptomFlags[20]);
        wujingCheck.setChecked(symptomFlags[21]);
        shiyuCheck.setChecked(symptomFlags[22]);
        yetiCheck.setChecked(symptomFlags[23]);
        shishuiCheck.setChecked(symptomFlags[24]);
    }

    /**
     * 收集勾选状态，并清空自定义症状
     */
    private void collectCheckStates() {
        // Mirrors applyCheckStates index for index. For example, duziTengCheck goes to slot 10 and
        // shishuiCheck to slot 24.
        symptomFlags[0] = bitiCheck.isChecked();
        symptomFlags[1] = heshouCheck.isChecked();
        symptomFlags[2] = tunaiCheck.isChecked();
        symptomFlags[3] = zhentuCheck.isChecked();
        symptomFlags[4] = moyaCheck.isChecked();
        symptomFlags[5] = bixueCheck.isChecked();
        symptomFlags[6] = yanshiCheck.isChecked();
        symptomFlags[7] = koushuiCheck.isChecked();
        symptomFlags[8] = dahanCheck.isChecked();
        symptomFlags[9] = kouchouCheck.isChecked();
        symptomFlags[10] = duziTengCheck.isChecked();
        symptomFlags[11] = fuxieCheck.isChecked();
        symptomFlags[12] = hongpiguCheck.isChecked();
        symptomFlags[13] = bianmiCheck.isChecked();
        symptomFlags[14] = niaopinCheck.isChecked();
        symptomFlags[15] = farenCheck.isChecked();
        symptomFlags[16] = zhenziCheck.isChecked();
        symptomFlags[17] = duohanCheck.isChecked();
        symptomFlags[18] = chouchuCheck.isChecked();
        symptomFlags[19] = aixiaoCheck.isChecked();
        symptomFlags[20] = qingxuCheck.isChecked();
        symptomFlags[21] = wujingCheck.isChecked();
        symptomFlags[22] = shiyuCheck.isChecked();
        symptomFlags[23] = yetiCheck.isChecked();
        symptomFlags[24] = shishuiCheck.isChecked();
        // Empties the list in place rather than replacing it. The model given to setSymptom and
        // any earlier getSymptom result share this list, so they lose their entries too. If the
        // loaded model's list was null, this call throws NullPointerException.
        this.customSymptoms.clear();
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow super.finish to replace the close animation. Every
        // close path in this page goes through this method, so each one slides down.
        super.finish();
        overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_bottom_out);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in initViews, or the matching
        // field stays null.
        return R.layout.layout_dialog_symptom_baby_main;
    }
}
