/*
 * Static helpers for views: deferred list scrolling, text measurement, resizing through layout
 * params, and a skin-background change posted to the calling thread's looper. A private
 * constructor keeps the class from being instantiated.
 */
package com.velnenex.period.base.toast;

import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.base.LinganActivity;

/**
 * View辅助类
 */
public class ViewUtils {
    private ViewUtils() {
    }

    public static void scrollListTo(final ListView listView, final int position, final int offsetDP) {
        if (listView != null) {
            // Posting runs the selection after messages already queued, such as a pending layout,
            // so it is not undone by them.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // offsetDP is passed unchanged; setSelectionFromTop reads it as pixels
                        // from the list's top edge.
                        listView.setSelectionFromTop(position, offsetDP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static int measureTextWidth(TextView textView) {
        String text = textView.getText().toString();
        TextPaint paint = textView.getPaint();

        // Measures the whole text as one line with the view's paint, ignoring padding and
        // wrapping, then rounds to whole pixels.
        return Math.round(paint.measureText(text));
    }


    public static int measureTextHeight(TextView textView, String sampleText) {
        Rect bounds = new Rect();
        // Gives the tight bounding-box height of sampleText's glyphs, not the line height; a null
        // sampleText throws.
        textView.getPaint().getTextBounds(sampleText, 0, sampleText.length(), bounds);

        return bounds.height();
    }

    /**
     * 改变View的长宽
     */
    public static void setSize(View view, int width, int height) {
        // A view without layout params is left unchanged rather than given new ones.
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        lp.width = width;
        // Setting the params back makes the view request a new layout; changing lp's fields alone
        // does not.
        view.setLayoutParams(lp);
    }

    /**
     * 改变View的宽
     */
    public static void setWidth(View view, int width) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    /**
     * 改变View的高
     */
    public static void setHeight(View view, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * 先将界面父View的背景设置为空，再通过换肤为内容区的父View设置背景
     */
    public static void applySkinBackground(final LinganActivity activity, final int skinId) {
        // The no-argument Handler binds to the calling thread's looper and throws if that thread
        // has none. Posting defers the work until after the current message.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                View contentView = activity.findViewById(android.R.id.content);
                if (contentView != null) {
                    ViewParent parentView = contentView.getParent();
                    // If the content view's parent is not a View, nothing changes.
                    if (!(parentView instanceof View)) return;
                    if (activity.getParentView() != null) {
                        // The background of getParentView() is cleared first, then the skin
                        // drawable is applied to the content view's parent.
                        activity.getParentView().setBackgroundResource(0);
                        SkinManager.getInstance().setDrawableBackground((View) parentView, skinId);
                    }
                }
            }
        });
    }
}
