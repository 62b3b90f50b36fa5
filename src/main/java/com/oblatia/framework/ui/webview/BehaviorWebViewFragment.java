/*
 * Web view fragment whose content sits in a SlidingUpPanelLayout. As the panel slides, the custom
 * title bar's alpha follows the slide offset, so the bar starts invisible and fades in as the
 * panel opens. A subclass can return a layout id from postAbTestData to have it inflated into the
 * head view.
 */
package com.oblatia.framework.ui.webview;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.slidinguppanel.ScrollOffsetCalculator;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class BehaviorWebViewFragment extends WebViewFragment implements SlidingUpPanelLayout.PanelSlideListener {

    private static final String TAG = "BehaviorWebViewFragment";

    protected ViewGroup dragView;
    protected ViewGroup customTitleBar;
    protected SlidingUpPanelLayout slidingPanel;
    protected FrameLayout headView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_behavior_webview_fragment;
    }

    @Override
    protected void initAllViews(View view) {
        super.initAllViews(view);
        dragView = (ViewGroup) view.findViewById(R.id.dragView);
        headView = (FrameLayout) view.findViewById(R.id.head_view);
        customTitleBar = (ViewGroup) view.findViewById(R.id.rl_custom_title_bar);
        slidingPanel = (SlidingUpPanelLayout) view.findViewById(R.id.webContainer);
        // Alpha 0 is the starting state before any slide callback arrives.
        customTitleBar.setAlpha(0);
        slidingPanel.addPanelSlideListener(this);
        slidingPanel.setScrollableViewHelper(new ScrollOffsetCalculator());
        // Clicks on the faded area run this empty listener, so they cause no action.
        slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Zero means no extra header. A subclass that returns a layout id has it inflated into
        // headView through the skin helper's inflater.
        if (postAbTestData() != 0) {
            SkinHelper.getInstance(getActivity()).getLayoutInflater().inflate(postAbTestData(), headView);
        }
        // Called after the optional header inflation so the title bar is drawn above it.
        customTitleBar.bringToFront();
    }

    @Override
    public void onPanelSlide(View panel, float offset) {
        Log.i(TAG, "onPanelSlide, offset " + offset);
        // The slide offset runs from 0 when collapsed to 1 when expanded, which maps directly onto
        // alpha.
        customTitleBar.setAlpha(offset);
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

    }

    public int postAbTestData() {
        return 0;
    }

}
