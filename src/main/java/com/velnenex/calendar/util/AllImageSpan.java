/*
 * Draws an image span with an 8dp gap before the image and aligns the image vertically to the
 * text. getSize reports the width including the gap. When font metrics are requested, it also
 * widens the line's ascent and descent so the image fits for the chosen alignment. draw then
 * translates the canvas to the matching position. ALIGN_CENTER and ALIGN_TOP are added here;
 * ALIGN_BASELINE has its own case and every other value is treated as bottom alignment.
 */
package com.velnenex.calendar.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.oblatia.sdk.core.DeviceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * 替换系统ImageSpan，处理图片和文字的对齐问题，图片左侧留有间距。
 * <p>
 * 支持ALIGN_CENTER，ALIGN_BASELINE，ALIGN_BOTTOM，ALIGN_TOP：居中对齐、文字的baseLine对齐，文字bottom对齐，文字top对齐
 */

public class AllImageSpan extends ImageSpan {
    /**
     * Set only by the constructor that takes a Context; getSize and draw both use it to convert
     * the 8dp gap to pixels.
     */
    private Context context;

    /**
     * 居中对齐
     */
    public static final int ALIGN_CENTER = 4;
    /**
     * 文字TOP对齐
     */
    public static final int ALIGN_TOP = 3;
    /**
     * Weak cache of the drawable that getSize measures; see getCachedDrawable.
     */
    private WeakReference<Drawable> drawableRef;

    public AllImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
    public AllImageSpan(Context context,Drawable drawable) {
        // Defaults to center alignment.
        this(drawable,ALIGN_CENTER);
        this.context = context;
    }

    /**
     * 几种排序方式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Alignment {
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getCachedDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // topOffset and bottomOffset keep the font's own gaps between top and ascent and
            // between descent and bottom when ascent and descent are replaced.
            float topOffset = fontMetrics.top - fontMetrics.ascent;
            float bottomOffset = fontMetrics.bottom - fontMetrics.descent;
            int drawableHeight = rect.height();

            switch (mVerticalAlignment) {
                case ALIGN_CENTER: {
                    //图片居中显示
                    float fontHeight = fontMetrics.descent - fontMetrics.ascent;
                    float centerY = fontMetrics.descent - fontHeight / 2;
                    // Example: with ascent -28, descent 7 and a 20px image, fontHeight is 35,
                    // centerY is -10.5, top is -20.5 and bottom is -0.5. These cast to ascent -20
                    // and descent 0. The image height is halved with integer division.
                    float top = centerY - drawableHeight / 2;
                    float bottom = centerY + drawableHeight / 2;

                    fm.ascent = (int) top;
                    fm.top = (int) (topOffset + top);
                    fm.descent = (int) bottom;
                    fm.bottom = (int) (bottom + bottomOffset);

                    break;
                }
                case ALIGN_TOP: {
                    //图片贴着文本的顶部
                    float descent = fontMetrics.ascent + drawableHeight;
                    fm.descent = (int) descent;
                    fm.bottom = (int) (descent + bottomOffset);
                    break;
                }
                case ALIGN_BASELINE:
                    //图片底部贴着文本的baseline
                    fm.ascent = -drawableHeight;
                    fm.top = (int) (-drawableHeight + topOffset);
                    break;
                default: {//默认都是文字的bottom
                    //底部和文本对齐
                    float ascent = fontMetrics.descent - drawableHeight;
                    fm.ascent = (int) ascent;
                    fm.top = (int) (ascent + topOffset);
                    break;
                }
            }
        }
        // The width is the drawable's right bound plus the 8dp gap, matching the horizontal offset
        // that draw applies.
        return rect.right + DeviceUtils.dpToPx(context, 8.0F);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Rect bounds = b.getBounds();
        float transX = x;
        float transY;
        switch (mVerticalAlignment) {
            case ALIGN_BASELINE:
                transY = y - bounds.height();
                break;
            case ALIGN_CENTER:
                int drawableHeight = bounds.height();
                // Centers the image in the line box: with top 0, bottom 40 and a 20px image, the
                // image starts at 10.
                transY = top + (bottom - top - drawableHeight) / 2;
                break;
            case ALIGN_TOP:
                transY = top;
                break;
            default://其他的都是ALIGN_BOTTOM
                transY = bottom - bounds.height();
                break;
        }

        canvas.save();
        canvas.translate(transX + DeviceUtils.dpToPx(context, 8.0F), transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        // Reuses the drawable while it is still reachable. If it has been collected, getDrawable
        // is called again and the result is cached anew.
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
