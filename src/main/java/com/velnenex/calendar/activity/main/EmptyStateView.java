/*
 * Shows a shared empty-state panel built from a ViewStub and configured once through
 * EmptyStateViewBuilder. The stub is inflated lazily on the first show, which also sets the text
 * and the button listener; later calls reuse the inflated container. applyBackground and hide do
 * nothing until show has run.
 */
package com.velnenex.calendar.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.calendar.R;

/**
 * 通用空状态view
 */

public class EmptyStateView {
    private LinearLayout containerLayout;
    private ViewStub stub;
    private String emptyText;
    private View.OnClickListener clickListener;

    private EmptyStateView(EmptyStateViewBuilder builder) {
        this.stub = builder.stub;
        this.emptyText = builder.text;
        this.clickListener = builder.clickListener;
    }

    public void show() {
        // A ViewStub can be inflated only once, so the null check on containerLayout guards every
        // later show.
        if (containerLayout == null) {
            View rootView = stub.inflate();
            containerLayout = (LinearLayout) rootView.findViewById(R.id.empty_container);
            TextView tv = (TextView) rootView.findViewById(R.id.empty_des);
            Button btn = (Button) rootView.findViewById(R.id.btn_record);
            // An empty or null text keeps the layout's default wording, and a null listener leaves
            // the button without one.
            if (!TextUtils.isEmpty(emptyText)) {
                tv.setText(emptyText);
            }
            if (clickListener != null) {
                btn.setOnClickListener(clickListener);
            }
        }
        containerLayout.setVisibility(View.VISIBLE);
    }

    public void applyBackground(int color) {
        if (containerLayout != null) {
            // The argument goes to SkinManager, which resolves the actual colour.
            containerLayout.setBackgroundColor(SkinManager.getInstance().getColor(color));
        }
    }

    public void hide() {
        if (containerLayout != null) {
            containerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * setStub must be called before show is used, since show inflates that stub.
     */
    public static class EmptyStateViewBuilder {
        private ViewStub stub;
        private String text;
        private View.OnClickListener clickListener;

        public EmptyStateViewBuilder setStub(ViewStub stub) {
            this.stub = stub;
            return this;
        }

        public EmptyStateViewBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public EmptyStateViewBuilder setClickListener(View.OnClickListener l) {
            this.clickListener = l;
            return this;
        }

        public EmptyStateView build() {
            return new EmptyStateView(this);
        }
    }
}
