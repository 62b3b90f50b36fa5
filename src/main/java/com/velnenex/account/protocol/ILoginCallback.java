/*
 * Declares login hooks: fetching a socket token for a user id, and reporting a successful login
 * with its origin and account type.
 */
package com.velnenex.account.protocol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;

import java.io.Serializable;

@ProtocolShadow("AccountLoginStub")
public interface ILoginCallback extends Serializable {
    String getSocketVirtualToken(long userId);

    void onLoginSuccess(Context mContext, int from, int accountType);
}
