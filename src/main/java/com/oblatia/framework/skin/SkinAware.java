package com.oblatia.framework.skin;

import android.view.View;

import com.oblatia.framework.skin.attr.MutableAttr;

import java.util.List;

/**
 * A screen whose views created at run time follow the skin.
 */
public interface SkinAware {
    void addRuntimeView(View view, List<MutableAttr> attrs);

    MutableAttr createMutableAttr(String name, int resId);
}
