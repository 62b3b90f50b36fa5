/*
 * Fetches a virtual user id from the server for a user who is neither logged in nor a guest, then
 * stores it and tells the rest of the app. The id can be fetched in two ways. One is a background
 * task guarded by a flag. The other is a blocking call that reports to a ResultCallback. Both
 * build an auth query from a time in seconds and retry with a time the server sends back when the
 * server rejects the first one. On success, both go through handleVirtualIdResponse. That method
 * saves the credentials, posts EventBus events, stores the user identity and starts a full sync.
 */
package com.velnenex.account.controller;

import android.content.Context;

import com.oblatia.app.common.store.UserIdStore;
import com.oblatia.app.common.event.UserIdEvent;
import com.oblatia.app.common.util.DebugFlags;
import com.oblatia.framework.common.ResultCallback;
import com.oblatia.framework.http.RequestFilter;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.http.client.AccountApi;
import com.velnenex.account.http.client.AccountRequester;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.period.base.net.Flag;
import com.velnenex.period.base.toast.ToastUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.controller.UserSyncManager;

import java.util.HashMap;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 账户管理器
 *
 */
public class AccountController {

    private static final String TAG = "AccountController";
    /**
     * Created lazily on the first getInstance call and then reused, so the requesting flag is
     * shared by every caller.
     */
    private static AccountController instance;
    /**
     * True while a background request is in flight. requestVirtualIdAsync checks it and returns
     * early, so a second request cannot start before the first one finishes.
     */
    private boolean requesting = false;

    public static AccountController getInstance() {
        if (instance == null) {
            instance = new AccountController();
        }
        return instance;
    }

    /**
     * 请求虚拟id
     */
    public void requestVirtualIdIfNotLogin(Context context) {
        try {
            UserController userController = UserController.getInstance();
            // A virtual id is only needed when the user is neither logged in nor a guest.
            // Otherwise nothing is requested.
            if (userController.isLoggedIn(context) || userController.isGuest(context)) return;
            Logger2.info(TAG, "未登录，进行获取虚拟id");
            final Context appContext = context;
            // The auth query takes whole seconds. For example, 1234567 ms becomes 1234.
            long time = System.currentTimeMillis() / 1000L;
            requestVirtualIdAsync(appContext, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求虚拟id，并返回结果
     */
    public void requestVirtualIdWithCallback(Context context, ResultCallback callback) {
        try{
            // Registers code 11000112 with RequestFilter before the request is made, because
            // doRequestVirtualId handles that code itself by retrying.
            RequestFilter.addIgnoredCode(11000112);
            doRequestVirtualId(context, System.currentTimeMillis() / 1000L, callback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 请求虚拟id，返回错误码11000112时用服务端返回的时间重新请求
     */
    private void doRequestVirtualId(final Context context, long time, ResultCallback callback) {
        try {
            UserController userController = UserController.getInstance();
            // The auth token depends on time. A retry rebuilds it with the time the server
            // returned instead of the local clock.
            String authToken = userController.buildAuthQuery(context, time);
            HttpResult result = AccountApi.getInstance().requestVirtualId(context, authToken);
            if (result == null) {
                // A null result counts as failure.
                if (callback != null) callback.onResult(false);
            } else {
                if (AccountApi.isSuccess(result)) {
                    // The callback hears about success before handleVirtualIdResponse saves the
                    // new credentials.
                    if (callback != null) callback.onResult(true);
                    handleVirtualIdResponse(context, AccountRequester.getData(result));
                } else if (AccountApi.hasCode(result, 11000112)) {
                    // On code 11000112 the message is read as a number of seconds and the request
                    // is repeated with it. For example, the message "12345" makes the next auth
                    // query use time 12345. The same callback is passed on, so it is only answered
                    // by the final attempt.
                    long requestTime = StringUtils.toLong(AccountApi.getMessage(result));
                    doRequestVirtualId(context, requestTime, callback);
                } else {
                    if (callback != null) callback.onResult(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception still answers the callback with false, so a caller waiting on it is
            // not left without a result.
            if (callback != null) callback.onResult(false);
        }
    }

    /**
     * 解析虚拟id
     *
     * @param json    服务端返回的json数据
     */
    private void handleVirtualIdResponse(Context context, String json) {
        try {
            UserController userController = UserController.getInstance();
            JSONObject js = new JSONObject(json);
            // optString and optInt return "" and 0 for missing keys, so a response without these
            // fields still saves a user id of 0.
            String token = js.optString("authentication_token");
            int user_id = js.optInt("user_id");
            long loginTime = BizHelper.getInstance().getLoginTime();
            //登录虚拟id
            AccountPrefs.getInstance(context).saveVirtualUser(user_id, token);
            Logger2.info(TAG, "获取虚拟id成功，进行登录：" + user_id);
            HashMap<String, Long> idUpdateTime = new HashMap<>();
            // The UserIdEvent carries a single-entry map that holds the login time taken from
            // BizHelper.
            idUpdateTime.put("", loginTime);
            UserIdEvent userIdChangeEvent = new UserIdEvent(idUpdateTime);
            EventBus.getDefault().post(userIdChangeEvent);
            EventBus.getDefault().post(new Flag(false));

            // The identity is read after the virtual user is saved and then stored in UserIdStore.
            // The debug toast only shows it when DebugFlags.debug is set.
            int new_gender = userController.getUserIdentity(context);
            if (DebugFlags.debug) {
                ToastUtils.show(context, "调试信息：获取虚拟ID成功：" + new_gender);
            }
            UserIdStore.saveIdentity(context, new_gender);
            //在拿到虚拟授权头之后有未同步的数据
            Logger2.debug(TAG, "拿到虚拟授权头之后有未同步的数据");
            UserSyncManager.getInstance().syncAll();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求虚拟id
     */
    private void requestVirtualIdAsync(final Context context, final long time) {
        // The flag blocks overlapping background requests. It is only cleared in onFinish.
        if (requesting) return;
        requesting = true;
        UserController userController = UserController.getInstance();
        final String authToken = userController.buildAuthQuery(context, time);
        AsyncTaskManager.addBackgroundNetworkTask(context.getApplicationContext(), new AsyncTaskManager.TaskCallback() {


            @Override
            public Object onExcute() {
                // Runs on the background network task. Its return value, an HttpResult or null, is
                // handed to onFinish.
                return AccountApi.getInstance().requestVirtualId(context, authToken);
            }

            @Override
            public void onFinish(Object data) {
                try {
                    // The flag is cleared before the result is examined. This lets the 412 branch
                    // below start a new request instead of being blocked by the guard.
                    requesting = false;
                    if (data == null) return;
                    HttpResult result = (HttpResult) data;
                    // Success also needs a result whose text is not empty. Otherwise no
                    // credentials are parsed.
                    if (result.isSuccess() && !StringUtils.isEmpty(result.getResult().toString())) {
                        handleVirtualIdResponse(context, AccountRequester.getData(result));
                    } else if (result.getCode() == 412) {
                        // On HTTP code 412 the error message is read as a time in seconds, and a
                        // new background request is started with it.
                        long reqTime = StringUtils.toLong(result.getErrorMessage());
                        requestVirtualIdAsync(context, reqTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
