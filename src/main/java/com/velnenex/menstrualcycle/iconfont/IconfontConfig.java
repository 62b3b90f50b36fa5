/*
 * Holds the glyph text, color list, size and size unit that IconfontDrawable reads once, when it
 * is built. Any field not passed to a constructor keeps its default: a size of 14 in sp units and
 * a color list made from the skin's red_bt color.
 */
package com.velnenex.menstrualcycle.iconfont;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import com.oblatia.framework.skin.SkinManager;
import com.velnenex.menstrualcycle.R;

public class IconfontConfig {

    /**
     * This value is read in the unit held by unit, so it means 14 sp only while unit keeps its
     * default.
     */
    private float textSize = 14;//unit sp
    private ColorStateList colors = ColorStateList.valueOf(SkinManager.getInstance().getColor(R.color.red_bt));
    @NonNull
    private CharSequence text;

    private int unit = TypedValue.COMPLEX_UNIT_SP;

    public IconfontConfig(@NonNull ColorStateList colors, @NonNull CharSequence text) {
        this.text = text;
        this.colors = colors;
    }

    public IconfontConfig(@NonNull ColorStateList colors, @NonNull CharSequence text, float textSize) {
        this.colors = colors;
        this.text = text;
        this.textSize = textSize;
    }

    public IconfontConfig(@NonNull CharSequence text) {
        this.text = text;
    }

    public ColorStateList getColors() {
        return colors;
    }

    @NonNull
    public CharSequence getText() {
        return text;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * Returns this so it can be chained after a constructor. It must be set before the config is
     * given to IconfontDrawable, which reads it only in its constructor.
     */
    public IconfontConfig setUnit(int unit) {
        this.unit = unit;
        return this;
    }

}
