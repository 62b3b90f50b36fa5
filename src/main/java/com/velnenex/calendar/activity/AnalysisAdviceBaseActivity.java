package com.velnenex.calendar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinHelper;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.AnalysisConstants;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class AnalysisAdviceBaseActivity extends MenstrualBaseActivity {

    private static final int[] adviceGroup1Ids = {
            R.id.advice11,
            R.id.advice12,
            R.id.advice13,
            R.id.advice14};

    private static final int[] adviceGroup2Ids = {
            R.id.advice21,
            R.id.advice22,
            R.id.advice23,
            R.id.advice24,
            R.id.advice25,
            R.id.advice26};

    private LinearLayout adviceContainer;

    private int resId;

    private boolean showTitle;

    private static Activity activity;

    private List<Integer> adviceIds;

    public static void enterActivity(Activity activity, int res, boolean showTitle) {
        AnalysisAdviceBaseActivity.activity = activity;
        Intent mIntent = new Intent();
        mIntent.setClass(activity, AnalysisAdviceBaseActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("res", res);
        mIntent.putExtra("showtitle", showTitle);
        activity.startActivity(mIntent);
    }

    public static void enterActivity(Activity activity,
                                     ArrayList<Integer> state, boolean showTitle) {
        AnalysisAdviceBaseActivity.activity = activity;
        Intent mIntent = new Intent();
        mIntent.setClass(activity, AnalysisAdviceBaseActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("showtitle", showTitle);
        mIntent.putIntegerArrayListExtra("list", state);
        activity.startActivity(mIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.health_static_advice;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        resId = mIntent.getIntExtra("res", -1);
        showTitle = mIntent.getBooleanExtra("showtitle", false);
        adviceIds = mIntent.getIntegerArrayListExtra("list");
        if (adviceIds == null) {
            adviceIds = new ArrayList<Integer>();
            adviceIds.add(0);
        }
        titleBar.setTitle("");
        findContainer();
        initData();
        loadAdvice();
    }

    private void findContainer() {
        adviceContainer = (LinearLayout) findViewById(R.id.llAdviceContainer);
    }

    private void initData() {

    }

    private void loadAdvice() {
        if (resId != -1)
            fillAnalysisResult(resId);
        else {
            if (adviceIds.size() == 0)
                adviceIds.add(0);
            renderAdvices(adviceIds, showTitle, activity);
        }
    }

    public void fillAnalysisResult(int res) {
        List<Integer> adviceIds = new ArrayList<Integer>();
        adviceIds.add(res);
        renderAdvices(adviceIds, showTitle, activity);
    }

    private void renderAdvices(final List<Integer> adviceIds,
                               final boolean hasTitle, final Activity activity) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    adviceContainer.removeAllViews();
                    for (int i = 0; i < adviceIds.size(); i++) {
                        LayoutInflater mInflater = SkinHelper.getInstance(getApplicationContext()).getInflater();
                        View titleView = mInflater.inflate(
                                R.layout.analy_t3item, null);

                        // 组装title
                        // 当只有一条advice且没有title，或者在某些状态下，是不显示题目的，这些状态无须显示空的advice
                        if (adviceIds.size() == 1
                                && (!hasTitle || adviceIds.get(0) == 8)) {
                            View about_container = titleView
                                    .findViewById(R.id.advice_about_container);
                            about_container.setVisibility(View.GONE);
                        } else {
                            TextView count = (TextView) titleView
                                    .findViewById(R.id.advice_about_count);
                            count.setText(i + 1 + "");
                        }
                        bindAdviceBlock(titleView, AnalysisConstants.getAdivices(activity).get(adviceIds.get(i)));
                        // 组装完成添加到页面
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        adviceContainer.addView(titleView, layoutParams);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }, 200L);
    }

    /**
     * 为adviceBlock绑定建议内容
     *
     * @param adviceBlockView
     * @param advice
     */
    private void bindAdviceBlock(View adviceBlockView, String[][] advice) {
        bindAdviceGroup1(adviceBlockView, advice[0]);
        bindAdviceGroup2(adviceBlockView, advice[1]);
        if (advice.length == 3)
            bindAboutText(adviceBlockView, advice[2]);
    }

    /**
     * 为adviceBlock绑定about文本
     *
     * @param view -adviceBlockView
     * @param texts
     */
    private void bindAboutText(View view, String... texts) {
        if (texts.length > 0) {
            String text = texts[0];
            bindText(view, R.id.advice_about, text);
        }
    }

    /**
     * 填充adviceBlock type1
     *
     * @param texts
     */
    private void bindAdviceGroup1(View view, String... texts) {
        if (texts.length > 0) {
            for (int i = 0; i < adviceGroup1Ids.length; i++) {
                String text = i >= texts.length ? null : texts[i];
                bindText(view, adviceGroup1Ids[i], text);
            }
        }
    }

    /**
     * 填充adviceBlock type2
     *
     * @param texts
     */
    private void bindAdviceGroup2(View view, String... texts) {
        if (texts.length > 0) {
            for (int i = 0; i < adviceGroup2Ids.length; i++) {
                String text = i >= texts.length ? null : texts[i];
                bindText(view, adviceGroup2Ids[i], text);
            }
        }
    }

    /**
     * 为相应的textview填充text
     *
     * @param v
     * @param textViewId
     * @param text
     */
    private void bindText(View v, int textViewId, String text) {
        View view = v == null ? findViewById(textViewId) : v
                .findViewById(textViewId);

        if (text == null) {
            view.setVisibility(View.GONE);
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(text);
        } else {
            TextView textView = (TextView) view.findViewById(R.id.top_tv_count);
            textView.setText(text);
        }
    }

}
