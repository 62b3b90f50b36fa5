/*
 * Shows a row of five check boxes for recording menstrual flow level on the selected calendar day.
 * The level is stored in the day record as the index of the highest checked box, from 0 to 4, and
 * -1 means no level. fillData first decides whether the row is visible, then checks boxes 0
 * through the stored level. A click goes through onClick to onFlowSelected, which rewrites the
 * boxes, stores the new level and asks the base panel to save the record and show its popup.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.period.base.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 经期面板
 */
public class FlowView extends BasePanelView implements View.OnClickListener {

	/**
	 * Parent of the five boxes; starts GONE and is shown only while updateVisibility finds the day
	 * inside a menstrual period.
	 */
	private RelativeLayout flowContainer;
	/**
	 * The five boxes are always gathered in this order, so a box's position in the list is the
	 * flow level it stands for.
	 */
	private CheckBox flowCheckOne;
	private CheckBox flowCheckTwo;
	private CheckBox flowCheckThree;
	private CheckBox flowCheckFour;
	private CheckBox flowCheckFive;


	public FlowView(Context context) {
		super(context);
		initView();
	}

	@Override
	public void setCalendarModel(CalendarModel mCalendarModel) {
		super.setCalendarModel(mCalendarModel);
	}

	public void initView() {
		try {
			// Any failure in inflation or lookup is only printed, so the fields after the failing
			// step stay null.
			super.infactor(R.layout.layout_calendar_panel_item_liuliang);
			flowContainer = (RelativeLayout) findViewById(R.id.linearLiuliangContainer);
			flowCheckOne = (CheckBox) findViewById(R.id.liuliangone);
			flowCheckTwo = (CheckBox) findViewById(R.id.liuliangtwo);
			flowCheckThree = (CheckBox) findViewById(R.id.liuliangthree);
			flowCheckFour = (CheckBox) findViewById(R.id.liuliangfour);
			flowCheckFive = (CheckBox) findViewById(R.id.liuliangfive);
			// Backgrounds are set before the listeners, so the row already shows skin drawables
			// when it first appears.
			initButtonBackgrounds();

			flowCheckOne.setOnClickListener(this);
			flowCheckTwo.setOnClickListener(this);
			flowCheckThree.setOnClickListener(this);
			flowCheckFour.setOnClickListener(this);
			flowCheckFive.setOnClickListener(this);
			flowContainer.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fillResource() {
		SkinManager.getInstance().setTextColor((TextView) rootView
				.findViewById(R.id.tvLiuliang), R.color.black_a);
		// Rebuilds every state drawable so that a skin change replaces both the checked and
		// unchecked images.
		initButtonBackgrounds();
	}

	private void initButtonBackgrounds() {
		setButtonBackground(flowCheckOne);
		setButtonBackground(flowCheckTwo);
		setButtonBackground(flowCheckThree);
		setButtonBackground(flowCheckFour);
		setButtonBackground(flowCheckFive);
	}

	public void setButtonBackground(View btn) {
		// A StateListDrawable uses the first state set that matches, so the checked entry must
		// come first and the empty set last as the fallback.
		StateListDrawable setListDr = new StateListDrawable();
		setListDr.addState(new int[]{android.R.attr.state_checked}, SkinManager.getInstance().getDrawable(R.drawable.yima_button_liuliang_on));
		setListDr.addState(new int[]{-android.R.attr.state_checked}, SkinManager.getInstance().getDrawable(R.drawable.yima_button_liuliang));
		setListDr.addState(new int[]{}, SkinManager.getInstance().getDrawable(R.drawable.yima_button_liuliang));

		// View.setBackground only exists from API 16, so older devices use the older
		// setBackgroundDrawable method.
		if (Build.VERSION.SDK_INT >= 16)
			btn.setBackground(setListDr);
		else
			btn.setBackgroundDrawable(setListDr);
	}


	/**
	 * 根据记录的流量勾选按钮
	 */
	@Override
	public void fillData() {
		try {
			// Visibility is updated even when the check marks below are left unchanged.
			updateVisibility();
			int mMentrual_int;
			// Boxes are refreshed only when the model status is 2 and the day is not after the
			// latest period; in other cases they keep their previous state.
			if (mCalendarModel.status == 2 && !isAfterLatestMenstrual) {
				List<View> viewList = new ArrayList<View>();
				viewList.add(flowCheckOne);
				viewList.add(flowCheckTwo);
				viewList.add(flowCheckThree);
				viewList.add(flowCheckFour);
				viewList.add(flowCheckFive);

				mMentrual_int = mCalendarModel.record.getmMenstrual();
				Logger2.debug("panelHelper", "" + mMentrual_int);

				for (int i = 0; i < viewList.size(); i++) {
					CheckBox checkBox = (CheckBox) viewList.get(i);
					// With a stored level of 2, boxes 0, 1 and 2 are checked and 3 and 4 are
					// cleared; with -1 no index passes, so all five are cleared.
					if (i <= mMentrual_int) {
						checkBox.setChecked(true);

					} else {
						checkBox.setChecked(false);

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showContainer() {
		flowContainer.setVisibility(View.VISIBLE);
	}

	public void hideContainer() {
		flowContainer.setVisibility(View.GONE);
	}

	private void onFlowSelected(CheckBox view, boolean selected) {
		List<View> viewList = new ArrayList<View>();
		viewList.add(flowCheckOne);
		viewList.add(flowCheckTwo);
		viewList.add(flowCheckThree);
		viewList.add(flowCheckFour);
		viewList.add(flowCheckFive);

		for (int i = 0; i < viewList.size(); i++) {
			CheckBox checkBox = (CheckBox) viewList.get(i);
			if (checkBox.isChecked()) {
			}
		}

		// onClick only passes these five boxes, so the index is always between 0 and 4.
		int mMentrual_li = viewList.indexOf(view);
		Logger2.debug("panelHelper", "" + mMentrual_li);

		// "selected" is the state after the click has toggled the box. Unchecking the box at the
		// stored level clears the whole row and stores -1.
		if (!selected && mCalendarModel.record.getmMenstrual() == mMentrual_li) {
			for (int i = 0; i < viewList.size(); i++) {
				CheckBox checkBox = (CheckBox) viewList.get(i);
				checkBox.setChecked(false);

			}
			mMentrual_li = -1;
			Logger2.debug("panelHelper", "" + -1);
		} else {
			// Any other click sets the level to the clicked box. For example, with level 3 stored,
			// tapping box 1 unchecks it, but 3 is not 1, so boxes 0 and 1 end up checked and the
			// level becomes 1.
			for (int i = 0; i < viewList.size(); i++) {
				CheckBox checkBox = (CheckBox) viewList.get(i);
				if (i <= mMentrual_li) {
					checkBox.setChecked(true);

				} else {
					checkBox.setChecked(false);

				}
			}
			if (mMentrual_li == 0) {
				ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.liu1));
			}
			if (mMentrual_li == 1) {
				ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.liu2));
			}
			if (mMentrual_li == 2) {
				ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.liu3));
			}
			if (mMentrual_li == 3) {
				ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.liu4));
			}
			if (mMentrual_li == 4) {
				ToastUtils.show(mActivity, mActivity.getResources().getString(R.string.liu5));
			}

		}

		// The record has to hold the new level before updateRecord and showPopup run, because both
		// act on that record.
		mCalendarModel.record.setmMenstrual(mMentrual_li);
		this.updateRecord();
		this.showPopup(0, mCalendarModel.record);
		onFlowLevelChanged(mMentrual_li);
	}

	private void onFlowLevelChanged(int level) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.liuliangone ||
				v.getId() == R.id.liuliangtwo ||
				v.getId() == R.id.liuliangthree ||
				v.getId() == R.id.liuliangfour ||
				v.getId() == R.id.liuliangfive) {
			UmengAnalytics.recordEvent(mActivity, "");
			// CheckBox has already toggled itself before the click listener runs, so isChecked
			// gives the new state.
			onFlowSelected((CheckBox) v, (((CheckBox) v).isChecked()));
		}
	}

	public void updateVisibility() {
		try {
			if (mCalendarModel.isPregnancy()) {
				// Pregnancy and normal mode apply the same rule: the row is shown only when
				// isInMenstrual returns true.
				if (isInMenstrual()) {
					this.showContainer();
				} else {
					this.hideContainer();
				}
			} else {// 普通状态
				if (isInMenstrual()) {
					this.showContainer();
				} else {
					this.hideContainer();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
