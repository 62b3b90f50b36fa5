/*
 * Draws a horizontally scrollable line chart over a grid. dataPoints hold 1-based column numbers
 * and row values; computePoints maps them to screen points from the moving contentOrigin and
 * contentEnd. onDraw paints the grid, the connecting segments and a dot bitmap for each point.
 * Dragging shifts the content but clamps it so it never starts right of originX. A tap with under
 * 20 px of horizontal travel selects the first point whose 40 px square contains it and passes its
 * index to onPointSelected. Paints and several sizes are static, so all instances share them.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnenex.calendar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以滚动视图的基本类
 */
@Deprecated
public abstract class ScrollableChartView extends View{

    public int leftOffset;
    public int topOffset;
    public int bottomOffset;
    /**
     * Each constructor overwrites this shared static, so the screen width and sizes from the most
     * recently built instance apply to every instance.
     */
    public static int viewWidth = 480;//绘制界面宽度
    private static final int DEFAULT_TEXT_SIZE = 12;
    private static final int DEFAULT_ROW_HEIGHT = 118;
    /**
     * The second constructor's this.rowHeight assignment also writes this shared static.
     */
    public static int rowHeight = DEFAULT_ROW_HEIGHT;
    public static int textSize = DEFAULT_TEXT_SIZE;
    /**
     * Scaled by density in the constructors; starting at 0, they stay 0. originX is the left bound
     * that drags are clamped to.
     */
    private int originX = 0;
    private int originY = 0;
    int gridPadding = 4;
    /**
     * Pixel height of one value unit, a fifth of rowHeight found by integer division, e.g.
     * rowHeight 354 gives 70.
     */
    float rowStep = 3;
    public final int visibleColumns = 5;//默认
    public int columnWidth = 45;//一列的宽度
    public int columnCount = 20;//总绘制的列数
    //日期标签
    public String[] weekLabels;
    public String[] dayLabels;
    public PopupWindow popupWindow;
    public View popUpView, popDownView;
    public TextView popUpCalendarText, popDownCalendarText, popUpDayText, popDownDayText;
    public int pendingIndex;

    public static Paint strokePaint, textPaint, curvePaint;//画图时画笔
    private Bitmap normalDot, selectedDot;//小点 dot

    private int selectedPoint = -1;

    /**
     * Receives contentOrigin.x after every draw, so an axis label view can scroll along with the
     * chart.
     */
    private XAxisLabelView scrollListener;
    public int pointCount = 0;

    /**
     * Top-left and bottom-right corners of the whole content in view coordinates; scrolling shifts
     * both x values and keeps the width at columnWidth * columnCount.
     */
    public Point contentOrigin = null;
    public Point contentEnd = null;
    /**
     * In dataPoints, x is a 1-based column and y is a count of rowStep units above the bottom. Set
     * dataPoints and chartPoints before the view draws, because drawChart and ACTION_UP loop over
     * chartPoints.
     */
    public List<PointF> dataPoints = null;
    public List<PointF> chartPoints = null;
    private float downX = 0, deltaX = 0, dragDistance = 0, gestureStartX = 0, lastX = 0, downY = 0;
    /**
     * Start of the 100 ms window that dismissPopup checks; it is set at construction and on each
     * dismissPopup call.
     */
    long lastClickTime = System.currentTimeMillis();

    public ScrollableChartView(Context context) {
        //手动创建布局，或者动态改变布局时才会创建，否则在xml布局中使用时不会
        super(context);
        initPopups();
        // Density scaling example: at density 3, a column of 45 becomes 135, a row of 118 becomes
        // 354 and text size 12 becomes 36.
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        rowHeight = (int) (DEFAULT_ROW_HEIGHT * getResources().getDisplayMetrics().density);
        rowStep = rowHeight/5;
        columnWidth = (int) (columnWidth * getResources().getDisplayMetrics().density);
        textSize = (int) (DEFAULT_TEXT_SIZE * getResources().getDisplayMetrics().density);
        originX = (int) (originX * getResources().getDisplayMetrics().density);
        originY = (int) (originY * getResources().getDisplayMetrics().density);
        gridPadding = (int) (gridPadding * getResources().getDisplayMetrics().density);
        contentOrigin = new Point(originX, originY);
        // Example at density 3 with 20 columns: the content is 2700 px wide and rowHeight tall.
        contentEnd = new Point(originX + columnWidth * columnCount, originY + rowHeight);
        normalDot = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
        selectedDot = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
    }

    public ScrollableChartView(Context context, int rowHeight) {
        //手动创建布局，或者动态改变布局时才会创建，否则在xml布局中使用时不会
        super(context);
        initPopups();
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        this.rowHeight = rowHeight;
        rowStep = this.rowHeight/5;
        columnWidth = (int) (columnWidth * getResources().getDisplayMetrics().density);
        textSize = (int) (DEFAULT_TEXT_SIZE * getResources().getDisplayMetrics().density);
        originX = (int) (originX * getResources().getDisplayMetrics().density);
        originY = (int) (originY * getResources().getDisplayMetrics().density);
        gridPadding = (int) (gridPadding * getResources().getDisplayMetrics().density);
        contentOrigin = new Point(originX, originY);
        contentEnd = new Point(originX + columnWidth * columnCount, originY + rowHeight);
        normalDot = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
        selectedDot = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
    }

    //监听事件分发，监听滑动来回的距离，处理滑动的变化
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //让父控件不要处理事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Closes any popup, subject to dismissPopup's 100 ms rule, clears the selected
                    // point and records the start coordinates that MOVE and UP read.
                    dismissPopup();
                    selectedPoint = -1;
                    invalidate();
                    downX = event.getX();
                    lastX = event.getX();
                    gestureStartX = event.getX();

                    downY = event.getY();

                    break;
                case MotionEvent.ACTION_MOVE:
                    // deltaX is the movement since the previous event and dragDistance the
                    // movement since the press; only deltaX moves the content.
                    deltaX = event.getX() - lastX;
                    dragDistance = event.getX() - gestureStartX;

                    //位置坐标的移动
                    contentOrigin.x += deltaX;
                    contentEnd.x += deltaX;
                    //不能向右边移动，否则部分内容无法显示
                    if (contentOrigin.x >= originX) {
                        contentOrigin.x = originX;
                        contentEnd.x = originX + columnWidth * columnCount;
                        deltaX = 0;
                    }
                    //移动后的带移动的点位
                    chartPoints = computePoints(dataPoints);
                    invalidate();
                    lastX = event.getX();
                    break;

                case MotionEvent.ACTION_UP:
                    try {
                        float absDrag = Math.abs(dragDistance);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Releases the parent interception claimed on ACTION_DOWN.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // A move of 20 px or more in either direction skips hit testing. Hits are
                    // tested with the last move X and the down Y.
                    if (Math.abs(event.getX() - downX) < 20) {
                        for (int index = 0; index < chartPoints.size(); ++index) {
                            PointF cp = chartPoints.get(index);
                            // Fixed 20 px half-size, not scaled by density. A point at (300, 200)
                            // accepts x from 280 up to 320 and y from 180 up to 220, since
                            // Rect.contains excludes the right and bottom edges.
                            Rect rect = new Rect((int) cp.x - 20, (int) cp.y - 20, (int) cp.x + 20, (int) cp.y + 20);

                            if (rect.contains((int) lastX, (int) downY)) {
                                selectedPoint = index;
                                invalidate();
                                // The first hit in list order wins, and its index matches
                                // dataPoints order because computePoints keeps that order.
                                onPointSelected(selectedPoint);
                                break;
                            }
                        }
                    }
                    dragDistance = 0;
                    gestureStartX = 0;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            handled = false;
        }

        return handled;
    }

    /**
     * 主要的绘制逻辑
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制栅格
        drawGrid(canvas);
        //绘制散点
        drawChart(canvas);

        // Reports the left edge only after drawing, so the label view matches the frame just
        // painted.
        if (scrollListener != null) {
            scrollListener.setStartOffset(contentOrigin.x);
        }
    }

    public void setScrollListener(XAxisLabelView listener) {
        scrollListener = listener;
    }

    private void drawGrid(Canvas canvas) {

        Paint pp = new Paint();
        pp.setAntiAlias(true);
        pp.setColor(0xffe6e6e6);

        int trackCount = 0;
        int yp = 0;
        //绘制横坐标的刻度
        yp = contentEnd.y;
        // Horizontal lines run from the bottom upward in rowStep steps, skipping the bottom line
        // and stopping within 10 px of the top. Example: bottom 354, step 70 and top 0 draw lines
        // at 284, 214, 144 and 74, then 4 ends the loop. These lines span from originX to
        // viewWidth whatever the scroll.
        while (yp >= (contentOrigin.y + 10)) {
            if (trackCount != 0) {
                canvas.drawLine(originX, yp, viewWidth, yp, pp);
            }
            ++trackCount;
            //向上一行一行绘制
            yp -= rowStep;
        }

        //绘制竖坐标的刻度，向右边一列一列的绘制
        for (int index = contentOrigin.x; index < viewWidth; index += columnWidth) {
            canvas.drawLine(index, contentOrigin.y, index, contentEnd.y, pp);
        }
        //绘制左侧坐标
        canvas.drawLine(0, contentOrigin.y, 0, contentEnd.y, getTextPaint());
        //绘制最下方线条
        canvas.drawLine(0, contentEnd.y - 1, viewWidth, contentEnd.y - 1, getTextPaint());
    }

    private void drawChart(Canvas canvas) {
        //绘制曲线
        for (int index = 1; index < chartPoints.size(); ++index) {
            PointF previous = chartPoints.get(index - 1);
            PointF current = chartPoints.get(index);
            canvas.drawLine(previous.x, previous.y, current.x, current.y, getCurvePaint());
        }
        //绘制散点
        for (int index = 0; index < chartPoints.size(); ++index) {
            PointF p = chartPoints.get(index);
            if(index==selectedPoint){

                // Offsets by half the bitmap size so each dot is centred on its point.
                canvas.drawBitmap(selectedDot, p.x - selectedDot.getWidth() / 2, p.y - selectedDot.getHeight() / 2, new Paint());
            }else {
                canvas.drawBitmap(normalDot, p.x - normalDot.getWidth() / 2, p.y - normalDot.getHeight() / 2, new Paint());
            }
        }
    }

    /**
     * Created once and cached in a static; the text size is read only at first creation, so later
     * textSize changes do not reach this paint.
     */
    public static Paint getTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setColor(0xffa9a79b);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        return textPaint;
    }

    public Paint getStrokePaint() {
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(0xffa9a79b);
        }
        return strokePaint;
    }

    public Paint getCurvePaint() {
        if (curvePaint == null) {
            curvePaint = new Paint();
            curvePaint.setStyle(Paint.Style.STROKE);
            curvePaint.setStrokeWidth(3);
            curvePaint.setAntiAlias(true);
            curvePaint.setColor(0xFFC4DB8D);
        }
        return curvePaint;
    }

    public List<PointF> computePoints(List<PointF> dataPoints) {
        List<PointF> chartPoints = new ArrayList<PointF>();
        for (PointF pp : dataPoints) {
            PointF np = new PointF(pp.x, pp.y);
            // Example: columnWidth 135, origin x -270, rowStep 70 and bottom 354 map data (3, 2)
            // to x = -270 + 2 * 135 = 0 and y = 354 - 140 = 214.
            np.x = contentOrigin.x + (pp.x - 1) * columnWidth;
            np.y = contentEnd.y - pp.y * rowStep;
            chartPoints.add(np);
        }

        return chartPoints;
    }

    public void scrollChart(int column) {
        //移动中间的column距离
        deltaX = -columnWidth * column;
        contentOrigin.x += deltaX;
        contentEnd.x += deltaX;
        chartPoints = computePoints(dataPoints);
        invalidate();
    }
    public void onDataRefreshed(){

    }
    public void dismissPopup() {
        // A call within 100 ms of the previous call only resets the timer. Otherwise an existing
        // popup is closed, the selection is cleared and popupWindow becomes null.
        if (System.currentTimeMillis() - lastClickTime > 100) {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    try {
                        popupWindow.dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                clearSelection();
                popupWindow = null;
            }
        }
        lastClickTime = System.currentTimeMillis();
    }

    public abstract void onPointSelected(int point);

    public void clearSelection() {
        selectedPoint = -1;
        invalidate();
    }

    /**
     * Both popup views close the popup when tapped; they are inflated for each instance but are
     * not shown here.
     */
    private void initPopups() {
        popUpView = View.inflate(getContext(), R.layout.pop_up, null);
        popUpCalendarText = (TextView) popUpView.findViewById(R.id.pop_tv_calendar);
        popUpDayText = (TextView) popUpView.findViewById(R.id.pop_tv_day);
        popUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        popDownView = View.inflate(getContext(), R.layout.pop_down, null);
        popDownCalendarText = (TextView) popDownView.findViewById(R.id.pop_tv_calendar);
        popDownDayText = (TextView) popDownView.findViewById(R.id.pop_tv_day);
        popDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
    }
}
