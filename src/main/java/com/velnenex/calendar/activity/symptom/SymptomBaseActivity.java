/*
 * Common base for symptom pages: the callback contract they report through and its holder.
 */
package com.velnenex.calendar.activity.symptom;

import com.velnenex.calendar.activity.CalendarBaseActivity;
import com.velnenex.calendar.model.SymptomCommonModel;

/**
 * 症状页面的公共基类
 */
public abstract class SymptomBaseActivity extends CalendarBaseActivity {

	/** 症状回调接口 */
	public interface SymptomCallback {

		void onClear();

		void onConfirm(SymptomCommonModel model);

		void onCancel();
	}

	/**
	 * Static, so one callback is shared by every symptom page, and setting it replaces it for all
	 * of them.
	 */
	protected static SymptomCallback listener = null;
}
