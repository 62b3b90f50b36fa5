/*
 * Describes music shared as a link. The constructor's address becomes the base url that
 * getMusicUrl returns. The data, low-band and title fields stay null until their setters are
 * called.
 */
package com.oblatia.framework.share.sdk.media;

/**
 * A piece of music: its page, its stream and low-band variants, and a title.
 */
public class MusicMedia extends MeetyouediaObject {
    /**
     * Kept separate from the base url; nothing here derives one from the other.
     */
    private String musicDataUrl;
    private String lowBandUrl;
    private String lowBandDataUrl;
    private String musicTitle;

    public MusicMedia(String musicUrl) {
        super(musicUrl);
    }

    public String getMusicUrl() {
        return url;
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    public void setMusicDataUrl(String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }

    public String getLowBandUrl() {
        return lowBandUrl;
    }

    public void setLowBandUrl(String lowBandUrl) {
        this.lowBandUrl = lowBandUrl;
    }

    public String getLowBandDataUrl() {
        return lowBandDataUrl;
    }

    public void setLowBandDataUrl(String lowBandDataUrl) {
        this.lowBandDataUrl = lowBandDataUrl;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }
}
