/*
 * Hosts a horizontal RecyclerView that shows one ColumnarView for each PeriodAnalysisColumnarModel
 * in data, sized and styled from the fields set in initDefaults. setData fills data, either from
 * the caller or from a built-in sample list, then notifies the adapter and scrolls to the last
 * column. The adapter's createHolder copies the style fields into each new column, and bindHolder
 * hands the column its model. The provided flag is shared by binding, scrolling and getData:
 * sample data is drawn half transparent, gets no scroll fading and is never returned. While real
 * data is shown, a scroll listener dims the first visible column once more than a quarter of it
 * has scrolled out.
 */
package com.velnenex.calendar.view.charview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱形图：横向RecyclerView的LinearLayoutManager
 */
public class ColumnarTableView extends FrameLayout {
    /**
     * Left inset of the RecyclerView in pixels; init sets it before applyMargins reads it.
     */
    private int leftMargin;

    // ########## View
    private RecyclerView recyclerView;
    private ColumnAdapter adapter;
    private LinearLayoutManager manager;
    private ArrayList<PeriodAnalysisColumnarModel> data;
    /**
     * First visible column that the scroll listener last dimmed or restored; it is reset to opaque
     * before the next one is picked, so at most one column stays dimmed by scrolling.
     */
    private ColumnarView currentColumnarView;
    // ========== data bind to column view
    private int cornerRadius = 10;
    private int spacing;
    private int textSize;
    /**
     * Value that fills a column's whole bar area; ColumnarView caps larger values at that height.
     */
    private float maxValue;
    private int barWidth;
    /**
     * When true, setData ignores its argument and appends 35 identical sample models instead.
     */
    private boolean demoMode = false;
    /**
     * True only after setData got a non-null list; drives the alpha in bindHolder, the scroll
     * fading and what getData returns.
     */
    private boolean provided;

    public ColumnarTableView(@NonNull Context context) {
        this(context, null);
    }

    public ColumnarTableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnarTableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ColumnarTableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Order matters: data and adapter must exist before initRecyclerView attaches the adapter, and
     * the RecyclerView must be added before applyMargins reads its layout params and
     * attachScrollListener registers on it.
     */
    private void init() {
        data = new ArrayList<>();

        // 创建数据适配器
        adapter = new ColumnAdapter();

        // 远点距离左边的间距
        leftMargin = dpToPx(0);

        initRecyclerView();

        applyMargins();

        initDefaults();

        attachScrollListener();
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        // -1 is MATCH_PARENT for both sides; adding the view here gives it the
        // FrameLayout.LayoutParams that applyMargins edits.
        addView(recyclerView, -1, -1);

        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * spacing and barWidth are converted to pixels here, while cornerRadius and textSize stay in
     * dp because ColumnarView's setters convert them, so cornerRadius 20 becomes dpToPx(20) there.
     */
    private void initDefaults() {
        cornerRadius = 20;
        spacing = dpToPx(10);
        textSize = 14;
        maxValue = 40;
        barWidth = dpToPx(20);
    }

    private void attachScrollListener() {
        // 监听滚动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sample data keeps the uniform half transparency from bindHolder, so fading is
                // skipped.
                if(!provided){
                    return;
                }
                // Any exception, such as no bound holder for the first visible position, is
                // printed, and this scroll event then changes nothing after the restore above.
                try {
                    if (currentColumnarView != null) {
                        currentColumnarView.setAlpha(1f);
                    }
                    int i = manager.findFirstVisibleItemPosition();
                    ColumnHolder holder = (ColumnHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    currentColumnarView = holder.column;
                    int width = currentColumnarView.getMeasuredWidth();
                    int leftOffset = recyclerView.computeHorizontalScrollOffset();

                    // Distance the first visible column has scrolled past the left edge, which
                    // relies on every column having the same width, as createHolder makes them.
                    // Example: width 400, i 2, offset 950 gives left 150, above 100, so the column
                    // is dimmed; offset 900 gives 100 and it stays opaque.
                    int left = leftOffset - (i * width);
                    // 滚出超过四分之一宽度的列变为半透明
                    if (left > width / 4) {
                        currentColumnarView.setAlpha(0.5f);
                    } else {
                        currentColumnarView.setAlpha(1f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void applyMargins() {
        FrameLayout.LayoutParams flp = (LayoutParams) recyclerView.getLayoutParams();
        // The top margin of 10 is raw pixels, not dp. Editing the params in place is enough
        // because this runs in init, before the first layout pass.
        flp.setMargins(leftMargin, 10, 0, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Scales dp by the display density and truncates toward zero; at density 2, 10dp gives 20.
     */
    private int dpToPx(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getContext().getResources().getDisplayMetrics());
    }


    /**
     * Eight placeholder models shown when setData gets null; only the last is marked isStarting,
     * so its cycle label shows the in-progress text.
     */
    private List<PeriodAnalysisColumnarModel> createSampleList() {
        List<PeriodAnalysisColumnarModel> list = new ArrayList<>();
        list.add(createModel("11.19", 33, 5, false));
        list.add(createModel("12.22", 25, 4, false));
        list.add(createModel("01.16", 36, 7, false));
        list.add(createModel("02.21", 37, 7, false));
        list.add(createModel("03.30", 35, 5, false));
        list.add(createModel("05.04", 29, 4, false));
        list.add(createModel("06.02", 31, 7, false));
        list.add(createModel("07.03", 20, 5, true));
        return list;
    }

    private PeriodAnalysisColumnarModel createModel(String time, int cycle, int period, boolean isStarting) {
        PeriodAnalysisColumnarModel model = new PeriodAnalysisColumnarModel();
        model.setTime(time);
        model.setCycleDay(cycle);
        model.setPeriodDay(period);
        model.setStarting(isStarting);
        return model;
    }

    /**
     * A null list switches to sample data with provided false; a non-null list, even an empty one,
     * sets provided true. demoMode bypasses both and leaves provided as it was.
     */
    public void setData(List<PeriodAnalysisColumnarModel> models) {
        if (demoMode) {
            fillSampleData();
            return;
        }
        // Cleared first so columns from an earlier call do not remain.
        data.clear();
        if (models != null) {
            // 有数据
            provided = true;
            data.addAll(models);
        } else {
            // 暂无数据
            provided = false;
            data.addAll(createSampleList());
        }

        // An empty list only needs the adapter refreshed, since there is no last column to scroll
        // to.
        if (data == null || data.size() <= 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        // 计算最小值
        int min = Integer.MAX_VALUE;
        int max = 0;
        int sum = 0;
        for (PeriodAnalysisColumnarModel model : data) {
            int total = model.getCycleDay();
            sum += total;
            if (max < total) {
                max = total;
            }
            min = min > total ? total : min;
        }

        // 更新数据：更新列数
        adapter.notifyDataSetChanged();

        // Brings the last model in the list into view.
        recyclerView.scrollToPosition(data.size() - 1);
    }

    /**
     * Appends without clearing, so each call adds another 35 columns, all with time "8.01" and
     * cycle 34 and period days 1 to 35; the last two, with period 34 and 35, are not below the
     * cycle and show the in-progress period label.
     */
    private void fillSampleData(){
        for (int i = 0; i < 35; i++) {
            PeriodAnalysisColumnarModel model = new PeriodAnalysisColumnarModel();
            model.setTime("8.01");
            model.setCycleDay(34);
            model.setPeriodDay(i+1);
            data.add(model);
        }

        // 更新数据：更新列数
        adapter.notifyDataSetChanged();
    }

    private void logError(String message) {
        Log.e("ColumnarTableView", message);
    }

    /**
     * Returns the live list held in the field, or null while sample data is shown.
     */
    public ArrayList<PeriodAnalysisColumnarModel> getData() {
        if(provided){
            return data;
        }
        return null;
    }

    private class ColumnAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ColumnHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Every column gets the same width, 110dp plus barWidth (130dp with the defaults), and
         * full height; the scroll listener's offset arithmetic depends on that equal width.
         */
        public ColumnHolder createHolder(ViewGroup parent, int position) {
            // 创建一列
            ColumnarView columnarView = new ColumnarView(parent.getContext());
            columnarView.setLayoutParams(new ViewGroup.LayoutParams
                    (dpToPx(110) + barWidth, -1));
            columnarView.setCornerRadius(cornerRadius);
            columnarView.setTextSize(textSize);
            columnarView.setSpacing(spacing);
            columnarView.setMaxValue(maxValue);
            columnarView.setBarWidth(barWidth);
            // 存储列
            return new ColumnHolder(columnarView);
        }

        /**
         * Alpha is set on every bind because holders are reused, and a recycled column may still
         * carry the scroll listener's dimming.
         */
        public void bindHolder(ColumnHolder holder, int position) {
            if(!provided){
                holder.column.setAlpha(0.5f);
            } else {
                holder.column.setAlpha(1f);
            }
            holder.column.setModel(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private class ColumnHolder extends RecyclerView.ViewHolder {

        ColumnarView column;

        public ColumnHolder(View itemView) {
            super(itemView);
            // The cast holds because createHolder always wraps a ColumnarView.
            column = (ColumnarView) itemView;
        }
    }
}
