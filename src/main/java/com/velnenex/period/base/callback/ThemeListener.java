/*
 * Declares the setters a themed view takes: style mode, colours for the title, text, icons and
 * edit-field border, and alpha. It also declares a TextCallback that receives the text and each
 * change to it.
 */
package com.velnenex.period.base.callback;

import android.support.annotation.ColorRes;

public interface ThemeListener {

    /** 设置样式模式 */
    void setMode(int mode);
    /** 设置标题颜色 */
    void setTitleColor(int color);
    /** 设置文字颜色 */
    void setTextColor(@ColorRes int color);
    /** 设置icon颜色 */
    void setIconColor(@ColorRes int color);
    /** 设置文字编辑栏边框颜色 */
    void setBorderColor(@ColorRes int color);
    /** 设置透明度 */
    void setAlpha(int alpha);
    /** 设置回调函数 */
    void setCallback(TextCallback callback);
    interface TextCallback{
        void onText(CharSequence text);
        void onTextChanged(CharSequence text,int start,int lengthBefore,int lengthAfter);
    }
}
