/*
 * Shows the detail page for one analysed symptom. showDetail passes the symptom as an intent
 * extra, and onCreate reads it back and titles the page with its name. showDescription then fills
 * the description, analysis and suggestion texts from SymptomDescManager.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.mananger.analysis.SymptomDescManager;
import com.velnenex.calendar.model.SympDescModel;
import com.velnenex.calendar.model.SymptomAnalysisModel;

/**
 * <h2>症状分析详情页</h2>
 */
public class SymptomsDetailActivity extends AnalysisBaseActivity{

    private SymptomAnalysisModel symptom;
    /**
     * Extra key shared by showDetail, which writes the symptom, and onCreate, which reads it.
     */
    private static final String SYMPTOM_KEY = "symptom";
    /**
     * 查看症状详情
     * @param symptom
     */
    public static void showDetail(Context context, SymptomAnalysisModel symptom) {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setClass(context, SymptomsDetailActivity.class);
        // Read back in onCreate with getSerializableExtra, so the model travels as a Serializable.
        it.putExtra(SYMPTOM_KEY,symptom);
        context.startActivity(it);
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.layout_analy_symptoms_detail;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        symptom = (SymptomAnalysisModel)getIntent().getSerializableExtra(SYMPTOM_KEY);
        titleBar.setTitle(symptom.name);
        showDescription();

    }

    /** 显示症状描述 */
    private void showDescription(){
        try{
            TextView tv_suggest = (TextView)findViewById(R.id.tv_suggest);
            TextView tv_analysis = (TextView)findViewById(R.id.tv_analysis);
            TextView tv_desc = (TextView)findViewById(R.id.tv_desc);
            // Without a symptom or a matching description, the three texts keep the content from
            // the layout.
            if(symptom != null){
                SympDescModel desc = SymptomDescManager.getInstance().getDescription(symptom);
                if(desc != null){
                    tv_desc.setText(desc.description);
                    tv_analysis.setText(desc.analysis);
                    tv_suggest.setText(desc.suggest);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
