/*
 * Calendar panel row that is visible only on pregnancy days. initView inflates the layout and
 * registers the row for clicks, fillResource applies the skin text colour, and fillData toggles
 * the row's visibility.
 */
package com.velnenex.calendar.util.panel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.util.DateUtil;

import java.util.Calendar;

import org.joda.time.PeriodType;
import org.json.JSONException;
import org.json.JSONObject;

public class AntenatalView extends BasePanelView implements View.OnClickListener {
	private View antenatalLayout;

	public AntenatalView(Context context) {
		super(context);
		initView();
	}

	@Override
	public void onClick(View v) {
		JSONObject object = new JSONObject();

		try {
			Calendar pregnancyStart = CalendarController.getInstance().getPregnancyManager().getPregnancyStart();
			// antenatal_days counts whole days from the pregnancy start to the panel's date. A
			// date ten days after the start gives 10, and -1 is used when there is no pregnancy
			// start.
			object.put("antenatal_days",pregnancyStart!=null? DateUtil.periodBetween(pregnancyStart,mCalendarModel.calendar, PeriodType.days()).getDays():-1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before fillData, which uses antenatalLayout; the constructor calls it.
	 */
	public void initView() {
		super.infactor(R.layout.layout_calendar_panel_antenatal_record);
		antenatalLayout = findViewById(R.id.rl_antenatal);
		antenatalLayout.setOnClickListener(this);
	}

	@Override
	public void fillResource() {
		TextView tvAntenatalText = (TextView)rootView.findViewById(R.id.tv_panel_baby_antenatal_text);
		SkinManager.getInstance().setTextColor(tvAntenatalText,R.color.black_a);

	}

	@Override
	public void fillData() {
		if (mCalendarModel.isPregnancy()){
			antenatalLayout.setVisibility(View.VISIBLE);
		}else {
			antenatalLayout.setVisibility(View.GONE);
		}
	}

}
