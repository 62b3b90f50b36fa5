/*
 * Screen that shows all lifestyle records as pages. The ViewPager is filled by an
 * AllRecordPagerAdapter built on the support FragmentManager.
 */
package com.velnenex.calendar.activity.lifeway;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velnenex.calendar.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

/**
 * Description: 生活方式所有记录
 */

public class LifeWayAllRecordActivity extends MenstrualBaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private AllRecordPagerAdapter pagerAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_lifeway_all_record;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle("所有记录");
		// Must run before initData, which sets the adapter on the viewPager found
		// here.
		initViews();
		initData();
	}

	private void initViews() {
		viewPager = (ViewPager)findViewById(R.id.vp_life_way);
	}

	private void initData() {
		pagerAdapter = new AllRecordPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void onClick(View v) {
		// Only baselayout_iv_left closes the screen; any other view id is ignored.
		if (v.getId() == R.id.baselayout_iv_left) {
			finish();
		}
	}
}
