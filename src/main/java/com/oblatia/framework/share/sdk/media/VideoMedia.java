package com.oblatia.framework.share.sdk.media;

/**
 * A video: its address (or local path) and low-band variant.
 */
public class VideoMedia extends MeetyouediaObject {
    private String lowBandUrl;

    public VideoMedia(String videoUrl) {
        super(videoUrl);
    }

    public String getVideoUrl() {
        return url;
    }

    public String getLowBandUrl() {
        return lowBandUrl;
    }

    public void setLowBandUrl(String lowBandUrl) {
        this.lowBandUrl = lowBandUrl;
    }
}
