/*
 * Shows a full-screen guide layer over an activity's content view; any touch on it removes the
 * layer and opens PregnancyCalendarActivity. getInstance keeps one overlay per content view. show
 * sets the picture and cover offsets and then adds the layer, while dismiss removes it. isShowing
 * tracks only these two calls.
 */
package com.velnenex.calendar.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.calendar.R;
import com.velnenex.calendar.activity.tool.PregnancyCalendarActivity;

/**
 * 蒙层引导
 *
 */
public class GuideOverlay {
    private static GuideOverlay instance;
    private boolean isShowing;

    private View guideView;
    private ViewGroup rootContainer;
    private ImageView guideImage;
    private View coverView;
    private int imageTopMargin;
    private int coverTopGap;

    public GuideOverlay(final Activity activity) {
        this.rootContainer= (ViewGroup) activity.findViewById(android.R.id.content);
        // Inflated without a parent; the casts in show need id_image and id_cover to sit directly
        // inside a FrameLayout in this layout.
        guideView= LayoutInflater.from(activity).inflate(R.layout.layout_guide,null);
        guideImage= (ImageView) guideView.findViewById(R.id.id_image);
        coverView= guideView.findViewById(R.id.id_cover);
        // These are pixel offsets: at density 2 the picture sits 108 px down and the cover 196 px
        // down.
        imageTopMargin= DeviceUtils.dpToPx(activity,54.0F);
        coverTopGap= DeviceUtils.dpToPx(activity,44.0F);
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                //打开 PregnancyCalendarActivity
                ActivityNavigator.startActivity(activity, PregnancyCalendarActivity.class);
                // Returning true consumes the first touch, so the down event alone closes the
                // layer.
                return true;
            }
        });
    }

    /**
     * Returns one shared overlay. A later call with a different activity gets a new overlay
     * bound to that activity's content view.
     */
    public static GuideOverlay getInstance(Activity activity) {
        if (activity == null) {
            instance= null;
        }
        if (instance == null || instance.rootContainer != activity.findViewById(android.R.id.content)) {
            instance= new GuideOverlay(activity);
        }
        return instance;
    }

    public void show() {
        FrameLayout.LayoutParams guideImageParams=(FrameLayout.LayoutParams) guideImage.getLayoutParams();
        guideImageParams.topMargin=imageTopMargin;
        guideImage.setLayoutParams(guideImageParams); //顶部距离

        FrameLayout.LayoutParams coverImageParams=(FrameLayout.LayoutParams) coverView.getLayoutParams();
        coverImageParams.topMargin=imageTopMargin+ coverTopGap;
        coverView.setLayoutParams(coverImageParams); //cover顶部距离
        // A second show without a dismiss in between makes addView throw, because the layer
        // already has a parent.
        rootContainer.addView(guideView);
        isShowing= true;
    }

    public void dismiss() {
        rootContainer.removeView(guideView);
        isShowing= false;

        // The bitmap is not recycled: it may be shared through the resource cache, and the
        // overlay may be shown again.
    }

    public boolean isShowing() {
        return isShowing;
    }
}
