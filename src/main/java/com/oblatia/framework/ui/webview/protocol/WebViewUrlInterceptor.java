package com.oblatia.framework.ui.webview.protocol;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.dilutions.UriRouter;
import com.oblatia.framework.user.UserInfoProvider;
import com.oblatia.framework.ui.util.ToastHelper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewMessage;
import com.oblatia.framework.ui.widgets.dialog.ConfirmDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.util.AppJumpUtil;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUrlInterceptor {

    private static final String TAG = "InterceptUrl";

    /**
     * Marks a result message shaped "xiyou::<success|failure>::<URL-encoded JSON>". Its seven
     * characters are cut off before the rest is split on "::".
     */
    public static final String PREFIX = "xiyou::";
    private WebView webView;
    private LoadingView loadingView;
    private TextView titleView;
    /**
     * The stored activity is used for finish, package lookups, the dialog and the failure toast.
     * The activity argument of shouldIntercept is used for most toasts and for relaunching.
     */
    public Activity activity;

    public WebViewUrlInterceptor(Activity activity, WebView webView, LoadingView loadingView, PullToRefreshLinearlayoutView pullToRefreshView, TextView tvTitle) {
        this.activity = activity;
        this.webView = webView;
        this.loadingView = loadingView;
        this.titleView = tvTitle;
        // Must run before shouldIntercept reads blackList. Building several interceptors is
        // harmless because initLists fills the lists only once.
        SchemeConfig.initLists();

    }

    /**
     * Returns false after a command that needs nothing further, and true for ordinary URLs, the
     * myTrial nodata command, unlisted result codes, the 1023 case and any exception caught at the
     * bottom. The first matching check wins, so changing the order changes behavior.
     */
    public boolean shouldIntercept(Activity activity, String url) {
        try {
            //block 对应的schema，如果无法匹配相应url，则跳转提示。
            if (url != null) {
                for (int i = 0; i < SchemeConfig.blackList.size(); i++) {
                    // A URL that starts with a blacklisted prefix is stopped only when no package
                    // of that exact name is installed. Then the app relaunches itself and returns
                    // false; otherwise the loop falls through to the next checks.
                    if (url.startsWith(SchemeConfig.blackList.get(i))) {
                        if (!PackageUtil.isInstalled(this.activity, SchemeConfig.blackList.get(i))) {
                            AppJumpUtil.launchApp(activity, this.activity.getPackageName());
                            return false;
                        }
                    }
                }
            }
            //cid=7 时发送事件
            String cid = UrlUtil.getQueryParameter(url, "cid");
            if (cid != null && cid.equals("7")) {
                EventBus.getDefault().post(new WebViewMessage(3));
            }

            // The commands match as substrings anywhere in the URL, not only as a prefix.
            if (url.contains("xiyou://backToApp")) {//返回到app的首页
                EventBus.getDefault().post(new WebViewMessage(1));
                this.activity.finish();
                return false;

            } else if (url.contains("xiyou://myTrial::nodata")) {//显示我的申请无数据
                // Hides the page and shows the loading view's state for code 20200001. This is the
                // only command branch that returns true.
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.applyCode(this.activity, 20200001);
                }
                return true;
            } else if (url.contains("xiyou://noWave")) {
                return false;
            } else if (url.contains("xiyou://starAnimation")) {//开始转菊花
                if (loadingView != null) {
                    loadingView.applyCode(this.activity, 111101);
                }
                return false;
            } else if (url.contains("xiyou://stopAnimation")) {//停止转菊花
                if (loadingView != null) {
                    loadingView.hide();
                }
                return false;
            }
            //设置标题
            String curTitle = URLDecoder.decode(url, "utf-8");
            if (curTitle.contains("xiyou://title:")) {
                if (titleView != null) titleView.setText(curTitle.substring(14));
                return false;
            }

            // Runs before the PREFIX check, so a Taobao order URL is redirected and returns false
            // even if it also contains "xiyou::".
            if (handleOrderUrl(url)) {
                return false;
            }

            if (url.contains(PREFIX)) {
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                Logger2.log(TAG, "返回" + PREFIX + "结果为：" + url);
                int len = PREFIX.length();

                // Example: "xiyou::success::%7B%22code%22%3A1008%7D" becomes results ["success",
                // "%7B%22code%22%3A1008%7D"], whose decoded JSON has code 1008. A message without
                // a second part throws on results[1], and the outer catch turns that into true.
                String substr = url.substring(len, url.length());
                String[] results = substr.split("::");

                if (results[0].equals("success")) {
                    String decoded = URLDecoder.decode(results[1]);
                    WebViewDO wvdo = JSON.parseObject(decoded, WebViewDO.class);
                    int code = wvdo.getCode();
                    String message = wvdo.getMessage();
                    Logger2.log(TAG, "返回成功code：" + code + "   message为：" + message);

                    // The external callback decides first. If it returns false, nothing below
                    // runs.
                    if (!dispatchResult(activity, wvdo))
                        return false;

                    // Stays true and is returned only by cases that reach break (1023, and the
                    // JSON branches when put throws) and by codes with no case.
                    boolean d_currentActionFinish = true;
                    // A userId of 0 or less is treated as not logged in by 1011, 1010, 1003 and
                    // 1013, which open login instead. Case 2000 uses it as the default friend id.
                    long userId = UserInfoProvider.getInstance().getUserId();
                    switch (code) {
                        case 1004:
                            if (!StringUtils.isEmpty(message)) {
                                ToastHelper.showToast(activity, message);
                            }

                            activity.finish();
                            return false;
                        case 1001:
                            if (!StringUtils.isEmpty(message)) {
                                ToastHelper.showToast(activity, message);
                            }
                            // Opens the task page and closes this screen. Code 1002 opens the
                            // address page but keeps the screen open.
                            UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///youbi/detail/task");
                            activity.finish();
                            return false;
                        case 1002:
                            if (!StringUtils.isEmpty(message)) {
                                ToastHelper.showToast(activity, message);
                            }
                            UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///receiving/address");//跳转到收货地址
                            return false;

                        //什么都不做，alert后留在当前页面
                        case 1008:
                            if (!StringUtils.isEmpty(message)) {
                                ToastHelper.showToast(activity, message);
                            }
                            return false;
                        // Builds {"isFromMsgType":2}, Base64-encodes it as the params value, opens
                        // the task page and finishes. This case always reaches break, so it
                        // returns true.
                        case 1023: {
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("isFromMsgType", 2);
                                String url2 = SchemeConfig.SCHEME + ":///youbi/detail/task?params=" + new String(Base64Util.encode(jo.toString()
                                        .getBytes()));
                                UriRouter.getInstance().open(url2);
                                activity.finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case 1050: {//跳转app内部话题页面
                            // The topic id and the category go into topicID and blockID. On
                            // success the method returns false without finishing.
                            int topicId = wvdo.getId();
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("topicID", topicId);
                                jo.put("blockID", wvdo.getCategory());
                                String url2 = SchemeConfig.SCHEME + ":///circles/group/topic?params=" + new String(Base64Util.encode(jo.toString()
                                        .getBytes()));
                                UriRouter.getInstance().open(url2);
                                return false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case 1011: {//跳转宝贝儿活动页面
                            if (!StringUtils.isEmpty(message)) {
                                ToastHelper.showToast(activity, message);
                            }
                            if (userId <= 0) UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///login");//未登录
                            else
                                UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///treasure");//跳转
                            activity.finish();
                            return false;
                        }
                        case 1009: {
                            if (!StringUtils.isEmpty(message)) {
                                ToastHelper.showToast(activity, message);
                            }
                            EventBus.getDefault().post(new WebViewMessage(1));
                            activity.finish();
                            return false;
                        }
                        case 1010: {//记录
                            if (!StringUtils.isEmpty(message)) {
                                ToastHelper.showToast(activity, message);
                            }
                            if (userId <= 0) UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///login");//未登录
                            else
                                UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///record");//记录
                            activity.finish();
                            return false;
                        }
                        // Shows a confirm dialog with the server message and returns false at
                        // once. The rest happens in the button callbacks.
                        case 1020: {//弹窗确认与取消 js方法的回调
                            ConfirmDialog dialog = new ConfirmDialog(this.activity, "提示", message);
                            dialog.setButtonOkText("确认并分享");
                            dialog.setButtonCancelText("    取消     ");
                            dialog.show();
                            // The decoded JSON is copied into a final local so the anonymous
                            // listener can capture it.
                            final String decoded2 = decoded;
                            // Both buttons parse the full JSON again and read its nested "data"
                            // object as a second WebViewDO. Confirm sends that object to the
                            // external callback, while cancel steps back by its b_count. Parse
                            // errors are only printed.
                            dialog.setOnClickListener(new ConfirmDialog.RationaleDialogListener() {
                                @Override
                                public void onConfirm() {
                                    try {
                                        JSONObject jo = new JSONObject(decoded2);
                                        if (jo.has("data")) {
                                            WebViewDO detailDo = JSON.parseObject(jo.getJSONObject("data").toString(), WebViewDO.class);
                                            dispatchResult(activity, detailDo);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    try {
                                        JSONObject jo = new JSONObject(decoded2);
                                        if (jo.has("data")) {
                                            WebViewDO detailDo = JSON.parseObject(jo.getJSONObject("data").toString(), WebViewDO.class);
                                            goBackSteps(detailDo.getB_count());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return false;
                        }
                        case 1021: {//跳转绑定手机号页面或者个人信息页面
                            // A type containing "phone", such as "bind_phone", opens phone
                            // binding. An empty or other type opens the profile page.
                            String result_type = wvdo.getType();
                            if (!StringUtils.isEmpty(result_type) && result_type.contains("phone")) {
                                UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///bind/phone");//跳转绑定手机号
                            } else {
                                UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///bind/ui");//个人信息页面
                            }
                            return false;
                        }
                        case 1012: {//跳转登录Activity
                            if (!StringUtils.isEmpty(message)) {
                                ToastHelper.showToast(activity, message);
                            }
                            UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///login");//跳转到登录页面
                            return false;
                        }

                        // Code 1015 only shows the message. Code 1000, next, also finishes the
                        // activity.
                        case 1015:
                            if (!StringUtils.isEmpty(message)) {
                                ToastHelper.showToast(activity, message);
                            }
                            return false;
                        case 1000:
                            if (!StringUtils.isEmpty(message)) {
                                ToastHelper.showToast(activity, message);
                            }

                            activity.finish();
                            return false;
                        case 1003:
                            if (!StringUtils.isEmpty(message)) {
                                ToastHelper.showToast(activity, message);
                            }
                            if (userId <= 0) UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///login");//未登录
                            else
                                UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///user/info");
                            activity.finish();
                            return false;
                        case 1013:
                            if (!StringUtils.isEmpty(message)) {
                                ToastHelper.showToast(activity, message);
                            }
                            if (userId <= 0) UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///login");//未登录
                            else
                                UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///circles");//跳转到圈子列表
                            activity.finish();
                            return false;
                        // A zero id falls back to the current user. For example, id 0 with userId
                        // 42 gives {"friend_id":42,"formID":0}.
                        case 2000://跳转到个人中心
                            int friend_id = wvdo.getId();
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("friend_id", friend_id != 0 ? friend_id : userId);
                                jo.put("formID", 0);
                                String uriParam = SchemeConfig.SCHEME + ":///personal/homepage?params=" + new String(Base64Util.encode(jo.toString
                                        ().getBytes()));
                                UriRouter.getInstance().open(uriParam);
                                return false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        case 3000://跳转到淘宝商品详情
                            // Passes item_id and shop_type to the item detail route.
                            String itemId = wvdo.getItem_id();
                            int shopType = wvdo.getShop_type();
                            JSONObject jo2 = new JSONObject();
                            try {
                                jo2.put("item_id", itemId);
                                jo2.put("shop_type", shopType);
                                String uriParam = SchemeConfig.SCHEME + ":///tae/item/detail?params=" + new String(Base64Util.encode(jo2.toString
                                        ().getBytes()));
                                UriRouter.getInstance().open(uriParam);
                                return false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3001://跳转到订单申请页面
                            // All four fields are copied unchecked into the order-post route, so
                            // null strings or zero values pass through as they are.
                            String itemId_ = wvdo.getItem_id();
                            int quantity_ = wvdo.getQuantity();
                            String skuId_ = wvdo.getSku_id();
                            int amount_ = wvdo.getCoin_amount();
                            JSONObject jo3 = new JSONObject();
                            try {
                                jo3.put("item_id", itemId_);
                                jo3.put("quantity", quantity_);
                                jo3.put("sku_id", skuId_);
                                jo3.put("coin_amount", amount_);
                                String uriParam = SchemeConfig.SCHEME + ":///tae/order/post?params=" + new String(Base64Util.encode(jo3.toString
                                        ().getBytes()));
                                UriRouter.getInstance().open(uriParam);
                                return false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 4000://跳转到相应的webview页面
                            // Reopens the given URL in a new webview route rather than loading it
                            // in this WebView.
                            String currentUrl = wvdo.getUrl();
                            JSONObject jo4 = new JSONObject();
                            try {
                                jo4.put("url", currentUrl);
                                String uriParam = SchemeConfig.SCHEME + ":///webview?params=" + new String(Base64Util.encode(jo4.toString().getBytes()));
                                UriRouter.getInstance().open(uriParam);
                                return false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                    }
                    return d_currentActionFinish;
                } else if (results[0].equals("failure")) {
                    // Failure JSON is read with defaults, code 0 and message "", so a missing key
                    // neither throws nor shows a toast.
                    String decoded = URLDecoder.decode(results[1]);
                    JSONObject jo = new JSONObject(decoded);
                    int errorCode = 0;
                    if (jo.has("code")) {
                        errorCode = jo.getInt("code");
                    }
                    String errorMessage = "";
                    if (jo.has("message")) {
                        errorMessage = jo.getString("message");
                    }
                    if (!StringUtils.isEmpty(errorMessage)) {
                        ToastHelper.showToast(activity, errorMessage);
                    }
                    // These error codes open login and close the stored activity. Any other code
                    // only shows the toast.
                    switch (errorCode) {
                        case 3:
                        case 5:
                        case 4:
                        case 6:
                        case 7:
                        case 12:
                        case 13:
                            UriRouter.getInstance().open(SchemeConfig.SCHEME + ":///login");//跳转到登录页面
                            this.activity.finish();
                            break;
                        default:
                    }
                    // Error code 1009 also posts WebViewMessage(2). Every failure ends in false.
                    if (errorCode == 1009) {
                        EventBus.getDefault().post(new WebViewMessage(2));
                        return false;
                    }
                    return false;
                }
            }
            // Reached by URLs matching no check and by result messages that are neither success
            // nor failure.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 将结果给给反馈给页面调用方
     */
    private boolean dispatchResult(Activity activity, WebViewDO wvdo) {
        try {
            if (WebViewController.getInstance().getCallbacks() != null) {
                return WebViewController.getInstance().getCallbacks().shouldInterceptUrl(activity, wvdo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Each of count steps goes back one history entry when possible and otherwise finishes the
     * activity. A count of 0 or less does nothing; for example, a count of 2 with one history
     * entry goes back once and then finishes.
     */
    private void goBackSteps(int count) {
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Example: "x?ttid=1?orderId=123&a=b" takes the text between "?orderId=" and the next "&",
     * here "123", and loads the order page for it. With no "&" the value runs to the end of the
     * URL.
     */
    private boolean handleOrderUrl(String url) {
        int length = url.length();
        if (url.contains("?ttid=") && url.contains("?orderId=")) {
            int start = url.indexOf("?orderId=");
            int end = url.indexOf("&", start);
            if (end == -1) {
                end = length;
            }
            if (end > start) {
                String orderParams = url.substring(start + "?orderId=".length(), end);
                String targetUrl = buildOrderUrl(orderParams);
                if (webView != null) {
                    webView.loadUrl(targetUrl);
                }
            }
            // Returns true whenever both markers are present, even when no WebView is set to load
            // the target.
            return true;
        }
        return false;
    }

    /**
     * Plain concatenation: orderParams is inserted without encoding, so "123" yields
     * "...odetail.htm?orderId=123&archive=0".
     */
    private String buildOrderUrl(String orderParams) {
        return "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/odetail.htm?orderId=" + orderParams + "&archive=0";
    }
}
