package com.oblatia.framework.ui.photo.model;

import android.view.View;

/** Picker options with cropping and an extra button under the picker. */
public class PhotoConfig extends PhotoOptions {
    public boolean cropEnabled;
    public String extraButtonText;
    public transient View.OnClickListener extraButtonListener;
    private int extraButtonType;

    public int getExtraButtonType() {
        return extraButtonType;
    }

    public void setExtraButtonType(int extraButtonType) {
        this.extraButtonType = extraButtonType;
    }
}
