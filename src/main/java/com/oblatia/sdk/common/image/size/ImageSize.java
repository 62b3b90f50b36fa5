/*
 * Holds an immutable width and height, with derived copies for division and scaling and a "WxH"
 * string form. The three-argument constructor swaps the sides when the angle is not a multiple of
 * 180. Example: 100x200 with 90, 270 or -90 degrees becomes 200x100.
 */
package com.oblatia.sdk.common.image.size;

/**
 * Presents image's dimensions
 */
public class ImageSize {

    private static final String SEPARATOR = "x";

    private static final int INITIAL_CAPACITY = 9; // width + height(4+4) + separator

    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @param width         Image width
     * @param height        Image height
     * @param rotationAngle Image rotation angle (in degrees)
     */
    public ImageSize(int width, int height, int rotationAngle) {
        if (rotationAngle % 180 == 0) {
            this.width = width;
            this.height = height;
        } else {
            this.width = height;
            this.height = width;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Integer division truncates, so 101x51 divided by 2 gives 50x25. A scale of 0 throws
     * ArithmeticException.
     */
    public ImageSize divide(int scale) {
        return new ImageSize(width / scale, height / scale);
    }

    /**
     * The cast truncates toward zero, so 101x51 scaled by 0.5 gives 50x25.
     */
    public ImageSize scale(float scale) {
        return new ImageSize((int) (width * scale), (int) (height * scale));
    }

    @Override
    public String toString() {
        return new StringBuilder(INITIAL_CAPACITY).append(width).append(SEPARATOR).append(height).toString();
    }
}
