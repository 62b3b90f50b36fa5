/*
 * Builds a custom title view from layout_symptom_header and installs it on a TitleBarCommon. The
 * builder collects the title, the left and right texts and their click listeners. build() does all
 * the work at once in the constructor: it inflates the layout, hides each text view whose text is
 * empty, and attaches only the listeners that were given. Changes to the builder after build()
 * have no effect on the header.
 */
package com.velnenex.calendar.util;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.common.TitleBarCommon;
import com.velnenex.calendar.R;

/**
 * 支持:
 * 两边展示可选文字，为空则隐藏
 * 中间展示文字
 */
public class SymptomHeader {
    private TitleBarCommon titleBar;
    private String title;
    private String leftText;
    private String rightText;

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public SymptomHeader(SymptomHeaderBuilder builder) {
        this.titleBar = builder.titleBar;
        this.title = builder.title;
        this.leftText = builder.leftText;
        this.rightText = builder.rightText;
        this.leftClickListener = builder.leftClickListener;
        this.rightClickListener = builder.rightClickListener;

        // Inflated with a null parent, so the layout_ attributes on the layout's root element are
        // not applied.
        View view =
                LayoutInflater.from(titleBar.getContext()).inflate(R.layout.layout_symptom_header, null);
        TextView tvLeft = (TextView) view.findViewById(R.id.baselayout_tv_left);
        TextView tvRight = (TextView) view.findViewById(R.id.baselayout_tv_right);
        TextView tvTitle = (TextView) view.findViewById(R.id.baselayout_tv_title);


        // Null and empty strings both hide the view. Because GONE is used, a hidden side takes up
        // no space.
        setTextOrHide(tvLeft, leftText);
        setTextOrHide(tvRight, rightText);
        setTextOrHide(tvTitle, title);

        // The title never gets a listener. A side with text but no listener stays without a click
        // handler.
        setClickListenerIfPresent(tvLeft, leftClickListener);
        setClickListenerIfPresent(tvRight, rightClickListener);

        titleBar.setCustomView(view);


    }

    private void setTextOrHide(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void setClickListenerIfPresent(TextView textView, View.OnClickListener listener) {
        if (listener != null) {
            textView.setOnClickListener(listener);
        }
    }


    /**
     * Only the title bar is required, and it is passed to the constructor. Every other field may
     * be left unset, and its part is then hidden or skipped.
     */
    public static class SymptomHeaderBuilder {
        private TitleBarCommon titleBar;
        private String title;
        private String leftText;
        private String rightText;

        private View.OnClickListener leftClickListener;
        private View.OnClickListener rightClickListener;

        public SymptomHeaderBuilder(TitleBarCommon titleBar) {
            this.titleBar = titleBar;
        }

        public SymptomHeaderBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SymptomHeaderBuilder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public SymptomHeaderBuilder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public SymptomHeaderBuilder setLeftClickListener(View.OnClickListener leftClickListener) {
            this.leftClickListener = leftClickListener;
            return this;
        }

        public SymptomHeaderBuilder setRightClickListener(View.OnClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        /**
         * Each call inflates and installs a new header view.
         */
        public SymptomHeader build() {
            return new SymptomHeader(this);
        }
    }
}
