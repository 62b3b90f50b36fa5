package com.oblatia.sdk.common.image;

/** The options of one image load through ImageLoader. */
public class ImageLoadParams extends DisplayOptions {
    /** Whether a loaded gif is fetched decoded (see Flag). */
    public boolean flagEnabled;
    public boolean round;
    public boolean showPlaceholder;
    public boolean forbidModifyUrl;
    public int defaultHolder;
    public Object tag;
}
