package com.oblatia.framework.ui.photo.model;

import java.io.Serializable;

/**
 * A photo: a local path and/or URL with its thumbnail. The picker fills both spellings of the URL
 * fields (url/Url, thumbnailUrl/UrlThumbnail), as pages read one or the other.
 */
public class PhotoModel implements Serializable {
    public long id;
    public String path;
    public String url;
    public String thumbnailUrl;
    public String Url;
    public String UrlThumbnail;
    /** The file uploaded for this photo. */
    public String compressPath;
    public boolean selected;

    public static PhotoModel ofLocal(String path) {
        PhotoModel model = new PhotoModel();
        model.path = model.url = model.Url = model.compressPath = path;
        model.thumbnailUrl = model.UrlThumbnail = path;
        model.selected = true;
        return model;
    }
}
