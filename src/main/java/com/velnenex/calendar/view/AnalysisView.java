/*
 * Draws a horizontal progress bar as a TextView whose width scales with progress against the cycle
 * length. The cycle length and a menstrual-day count are read once at construction. setProgress
 * and setFinished store state and schedule a redraw. onMeasure turns progress into a width, and
 * onDraw picks text, colour and a gradient background from progress and the finished flag. The
 * unfinished bar shows the bare number in white on one gradient; the finished bar shows a prefixed
 * count on another.
 */
package com.velnenex.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.procotol.router.stub.SyRouterToCalendarStub;
import com.velnenex.period.base.PeriodUtils;

public class AnalysisView extends TextView {
    private int progress = 0;
    private int minWidth;
    private boolean finished = false;
    private int viewWidth;
    private Context context;
    private int cycleLength;//平均周期天数
    private int menstrualDays;//预测经期天数
    public AnalysisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initValues();
    }

    public AnalysisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalysisView(Context context) {
        this(context, null);
    }

    /**
     * Both counts are fetched only here, so later changes in the cycle manager or the router stub
     * do not reach an existing view.
     */
    private void initValues() {
        minWidth = getResources().getDimensionPixelOffset(R.dimen.analysisview_min_width);
        cycleLength=CalendarController.getInstance().getCycleManager().getCycleLength();
        menstrualDays=ProtocolInterpreter.getDefault().create(SyRouterToCalendarStub.class).getMenstrualCircle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = (int) getResources().getDimension(R.dimen.analysis_progressbar_height);
        // Cycle lengths under 30 are raised to 30, so the bar always divides its width by at least
        // 30 days. Example: measured width 600 and cycle length 28 give 600 / 30 = 20 px per day,
        // and progress 15 gives 300 px.
        int len=cycleLength;
        if(len<30){
            len=30;
        }
        viewWidth = (int) (PeriodUtils.CalculateUtils.divide(getMeasuredWidth(), len, 2) * progress);
        // The width is clamped between the minimum dimension and the full measured width, so
        // progress 0 still shows a stub and large progress stops at the edge.
        if(viewWidth <minWidth){

            viewWidth =  minWidth;
        }
        if( viewWidth >getMeasuredWidth()){
            viewWidth = getMeasuredWidth();
        }
        setMeasuredDimension(viewWidth, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateText();
        // The text sits at the right end of the bar with a small right padding.
        setPadding(0, 0, (int) getResources().getDimension(R.dimen.space_xxs_less), 0);
        updateBackground();
        setWidth(viewWidth);
        setGravity(Gravity.RIGHT | Gravity.CENTER);
    }

    private void updateText() {
        if (finished) {
            updateFinishedText();
        } else {
            setText(String.valueOf(progress));
            setTextColor(Color.WHITE);
        }
    }

    private void updateFinishedText() {
        // Up to the predicted menstrual day count the finished bar shows no text. Beyond it the
        // count is prefixed, and from 180 on the text takes the accent colour instead of white.
        if(progress<=menstrualDays){
            setText("");
            setTextColor(Color.parseColor("#FA7192"));
        }else {
            if (progress >= 180) {
                setText("已进行" + String.valueOf(progress));
                setTextColor(Color.parseColor("#FA7192"));
            } else {
                setText("已进行" + String.valueOf(progress));
                setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    private void updateBackground() {
        GradientDrawable gradient;
        if (finished) {
            gradient = createFinishedGradient();
        } else {
            int colors[] = new int[]{Color.parseColor("#FA8873"), Color.parseColor("#FFCE70")};
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        }
        gradient.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.analysis_radius));
        setBackgroundDrawable(gradient);
    }

    private GradientDrawable createFinishedGradient() {
        int colors[] = new int[]{Color.parseColor("#FD5858"), Color.parseColor("#FA7397")};
        int colors2[] = new int[]{Color.parseColor("#FD5858"), Color.parseColor("#E6FA7397")};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // From 180 on, the second colour of the gradient carries partial alpha.
        if (progress >= 180) {
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors2);
        }
        return gradient;
    }


    /**
     * postInvalidate only schedules a redraw, so these setters can be called off the UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
        postInvalidate();
    }
}
