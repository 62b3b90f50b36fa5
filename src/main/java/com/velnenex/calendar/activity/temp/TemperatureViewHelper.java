/*
 * Lazily created single instance that switches which of three bottom legend views under a chart is
 * visible, based on the calendar mode and whether a record exists.
 */
package com.velnenex.calendar.activity.temp;

import android.view.View;

import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;

public class TemperatureViewHelper {

	private static TemperatureViewHelper instance;

	public static TemperatureViewHelper getInstance() {
		if (instance == null) {
			instance = new TemperatureViewHelper();
		}

		return instance;
	}


	public void updateBottomViews(View v, boolean isHasRecord) {

		// 底部视图
		View v_period = v.findViewById(R.id.ll_chartview_bottom_period);// 经期圆点
		View v_yun = v.findViewById(R.id.ll_chartview_bottom_yun);// 怀孕模式
		View v_unknown = v.findViewById(R.id.ll_chartview_bottom_unknown);// 未知
		// Mode 1 shows the pregnancy view; when neither condition holds, visibility is left as it
		// was.
		if (CalendarController.getInstance().getModeManager().getMode() == 1) {
			v_period.setVisibility(View.GONE);
			v_yun.setVisibility(View.VISIBLE);
			v_unknown.setVisibility(View.GONE);
		}
		// Checked after the mode, so a record overrides mode 1 and leaves only the unknown view
		// visible.
		if (isHasRecord) {
			v_period.setVisibility(View.GONE);
			v_yun.setVisibility(View.GONE);
			v_unknown.setVisibility(View.VISIBLE);
		}
	}

}
