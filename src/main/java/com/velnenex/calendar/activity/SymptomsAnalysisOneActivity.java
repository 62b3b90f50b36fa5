/*
 * Symptom analysis screen with three sections: body-part symptoms, menstrual symptoms and custom
 * symptoms. onCreate creates the SymptomAnalysisHelper, builds the title bar and finds the three
 * list views, then asks the helper to load the data. The result is a map whose keys 0, 1 and 2
 * hold the three lists. A non-empty list gets a SymptomProgressListAdapter, and the title and list
 * of an empty section are hidden. When all three lists are empty, an empty state is shown instead;
 * its click dispatches events, calls the static callback and finishes. enter sets that static
 * callback, while getNotifyIntent and onDestroy clear it.
 */
package com.velnenex.calendar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.ui.views.LinearListView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.main.AnalysisMainBaseHelper;
import com.velnenex.calendar.activity.main.SymptomAnalysisHelper;
import com.velnenex.calendar.adapter.SymptomProgressListAdapter;
import com.velnenex.calendar.api.ResultCallback;
import com.velnenex.calendar.controller.rx.RxSubscriptionManager;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SymptomsAnalysisOneActivity extends AnalysisBaseActivity {
    private static final String TAG = "SymptomsAnalysisOneActivity";
    private LinearListView partListView;// 部位症状
    private LinearListView menstrualListView;// 经期症状
    private String categoryName = "";
    private SymptomProgressListAdapter partAdapter;
    private SymptomProgressListAdapter menstrualAdapter;
    private SymptomProgressListAdapter customAdapter;
    private LinearListView customListView;//自定义症状

    private SymptomAnalysisHelper helper;
    /**
     * The callback is static, so every instance shares it; a launch built by getNotifyIntent runs
     * with no callback at all.
     */
    private static ResultCallback callback;

    public static void enter(Context context, ResultCallback _callback) {
        callback = _callback;
        // The Intent carries no extras; the only thing passed to the new activity is the static
        // callback.
        Intent mIntent = new Intent();
        mIntent.setClass(context, SymptomsAnalysisOneActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    public static Intent getNotifyIntent(Context context) {
        callback = null;
        Intent itent = new Intent();
        itent.setClass(context, SymptomsAnalysisOneActivity.class);
        itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return itent;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.layout_analy_symptoms_1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before setupTitleBar, which calls helper.init(). Subscriptions
        // keyed by TAG are removed in onDestroy.
        helper = new SymptomAnalysisHelper(this, 1);
        helper.initRxJavaKey(TAG);
        // Set before setupTitleBar, which builds the title from it.
        categoryName = "症状";
        setupTitleBar();
        loadSymptoms();

        // The top margin of rl_symp_layout is set to zero after the title bar and views are set
        // up.
        View rlSympLayout = findViewById(R.id.rl_symp_layout);
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) rlSympLayout.getLayoutParams();
        ll.topMargin = 0;
        rlSympLayout.setLayoutParams(ll);
    }

    private void setupTitleBar() {
        getTitleBar().setTitle(categoryName + "分析");
        // The right icon is given -1 and a null listener; the right text view, set up just below,
        // serves as the right-hand control.
        getTitleBar().setIconRes(R.drawable.nav_btn_back, -1).setIconClickListeners(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);

        titleBar.getRightTextView().setText(getResources().getText(R.string.calendar_all_record_title));
        titleBar.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the full symptom record list.
                SymptomsAnalysisRecordActivity.enter(SymptomsAnalysisOneActivity.this, SymptomsAnalysisRecordActivity.SYMTOMSTATUS_MOTHER);
            }
        });

        // The loading view is created here, before loadSymptoms runs, and onLoaded hides it at the
        // end of both branches.
        initLoadingView();
        helper.initViews();
        partListView = (LinearListView) findViewById(R.id.lv_symp_part);
        menstrualListView = (LinearListView) findViewById(R.id.lv_symp_tongjing);
        customListView = (LinearListView) findViewById(R.id.lv_symptom_custom);
    }

    private void initEmptyView() {
        String tipText = getString(R.string.empty_symptom_tip);
        ViewStub vs = (ViewStub) findViewById(R.id.vs_empty);
        // Built only when all three lists come back empty.
        initViewStubEmpty(vs, tipText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The steps run in order: event -202, then the callback with a null result when
                // one is set, then event -102, then finish.
                EventDispatcher.getInstance().dispatch(-202, "");
                if (callback != null)
                    callback.onResult(null);
                EventDispatcher.getInstance().dispatch(-102, "");
                finish();
            }
        });
    }

    private void loadSymptoms() {
        helper.loadSymptoms(new AnalysisMainBaseHelper.LoadCallback() {
            @Override
            public void onLoaded(Object result) {
                // The keys are the boxed Integers 0, 1 and 2, for the part, menstrual and custom
                // lists; each matches the third argument given to that list's adapter. Each list
                // is sized directly, so none may be null.
                HashMap data = (HashMap) result;
                List otherSymptomsTemp = (List) data.get(0);
                List tongjingSymptomsTemp = (List) data.get(1);
                List customSymptomsTemp = (List) data.get(2);


                // When all three lists are empty, the empty state is shown and every section view
                // is hidden, including rl_love_layout and dividerHeader.
                if (otherSymptomsTemp.size() == 0 && tongjingSymptomsTemp.size() == 0 && customSymptomsTemp.size() == 0) {
                    initEmptyView();
                    showEmpty();
                    setEmptyBgColor(R.color.white_an);
                    setViewVisibly(View.GONE, findViewById(R.id.id_sysptom_part), partListView, findViewById(R.id.id_sysptom_title),
                            menstrualListView, findViewById(R.id.tv_list_title_custom), customListView, findViewById(R.id.rl_love_layout), findViewById(R.id.dividerHeader));
                } else {
                    // Each section is handled on its own. For example, with 3 part, 0 menstrual
                    // and 2 custom symptoms, only the menstrual title and list are hidden, and the
                    // other two get adapters.
                    if (otherSymptomsTemp.size() < 1) {
                        setViewVisibly(View.GONE, findViewById(R.id.id_sysptom_part), partListView);
                    } else {
                        partAdapter = new SymptomProgressListAdapter(mActivity, otherSymptomsTemp, 0);
                        partListView.setAdapter(partAdapter);
                    }


                    if (tongjingSymptomsTemp.size() < 1) {
                        setViewVisibly(View.GONE, findViewById(R.id.id_sysptom_title), menstrualListView);
                    } else {
                        menstrualAdapter = new SymptomProgressListAdapter(mActivity, tongjingSymptomsTemp, 1);
                        menstrualListView.setAdapter(menstrualAdapter);
                    }

                    if (customSymptomsTemp.size() < 1) {
                        setViewVisibly(View.GONE, findViewById(R.id.tv_list_title_custom), customListView);
                    } else {
                        customAdapter = new SymptomProgressListAdapter(mActivity, customSymptomsTemp, 2);
                        customListView.setAdapter(customAdapter);
                    }
                }
                hideLoadingView();
            }
        });
    }

    @Override
    public void onClick(View v){
        if (v.getId() == R.id.rl_love_layout){

        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static callback releases the caller's object once this screen is gone.
        callback = null;
        RxSubscriptionManager.getInstance().unsubscribe(TAG);
        super.onDestroy();
    }
}
