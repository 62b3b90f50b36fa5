package com.oblatia.app.common.util;

/**
 * Image size checks.
 */
public class ImageSizeUtil {
    /**
     * A long picture gets a badge; see ViewUtilController.isLongPicture.
     */
    public static boolean needsBadge(int[] size) {
        return ViewUtilController.isLongPicture(size);
    }
}
