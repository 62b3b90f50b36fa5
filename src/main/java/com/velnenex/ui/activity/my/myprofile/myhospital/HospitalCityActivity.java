/*
 * Lists the child regions of one province from the bundled data and opens HospitalActivity for the
 * chosen region. Setup runs in fixOrientation, and the region list loads in a background task in
 * isTranslucentOrFloating. Tapping the loading view repeats the load. The screen finishes when a
 * HospitalSelectedEvent arrives, and any static listener runs on destroy.
 */
package com.velnenex.ui.activity.my.myprofile.myhospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblatia.framework.ui.listener.ActionCallback;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.account.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.List;

public class HospitalCityActivity extends MenstrualBaseActivity implements View.OnClickListener {

    private int provinceId;
    private List<HospitalArea> cities;
    private HospitalAdapter adapter;
    private PullToRefreshListView listView;
    private LoadingView loadingView;

    /**
     * This is static. Only the three-argument enterActivity sets it; the two-argument form leaves
     * the previous value in place.
     */
    public static ActionCallback mActivityListner;

    public static void enterActivity(Context context, int provinceId) {
        Intent intent = new Intent(context, HospitalCityActivity.class);
        intent.putExtra("id", provinceId);
        context.startActivity(intent);
    }

    public static void enterActivity(Context context, int provinceId, ActionCallback listner) {
        mActivityListner = listner;
        Intent intent = new Intent(context, HospitalCityActivity.class);
        intent.putExtra("id", provinceId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivityListner != null)
            mActivityListner.onAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the default 0, getChildRegions matches records whose parent id is 0, so the list
        // would show the top-level areas.
        provinceId = getIntent().getIntExtra("id", 0);
        fixOrientation();
        isTranslucentOrFloating();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_hospital;
    }

    private void fixOrientation() {
        titleBar.setTitleRes(R.string.select_area);
        listView = (PullToRefreshListView) findViewById(R.id.pulllistview);
        listView.setPullToRefreshEnabled(false);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setOnClickListener(this);
        AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing the shared static config makes the next HospitalActivity show the plain
                // select title. fromCircle is left as it was.
                HospitalActivity.config.isSameCity = false;
                // Starting directly instead of through HospitalActivity.enterActivity leaves
                // HospitalActivity's static listener and config untouched.
                Intent intent = new Intent(context, HospitalActivity.class);
                // The region's id becomes HospitalActivity's areaId, which is used as the city id
                // for the hospital fetch.
                intent.putExtra("id", cities.get(position).id);
                context.startActivity(intent);
            }
        };
        ListView list = listView.getRefreshableView();
        list.setOnItemClickListener(listViewItemClickListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loadingView) {
            isTranslucentOrFloating();
        }
    }

    private void isTranslucentOrFloating() {
        loadingView.applyCode(this, 111101);
        // No network check is made here, since the regions come from the bundled asset through
        // HospitalRepository.
        AsyncTaskManager.addIoTaskWithMsg(this, "", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                return HospitalRepository.getInstance().getChildRegions(getApplicationContext(), provinceId);
            }

            @Override
            public void onFinish(Object result) {
                loadingView.hide();
                cities = (List<HospitalArea>) result;
                // An empty or null list shows the error state. Tapping it reloads through onClick.
                if (cities != null && cities.size() > 0) {
                    adapter = new HospitalAdapter(HospitalCityActivity.this, cities, false);
                    ListView list = listView.getRefreshableView();
                    list.setAdapter(adapter);
                } else {
                    loadingView.applyCode(HospitalCityActivity.this, 20200001);
                }
            }
        });
    }

    /**
     * When the event arrives the screen closes, so going back after a selection does not return to
     * this list.
     */
    public void onEventMainThread(HospitalSelectedEvent event) {
        finish();
    }
}
