/*
 * Screen listing every stored record through the injected ChouchouController, with a
 * NoDataViewHelper tip in place of the list when there are none. initData loads the list once;
 * onEventMainThread rereads the controller on each ChouchouEvent to toggle the empty tip and, for
 * two event types, reload the list.
 */
package com.velnenex.calendar.activity;

import android.os.Bundle;
import android.view.View;

import com.oblatia.framework.ui.views.LinearListView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.ChouchouAllRecordAdapter;
import com.velnenex.calendar.controller.ChouchouController;
import com.velnenex.calendar.controller.NoDataViewHelper;
import com.velnenex.calendar.message.ChouchouEvent;
import com.velnenex.calendar.model.ChouchouRecordModel;

import java.util.List;

import javax.inject.Inject;

/**
 * 全部臭臭记录
 */
public class ChouchouAllRecordActivity extends CalendarBaseActivity {
	@Inject
	ChouchouController mController;

	private LinearListView listView;
	private ChouchouAllRecordAdapter adapter;
	private List<ChouchouRecordModel> records;
	private NoDataViewHelper emptyTip;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chouchou_all_record;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before initData, which shows or hides the empty tip.
		emptyTip=new NoDataViewHelper(this);
		initViews();
		initData();
	}

	// 初始化控件
	private void initViews() {
		titleBar.setTitleRes(R.string.all_record);
		listView = (LinearListView) findViewById(R.id.lv);
		listView.setHideDividers(true);
	}

	// 初始化数据
	private void initData() {
		records = mController.getRecordModels();
		// The adapter is created only when there is data, so adapter stays null after an empty
		// first load.
		if(records.size() > 0){
			listView.setVisibility(View.VISIBLE);
			emptyTip.hideNoData();
			adapter=new ChouchouAllRecordAdapter(ChouchouAllRecordActivity.this, records);
			listView.setAdapter(adapter);
		}else{
			listView.setVisibility(View.GONE);
			emptyTip.showNoData(ChouchouAllRecordActivity.this.getString(R.string.empty_chouchou_tip));
		}
	}

	/** 事件处理 */
	public void onEventMainThread(ChouchouEvent event) {
		List<ChouchouRecordModel> data = mController.getRecordModels();
		// Visibility follows fresh controller data on every event, even when the list contents
		// below are not reloaded.
		if(data.size() == 0){
			listView.setVisibility(View.GONE);
			emptyTip.showNoData(ChouchouAllRecordActivity.this.getString(R.string.empty_chouchou_tip));
		}else{
			listView.setVisibility(View.VISIBLE);
			emptyTip.hideNoData();
		}
		// Only event types 1001 and 1002 copy new data into records; clear and addAll keep the
		// instance the adapter holds.
		if (event.type == 1001 || event.type == 1002) {
			records.clear();
			records.addAll(data);
			if(adapter!=null){
					adapter.notifyDataSetChanged();
			}else{
				// Covers the case where the first load was empty and no adapter exists yet.
				adapter=new ChouchouAllRecordAdapter(ChouchouAllRecordActivity.this, records);
				listView.setAdapter(adapter);
			}
		}
	}
}
