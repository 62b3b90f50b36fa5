/*
 * Shows a pregnancy symptom sheet of 25 checkboxes plus a TagGroup for free-text symptoms, and
 * returns the edited state through the shared static callback. enterActivity passes the model in
 * the intent and sets the callback; onCreate builds the views, then getIntentData loads the model.
 * The checkboxes map onto a 34-slot flag array by scattered fixed indices, and applyCheckStates
 * and collectCheckStates use the same indices. Custom tags are loaded from sympCustomList and
 * written back to it. Confirming, from either the title bar or the bottom text, waits until the
 * TagGroup has no pending input, and every close runs through finish for the slide-down animation.
 */
package com.velnenex.calendar.activity.symptom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.SymptomModel;
import com.velnenex.calendar.view.TagGroup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @描述: 症状填写界面
 * 
 */
public class SymptomPregnancyActivity extends SymptomBaseActivity implements
		OnClickListener {

	private LinearLayout rootLayout;
	private LinearLayout containerLayout;
	private ScrollView scrollView;

	private TextView headRightText;

	private Context appContext;

	/**
	 * Default state when no model arrives. Only 25 of its 34 slots are tied to checkboxes. Slots
	 * 8, 9, 13, 14, 15, 23, 31, 32 and 33 are never read or written, so a loaded array passes back
	 * whatever it held there.
	 */
	private boolean[] symptomFlags = new boolean[34];

	private CheckBox xuanyunCheck;
	private CheckBox yuntuCheck;
	private CheckBox fuxieCheck;
	private CheckBox xiaofuzhuizhangCheck;
	private CheckBox futongCheck;
	private CheckBox yichangtaidongCheck;
	private CheckBox zhangqiCheck;
	private CheckBox yaosuanCheck;
	private CheckBox niaopinCheck;
	private CheckBox renshenbianmiCheck;
	private CheckBox gupentongCheck;
	private CheckBox fuzhongCheck;
	private CheckBox fenciCheck;
	private CheckBox shentisuantongCheck;
	private CheckBox pifusaoyangCheck;
	private CheckBox shishuiCheck;
	private CheckBox pijuanCheck;
	private CheckBox rufangzhangtongCheck;
	private CheckBox shimianCheck;
	private CheckBox ganmaoCheck;
	private CheckBox shiyubuzhenCheck;
	private CheckBox fenmiwuzengduoCheck;
	private CheckBox huxikunnanCheck;
	private CheckBox choujinCheck;
	/**
	 * Holds the custom symptom tags. Its editing flag and submitInput decide whether a confirm may
	 * go ahead.
	 */
	private TagGroup tagGroup;
	/**
	 * collectCheckStates replaces this with a fresh list built from the current tags.
	 */
	private ArrayList<String> customSymptoms = new ArrayList<String>();

	private CheckBox toutongCheck;



    /**
     * 通过其他Activity跳转到本Activity
     * @param activity
     * @param pregnancyModel
     * @param listener
     */
	public static void enterActivity(Activity activity, SymptomModel pregnancyModel, SymptomCallback listener) {
		// As on the baby page, the model goes into the intent under symptomModel, and the callback
		// goes into a static field rather than the intent. NEW_TASK is added even though the
		// caller is an Activity.
		Intent intent = new Intent();
		intent.putExtra("symptomModel", pregnancyModel);
		SymptomActivity.listener = listener;
		intent.setClass(activity,SymptomPregnancyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_symptom_pregnancy_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从底部滑入的进入动画
		overridePendingTransition(R.anim.activity_bottom_in,R.anim.activity_animation_none);
		// initViews must come first, because getIntentData ends in applyCheckStates, which writes
		// into the checkboxes and tagGroup that initViews looks up.
		initViews();
		getIntentData();// 获取传过来的值
	}

	/**
	 * 获取上个页面传递过来的数据
	 */
	public void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// If no model was passed, setSymptom(null) keeps the 34 false defaults and an empty
			// tag list.
			setSymptom((SymptomModel) intent
					.getSerializableExtra("symptomModel"));
		}
	}

	/**
	 * 设置症状
	 * @param symptom 症状对象
	 */
	public void setSymptom(SymptomModel symptom) {
		if (symptom != null) {
			// The array and the list are both kept by reference. The array needs at least 31
			// slots, because applyCheckStates reads up to index 30.
			this.symptomFlags = symptom.symptomArray;
			this.customSymptoms = symptom.sympCustomList;
		}

		// Runs for a null model too, which unchecks every box and shows no tags.
		applyCheckStates();
	}

	/**
	 * 拿到编辑完的症状对象
	 * @return
	 */
	public SymptomModel getSymptom() {
		// collectCheckStates refreshes both fields, so the returned model shares this page's array
		// and its newly built tag list.
		collectCheckStates();
		SymptomModel symptom = new SymptomModel();
		symptom.symptomArray = this.symptomFlags;
		symptom.sympCustomList = this.customSymptoms;
		return symptom;
	}

	/**
	 * 初始化标题栏：左侧清除，右侧确定
	 */
	private void initTitle() {
		TitleBarCommon mCommonTitleBar = getTitleBar();
		mCommonTitleBar.getLeftIconButton().setVisibility(View.GONE);
		mCommonTitleBar.setTitle("症状");

		// Clear reports onClear and closes without reading the checkboxes or tags.
		mCommonTitleBar.setLeftTextRes(R.string.txt_symptom_clean)
				.setRightTextRes(R.string.txt_symptom_sure)
				.setLeftTextClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClear();
						}
						SymptomPregnancyActivity.this.finish();
					}
				})
				.setRightTextClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// 自定义输入未完成时，需先提交成功才能确认
						if (!tagGroup.editing || tagGroup.submitInput()) {
							// If submitInput returns false, the page stays open and nothing is
							// reported. With no listener set, the page closes without building a
							// model.
							if (listener != null) {
								SymptomModel pregnancy = getSymptom();
								if (pregnancy.hasRecord()) {
								}
								listener.onConfirm(pregnancy);
							}
							SymptomPregnancyActivity.this.finish();
						}
					}
				});
	}

	/**
	 * 页面初始化
	 */
	public void show() {
		// 设置症状选项的文字颜色
		applyCheckTextColors(rootLayout);
		// show needs tagGroup, which is why initViews calls it only after the tag group lookup.
		tagGroup.setBackgroundColor(SkinManager.getInstance().getColor(R.color.red_b));
		// This runs before any data is loaded, and applyCheckStates repeats it once the tags are
		// in place.
		resetFocus();
		// Scrolls back to the top so the sheet opens at its first section.
		scrollView.smoothScrollTo(0, 0);
	}

	/**
	 * 初始化窗口与页面控件
	 */
	private void initViews() {
		initTitle();
		Window window = getWindow();
		// Alpha byte zero makes the window background fully transparent. ADJUST_RESIZE below
		// shrinks the window above the soft keyboard, which matters here because the tag group
		// takes typed input.
		window.setBackgroundDrawable(new ColorDrawable(0x0000FF00));
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		rootLayout = (LinearLayout) findViewById(R.id.rootView);
		// 以下是内容的容器层线性布局
		containerLayout = (LinearLayout) findViewById(R.id.linearContainer);
		// 以下是卡片中竖向的可滚动部分
		scrollView = (ScrollView) findViewById(R.id.mScrollView);
		// 以下复选框为常见症状部分
		toutongCheck = (CheckBox) findViewById(R.id.chk_toutong);
		xuanyunCheck = (CheckBox) findViewById(R.id.chk_xuanyun);
		yuntuCheck = (CheckBox) findViewById(R.id.chk_yuntu);
		fuxieCheck = (CheckBox) findViewById(R.id.chk_fuxie);
		xiaofuzhuizhangCheck = (CheckBox) findViewById(R.id.chk_xiaofuzhuizhang);
		futongCheck = (CheckBox) findViewById(R.id.chk_futong);
		yichangtaidongCheck = (CheckBox) findViewById(R.id.chk_yichangtaidong);
		zhangqiCheck = (CheckBox) findViewById(R.id.chk_zhangqi);
		yaosuanCheck = (CheckBox) findViewById(R.id.chk_yaosuan);
		niaopinCheck = (CheckBox) findViewById(R.id.chk_niaopin);
		renshenbianmiCheck = (CheckBox) findViewById(R.id.chk_renshenbianmi);
		gupentongCheck = (CheckBox) findViewById(R.id.chk_gupentong);
		fuzhongCheck = (CheckBox) findViewById(R.id.chk_fuzhong);
		fenciCheck = (CheckBox) findViewById(R.id.chk_fenci);
		shentisuantongCheck = (CheckBox) findViewById(R.id.chk_shentisuantong);
		pifusaoyangCheck = (CheckBox) findViewById(R.id.chk_pifusaoyang);
		shishuiCheck = (CheckBox) findViewById(R.id.chk_shishui);
		pijuanCheck = (CheckBox) findViewById(R.id.chk_pijuan);
		rufangzhangtongCheck = (CheckBox) findViewById(R.id.chk_rufangzhangtong);
		shimianCheck = (CheckBox) findViewById(R.id.chk_shimian);
		ganmaoCheck = (CheckBox) findViewById(R.id.chk_ganmao);
		shiyubuzhenCheck = (CheckBox) findViewById(R.id.chk_shiyubuzhen);
		fenmiwuzengduoCheck = (CheckBox) findViewById(R.id.chk_fenmiwuzengduo);
		huxikunnanCheck = (CheckBox) findViewById(R.id.chk_huxikunnan);
		choujinCheck = (CheckBox) findViewById(R.id.chk_choujin);

		// 以下为公共头部部分
		headRightText = (TextView) findViewById(R.id.tv_symptom_head_right);
		// Cancel and confirm are kept as locals because they only need this activity as click
		// listener. onClick tells the three views apart by id.
		TextView cancelText = (TextView) findViewById(R.id.tv_cancel);
		TextView confirmText = (TextView) findViewById(R.id.tv_confirm);

		headRightText.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		cancelText.setOnClickListener(this);

		// 以下为自定义输入部分
		tagGroup = (TagGroup) findViewById(R.id.tag_group);
		// The hint text view is handed to the TagGroup before show runs.
		TextView tagInput = (TextView) findViewById(R.id.tv_tg_hint);
		tagGroup.setHintView(tagInput);
		this.show();
	}

	/**
	 * 设置症状选项的文字颜色
	 * @param contentView
	 */
	@SuppressLint("ResourceAsColor")
	private void applyCheckTextColors(View contentView) {
		// Each checkbox gets the same skin colour state list. An exception stops the run at that
		// box and is only printed, so the boxes after it keep their layout colours.
		try {
			//设置所有症状颜色点选
			toutongCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			xuanyunCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			yuntuCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			fuxieCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			xiaofuzhuizhangCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			futongCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			yichangtaidongCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			zhangqiCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			yaosuanCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			niaopinCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			renshenbianmiCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			gupentongCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			fuzhongCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			fenciCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			shentisuantongCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			pifusaoyangCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			shishuiCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			pijuanCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			rufangzhangtongCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			shimianCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			ganmaoCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			shiyubuzhenCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			fenmiwuzengduoCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			huxikunnanCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			choujinCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * 将症状数据同步到勾选控件和自定义标签
	 */
	private void applyCheckStates() {
		// Slots do not follow field order: for example, yuntuCheck reads slot 17 and
		// yichangtaidongCheck reads slot 24. collectCheckStates writes the same slot for each box,
		// so a change to an index must be made in both methods.
		toutongCheck.setChecked(symptomFlags[0]);
		xuanyunCheck.setChecked(symptomFlags[3]);
		yuntuCheck.setChecked(symptomFlags[17]);
		fuxieCheck.setChecked(symptomFlags[2]);
		xiaofuzhuizhangCheck.setChecked(symptomFlags[12]);
		futongCheck.setChecked(symptomFlags[10]);
		yichangtaidongCheck.setChecked(symptomFlags[24]);
		zhangqiCheck.setChecked(symptomFlags[26]);
		yaosuanCheck.setChecked(symptomFlags[11]);
		niaopinCheck.setChecked(symptomFlags[20]);
		renshenbianmiCheck.setChecked(symptomFlags[21]);
		gupentongCheck.setChecked(symptomFlags[27]);
		fuzhongCheck.setChecked(symptomFlags[19]);
		fenciCheck.setChecked(symptomFlags[5]);
		shentisuantongCheck.setChecked(symptomFlags[1]);
		pifusaoyangCheck.setChecked(symptomFlags[28]);
		shishuiCheck.setChecked(symptomFlags[18]);
		pijuanCheck.setChecked(symptomFlags[22]);
		rufangzhangtongCheck.setChecked(symptomFlags[4]);
		shimianCheck.setChecked(symptomFlags[7]);
		ganmaoCheck.setChecked(symptomFlags[16]);
		shiyubuzhenCheck.setChecked(symptomFlags[6]);
		fenmiwuzengduoCheck.setChecked(symptomFlags[25]);
		huxikunnanCheck.setChecked(symptomFlags[29]);
		choujinCheck.setChecked(symptomFlags[30]);

		// Tags are shown after the boxes. Focus is then taken off the tag group and moved back to
		// the container.
		tagGroup.setTags(customSymptoms);
		tagGroup.clearFocus();
		resetFocus();
	}


	/**
	 * 重置焦点到容器布局
	 */
	private void resetFocus() {
		// yuntuCheck is made unfocusable. Focus passes through headRightText and ends on the
		// container, which is focusable even in touch mode.
		this.yuntuCheck.setFocusable(false);
		headRightText.requestFocus();
		this.containerLayout.setFocusable(true);
		this.containerLayout.setFocusableInTouchMode(true);
		this.containerLayout.requestFocus();
	}

	/**
	 * 收集症状状态
	 */
	private void collectCheckStates() {
		// Uses the same slot per box as applyCheckStates. Unmapped slots keep what the loaded
		// array held.
		symptomFlags[0] = toutongCheck.isChecked();
		symptomFlags[3] = xuanyunCheck.isChecked();
		symptomFlags[17] = yuntuCheck.isChecked();
		symptomFlags[2] = fuxieCheck.isChecked();
		symptomFlags[12] = xiaofuzhuizhangCheck.isChecked();
		symptomFlags[10] = futongCheck.isChecked();
		symptomFlags[24] = yichangtaidongCheck.isChecked();
		symptomFlags[26] = zhangqiCheck.isChecked();
		symptomFlags[11] = yaosuanCheck.isChecked();
		symptomFlags[20] = niaopinCheck.isChecked();
		symptomFlags[21] = renshenbianmiCheck.isChecked();
		symptomFlags[27] = gupentongCheck.isChecked();
		symptomFlags[19] = fuzhongCheck.isChecked();
		symptomFlags[5] = fenciCheck.isChecked();
		symptomFlags[1] = shentisuantongCheck.isChecked();
		symptomFlags[28] = pifusaoyangCheck.isChecked();
		symptomFlags[18] = shishuiCheck.isChecked();
		symptomFlags[22] = pijuanCheck.isChecked();
		symptomFlags[4] = rufangzhangtongCheck.isChecked();
		symptomFlags[7] = shimianCheck.isChecked();
		symptomFlags[16] = ganmaoCheck.isChecked();
		symptomFlags[6] = shiyubuzhenCheck.isChecked();
		symptomFlags[25] = fenmiwuzengduoCheck.isChecked();
		symptomFlags[29] = huxikunnanCheck.isChecked();
		symptomFlags[30] = choujinCheck.isChecked();
		// Clearing first empties the old list object, which the model from setSymptom or an
		// earlier getSymptom result may still hold. A null list would throw here.
		customSymptoms.clear();
		// getTags returns an array. Arrays.asList alone would give a fixed-size view of it, so the
		// new ArrayList makes a resizable list that is independent of that array.
		customSymptoms = new ArrayList<String>(Arrays.asList(tagGroup.getTags()));
	}


	@Override
	public void finish() {
		super.finish();
		// Must follow super.finish to swap in the slide-down exit animation for every close path.
		overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_bottom_out);
	}


	@Override
	public void onClick(View v) {
		// The header link hands over to the symptom analysis through the caller's onCancel.
		if (v.getId() == R.id.tv_symptom_head_right) {
			if (listener != null) listener.onCancel();
			finish();
		} else if (v.getId() == R.id.tv_cancel) {
			// The bottom cancel closes without calling the listener, unlike the title bar's clear,
			// which calls onClear.
			finish();
		} else if (v.getId() == R.id.tv_confirm) {
			// Same gate as the title bar confirm: if tag input is pending, submitInput must
			// succeed first, or the page stays open.
			if (!tagGroup.editing || tagGroup.submitInput()) {
				// getSymptom runs only when a listener is set, so without one nothing is
				// collected.
				if (listener != null) listener.onConfirm(getSymptom());
				finish();
			}
		}
	}


}
