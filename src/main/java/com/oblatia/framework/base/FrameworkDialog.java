/*
 * Dialog base whose run-time views take part in skinning: addRuntimeView and createMutableAttr
 * both go through one SkinHelper, fetched for the dialog's context. Subclasses pass views and
 * their mutable attributes there after creating them.
 */
package com.oblatia.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.skin.attr.MutableAttr;

import java.util.List;

/**
 * The framework's dialog base; views it makes at run time follow the skin.
 */
public class FrameworkDialog extends Dialog {
    private SkinHelper skinHelper;

    public FrameworkDialog(Context context) {
        super(context);
    }

    public FrameworkDialog(Context context, int theme) {
        super(context, theme);
    }

    protected FrameworkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void addRuntimeView(View view, List<MutableAttr> attrs) {
        skin().addRuntimeView(view, attrs);
    }

    public MutableAttr createMutableAttr(String name, int resId) {
        return skin().createMutableAttr(name, resId);
    }

    /**
     * The helper is looked up on the first skin call rather than in the constructors, then kept in
     * the field for later calls.
     */
    private SkinHelper skin() {
        if (skinHelper == null) {
            skinHelper = SkinHelper.getInstance(getContext());
        }
        return skinHelper;
    }
}
