/*
 * Renders every item of a ListAdapter directly as children of this LinearLayout, without
 * recycling, and inserts a one-pixel skinned divider between consecutive items unless dividers are
 * hidden. Each setAdapter variant moves the DataSetObserver from the old adapter to the new one
 * and then rebuilds, so any later data change also rebuilds all the children. Orientation and the
 * divider settings are only read during a rebuild, so they should be set before setAdapter or
 * before the next data change.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * @className LinearListView
 * @description 以LinearLayout方式展示ListAdapter的数据，子项之间加分割线
 */
public class LinearListView extends LinearLayout {
    private ListAdapter adapter;
    private Context context;
    public static final String TAG_DIVIDER = "divider";
    /**
     * 左边距
     */
    private int dividerPaddingLeft;
    /**
     * When true, each item gets fresh params: wrap width when horizontal, match width when
     * vertical, and wrap height in both cases. When false, an item's own params are used if it has
     * any.
     */
    private boolean useChildLayoutParams = true;
    /**
     * 是否横行状态
     */
    private boolean horizontal;

    /**
     * 是否隐藏分隔线
     */
    private boolean hideDividers;

    public LinearListView(Context context) {
        super(context);
        this.context = context;
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Both change and invalidation trigger a full rebuild of every child.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
        }

        @Override
        public void onInvalidated() {
            refreshViews();
        }
    };

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }

        refreshViews();
    }

    /**
     * @Description 对外ListAdapter适配方法
     */
    public void setAdapter(ListAdapter adapter, boolean useViewLayoutParams) {
        this.useChildLayoutParams = useViewLayoutParams;
        this.setAdapter(adapter);
    }

    private void refreshViews() {
        // With a null adapter nothing is removed, so the children from the previous adapter stay
        // on screen.
        if (adapter != null) {
            removeAllViews();
            if (horizontal) {
                setOrientation(LinearLayout.HORIZONTAL);
            } else {
                setOrientation(LinearLayout.VERTICAL);
            }

            for (int i = 0; i < adapter.getCount(); i++) {
                // Asks for each item with no convertView and no parent.
                View view = adapter.getView(i, null, null);
                addView(view, useChildLayoutParams || view.getLayoutParams() == null ? new LayoutParams(
                        horizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                        : view.getLayoutParams());

                // 自己加分割线
                if (i != adapter.getCount() - 1 && !hideDividers) {
                    View divider = new View(getContext());
                    divider.setTag(TAG_DIVIDER);
                    SkinManager.getInstance().setDrawable(divider, R.drawable.apk_all_lineone);
                    // The divider is 1px thick at every density, across the orientation.
                    LayoutParams param = horizontal ? new LayoutParams(1, LayoutParams.MATCH_PARENT) : new LayoutParams(
                            LayoutParams.MATCH_PARENT, 1);
                    // Converts dividerPaddingLeft from dp on each rebuild. It is applied as a left
                    // margin in horizontal mode as well.
                    param.leftMargin = DeviceUtils.dpToPx(getContext(), dividerPaddingLeft);
                    addView(divider, param);

                }
            }

        }
    }

    /**
     * @param adapter
     * @param dividerPaddingLeft 分割线左边的偏移
     */
    public void setAdapter(ListAdapter adapter, int dividerPaddingLeft) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }

        this.dividerPaddingLeft = dividerPaddingLeft;
        refreshViews();

    }

    /**
     * 设置是否隐藏分割线
     *
     * @param hideDividers
     */
    public void setHideDividers(boolean hideDividers) {
        this.hideDividers = hideDividers;
    }

    /**
     * 是否为横向布局
     *
     * @param horizontal
     */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }
}
