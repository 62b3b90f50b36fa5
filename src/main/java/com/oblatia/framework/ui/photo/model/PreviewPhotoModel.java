package com.oblatia.framework.ui.photo.model;

import java.io.Serializable;

/** A photo on the preview page. */
public class PreviewPhotoModel implements Serializable {
    public boolean selected;
    public String url;
}
