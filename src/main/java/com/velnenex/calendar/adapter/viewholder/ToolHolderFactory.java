/*
 * Maps model layout codes to layout resource ids, and layout ids to holder classes, so each layout
 * id also serves as the RecyclerView view type.
 */
package com.velnenex.calendar.adapter.viewholder;

import android.view.View;

import com.velnenex.calendar.R;

/**
 * 工具模块Adapter，各个Holder创建工厂
 */


public class ToolHolderFactory implements ViewHolderFactory {

    public static final int HEADER_LAYOUT = R.layout.adapter_tool_header;
    public static final int ITEM_LAYOUT = R.layout.adapter_tool_item;
    public static final int TAB_LAYOUT = R.layout.adapter_tool_tab;
    public static final int EMPTY_LAYOUT = R.layout.adapter_tool_empty;

    @Override
    public int getItemViewType(int layoutType) {
        // Code 1 gives the header, 2 the tab, 3 the empty layout, and any other value the tool
        // item.
        return layoutType == 1 ? HEADER_LAYOUT : (layoutType == 2 ? TAB_LAYOUT : (layoutType == 3 ? EMPTY_LAYOUT : ITEM_LAYOUT));
    }

    @Override
    public BaseViewHolder createViewHolder(int viewType, View view) {
        // The header layout gets PregnancyTabViewHolder and the empty layout gets
        // LoadingViewHolder; any unmatched view type falls back to ToolViewHolder.
        return viewType == HEADER_LAYOUT ?
                new PregnancyTabViewHolder(view) : (viewType == TAB_LAYOUT ?
                new TabViewHolder(view) : (viewType == EMPTY_LAYOUT ?
                new LoadingViewHolder(view) : new ToolViewHolder(view)));
    }
}
