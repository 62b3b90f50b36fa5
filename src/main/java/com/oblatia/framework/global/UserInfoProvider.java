/*
 * Gives the framework the current user's tokens, ids, mode and preferences by asking the app's
 * IFramework implementation on every call, with no caching. getUserId and getToken prefer the real
 * account and fall back to the virtual one when there is no sign-in. Auth time and sample time are
 * the only values held here, kept in fields of the shared instance.
 */
package com.oblatia.framework.global;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.summer.IFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;

/**
 * The signed-in user as the framework sees it. Every value is read through the
 * "IFrameworkFunction" protocol, which the app implements.
 */
public class UserInfoProvider {
    private static UserInfoProvider instance;
    private long authTime;
    private long sampleTime;

    public static UserInfoProvider getInstance() {
        if (instance == null) {
            instance = new UserInfoProvider();
        }
        return instance;
    }

    protected IFramework framework() {
        // The implementation is looked up through the default interpreter on each call, so every
        // getter reflects the app's current state.
        return ProtocolInterpreter.getDefault().create(IFramework.class);
    }

    public String getRealToken() {
        return framework().getRealToken();
    }

    public String getVirtualToken() {
        return framework().getVirtualToken();
    }

    public long getRealUserId() {
        return framework().getRealUserId();
    }

    public long getVirtualUserId() {
        return framework().getVirtualUserId();
    }

    /**
     * The real user id when signed in, else the virtual one.
     */
    public long getUserId() {
        long real = getRealUserId();
        // Any value of zero or below counts as not signed in; for example, a real id of 0 returns
        // the virtual id.
        return real > 0 ? real : getVirtualUserId();
    }

    /**
     * The real token when signed in, else the virtual one.
     */
    public String getToken() {
        String real = getRealToken();
        // An empty or null real token falls back to the virtual token.
        return TextUtils.isEmpty(real) ? getVirtualToken() : real;
    }

    public String getAuthToken() {
        return getToken();
    }

    public long getAuthTime() {
        // Held only here and never read through the protocol, so it is zero until setAuthTime is
        // called.
        return authTime;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

    public int getMode() {
        return framework().getMode();
    }

    public String getBabyBirthday() {
        return framework().getBabyBirthday();
    }

    public boolean isNightMode() {
        return framework().isNightMode();
    }

    public long getSampleTime() {
        // Like authTime, stored locally and zero until it is set.
        return sampleTime;
    }

    public void setSampleTime(long sampleTime) {
        this.sampleTime = sampleTime;
    }

    public void showToastAction(Context context, String message) {
        framework().showToastAction(context, message);
    }
}
