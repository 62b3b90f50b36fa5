package com.oblatia.framework.ui.photo;

import com.oblatia.framework.ui.photo.model.PreviewImageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** What the image preview shows: the images, the first index, and how it closes. */
public class PreviewUiConfig implements Serializable {
    public List<PreviewImageModel> images = new ArrayList<>();
    public int index;
    public boolean dragToClose;
    public int displayMode;

    public PreviewUiConfig(List<PreviewImageModel> images, int index) {
        if (images != null) {
            this.images = images;
        }
        this.index = index;
    }
}
