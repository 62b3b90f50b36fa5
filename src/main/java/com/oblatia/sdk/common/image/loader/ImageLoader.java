/*
 * Defines the image-loading engine that callers program against. A load takes a context, a
 * PainterView, a source, DisplayOptions and a Callback2 for results. Lifecycle hooks let callers
 * pause and resume loading and manage animation. FrescoImageLoader is the implementation shown
 * here.
 */
package com.oblatia.sdk.common.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavolix.frescopainter.PainterView;
import com.oblatia.sdk.common.image.DisplayOptions;

/**
 * 图片加载引擎接口
 */
public abstract class ImageLoader {
    public abstract void loadUrl(Context context, PainterView imageview, String imageUrl, DisplayOptions displayOptions, Callback2 callback);

    /**
     * 显示圆角图，四个角可分别配置；路径可为http、本地图片或资源
     */
    public abstract void loadWithCorners(Context context, PainterView imageview, String imageUrl, DisplayOptions displayOptions, Callback2 callback);

    /**
     * In the Fresco engine this pauses the whole image pipeline, not only the given object.
     * resume undoes it.
     */
    public abstract void pause(Context context, Object obj);

    public abstract void resume(Context context, Object obj);


    // 资源图片加载
    public abstract void loadResource(Context context, PainterView imageview, int resId, DisplayOptions displayOptions, Callback2 callback);

    public abstract void onCreate(Context context, Object obj);

    public abstract void onDestroy(Context context, Object obj);


    /**
     * FrescoImageLoader itself calls only onSuccess and onFail. On success it passes a null view
     * and bitmap, and puts the width and height in the varargs.
     */
    public interface Callback2 {

        void onSuccess(ImageView imageview, Bitmap bitmap, String url, Object... objects);

        void onFail(String url, Object... objects);

        void onProgress(int current, int total);

        void onExtend(Object... objects);
    }

}
