/*
 * Draws a horizontal BMI scale: four coloured line segments for the underweight, normal,
 * overweight and obese ranges, with a label under each. When a value above zero is set, it also
 * draws a triangular arrow and the current range's label above the scale. initPaints converts the
 * dp sizes once and fixes the vertical layout and the left offsets. onMeasure fixes the height and
 * splits the remaining width into four equal segments. onDraw places the arrow from bmiValue
 * through updateIndicator before drawing.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class BmiView extends View {

    private String[] labels = {"偏瘦","标准","偏胖","肥胖"};
    private int labelSizeDp=3;
    private int measuredHeight;

    private Paint labelPaint;//当前段标签
    private Paint arrowPaint;//指示箭头
    private Paint firstGridPaint;//1级别分隔线
    private Paint secondGridPaint;//2级别分隔线
    private Paint thirdGridPaint;//3级别分隔线
    private Paint fourthGridPaint;//4级别分隔线
    private Paint scalePaint;//布局尺寸Label

    private float strokeWidth = 4.0f;//分隔线宽度
    private float arrowHeight = 6.0f;//箭头三角形高度

    private float arrowWidth = 8.0f;//箭头三角形直角边宽度

    private float spacing = 6.0f;//当前标签顶部和箭头之间的间隔（箭头底部与分隔线顶部的间隔）,尺寸Label和分隔线之间的间隔

    private int topTextHeight;//当前段标签字符高度
    private int topTextWidth;//当前段标签字符宽度
    private int scaleTextHeight;//尺寸Label字符高度
    private int scaleTextWidth;//尺寸Label字符宽度
    private int segmentWidth;//四段分隔占用的宽度

    private int colorUnderweight = 0xFF7CADFF;//一级分隔线颜色，偏瘦段分隔线颜色
    private int colorNormal = 0xFF8FF2C7;//二级分隔线颜色， 标准段分隔线颜色
    private int colorOverweight = 0xFFFFA92F;//三级分隔线颜色 ，偏胖段分隔线颜色
    private int colorObese = 0xFFFF782F;//四级分隔线颜色，肥胖段分隔线颜色
    private int colorLabel = 0xff888888;//尺寸Label文字颜色
    private int colorValue = 0xFF323232;//当前标签文字颜色


    private float indicatorX = 0;//箭头X坐标
    private float lineY = 0; // 分隔线的Y坐标
    private float lineStartX = 0;//分隔线起始X坐标，从布局左侧算起

    /**
     * This is where the arrow's left edge sits when the indicator is at the scale start;
     * updateIndicator adds it to every position.
     */
    private float offsetX;
    private int segmentIndex = 0;//当前标签段 0～3，对应偏瘦、标准、偏胖、肥胖四个区间
    private float bmiValue;//BMI值

    public BmiView(Context context) {
        this(context, null);
    }


    public BmiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BmiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BmiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        // These conversions overwrite the dp fields in place, so initPaints must run once per
        // instance; a second call would scale the already converted values again.
        strokeWidth = dpToPx(strokeWidth); //将分隔线宽度转化为固定宽度
        arrowHeight = dpToPx(arrowHeight); //将箭头三角形高度转化为固定宽度
        arrowWidth = dpToPx(arrowWidth);//将箭头三角形直角边宽度转化为固定宽度
        spacing = dpToPx(spacing);//将间隔转化为固定宽度
        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setDither(true);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(colorValue);
        labelPaint.setTextSize(spToPx(16));
        arrowPaint = new Paint();
        setupPaint(arrowPaint, colorUnderweight);
        firstGridPaint = new Paint();
        setupPaint(firstGridPaint, colorUnderweight);
        firstGridPaint.setStrokeCap(Paint.Cap.ROUND);
        secondGridPaint = new Paint();
        setupPaint(secondGridPaint, colorNormal);
        thirdGridPaint = new Paint();
        setupPaint(thirdGridPaint, colorOverweight);
        fourthGridPaint = new Paint();
        setupPaint(fourthGridPaint, colorObese);
        fourthGridPaint.setStrokeCap(Paint.Cap.ROUND);
        scalePaint = new Paint();
        scalePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        scalePaint.setDither(true);
        scalePaint.setAntiAlias(true);
        scalePaint.setColor(colorLabel);
        scalePaint.setTextSize(spToPx(12));
        labelSizeDp=(int) dpToPx(labelSizeDp);
        measureTopText();
        measureScaleText();
        //初始化分隔线Y坐标
        lineY = topTextHeight + spacing * 2 + spacing + arrowHeight + strokeWidth;
        // Starting the line half a label width in lets the current label, centred over the arrow,
        // stay inside the view at either end.
        lineStartX = topTextWidth / 2 + getPaddingLeft();// 初始化分隔线初始X坐标值
        // Subtracting half the arrow width puts the arrow's tip, not its left edge, over a scale
        // position.
        offsetX = lineStartX - (arrowWidth / 2);
    }

    private void measureTopText() {
        Rect r = new Rect();
        // Only the first label is measured; every label is two characters, so its size stands for
        // all of them.
        labelPaint.getTextBounds(labels[0], 0, 2, r);
        topTextHeight = r.height();
        topTextWidth = r.width();
    }

    private void measureScaleText() {
        Rect r = new Rect();
        scalePaint.getTextBounds(labels[0], 0, 2, r);
        scaleTextHeight = r.height();
        scaleTextWidth = r.width();
    }

    private void setupPaint(Paint paint, int color) {
        paint.setColor(color);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                computeHeight());
        computeSegmentWidth();
    }

    private int computeHeight() {
        // The height is stored because drawScaleLabels places its baseline half a spacing above
        // the bottom.
        measuredHeight = (int) (topTextHeight + spacing * 4 + spacing / 2 + strokeWidth + scaleTextHeight + arrowHeight);
        return measuredHeight;
    }

    // 计算每段分隔线的宽度
    private void computeSegmentWidth() {
        // The label width is taken off once to leave half a label of room at each end. Example:
        // width 400, label width 40 and no padding give segments of 90 px. A non-positive width
        // leaves the previous segment width.
        int width = getMeasuredWidth() - topTextWidth;
        if (width > 0) {
            segmentWidth = (width - getPaddingLeft() - getPaddingRight()) / 4;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A zero segment width, as before the first measure, is recomputed here.
        if (0 == segmentWidth) {
            computeSegmentWidth();
        }
        updateIndicator();
        if(bmiValue>0) {
            drawCurrentLabel(canvas);
            drawIndicator(canvas);
        }
        drawFirstGridLine(canvas);
        drawSecondGridLine(canvas);
        // The fourth segment is drawn before the third. The square-capped third then covers the
        // fourth's rounded left cap, just as the second covers the first's rounded right cap.
        drawFourthGridLine(canvas);
        drawThirdGridLine(canvas);
        drawScaleLabels(canvas);
        super.onDraw(canvas);
    }

    private void drawCurrentLabel(Canvas canvas) {
        // indicatorX minus offsetX is the arrow's position along the scale. Adding the left
        // padding puts the label's left edge half a label width left of the arrow tip, so the
        // label is centred over it.
        float offset =indicatorX - offsetX;
        float index =offset + getPaddingLeft();
        canvas.save();
        canvas.drawText(labels[segmentIndex], index, topTextHeight, labelPaint);
        canvas.restore();
    }

    private void drawIndicator(Canvas canvas) {
        canvas.save();
        canvas.translate(indicatorX, topTextHeight + spacing * 2);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(arrowWidth, 0);
        path.lineTo(arrowWidth / 2, arrowHeight);
        path.close();
        canvas.drawPath(path, arrowPaint);
        canvas.restore();
    }

    private void drawFirstGridLine(Canvas canvas) {
        canvas.save();
        canvas.drawLine(lineStartX, lineY, lineStartX + segmentWidth, lineY, firstGridPaint);
        canvas.restore();
    }

    private void drawSecondGridLine(Canvas canvas) {
        canvas.save();
        canvas.drawLine(lineStartX + segmentWidth, lineY, lineStartX + 2 * segmentWidth, lineY,
                secondGridPaint);
        canvas.restore();
    }

    private void drawThirdGridLine(Canvas canvas) {
        canvas.save();
        canvas.drawLine(lineStartX + 2 * segmentWidth, lineY, lineStartX + 3 * segmentWidth,
                lineY, thirdGridPaint);
        canvas.restore();
    }

    private void drawFourthGridLine(Canvas canvas) {
        canvas.save();
        canvas.drawLine(lineStartX + 3 * segmentWidth, lineY, lineStartX + 4 * segmentWidth,
                lineY, fourthGridPaint);
        canvas.restore();
    }

    private void drawScaleLabels(Canvas canvas) {
        // Each label is centred in its segment by half of the space the text leaves.
        float offset = (segmentWidth - scaleTextWidth) / 2;
        float startX = lineStartX + offset;
        for (int i = 0, len = labels.length; i < len; i++) {
            canvas.save();
            canvas.drawText(labels[i], startX + i * segmentWidth,
                    measuredHeight - spacing / 2, scalePaint);
            canvas.restore();
        }
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * This only redraws, since the height does not depend on the value. A value of 0 or less hides
     * the arrow and current label.
     */
    public void setBmiValue(float value) {
        this.bmiValue = value;
        invalidate();

    }

    private void updateIndicator() {
        // Each range maps linearly onto its segment. Example: 21.2 with 90 px segments falls in
        // the normal range with ratio (21.2 - 18.5) / (23.9 - 18.5) = 0.5, so indicatorX = 90 + 45
        // = 135 before offsetX is added. Values of 29.9 and above pin the arrow to the scale end.
        if (bmiValue >= 29.9) {
            segmentIndex = 3;
            indicatorX = (4 * segmentWidth);
            arrowPaint.setColor(colorObese);
        } else if (bmiValue >= 27) {
            segmentIndex = 3;
            indicatorX = 3 * segmentWidth + segmentWidth * ratioInRange(27, 29.9f, bmiValue);
            arrowPaint.setColor(colorObese);
        } else if (bmiValue >= 24) {
            segmentIndex = 2;
            indicatorX = 2 * segmentWidth + segmentWidth * ratioInRange(24, 26.9f, bmiValue);
            arrowPaint.setColor(colorOverweight);
        } else if (bmiValue >= 18.5) {
            segmentIndex = 1;
            indicatorX = segmentWidth + segmentWidth * ratioInRange(18.5f, 23.9f, bmiValue);
            arrowPaint.setColor(colorNormal);

        } else {
            segmentIndex = 0;
            indicatorX =segmentWidth * ratioInRange(0, 18.5f, bmiValue);
            arrowPaint.setColor(colorUnderweight);
        }
        indicatorX+=offsetX;
    }

    //current 在 begin 到 end 区间中的比例，小于 begin 时为 0
    private float ratioInRange(float begin, float end, float current) {
        if (current < begin) {
            return 0;
        }
        // Multiplying by 100 and then by 0.01 yields the plain fraction; values past end are not
        // capped and give more than 1.
        return (float) ((current - begin) * 100 / (end - begin) * 0.01);
    }
}
