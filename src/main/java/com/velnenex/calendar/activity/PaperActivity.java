/*
 * Lets the user pick one of five rows, or none, with a check mark and reports the choice back when
 * the screen closes. enterActivity passes the starting index and the listener through static
 * fields, because the Intent carries no extras, and the new instance reads them in onCreate. A tap
 * maps the row to an index from 1 to 5. toggleSelection turns a repeat tap into 0, and
 * updateSelection redraws the checks. The back icon and the back key both go through
 * finishWithResult, which calls the listener only when the final index differs from the starting
 * one and then drops it.
 */
package com.velnenex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;
import com.velnenex.calendar.api2.ApiEndpoint;
import com.velnenex.calendar.util.WebViewUtils;
import com.velnenex.period.base.activity.MenstrualBaseActivity;

public class PaperActivity extends MenstrualBaseActivity implements View.OnClickListener {

    /**
     * Receives the chosen row as 1 to 5, or 0 when the selection was cleared.
     */
    public interface PaperSelectListener {
        void onPaperSelected(int paper);
    }

    private LinearLayout rootView;
    private LinearLayout linearOne;
    private LinearLayout linearTwo;
    private LinearLayout linearThree;
    private LinearLayout linearFour;
    private LinearLayout linearFive;

    /**
     * These fields are static, so every instance shares them, and each call to enterActivity
     * overwrites them.
     */
    private static int initialIndex;
    private static PaperSelectListener selectListener;
    private static int selectedIndex;
    private static int lastSelectedIndex;

    /**
     * This is the entry point that seeds the static state; an activity started any other way sees
     * whatever values the last call left.
     */
    public static void enterActivity(Context context, int index, PaperSelectListener listener) {
        selectListener = listener;
        initialIndex = index;
        selectedIndex = index;
        lastSelectedIndex = index;
        Intent intent = new Intent(context, PaperActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity Context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_paper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The check for the starting index is drawn here; an index of 0 or outside 1 to 5 leaves
        // every row unchecked.
        updateSelection(initialIndex);
    }

    private void initViews() {
        setupTitleBar();
        rootView = (LinearLayout) findViewById(R.id.rootView);
        linearOne = (LinearLayout) findViewById(R.id.linearOne);
        linearTwo = (LinearLayout) findViewById(R.id.linearTwo);
        linearThree = (LinearLayout) findViewById(R.id.linearThree);
        linearFour = (LinearLayout) findViewById(R.id.linearFour);
        linearFive = (LinearLayout) findViewById(R.id.linearFive);
        linearOne.setOnClickListener(this);
        linearTwo.setOnClickListener(this);
        linearThree.setOnClickListener(this);
        linearFour.setOnClickListener(this);
        linearFive.setOnClickListener(this);
        applyTextColors();
    }

    private void applyTextColors() {
        // The first two children of rootView are cast to TextView; if a cast or a skin lookup
        // fails, the exception is printed and the layout colours stay as they are.
        try {
            SkinManager skin = SkinManager.getInstance();
            ((TextView) rootView.getChildAt(0)).setTextColor(skin.getColor(R.color.black_a));
            ((TextView) rootView.getChildAt(1)).setTextColor(skin.getColor(R.color.black_b));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTitleBar() {
        titleBar.setIconRes(R.drawable.nav_btn_back, R.drawable.trans);
        titleBar.setTitleRes(R.string.paper_title);
        titleBar.setIconClickListeners(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routed through finishWithResult, like onBackPressed, so the listener
                        // fires whichever way the user leaves.
                        finishWithResult();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = ApiEndpoint.shizhiExplanation.getUrl();
                        WebViewUtils.openWebView(context, url);
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linearOne) {
            selectedIndex = 1;
        } else if (id == R.id.linearTwo) {
            selectedIndex = 2;
        } else if (id == R.id.linearThree) {
            selectedIndex = 3;
        } else if (id == R.id.linearFour) {
            selectedIndex = 4;
        } else if (id == R.id.linearFive) {
            selectedIndex = 5;
        } else {
            // Any other view id counts as no selection.
            selectedIndex = 0;
        }
        // toggleSelection must run before updateSelection so the redraw shows the cleared state.
        // For example, with row 3 already selected, a tap on linearThree sets 3, the toggle turns
        // it into 0 and every check is removed; a second tap finds 3 != 0 and shows the check
        // again.
        toggleSelection();
        updateSelection(selectedIndex);
    }

    // 再次点击已选中的项则取消选择
    private void toggleSelection() {
        // lastSelectedIndex tracks the index that is currently drawn, which is what lets a repeat
        // tap be detected.
        if (lastSelectedIndex == selectedIndex) {
            selectedIndex = 0;
            lastSelectedIndex = selectedIndex;
        } else {
            lastSelectedIndex = selectedIndex;
        }
    }

    private void updateSelection(int index) {
        // Child 2 of each row must be the check ImageView.
        ImageView imgOne = (ImageView) linearOne.getChildAt(2);
        ImageView imgTwo = (ImageView) linearTwo.getChildAt(2);
        ImageView imgThree = (ImageView) linearThree.getChildAt(2);
        ImageView imgFour = (ImageView) linearFour.getChildAt(2);
        ImageView imgFive = (ImageView) linearFive.getChildAt(2);
        // All five rows are reset first so that at most one check is visible after the switch.
        imgOne.setImageResource(R.drawable.trans);
        imgTwo.setImageResource(R.drawable.trans);
        imgThree.setImageResource(R.drawable.trans);
        imgFour.setImageResource(R.drawable.trans);
        imgFive.setImageResource(R.drawable.trans);
        switch (index) {
            case 1:
                imgOne.setImageResource(R.drawable.paper_check);
                break;
            case 2:
                imgTwo.setImageResource(R.drawable.paper_check);
                break;
            case 3:
                imgThree.setImageResource(R.drawable.paper_check);
                break;
            case 4:
                imgFour.setImageResource(R.drawable.paper_check);
                break;
            case 5:
                imgFive.setImageResource(R.drawable.paper_check);
                break;
        }
    }

    // 选择有变化时回调，然后关闭页面
    private void finishWithResult() {
        // For example, opened with 2: a tap on row 4 followed by back reports 4; a tap on row 2
        // instead toggles it to 0 and reports 0; with no taps nothing is reported.
        if (selectListener != null && selectedIndex != initialIndex) {
            selectListener.onPaperSelected(selectedIndex);
        }
        // Cleared so that the listener is not called again or kept referenced after this screen
        // closes.
        selectListener = null;
        finish();
    }
}
