/*
 * Prepares data for a chart of per-day counts and exposes summary counts, all read from a
 * ChouchouManager that injection supplies lazily. refresh fetches the column models and rebuilds
 * three pieces of state together: the x-axis labels, the matching y values, and the scroll flag
 * with its x offset. The getters for that state return null until refresh has run once. The count,
 * latest-record and clear-day methods query the manager again on every call and keep no state.
 */
package com.velnenex.calendar.controller;

import android.content.Context;

import com.oblatia.app.common.util.DateUtils;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.app.CalendarApp;
import com.velnenex.calendar.mananger.ChouchouManager;
import com.velnenex.calendar.model.ChouchouColumnModel;
import com.velnenex.calendar.model.ChouchouModel;
import com.velnenex.calendar.util.DateUtil;
import com.velnenex.period.base.controller.SyController;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * chouchou的分析部分控制器
 */
public class ChouchouAnalysisController extends SyController {


    // 日志 tag
    public static final String TAG = "ChouchouAnalysisController";
    // 空标签
    public static final String EMPTY_LABEL = "  ";

    @Inject
    Lazy<ChouchouManager> mChouchouManager;

    /**
     * These are the column models from the last refresh, and xLabels and yValues are rebuilt with
     * them. Both branches add to the two lists in step, so they always have equal length.
     */
    private List<ChouchouColumnModel> models;
    private List<String> xLabels;
    private List<Float> yValues;
    /**
     * Both are reset by each refresh; until the first one, scrollable is true and the offset is 0.
     */
    private boolean scrollable = true;
    private float xOffset;
    private Context context;


    @Inject
    public ChouchouAnalysisController() {
        context = CalendarApp.getContext();
    }
    public void refresh(){
        loadChartData();
    }

    private void loadChartData(){
        setupXAxisLabel();
    }

    private String formatXLabel(long mills){
        Calendar  calendar = Calendar.getInstance();
        // The argument is in seconds, so it is scaled to milliseconds, and because mills is a long
        // the product cannot overflow int.
        calendar.setTimeInMillis(mills * 1000);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String weekName = DateUtil.getWeekName(calendar);

        StringBuilder dateStringBuilder = new StringBuilder();
        // 今天显示“今天”，其他日期显示“月/日”，第二行为星期
        if (DateUtils.isSameDay(Calendar.getInstance(), calendar)){
            dateStringBuilder.append("今天").append("\n").append(weekName);
        }
        else{
            // Calendar months are zero-based, so March 5 gives month 2 and the label 3/5.
            dateStringBuilder.append(month + 1).append("/").append(day).append("\n").append(weekName);
        }
        return dateStringBuilder.toString();
    }

    private void setupXAxisLabel() {
        long start = System.currentTimeMillis();
        models = mChouchouManager.get().getColumns();
        xLabels = new ArrayList<String>();
        yValues = new ArrayList<Float>();
        xLabels.clear();
        yValues.clear();
        // 情况1：不足6个，两边补空值，不可滚动
        if(models.size()<6){
            scrollable = false;
            // The offset grows by half a column per model: 0 models give 2, 3 give 3.5 and 5 give
            // 4.5.
            xOffset = 2 + models.size() * 0.5f;
            // 先填充前面的空值
            for (int i = 0; i < 5; i++) {
                xLabels.add(EMPTY_LABEL);
                yValues.add(0f);
            }
            // 填充内容
            for (int i = 0; i < models.size(); i++) {
                xLabels.add(formatXLabel(models.get(i).getCalendar()));
                yValues.add((float)models.get(i).getCount());
            }
            // 然后填充虚值
            int increase = 11 - (models.size() + 5); // 计算差
            for (int i = 0; i < increase; i++) {
                xLabels.add(EMPTY_LABEL);
                yValues.add(0F);
            }
        }
        // 情况2：6个及以上，可滚动
        else{
            scrollable = true;
            // With 10 models the offset is 4, and with exactly 6 it is 0; no blanks are added in
            // this branch.
            xOffset = models.size() - 6;
            for (int i = 0; i < models.size(); i++) {
                xLabels.add(formatXLabel(models.get(i).getCalendar()));
                yValues.add((float)models.get(i).getCount());
            }
        }
        Logger2.log(TAG ,"setupXAxisLabel() use " + (System.currentTimeMillis() - start) + " milliseconds!");

    }


    public List<String> getXLabels() {
        return xLabels;
    }

    public List<Float> getYValues() {
        return yValues;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public float getXOffset() {
        return xOffset;
    }

    // 今天的臭臭数
    public int getTodayCount(){
        return mChouchouManager.get().getTodayCount();
    }

    public int getYesterdayCount(){
        return mChouchouManager.get().getYesterdayCount();
    }

    public   String getWeekCount() {
        return mChouchouManager.get().getWeekCount();
    }

    /**
     * Fetches the whole list from getFromToday(true) just to take its size.
     */
    public int getRecordCount() {
        return mChouchouManager.get().getFromToday(true).size();
    }

    public ChouchouModel getLastModel() {
       return mChouchouManager.get().getLatest();
    }

    // 最后一日是否为clear
    public boolean isLastDayClear(){
        // Checks every record on the latest record's day, not only the latest one, and a day with
        // no records at all counts as clear.
        ChouchouModel model =    mChouchouManager.get().getLatest();
        if(model!=null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(model.getDatetime() * 1000L);
            List<ChouchouModel> models = mChouchouManager.get().getByDay(calendar);
            for (ChouchouModel model1 :models){
                int color = model1.getColor();
                int shape = model1.getShape();
                // 出现任一异常颜色、形状或组合时不算clear
                if(color == 4 || color == 12
                        || shape == 6 || shape == 12 || shape == 13 || shape == 14
                        || (color == 9 && shape == 11) || (color == 5 && shape == 10) || (color == 8 && shape == 7)){
                    return false;
                }
            }
            return true;
        }
        else{
            return true;
        }
    }

    public ChouchouModel getLatestModel() {
        return mChouchouManager.get().getLatest();
    }

    public String getTitle(Context context){
        StringBuilder builder = new StringBuilder();
        // The count comes from getTodayCount, so every call queries the manager again.
        builder.append("今日臭臭").append(getTodayCount()).append("次");
        return builder.toString();
    }
}
