package com.oblatia.framework.ui.photo.callback;

import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.List;

/** Gets the photos picked, then their local file paths, or the cancel. */
public interface PhotoPickCallback {
    void onCancel();

    void onPhotosSelected(List<PhotoModel> photos);

    void onPathsSelected(List<String> paths);
}
