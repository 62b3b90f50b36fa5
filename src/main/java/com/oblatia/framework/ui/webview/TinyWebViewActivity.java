/*
 * Web view activity shown as a centred, fixed-size box over a background drawable rather than full
 * screen. setupLayout runs after super.onCreate, so the container view exists to be resized to the
 * tiny_webview dimensions. Transitions are forced off, and the activity finishes as soon as it
 * stops.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblatia.dilutions.UriRouter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.statusbar.StatusBarManager;

public class TinyWebViewActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onCreate sets up the window's
        // content.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setupLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarManager.getInstance().setStatusBar(this, true, true);
    }

    private View container;

    private void setupLayout() {
        // The container's grandparent is cast to RelativeLayout to receive the background; a
        // different layout type there would throw a ClassCastException.
        container = findViewById(R.id.container);
        ((RelativeLayout) container.getParent().getParent()).setBackgroundResource(R.drawable.task_movicebg);
        setSize(getResources().getDimension(R.dimen.tiny_webview_width), getResources().getDimension(R.dimen.tiny_webview_height));
    }

    /**
     * getDimension returns pixels as a float, and the cast truncates, so 300.7 becomes 300; the
     * container is also centred in its parent.
     */
    private void setSize(double newwidth, double newHeight) {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) container.getLayoutParams();
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.width = (int) newwidth;
        layout.height = (int) newHeight;
        container.setLayoutParams(layout);
    }

    /**
     * A null URL does nothing. URLs starting with the local route prefix, checked
     * case-insensitively, go to UriRouter; any other URL starts this activity.
     */
    public static void enterActivity(Context context, WebViewModel model) {
        if (model.getUrl() != null) {
            String uri = model.getUrl();
            if (uri.toLowerCase().startsWith("oblatia:///")) {// 本地路由
                UriRouter.getInstance().open(model.getUrl());
            } else {// 网页
                Intent intent = getIntent(context, model);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Reuses the intent that WebViewActivity builds and only changes its target class.
     */
    public static Intent getIntent(Context context, WebViewModel model) {
        Intent intent = WebViewActivity.getIntent(context, model);
        intent.setClass(context, TinyWebViewActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tiny_webview;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Both animations are forced to 0 whatever the caller passes, so entering and leaving
        // happen without animation.
        super.overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here closes the activity once it is no longer visible, so it is not left in
        // the back stack.
        finish();
    }
}
