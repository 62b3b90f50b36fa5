/*
 * Measures how wide a string would draw, in pixels, with a TextView's current paint. It returns 0
 * when no view is given, and the float width is truncated to an int.
 */
package com.velnenex.calendar.util;

import android.text.TextPaint;
import android.widget.TextView;

public class TextViewUtils {

    /** 由字符串计算textview的宽度 */
    public static int measureTextWidth(TextView mTextView, String content){
        int width = 0;
        TextPaint paint = null;
        if (mTextView != null) {
            paint = mTextView.getPaint();
        }
        if (paint != null) {
            width = (int)paint.measureText(content);
        }
        return width;
    }
}
