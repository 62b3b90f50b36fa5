package com.oblatia.framework.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The "back to top" button of a page: its view sits bottom-right in the page's base layout,
 * above the message box when there is one, and is hidden until a list asks for it.
 */
public class AKeyTopView {
    private final Context context;
    private final RelativeLayout baseLayout;
    private final RelativeLayout msgBoxLayout;
    private View view;

    public AKeyTopView(Context context, RelativeLayout baseLayout, RelativeLayout msgBoxLayout) {
        this.context = context;
        this.baseLayout = baseLayout;
        this.msgBoxLayout = msgBoxLayout;
    }

    public void bindView(View view) {
        this.view = view;
        view.setId(com.oblatia.framework.ui.R.id.layout_akeytop);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
        params.rightMargin = margin;
        params.bottomMargin = margin + (msgBoxLayout != null ? msgBoxLayout.getHeight() : 0);
        baseLayout.addView(view, params);
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    public void show(View.OnClickListener onClick) {
        if (view != null) {
            view.setOnClickListener(onClick);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
