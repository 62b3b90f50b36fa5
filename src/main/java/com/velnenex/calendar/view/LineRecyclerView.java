/*
 * Draws a cycle marker in a RecyclerView's onDraw: a dashed vertical line whose x position maps
 * the set cycle value onto a scale of the current cycle length, topped by an icon and the value.
 * The set value is read once when the view is built; the scale is read from CalendarController on
 * every draw. Each draw also stores the icon's hit area. A touch held inside it past the
 * long-press timeout sets a flag that makes the next draw add a tip box, and releasing or
 * cancelling clears it.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.CalendarItemBitmapHolder;
import com.velnenex.calendar.procotol.router.stub.SyRouterToCalendarStub;
import com.velnenex.period.base.toast.CalculateUtils;

public class LineRecyclerView extends RecyclerView {
    private float currentX;
    private float currentY;
    private int touchSlop;
    private int lineX;
    private RectF hitRect = null; // 检测手指是否触摸点
    private RectF popRect = null;
    private Context context;
    private Paint linePaint;
    private Paint valuePaint;
    private Paint tipPaint;
    /**
     * Pixels per day of the scale, recomputed in onDraw.
     */
    private float unitWidth;
    private int marginLeft, lineWidth, iconOffsetY, marginTop, marginRight, screenWidth;
    private int dateTop, spacing;
    private boolean longPressed; // 长按标记
    private float downX;
    private float downY;
    private int popHeight, popWidth, cornerRadius;
    /**
     * menstrualCycle is the set value, fetched only in initResources; cycleLength is the scale
     * length, refreshed on each draw with a minimum of 30.
     */
    private int menstrualCycle, cycleLength;
    
    public LineRecyclerView(Context context) {
        this(context, null);
    }

    public LineRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initResources();
    }

    private void initResources() {
        hitRect = new RectF();
        popRect = new RectF();
        cornerRadius = getResources().getDimensionPixelOffset(R.dimen.list_icon_height_8);
        popHeight = getResources().getDimensionPixelOffset(R.dimen.analysis_pop_height);
        popWidth = getResources().getDimensionPixelOffset(R.dimen.analysis_pop_width);
        dateTop = getResources().getDimensionPixelOffset(R.dimen.analysis_calcul_date_top);
        spacing = getResources().getDimensionPixelOffset(R.dimen.space_xxs);

        // Read only here, so a changed setting shows up only in a newly built view.
        menstrualCycle = ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).getMenstrualCircle();
        screenWidth = DeviceUtils.getScreenWidth(context);


        marginLeft = getResources().getDimensionPixelOffset(R.dimen.analysis_margin_left);
        marginRight = getResources().getDimensionPixelOffset(R.dimen.analysis_margin_right);
        marginTop = getResources().getDimensionPixelOffset(R.dimen.analysis_margin_top);
        iconOffsetY = getResources().getDimensionPixelOffset(R.dimen.analysis_naozhong_top);
        lineWidth = getResources().getDimensionPixelOffset(R.dimen.space_xxxxs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(getResources().getColor(R.color.calendarview_period_bg));
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.text_size_xxs_more));
        DashPathEffect dashEffect = new DashPathEffect(
                new float[]{getResources().getDimensionPixelOffset(R.dimen.analysis_path_effect), getResources().getDimensionPixelOffset(R.dimen.analysis_path_effect)},
                0);
        linePaint.setPathEffect(dashEffect);
        setLayerType(LAYER_TYPE_SOFTWARE, null);


        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.parseColor("#FA7192"));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.analysis_rv_textsize));


        tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipPaint.setColor(Color.parseColor("#66000000"));
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setTextSize(getResources().getDimensionPixelOffset(R.dimen.space_xs_new));
    }

    private Handler handler = new Handler();
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.c("长按事件....");
            // Uses the press point stored on ACTION_DOWN and the hit area from the last draw; a
            // press outside it never sets the flag.
            if (isInHitRect(downX, downY)) {
                longPressed = true;
                invalidate();
            }
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        // ACTION_DOWN schedules the long-press check; ACTION_UP and ACTION_CANCEL remove it, so a
        // touch released before the timeout never shows the tip.
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            // 延时post长按事件
            handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
            break;
        case MotionEvent.ACTION_UP:
            float distanceDownX = event.getX() - downX;
            float distanceDownY = event.getY() - downY;
            if (Math.abs(distanceDownX) < touchSlop && Math.abs(distanceDownY) < touchSlop) {
            }
            handler.removeCallbacks(longPressRunnable);
            // A shown tip is hidden on release by clearing the flag and redrawing.
            if (longPressed) {
                longPressed = false;
                invalidate();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            currentX = event.getX();
            currentY = event.getY();
            float distanceMoveX = Math.abs(currentX - downX);
            float distanceMoveY = Math.abs(currentY - downY);

            if (distanceMoveX >= touchSlop || distanceMoveY >= touchSlop) {
               
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            handler.removeCallbacks(longPressRunnable);
            if (longPressed) {
                longPressed = false;
                invalidate();
            }
            break;
        }
        // Always returns the RecyclerView's own result, so scrolling works as usual beside the
        // marker handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cycleLength = CalendarController.getInstance().getCycleManager().getCycleLength();
        // The scale never drops below 30 days, so short cycles are not stretched across the full
        // width.
        if (cycleLength < 30) {
            cycleLength = 30;
        }
        //周期的线 与line 等长  
        int lineLength = screenWidth - marginLeft - marginRight;
        // Example: screen 1080 with margins 40 and 40 gives a 1000 pixel line. A 28-day scale is
        // raised to 30, giving about 33.33 pixels per day, so a set value of 28 puts the line near
        // 933 + 40 = 973.
        unitWidth = CalculateUtils.divide(screenWidth - marginLeft - marginRight, cycleLength, 2);
        float menstualLength = menstrualCycle * unitWidth;

        int minProgressWidth = getResources().getDimensionPixelOffset(R.dimen.analysis_progress_min_width);
        // The offset is clamped between the minimum progress width and the full line length, so
        // the line stays within the margins for very small or very large set values.
        if (menstualLength < minProgressWidth) {
            menstualLength = minProgressWidth;
        }
        if(menstualLength > lineLength) {
        	menstualLength = lineLength;
        }
        lineX = (int) (menstualLength + marginLeft);
        // The dashed line runs from marginTop to the view's bottom; the marker sits iconOffsetY
        // above marginTop.
        canvas.drawLine(lineX, marginTop, lineX, getHeight(), linePaint);
        drawMarker(canvas, lineX, marginTop - iconOffsetY, linePaint);
    }

    // 绘制图标、周期数值，长按时绘制提示框
    private void drawMarker(Canvas canvas, int x, int y, Paint paint) {
    	Bitmap icon = CalendarItemBitmapHolder.getBitmapViaResId(context, 12);
        int iconWidth = icon.getWidth();
        int iconHeight = icon.getHeight();
        // The icon is centred on (x, y).
        canvas.drawBitmap(icon, x - iconWidth / 2, y - iconHeight / 2, paint);

        // 用区域——实时记录点击的位置信息
        hitRect.left = x - iconWidth;
        // The hit area spans one icon width either side of x and runs from the view's top to one
        // icon height below y, larger than the drawn icon.
        hitRect.right = x + iconWidth;
        hitRect.top = 0;
        hitRect.bottom = y + iconHeight;

        popRect = new RectF();
        // 用区域——实时记录点击的位置信息
        popRect.left = x - iconWidth - paint.measureText(menstrualCycle + "") - popWidth;
        // The tip box ends left of the icon by one icon width plus the width of the value text, is
        // popWidth wide, and starts at the icon's top with height popHeight.
        popRect.right = x - iconWidth - paint.measureText(menstrualCycle + "");
        popRect.top = y - iconHeight / 2;
        popRect.bottom = y - iconHeight / 2 + popHeight;

        Paint.FontMetrics fontMetrics = tipPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // Baseline that centres tipPaint text vertically in the box: from the box centre, up half
        // the font height, then down by the negative top metric.
        float offY = popRect.centerY() - fontTotalHeight / 2 - fontMetrics.top;
        //这么要覆盖icon
        if (longPressed) {
            // Drawn before the value text, so the value stays on top of the box.
            tipPaint.setColor(Color.parseColor("#66000000"));
            canvas.drawRoundRect(popRect, cornerRadius, cornerRadius, tipPaint);
            tipPaint.setColor(Color.WHITE);
            canvas.drawText("设置的周期长度", popRect.centerX(), offY, tipPaint);
        }
        // The value is centred one icon width left of the line, on the same baseline as the tip
        // text.
        canvas.drawText(menstrualCycle + "", x - iconWidth, offY, paint);
    }

    private int measureTextHeight(String content, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(content, 0, content.length(), bounds);
        return bounds.height();
    }

    public boolean isInHitRect(double currentX, double currentY) {
        // Coordinates are view-local, as from MotionEvent.getX and getY; every edge is inclusive
        // except the top.
        if (currentX >= hitRect.left && currentX <= hitRect.right &&
                currentY > hitRect.top && currentY <= hitRect.bottom) {
            return true;
        }
        return false;
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        // The redraw re-reads the scale from CalendarController, so this picks up scale changes
        // but not a changed set value.
        invalidate();
    }
}
