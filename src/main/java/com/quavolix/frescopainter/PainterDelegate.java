package com.quavolix.frescopainter;

/** Shows an image in a painter view as the options say. */
public interface PainterDelegate {
    void display(PainterView painterView, ImageOptions options);
}
