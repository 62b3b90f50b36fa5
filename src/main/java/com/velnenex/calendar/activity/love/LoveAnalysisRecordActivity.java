/*
 * Screen listing every love record. onCreate creates the no-data helper, sets up the title bar,
 * takes the shared AnalysisController, starts initLogic and binds listView. initLogic fetches the
 * records through DisposableManager.subscribeWithCache. A non-empty result fills listView with a
 * LoveRecordAdapter; a null or empty one shows the no-data message instead. onDestroy drops what
 * DisposableManager holds under TAG.
 */
package com.velnenex.calendar.activity.love;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblatia.framework.ui.views.LinearListView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.adapter.LoveRecordAdapter;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.NoDataViewHelper;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.List;

/**
 * comment：爱爱记录页
 */
public class LoveAnalysisRecordActivity extends MenstrualBaseActivity {
    private static final String TAG = "LoveAnalysisRecordActivity";


    private AnalysisController controller;

    private LinearListView listView;

    private NoDataViewHelper emptyController;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context.
     */
    public static void enter(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoveAnalysisRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // emptyController is created ahead of initLogic because the result handler uses it.
        emptyController = new NoDataViewHelper(this);
        setupTitleBar();
        // controller must be assigned before initLogic, whose source reads its
        // LoveAnalysisManager.
        controller = AnalysisController.getInstance();
        initLogic();
        listView = (LinearListView) findViewById(R.id.mydata_list_id);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_analy_love_record;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removal precedes super.onDestroy so no cached result is delivered after teardown begins.
        DisposableManager.getInstance().removeDisposable(TAG);
        super.onDestroy();
    }

    private void setupTitleBar() {
        // Only the first icon slot gets a listener, which goes back; the second slot is passed
        // null.
        getTitleBar().setTitleRes(R.string.calendar_all_record_title).setIconClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null).setIconRes(R.drawable.nav_btn_back, -1);
    }


    private void initLogic() {
        DisposableManager.subscribeWithCache(new SingleValueSource() {
            @Override
            protected Object startOnNext() {
                return getRecords();
            }

            protected List<CalendarRecordModel> getRecords() {
                return controller.getLoveAnalysisManager().getLoveRecords();
            }

        }, new LoggingObserver(TAG, "initLogic") {
            @Override
            public void onNext(Object o) {
                handleRecords((List<CalendarRecordModel>) o);
            }

            public void handleRecords(List<CalendarRecordModel> o) {
                // Null and empty lists are treated alike and show the same empty_love_tip text the
                // analysis screen uses.
                if (o != null && o.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    emptyController.hideNoData();
                    // Each delivery sets a fresh adapter over the delivered list.
                    listView.setAdapter(new LoveRecordAdapter(getApplicationContext(), o));
                } else {
                    emptyController.showNoData(getString(R.string.empty_love_tip));
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }


}
