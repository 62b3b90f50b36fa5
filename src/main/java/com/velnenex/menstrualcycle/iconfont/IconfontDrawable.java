/*
 * Draws one icon-font glyph as a square Drawable. The constructor turns the config's size into
 * pixels and builds a centered, anti-aliased TextPaint with the shared icon typeface. It then
 * measures the glyph and sets the bounds to iconSize by iconSize. draw sets the baseline so that
 * the glyph's measured box sits in the vertical middle of the current bounds. The color follows
 * the config's ColorStateList through onStateChange.
 */
package com.velnenex.menstrualcycle.iconfont;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

import com.oblatia.framework.context.AppContext;

public class IconfontDrawable extends Drawable {
    private final IconfontConfig config;
    private TextPaint paint;

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    /**
     * Loaded once, when the class is first used, and shared by every instance.
     */
    public static Typeface iconTypeface = DayTextHelper.getInstance(getAppContext()).getIconTypeface();
    private Rect textBounds = new Rect();
    private int color;

    private int iconSize;//unit px

    public IconfontDrawable(IconfontConfig config) {

        this.config = config;
        color = config.getColors().getDefaultColor();
        // Uses the system display metrics when no app context is set. Example: 14 sp at a scaled
        // density of 3 gives 42 px, truncated to an int.
        iconSize = (int) TypedValue.applyDimension(config.getUnit(), config.getTextSize(), getAppContext() == null ? Resources.getSystem().getDisplayMetrics() : getAppContext().getResources().getDisplayMetrics());
        // initPaint must run first, because updateBounds measures the text with the paint.
        initPaint();
        updateBounds();
    }


    private void updateBounds() {
        paint.getTextBounds(String.valueOf(config.getText()), 0, config.getText().length(), textBounds);
        setBounds(0, 0, iconSize, iconSize);
    }

    private void initPaint() {
        paint = new TextPaint();
        paint.setColor(color);
        paint.setTextSize(iconSize);
        paint.setTypeface(iconTypeface);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setUnderlineText(false);
        paint.setAntiAlias(true);
    }

    public int getIntrinsicWidth() {
        // A glyph measured at zero width, such as empty text, reports -1, the Drawable value for
        // having no intrinsic size. The intrinsic size is the glyph's measured box, not iconSize.
        return textBounds.width() != 0 ? textBounds.width() : -1;
    }

    public int getIntrinsicHeight() {
        return textBounds.height() != 0 ? textBounds.height() : -1;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.getFontMetrics();
        float offY = 0;
        // Example: a bounds height of 42 and a glyph box with top -30 and bottom 2 (height 32)
        // give 32 + 5 - 2 = 35. The glyph then spans 5 to 37, with 5 px free above and below.
        offY = textBounds.height() + (getBounds().height() - textBounds.height()) / 2.0F - textBounds.bottom;//center
        canvas.drawText(String.valueOf(config.getText()), getBounds().exactCenterX(), offY, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public void clearColorFilter() {
        paint.setColorFilter(null);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        return config.getColors().isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // A state with no matching entry falls back to the list's default color. The paint is
        // updated and redrawn only when the color really changes.
        int newColor = config.getColors().getColorForState(state, config.getColors().getDefaultColor());
        if (color != newColor) {
            color = newColor;
            paint.setColor(newColor);
            invalidateSelf();
            return true;
        }
        return super.onStateChange(state);
    }
}
