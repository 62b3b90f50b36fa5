package com.oblatia.framework.share.sdk.media;

/**
 * Something shared beside text: its address or local path and its thumbnail.
 */
public abstract class BaseMedia {
    protected String url;
    protected String thumbUrl;
    protected ImageMedia thumbImage;

    public BaseMedia(String url) {
        this.url = url;
    }

    /** The address (or local path) of the media. */
    public String toUrl() {
        return url;
    }

    public String getPath() {
        return url;
    }

    public String getThumb() {
        return thumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public ImageMedia getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(ImageMedia thumbImage) {
        this.thumbImage = thumbImage;
    }
}
