package com.velnenex.calendar.mananger.analysis;

import android.content.Context;

import com.oblatia.framework.app.AppContext;

/**
 * Lazily created singleton on the application context. It passes 2 to the
 * `BaseSymptomAnalysisManager` base.
 */
public class MenstrualAnalysisManager2 extends BaseSymptomAnalysisManager {

	private static MenstrualAnalysisManager2 instance;
	
	public MenstrualAnalysisManager2(Context context){
		super(context,2);
	}
	public static MenstrualAnalysisManager2 getInstance() {
		if (instance == null) {
			Context ctx = AppContext.getContext();
			instance = new MenstrualAnalysisManager2(ctx);
		}

		return instance;
	}

}
