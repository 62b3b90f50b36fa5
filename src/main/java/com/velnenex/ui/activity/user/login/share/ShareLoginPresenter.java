/*
 * Turns third-party login button taps into platform login flows, and turns the resulting login
 * events into listener callbacks. A click picks a ShareType, records an analytics event when one
 * is named, and calls startPlatformLogin. startPlatformLogin checks the network and the client
 * installation, then hands off to LoginController. The constructor registers the instance on the
 * default EventBus, so onEventMainThread receives LoginEvent objects on the main thread until
 * unregister is called. The pending flags set while a login is launched are what
 * resetPendingAndDismiss checks before it closes the loading dialog after a delay.
 */
package com.velnenex.ui.activity.user.login.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.framework.share.ShareManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.statistics.UmengAnalytics;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.oblatia.sdk.core.NetworkUtils;
import com.velnenex.account.R;
import com.velnenex.framework.biz.ui.traveler.AccountType;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.model.Token;
import com.velnenex.ui.activity.user.request.TokenLoginTask;
import com.velnenex.ui.activity.user.request.TokenLogoutTask;
import com.velnenex.ui.event.LoginEvent;

import java.util.HashMap;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * 登录的总分发站
 */
public class ShareLoginPresenter implements View.OnClickListener {

    /**
     * Mode values passed to setMode or bindLoginButtons. MODE_LOGIN and MODE_BIND choose the
     * analytics event on a click, and MODE_FOURTH makes a token event run a logout instead of a
     * login.
     */
    public static final int MODE_LOGIN = 1;
    public static final int MODE_BIND = 2;
    public static final int MODE_THIRD = 3;
    public static final int MODE_FOURTH = 4;

    private Activity activity;
    private Context context;
    /**
     * Stays zero until setMode is called, and zero matches none of the MODE constants. In that
     * state a click records no event and a token event takes the login branch.
     */
    private int mode = 0;
    private LoginListener callback;
    /**
     * Set while a WeChat or Weibo authorization has been launched. Cleared by
     * resetPendingAndDismiss after its delay, or when QQ is chosen.
     */
    private boolean pendingWechat;
    private boolean pendingSina;
    /**
     * Read once in the constructor from UserController, and reported to the listener as a string
     * after a login result.
     */
    private int loginChannel;

    public ShareLoginPresenter(Activity activity) {
        // Subscribes this instance to LoginEvent delivery; a matching unregister call is needed
        // for the bus to drop it.
        EventBus.getDefault().register(this);
        this.activity = activity;
        // Network checks, toasts and analytics use the application context, while dialogs and
        // finish use the activity.
        this.context = activity.getApplicationContext();
        loginChannel = UserController.getInstance().getUserIdentity(context);
    }

    public void setLoginListener(LoginListener callback) {
        this.callback = callback;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * 延迟重置授权中的状态并关闭加载框
     */
    public void resetPendingAndDismiss() {
        // Work is scheduled only when a WeChat or Weibo authorization is pending; with neither
        // flag set, the dialog is left as it is.
        if (pendingWechat || pendingSina) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread. After 800 ms both flags are cleared and the
            // dialog is closed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingWechat = false;
                    pendingSina = false;
                    LoadingDialogHelper.dismissDialog(activity);
                }
            }, 800);
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The mode is set first so that clicks read the intended mode. The activity layout must
     * contain all three button ids, otherwise findView returns null and the listener call throws.
     */
    public void bindLoginButtons(int mode) {
        setMode(mode);
        findView(R.id.login_iv_qq).setOnClickListener(this);
        findView(R.id.login_iv_wechat).setOnClickListener(this);
        findView(R.id.login_iv_sina).setOnClickListener(this);
    }

    private View findView(int id) {
        return activity.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Defaults to QQ, so a click on any other view still starts a QQ login.
        ShareType type = ShareType.QQ_ZONE;
        String event = "";
        if (id == R.id.login_iv_qq) {
            if (mode == MODE_LOGIN) {
                event = "";
            } else if (mode == MODE_BIND) {
                event = "";
            }
            type = ShareType.QQ_ZONE;
        } else if (id == R.id.login_iv_wechat) {
            if (mode == MODE_LOGIN) {
                event = "";
            } else if (mode == MODE_BIND) {
                event = "";
            }
            type = ShareType.WX_FRIENDS;
        } else if (id == R.id.login_iv_sina) {
            if (mode == MODE_LOGIN) {
                event = "";
            } else if (mode == MODE_BIND) {
                event = "";
            }
            type = ShareType.SINA;
        } else {
            event = "";
        }
        // An analytics event is recorded only when the event name is non-empty.
        if (!TextUtils.isEmpty(event)) {
            UmengAnalytics.recordEvent(context,event);
        }

        // A click always starts a login, never a bind, because loginByPlatform passes true.
        loginByPlatform(type);
    }

    /**
     * 第三方登录
     *
     * @param type
     */
    public void loginByPlatform(ShareType type) {
        startPlatformLogin(type, true);
    }


    /**
     * 登录入口
     */
    public void startPlatformLogin(ShareType type, boolean isLogin) {
        // With no network, only a toast is shown and nothing is launched.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, "");
        } else {
            LoginController loginController = LoginController.getInstance();
            // A missing WeChat or QQ client stops the flow here, before LoginController is
            // reached. A passed WeChat check marks WeChat as pending, QQ clears both flags, and
            // Weibo marks Weibo as pending without any install check.
            if (ShareType.WX_FRIENDS == type) {
                boolean installed = ShareManager.getInstance().isWeixinInstalled(context);
                if (!installed) {
                    ToastUtils.show(context, "");
                    return;
                } else {
                    pendingSina = false;
                    pendingWechat = true;
                }
            } else if (ShareType.QQ_ZONE == type) {
                pendingWechat = false;
                pendingSina = false;
                boolean installed = ShareManager.getInstance().isQqInstalled(context);
                if (!installed) {
                    ToastUtils.show(context, "");
                    return;
                }
            }else if (ShareType.SINA==type){
                pendingSina=true;
                pendingWechat=false;
            }

            // Types other than the three handled above reach this call with the pending flags
            // unchanged.
            loginController.loginWithShare(activity, type, isLogin);
        }
    }

    /**
     * Maps an account type to its platform. Any other type, such as phone or email, does nothing.
     */
    public void loginByAccountType(AccountType accountType) {
        if (accountType == AccountType.WEIBO) {
            loginByPlatform(ShareType.SINA);
        } else if (accountType == AccountType.WEIXIN) {
            loginByPlatform(ShareType.WX_FRIENDS);
        } else if (accountType == AccountType.QQ) {
            loginByPlatform(ShareType.QQ_ZONE);
        }
    }

    /**
     * 登录事件分发
     *
     * @param event
     */
    public void onEventMainThread(LoginEvent event) {
        // Dispatches on the numeric event type. Type 1 only closes the dialog, type 8 carries a
        // Token, and type 2 carries an int result; any other value is ignored.
        int what = event.type;
        if (what == 1) {
            LoadingDialogHelper.dismissDialog(activity);
        } else if (what == 8) {
            // 携带 Token 的事件
            Token token = new Token();
            if (event.data != null) {
                token = (Token) event.data;
            }

            // In MODE_FOURTH the dialog closes at once and the token is used for a logout task. In
            // every other mode a login task runs with the current time in seconds, for example
            // 12345678 ms becomes 12345.
            if (mode == MODE_FOURTH) {
                LoadingDialogHelper.dismissDialog(activity);
                TokenLogoutTask thirdLogout = new TokenLogoutTask(activity, token);
                thirdLogout.executeTask(new String[0]);
            } else {
                long timeStamp = System.currentTimeMillis() / 1000;
                TokenLoginTask thirdLogin = new TokenLoginTask(activity);
                // Each token event creates a new cached thread pool to run the task.
                thirdLogin.executeOnExecutor(Executors.newCachedThreadPool(), token, timeStamp);
            }
        } else if (what == 2) {
            // 登录结果返回
            LoadingDialogHelper.dismissDialog(activity);
            // A missing result counts as 0, which the listener receives as a plain success.
            int result = 0;
            if (event.data != null) {
                result = (int) event.data;
            }

            if (callback != null) {
                // Code 0 calls onSuccess, 1 calls onSuccessWithChannel with the stored channel,
                // and 2 calls onCancel. Any other code skips all three, but onFinish still runs.
                switch (result) {
                    case 0:
                        callback.onSuccess(activity);
                        break;
                    case 1:
                        callback.onSuccessWithChannel(activity, loginChannel + "");
                        break;
                    case 2:
                        callback.onCancel();
                        break;
                }

                HashMap<String, String> resultInfo = new HashMap<>();
                resultInfo.put("", loginChannel + "");
                // onFinish receives the raw result code and a map holding the channel, for every
                // result, whenever a listener is set.
                callback.onFinish(result, resultInfo);
            }
            // The activity finishes after any result event, whether or not a listener is set.
            activity.finish();
        }
    }


}
