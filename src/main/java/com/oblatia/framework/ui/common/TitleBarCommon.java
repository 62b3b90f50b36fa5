/*
 * Reusable title bar built on RelativeLayout, holding a title, a left icon and text, a right icon
 * and text, and a bottom line. Its layout is inflated into itself through SkinHelper's inflater.
 * Each apply method of TitleBarInterface forwards to the matching set method, and the setters
 * return this for chaining; most treat -1 as hide. The right side shows either text or an icon:
 * setting right text hides the icon, and setting a right icon hides the text. setVisibility and
 * the attach and detach callbacks keep the bar registered with ProtocolUIManager only while it is
 * attached and shown.
 */
package com.oblatia.framework.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.base.TitleBarInterface;
import com.oblatia.framework.common.AppPackageChecker;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.global.AppContext;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.loader.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;

public class TitleBarCommon extends RelativeLayout implements com.oblatia.framework.base.TitleBarInterface {
    private static final String TAG = "TitleBarCommon";

    /**
     * Inflate with attachToRoot set to true returns this bar itself, so background changes go to
     * the bar until setContentView replaces the reference.
     */
    protected View rootView;

    protected ImageView leftIcon;

    protected TextView leftText;

    protected TextView titleText;

    protected TextView rightText;

    protected ImageView rightIcon;

    protected View bottomLine;
    protected Context context;

    /**
     * Used only by setCustomLayout. When it is null, View.inflate with the stored context is used
     * instead.
     */
    private LayoutInflater inflater;

    @Override
    public TitleBarInterface applyIconRes(int leftRes, int rightRes) {
        // Like every apply method here, this delegates to its set counterpart and returns this bar
        // as TitleBarInterface.
        return setIconRes(leftRes, rightRes);
    }

    @Override
    public TitleBarInterface applyLeftTextClickListener(View.OnClickListener listener) {
        return setLeftTextClickListener(listener);
    }

    @Override
    public TitleBarInterface applyIconClickListeners(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return setIconClickListeners(leftListener, rightListener);
    }

    @Override
    public TitleBarInterface applyTitleColor(int color) {
        return setTitleColor(color);
    }

    @Override
    public TitleBarInterface applyRightTextClickListener(View.OnClickListener listener) {
        return setRightTextClickListener(listener);
    }

    @Override
    public TitleBarInterface applyRightIconUrl(String url) {
        return setRightIconUrl(url);
    }

    @Override
    public TitleBarInterface applyLeftTextRes(int resId) {
        return setLeftTextRes(resId);
    }

    @Override
    public TitleBarInterface applyLeftIconClickListener(View.OnClickListener listener) {
        return setLeftIconClickListener(listener);
    }

    @Override
    public TitleBarInterface applyRightText(String text) {
        return setRightText(text);
    }

    @Override
    public TitleBarInterface applyRightTextRes(int resId) {
        return setRightTextRes(resId);
    }

    @Override
    public TitleBarInterface applyRightIconClickListener(View.OnClickListener listener) {
        return setRightIconClickListener(listener);
    }

    @Override
    public TitleBarInterface applyLeftIconRes(int resId) {
        return setLeftIconRes(resId);
    }

    @Override
    public TitleBarInterface applyRightIconRes(int resId) {
        return setRightIconRes(resId);
    }

    @Override
    public TitleBarInterface applyBarBackgroundColor(int color) {
        return setBarBackgroundColor(color);
    }

    public TitleBarCommon(Context context) {
        this(context, null);
    }

    public TitleBarCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Logger2.verbose(TAG, "Cost TitleBarCommon 1111");
        // Inflated with SkinHelper's inflater, not the context's. getLayoutResId is called from
        // the constructor, so a subclass override runs before the subclass's own fields are
        // initialised.
        rootView = SkinHelper.getInstance(context).getLayoutInflater().inflate(getLayoutResId(), this, true);
        Logger2.verbose(TAG, "Cost TitleBarCommon 222");
        // An override of getLayoutResId must supply every id that initViews looks up, because a
        // missing id leaves that field null. The title view is dereferenced at once when the
        // large-title check passes.
        initViews();
    }

    public void onInitLayout() {

    }

    public int getLayoutResId() {
        return R.layout.layout_base_header_common;
    }

    @Deprecated
    public int getDefaultHeight() {
        return DeviceUtils.dpToPx(context, 44);
    }

    @Cost
    public void initViews() {
        titleText = (TextView) rootView.findViewById(R.id.baselayout_tv_title);
        // getDimension already returns pixels, so the size is applied in pixel units to avoid
        // scaling it twice.
        if (AppPackageChecker.isLargeTitleApp()) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_17));
        }
        leftIcon = (ImageView) rootView.findViewById(R.id.baselayout_iv_left);
        leftText = (TextView) rootView.findViewById(R.id.baselayout_tv_left);
        rightIcon = (ImageView) rootView.findViewById(R.id.baselayout_iv_right);
        rightText = (TextView) rootView.findViewById(R.id.baselayout_tv_right_yunqi);
        bottomLine = rootView.findViewById(R.id.baselayout_bottom_line);
        // The long-press toast naming the current activity is attached only in debug mode, checked
        // once when the views are set up.
        if (ConfigManager.getInstance(AppContext.getContext()).isDebugMode()) {
            this.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Class clazz = ActivityStackHolder
                            .getInstance().getActivityStack().getCurrentActivity().getClass();

                    final String simpleName = clazz.getSimpleName();
                    ToastHelper.showToast(AppContext.getContext(), "当前页面名称是：" + simpleName);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    public View getBottomLine() {
        return this.bottomLine;
    }

    public void setBottomLine(View bottomLine) {
        this.bottomLine = bottomLine;
    }

    @Override
    public TextView getTitleView() {
        return this.titleText;
    }

    @Override
    public void setTitleView(TextView titleView) {
        this.titleText = titleView;
    }

    @Override
    public TextView getLeftTextView() {
        return this.leftText;
    }

    @Override
    public void setLeftTextView(TextView leftTextView) {
        this.leftText = leftTextView;
    }

    @Override
    public TextView getRightTextView() {
        return this.rightText;
    }

    @Override
    public void setRightTextView(TextView rightTextView) {
        this.rightText = rightTextView;
    }

    @Override
    public ImageView getLeftIconView() {
        return this.leftIcon;
    }

    @Override
    public void setLeftIconView(ImageView leftIconView) {
        this.leftIcon = leftIconView;
    }

    @Override
    public ImageView getRightIconView() {
        return this.rightIcon;
    }

    @Override
    public void setRightIconView(ImageView rightIconView) {
        this.rightIcon = rightIconView;
    }

    @Override
    public View getContentView() {
        return this.rootView;
    }

    @Override
    public void setContentView(View contentView) {
        this.rootView = contentView;
    }

    @Override
    public void setLayoutInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public void setCustomLayout(int layoutResId) {
        try {
            // A zero or negative layout id hides the bar instead of inflating anything.
            if (layoutResId <= 0) {
                setVisibility(GONE);
            } else {
                // All children, including the default title views and the old bottom line, are
                // removed before the custom layout is added.
                removeAllViews();
                // The layout is inflated with a null parent, so its root layout params are dropped
                // and replaced by the MATCH_PARENT params below.
                View customView =
                        this.inflater != null ? this.inflater.inflate(layoutResId, null)
                                : View.inflate(this.context, layoutResId, null);
                addView(customView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // A new bottom line is built because the old one was removed with the other
                // children; bottomLine now refers to this new view, which is 1 pixel high.
                this.bottomLine = new View(this.context);
                RelativeLayout.LayoutParams lineParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // Any non-zero subject turns on ALIGN_PARENT_BOTTOM. Because the line is added
                // after the custom view, it is drawn over the content's bottom edge.
                lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                addView(this.bottomLine, lineParams);
                SkinManager.getInstance().setBackgroundColorRes(this.bottomLine, R.color.black_e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding unregisters the bar from ProtocolUIManager. Showing it again while attached
        // registers it again.
        boolean wasVisible = getVisibility() == VISIBLE;
        super.setVisibility(visibility);
        // 隐藏 就认为不被 allstack 管理
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            // Unregistering runs on every hide call, even when the bar was already hidden.
            ProtocolUIManager.getInstance().unRegisterTitleBar(this);
        } else if (visibility == View.VISIBLE && !wasVisible && getWindowToken() != null) {
            // The wasVisible check avoids registering again a bar that is already shown. The
            // window token check limits registration to an attached bar.
            ProtocolUIManager.getInstance().registerTitleBar(this);
        }
    }

    @Override
    public void setCustomView(View view) {
        // A null view hides the bar but leaves its current content in place.
        if (view == null) {
            setVisibility(GONE);
        } else {
            removeAllViews();
            addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public TitleBarCommon setTitleRes(int resId) {
        // -1 hides the title, and any other value is used as a string resource id.
        if (resId != -1) {
            titleText.setText(resId);
            titleText.setVisibility(VISIBLE);
        } else {
            titleText.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public String getTitleText() {
        try {
            // A null title view gives an empty string here, while getTitle has no such guard.
            if (titleText != null) {
                return String.valueOf(titleText.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setTitle(String title) {
        try {
            titleText.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon is shown only when loading succeeds with a non-null bitmap, and a failure leaves it
     * as it was. A non-empty url does not hide the icon first. The right text is hidden at once in
     * both branches.
     */
    public TitleBarCommon setRightIconUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            ImageLoadParams imageOptions = new ImageLoadParams();
            com.oblatia.sdk.common.image.ImageLoader.getInstance().displayImage(getContext(), url, imageOptions,
                    new ImageLoader.Callback2() {

                        @Override
                        public void onFail(String url, Object... objects) {
                        }

                        @Override
                        public void onExtend(Object... objects) {
                        }

                        @Override
                        public void onProgress(int current, int total) {
                        }

                        @Override
                        public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... vs) {
                            if (bitmap != null) {
                                rightIcon.setImageBitmap(bitmap);
                                rightIcon.setVisibility(VISIBLE);
                            }
                        }
                    });
        } else {
            this.rightIcon.setVisibility(View.GONE);
        }
        rightText.setVisibility(GONE);
        return this;
    }

    public TitleBarCommon setTitleColor(int color) {
        // -1 means leave the colour unchanged. Since -1 is also the int for opaque white
        // (0xFFFFFFFF), that colour is skipped as well.
        if (color != -1) {
            titleText.setTextColor(color);
        }
        return this;
    }

    public TitleBarCommon setRightTextColor(int color) {
        // Same -1 rule as setTitleColor, but a null right text view is skipped instead of
        // dereferenced.
        if (color != -1 && rightText != null) {
            rightText.setTextColor(color);
        }
        return this;
    }

    /**
     * @param enable true 是可以点击的
     * @return TitleBarCommon
     */
    public TitleBarCommon setRightEnabled(boolean enable) {
        // Turns enabled and clickable on or off together for both the right text and the right
        // icon.
        if (rightText != null) {
            rightText.setEnabled(enable);
            rightText.setClickable(enable);
            rightIcon.setEnabled(enable);
            rightIcon.setClickable(enable);
        }
        return this;
    }

    @Override
    public String getTitle() {
        return titleText.getText().toString();
    }

    public TitleBarCommon setLeftTextRes(int resId) {
        if (resId != -1) {
            leftText.setText(resId);
            leftText.setVisibility(VISIBLE);
        } else {
            leftText.setVisibility(GONE);
        }
        return this;
    }

    public TitleBarCommon setLeftTextClickListener(OnClickListener l) {
        leftText.setOnClickListener(l);
        return this;
    }

    @Override
    public TextView getLeftTextButton() {
        return this.leftText;
    }

    /**
     * -1 hides the right text, and any other value is used as a string resource id.
     */
    public TitleBarCommon setRightTextRes(int resId) {
        if (resId != -1) {
            rightText.setText(resId);
            rightText.setVisibility(VISIBLE);
        } else {
            rightText.setVisibility(GONE);
        }
        // The right text and right icon are exclusive, so this call hides the icon even when it
        // also hides the text.
        rightIcon.setVisibility(GONE);
        return this;
    }

    public TitleBarCommon setRightText(String text) {
        // Empty or null text hides the right text, and the icon is hidden either way.
        if (!TextUtils.isEmpty(text)) {
            rightText.setText(text);
            rightText.setVisibility(VISIBLE);
        } else {
            rightText.setVisibility(GONE);
        }
        rightIcon.setVisibility(GONE);
        return this;
    }

    public TitleBarCommon setRightTextClickListener(OnClickListener l) {
        rightText.setOnClickListener(l);
        return this;
    }

    @Override
    public TextView getRightTextButton() {
        return this.rightText;
    }

    public TitleBarCommon setLeftIconRes(int resId) {
        if (resId != -1) {
            leftIcon.setVisibility(VISIBLE);
            // The drawable is looked up through SkinManager rather than the context's resources;
            // -1 hides the icon instead.
            leftIcon.setImageDrawable(SkinManager.getInstance().getDrawable(resId));
        } else {
            leftIcon.setVisibility(GONE);
        }
        return this;
    }

    public TitleBarCommon setLeftIconClickListener(OnClickListener l) {
        leftIcon.setOnClickListener(l);
        return this;
    }

    @Override
    public View getLeftIconButton() {
        return this.leftIcon;
    }

    public TitleBarCommon setRightIconRes(int resId) {
        if (resId != -1) {
            rightIcon.setVisibility(VISIBLE);
            rightIcon.setImageDrawable(SkinManager.getInstance().getDrawable(resId));
            // Showing a right icon hides the right text, but hiding the icon with -1 leaves the
            // text as it is.
            rightText.setVisibility(GONE);
        } else {
            rightIcon.setVisibility(GONE);
        }
        return this;
    }

    public TitleBarCommon setRightIconClickListener(OnClickListener l) {
        rightIcon.setOnClickListener(l);
        return this;
    }

    @Override
    public View getRightIconButton() {
        return this.rightIcon;
    }

    /**
     * Either listener may be null; it is passed straight to setOnClickListener.
     */
    public TitleBarCommon setIconClickListeners(OnClickListener leftListener, OnClickListener rightListener) {
        leftIcon.setOnClickListener(leftListener);
        rightIcon.setOnClickListener(rightListener);
        return this;
    }

    /**
     * Applies the same -1 hide rule to both icons. Unlike setRightIconRes, it does not touch the
     * right text.
     */
    public TitleBarCommon setIconRes(int left_res, int right_res) {
        if (left_res != -1) {
            leftIcon.setImageDrawable(SkinManager.getInstance().getDrawable(left_res));
            leftIcon.setVisibility(VISIBLE);
        } else {
            leftIcon.setVisibility(GONE);

        }
        if (right_res != -1) {
            rightIcon.setImageDrawable(SkinManager.getInstance().getDrawable(right_res));
            rightIcon.setVisibility(VISIBLE);
        } else {
            rightIcon.setVisibility(GONE);
        }
        return this;
    }

    public TitleBarCommon setBarBackgroundColor(int color) {
        // Same -1 rule as setTitleColor, except that here -1 clears the root's background drawable
        // instead of leaving it unchanged.
        if (color != -1) {
            rootView.setBackgroundColor(color);
        } else {
            rootView.setBackgroundDrawable(null);
        }
        return this;
    }

    @Override
    public View getBarView() {
        return this.rootView;
    }

    @Deprecated
    public void applyDefaultTheme() {
        // Sets fixed skin colours and the black back icon, overriding any earlier setter calls on
        // these views.
        rootView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white_an));
        leftIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.nav_btn_back_black));
        titleText.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
        rightText.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
        leftText.setTextColor(SkinManager.getInstance().getColor(R.color.black_at));
    }

    @Deprecated
    public void hideLeftIcon() {
        leftIcon.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only if visible at attach time. A bar attached while hidden is registered
        // when setVisibility shows it.
        if (getVisibility() == VISIBLE) {
            ProtocolUIManager.getInstance().registerTitleBar(this);
            Log.d(TAG, "==>onAttachedToWindow");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "==>onDetachedFromWindow");
        // Detaching always unregisters, whatever the bar's visibility, which keeps the
        // registration tied to attachment.
        ProtocolUIManager.getInstance().unRegisterTitleBar(this);
    }

}
