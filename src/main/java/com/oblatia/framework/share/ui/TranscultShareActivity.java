/*
 * A translucent, title-less activity that receives a serialized WebViewDO under the share_data
 * extra and copies it into a BaseShareInfo. It then either shows a share dialog or starts a direct
 * share for one channel, and reports the outcome to the topmost web view through the share/do
 * bridge call and to ShareResultReporter. onCreate reads the extra before setting window flags, so
 * every later step can consult shareData. One ShareListener turns success or failure into a JSON
 * result, clears resultPending and finishes. If finish runs while resultPending is still true,
 * finish itself reports and dispatches a failure. Touches, cancels and most dialog actions end by
 * calling finish.
 */
package com.oblatia.framework.share.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.app.common.share.ShareEndpoints;
import com.oblatia.app.common.share.ShareResultReporter;
import com.oblatia.app.common.share.ShareSettings;
import com.oblatia.app.common.share.protocol.ShareFuncStub;
import com.oblatia.dilutions.UriRouter;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareInfoProvider;
import com.oblatia.framework.share.ShareManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.controller.ShareControllerFactory;
import com.oblatia.framework.share.controller.ShareListener;
import com.oblatia.framework.share.controller.ShareTask;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareConfig;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.framework.share.sdk.weixin.WeixinMiniProgramShare;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.LinganActivity;
import com.oblatia.framework.ui.header.HeaderUrlBuilder;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.ui.webview.JSBridgeDispatcher;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewMessage;
import com.oblatia.framework.ui.widgets.dialog.a.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.a.MenuItem;
import com.oblatia.sdk.common.http.JsonRequestBody;
import com.oblatia.sdk.common.http.mountain.ApiResponse;
import com.oblatia.sdk.common.http.mountain.MountainClient;
import com.oblatia.sdk.common.http.mountain.MountainRequest;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.StringUtils;
import de.greenrobot.event.EventBus;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TranscultShareActivity extends LinganActivity {

    private static final String LOG_TAG = "TranscultShareActivity";
    /**
     * Task from a direct, single-channel share; it stays null on the dialog path and for type
     * values the switch does not match.
     */
    private ShareTask shareHandler = null;
    private static final String SHARE_DATA_KEY = "share_data";
    /**
     * Null when the extra is missing or fails to deserialize; initSpecialAnimation then finishes
     * at once.
     */
    private WebViewDO shareData;
    /**
     * Cleared only inside the ShareListener callbacks, before they call finish, so finish does not
     * also send its failure result.
     */
    private boolean resultPending = true; // 是否要等待上报消息（当上报消息没有收到的情况下，关闭Activity要把事件发出去）
    private ShareListener shareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isTranslucentOrFloating and the later setup read shareData, so the extra is read before
        // them.
        registerDilutions();
        // Window features and flags are applied before super.onCreate, since requestFeature must
        // come before any content view is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        isTranslucentOrFloating();
        super.onCreate(savedInstanceState);
        StatusBarManager.getInstance().setTranslucent(this);
        StatusBarManager.getInstance().setStatusBarColor(this, getResources().getColor(R.color.transparent));
        if (Build.VERSION.SDK_INT > 4) {
            // Replaces the default transition with activity_animation_none on entry; finish does
            // the same on exit.
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
        }
        initSwipeBack();

        initSpecialAnimation();

    }

    private void isTranslucentOrFloating() {
        try {
            // When the extra is missing, shareData is null, and the resulting exception is caught
            // here, which leaves the window flags unchanged.
            if (shareData.isNoStatusBar()) {
                skipStatusBar = true;
                // 去掉电池条。
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, so the transition override and the pending result both happen
        // while the activity is already finishing.
        super.finish();
        if (Build.VERSION.SDK_INT > 4)
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
        // Example: closing by touch before any callback sends {"type":0,"success":0} both to
        // ShareResultReporter and to the top web view.
        if (resultPending) {
            ShareResultReporter.getInstance().report(buildResultJson(0, false));
            // 关闭时仍未收到分享结果，按失败回调给web
            String result = buildResultJson(0, false);
            JSBridgeDispatcher.getInstance().dispatchWithCallback(ProtocolUIManager.getInstance().getTopWebView(), "share/do", result);
        }

    }

    private void registerDilutions() {
        try {
            // A missing extra gives null; an extra of another type throws ClassCastException,
            // which is caught and also leaves shareData null.
            shareData = (WebViewDO) getIntent().getSerializableExtra(SHARE_DATA_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSwipeBack() {
        // A click on the parent view closes the activity.
        getParentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 白色页面时，状态栏的字颜色设置成黑色
        if (shareData != null && shareData.isWhite()) {
            StatusBarManager.getInstance().setStatusBarColors(this, SkinManager.getInstance().getColor(R.color.white_a), SkinManager.getInstance().getColor(R.color.all_black));
        }
    }

    /**
     * Builds the share content from shareData and picks the share route. Any exception thrown
     * inside finishes the activity, which also sends the pending failure result.
     */
    private void initSpecialAnimation() {
        try {
            titleBar.setVisibility(View.GONE);
            if (shareData == null) {
                finish();

            } else {
                // Field-by-field copy from the web request: the top title is set empty and the
                // source is set to the app name.
                BaseShareInfo shareInfo = new BaseShareInfo();
                shareInfo.setTitle(shareData.getTitle());
                shareInfo.setContent(shareData.getContent());
                shareInfo.setFrom(getResources().getString(R.string.app_name));
                shareInfo.setTopTitle("");
                shareInfo.setMiniProgramId(shareData.getMinProgramUserName());
                shareInfo.setMiniProgramPath(shareData.getMinProgramPath());
                shareInfo.setMiniProgramType(shareData.getMiniProgramType());
                // The image URL is carried as the share media object rather than as a plain field.
                ShareImage shareImgae = new ShareImage();
                shareImgae.setImageUrl(shareData.getImage_url());
                shareInfo.setUrl(shareData.getUrl());
                shareInfo.setCurrentUrl(shareData.getCurrentWebViewUrl());
                shareInfo.setShareMediaInfo(shareImgae);
                shareInfo.setLocation(shareData.getLocation());
                shareInfo.setShowDynamic(shareData.isShowDynamic());
                shareInfo.setUri(shareData.getUri());
                shareInfo.setShareMediaType(shareData.getMediaType());
                shareInfo.setShowCopyUrl(shareData.isShowCopylinks());
                shareInfo.setShowRefreshUrl(shareData.isShowRefreshUrl());
                shareInfo.setShowReport(shareData.isShowRefreshUrl());
                shareInfo.setReportMsgs(shareData.getReportMsgs());
                shareInfo.setShowCollectTip(shareData.isShowCollectTip());
                shareInfo.setShowCollectTipStatus(shareData.isShowCollectTipStatus());
                shareInfo.setShowReportError(shareData.isShowReportError());
                shareInfo.setShowReportErrorTitle(shareData.getShowReportErrorTitle());
                shareInfo.setShowReportErrorTypeId(shareData.getShowReportErrorTypeID());
                // Both managers are prepared with this activity before any dialog or direct
                // controller is created.
                ShareControllerFactory.prepare(TranscultShareActivity.this, shareInfo);
                ShareManager.getInstance().init(this);
                // Parsed from the string type in shareData; it selects the route in the switch
                // below.
                int type = StringUtils.toInt(shareData.getType());
                // 媒体类型3为小程序
                if (shareInfo.getShareMediaType() == 3) {
                    // The mini-program launch replaces the normal route only when both id and path
                    // are non-empty; otherwise the code falls through to the switch. No listener
                    // has run at this point, so the finish here still sends the pending failure
                    // result.
                    if (StringUtils.isNotEmpty(shareInfo.getMiniProgramId()) && StringUtils.isNotEmpty(shareInfo.getMiniProgramPath())) {
                        WeixinMiniProgramShare programShare = new WeixinMiniProgramShare();
                        programShare.init(getApplicationContext(), ShareConfig.getConfig(SHARE_MEDIA.WEIXIN));
                        programShare.shareMiniProgram(shareInfo.getMiniProgramId(), shareInfo.getMiniProgramPath(), shareInfo.getMiniProgramType());
                        this.finish();
                        return;
                    }
                }
                // The dialog and the direct controllers share this listener; each terminal
                // callback builds the JSON from the channel's numeric share type.
                shareListener = new ShareListener() {
                    @Override
                    public void onStart(ShareType shareType) {

                    }

                    @Override
                    public void onSuccess(ShareType shareType) {
                        resultPending = false;
                        int type = shareType.getShareType();
                        // 回调到web，success 1表示成功,0失败
                        String result = buildResultJson(type, true);
                        // An extra EventBus message carrying the shared URL, sent only on success.
                        EventBus.getDefault().post(new WebViewMessage(101, shareData.getUrl(), ""));
                        JSBridgeDispatcher.getInstance().dispatchWithCallback(ProtocolUIManager.getInstance().getTopWebView(), "share/do", result);
                        Logger2.debug(LOG_TAG, result);
                        ShareResultReporter.getInstance().report(result);
                        finish();
                    }

                    @Override
                    public void onFailed(ShareType shareType, int errorCode, String errorStr) {
                        resultPending = false;
                        int type = shareType.getShareType();
                        // 回调到web，success 1表示成功,0失败
                        String result = buildResultJson(type, false);
                        JSBridgeDispatcher.getInstance().dispatchWithCallback(ProtocolUIManager.getInstance().getTopWebView(), "share/do", result);
                        ShareResultReporter.getInstance().report(result);
                        finish();
                    }

                    @Override
                    public void onEditViewDisappear(ShareType shareType) {
                        finish();
                    }
                };
                // Routes: 0 shows a dialog, 1 SINA, 2 WX_FRIENDS, 3 WX_CIRCLES, 4 QQ_ZONE, 5
                // QQ_FRIENDS, 6 SMS. Any other value creates nothing, and the activity stays until
                // it is touched or closed.
                switch (type) {
                    case 0:
                        ShareDialog shareDialog = null;
                        ShareConfig.enabled = true;

                        // When isUseMoreShareDialog is true, a SimpleShareDialog is built with the
                        // full interceptor below; otherwise a MoreShareDialog gets an interceptor
                        // whose only action besides the SINA branch is SHARE_TALK routing.
                        if (shareData.isUseMoreShareDialog()) {
                            shareDialog = SimpleShareDialog.builder().withShareInfo(shareInfo).withActivity(this).withInterceptor(new ShareInfoProvider() {

                                @Override
                                public BaseShareInfo provide(ShareType shareType, BaseShareInfo info) {
                                    if (ShareSettings.isSinaAppendEnabled()) {
                                        if (shareType == ShareType.SINA) {
                                            info.setContent(info.getContent() + "");
                                        }
                                    }
                                    // SHARE_TALK with a URI routes it through UriRouter in
                                    // addition to the share task that the dialog then creates.
                                    if (shareType == ShareType.SHARE_TALK && info.getUri() != null) {
                                        UriRouter.getInstance().route(info.getUri());
                                    }
                                    // provide always returns info, so after any of these actions
                                    // the dialog still goes on to create a share task for the
                                    // tapped channel; finish here only closes the activity
                                    // underneath.
                                    if (shareType == ShareType.COPY_URL) {
                                        // If the URL has already been copied, a toast is shown and
                                        // the activity finishes.
                                        if (StringUtils.isUrlCopied(context, info.getUrl())) {
                                            ToastHelper.showToastByIdSafe(context,R.string.copy_already);
                                            finish();
                                        }
                                    }
                                    if (shareType == ShareType.REFRESH_URL) {
                                        // 刷新页面
                                        EventBus.getDefault().post(new WebViewMessage(12, shareData.getUrl(), ""));
                                        finish();
                                    }
                                    // Opens the report menu; the share dialog is dismissed after
                                    // provide returns, while the activity stays open to host the
                                    // menu.
                                    if (shareType == ShareType.REPORT_URL) {
                                        // 举报
                                        showReportDialog(info);
                                    }
                                    // 收藏提示
                                    if (shareType == ShareType.FAVORITE_TIP || shareType == ShareType.FAVORITED_TIP) {
                                        WebView webView = ProtocolUIManager.getInstance().getTopWebView();
                                        JSBridgeDispatcher.getInstance().dispatchListener(webView, "tips/collectClick", "");
                                        finish();
                                    }
                                    if (shareType == ShareType.REPORT_ERROR) {
                                        // 网页异常上报
                                        ProtocolInterpreter.getDefault().create(ShareFuncStub.class).openFeedBackActivity(info.getShowReportErrorTypeID(), info.getShowReportErrorTitle());
                                        finish();
                                    }
                                    return info;
                                }
                            }).withListener(shareListener).buildSimpleDialog();
                        } else {
                            shareDialog = MoreShareDialog.builder().withShareInfo(shareInfo).withActivity(this).withInterceptor(new ShareInfoProvider() {

                                @Override
                                public BaseShareInfo provide(ShareType shareType, BaseShareInfo info) {
                                    if (ShareSettings.isSinaAppendEnabled()) {
                                        if (shareType == ShareType.SINA) {
                                            info.setContent(info.getContent() + "");
                                        }
                                    }
                                    if (shareType == ShareType.SHARE_TALK && info.getUri() != null) {
                                        UriRouter.getInstance().route(info.getUri());
                                    }
                                    return info;
                                }
                            }).withListener(shareListener).buildMoreDialog();
                        }
                        // Back press or touch outside cancels the dialog and closes the activity;
                        // the cancel button dismisses instead, so it needs the separate
                        // CancelClickListener below.
                        shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                finish();
                            }
                        });
                        shareDialog.setCancelListener(new ShareDialog.CancelClickListener() {
                            @Override
                            public void onCancelClick() {
                                finish();
                            }
                        });
                        ShareManager.getInstance().showDialog(shareDialog);
                        break;
                    case 2:
                        // Both WX routes check for installation first; without it, a toast is
                        // shown and the activity finishes, which sends the pending failure result.
                        if (ShareManager.getInstance().isWeixinInstalled(getApplicationContext())) {
                            shareHandler = ShareManager.getInstance().createDirectController(this, ShareType.WX_FRIENDS, shareInfo);
                        } else {
                            ToastHelper.showToast(getApplicationContext(), "");
                            finish();
                        }
                        break;
                    case 3:
                        if (ShareManager.getInstance().isWeixinInstalled(getApplicationContext())) {
                            shareHandler = ShareManager.getInstance().createDirectController(this, ShareType.WX_CIRCLES, shareInfo);
                        } else {
                            ToastHelper.showToast(getApplicationContext(), "");
                            finish();
                        }
                        break;
                    // The QQ_FRIENDS, QQ_ZONE and SMS routes start without an install check.
                    case 5:
                        shareHandler = ShareManager.getInstance().createDirectController(this, ShareType.QQ_FRIENDS, shareInfo);
                        break;
                    case 6:
                        shareHandler = ShareManager.getInstance().createDirectController(this, ShareType.SMS, shareInfo);
                        break;
                    case 4:
                        shareHandler = ShareManager.getInstance().createDirectController(this, ShareType.QQ_ZONE, shareInfo);
                        break;
                    case 1:
                        if (ShareSettings.isSinaAppendEnabled()) {
                            shareInfo.setContent(shareInfo.getContent() + "");
                        }
                        shareHandler = ShareManager.getInstance().createDirectController(this, ShareType.SINA, shareInfo);
                        break;
                }
                // Attaches the shared listener to whichever direct controller was created; on the
                // dialog path, the builder has already passed it along.
                if (shareHandler != null) {
                    shareHandler.setListener(shareListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Posted on every destroy, whatever the share outcome, after finish has sent its
            // results.
            EventBus.getDefault().post(new WebViewMessage(102, "share/do", "", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: type 2 with success true gives {"type":2,"success":1}; if building the JSON throws,
     * an empty string is returned.
     */
    private String buildResultJson(int type, boolean success) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("success", success ? 1 : 0);
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so ShareManager, which was initialized with this activity, receives the
        // results of activities started for a share.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are forwarded to ShareManager in the same way.
        ShareManager.getInstance().onNewIntent(intent);
    }

    /**
     * 展示举报弹窗
     */
    private void showReportDialog(BaseShareInfo info) {
        // No menu is shown when there are no report messages.
        if (info == null || info.getReportMsgs().length == 0)
            return;
        List<MenuItem> items = new ArrayList<>();
        // One menu item per message, in array order, so the selected position maps back to the
        // message index.
        for (String msg : info.getReportMsgs()) {
            MenuItem menuItem = new MenuItem();
            menuItem.text = msg;
            items.add(menuItem);
        }
        BottomMenuDialog menuDialog = new BottomMenuDialog(this, items, 3, 3);
        menuDialog.setItemListener(new BottomMenuDialog.OnItemSelectedListener() {
            @Override
            public void onSelected(final int position, String title) {

                // Ignores the selection when shareData is missing or the position is -1.
                if (shareData == null || position == -1)
                    return;
                // The current web view URL is read on the calling thread and captured for the
                // background task.
                final String url = shareData.mCurrentWebViewUrl;
                TaskManager.getInstance().postRunnableDefault("task-thirdurl-report", new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> params = new HashMap<>();
                        // Reason ids are 1-based: the first message, at position 0, sends
                        // reason_id 1.
                        params.put("reason_id", position + 1);
                        params.put("url", url);
                        // A POST to /third_web_report with a JSON body, built on the current
                        // ShareEndpoints URL passed through HeaderUrlBuilder.
                        MountainRequest request = MountainClient.newInstance(HeaderUrlBuilder.build(ShareEndpoints.current.getUrl()), null)
                                .newRequest()
                                .method("POST")
                                .path("/third_web_report")
                                .body(new JsonRequestBody(params).toRequestBody());
                        try {
                            // get blocks until the response arrives, which is why this runs in a
                            // TaskManager task. A successful response shows the confirmation toast
                            // and any other result shows a different toast. Exceptions are only
                            // logged.
                            ApiResponse response = request.send().get();

                            if (response != null) {
                                if (response.isSuccessful()) {
                                    ToastHelper.showToast(AppContext.getInstance(), "\u4e3e\u62a5\u6210\u529f\uff0c\u6211\u4eec\u5c06\u5c3d\u5feb\u6838\u5b9e\u5904\u7406");
                                } else {
                                    ToastHelper.showToast(AppContext.getInstance(), "");
                                }
                            } else {
                                ToastHelper.showToast(AppContext.getInstance(), "");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        menuDialog.setTitle("");
        menuDialog.show();
    }
}
