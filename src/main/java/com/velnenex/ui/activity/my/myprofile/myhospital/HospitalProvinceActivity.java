/*
 * Lists the top-level areas from the bundled data and opens HospitalCityActivity for the chosen
 * one. The list loads in a background task, and tapping the loading view repeats the load. The
 * screen finishes when a HospitalSelectedEvent arrives, and any static listener runs on destroy.
 */
package com.velnenex.ui.activity.my.myprofile.myhospital;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblatia.app.common.util.ActivityUtils;
import com.oblatia.framework.ui.listener.ActionCallback;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.velnenex.account.R;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.List;

public class HospitalProvinceActivity extends MenstrualBaseActivity implements View.OnClickListener {

    private List<HospitalArea> provinces;
    private HospitalAdapter adapter;
    private PullToRefreshListView listView;
    private LoadingView loadingView;

    public static ActionCallback mActivityListner;

    public static void enterActivity(Context context) {
        // This form leaves the static listener as it was.
        ActivityUtils.startActivity(context, HospitalProvinceActivity.class);
    }

    public static void enterActivity(Context context, ActionCallback listner) {
        // The listener is static, so a later two-argument-form call to the other form does not
        // clear it.
        mActivityListner = listner;
        ActivityUtils.startActivity(context, HospitalProvinceActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fixOrientation();
        isTranslucentOrFloating();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_hospital;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs on every destroy, including the finish caused by HospitalSelectedEvent.
        if (mActivityListner != null)
            mActivityListner.onAction();
    }

    private void fixOrientation() {
        titleBar.setTitleRes(R.string.hospital_area);
        listView = (PullToRefreshListView) findViewById(R.id.pulllistview);
        listView.setPullToRefreshEnabled(false);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setOnClickListener(this);
        AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The province id becomes the parent id that HospitalCityActivity filters on. The
                // two-argument form there leaves its listener unchanged.
                HospitalCityActivity.enterActivity(HospitalProvinceActivity.this, provinces.get(position).id);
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
        AsyncTaskManager.addIoTaskWithMsg(this, "", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                // Provinces are the records whose parentId is 0, taken from the cached asset data.
                return HospitalRepository.getInstance().getProvinces(getApplicationContext());
            }

            @Override
            public void onFinish(Object result) {
                loadingView.hide();
                provinces = (List<HospitalArea>) result;
                // When the list is empty, for example because the asset failed to parse, the error
                // state appears instead.
                if (provinces != null && provinces.size() > 0) {
                    adapter = new HospitalAdapter(HospitalProvinceActivity.this, provinces, false);
                    ListView list = listView.getRefreshableView();
                    list.setAdapter(adapter);
                } else {
                    loadingView.applyCode(HospitalProvinceActivity.this, 20200001);
                }
            }
        });
    }

    /**
     * When the event arrives the screen closes, so the picker stack unwinds after a hospital is
     * chosen.
     */
    public void onEventMainThread(HospitalSelectedEvent event) {
        finish();
    }
}
