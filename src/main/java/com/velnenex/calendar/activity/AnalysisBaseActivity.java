package com.velnenex.calendar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;

/**
 * Base of the analysis screens: the child layout as content, a loading indicator, the empty state
 * inflated from a ViewStub, and the one-time cover shown over a screen opened from the hub.
 */
public abstract class AnalysisBaseActivity extends CalendarBaseActivity implements View.OnClickListener {

    private static final String PREFS = "analysis_base";

    protected Activity mActivity;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private View loadingView;

    private View emptyView;

    /** The layout of the screen itself. */
    public abstract int getChildLayoutId();

    @Override
    protected int getLayoutId() {
        return getChildLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
    }

    /** Clicks of the views that a screen binds to itself; a screen that binds none ignores them. */
    @Override
    public void onClick(View v) {
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isPregnancyMode() {
        return CalendarController.getInstance().getModeManager().isPregnancyMode();
    }

    /** Shows a centred progress indicator over the content until hideLoadingView. */
    public void initLoadingView() {
        if (loadingView == null) {
            ProgressBar bar = new ProgressBar(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((ViewGroup) findViewById(android.R.id.content)).addView(bar, params);
            loadingView = bar;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** Inflates the empty state into the stub, with the tip text and a button that runs listener. */
    public void initViewStubEmpty(ViewStub stub, String tip, View.OnClickListener listener) {
        if (emptyView == null && stub != null) {
            stub.setLayoutResource(R.layout.layout_analysis_empty);
            emptyView = stub.inflate();
        }
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.tv_analysis_empty_tip)).setText(tip);
            emptyView.findViewById(R.id.btn_analysis_empty).setOnClickListener(listener);
            emptyView.setVisibility(View.GONE);
        }
    }

    /** Fades the title bar in as the page scrolls down over the header of the given height. */
    public void handleTitleAlpha(View titleView, int scrollY, int headerHeight) {
        if (titleView != null) {
            titleView.setAlpha(headerHeight <= 0 ? 1f : Math.max(0f, Math.min(1f, scrollY / (float) headerHeight)));
        }
    }

    /** Sets the background colour of the empty state. */
    public void setEmptyBgColor(int colorRes) {
        if (emptyView != null) {
            emptyView.setBackgroundResource(colorRes);
        }
    }

    /** Sets the visibility of each view given; a missing one is skipped. */
    public void setViewVisibly(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /** Replaces the tip of the empty state. */
    public void fillEmptyMessage(String tip) {
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.tv_analysis_empty_tip)).setText(tip);
        }
    }

    public void showEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /** Shows the cover the first time the screen opens; a tap on it removes it. */
    public void isAnalysismengban(Context context, final LinearLayout cover) {
        if (cover == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(getClass().getName(), false)) {
            cover.setVisibility(View.GONE);
            return;
        }
        prefs.edit().putBoolean(getClass().getName(), true).apply();
        cover.setVisibility(View.VISIBLE);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableCover(cover);
            }
        });
    }

    public void disableCover(LinearLayout cover) {
        if (cover != null) {
            cover.setVisibility(View.GONE);
        }
    }
}
