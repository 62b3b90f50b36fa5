package com.oblatia.framework.share.sdk;

import com.oblatia.framework.share.sdk.media.BaseMedia;
import com.oblatia.framework.share.sdk.media.ImageMedia;

/**
 * What to share: texts, link, image, and one other media (music, video, mini program, emoji).
 * shareType: 1 text or link, 2 image only, 3 image with text, 4 music, 5 video, 6 file,
 * 7 emoji, 8 mini program.
 */
public class ShareParams {
    public int shareType = 1;
    public String title;
    public String text;
    public String targetUrl;
    public String filePath;
    public ImageMedia image;
    public BaseMedia media;
}
