/*
 * Shows a title-less dialog with 17 general symptom boxes, 12 menstrual boxes in a section that
 * setMode shows or hides, and a TagGroup of custom texts, and moves their state to and from a
 * SymptomModel. setModel keeps the model's two flag arrays and tag list by reference, and
 * fillCheckBoxes pushes them onto the boxes. getModel runs collectSymptoms to write the boxes back
 * into the same arrays and wraps them in a new model. symptomFlags slots 17 to 33 have no box here
 * and pass through unchanged. Clicks on the confirm, cancel and header views go to onClick, which
 * reports to the SymptomListener from SymptomDialogBase and closes the dialog.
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
import com.velnenex.calendar.model.SymptomModel;
import com.velnenex.calendar.view.TagGroup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 症状记录弹窗
 *
 */
public class SymptomDialog extends SymptomDialogBase implements View.OnClickListener {

	/**
	 * Any value other than MODE_MENSTRUAL, this one included, makes setMode hide the menstrual
	 * section.
	 */
	public final static int MODE_DEFAULT = 0;
	public final static int MODE_MENSTRUAL = 1;// 月经

	/**
	 * This starting value does not set the section's visibility by itself; only a setMode call
	 * does, so until then the layout's own visibility applies.
	 */
	private int mode = MODE_MENSTRUAL;
	/**
	 * 症状Boolean数据，34个
	 */
	private boolean[] symptomFlags = new boolean[34];
	/**
	 * 月经数据，12个
	 */
	private boolean[] menstrualFlags = new boolean[12];
	/**
	 * 自定义症状内容,添加、删除操作
	 */
	private ArrayList<String> customSymptoms = new ArrayList<String>();

	private Context context;

	/**
	 * Header view whose click reports onSymptomHeadRight; show() asks it for focus before the
	 * container takes it.
	 */
	private TextView symptomHeadRightView;
	private TextView confirmView;
	private TextView cancelView;

	// 不适
	private CheckBox headacheBox, vertigoBox, acneBox, vomitBox, insomniaBox, coldDrinkBox, diarrheaBox,
			abdominalBulgeBox, abdominalPainBox, noAppetiteBox, notalgiaBox, constipationBox, heatBox, bodyacheBox,
			sickBox, milkTongueBox, whiteErrorBox;
	// 月经
	private CheckBox obviousPainBox, unbearablePainBox, dizzyBox, cannotSitBox, coldBox,
			waistBox, nauseaBox, anusBox, limbsBox, symptomDiarrheaBox, paleBox, shockBox;
	// 不适信息布局
	private LinearLayout uncomfortLayout;
	// 月经信息布局
	private LinearLayout menstrualLayout;
	// 根布局
	private LinearLayout rootLayout;
	// 底部布局
	private RelativeLayout bottomBar;
	// 中部布局
	private LinearLayout containerLayout;
	// ScrollView
	private ScrollView scrollView;

	/**
	 * Holds the custom symptom texts, which load from and save to customSymptoms; its editing flag
	 * decides whether confirm must submit input first.
	 */
	private TagGroup tagGroup;

	/**
	 * Views are bound during construction, so setMode, setModel and show work right after it; all
	 * flags start false and the tag list empty until setModel supplies data.
	 */
	public SymptomDialog(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/***************************start:public外部默认提供的方法******************************************/
	/**
	 * 设置显示样式
	 * MODE_MENSTRUAL 月经，显示月经症状选项;
	 * MODE_DEFAULT 隐藏月经症状选项
	 *
	 * @param mode
	 */
	public void setMode(int mode) {
		// GONE removes the section from layout, yet its boxes keep their checked state and
		// collectSymptoms still reads all 12 into menstrualFlags.
		this.mode = mode;
		if (this.mode == MODE_MENSTRUAL) {
			menstrualLayout.setVisibility(View.VISIBLE);
		} else {
			menstrualLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 从外围设置数据
	 *
	 * @param model
	 */
	public void setModel(SymptomModel model) {
		// A null model keeps the current arrays and list, so setModel(null) on a fresh dialog
		// still refreshes the boxes and shows all of them unchecked.
		if (null != model) {
			// Stored by reference, not copied, so later collection writes into the caller's
			// arrays; symptomArray needs at least 17 entries and tongjingArray at least 12, the
			// highest indexes read being 16 and 11.
			symptomFlags = model.symptomArray;
			menstrualFlags = model.tongjingArray;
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

		// The boxes are read back first so the returned model matches the screen, menstrual boxes
		// included even when hidden.
		collectSymptoms();
		SymptomModel model = new SymptomModel();
		// The new model shares this dialog's arrays and list, so a later getModel call rewrites
		// what an earlier returned model holds.
		model.symptomArray = symptomFlags;
		model.tongjingArray = menstrualFlags;
		model.sympCustomList = customSymptoms;
		return model;
	}

	/**
	 * 关闭弹窗
	 *
	 */
	@Override
	public void dismissQuietly() {
		// Any exception from dismiss is printed rather than passed on, so onClick can call this
		// after the listener without its own guard.
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/***************************end:public外部默认提供的方法******************************************/

	private void initViews() {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_symptoms_new);
		Window window=getWindow();
		// Replaces the default dialog window background with a plain ColorDrawable; ADJUST_RESIZE
		// lets the window shrink when the soft keyboard opens.
		window.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		rootLayout = findViewById(R.id.rootView);
		bottomBar = findViewById(R.id.dialog_bottom);
		containerLayout = findViewById(R.id.linearContainer);
		scrollView = findViewById(R.id.mScrollView);

		// 不适UI初始化
		uncomfortLayout = findViewById(R.id.linearUncomfort);
		// Each id must exist in the inflated layout; a missing one leaves the field null, and
		// fillCheckBoxes then throws on its setChecked call.
		headacheBox = findViewById(R.id.chk_uncomfort_headache);
		vertigoBox = findViewById(R.id.chk_uncomfort_vertigo);
		acneBox = findViewById(R.id.chk_uncomfort_acne);
		vomitBox = findViewById(R.id.chk_uncomfort_vomit);
		insomniaBox = findViewById(R.id.chk_uncomfort_insomnia);
		coldDrinkBox = findViewById(R.id.chk_uncomfort_colddrink);

		diarrheaBox = findViewById(R.id.chk_uncomfort_diarrhea);
		abdominalBulgeBox = findViewById(R.id.chk_uncomfort_abdominalBulge);
		abdominalPainBox = findViewById(R.id.chk_uncomfort_abdominalPain);
		noAppetiteBox = findViewById(R.id.chk_uncomfort_noappetite);
		notalgiaBox = findViewById(R.id.chk_uncomfort_notalgia);
		constipationBox = findViewById(R.id.chk_uncomfort_constipation);
		heatBox = findViewById(R.id.chk_uncomfort_heat);
		bodyacheBox = findViewById(R.id.chk_uncomfort_bodyache);
		sickBox = findViewById(R.id.chk_uncomfort_sick);
		milkTongueBox = findViewById(R.id.chk_uncomfort_milktong);
		whiteErrorBox = findViewById(R.id.chk_uncomfort_whiteError);

		// 月经UI初始化
		menstrualLayout = findViewById(R.id.linearMenstrual);
		// These 12 boxes map to menstrualFlags in declaration order, from obviousPainBox at 0
		// through shockBox at 11.
		obviousPainBox = findViewById(R.id.chk_symptom_obviouspain);
		unbearablePainBox = findViewById(R.id.chk_symptom_unbearablepain);
		dizzyBox = findViewById(R.id.chk_symptom_dizzy);
		cannotSitBox = findViewById(R.id.chk_symptom_cannotsit);
		coldBox = findViewById(R.id.chk_symptom_cold);
		waistBox = findViewById(R.id.chk_symptom_waist);

		nauseaBox = findViewById(R.id.chk_symptom_nausea);
		anusBox = findViewById(R.id.chk_symptom_anus);
		limbsBox = findViewById(R.id.chk_symptom_limbs);
		symptomDiarrheaBox = findViewById(R.id.chk_symptom_diarrhea);
		paleBox = findViewById(R.id.chk_symptom_pale);
		shockBox = findViewById(R.id.chk_symptom_shock);

		symptomHeadRightView = findViewById(R.id.tv_symptom_head_right);
		cancelView = findViewById(R.id.tv_cancel);
		confirmView = findViewById(R.id.tv_confirm);
		// The three views share this dialog as their click listener, and onClick tells them apart
		// by view id.
		symptomHeadRightView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		tagGroup = findViewById(R.id.tag_group);
		TextView tagHint= findViewById(R.id.tv_tg_hint);
		tagGroup.setHintView(tagHint);
	}

	@Override
	public void show() {
		// Colors are applied again on every show, so each display uses whatever SkinManager
		// returns then.
		applyTextColors(rootLayout);
		tagGroup.setBackgroundColor(SkinManager.getInstance().getColor(R.color.red_b));
		// headacheBox can no longer take focus; focus ends on containerLayout, whose request comes
		// last and which may take it in touch mode.
		headacheBox.setFocusable(false);
		symptomHeadRightView.requestFocus();
		containerLayout.setFocusable(true);
		containerLayout.setFocusableInTouchMode(true);
		containerLayout.requestFocus();
		// Resets the scroll position so a reopened dialog starts at the top.
		scrollView.smoothScrollTo(0, 0);
		super.show();
	}

	@SuppressLint("ResourceAsColor")
	private void applyTextColors(View rootView) {
		// All 29 boxes get the same color-state list; if one call throws, the boxes after it keep
		// their old colors while show goes on.
		try {
			//不适;
			headacheBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			vertigoBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			acneBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			vomitBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			insomniaBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			coldDrinkBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			diarrheaBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			abdominalBulgeBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			abdominalPainBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			noAppetiteBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			notalgiaBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			constipationBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			heatBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			bodyacheBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			sickBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			milkTongueBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			whiteErrorBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			//月经
			obviousPainBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			unbearablePainBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			dizzyBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			cannotSitBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			coldBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			waistBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			nauseaBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			anusBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			limbsBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			symptomDiarrheaBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			paleBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
			shockBox.setTextColor(SkinManager.getInstance().getColorStateList(R.color.checkbox_selector_symptom));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置数据到checkBox
	 */
	private void fillCheckBoxes() {
		// General boxes cover slots 0 to 16, one each, in scattered order; each must read the slot
		// collectSymptoms writes, e.g. vomitBox uses 13 and milkTongueBox 4.
		headacheBox.setChecked(symptomFlags[0]);
		vertigoBox.setChecked(symptomFlags[3]);
		acneBox.setChecked(symptomFlags[5]);
		vomitBox.setChecked(symptomFlags[13]);
		insomniaBox.setChecked(symptomFlags[7]);
		coldDrinkBox.setChecked(symptomFlags[9]);
		diarrheaBox.setChecked(symptomFlags[2]);
		abdominalBulgeBox.setChecked(symptomFlags[12]);
		abdominalPainBox.setChecked(symptomFlags[10]);
		noAppetiteBox.setChecked(symptomFlags[6]);
		notalgiaBox.setChecked(symptomFlags[11]);
		constipationBox.setChecked(symptomFlags[14]);
		heatBox.setChecked(symptomFlags[8]);
		bodyacheBox.setChecked(symptomFlags[1]);
		sickBox.setChecked(symptomFlags[16]);
		milkTongueBox.setChecked(symptomFlags[4]);
		whiteErrorBox.setChecked(symptomFlags[15]);
		//月经
		obviousPainBox.setChecked(menstrualFlags[0]);
		unbearablePainBox.setChecked(menstrualFlags[1]);
		dizzyBox.setChecked(menstrualFlags[2]);
		cannotSitBox.setChecked(menstrualFlags[3]);
		coldBox.setChecked(menstrualFlags[4]);
		waistBox.setChecked(menstrualFlags[5]);
		nauseaBox.setChecked(menstrualFlags[6]);
		anusBox.setChecked(menstrualFlags[7]);
		limbsBox.setChecked(menstrualFlags[8]);
		symptomDiarrheaBox.setChecked(menstrualFlags[9]);
		paleBox.setChecked(menstrualFlags[10]);
		shockBox.setChecked(menstrualFlags[11]);
		// setTags gets the field's list itself, which after setModel(null) on a fresh dialog is
		// the empty list from the initializer.
		tagGroup.setTags(customSymptoms);
	}

	/**
	 * 从checkBox读取数据
	 */
	private void collectSymptoms() {
		// Written in slot order 0 to 16; slots 17 to 33, e.g. slot 17, which
		// PregnancySymptomDialog fills from nauseaBox, keep what setModel loaded.
		symptomFlags[0] = headacheBox.isChecked();
		symptomFlags[1] = bodyacheBox.isChecked();
		symptomFlags[2] = diarrheaBox.isChecked();
		symptomFlags[3] = vertigoBox.isChecked();
		symptomFlags[4] = milkTongueBox.isChecked();
		symptomFlags[5] = acneBox.isChecked();
		symptomFlags[6] = noAppetiteBox.isChecked();
		symptomFlags[7] = insomniaBox.isChecked();
		symptomFlags[8] = heatBox.isChecked();
		symptomFlags[9] = coldDrinkBox.isChecked();
		symptomFlags[10] = abdominalPainBox.isChecked();
		symptomFlags[11] = notalgiaBox.isChecked();
		symptomFlags[12] = abdominalBulgeBox.isChecked();
		symptomFlags[13] = vomitBox.isChecked();
		symptomFlags[14] = constipationBox.isChecked();
		symptomFlags[15] = whiteErrorBox.isChecked();
		symptomFlags[16] = sickBox.isChecked();
		// 月经
		menstrualFlags[0] = obviousPainBox.isChecked();
		menstrualFlags[1] = unbearablePainBox.isChecked();
		menstrualFlags[2] = dizzyBox.isChecked();
		menstrualFlags[3] = cannotSitBox.isChecked();
		menstrualFlags[4] = coldBox.isChecked();
		menstrualFlags[5] = waistBox.isChecked();
		menstrualFlags[6] = nauseaBox.isChecked();
		menstrualFlags[7] = anusBox.isChecked();
		menstrualFlags[8] = limbsBox.isChecked();
		menstrualFlags[9] = symptomDiarrheaBox.isChecked();
		menstrualFlags[10] = paleBox.isChecked();
		menstrualFlags[11] = shockBox.isChecked();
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
			// Cancel does not collect the boxes, so the flag arrays and tag list keep what they
			// held before.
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
