/*
 * Loads the icon font from the asset iconfont.ttf and maps a day of the month to a string resource
 * looked up by name, so that a TextView can draw the day as an icon glyph. getInstance keeps the
 * first context it is given and uses it for every later lookup.
 */
package com.velnenex.menstrualcycle.iconfont;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 图标字体及日期图标文字
 */
public class DayTextHelper {
    private Context context;
    private static DayTextHelper instance;
    public Typeface iconTypeface;

    public DayTextHelper(Context context) {
        this.context = context;
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
    }

    /**
     * 得到助理图标单例
     * @param context
     * @return
     */
    public static DayTextHelper getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is kept; later contexts are ignored.
            instance = new DayTextHelper(context);
        }
        return instance;
    }

    /**
     * 得到图标的字体对象
     * @return
     */
    public Typeface getIconTypeface() {
        return iconTypeface;
    }

    /**
     * 得到今天的日期图标的文字串
     * @return
     */
    public String getTodayText() {
        String text = null;
        try {
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Day 7 looks up day_7. A missing resource gives id 0, getString then throws, and null
            // is returned.
            int id = context.getResources().getIdentifier("day_" + day, "string", context.getPackageName());
            text = context.getResources().getString(id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 由日期得到其日期图标的文字串
     * @param day
     * @return
     */
    public String getDayText(int day) {
        String text = null;
        try {
            // Zero or negative means today, so getDayText(0) on the 15th resolves tool_day_15.
            if (day <= 0) {
                Calendar calendar = Calendar.getInstance();
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
            int id = context.getResources().getIdentifier("tool_day_" + day, "string", context.getPackageName());
            text = context.getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 为文字控件由日期来设置其日期图标字体
     * @param tv
     * @param day
     */
    public void setDayText(TextView tv, int day) {
        // The text may be null when the lookup failed; the icon font is applied either way.
        String text = getDayText(day);
        tv.setText(text);
        setIconTypeface(tv);
    }

    /**
     * 为文字控件加入图标的字体
     * @param tv
     */
    public void setIconTypeface(TextView tv) {
        tv.setTypeface(getIconTypeface());
    }
}
