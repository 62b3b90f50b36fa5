/*
 * Singleton over UserInfoProvider that derives login state from the stored auth token and tells
 * real tokens from virtual ones. Night-mode and Tb user id queries are forwarded to the IUI
 * protocol. Both the channel id and the app id come from AppChannelCode.
 */
package com.oblatia.framework.ui.biz;

import android.text.TextUtils;

import com.oblatia.framework.common.AppChannelCode;
import com.oblatia.framework.global.UserInfoProvider;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.IUI;
import com.oblatia.sdk.core.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BizHelper extends UserInfoProvider {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BizHelper instance;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ACCOUNT_TYPE {
    }

    /** 当前登陆类型 */
    /**
     * 无用户信息，旧类型（兼容）
     */
    public static final int LOGIN_STATE_NONE = 0x00;
    /**
     * 真用户
     */
    public static final int LOGIN_STATE_REAL = 0x01;
    /**
     * 假用户，用于刚体验app未登录
     */
    public static final int LOGIN_STATE_VIRTUAL = 0x02;

    public static BizHelper getInstance() {
        if (instance == null) {
            instance = new BizHelper();
        }
        return instance;
    }

    /**
     * 获取当前用户信息（登陆信息）
     */
    public int getLoginState() {
        // Only the token decides. A non-empty token gives LOGIN_STATE_REAL, and an empty or null
        // one gives LOGIN_STATE_NONE, so this method never returns LOGIN_STATE_VIRTUAL.
        if (TextUtils.isEmpty(getLoginToken())) {
            return LOGIN_STATE_NONE;
        } else {
            return LOGIN_STATE_REAL;
        }
    }

    /**
     * 返回当前登录token
     */
    public String getLoginToken() {
        // The login token is the auth token held by UserInfoProvider, and getLoginTime likewise
        // reads the auth time.
        return super.getAuthToken();
    }

    public long getLoginTime() {
        return super.getAuthTime();
    }

    /**
     * 当前是否为真实登录用户
     */
    public boolean hasRealToken() {
        // Checks the real token directly, so the result can differ from getLoginState, which reads
        // the auth token instead.
        return !StringUtils.isEmpty(getRealToken());
    }

    /**
     * 当前是否为虚拟用户
     */
    public boolean hasVirtualTokenOnly() {
        // True only when the real token is empty and a virtual token exists. A user holding both
        // tokens therefore counts as real, not virtual.
        return StringUtils.isEmpty(this.getRealToken()) && !StringUtils.isEmpty(super.getVirtualToken());
    }


    /**
     * 夜间模式
     */
    public boolean isNightMode() {
        // The value is resolved through the IUI protocol on each call rather than stored in this
        // class.
        return ProtocolInterpreter.getDefault().create(IUI.class).getIsNightMode();
    }

    /** 获取淘宝UserId */
    public String getTbUserId() {
        return ProtocolInterpreter.getDefault().create(IUI.class).getTbUserId();
    }

    /** 获取渠道 */
    public int getChannelId() {
        return AppChannelCode.getChannelCode();
    }

    /** 应用id: the channel code, which the app sends as app_id */
    public int getAppId() {
        return getChannelId();
    }
}
