/*
 * Shows the description, analysis and suggestion texts for one symptom, in a page marked
 * deprecated. showDetail puts the model in the intent as a serializable extra, and onCreate reads
 * it back and titles the page with its name. loadSymptomDesc looks up the symptom's texts through
 * SymptomDescManager and fills the three text views.
 */
package com.velnenex.calendar.activity.babasymp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.AnalysisBaseActivity;
import com.velnenex.calendar.mananger.analysis.SymptomDescManager;
import com.velnenex.calendar.model.SympDescModel;
import com.velnenex.calendar.model.SymptomAnalysisModel;

/**
 *  宝宝症状明细页
 */
@Deprecated
public class BabySymptomDetailActivity extends AnalysisBaseActivity {

    private static final String EXTRA_SYMPTOM = "symptom";

    private SymptomAnalysisModel symptom;

    public static void showDetail(Context context, SymptomAnalysisModel symptom) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, BabySymptomDetailActivity.class);
        // Read back in onCreate with getSerializableExtra under the same EXTRA_SYMPTOM key.
        intent.putExtra(EXTRA_SYMPTOM, symptom);
        context.startActivity(intent);
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.layout_analy_symptoms_detail;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        symptom = (SymptomAnalysisModel) getIntent().getSerializableExtra(EXTRA_SYMPTOM);
        titleBar.setTitle(symptom.name);
        // 文字显示
        loadSymptomDesc();
    }

    /**
     * Left empty; this page handles no clicks.
     */
    @Override
    public void onClick(View v) {

    }

    private void loadSymptomDesc() {
        try {
            TextView tvSuggest = (TextView) findViewById(R.id.tv_suggest);
            TextView tvAnalysis = (TextView) findViewById(R.id.tv_analysis);
            TextView tvDesc = (TextView) findViewById(R.id.tv_desc);
            // With no symptom, the views keep their layout text; a null description does the same.
            if (symptom == null) {
                return;
            }
            SympDescModel desModel = SymptomDescManager.getInstance().getDescription(symptom);
            if (desModel != null) {
                tvDesc.setText(desModel.description);
                tvAnalysis.setText(desModel.analysis);
                tvSuggest.setText(desModel.suggest);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
