/*
 * Header widget that shows a box icon and a message count badge, inflated from
 * layout_base_header_notice into itself. setNoticeCount hides the whole widget for a count of zero
 * or less. Otherwise it shows the widget and styles the badge: a 14 by 14 dp square with the
 * number below 100, or a 20 by 14 dp badge reading 99+ from 100 up. Badge sizes are converted from
 * dp to pixels with dpToPx.
 */
package com.oblatia.framework.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.BackgroundHelper;

public class HeadNoticeCommon extends RelativeLayout {
    Context context;
    View rootView;
    private ImageView boxImage;
    private TextView countText;

    public HeadNoticeCommon(Context context) {
        this(context, null);
    }

    public HeadNoticeCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With attachToRoot set to true, the layout's views become children of this widget, and
        // the returned rootView is this widget itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_base_header_notice, this, true);
        initViews();
    }

    public void initViews() {
        countText = (TextView) rootView.findViewById(R.id.tvMsgCount_base);
        boxImage = (ImageView) rootView.findViewById(R.id.ivBox_base);
    }

    public void setBoxClickListener(OnClickListener onClickListener) {
        boxImage.setOnClickListener(onClickListener);
    }

    public void loadBoxBackground() {
        BackgroundHelper.setBackgroundRes(context, boxImage, R.drawable.apk_newsbg);
    }

    public void setNoticeCount(int count) {
        try {

            // Zero or a negative count hides the whole header, not just the badge.
            if (count <= 0) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                // Passing zero for both backgrounds selects the default drawables in
                // updateCountView.
                updateCountView(countText, count, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateCountView(TextView tvMsgCount, int count, int bgLess10, int bgMore10) {
        if (count <= 0) {
            tvMsgCount.setVisibility(View.GONE);
        } else {
            tvMsgCount.setVisibility(View.VISIBLE);
        }
        // For example, 42 gives the 14 by 14 dp badge with text 42, while 150 gives the 20 by 14
        // dp badge with text 99+.
        if (count < 100) {
            styleSmallCount(context, tvMsgCount, bgLess10);
            tvMsgCount.setText(count + "");
        } else {
            if (bgMore10 > 0) {
                BackgroundHelper.setBackgroundRes(context, tvMsgCount, bgLess10);
            } else {
                BackgroundHelper.setBackgroundRes(context, tvMsgCount, R.drawable.reddot_big_bg);
            }
            // The cast requires the badge's parent in the layout to be a RelativeLayout; any other
            // parent type makes this throw.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvMsgCount.getLayoutParams();
            layoutParams.width = dpToPx(context, 20);
            layoutParams.height = dpToPx(context, 14);
            tvMsgCount.requestLayout();
            tvMsgCount.setText("99+");
        }
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 14 dp at density 2.75 is 38.5 + 0.5
        // = 39 px.
        return (int) (dp * scale + 0.5f);
    }

    // 设置小于100 的样式
    private void styleSmallCount(Context context, TextView tvMsgCount, int bgLess10) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvMsgCount.getLayoutParams();
        layoutParams.width = dpToPx(context, 14);
        layoutParams.height = dpToPx(context, 14);
        // A positive resource id replaces the default small badge background.
        if (bgLess10 > 0) {
            BackgroundHelper.setBackgroundRes(context, tvMsgCount, bgLess10);
        } else {
            BackgroundHelper.setBackgroundRes(context, tvMsgCount, R.drawable.apk_all_newsbg);
        }
        tvMsgCount.setVisibility(View.VISIBLE);
        tvMsgCount.requestLayout();
    }

    public void hide() {
        try {
            setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
