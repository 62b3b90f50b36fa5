/*
 * Shows a panel row with the baby's growth measurements for the selected day, and opens the growth
 * screen when the row is tapped. GrowthController is injected in the constructor before the layout
 * is inflated, and fillData and updateGrowthText depend on it. fillData decides from the baby's
 * birthday whether the row is visible, and then shows either a detail indicator or the recorded
 * values.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.GrowthActivity;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.controller.GrowthController;
import com.velnenex.calendar.model.CalendarModel;
import com.velnenex.calendar.model.GrowthModel;
import com.velnenex.calendar.util.DateUtil;

import java.util.Calendar;

import javax.inject.Inject;

import org.joda.time.PeriodType;

/**
 * description：成长记录面板
 */

public class GrowthView extends BasePanelView implements View.OnClickListener {

	@Inject
	GrowthController mController;
	private View growthContainer;
	private TextView growthLabel;
	private ImageView growthIndicator;

	public GrowthView(Context context) {
		super(context);
		// Injection has to run before any fillData call, because updateGrowthText calls methods on
		// mController.
		CalendarApp.inject(this);
		initView();
	}

	public void initView() {
		super.infactor(R.layout.layout_calendar_panel_baby_growth_record);

		growthContainer = findViewById(R.id.linear_growth);
		growthLabel = (TextView) findViewById(R.id.tv_growth_label);
		growthIndicator = (ImageView) findViewById(R.id.iv_growth_indicator);
	}

	private void updateGrowthText(CalendarModel calendarModel) {
		Calendar fzDate = CalendarController.getInstance().getConfig().getBabyBirthday();
		GrowthModel growModel = mController.getGrowthModel(calendarModel.calendar);
		// True once at least one growth record exists for any date.
		boolean hasRecordedForBelly = mController.getGrowthModels().size() > 0;

		// With no records at all, or none for this date, only the indicator is shown; the text
		// label is shown only when the selected date has a record.
		if (!hasRecordedForBelly) {
			// 无记录时
			growthLabel.setVisibility(View.GONE);
			growthIndicator.setVisibility(View.VISIBLE);

		} else if (growModel.isEmpty()) {
			// 当此选中日期无记录时
			growthLabel.setVisibility(View.GONE);
			growthIndicator.setVisibility(View.VISIBLE);

		} else {
			// 有记录，且选中日期
			growthLabel.setVisibility(View.VISIBLE);
			growthIndicator.setVisibility(View.GONE);

			// A value of zero or less is treated as not recorded and becomes an empty string, so
			// it adds nothing to the text.
			String weightString = growModel.getWeight() > 0.0 ? growModel
					.getWeight() + "" : "";
			String heightString = growModel.getHeight() > 0.0 ? growModel
					.getHeight() + "" : "";
			String headString = growModel.getHead() > 0.0 ? growModel
					.getHead() + "" : "";
			String result;
			// Both times are reduced to whole seconds before they are compared.
			long calendarTime = calendarModel.calendar.getTimeInMillis() / 1000;
			long DateUtilTime = DateUtil.offsetDate(fzDate, 1).getTime() / 1000;
			// The head value is added only when the selected date is no later than the birthday
			// offset by 1 through DateUtil.offsetDate; after that point only weight and height are
			// shown.
			if (calendarTime <= DateUtilTime) {
				result = weightString
						+ ((!weightString.equals("") && !heightString
						.equals("")) ? "" : "") + heightString;

				result = result
						+ (((weightString + heightString).equals("") || headString
						.equals("")) ? "" : "") + headString;
			} else {
				result = weightString
						+ ((!weightString.equals("") && !heightString
						.equals("")) ? "" : "") + heightString;
			}

			growthLabel.setText(result);

		}
	}

	@Override
	public void onClick(View v) {
		GrowthActivity.enterActivity(mActivity, mCalendarModel.calendar);
	}

	@Override
	public void fillData() {
		Calendar fzDate = CalendarController.getInstance().getConfig().getBabyBirthday();
		// The row is shown only when the day count from the birthday to the selected date is at
		// most 2430.
		if (DateUtil.getPeriod(fzDate, mCalendarModel.calendar, PeriodType.days()).getDays() <= 2430) {
			growthContainer.setVisibility(View.VISIBLE);
		} else {
			growthContainer.setVisibility(View.GONE);
		}

		// The listener is set on every fill, even when the row has just been hidden.
		this.growthContainer.setOnClickListener(this);

		updateGrowthText(mCalendarModel);
	}

	boolean isContainerShown() {
		// isShown is true only when the row and all of its ancestors are visible and attached to a
		// window.
		return this.growthContainer.isShown();
	}

	@Override
	public void fillResource() {
		SkinManager.getInstance().setTextColor((TextView) findViewById(R.id.tv_growth), R.color.black_a);
		SkinManager.getInstance().setTextColor(growthLabel, R.color.red_b);
		SkinManager.getInstance().setViewBackground(findViewById(R.id.divider_growth), R.drawable.trans);
		SkinManager.getInstance().setViewBackground((View) growthIndicator, R.drawable.icon_detail_selector);
	}

	public interface GrowthCallback {
		public void onCallback();
	}
}
