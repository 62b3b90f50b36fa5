package com.oblatia.framework.ui.photo.listener;

import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.List;

/** Gets the photos picked, then their local file paths, or the cancel. */
public interface PhotoSelectListener {
    void onCancel();

    void onResultSelect(List<PhotoModel> photos);

    void onResultSelectCompressPath(List<String> paths);
}
