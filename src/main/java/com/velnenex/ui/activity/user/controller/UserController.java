/*
 * Reads and writes the current user's identity and profile values held in AccountPrefs and
 * UserConfig, and builds the Base64 auth query. A registered user has a non-zero user id; a guest
 * has user id 0 but a non-zero virtual id. Logout marks the data in both stores as moved and posts
 * a logout event. Session refresh is handed to TokenManager.
 */
package com.velnenex.ui.activity.user.controller;

import android.content.Context;

import com.oblatia.app.common.event.EventWrapper;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.account.protocol.ILoginCallback;

import de.greenrobot.event.EventBus;

public class UserController {
    private static UserController instance;
    private final static String TAG = UserController.class.getSimpleName();

    /**
     * The holder class creates the single instance on the first getInstance call. The JVM's class
     * initialisation keeps two threads from each creating one.
     */
    private static class InstanceHolder {
        static UserController instance = new UserController();
    }

    private UserController() {
    }

    public static UserController getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isLoggedIn(Context context) {
        return getUserId(context) != 0;
    }
    public boolean isLoggedInDefault() {
        return isLoggedIn(AppContext.getContext());
    }


    /**
     * 是否为游客
     * @param context
     * @return
     */
    public boolean isGuest(Context context) {
        return getUserId(context) == 0 && getTempUserId(context) != 0;
    }

    /*设置是否退出app*/
    public void setAppQuit(Context context, boolean appQuit) {
        PreferenceUtils.putBoolean(context, "app_quit", appQuit);
    }


    /**
     * Returns the user id, or the guest id when the user id is 0 or below. For example, user 0 and
     * guest 57 give 57, so logged-in and guest users both get a usable id.
     */
    public int getUserIdentity(Context context){
        int userId = getUserId(context);
        if(userId <= 0){
            userId = getTempUserId(context);
        }
        return userId;
    }


    public int getUserId(Context context) {
        return AccountPrefs.getInstance(context).getUserId();
    }


    public int getTempUserId(Context context) {
        return AccountPrefs.getInstance(context).getVirtualUserId();
    }

    public String getToken(Context context) {
        return UserConfig.getInstance(context).getUserIdToken();
    }

    public String getRefreshToken(Context context) {
        return UserConfig.getInstance(context).getVirtualIdToken();
    }

    public String getNickname(Context context) {
        return AccountPrefs.getInstance(context).getMyName();
    }

    public void setNickname(Context context, String nickname) {
        AccountPrefs.getInstance(context).setMyName(nickname);
    }

    public String getAvatarUrl(Context context) {
        return AccountPrefs.getInstance(context).getCircleNickName();
    }

    public void setAvatarUrl(Context context, String circleAvatar) {
        AccountPrefs.getInstance(context).setCircleNickName(circleAvatar);
    }

    /**
     * 登出
     */
    public void logout(Context context) {
        Logger2.log(TAG, "logout");
        // Both stores are marked before the logout event is posted, so handlers run only after
        // both calls return.
        AccountPrefs.getInstance(context).markDataMoved();
        UserConfig.getInstance(context).markDataMoved();
        EventBus.getDefault().post(new EventWrapper("logout"));
    }

    /**
     * 创建认证参数
     *
     * @param context
     * @param time
     * @return
     */
    public String buildAuthQuery(Context context, long time) {
        // The socket token is built from the same time value that goes into the query.
        String socketVirtualToken = ProtocolInterpreter.getDefault().create(ILoginCallback.class).getSocketVirtualToken(time);

        // For time 1000 this gives deviceid=<cached imei>&client_version=<version
        // name>&time=1000&token=<socket token>. That string is then Base64-encoded using the
        // platform default charset.
        String authStr = "deviceid=" + DeviceUtils.getCachedImei(context) + "&client_version=" + PackageUtil.getVersionName(context) + "&time=" + time + "&token=" + socketVirtualToken;

        return new String(Base64Util.encode(authStr.getBytes()));
    }


    /**
     * 刷新会话token
     */
    public void refreshSession(Context context) {
        TokenManager.getInstance().refreshIfNeeded(context);
    }


}
