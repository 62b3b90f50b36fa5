package com.oblatia.app.common.util;

/**
 * Asks the image server for a picture cut to the view's size and, at picture levels above 0,
 * at a lower quality (level 1: 80, 2: 60, 3 and more: 40).
 */
public class ImageResizer {
    private static ImageResizer instance;

    public static synchronized ImageResizer getInstance() {
        if (instance == null) {
            instance = new ImageResizer();
        }
        return instance;
    }

    /**
     * The url unchanged when either size is unknown (0 or less).
     */
    public String getResizedUrl(int height, int width, int pictureLevel, String url) {
        if (width <= 0 || height <= 0) {
            return url;
        }
        if (pictureLevel <= 0) {
            return UrlUtil.appendImageViewSize(url, width, height);
        }
        int quality = pictureLevel == 1 ? 80 : pictureLevel == 2 ? 60 : 40;
        return UrlUtil.appendImageViewWithQuality(url, width, height, quality);
    }
}
