/*
 * Runs after a successful login. It records the logged-in user and switches the calendar module's
 * account when the user changed or there was none. It then works out a login type and either opens
 * the sync screen, when local diary records exist, or jumps straight to home. A LoginEvent
 * carrying the type is posted at once, and SyncSuccessCallback posts another after a sync
 * finishes, then refreshes data and jumps to home. It also builds a hashed virtual token from the
 * device id, the app uid and a timestamp.
 */
package com.velnenex.menstrualcycle.protocol;

import android.app.Activity;
import android.content.Context;

import com.oblatia.app.common.event.ProfileChangeEvent;
import com.oblatia.app.common.user.UserIdStore;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.HashUtil;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.protocol.AccountRouterStub;
import com.velnenex.period.base.net.Flag;
import com.velnenex.ui.ActivityCallback;
import com.velnenex.ui.activity.user.SynchroNewActivity;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.controller.UserSyncManager;
import com.velnenex.ui.activity.user.login.LoginActivity;
import com.velnenex.ui.event.LoginEvent;

import de.greenrobot.event.EventBus;

/**
 * 登录
 */
@Protocol("AccountLoginStub")
public class AccountLoginStub {
    private static final String LOG_TAG = "LoginCallback";

    /**
     * 登录成功
     *
     * @param preUserId 之前用户id
     */
    public void onLoginSuccess(Context context, int preUserId, int accountManagerClientId) {
        try {
            Context applicationContext = context.getApplicationContext();
            // 记录当前用户id
            int curUserId = UserController.getInstance().getUserIdentity(applicationContext);
            AccountPrefs accountPrefs = AccountPrefs.getInstance(applicationContext);
            boolean isNewLoginFlag = LoginActivity.getLoginConfig().newLogin;
            //登入成功 先处理账号切换
            handleAccountSwitch(applicationContext, preUserId);
            //在注册登录完成之后，如果有数据要进行同步
            boolean isNeedSyncData = accountPrefs.getDiaryNumber() > 0;
            int syncType = resolveLoginType(curUserId, preUserId, isNeedSyncData);
            if (isNeedSyncData) {
                Logger2.log(LOG_TAG, "进入同步页面");
                SynchroNewActivity.enter(applicationContext, true, accountManagerClientId, new SyncSuccessCallback(applicationContext, isNewLoginFlag, syncType));
            } else {
                ProtocolInterpreter.getDefault().create(AccountRouterStub.class).jumpToHomeActivity();
            }
            EventBus.getDefault().post(new LoginEvent(2, syncType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAccountSwitch(Context context, int preUserId) {
        UserController mAccountController = UserController.getInstance();
        mAccountController.getToken(context);
        int userId = mAccountController.getUserId(context);
        //当前用户的id
        int curUserId = mAccountController.getUserIdentity(context);
        EventBus.getDefault().post(new Flag(false));
        UserIdStore.saveUserId(context, userId);
        // With a previous user, the calendar account is switched only when the id changed, so
        // logging in again as the same user keeps the calendar state. With no previous user (id
        // zero or less), it always switches.
        if (preUserId > 0) {//之前存在用户
            Logger2.log(LOG_TAG, "--》执行切换账号【注销】");
            if (curUserId != preUserId) {
                switchCalendarAccount(context, preUserId);
            }
        } else {
            Logger2.log(LOG_TAG, "--》新登录");
            switchCalendarAccount(context, preUserId);
        }
    }

    /**
     * 不管用户注销还是登录，都需要切换账号的操作
     */
    private void switchCalendarAccount(Context context, int preUserId) {
       ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).switchAccount();
    }


    /**
     * Gives 1 when a different user replaces a previous one, 2 when there was no previous user and
     * nothing to sync, and 0 otherwise. Examples: pre 5 and cur 7 give 1; pre 5 and cur 5 give 0;
     * pre 0 with no diary gives 2; pre 0 with 3 diary entries gives 0.
     */
    private int resolveLoginType(int curUserId, int preUserId, boolean isNeedSyncData) {
        int loginType = 0;
        if (preUserId > 0) {//登录前已有用户
            if (curUserId != preUserId) {
                loginType = 1;
            }
        } else if (!isNeedSyncData) {//无数据登录
            loginType = 2;
        }
        return loginType;
    }

    /**
     * Hashes the fixed label, joins the device id, that hash, the uid and now, and hashes the
     * result, so the same device and uid give a different token for each timestamp. Returns an
     * empty string if hashing throws.
     */
    public String getSocketVirtualToken(long now) {
        String deviceId = DeviceUtils.getDeviceId(AppContext.getContext());
        String uid = PackageUtil.getUid(AppContext.getContext());
        String result = "";
        try {
            String CKNY = HashUtil.hash("__VIRTUAL_CLIENT__");
            String sid = deviceId + CKNY + uid + now;
            result = HashUtil.hash(sid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private class SyncSuccessCallback implements ActivityCallback {
        private final AccountPrefs accountManager;
        /**
         * Only written to the log; the jump to home happens whatever its value.
         */
        private boolean showHome;
        private int loginType;
        private Context context;

        public SyncSuccessCallback(Context context, boolean showHome, int loginType) {
            this.context = context.getApplicationContext();
            this.showHome = showHome;
            this.loginType = loginType;
            accountManager = AccountPrefs.getInstance(context);
        }

        @Override
        public void onActivity(Activity childActivity) {
            Logger2.log(LOG_TAG, "同步成功");
            try {
                //统一处理同步成功后到操作
                ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).onSyncSuccess();
                UserSyncManager.getInstance().syncAll();
                EventBus.getDefault().post(new LoginEvent(2, loginType));
                EventBus.getDefault().post(new ProfileChangeEvent());
                Logger2.log(LOG_TAG, "进入首页:" + showHome);
                ProtocolInterpreter.getDefault().create(AccountRouterStub.class).jumpToHomeActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
