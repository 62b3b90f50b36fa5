/*
 * Shows the landscape temperature analysis screen. onCreate reads a LineModel and a display mode
 * from the launching intent, sets the title, and updates the bottom views of the window's decor
 * view with false.
 */
package com.velnenex.calendar.activity.temp;

import android.os.Bundle;
import android.view.View;

import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.chart.LineModel;
import com.velnenex.calendar.activity.weight.AnalysisLandscapeActivity;

public class TemperatureAnalysisLandscapeActivity extends AnalysisLandscapeActivity {

	private LineModel lineModel = null;
	private int tempMode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取数据模型
		try {
			// The "dataModel" extra is put by the portrait activity's doIntent and may be null.
			lineModel =(LineModel) getIntent().getSerializableExtra("dataModel");
			tempMode = getIntent().getIntExtra("displayMode", 0);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		titleBar.setTitle("体温分析");
		if(null != lineModel){
		}
		// 加载 图表 支持等数据
		View decor = getWindow().getDecorView();
		TemperatureViewHelper.getInstance().updateBottomViews(decor,false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_temp_analysis_landscape;
	}
}
