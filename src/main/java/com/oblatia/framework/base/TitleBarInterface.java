/*
 * Contract for a screen's title bar: a title, left and right text buttons, left and right icons,
 * and the bar view itself. Each apply method returns a TitleBarInterface, so settings can be
 * chained on the result. The plain getters and setters expose or replace the individual views.
 */
package com.oblatia.framework.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A screen's title bar, as base activities and fragments hand it out.
 */
public interface TitleBarInterface {
    /**
     * Sets both icons in one call; applyLeftIconRes and applyRightIconRes each set one side.
     */
    TitleBarInterface applyIconRes(int leftIcon, int rightIcon);

    TitleBarInterface applyLeftTextClickListener(View.OnClickListener listener);

    /**
     * Sets both sides at once; applyLeftIconClickListener and applyRightIconClickListener each set
     * a single side.
     */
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

    TextView getTitleView();

    void setTitleView(TextView textView);

    TextView getLeftTextView();

    void setLeftTextView(TextView textView);

    TextView getRightTextView();

    void setRightTextView(TextView textView);

    ImageView getLeftIconView();

    void setLeftIconView(ImageView imageView);

    ImageView getRightIconView();

    void setRightIconView(ImageView imageView);

    View getContentView();

    void setContentView(View view);

    void setLayoutInflater(LayoutInflater layoutInflater);

    /**
     * Takes a layout resource id, whereas setCustomView below takes a view that has already been
     * built.
     */
    void setCustomLayout(int layoutId);

    void setCustomView(View view);

    String getTitleText();

    void setTitle(String title);

    String getTitle();

    TextView getLeftTextButton();

    TextView getRightTextButton();

    View getLeftIconButton();

    View getRightIconButton();

    View getBarView();
}
