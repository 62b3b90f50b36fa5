/*
 * A share sheet pinned to the bottom of the screen that turns an array of ShareType values into a
 * horizontal row of icon-and-label buttons. When one is tapped, it hands the share content to
 * ShareControllerFactory.create for that channel. Every constructor runs initialize, which builds
 * the skin-aware inflater and fills shareManager, shareTypes, shareInfo, activity and the
 * interceptor before it inflates the layout and populates the row, so those fields must be set
 * before initViews runs. A ShareInfoProvider may replace or block the content at tap time. The
 * resulting ShareTask is kept for getShareController. Builder collects the same dependencies and
 * can produce this class or the MoreShareDialog and SimpleShareDialog variants.
 */
package com.oblatia.framework.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.share.ShareSettings;
import com.oblatia.framework.common.AppPackageChecker;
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
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class ShareDialog extends Dialog {
    protected SkinHelper skinInflater;
    /**
     * Channels shown in the top row, taken from getShareTypes during setupShareData; an empty
     * array hides the top row entirely.
     */
    protected ShareType[] shareTypes;
    protected HorizontalScrollView topScrollView;
    protected HorizontalScrollView bottomScrollView;
    protected LinearLayout topContainer;
    protected LinearLayout bottomContainer;
    protected View dividerView;
    /**
     * Factory that creates the share task on tap; the 4-arg constructor leaves it null, and
     * setupShareData then fills it with ShareControllerFactory.getInstance().
     */
    protected ShareControllerFactory shareManager;
    /**
     * Consulted on every tap; its return value overwrites shareInfo, so later taps start from
     * whatever the previous call returned.
     */
    protected ShareInfoProvider shareInterceptor;
    protected ShareListener shareListener;
    protected Activity activity;
    protected BaseShareInfo shareInfo;
    private CancelClickListener cancelListener;
    private LinearLayout rootView;
    int columnCount = 4;
    public boolean enableTouchCancel = true;
    /**
     * Holds the task from the most recent tap that passed the content checks; null until then.
     */
    ShareTask currentShareTask = null;

    public void setCancelListener(CancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Calls initialize before storing activity and shareListener; this works because
     * setupShareData already stores the activity, and the click handlers read shareListener only
     * when a tap happens.
     */
    public ShareDialog(Activity context, BaseShareInfo shareInfo, ShareInfoProvider shareInterceptor,
                       ShareListener shareListener) {
        super(context);
        initialize(context, shareInfo, shareInterceptor);
        this.activity = context;
        this.shareListener = shareListener;
    }

    /**
     * Copies every builder field before initialize, so an injected shareManager survives
     * setupShareData's null check and the cancel listener is set before the cancel button is
     * wired.
     */
    public ShareDialog(Builder builder) {
        super(builder.activity);
        shareManager = builder.shareManager;
        shareInterceptor = builder.interceptor;
        shareListener = builder.shareListener;
        setCancelListener(builder.cancelListener);
        setActivity(builder.activity);
        shareInfo = builder.shareInfo;
        initialize(builder.activity, shareInfo, shareInterceptor);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Same as the 4-arg constructor with a null ShareListener, so tasks created from this dialog
     * receive null as their listener.
     */
    public ShareDialog(Activity context, BaseShareInfo shareInfo, ShareInfoProvider shareInterceptor) {
        this(context, shareInfo, shareInterceptor, null);
    }

    public void setMessage(String title) {
        if (!StringUtils.isEmpty(title)) {
        }
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }


    @Override
    public void show() {
        // Attributes are changed after super.show, so the override applies to the shown window;
        // the width becomes the full screen width from DeviceUtils and the height is left as it
        // was.
        super.show();
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DeviceUtils.getScreenWidth(activity);
        getWindow().setAttributes(layoutParams);
        UmengAnalytics.recordEvent(getContext().getApplicationContext(), "");
    }

    protected void initViews() {
        // requestWindowFeature must run before setContentView or the framework throws, so it comes
        // first here.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = skinInflater.getInflater().inflate(R.layout.dialog_share_list, null);
        setContentView(view);
        rootView = (LinearLayout) view.findViewById(R.id.rootView);

        // The null check covers layouts without a rootView id; only the app variants detected by
        // AppPackageChecker get the drawable background.
        if (rootView != null && (AppPackageChecker.isYunqiApp() || AppPackageChecker.isYunqiAppVariant()))
            rootView.setBackgroundResource(R.drawable.shape_share_dialog_bg);

        Window dialogWindow = getWindow();
        // A color int whose alpha byte is zero, so the default dialog frame draws nothing behind
        // the inflated layout.
        ColorDrawable dw = new ColorDrawable(0x0000ff00);
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(dw);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.DialogBottomAnimation);
        }

        dividerView = findViewById(R.id.view);
        // The divider color follows the dark or night setting, but in this class hideBottomViews
        // hides the divider right after, at the end of initViews.
        if (ShareSettings.isDarkTheme() || ShareSettings.isNightTheme())
            SkinManager.getInstance().applyResource(dividerView, R.color.black_e);
        else
            SkinManager.getInstance().applyResource(dividerView, R.color.black_d);

        topScrollView = (HorizontalScrollView) findViewById(R.id.hsViewTop);
        bottomScrollView = (HorizontalScrollView) findViewById(R.id.hsViewBottom);
        topContainer = (LinearLayout) findViewById(R.id.ll_top_share);
        bottomContainer = (LinearLayout) findViewById(R.id.ll_bottom_share);
        // The cancel button dismisses rather than cancels, so a dialog OnCancelListener does not
        // fire; callers that need to react must use setCancelListener.
        findViewById(R.id.dialog_share_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancelClick();
                }
            }
        });

        populateShareItems();
        hideBottomViews();
    }

    protected void setupShareData(Activity context, BaseShareInfo shareInfo, ShareInfoProvider shareInterceptor) {
        if (shareManager == null) shareManager = ShareControllerFactory.getInstance();
        // Calls the overridable getShareTypes before any view exists, so a subclass can change the
        // channel list that populateShareItems later reads.
        shareTypes = getShareTypes();
        this.shareInfo = shareInfo;
        this.activity = context;
        this.shareInterceptor = shareInterceptor;
    }

    /**
     * Order matters: initViews and populateShareItems use skinInflater, and setupShareData must
     * set shareTypes before populateShareItems reads its length.
     */
    protected void initialize(Activity activity, BaseShareInfo shareInfo, ShareInfoProvider shareInterceptor) {
        skinInflater = SkinHelper.forActivity(activity);
        setupShareData(activity, shareInfo, shareInterceptor);
        initViews();
    }

    /**
     * Default channel list; it is protected so a subclass can return a different array.
     */
    protected ShareType[] getShareTypes() {
        return ShareType.getDefaultShareTypeValues();
    }

    protected void populateShareItems() {
        // With no channels, the top scroller is hidden and no item views are inflated.
        if (shareTypes.length > 0) {
            topScrollView.setVisibility(View.VISIBLE);
            for (int index = 0; index < shareTypes.length; index++) {
                final ShareType shareType = shareTypes[index];

                // Each item is inflated without a parent, so its LayoutParams are set explicitly
                // below: wrap content with a 10dp right margin converted to pixels.
                View childView = skinInflater.getInflater().inflate(R.layout.layout_share_text_view, null);
                ImageView imageView = (ImageView) childView.findViewById(R.id.ivShare);
                SkinManager.getInstance().applyResource(imageView, shareType.getIconId());
                TextView textView = (TextView) childView.findViewById(R.id.tvShare);
                textView.setText(shareType.getTitleId());

                // The tag carries the channel to the click handler, which reads it back as
                // shareChannel.
                childView.setTag(shareType);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = DeviceUtils.dpToPx(getContext(), 10.0F);
                childView.setLayoutParams(layoutParams);

                topContainer.addView(childView);
                childView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ShareType shareChannel = (ShareType) v.getTag();

                        // A null result from the interceptor shows the empty-content toast. A
                        // non-empty no-share message is shown instead of sharing. In both cases
                        // the dialog stays open.
                        if (shareInterceptor != null) {
                            shareInfo = shareInterceptor.provide(shareType, shareInfo);
                        }
                        if (shareInfo == null) {
                            ToastHelper.showToastByIdSafe(activity, R.string.share_content_empty);
                            return;
                        } else if (!TextUtils.isEmpty(shareInfo.getNoShareShowMessage())) {
                            ToastHelper.showToast(activity, shareInfo.getNoShareShowMessage());
                            return;
                        }
                        // ShareManager is initialized with the activity on each tap before the
                        // task is created; the dialog closes only after create returns.
                        ShareManager.getInstance().init(activity);
                        currentShareTask = shareManager.create(activity, shareChannel, shareInfo, shareListener);
                        dismiss();
                    }
                });
            }
        } else {
            topScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the task from the last accepted tap, or null if nothing has been shared yet.
     */
    public ShareTask getShareController() {
        return currentShareTask;
    }

    public void onBeforeShow() {
    }

    /**
     * The base dialog shows one row: the bottom scroller and the divider are hidden here, and
     * overriding this method is the way to keep them.
     */
    protected void hideBottomViews() {
        bottomScrollView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
    }

    /**
     * Fired by the cancel button after dismiss, not by back press or touch outside.
     */
    public interface CancelClickListener {
        void onCancelClick();
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * The private constructor forces use of ShareDialog.builder(). Each setter returns the same
     * builder for chaining, and unset fields stay null.
     */
    public static final class Builder {

        private ShareControllerFactory shareManager;
        private ShareInfoProvider interceptor;
        private ShareListener shareListener;
        private CancelClickListener cancelListener;
        private Activity activity;
        private BaseShareInfo shareInfo;

        private Builder() {
        }

        public Builder withShareManager(ShareControllerFactory shareManager) {
            this.shareManager = shareManager;
            return this;
        }

        public Builder withInterceptor(ShareInfoProvider interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder withListener(ShareListener shareListener) {
            this.shareListener = shareListener;
            return this;
        }

        public Builder withCancelListener(CancelClickListener cancelClickListener) {
            this.cancelListener = cancelClickListener;
            return this;
        }

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withShareInfo(BaseShareInfo shareInfo) {
            this.shareInfo = shareInfo;
            return this;
        }

        /**
         * Each build call creates a new dialog, which inflates and populates its views inside its
         * constructor.
         */
        public ShareDialog build() {
            return new ShareDialog(this);
        }

        /**
         * Passes the same builder state to the MoreShareDialog constructor.
         */
        public MoreShareDialog buildMoreDialog() {
            return new MoreShareDialog(this);
        }

        public SimpleShareDialog buildSimpleDialog() {
            return new SimpleShareDialog(this);
        }
    }
}
