/*
 * Gives the calendar module icon-font helpers. Two calls apply the icon typeface or a day label to
 * a TextView. Four overloads wrap a glyph string in an IconfontConfig and return a new
 * IconfontDrawable.
 */
package com.velnenex.menstrualcycle.protocol;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.oblatia.framework.summer.Protocol;
import com.velnenex.menstrualcycle.iconfont.DayTextHelper;
import com.velnenex.menstrualcycle.iconfont.IconfontConfig;
import com.velnenex.menstrualcycle.iconfont.IconfontDrawable;

@Protocol("IconfontCalendar")
public class CalendarIconfontStub {

    public void setIconfontByString(TextView target) {
        // Both TextView helpers pass the view's application context to DayTextHelper.getInstance.
        DayTextHelper.getInstance(target.getContext().getApplicationContext()).setIconTypeface(target);
    }

    public void setIconfont(TextView target, int day) {
        DayTextHelper.getInstance(target.getContext().getApplicationContext()).setDayText(target, day);
    }

    public Drawable getIconfont(ColorStateList color, float size, String iconFont) {
        IconfontConfig config = new IconfontConfig(color, iconFont, size);
        return new IconfontDrawable(config);
    }

    /**
     * The size stays at the config default of 14 sp. The overload below, which takes no color,
     * also keeps the default red_bt color.
     */
    public Drawable getIconfont(ColorStateList color, String iconFont) {
        IconfontConfig config = new IconfontConfig(color, iconFont);
        return new IconfontDrawable(config);
    }

    public Drawable getIconfont(String iconFont) {
        IconfontConfig config = new IconfontConfig(iconFont);
        return new IconfontDrawable(config);
    }
    public Drawable getIconfont(ColorStateList color, float size, String iconFont, int unit) {
        // The unit decides how size is turned into pixels, for example TypedValue.COMPLEX_UNIT_DIP
        // for dp instead of the default sp.
        IconfontConfig config = new IconfontConfig(color, iconFont, size).setUnit(unit);
        return new IconfontDrawable(config);
    }

}
