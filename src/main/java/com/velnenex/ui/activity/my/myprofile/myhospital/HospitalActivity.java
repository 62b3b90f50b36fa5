/*
 * Lists the hospitals of one city and saves the one the user taps. enterActivity stores a static
 * listener and, when given, a static config, then starts the screen. onCreate reads the city id,
 * sets up the title bar and list in fixOrientation, and loads hospitals in a background task in
 * isTranslucentOrFloating. A tap writes the choice to AccountPrefs, posts HospitalSelectedEvent
 * and starts a UserSyncManager sync, whose reply decides whether the screen closes. The static
 * listener runs when the screen is destroyed.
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
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.NetworkUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.period.base.activity.MenstrualBaseActivity;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserSyncManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class HospitalActivity extends MenstrualBaseActivity implements View.OnClickListener {
    private int areaId;
    private List<HospitalArea> hospitals;
    private HospitalAdapter adapter;
    private PullToRefreshListView listView;
    private LoadingView loadingView;
    /**
     * This is static and shared by every opening. enterActivity replaces it only when a non-null
     * config is passed, and HospitalCityActivity sets isSameCity to false on it. Flags therefore
     * carry over from one opening to the next.
     */
    public static HospitalUiConfig config = new HospitalUiConfig();
    public static final String EVENT_SetHospitalEvent = "SetHospitalEvent";

    /**
     * This is static, so it outlives each instance. The four-argument enterActivity always
     * overwrites it, so the two-argument form clears any earlier listener by passing null.
     */
    public static ActionCallback mActivityListner;

    public static void enterActivity(Context context, int areaId) {
        // The null config keeps whatever static config was last set. The null listener clears the
        // previous one.
        enterActivity(context, areaId, null, null);
    }

    public static void enterActivity(Context context, int areaId, HospitalUiConfig ob, ActionCallback listner) {
        mActivityListner = listner;
        Intent intent = new Intent(context, HospitalActivity.class);
        // onCreate reads the "id" key back, defaulting to 0 when it is absent.
        intent.putExtra("id", areaId);
        if (ob != null) {
            config = ob;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs on every destroy, whatever closed the screen, so it also fires after a
        // hospital is chosen.
        if (mActivityListner != null)
            mActivityListner.onAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // areaId must be set before isTranslucentOrFloating runs, because the background fetch
        // reads it.
        areaId = getIntent().getIntExtra("id", 0);
        // fixOrientation must come before the load, because it looks up the loadingView and
        // listView that the load uses.
        fixOrientation();
        isTranslucentOrFloating();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_hospital;
    }

    private void fixOrientation() {
        // In same-city mode the right title action opens the province picker and finishes this
        // screen, so a new city leads to a new HospitalActivity.
        if (config.isSameCity) {
            titleBar.setTitleRes(R.string.same_city_hospital)
                    .setRightTextRes(R.string.change_city)
                    .setRightTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HospitalProvinceActivity.enterActivity(HospitalActivity.this);
                            finish();
                        }
                    });
        } else {
            titleBar.setTitleRes(R.string.select_hospital);
        }
        listView = (PullToRefreshListView) findViewById(R.id.pulllistview);
        // Pull-to-refresh is off, so the only way to reload is tapping the loading view, which
        // goes through onClick.
        listView.setPullToRefreshEnabled(false);

        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setOnClickListener(this);

        AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Context context = getApplicationContext();
                // Checking the network before any write means an offline tap changes no preference
                // and posts no event.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(context, "更换失败");
                    return;
                }
                final AccountPrefs prefs = AccountPrefs.getInstance(context);
                // The position indexes hospitals directly, which is the same list the adapter was
                // built from.
                final HospitalArea area = hospitals.get(position);
                // Preferences are written and the event posted before the sync runs. A failed sync
                // therefore still leaves the new hospital stored locally, and the province and
                // city screens already closed.
                prefs.setMycHospital(area.name);
                prefs.setMycHospitalCityId(areaId);
                prefs.setMycHospitalId(area.id);
                EventBus.getDefault().post(new HospitalSelectedEvent());
                UserSyncManager.SyncListener listener = new UserSyncManager.SyncListener() {
                    @Override
                    public void onSyncSuccess(String result) {
                        try {
                            // An empty body closes the screen without a message.
                            if (StringUtils.isEmpty(result)) {
                                finish();
                            } else {
                                JSONObject obj = new JSONObject(result);
                                // A non-empty "hospital" field is shown as a toast. optBoolean
                                // returns false when "is_joined" is missing.
                                String error = obj.optString("hospital");
                                final boolean isJoinGroup = obj.optBoolean("is_joined");
                                if (!StringUtils.isEmpty(error)) {
                                    ToastUtils.show(context, error);
                                }
                                // When opened from a circle, stay here until the circle has been joined
                                if (!config.fromCircle || isJoinGroup) {
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSyncFail(HttpResult result) {
                        // A failed sync only shows the toast. The preferences written above are
                        // not rolled back.
                        ToastUtils.show(context, "更换失败");
                    }
                };
                UserSyncManager manager = UserSyncManager.getInstance();
                manager.sync(listener);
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
        // This shows the loading state first. Either hide() in onFinish or an error code below
        // replaces it.
        loadingView.applyCode(this, 111101);
        // When offline, the error state appears and no task starts. Tapping the loading view
        // retries through onClick.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            loadingView.applyCode(this, 20200001, "咦？网络不见了 请检查网络连接后点击屏幕重新加载");
            return;
        } else {
            final HospitalActivity activity = this;
            AsyncTaskManager.addIoTaskWithMsg(this, "", new AsyncTaskManager.TaskCallback() {
                @Override
                public Object onExcute() {
                    // This runs off the main thread. fetchHospitals returns an empty list rather
                    // than null on any failure.
                    return HospitalRepository.getInstance().fetchHospitals(getApplicationContext(), areaId);
                }

                @Override
                public void onFinish(Object result) {
                    // The view is hidden first and shown again with an error only if nothing came
                    // back. Being offline gets its own message; an empty reply gets the plain
                    // error code.
                    loadingView.hide();
                    try {
                        // The cast matches onExcute, which always returns the repository's list.
                        hospitals = (List<HospitalArea>) result;
                        if (hospitals != null && hospitals.size() > 0) {
                            // true hides the row arrows, since a hospital row leads to no further
                            // screen.
                            adapter = new HospitalAdapter(activity, hospitals, true);
                            ListView list = listView.getRefreshableView();
                            list.setAdapter(adapter);
                        } else if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
                            loadingView.applyCode(activity, 20200001, "咦？网络不见了 请检查网络连接后点击屏幕重新加载");
                        }else{
                            loadingView.applyCode(activity, 20200001);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
