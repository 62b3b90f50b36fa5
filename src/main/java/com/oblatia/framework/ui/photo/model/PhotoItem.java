package com.oblatia.framework.ui.photo.model;

import java.io.Serializable;

/** One image to preview: a local path or a remote URL. */
public class PhotoItem implements Serializable {
    public boolean remote;
    public String path;
}
