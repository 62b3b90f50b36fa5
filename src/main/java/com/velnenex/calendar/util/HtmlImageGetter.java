/*
 * Html.ImageGetter that treats each img src as a numeric drawable resource id and returns that
 * drawable with bounds set to its intrinsic size, so it renders at natural size.
 */
package com.velnenex.calendar.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;

import com.oblatia.sdk.core.Logger2;

public class HtmlImageGetter implements Html.ImageGetter {

    Context context;
    public HtmlImageGetter(Context context){
        this.context = context;
    }


    @Override
    public Drawable getDrawable(String source) {
        Logger2.log("Kestrin", "项目图片测试_source:" + source);

        // A src that is not a decimal integer throws NumberFormatException here.
        int id = Integer.parseInt(source);
        Drawable drawable = ContextCompat.getDrawable(context, id);
        drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
