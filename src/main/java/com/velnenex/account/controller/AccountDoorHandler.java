/*
 * Reacts to a switch change by its key. "union_login" and "last_login_popup" pass their open state
 * to TravelerManager, and any other key is ignored.
 */
package com.velnenex.account.controller;

import android.content.Context;

import com.oblatia.app.common.door.BaseDoorHandler;
import com.velnenex.framework.biz.ui.traveler.TravelerManager;

import org.json.JSONObject;

/**
 * 切换的数据通道
 *
 */
public class AccountDoorHandler extends BaseDoorHandler {


    private static AccountDoorHandler instance;

    /**
     * Created lazily on the first call and reused after that.
     */
    public static AccountDoorHandler getInstance() {
        if (instance == null) {
            instance = new AccountDoorHandler();
        }
        return instance;
    }

    @Override
    public void onDoorChanged(Context context, String key, JSONObject object, boolean open) {
        // key must not be null, because equals is called on it.
        if (key.equals("union_login")) {
            TravelerManager.getInstance().setUnionLoginEnabled(context, open);
        } else if (key.equals("last_login_popup")) {
            TravelerManager.getInstance().setLastLoginEnabled(context, open);
        }
    }
}
