/*
 * Lays out a row of share buttons, one per ShareType, and starts a share when one is tapped. The
 * buttons are built once, on the first measure that yields a positive width, so the type list,
 * column count, margin and title setting only affect them when set before that. A tap lets the
 * optional ShareInfoProvider supply content, rejects empty or blocked content, then shares through
 * ShareControllerFactory, or directly through ShareManager when direct sharing is enabled or the
 * factory throws. The host context must be an Activity, and activity results reach ShareManager
 * through handleActivityResult.
 */
package com.oblatia.framework.share.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareInfoProvider;
import com.oblatia.framework.share.ShareManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.controller.ShareControllerFactory;
import com.oblatia.framework.share.controller.ShareListener;
import com.oblatia.framework.share.controller.ShareTask;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinHelper;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 基本的横向分割布局
 * 底下分享按钮的共同的部分，不同的部分通过参数指定,
 */

public class ShareHorizontalScrollView extends HorizontalScrollView {

    /**
     * 默认的小图标布局
     */
    private LinearLayout itemContainer;
    private BaseShareInfo shareInfo;
    private ShareListener listener;
    /**
     * Width available to the items, latched once positive; a positive value also marks that the
     * items have been added.
     */
    private int measuredWidth;
    private boolean directShare;
    private ShareControllerFactory executor;
    private ShareInfoProvider infoProvider;
    /**
     * Each item gets the available width minus itemMarginDp, divided by this column count.
     */
    private int columnCount = 4;
    private int itemMarginDp = 20;

    /**
     * 默认的配置
     * 微信朋友圈 ，微信，QQ,QQ空间，微博,说说
     */
    private ShareType[] shareTypes;
    /**
     * 是否可以显示文字
     */
    private boolean showTitle = true;

    public void setColumnCount(int count) {
        // Zero or negative counts are ignored, which keeps the item width calculation from
        // dividing by zero.
        if (count > 0) {
            columnCount = count;
        }
    }

    public void setItemMarginDp(int itemMarginDp) {
        this.itemMarginDp = itemMarginDp;
    }

    public void setShareTypes(ShareType[] shareTypes) {
        this.shareTypes = shareTypes;
        invalidate();
    }


    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        invalidate();
    }

    public void enableDirectShare() {
        directShare = true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShareHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public ShareHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ShareHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        shareTypes = getDefaultShareTypes();
        // The context is cast to Activity, so creating this view with any other context throws
        // ClassCastException; ShareManager is initialised with that activity on each construction.
        ShareManager.getInstance().init((android.app.Activity) getContext());
        executor = ShareControllerFactory.getInstance();
    }

    protected ShareType[] getDefaultShareTypes() {
        return new ShareType[]{ShareType.WX_CIRCLES, ShareType.WX_FRIENDS, ShareType.QQ_FRIENDS,
                ShareType.QQ_ZONE, ShareType.SINA, ShareType.SHARE_TALK};
    }

    public void setInfoProvider(ShareInfoProvider infoProvider) {
        this.infoProvider = infoProvider;
    }

    public void setShareInfo(BaseShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Items are added only on the first pass that gives a positive width; a zero width leaves
        // them for a later measure.
        if (measuredWidth <= 0) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() -
                    getPaddingRight();
            if (measuredWidth > 0 && shareTypes != null) {//以免空指针
                addShareItems();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void addShareItems() {
        if (shareTypes.length > 0) {
            itemContainer = new LinearLayout(getContext());
            itemContainer.setOrientation(LinearLayout.HORIZONTAL);
            // The container takes exactly the measured width and wraps its height (-2 is
            // WRAP_CONTENT).
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(measuredWidth, -2);
            itemContainer.setLayoutParams(layoutParams);
            addView(itemContainer);
            for (int i = 0; i < shareTypes.length; i++) {
                ShareType type = shareTypes[i];
                // Inflated without a parent, so the item's layout params are set explicitly below.
                View itemView = SkinHelper.getInstance(getContext()).getLayoutInflater().inflate
                        (R.layout.layout_share_text_view, null);
                ImageView iconView = (ImageView) itemView.findViewById(R.id.ivShare);
                SkinManager.getInstance().applyIcon(iconView, type.getIconId());
                TextView titleView = (TextView) itemView.findViewById(R.id.tvShare);
                titleView.setText(type.getTitleId());
                if (showTitle) {
                    titleView.setVisibility(VISIBLE);
                } else {
                    titleView.setVisibility(GONE);
                }
                // The tag carries the share type to the click logic shared by all items.
                itemView.setTag(type);
                // With 1080 px available, 20 dp at density 3 (60 px) and 4 columns, each item is
                // (1080 - 60) / 4 = 255 px wide.
                LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //总宽度减去边间距后按列数平分
                margins.width = (measuredWidth - DeviceUtils.dpToPx(getContext(), itemMarginDp)) /
                        columnCount;
                itemView.setLayoutParams(margins);
                itemContainer.addView(itemView);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareType shareType = (ShareType) view.getTag();
                        if (infoProvider != null) {
                            // The provider receives the previous info and its result replaces the
                            // field, so it carries into later taps, even when null.
                            shareInfo = infoProvider.provideShareInfo(shareType, shareInfo);
                        }
                        if (shareInfo == null) {
                            //分享内容为空
                            ToastHelper.showToastById(getContext(), R.string.share_content_empty);
                            return;
                        }
                        // A non-empty no-share message blocks sharing and is shown instead.
                        if (!TextUtils.isEmpty(shareInfo.getNoShareShowMessage())) {
                            ToastHelper.showToast(getContext(), shareInfo.getNoShareShowMessage());
                            return;
                        }
                        //说说不在此处分享
                        if (shareType != ShareType.SHARE_TALK) {
                            // Direct sharing is chosen through enableDirectShare; otherwise the
                            // factory is used, with direct sharing as its fallback.
                            if (directShare) {
                                shareViaSdk(shareType);
                            } else {
                                shareViaExecutor(shareType);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 直接分享
     */
    private void shareViaSdk(ShareType type) {
        ShareManager shareManager = ShareManager.getInstance();
        // The task is created with the current info; the listener is attached only when one is
        // set.
        ShareTask controller = shareManager.createDirectController((Activity) getContext(), type,
                shareInfo);
        if (listener != null) {
            controller.setListener(listener);
        }
    }

    /**
     * 通过辅助类分享，失败时直接分享
     */
    private void shareViaExecutor(ShareType type) {
        // Any exception from the factory falls back to a direct share of the same type with the
        // same info.
        try {
            executor.share((Activity) getContext(), type, shareInfo, listener);
        } catch (Exception e) {
            e.printStackTrace();
            shareViaSdk(type);
        }
    }
}
