/*
 * A debug aid that marks tracked views on screen. While enabled, highlightView sets a fresh copy
 * of the exposure background drawable as the view's foreground, and clearHighlight removes it.
 * Both go through setForeground, which acts only when the view still carries the entity's key tag
 * and runs on API 23 or later. collectText gathers the text of a view tree.
 */
package com.quavolix.wukong.analytics.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.framework.context.AppContext;
import com.quavolix.wukong.R;
import com.quavolix.wukong.analytics.entity.BiEntity;

public class ViewUtil {
    private static final String TAG = "QuavolixBiViewUtil";
    public static boolean enabled = false;

    private static Drawable highlightDrawable = null;

    private static Handler handler = null;

    /**
     * new Handler() binds to the calling thread's Looper, so enable must be called on a thread
     * that has one.
     */
    public static void enable(){
        enabled = true;
        handler = new Handler();
    }

    public static void disable(){
        enabled = false;
    }

    public static void highlightView(final BiEntity target,final long durationMs) {
        if(target == null || !enabled || target.viewRef.get() == null){
            return;
        }
        // newDrawable() on the constant state gives each highlighted view its own drawable
        // instance.
        setForeground(target,AppContext.getContext().getResources().getDrawable(R.drawable.shape_exposure_view_bg).getConstantState()
                .newDrawable());

    }

    public static void clearHighlight(BiEntity target){
        if(target == null || !enabled || target.viewRef.get() == null){
            return;
        }
        setForeground(target,null);
    }

    private static void setForeground(final BiEntity target,Drawable drawable){
        if(!ViewScreenUtil.isTagMatched(target)){
            return;
        }
        final View v = target.viewRef.get();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            v.setForeground(drawable);
        }
    }

    /**
     * Walks the tree depth first. Every visited view adds two spaces before its text, so a
     * ViewGroup holding a TextView "A" yields four spaces then "A". Views that are neither a
     * TextView nor a ViewGroup add only the spaces.
     */
    public static String collectText(View v) {
        if (v == null) return "";
        StringBuffer sbParent = new StringBuffer();

        sbParent.append("  ");
        if (v instanceof TextView) {
            sbParent.append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            int count = ((ViewGroup) v).getChildCount();
            for (int i = 0; i < count; i++) {
                sbParent.append(collectText(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sbParent.toString();
    }
}
