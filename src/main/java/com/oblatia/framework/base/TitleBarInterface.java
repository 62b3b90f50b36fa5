package com.oblatia.framework.base;

import android.view.View;

/**
 * A screen's title bar, as base activities and fragments hand it out.
 */
public interface TitleBarInterface {
    TitleBarInterface applyIconRes(int leftIcon, int rightIcon);

    TitleBarInterface applyLeftTextClickListener(View.OnClickListener listener);

    TitleBarInterface applyIconClickListeners(View.OnClickListener left, View.OnClickListener right);

    TitleBarInterface applyTitleColor(int color);

    TitleBarInterface applyRightTextClickListener(View.OnClickListener listener);

    TitleBarInterface applyRightIconUrl(String url);

    TitleBarInterface applyLeftTextRes(int resId);

    TitleBarInterface applyLeftIconClickListener(View.OnClickListener listener);

    TitleBarInterface applyRightText(String text);

    TitleBarInterface applyRightTextRes(int resId);

    TitleBarInterface applyRightIconClickListener(View.OnClickListener listener);

    TitleBarInterface applyLeftIconRes(int resId);

    TitleBarInterface applyRightIconRes(int resId);

    TitleBarInterface applyBarBackgroundColor(int color);
}
