/*
 * Shows every growth record from the injected controller in a list without dividers, or a no-data
 * tip when there are none. onCreate creates the helper and finds the views before loading the
 * data, because initData uses both, and mController must already be injected by then. A
 * LoadStateMessage with code 1001, delivered on the main thread, reloads the records into the same
 * list object, so an existing adapter only needs to be notified.
 */
package com.velnenex.calendar.activity;

import android.os.Bundle;
import android.view.View;

import com.oblatia.framework.ui.views.LinearListView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.GrowthAdapter;
import com.velnenex.calendar.message.LoadStateMessage;
import com.velnenex.calendar.controller.GrowthController;
import com.velnenex.calendar.controller.NoDataViewHelper;
import com.velnenex.calendar.model.GrowthModel;

import java.util.List;

import javax.inject.Inject;

public class GrowthAllRecordActivity extends CalendarBaseActivity{
    private LinearListView lv;
    private List<GrowthModel> allRecord;
    private GrowthAdapter adapter;
    @Inject
    GrowthController mController;
    private NoDataViewHelper mDataViewHelper;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_growth_all_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataViewHelper = new NoDataViewHelper(this);
        findViews();
        initData();
    }

    private void findViews() {
        titleBar.setTitleRes(R.string.all_record);
        lv = (LinearListView) findViewById(R.id.lv);
        lv.setHideDividers(true);
    }

    private void initData() {
        // allRecord is the list the adapter is built on; the event handler later refills this list
        // in place rather than replacing it.
        allRecord = mController.getGrowthModels();
        if (allRecord.size() > 0){
            lv.setVisibility(View.VISIBLE);
            adapter = new GrowthAdapter(this, allRecord);
            lv.setAdapter(adapter);
        }else{
            lv.setVisibility(View.GONE);
            mDataViewHelper.showNoData(getString(R.string.empty_growth_tip));
        }
    }

    /**
     * Looked up by name at runtime rather than called directly, hence the warning suppression; any
     * code other than 1001 is ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(LoadStateMessage msg) {
        switch (msg.code){
            case 1001:
                List<GrowthModel> temp = mController.getGrowthModels();
                if(temp.size() > 0){
                    // Copies into allRecord instead of reassigning it, because the adapter holds
                    // that list; for example, 3 old records and 5 new ones leave 5.
                    allRecord.clear();
                    allRecord.addAll(temp);
                    // The adapter is only created when the first load had records
                    if (adapter == null) {
                        adapter = new GrowthAdapter(this, allRecord);
                        lv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    lv.setVisibility(View.VISIBLE);
                    mDataViewHelper.hideNoData();
                }else{
                    // An empty reload hides the list but leaves the old contents in allRecord.
                    lv.setVisibility(View.GONE);
                    mDataViewHelper.showNoData(getString(R.string.empty_growth_tip));
                }

                break;
        }
    }

}
