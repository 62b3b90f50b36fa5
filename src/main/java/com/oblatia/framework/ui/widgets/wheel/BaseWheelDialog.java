package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.BaseDialog;

/**
 * A dialog at the bottom of the screen built in three steps from its constructor's parameters:
 * {@link #initDatas}, the layout of {@link #getLayoutId} (its root kept in mRootView), then
 * {@link #initUI}.
 */
public abstract class BaseWheelDialog extends BaseDialog {
    protected Context mContext;
    /** The layout's root (from getRootView), set before initUI. */
    protected View mRootView;
    /** Gravity of the title and of the item texts, for dialogs that list items. */
    protected int mTitleGravity = Gravity.CENTER;
    protected int mTextGravity = Gravity.CENTER;

    public BaseWheelDialog(Context context, Object... params) {
        this(android.R.style.Theme_Dialog, context, params);
    }

    public BaseWheelDialog(int theme, Context context, Object... params) {
        super(context, theme);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initDatas(params);
        setContentView(getLayoutId());
        mRootView = getRootView();
        initUI(params);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    public abstract int getLayoutId();

    /** The layout's root: the view with id rootView, unless a dialog names another. */
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    public abstract void initDatas(Object... params);

    public abstract void initUI(Object... params);
}
