package com.oblatia.sdk.common.image;

/** Image load options with the shape and frame a list cell asks for. */
public class ImageOptions extends ImageLoadParams {
    public boolean isRound;
    public boolean isCircle;
    public int strokeColor;
    public int strokeWidth;
    public int backgroundColorRes;
}
