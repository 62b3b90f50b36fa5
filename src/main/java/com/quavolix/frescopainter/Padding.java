package com.quavolix.frescopainter;

/**
 * The corner radii (in px) an image is rounded with, one per side's corner: left is the top
 * left corner, top the top right, right the bottom right and bottom the bottom left. -1 means
 * unset.
 */
public class Padding {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public Padding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public Padding copy() {
        return new Padding(left, top, right, bottom);
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
