/*
 * Draws one chart column: a cycle bar and a period bar rising from the same baseline with the
 * period bar painted over the cycle bar, day-count labels to the right of the bars, and the
 * model's time centred at the bottom. Bar tops come from valueToY, which scales a value against
 * maxValue inside the height left after reserving textHeight plus spacing above and below. Colours
 * are kept as resource ids and resolved on each draw, and textHeight is recomputed whenever the
 * text size or colour changes. setModel must be called before the view is drawn, since every draw
 * helper reads model.
 */
package com.velnenex.calendar.view.charview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.velnenex.calendar.R;

public class ColumnarView extends View {
    private int cornerRadius = dpToPx(0);
    /**
     * Both bar colours hold colour resource ids, not ARGB values.
     */
    private int periodBarColor;
    private int cycleBarColor;
    /**
     * Pixels; setBarWidth stores its argument unchanged.
     */
    private int barWidth;

    private PeriodAnalysisColumnarModel model;
    private float maxValue;
    private float lastCycleDay;
    /**
     * Height of a single glyph's bounds; it sizes the reserved bands and the label offsets.
     */
    private int textHeight;

    /**
     * Pixels; setTextSize takes dp and converts.
     */
    private int textSize;
    private int textColor;
    /**
     * Pixels; it widens the bands above and below the bars.
     */
    private int spacing;

    private Paint barPaint, textPaint;


    // ############# region constructors

    public ColumnarView(Context context) {
        this(context, null);
    }

    public ColumnarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ColumnarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    // ################ region initialize

    private void initialize() {
        // 初始化参数：宽度，间距，文本颜色，文本大小，
        initDefaultSizes();

        // 初始化文字的画笔
        initTextPaint();

        // 初始化参数：条的颜色
        initDefaultColors();

        // 初始化条的画笔
        initBarPaint();

        // 初始化参数：最大值，
        initDefaultMaxValue();
    }

    /**
     * Sizes are pixels; textColor is a colour resource id, resolved later in updateTextMetrics.
     */
    private void initDefaultSizes() {
        barWidth = dpToPx(20);
        spacing = dpToPx(10);
        textColor = R.color.white_a;
        textSize = dpToPx(13);
    }

    /**
     * Must run after initDefaultSizes, because updateTextMetrics reads textColor and
     * textSize.
     */
    private void initTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setDither(true);
        updateTextMetrics();
    }

    private void initDefaultColors() {
        cycleBarColor = R.color.red_77;
        periodBarColor = R.color.white_a;
    }

    private void initBarPaint() {
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStrokeWidth(dpToPx(1));
    }

    /**
     * ColumnarTableView replaces maxValue through setMaxValue when it creates a column.
     */
    private void initDefaultMaxValue() {
        maxValue = 40;
        lastCycleDay = 20;
    }

    public void setBgColor(int rid){
        // Takes a colour resource id and resolves it to a colour value.
        setBackgroundColor(getResources().getColor(rid));
    }


    // ################# region helper methods

    private void updateTextMetrics() {
        // textHeight is taken from one CJK glyph, so it is the same for every label text;
        // getTopOffset and getBottomOffset depend on it.
        textPaint.setColor(getResources().getColor(textColor));
        textPaint.setTextSize(textSize);

        Rect rect = new Rect();
        textPaint.getTextBounds("测", 0, 1, rect);
        textHeight = rect.height();
    }

    private int measureTextWidth(String text) {
        // Null or empty text measures 0, so drawTimeLabel places an empty time at the horizontal
        // centre.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    private float getTopOffset() {
        // 非动态文字高度 + 间距
        return 0 + textHeight + spacing;
    }

    private float getBottomOffset() {
        // 所有文字高度 + 间距
        return 0 + textHeight + spacing;
    }

    private float getBarLeft() {
        // Centres the bar: with width 260 and barWidth 40, left is 110.
        return (getMeasuredWidth() - barWidth) / 2f;
    }

    private float getLabelX() {
        // Labels start 5dp right of the bar's right edge.
        return getBarLeft() + barWidth + dpToPx(5);
    }

    // ########### region measure, draw
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bars come before labels so no label is covered, and the cycle bar comes before the
        // period bar so the shorter period bar shows on top of it.
        drawCycleBar(canvas);
        drawPeriodBar(canvas);
        drawPeriodLabel(canvas);
        drawCycleLabel(canvas);
        drawTimeLabel(canvas);
        super.onDraw(canvas);
    }

    // ################ region drawing helpers

    private void drawCycleBar(Canvas canvas) {
        canvas.save();
        final float left = getBarLeft();
        barPaint.setColor(getResources().getColor(cycleBarColor));
        // Spans from the cycle value's height down to the shared baseline.
        RectF bar = new RectF(left, valueToY(model.getCycleDay()), left + barWidth, getBarBottom());
        Path path = new Path();
        // Eight radii, an x and y pair per corner, round all four corners equally.
        path.addRoundRect(bar, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
        canvas.drawPath(path, barPaint);
        canvas.restore();
    }

    private void drawPeriodBar(Canvas canvas) {
        canvas.save();
        final float left = getBarLeft();
        final int periodDay = model.getPeriodDay();
        barPaint.setColor(getResources().getColor(periodBarColor));
        RectF bar = new RectF(left, valueToY(periodDay), left + barWidth, getBarBottom());
        Path path = new Path();
        path.addRoundRect(bar, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
        canvas.drawPath(path, barPaint);
        canvas.restore();
    }

    private float valueToY(int value) {
        float startY = getTopOffset();
        float maxHeight = getMeasuredHeight() - startY - getBottomOffset();
        // The guard writes 1 back into maxValue, so later calls also use 1.
        if (maxValue <= 0) {
            // 避免除以0
            maxValue = 1;
        }
        // Example: height 300, textHeight 20 and spacing 30 give offsets of 50 and maxHeight 200;
        // with maxValue 40, value 30 gives barHeight 150 and y 100, while value 50 gives 250,
        // capped to 200, so y is 50, the top of the bar area.
        float barHeight = value * (maxHeight / maxValue);
        barHeight = barHeight <= maxHeight ? barHeight : maxHeight;
        return getMeasuredHeight() - barHeight - getBottomOffset();
    }

    private float getBarBottom() {
        return getMeasuredHeight() - getBottomOffset();
    }

    private void drawCycleLabel(Canvas canvas) {
        // When the period has reached or passed the cycle, only the period label is drawn, showing
        // the in-progress text.
        if (isPeriodOngoing()) {
            return;
        }
        canvas.save();

        int cycle = model.getCycleDay();
        String text = String.valueOf(cycle);
        if (model.isStarting()) {
            text = "进行中";
        }
        float periodLabelY = getPeriodLabelY();
        float maxLabelY = valueToY(cycle);
        // A baseline one textHeight below the cycle bar's top keeps the text within the bar's
        // height range.
        float textY = maxLabelY + textHeight;
        // A cycle label within one textHeight of the period label's baseline is lifted to sit
        // above it. Example: periodLabelY 150, textHeight 20 and textY 140 give 160, which is at
        // least 150, so textY becomes 130 minus 1dp.
        if (textY + textHeight >= periodLabelY) {
            textY = periodLabelY - textHeight - dpToPx(1);
        }
        // The colour is set again each time because drawTimeLabel leaves textPaint on its own
        // colour.
        textPaint.setColor(getResources().getColor(textColor));
        canvas.drawText(text, getLabelX(), textY, textPaint);
        canvas.restore();
    }

    private void drawPeriodLabel(Canvas canvas) {
        canvas.save();
        String text = String.valueOf(model.getPeriodDay());
        if (isPeriodOngoing()) {
            text = "进行中";
        }
        textPaint.setColor(getResources().getColor(textColor));
        canvas.drawText(text, getLabelX(), getPeriodLabelY(), textPaint);
        canvas.restore();
    }

    private boolean isPeriodOngoing() {
        // Equal days count as ongoing: cycle 5 and period 5 return true.
        return model.getCycleDay() <= model.getPeriodDay();
    }

    private float getPeriodLabelY() {
        int periodDay = model.getPeriodDay();
        float periodLabelY;
        if (isPeriodOngoing()) {
            // Ongoing: the baseline sits at the period bar's top, so the text stands just above
            // the bar.
            periodLabelY = valueToY(periodDay);
        } else {
            // Otherwise the baseline is one textHeight below the bar top, but never higher than
            // one textHeight below the top of the bar area, which valueToY(maxValue) returns; with
            // the numbers from valueToY that floor is 70.
            periodLabelY = valueToY(periodDay) + textHeight;
            float maxLabelY = valueToY((int) maxValue) + textHeight;
            if (periodLabelY < maxLabelY) {
                periodLabelY = maxLabelY;
            }
        }
        return periodLabelY;
    }

    private void drawTimeLabel(Canvas canvas) {
        canvas.save();
        String time = model.getTime();
        int labelLen = measureTextWidth(time);

        // Centres the measured text width; the baseline is 2dp above the bottom, inside the band
        // that getBottomOffset reserves.
        float x = (getMeasuredWidth() - labelLen) / 2f;
        // Fixed ARGB colour literal, unlike the resource-id colours used elsewhere.
        textPaint.setColor(0XFFF8C3BF);
        canvas.drawText(time, x, getMeasuredHeight() - dpToPx(2), textPaint);
        canvas.restore();
    }

    private int dpToPx(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getContext().getResources().getDisplayMetrics());
    }

    // 设置文字大小
    protected void setTextSize(int textSize) {
        // Input is dp; textHeight is refreshed so the offsets follow the new size.
        this.textSize = dpToPx(textSize);
        updateTextMetrics();
    }

    // 设置文字颜色
    protected void setTextColor(@ColorRes int textColor) {
        // Takes a colour resource id and re-measures the text with it.
        this.textColor = textColor;
        updateTextMetrics();
    }

    // 设置经期柱子的颜色
    protected void setPeriodBarColor(@ColorRes int periodBarColor) {
        this.periodBarColor = periodBarColor;
    }

    // 设置条宽度
    protected void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    // 设置圆角大小
    protected void setCornerRadius(int cornerRadius) {
        // Input is dp and is stored in pixels.
        this.cornerRadius = dpToPx(cornerRadius);
    }

    // 设置间隔大小
    protected void setSpacing(int spacing) {
        // Pixels, stored unchanged.
        this.spacing = spacing;
    }

    // 设置最大值
    protected void setMaxValue(float maxValue) {
        // valueToY turns a value of zero or below into 1 at draw time.
        this.maxValue = maxValue;
    }

    protected void setModel(PeriodAnalysisColumnarModel model) {
        // A null model becomes an empty one, so the column draws zero-height bars, the in-progress
        // period label because 0 is not above 0, and an empty time.
        if (model == null) {
            model = new PeriodAnalysisColumnarModel();
            model.setTime("");
            model.setPeriodDay(0);
            model.setCycleDay(0);
        }
        this.model = model;
        lastCycleDay = this.model.getCycleDay();
    }

    private void logError(String message) {
        Log.e("ColumnarView", message);

    }
}
