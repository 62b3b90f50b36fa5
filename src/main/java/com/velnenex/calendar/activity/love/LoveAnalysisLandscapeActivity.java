/*
 * Landscape chart screen for love analysis that receives a ChartViewTypeModel through the
 * "dataModel" extra and fails fast when it is missing. Once the model is read, initUI hands
 * LoveChartCalculator.calculate to DisposableManager.subscribeWithCache. A non-null result then
 * fills stateContainer with one icon-and-label row per code in the model's mMenstrualStates.
 * onDestroy asks DisposableManager to drop whatever it holds under TAG.
 */
package com.velnenex.calendar.activity.love;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.weight.AnalysisLandscapeActivity;
import com.velnenex.calendar.controller.AnalysisController;
import com.velnenex.calendar.controller.rx.DisposableManager;
import com.velnenex.calendar.controller.rx.LoggingObserver;
import com.velnenex.calendar.controller.rx.SingleValueSource;
import com.velnenex.calendar.view.ChartViewTypeModel;
import com.velnenex.period.base.toast.ToastUtils;

import java.util.List;

public class LoveAnalysisLandscapeActivity extends AnalysisLandscapeActivity {
    private static final String TAG = "LoveAnalysisLandscapeActivity";
    ChartViewTypeModel chartModel;
    private LinearLayout stateContainer;

    /**
     * The model travels as a Serializable extra under "dataModel", the same key onCreate reads
     * back. FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context.
     */
    static void enter(Context context, ChartViewTypeModel chartModel) {
        Intent intent = new Intent();
        intent.setClass(context, LoveAnalysisLandscapeActivity.class);
        intent.putExtra("dataModel", chartModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_love_analysis_landscape;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swaps the default window transition for the fade pair.
        overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hidden);
        chartModel = (ChartViewTypeModel) getIntent().getSerializableExtra("dataModel");
        // The extra is null when the activity is started without going through enter; that case
        // shows a toast and closes the screen instead of drawing an empty chart.
        if (chartModel != null) {
            titleBar.setTitle("爱爱分析");
            initUI();
        } else {
            ToastUtils.show(this, "图表数据为空");
            finish();
        }
    }

    private void initUI() {
        stateContainer = (LinearLayout) findViewById(R.id.ll_analysis_state_land);
        DisposableManager.subscribeWithCache(new SingleValueSource<Object>() {
            @Override
            protected Object startOnNext() {
                return LoveChartCalculator.calculate(chartModel);
            }
        }, new LoggingObserver<Object>(TAG, "intUI") {
            @Override
            public void onNext(Object o) {
                // A null calculation result leaves the state row exactly as the layout declared
                // it.
                if (o != null) {
                    LoveChartData chartData = (LoveChartData) o;
                    showStates(chartModel.mMenstrualStates);
                }
            }
        });

    }

    private void showStates(List<Integer> states) {

        // A null or empty state list hides the whole row, so no empty strip is left on screen.
        if (states == null || states.size() == 0) {
            stateContainer.setVisibility(View.GONE);
        } else {
            stateContainer.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from stacking duplicate rows.
            stateContainer.removeAllViews();
            TextView textView;
            View child;
            for (int state : states) {
                child = SkinHelper.getInstance(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_chart_bottom_item, null);
                textView = child.findViewById(R.id.tvPeroidState);
                // getStateInfo returns a pair read here by position: index 0 is the label text and
                // index 1 is the drawable resource id for the left icon.
                Object[] data = AnalysisController.getInstance().getLoveAnalysisManager().getStateInfo(state);
                textView.setText((String) data[0]);
                textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable((int) data[1]), null, null, null);
                stateContainer.addView(child);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Removal happens before super.onDestroy so no cached result is delivered to a finishing
        // activity.
        DisposableManager.getInstance().removeDisposable(TAG);
        super.onDestroy();
    }
}
