/*
 * Produces text with foreground colour spans whose colours are resolved through SkinManager, so
 * they follow the current skin. A lazily created shared instance captures the application context
 * when it is constructed.
 */
package com.velnenex.calendar.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.oblatia.framework.global.AppContext;
import com.oblatia.framework.skin.SkinManager;

public class ColorSpanHelper {

    private static ColorSpanHelper INSTANCE;

    private final Context context;

    public ColorSpanHelper() {
        context = AppContext.getContext();
    }

    public static ColorSpanHelper getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new ColorSpanHelper();
        }
        return INSTANCE;
    }

    /**
     *
     *  构造多段颜色文字
     */
    public SpannableStringBuilder buildColoredText(String str1,
                                                   int color1,
                                                   String str2,
                                                   int color2) {
        // Each SpannableString carries its own span, so after concatenation every colour covers
        // only its own part, e.g. "5" in color1 followed by "天" in color2.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(colorText(str1,color1));
        ssb.append(colorText(str2,color2));
        return ssb;
    }

    /**
     * 给文本着色
     */
    public SpannableString colorText(String text, int color) {
        SpannableString spannableText = new SpannableString(text);
        // The color argument goes through SkinManager.getColor and is not used as a raw colour.
        // The span covers the whole text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from spreading to
        // text inserted at either end.
        spannableText.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(color)),
                0,
                spannableText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableText;
    }
}
