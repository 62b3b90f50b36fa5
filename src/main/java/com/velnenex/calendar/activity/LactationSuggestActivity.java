/*
 * Shows, as one block of text, every lactation health suggestion from the launching intent except
 * the first. getData reads the list from the intent extras; contentText is then filled with title,
 * suggestion and source lines for each entry.
 */
package com.velnenex.calendar.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.model.LactationHealthAnalyzerModel;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.List;

public class LactationSuggestActivity extends MenstrualBaseActivity{
    /**
     * Extra key under which the launcher must put a serializable list of
     * LactationHealthAnalyzerModel.
     */
    public static final String INTENT_DATA_KEY = "LactationSuggestActivity_LactationHealthAnalyzerModel";

    List<LactationHealthAnalyzerModel> suggestions = null;
    private TextView contentText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lactation_suggest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before showSuggestions, because it assigns contentText.
        getData();
        initViews();
        showSuggestions();
    }

    public void getData(){
        // The intent must carry extras; without them getExtras returns null and the lookup throws,
        // while a missing key just leaves suggestions null.
        Bundle bundle = getIntent().getExtras();
        suggestions = (List<LactationHealthAnalyzerModel>)bundle.getSerializable(INTENT_DATA_KEY);
    }

    /**
     * 从第二条建议开始拼接展示
     * */
    private void showSuggestions() {

        if(suggestions!=null){
            StringBuilder sb = new StringBuilder();
            LactationHealthAnalyzerModel analyzerModel;
            // Example: three entries give six lines, from entries 1 and 2; a list of zero or one
            // entries sets empty text.
            for(int i=1;i<suggestions.size();i++){
                analyzerModel = suggestions.get(i);
                sb.append(analyzerModel.getWeiyangTypeTitle()).append("\n")
                        .append(analyzerModel.getSuggest()).append("\n")
                        .append(analyzerModel.getFrom()).append("\n");
            }
            contentText.setText(sb);
        }
    }

    private void initViews() {
        titleBar.setTitleRes(R.string.anymore_suggest);
        contentText = (TextView) findViewById(R.id.tv_context);
    }
}
