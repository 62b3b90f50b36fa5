/*
 * Wraps an emoji image and takes its url at construction, or null for a null image. thumbMedia has
 * no setter and is assigned directly.
 */
package com.oblatia.framework.share.sdk.media;

/**
 * An emoji (sticker) share with its thumbnail.
 */
public class ShareContent extends BaseMedia {
    public ImageMedia emojiMedia;
    public ImageMedia thumbMedia;

    public ShareContent(ImageMedia emojiMedia) {
        super(emojiMedia == null ? null : emojiMedia.toUrl());
        this.emojiMedia = emojiMedia;
    }

    public ImageMedia getThumbMedia() {
        return thumbMedia;
    }
}
