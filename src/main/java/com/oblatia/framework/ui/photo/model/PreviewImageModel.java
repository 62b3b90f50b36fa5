package com.oblatia.framework.ui.photo.model;

import java.io.Serializable;

/** An image to preview, by URL and, when known, a local copy. */
public class PreviewImageModel implements Serializable {
    public String url;
    public String localPath;
}
