/*
 * Holder for the loading row: it looks up the loading view in its layout, and bind leaves the row
 * as inflated whatever the model holds.
 */
package com.velnenex.calendar.adapter.viewholder;

import android.view.View;

import com.oblatia.framework.ui.views.LoadingView;
import com.velnenex.calendar.R;
import com.velnenex.calendar.model.ToolModel;

/**
 * 加载状态
 */
public class LoadingViewHolder extends BaseViewHolder<ToolModel> {

    private View loadingView;

    public LoadingViewHolder(View itemRoot) {
        super(itemRoot);
        this.loadingView = (LoadingView) itemRoot.findViewById(R.id.id_loading_layout);
    }

    @Override
    public void bind(ToolModel model, int position) {
    }
}
