/*
 * Shows the baby symptom analysis page and hands its load to a BabySymptomHelper. onCreate first
 * copies the static callback that enter set into ownCallback. It then builds the helper with this
 * page's rxKey, sets up the title bar and list views, and asks the helper to refresh. The helper's
 * LoadCallback gets a map whose entries 4 and 5 hold the part symptoms and the custom symptoms.
 * Each non-empty list is shown through a SymptomProgressListAdapter; when both are empty, an empty
 * view is inflated instead. onDestroy clears the shared callback only while it is still this
 * page's own, and drops the load kept under rxKey.
 */
package com.velnenex.calendar.activity.babasymp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.ui.views.LinearListView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.activity.main.AnalysisMainBaseHelper;
import com.velnenex.calendar.activity.main.BabySymptomHelper;
import com.velnenex.calendar.adapter.SymptomProgressListAdapter;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.rx.DisposableManager;

import java.util.HashMap;
import java.util.List;

/**
 * 宝宝症状分析
 */
public class BabySymptomAnalysisActivity extends AnalysisBaseActivity {


    /**
     * Shared by every instance. enter sets it, getNotifyIntent clears it, onCreate copies it into
     * ownCallback, and the empty view's button reads it when clicked.
     */
    private static ResultCallback callback;

    private static final String TAG="BabySymptomAnalysisActivity";

    private BabySymptomHelper mainHelper;
    // Per-page key and callback, so a later page is not affected when this one is destroyed.
    private final String rxKey = TAG + System.identityHashCode(this);
    private ResultCallback ownCallback;
    //部位症状
    private LinearListView partListView;
    //自定义症状
    private LinearListView customListView;
    private SymptomProgressListAdapter symptomAdapter;
    private SymptomProgressListAdapter customAdapter;


    /**
     * The callback is stored before startActivity, so the new page's onCreate can pick it up.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the page.
     */
    public static void enter(Context context, ResultCallback resultCallback) {
        callback = resultCallback;
        Intent intent = new Intent();
        intent.setClass(context, BabySymptomAnalysisActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the intent without starting it and clears the callback, so a page opened this way has
     * a null ownCallback.
     */
    public static Intent getNotifyIntent(Context context) {
        callback = null;
        Intent intent = new Intent();
        intent.setClass(context, BabySymptomAnalysisActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.layout_analy_symptoms_baby;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper gets this page's key before bindAnalysisData starts the load, so the load is
        // kept under the same key onDestroy removes.
        ownCallback = callback;
        // The helper must exist before setupViews, because setupViews calls mainHelper.initViews.
        mainHelper = new BabySymptomHelper(this, 1);
        mainHelper.initRxJavaKey(rxKey);//设置key
        setupViews();
        bindAnalysisData();
        // Runs after the load is started and zeroes the top margin of rl_symp_baby_layout. The
        // cast requires that view's parent to be a LinearLayout, or a ClassCastException is
        // thrown.
        View marginView = findViewById(R.id.rl_symp_baby_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marginView.getLayoutParams();
        layoutParams.topMargin = 0;
        marginView.setLayoutParams(layoutParams);
    }

    private void setupViews() {
        getTitleBar().setTitle("宝宝症状分析");
        getTitleBar().setIconRes(R.drawable.nav_btn_back, -1).setIconClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);
        // The right title text opens the full record page, the same target onClick uses for
        // rl_love_layout.
        titleBar.getRightTextView().setText(getResources().getText(R.string.calendar_all_record_title));
        titleBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BabySymptomAnalysisRecordActivity.enter(BabySymptomAnalysisActivity.this);
            }
        });

        // The loading view is shown here and hidden at the end of onLoaded, whichever branch runs.
        initLoadingView();
        mainHelper.initViews();

        partListView = (LinearListView) findViewById(R.id.lv_symp_part);
        customListView = (LinearListView) findViewById(R.id.lv_symptom_custom);
    }

    /**
     * 显示空页面
     */
    void showEmptyView(){
        String tips=getString(R.string.empty_baby_symptom_tip);
        // The ViewStub id_vs is inflated with the tip text. Its button posts event -202, notifies
        // the static callback with null if one is set, posts event -102 with its string, and then
        // finishes the page, in that order.
        initViewStubEmpty((ViewStub)findViewById(R.id.id_vs),tips,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.getInstance().post(-202, "");
                if (callback != null) {
                    callback.onResult(null);
                }
                EventDispatcher.getInstance().post(-102, "notify_switch2calendar_clear_top");
                finish();
            }
        });
    }

    private void bindAnalysisData() {
        mainHelper.refresh(0, new AnalysisMainBaseHelper.LoadCallback() {
            @Override
            public void onLoaded(Object result) {
                // Both entries 4 and 5 must be present, since size is called on each. For example,
                // 3 part symptoms and 0 custom gives validItem 3: the part list gets an adapter
                // and the custom list is hidden.
                HashMap<Integer, List> resultMap = (HashMap<Integer, List>) result;
                List systemSymptom = resultMap.get(4);//获得部位症状
                List customsymptom=resultMap.get(5);//获得自定义症状

                int validItem = systemSymptom.size() + customsymptom.size();
                // 全部是空的时候展示空视图页面
                if (validItem == 0) {
                    // With nothing to show, the header row, the divider and both lists are hidden
                    // before the empty view is inflated.
                    setViewVisibly(View.GONE, findViewById(R.id.rl_love_layout), findViewById(R.id.dividerHeader), partListView, customListView );
                    //空布局
                    showEmptyView();
                    showEmpty();
                } else {
                    dismissEmpty();
                    // Everything is made visible first, so an empty list has to be hidden again
                    // individually below.
                    setViewVisibly(View.VISIBLE, findViewById(R.id.rl_love_layout), findViewById(R.id.dividerHeader), partListView, customListView);
                    //部位症状
                    if (systemSymptom.size() < 1) {
                        partListView.setVisibility(View.GONE);
                    } else {
                        symptomAdapter = new SymptomProgressListAdapter(mActivity, systemSymptom, 4);
                        partListView.setAdapter(symptomAdapter);
                    }
                    //自定义症状
                    if (customsymptom.size() < 1) {
                        customListView.setVisibility(View.GONE);
                    } else {
                        customAdapter = new SymptomProgressListAdapter(mActivity, customsymptom, 5);
                        customListView.setAdapter(customAdapter);
                    }

                }
                hideLoadingView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only rl_love_layout is handled; any other id is ignored.
        int id = v.getId();
        if (id == R.id.rl_love_layout) {
            BabySymptomAnalysisRecordActivity.enter(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the static callback if it is still this page's, and removes the load kept under
        // this page's key, so neither outlives this page.
        if (callback == ownCallback) {
            callback = null;
        }
        DisposableManager.getInstance().removeDisposable(rxKey);
        super.onDestroy();
    }
}
