package com.oblatia.framework.share.sdk.media;

/**
 * Playable media (music, video) shared as a link.
 */
public abstract class MeetyouediaObject extends BaseMedia {
    public MeetyouediaObject(String url) {
        super(url);
    }
}
