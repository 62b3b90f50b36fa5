/*
 * Binds one past period record to a history row: a date label, an optional year label, a progress
 * strip told whether it is the top row and how many days remain until the next start, an optional
 * over-long notice, and a row of day dots. The two dot drawables and the dot layout params are
 * built once per holder and reused for every dot it creates. bind fills everything except the year
 * label. updateYearVisibility is a separate call that needs the whole list, because that choice
 * compares a row with the one above it.
 */
package com.velnenex.calendar.adapter.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenex.calendar.R;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.view.RoundedRectangleProgress;
import com.oblatia.framework.context.AppContext;

import java.util.Calendar;
import java.util.List;

/**
 * 用于展示历史经期数据的ViewHolder
 */
public class AnalysisViewHolder extends BaseViewHolder<MenstrualModel> {

    private View itemRoot;                          //item 根布局
    private TextView dataText;                      //日期（例：5月24日）
    private TextView yearText;                      //年份 （例：2017年）
    private TextView longText;                      //是否经期过长控制
    private LinearLayout circleLayout;              //放置圆点的容器
    private RoundedRectangleProgress circleProgress;          //左侧线以及圆角是否显示
    /**
     * Shared by every dot this holder adds; the left margin spaces the dots apart in the
     * horizontal row.
     */
    private LinearLayout.LayoutParams circleLayoutParams; //圆点的布局参数
    private GradientDrawable filledDrawable;        //实心的圆点布局
    private GradientDrawable emptyDrawable;         //空心的圆点布局

    /**
     * Application context from AppContext rather than the item view's context; used for resources
     * and for creating dot views.
     */
    private Context context;

    public AnalysisViewHolder(View itemRoot) {
        super(itemRoot);
        initDrawables();
        this.itemRoot = itemRoot.findViewById(R.id.item_root);
        this.dataText = (TextView) itemRoot.findViewById(R.id.adapter_analysis_data_txt);
        this.circleLayout = (LinearLayout) itemRoot.findViewById(R.id.item_analysis_circle_ll);
        this.longText = (TextView) itemRoot.findViewById(R.id.item_analysis_long_tv);
        this.yearText = (TextView) itemRoot.findViewById(R.id.adapter_analysis_year_txt);
        this.circleProgress = (RoundedRectangleProgress) itemRoot.findViewById(R.id.adapter_analysis_circle_pro);
    }

    /**
     * Reads two colours and three pixel dimensions, then builds two ovals of the same size: the
     * filled one uses the first colour as its fill, and the hollow one gets only a stroke in the
     * second colour, with no fill colour set.
     */
    private void initDrawables() {
        context = AppContext.getContext();
        Resources resources = context.getResources();
        int f = resources.getColor(R.color.item_analysis_circle_color4D);
        int s = resources.getColor(R.color.item_analysis_circle_color);
        int stroke = resources.getDimensionPixelOffset(R.dimen.analysis_item_circle_stroke);
        int size = resources.getDimensionPixelOffset(R.dimen.analysis_item_circle_size);
        int margin = resources.getDimensionPixelOffset(R.dimen.analysis_item_circle_marginLeft);

        filledDrawable = new GradientDrawable();
        filledDrawable.setShape(GradientDrawable.OVAL);
        filledDrawable.setSize(size, size);
        filledDrawable.setColor(f);
        emptyDrawable = new GradientDrawable();
        emptyDrawable.setShape(GradientDrawable.OVAL);
        emptyDrawable.setStroke(stroke, s);
        emptyDrawable.setSize(size, size);
        circleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        circleLayoutParams.setMargins(margin, 0, 0, 0);
    }

    @Override
    public void bind(MenstrualModel model, int position) {
        // Only position 0 is flagged as the top row; the else branch matters because a recycled
        // holder would otherwise keep the flag from a previous bind.
        if (position == 0) {
            circleProgress.setFirstItem(true);
        } else {
            circleProgress.setFirstItem(false);
        }
        dataText.setText(model.getStartCalendarStr2());
        yearText.setText(model.getStartCalendarYearNot());

        // 下次经期距离今天的时长
        circleProgress.setNextStartDays(model.getNexStartTimeNum());

        //大于等于9天的过长经期显示
        if (shouldShowLongText(model, position)) {
            longText.setVisibility(View.VISIBLE);
        } else {
            // Setting GONE explicitly stops a recycled row from keeping a notice shown for another
            // record.
            longText.setVisibility(View.GONE);
        }

        //绘制空心圆点与实心圆点
        drawCircles(circleLayout, model.getDefaultDuration(), model.getMenstrualActualDuration(), position);
    }

    /**
     * True only for the top row (position 0) when the actual duration is at least 9 days and the
     * long-period tip has not been closed. For example, 9 days at position 0 shows the notice, but
     * 9 days at position 1 does not.
     */
    private boolean shouldShowLongText(MenstrualModel model, int position) {
        return position == 0 && model.getMenstrualActualDuration() >= 9 && !CalendarController.getInstance().getPregnancyManager().isLongPeriodTipClosed();
    }

    /**
     * 检查日期是否跨年，决定是否显示年份
     * <p>
     * 不是今年且与上一项不同年时显示年份
     */
    public void updateYearVisibility(List<MenstrualModel> mCurHisList, int position) {
        // The first row has no previous entry, so lastMenstrual stays null and only the
        // current-year test can hide its year.
        MenstrualModel curMenstrual = mCurHisList.get(position);
        MenstrualModel lastMenstrual = null;
        if (position >= 1) {
            lastMenstrual = mCurHisList.get(position - 1);
        }
        // Example: rows starting this year hide the year. The first row from an earlier year Y
        // shows "Y", and the next row also in Y hides it, because it matches the row above.
        if (CalendarHelper.isSameYear(Calendar.getInstance(), curMenstrual.getStartCalendar()) // 是今年
                || ( // 或者与上一项同年
                lastMenstrual != null
                        && CalendarHelper.isSameYear(lastMenstrual.getStartCalendar(), curMenstrual.getStartCalendar())
        )) {
            yearText.setVisibility(View.GONE);
        } else {
            yearText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绘制圆点，最多25个
     */
    public void drawCircles(LinearLayout circleLayout, int defaultDuration, int menstrualActualDuration, int position) {
        // The dot count is the larger of the actual and default durations, capped at 25, and the
        // first menstrualActualDuration dots are filled. With default 5 and actual 7 this gives 7
        // filled dots; with default 5 and actual 3 it gives 3 filled and 2 hollow; with actual 30
        // it gives 25 filled.
        final int MAX_CIRCLES = 25;
        int maxCircles = menstrualActualDuration >= defaultDuration ? menstrualActualDuration : defaultDuration; // 真实时间大于默认长度的话 显示真实发生长度的circle
        maxCircles = maxCircles < MAX_CIRCLES ? maxCircles : MAX_CIRCLES; // 最多 25 个

        // Clears the dots left from the holder's previous bind before adding the new set.
        circleLayout.removeAllViews();
        for (int i = 0; i < maxCircles; i++) {
            ImageView imageView = new ImageView(AppContext.getContext());
            if (i < menstrualActualDuration) {
                imageView.setBackgroundDrawable(filledDrawable);
            } else {
                imageView.setBackgroundDrawable(emptyDrawable);
            }
            imageView.setLayoutParams(circleLayoutParams);
            circleLayout.addView(imageView, i);
        }
    }
}
