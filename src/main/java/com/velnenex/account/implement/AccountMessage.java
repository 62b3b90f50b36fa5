/*
 * Exposes two account values to callers outside the account package: the stored nickname read from
 * AccountPrefs and the remote avatar URL from UserPhotoManager. Both methods take no arguments and
 * use the application-wide context from AppContext instead.
 */
package com.velnenex.account.implement;

import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.summer.Protocol;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.ui.activity.user.controller.UserPhotoManager;

import java.io.Serializable;

/**
 * Description:提供给外部使用的一些方法
 */
@Protocol("IAccountFunction")
public class AccountMessage implements Serializable {
    /**
     * 获取用户昵称
     */
    public String getUserNickName(){
        return AccountPrefs.getInstance(AppContext.getContext()).getMyName();
    }

    /**
     * 获取用户头像的远程地址
     */
    public String getUserPhotoNetUrl(){
        Context context = AppContext.getContext();
        return UserPhotoManager.getInstance().getRemotePhotoUrl(context);
    }
}
