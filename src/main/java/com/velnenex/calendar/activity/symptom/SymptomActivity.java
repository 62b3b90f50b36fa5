/*
 * Full-screen dialog for picking a day's symptoms: general body signs, period symptoms and
 * free-text tags. A caller starts it through enterActivity with an initial SymptomModel and a
 * callback. onCreate finds and styles the views, then getIntentData copies the model into the
 * checkboxes and sets whether the period section is shown. On confirm, getSymptom reads the
 * checkboxes back into the arrays and hands a new SymptomModel to the callback. Clear calls
 * onClear, the header link calls onCancel, and cancel closes with no callback.
 */
package com.velnenex.calendar.activity.symptom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.SymptomModel;
import com.velnenex.calendar.util.SymptomHeader;
import com.velnenex.calendar.view.TagGroup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 新版症状弹窗
 */
public class SymptomActivity extends SymptomBaseActivity implements OnClickListener{
	
	/**
	 * STATE_PERIOD shows the period symptom section, and any other value hides it, as decided in
	 * setState.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_PERIOD = 1;
	/**
	 * This default is kept when the intent carries no dialogState, so the period section shows
	 * unless the caller says otherwise.
	 */
	private int state = STATE_PERIOD;
	
	private Context context;
	
	private LinearLayout rootView, contentLayout, uncomfortLayout, menstrualLayout;
	private RelativeLayout bottomDialog;
	private ScrollView scrollView;
	private TextView headRightText, cancelText, confirmText;
	
	//体征
	private CheckBox headacheCheck, bodyAcheCheck, diarrheaCheck, vertigoCheck, milkTongCheck, acneCheck, 
			noAppetiteCheck, insomniaCheck, heatCheck, coldDrinkCheck, abdominalPainCheck, notalgiaCheck, 
			abdominalBulgeCheck, vomitCheck, constipationCheck, whiteErrorCheck,
	 		sickCheck, fuzhongCheck, petechiaeCheck, skinDryCheck;
	/**
	 * Indexed by symptom slot, not by view order. This screen reads and writes only slots 0 to 16,
	 * 19, 32 and 33, and every other slot keeps whatever the incoming model held.
	 */
	private boolean[] symptomArray = new boolean[34];
	
	//经期症状
	private CheckBox obviousPainCheck, unbearablePainCheck,  dizzyCheck,cannotSitCheck, coldCheck, waistCheck, 
			nauseaCheck, anusCheck, limbsCheck,  symptomDiarrheaCheck, paleCheck, shockCheck;
	/**
	 * One slot per period checkbox, 0 to 11, in the same order in applySymptomToViews and
	 * collectSymptomFromViews.
	 */
	private boolean tongjingArray[] = new boolean[12];

	//备注
	private TagGroup tagGroup;
	/**
	 * Custom note tags, shown in tagGroup and rebuilt from it on every collect.
	 */
	private ArrayList<String> customList = new ArrayList<String>();
	
	/**
	 * The callback goes into a static field on SymptomBaseActivity rather than into the intent, so
	 * it is shared by any open instance and replaced by the next call. Passing -1 as dialogState
	 * leaves the extra out, which keeps the default period state.
	 */
	public static void enterActivity(Activity context, SymptomModel symtomModel, SymptomBaseActivity.SymptomCallback listener, int dialogState) {
		Intent intent = new Intent();
		intent.putExtra("symptomModel", symtomModel);
		SymptomBaseActivity.listener = listener;
		if(dialogState != -1){
			intent.putExtra("dialogState", dialogState);
		}
		intent.setClass(context, SymptomActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Must run after initViews, because setSymptom and setState write straight into the checkboxes
	 * and menstrualLayout found there. A missing model still applies the current arrays to the
	 * views.
	 */
	public void getIntentData(){
		Intent intent = getIntent();
		if(intent != null){
			SymptomModel model =  (SymptomModel)intent.getSerializableExtra("symptomModel");
			setSymptom(model);
			setState(intent.getIntExtra("dialogState", state));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_layout_dialog_symptoms_new;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bottom-in animation here pairs with the bottom-out one in finish, so the dialog
		// slides up on open and down on close.
		overridePendingTransition(R.anim.activity_bottom_in,
				R.anim.activity_animation_none);
		initViews();
		getIntentData();
	}
	
	private void setupHeader() {
		// The left header text clears: it calls onClear and closes without reading the checkboxes.
		// The right header text confirms, using the same note-box check as tv_confirm.
		new SymptomHeader.SymptomHeaderBuilder(getTitleBar())//标题栏
		.setTitle(getResources().getString(R.string.symptom_title_name))
		.setLeftText(getResources().getString(R.string.txt_symptom_clean))
		.setRightText(getResources().getString(R.string.txt_symptom_sure))
		.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null) listener.onClear();
				finish();
			}
		}).setRightClickListener(new OnClickListener() {
			// The dialog stays open when the tag box holds text that checkInput rejects; with no
			// pending input it confirms directly.
			@Override
			public void onClick(View v) {
				//备注框检查
				if(!tagGroup.hasInput || tagGroup.checkInput()){
					if(listener!=null){
						SymptomModel currentSymptom = getSymptom();
						if(currentSymptom.hasRecord()){
						}
						listener.onConfirm(currentSymptom);
					}
					finish();
				}
			}
		}).build();
	}
	
	/**
	 * Only toggles visibility. The hidden period checkboxes keep their states and are still
	 * collected into tongjingArray on confirm.
	 */
	public void setState(int state){
		this.state = state;
		if(this.state == STATE_PERIOD){
			menstrualLayout.setVisibility(View.VISIBLE);
		}else{
			menstrualLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The incoming model's arrays and list are assigned directly to the fields, so later collects
	 * write into the arrays of the model passed in. A null model leaves the current arrays and
	 * still refreshes the views.
	 */
	public void setSymptom(SymptomModel sym){
		if(sym != null){
			symptomArray = sym.symptomArray;
			tongjingArray = sym.tongjingArray;
			customList = sym.sympCustomList;
		}
		applySymptomToViews();
	}
	
	/**
	 * Reads the views first, so the result reflects the current checkboxes. The new model receives
	 * the same array and list instances this activity then holds.
	 */
	public SymptomModel getSymptom(){
		collectSymptomFromViews();
		SymptomModel sym = new SymptomModel();
		sym.symptomArray = symptomArray;
		sym.tongjingArray = tongjingArray;
		sym.sympCustomList = customList;
		return sym;
	}
	
	/**
	 * setupHeader runs first and show runs last, after every view field has been found, because
	 * show styles and focuses those fields.
	 */
	private void initViews(){
		setupHeader();
		
		rootView = (LinearLayout) findViewById(R.id.rootView);
		bottomDialog = (RelativeLayout) findViewById(R.id.dialog_bottom);
		contentLayout = (LinearLayout) findViewById(R.id.linearContainer);
		scrollView = (ScrollView) findViewById(R.id.mScrollView);
		//体征
		uncomfortLayout = (LinearLayout) findViewById(R.id.linearUncomfort);
		headacheCheck = (CheckBox) findViewById(R.id.chk_uncomfort_headache); //头疼
		vertigoCheck = (CheckBox) findViewById(R.id.chk_uncomfort_vertigo); //眩晕
		acneCheck = (CheckBox) findViewById(R.id.chk_uncomfort_acne); //痤疮
		vomitCheck = (CheckBox) findViewById(R.id.chk_uncomfort_vomit); //呕吐
		insomniaCheck = (CheckBox) findViewById(R.id.chk_uncomfort_insomnia); //失眠
		coldDrinkCheck = (CheckBox) findViewById(R.id.chk_uncomfort_colddrink); //贪食冷饮
		diarrheaCheck = (CheckBox) findViewById(R.id.chk_uncomfort_diarrhea); //腹泻
		abdominalBulgeCheck = (CheckBox) findViewById(R.id.chk_uncomfort_abdominalBulge); //腹胀
		abdominalPainCheck = (CheckBox) findViewById(R.id.chk_uncomfort_abdominalPain); //腹痛
		noAppetiteCheck = (CheckBox) findViewById(R.id.chk_uncomfort_noappetite);   //没有食欲
		notalgiaCheck = (CheckBox) findViewById(R.id.chk_uncomfort_notalgia);
		constipationCheck = (CheckBox) findViewById(R.id.chk_uncomfort_constipation);   //便秘
		fuzhongCheck = (CheckBox) findViewById(R.id.chk_uncomfort_fuzhong); // 浮肿 
		petechiaeCheck = (CheckBox) findViewById(R.id.chk_uncomfort_diandichuxue); // 点滴出血
		skinDryCheck = (CheckBox) findViewById(R.id.chk_uncomfort_pifuganzao);   // 皮肤干燥
		heatCheck = (CheckBox) findViewById(R.id.chk_uncomfort_heat); //身体发热
		bodyAcheCheck = (CheckBox) findViewById(R.id.chk_uncomfort_bodyache); //浑身酸痛
		sickCheck = (CheckBox) findViewById(R.id.chk_uncomfort_sick); //恶心
		milkTongCheck = (CheckBox) findViewById(R.id.chk_uncomfort_milktong);
		whiteErrorCheck = (CheckBox) findViewById(R.id.chk_uncomfort_whiteError);
		//经期症状
		menstrualLayout = (LinearLayout) findViewById(R.id.linearMenstrual);
		obviousPainCheck = (CheckBox) findViewById(R.id.chk_symptom_obviouspain); //明显疼痛
		unbearablePainCheck = (CheckBox) findViewById(R.id.chk_symptom_unbearablepain); //不能忍受的疼痛
		dizzyCheck = (CheckBox) findViewById(R.id.chk_symptom_dizzy); //头昏眼花
		cannotSitCheck = (CheckBox) findViewById(R.id.chk_symptom_cannotsit); //坐卧不安
		coldCheck = (CheckBox) findViewById(R.id.chk_symptom_cold); //四肢发冷
		waistCheck = (CheckBox) findViewById(R.id.chk_symptom_waist); //腰酸背痛
		nauseaCheck = (CheckBox) findViewById(R.id.chk_symptom_nausea); //恶心呕吐
		anusCheck = (CheckBox) findViewById(R.id.chk_symptom_anus); //肛门下坠
		limbsCheck = (CheckBox) findViewById(R.id.chk_symptom_limbs); //四肢酸痛
		symptomDiarrheaCheck = (CheckBox) findViewById(R.id.chk_symptom_diarrhea); //腹泻
		paleCheck = (CheckBox) findViewById(R.id.chk_symptom_pale); //面色苍白
		shockCheck = (CheckBox) findViewById(R.id.chk_symptom_shock); //休克昏厥
		//ok,cancel
		headRightText = (TextView) findViewById(R.id.tv_symptom_head_right);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		confirmText = (TextView) findViewById(R.id.tv_confirm);
		headRightText.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		
		//备注
		tagGroup = (TagGroup) findViewById(R.id.tag_group);
		TextView hintTv = (TextView) findViewById(R.id.tv_tg_hint);
		tagGroup.setHintView(hintTv);
		show();
	}

	/**
	 * Applies the skin colors, moves focus and scrolls to the top; within this file it is called
	 * from initViews.
	 */
	public void show() {
		applyCheckboxTextColors(rootView);
		tagGroup.setBackgroundColor(SkinManager.getInstance().getColor(R.color.red_b));
		requestInitialFocus();
		scrollView.smoothScrollTo(0, 0);
	}
	
	/**
	 * headacheCheck is made non-focusable, and focus moves to headRightText and then to
	 * contentLayout, so contentLayout ends up holding focus. The method runs again after the tags
	 * are set.
	 */
	private void requestInitialFocus() {
		headacheCheck.setFocusable(false);
		headRightText.requestFocus();
		contentLayout.setFocusable(true);
		contentLayout.setFocusableInTouchMode(true);
		contentLayout.requestFocus();
	}

	/**
	 * Every checkbox gets the same skin color state list, so checked and unchecked text follow the
	 * current skin. A failure on one checkbox stops those after it, and the error is only printed.
	 */
	@SuppressLint("ResourceAsColor")
	private void applyCheckboxTextColors(View rootView) {
		try {
			//体征
	 		headacheCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		vertigoCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		acneCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		vomitCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		insomniaCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		coldDrinkCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		diarrheaCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		abdominalBulgeCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		abdominalPainCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		noAppetiteCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		notalgiaCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		constipationCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		heatCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		bodyAcheCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		sickCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		milkTongCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		whiteErrorCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		fuzhongCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		petechiaeCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		skinDryCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		//症状
	 		obviousPainCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		unbearablePainCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		dizzyCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		cannotSitCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		coldCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		waistCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		nauseaCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		anusCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		limbsCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		symptomDiarrheaCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		paleCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
	 		shockCheck.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The view order here differs from the slot order: vertigoCheck is slot 3 and vomitCheck is
	 * slot 13. This mapping must stay identical to collectSymptomFromViews, or a symptom would be
	 * saved under another slot.
	 */
	private void applySymptomToViews(){
		//症状
		headacheCheck.setChecked(symptomArray[0]);
		vertigoCheck.setChecked(symptomArray[3]);
		acneCheck.setChecked(symptomArray[5]);
		vomitCheck.setChecked(symptomArray[13]);
		insomniaCheck.setChecked(symptomArray[7]);
		coldDrinkCheck.setChecked(symptomArray[9]);
		diarrheaCheck.setChecked(symptomArray[2]);
		abdominalBulgeCheck.setChecked(symptomArray[12]);
		abdominalPainCheck.setChecked(symptomArray[10]);
		noAppetiteCheck.setChecked(symptomArray[6]);
		notalgiaCheck.setChecked(symptomArray[11]);
		constipationCheck.setChecked(symptomArray[14]);
		heatCheck.setChecked(symptomArray[8]);
		bodyAcheCheck.setChecked(symptomArray[1]);
		sickCheck.setChecked(symptomArray[16]);
		milkTongCheck.setChecked(symptomArray[4]);
		whiteErrorCheck.setChecked(symptomArray[15]);
		fuzhongCheck.setChecked(symptomArray[19]);
		petechiaeCheck.setChecked(symptomArray[33]);
		skinDryCheck.setChecked(symptomArray[32]);
		//经期症状
		obviousPainCheck.setChecked(tongjingArray[0]);
		unbearablePainCheck.setChecked(tongjingArray[1]);
		dizzyCheck.setChecked(tongjingArray[2]);
		cannotSitCheck.setChecked(tongjingArray[3]);
		coldCheck.setChecked(tongjingArray[4]);
		waistCheck.setChecked(tongjingArray[5]);
		nauseaCheck.setChecked(tongjingArray[6]);
		anusCheck.setChecked(tongjingArray[7]);
		limbsCheck.setChecked(tongjingArray[8]);
		symptomDiarrheaCheck.setChecked(tongjingArray[9]);
		paleCheck.setChecked(tongjingArray[10]);
		shockCheck.setChecked(tongjingArray[11]);
		
		// Focus is reset only after the tags are in place, so contentLayout is focused again once
		// tagGroup has been filled.
		tagGroup.setTags(customList);
		tagGroup.clearFocus();
		requestInitialFocus();
	}
	
	/**
	 * Writes every checkbox into its fixed slot, including period checkboxes hidden by setState,
	 * and leaves slots 17, 18 and 20 to 31 of symptomArray as they were.
	 */
	private void collectSymptomFromViews(){
		symptomArray[0] = headacheCheck.isChecked();
		symptomArray[1] = bodyAcheCheck.isChecked();
		symptomArray[2] = diarrheaCheck.isChecked();
		symptomArray[3] = vertigoCheck.isChecked();
		symptomArray[4] = milkTongCheck.isChecked();
		symptomArray[5] = acneCheck.isChecked();
		symptomArray[6] = noAppetiteCheck.isChecked();
		symptomArray[7] = insomniaCheck.isChecked();
		symptomArray[8] = heatCheck.isChecked();
		symptomArray[9] = coldDrinkCheck.isChecked();
		symptomArray[10] = abdominalPainCheck.isChecked();
		symptomArray[11] = notalgiaCheck.isChecked();
		symptomArray[12] = abdominalBulgeCheck.isChecked();
		symptomArray[13] = vomitCheck.isChecked();
		symptomArray[14] = constipationCheck.isChecked();
		symptomArray[15] = whiteErrorCheck.isChecked();
		symptomArray[16] = sickCheck.isChecked();
		symptomArray[19] = fuzhongCheck.isChecked();
		symptomArray[33] = petechiaeCheck.isChecked();
		symptomArray[32] = skinDryCheck.isChecked();
		//症状
		tongjingArray[0] = obviousPainCheck.isChecked();
		tongjingArray[1] = unbearablePainCheck.isChecked();
		tongjingArray[2] = dizzyCheck.isChecked();
		tongjingArray[3] = cannotSitCheck.isChecked();
		tongjingArray[4] = coldCheck.isChecked();
		tongjingArray[5] = waistCheck.isChecked();
		tongjingArray[6] = nauseaCheck.isChecked();
		tongjingArray[7] = anusCheck.isChecked();
		tongjingArray[8] = limbsCheck.isChecked();
		tongjingArray[9] = symptomDiarrheaCheck.isChecked();
		tongjingArray[10] = paleCheck.isChecked();
		tongjingArray[11] = shockCheck.isChecked();
		//备注
		customList.clear();
		// The list cleared just before this line is whichever list setSymptom stored, which can be
		// the incoming model's own list. The replacement is a new list built from tagGroup's
		// current tags.
		customList = new ArrayList<String>(Arrays.asList(tagGroup.getTags()));
	}
	
	@Override
	public void finish() {
		super.finish();
		// The transition is set after super.finish so that the closing slide uses the bottom-out
		// animation.
		overridePendingTransition(R.anim.activity_animation_none,
				R.anim.activity_bottom_out);
	}

	@Override
	public void onClick(View v) {
		// The header link hands over to the symptom analysis through the caller's onCancel.
		if (v.getId() == R.id.tv_symptom_head_right) {
			if (listener != null) listener.onCancel();
			finish();
		} else if (v.getId() == R.id.tv_cancel) {
			// Cancel closes without any callback, so the caller gets neither onConfirm nor
			// onCancel.
			finish();
		} else if (v.getId() == R.id.tv_confirm) {
			// Same rule as the header confirm: a rejected tag input keeps the dialog open and
			// sends nothing.
			if(!tagGroup.hasInput || tagGroup.checkInput()){
				if(listener!=null) listener.onConfirm(getSymptom());
				finish();
			}
		}
	}

}
