/*
 * Exposes account settings to other modules: a stored flag for whether a phone is bound, the
 * feedback screen intent and a temporary token. Each preference call goes through the AccountPrefs
 * instance for the given context.
 */
package com.velnenex.account.protocol.impl;

import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.summer.Protocol;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.ui.activity.my.feedback.FeedBackActivity;

@Protocol("appCallAccount")
public class AppModuleCallImpl {

    public boolean getHasWalkBingPhone(Context mContext){
        return AccountPrefs.getInstance(mContext).hasWalkBindPhone();
    }

    public void setHasWalkBingPhone(Context mContext,boolean isBindPhone){
        AccountPrefs.getInstance(mContext).setWalkBindPhone(isBindPhone);
    }
    public Intent getFeedBackActivityIntent(Context mContext){
        return FeedBackActivity.getNotifyIntent(mContext);
    }
    //获取临时token
    public String getTemToken(Context mContext){
        // Passes an empty string as the default for the token_temp key.
        return AccountPrefs.getInstance(mContext).getString("token_temp","");
    }
}
