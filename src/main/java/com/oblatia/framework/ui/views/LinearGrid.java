/*
 * Lays out adapter-supplied views as a grid built from horizontal LinearLayout rows inside this
 * vertical LinearLayout, with each item wrapped in its own FrameLayout cell. setAdapter stores the
 * adapter and start position and then refreshes, which rebuilds every row, so column count,
 * spacing and item background must be set before it to take effect. A start position of 0 makes
 * the cells share each row's width equally by weight; any other value sizes the cells to their
 * content. Clicks on clickable items go to one shared handler, which finds the item index from the
 * child view's hash code.
 */
package com.oblatia.framework.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * @className LinearGrid
 * @description 使用LinearLayout实现的grid控件
 */
public class LinearGrid extends LinearLayout implements View.OnClickListener {
    private Adapter adapter;
    private Context context;
    /**
     * Used to convert the dp values given to the spacing setters into pixels.
     */
    private float density;
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * 列数
     */
    private int columnCount = 1;
    /**
     * item背景，默认为0(不设置)
     */
    private int itemBackgroundRes = 0;

    /**
     * The row being filled during renderItems. A new row is started every columnCount items.
     */
    private LinearLayout currentRow;

    private ItemClickListener itemClickListener;
    /**
     * view的hashcode-index映射
     */
    private HashMap<Integer, Integer> positionMap;
    /**
     * 开始位置，为0表示均分所有空间
     */
    private int startPosition;
    /**
     * Taken from the second row on the first multi-row render and then reused by every later row,
     * including rows built in later refreshes. Because it is set only once, a vertical spacing
     * changed after that first render does not reach new rows.
     */
    private LinearLayout.LayoutParams rowLayoutParams;

    public LinearGrid(Context ctx) {
        this(ctx, null);
    }

    public LinearGrid(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx);
    }

    @SuppressLint("NewApi")
    public LinearGrid(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        init(ctx);
    }

    private void init(Context ctx) {
        this.context = ctx;
        density = ctx.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        positionMap = new HashMap<Integer, Integer>();
    }

    /**
     * @param count 列数,至少为1
     * @Description 设置列数
     */
    public void setColumnCount(int count) {
        // Counts below 1 are ignored and the previous column count is kept.
        if (count >= 1) {
            columnCount = count;
        }
    }

    /**
     * @param resId
     * @Description 设置背景。 若未设置，则背景为透明
     */
    public void setItemBackground(int resId) {
        itemBackgroundRes = resId;
    }

    /**
     * @Description 从startPosition开始刷新
     */
    public void refresh() {
        // Removes all rows and rebuilds them from the stored start position.
        this.removeAllViews();
        renderItems(startPosition);
    }

    /**
     * @param startPosition 开始位置
     * @Description 从startPosition开始刷新
     * @deprecated
     */
    @Deprecated
    public void refresh(int startPosition) {
        this.removeAllViews();
        renderItems(startPosition);
    }


    /**
     * @param spaceInDp 水平间距
     * @Description 设置水平间距
     */
    public void setHorizontalSpacing(float spaceInDp) {
        // Rounds to the nearest pixel. For example, 5dp at density 1.5 gives 7.5 + 0.5 = 8px.
        horizontalSpacing = (int) (density * spaceInDp + 0.5f);
    }

    /**
     * @param spaceInDp 垂直间距
     * @Description 设置垂直间距
     */
    public void setVerticalSpacing(float spaceInDp) {
        verticalSpacing = (int) (density * spaceInDp + 0.5f);
    }

    /**
     * 从0开始渲染
     *
     * @param adapter
     */
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    /**
     * 从startPosition开始渲染
     *
     * @param adapter
     */
    public void setAdapter(Adapter adapter, int startPosition) {
        this.adapter = adapter;
        this.startPosition = startPosition;
        refresh();
    }

    /**
     * With a null adapter this only logs, and the grid stays empty. emptyCell pads the last row: 7
     * items in 3 columns gives 7 % 3 = 1, so 2 empty cells are added after item 6, and that row's
     * weighted cells keep the same width as the cells above them.
     */
    private void renderItems(int startPosition) {
        if (adapter == null) {
            Log.e("LinearGrid", "");
            return;
        }

        int count = adapter.getCount();
        int emptyCell = 0;
        if (count % columnCount != 0) {
            emptyCell = columnCount - count % columnCount;
        }

        for (int i = 0; i < count; i++) {
            // The grid itself is passed in the convertView slot. No view is recycled, so each
            // refresh asks the adapter for every item again.
            View child = adapter.getView(i, this);
            if (itemBackgroundRes != 0) {
                child.setBackgroundResource(itemBackgroundRes);
            }

            // Records the child's index under its hash code, which onClick later uses to look the
            // index up.
            positionMap.put(child.hashCode(), i);
            // Only views that already report themselves as clickable get the shared handler. Other
            // items produce no item-click callback.
            if (child.isClickable()) {
                child.setOnClickListener(this);
            }
            // 手动实现grid排列
            if ((i % columnCount) == 0) {
                currentRow = new LinearLayout(context);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                addView(currentRow, LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                // 第一行不需要设置上间距
                if (i != 0) {
                    // The first row after the top one gets the top margin on its own params, and
                    // those params are cached. Every row after that is given the same cached
                    // params object.
                    if (rowLayoutParams == null) {
                        rowLayoutParams = (LinearLayout.LayoutParams) currentRow
                                .getLayoutParams();
                        rowLayoutParams.topMargin = verticalSpacing;
                    } else {
                        currentRow.setLayoutParams(rowLayoutParams);
                    }

                }
            }

            FrameLayout cellView = new FrameLayout(context);
            // The cell must join the row before layoutCell runs, because layoutCell reads the
            // params the row assigned and the row's child count.
            currentRow.addView(cellView);
            layoutCell(currentRow, cellView, startPosition);
            cellView.addView(child);

            // 最后一个元素，安排空位
            if (i == count - 1) {
                for (int j = 0; j < emptyCell; j++) {
                    cellView = new FrameLayout(context);
                    currentRow.addView(cellView);
                    layoutCell(currentRow, cellView, startPosition);
                }

            }

        }

    }

    /**
     * In weighted mode, width 0 with weight 1 splits the row evenly. The row's first cell gets no
     * left margin; its child count is 1 only because that cell was just added.
     */
    private void layoutCell(LinearLayout container, FrameLayout cellView,
                            int startPosition) {
        LayoutParams cellViewParams = (LayoutParams) cellView
                .getLayoutParams();
        if (startPosition == 0) {
            cellViewParams.weight = 1.0f;
            cellViewParams.width = 0;
            cellViewParams.height = LayoutParams.WRAP_CONTENT;
        } else {
            cellViewParams.width = LayoutParams.WRAP_CONTENT;
            cellViewParams.height = LayoutParams.WRAP_CONTENT;
        }

        if (container.getChildCount() == 1) {
            // 每行的第一个元素不需要设置左间距
            cellViewParams.leftMargin = 0;
        } else {
            cellViewParams.leftMargin = horizontalSpacing;
        }

        cellView.setLayoutParams(cellViewParams);
    }

    /**
     * getView receives the index and the grid itself. It is called once per item on every refresh.
     */
    public interface Adapter {
        int getCount();

        View getView(int position, View convertView);
    }

    /**
     * 点击事件分发
     */
    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Looks up the index recorded for this view's hash code during the last render.
            itemClickListener.onItemClick(view, positionMap.get(view.hashCode()));
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
