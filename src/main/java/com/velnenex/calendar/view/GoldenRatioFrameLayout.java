/*
 * Sizes itself to a 3:4 width-to-height box. The height comes from the parent's height spec, the
 * width is forced to three quarters of it, and children are measured against that exact size.
 */
package com.velnenex.calendar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 按高度测量，宽度取高度的 3/4
 */
public class GoldenRatioFrameLayout extends FrameLayout {
    public GoldenRatioFrameLayout(Context context) {
        super(context);
    }

    public GoldenRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoldenRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GoldenRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // Children are just made to fill our space.
        int height = getMeasuredHeight();

        // Example: a height of 800 gives an exact width of 600. The super call then records 600 by
        // 800 as this layout's size, replacing the earlier setMeasuredDimension.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * 3 / 4f),
                MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
