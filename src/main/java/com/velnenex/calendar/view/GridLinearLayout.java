/*
 * Lays the items of a BaseAdapter out as a grid of nested LinearLayouts, each row being a
 * horizontal LinearLayout added to this one. setAdapter stores the item count and calls populate,
 * which clears all children and rebuilds the rows from adapter.getView. Each item is sized from
 * the display width, the column count and the gap, and gets a click listener that reports its
 * position. The setters only store values, which take effect at the next populate or setAdapter.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;

public class GridLinearLayout extends LinearLayout {
    private BaseAdapter adapter;
    private int columns = 1;
    private int rows = 1;
    private int horizontalSpace = 1;
    private int verticalSpace = 1;
    private OnPositionClickListener onItemClickListener;
    /**
     * Item count captured in setAdapter; populate uses this and not the adapter's current count,
     * so the adapter must be set again after it changes.
     */
    private int totalCount;

    public GridLinearLayout(Context context) {
        super(context);
    }

    public GridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads XML attributes; here both gaps default to 0, while the
        // one-argument constructor keeps the field defaults of 1.
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridLinearLayout);
        columns = a.getInteger(R.styleable.GridLinearLayout_columns, 1);
        rows = a.getInteger(R.styleable.GridLinearLayout_rows, 1);
        horizontalSpace = a.getDimensionPixelSize(R.styleable.GridLinearLayout_horizontalSpace, 0);
        verticalSpace = a.getDimensionPixelSize(R.styleable.GridLinearLayout_verticalSpace, 0);
        a.recycle();
    }

    private LinearLayout createRowLayout(){
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.LEFT);
        return linearLayout;
    }

    public void populate() {
        this.removeAllViews();
        // Rounds up, so 7 items in 3 columns give 3 rows and all 7 items are shown. If
        // columns is 0, the division throws, -1 is returned, and nothing is built.
        rows = calcRowCount(false);
        Logger2.c("dev bindLinearLayout row :","--->rows:"+rows);
        if(rows!=-1) {
            for (int row = 0; row < rows; row++) {
                LinearLayout linearLayout = createRowLayout();
                for (int col = 0; col < columns; col++) {
                    // Row-major index, e.g. with 3 columns row 2 col 1 is item 7.
                    final int position = (columns * row) + col;
                    Logger2.c("dev linearLayout:","--->position:"+position+"-->parent.getChildCount():"+linearLayout.getChildCount()+"-->mModels.size:"+getChildCount());
                    // Passes no convertView or parent, so each rebuild asks the adapter for new
                    // views.
                    View child = adapter.getView(position,null,null);
                    child.setLayoutParams(createItemLayoutParams(position));
                    if (position >= totalCount) {
                        return;
                    }
                    linearLayout.addView(child, col);
                    child.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                // The listener is read at click time, so it may be set before or
                                // after populate.
                                onItemClickListener.onPositionClick(position);
                            }
                        }
                    });
                    // The last item adds its row, possibly part-filled, and ends the build, so no
                    // empty row follows.
                    if(position == totalCount - 1){
                        this.addView(linearLayout,row);
                        return;
                    }
                }
                this.addView(linearLayout,row);
            }
        }
    }
    /**
     * Uses the full display width, not this layout's width, so item sizes assume the grid spans
     * the screen with no padding.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }
    
    
    private LayoutParams createItemLayoutParams(int pos) {
        LayoutParams lp = new LayoutParams(calcItemWidth(), LayoutParams.WRAP_CONTENT);
        // The first column gets no left margin and other columns get verticalSpace on the left;
        // every item gets horizontalSpace below. With 4 columns, items 0, 4 and 8 start rows.
        if(pos % columns == 0) {
        	//预留下空间
            lp.setMargins(0, 0, 0, horizontalSpace);
        } else {
            //预留下空间
            lp.setMargins(verticalSpace, 0, 0, horizontalSpace);
        }
        return lp;
    }

    private int calcItemWidth() {
        // Example: display 1080, 4 columns, gap 12 gives (1080 - 36) / 4 = 261 pixels per item;
        // integer division drops any remainder.
        return (getScreenWidth() - verticalSpace * (columns - 1)) / columns;
    }
    private int calcRowCount(boolean flag) {
        int row = -1;
        try {
            if(flag) {
                // Rounds down, e.g. 7 items in 3 columns give 2 full rows.
                row =  totalCount / columns;
            }else{
                row = (totalCount + columns - 1) / columns;
            }
        } catch(Exception e) {

            e.printStackTrace();
        }
        return row;
    }
    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // Needs a non-null adapter, and rebuilds the grid at once.
        totalCount = adapter.getCount();
        populate();
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        // populate overwrites this with the row count it computes.
        this.rows = rows;
    }

    public int getHorizontalSpace() {
        return horizontalSpace;
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public int getVerticalSpace() {
        return verticalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

    public void setOnItemClickListener(OnPositionClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnPositionClickListener {
        void onPositionClick(int pos);
    }
}
