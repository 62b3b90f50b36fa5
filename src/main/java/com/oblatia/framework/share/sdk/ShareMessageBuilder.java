/*
 * Wraps one ShareParams and reads it under several platform-style names, so getText, getContent
 * and getDescription, for example, all return the same text. Setters write straight into the
 * wrapped params, which the caller still holds. Defaults for a missing title or text come from
 * ShareConfig and the app's label, and cutToBytes trims text to a byte limit such as those
 * returned by the size getters.
 */
package com.oblatia.framework.share.sdk;

import android.text.TextUtils;

import com.oblatia.framework.share.sdk.media.BaseMedia;
import com.oblatia.framework.share.sdk.media.ImageMedia;
import com.oblatia.framework.share.sdk.media.MusicMedia;
import com.oblatia.framework.share.sdk.media.ShareContent;
import com.oblatia.framework.share.sdk.media.VideoMedia;
import com.oblatia.framework.share.sdk.util.AppContextHolder;

/**
 * Base of the platforms' message builders: the share's parts under the names each platform
 * uses, defaults, and the platforms' size limits.
 */
public class ShareMessageBuilder {
    static final int TITLE_MAX_BYTES = 512;
    static final int DESCRIPTION_MAX_BYTES = 1024;
    /**
     * 32 * 1024 = 32768 bytes for a thumbnail; the image limit below is 10 * 1024 * 1024 =
     * 10485760 bytes.
     */
    static final int THUMB_MAX_BYTES = 32 * 1024;
    static final int IMAGE_MAX_BYTES = 10 * 1024 * 1024;
    static final int MAX_TEXT_LENGTH = 280;
    static final int IMAGE_SIZE = 1024;

    private final ShareParams params;

    public ShareMessageBuilder(ShareParams params) {
        // A null params is replaced by an empty ShareParams (shareType 1, all else null), so no
        // getter throws on a null holder.
        this.params = params == null ? new ShareParams() : params;
    }

    public int getShareType() {
        return params.shareType;
    }

    public int getType() {
        return params.shareType;
    }

    public String getTitle() {
        return params.title;
    }

    public void setTitle(String title) {
        params.title = title;
    }

    public String getText() {
        return params.text;
    }

    public String getContent() {
        return params.text;
    }

    public String getDescription() {
        return params.text;
    }

    public void setContent(String content) {
        params.text = content;
    }

    public String getTargetUrl() {
        return params.targetUrl;
    }

    public String getWebpageUrl() {
        return params.targetUrl;
    }

    public void setTargetUrl(String url) {
        params.targetUrl = url;
    }

    public void setWebpageUrl(String url) {
        params.targetUrl = url;
    }

    public String getFilePath() {
        return params.filePath;
    }

    public ImageMedia getImage() {
        return params.image;
    }

    public ImageMedia getImageMedia() {
        return params.image;
    }

    public BaseMedia getMediaObject() {
        // Returns the media only when it is MusicMedia; a video or any other media gives null
        // here.
        return params.media instanceof MusicMedia ? params.media : null;
    }

    public MusicMedia getMusic() {
        return params.media instanceof MusicMedia ? (MusicMedia) params.media : null;
    }

    public MusicMedia getMusicMedia() {
        return getMusic();
    }

    public VideoMedia getVideo() {
        return params.media instanceof VideoMedia ? (VideoMedia) params.media : null;
    }

    public VideoMedia getVideoMedia() {
        return getVideo();
    }

    public ShareContent getShareContent() {
        return params.media instanceof ShareContent ? (ShareContent) params.media : null;
    }

    /**
     * The link used when a message needs one and none is given: the app's site as registered
     * with the platforms ({@link ShareConfig#redirectUrl}).
     */
    public String getFallbackUrl() {
        return ShareConfig.redirectUrl;
    }

    /** The app's name, or the app-wide share title. */
    public String getDefaultTitle() {
        // A non-empty configured app name wins; otherwise the application label is loaded, and a
        // null label gives an empty string.
        if (!TextUtils.isEmpty(ShareConfig.appName)) {
            return ShareConfig.appName;
        }
        CharSequence label = AppContextHolder.getContext().getApplicationInfo()
                .loadLabel(AppContextHolder.getContext().getPackageManager());
        return label == null ? "" : label.toString();
    }

    public String getDefaultText() {
        // Falls back through getDefaultTitle, so with no share text and no app name the text is
        // the application label.
        return TextUtils.isEmpty(ShareConfig.shareText) ? getDefaultTitle() : ShareConfig.shareText;
    }

    public int getTitleMaxBytes() {
        return TITLE_MAX_BYTES;
    }

    public int getDescriptionMaxBytes() {
        return DESCRIPTION_MAX_BYTES;
    }

    public int getThumbMaxBytes() {
        return THUMB_MAX_BYTES;
    }

    public int getImageMaxBytes() {
        return IMAGE_MAX_BYTES;
    }

    public int getMaxTextLength() {
        return MAX_TEXT_LENGTH;
    }

    public int getImageSize() {
        return IMAGE_SIZE;
    }

    /** The longest start of s that fits maxBytes in the default charset, ending on a whole character. */
    protected static String cutToBytes(String s, int maxBytes) {
        int end = 0;
        int bytes = 0;
        while (end < s.length()) {
            // Steps by code point, so a surrogate pair is measured and kept or dropped as one
            // character.
            int next = s.offsetByCodePoints(end, 1);
            // Bytes of this character in the platform default charset; on Android that is UTF-8,
            // where 'a' takes 1 byte and 'é' takes 2.
            int len = s.substring(end, next).getBytes().length;
            // Example: s = "aé", maxBytes 2: 'a' brings bytes to 1, 'é' would make 3, so the loop
            // stops and "a" is returned; maxBytes 0 or less returns "".
            if (bytes + len > maxBytes) {
                break;
            }
            bytes += len;
            end = next;
        }
        return s.substring(0, end);
    }
}
