/*
 * Runs one-time migrations of account data kept in older storage. getInstance captures the
 * application context from LgApplication on its first call, and every method uses that static
 * context. migratePrefs moves tokens from the "saver" preferences into Token objects and then
 * marks the user as migrated in AccountPrefs. migrateBinding waits five seconds for a logged-in
 * user who is not yet flagged, then requests binding info and sets the hasMigrate flag.
 */
package com.velnenex.account.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.storage.PreferenceUtils;
import com.velnenex.period.base.LgApplication;
import com.velnenex.ui.activity.my.binding.BindingController;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.model.Token;

public class AccountMigrator {
    private static Context context;
    private static AccountMigrator instance;

    public static AccountMigrator getInstance() {
        // Not synchronized; the first caller fixes the context that all later calls use.
        if (instance == null) {
            context = LgApplication.getContext();
            instance = new AccountMigrator();
        }
        return instance;
    }

    public void migrateBinding() {
        boolean loggedIn = UserController.getInstance().isLoggedIn(context);
        boolean isMigrated = PreferenceUtils.getBoolean(context, "hasMigrate", false);
        if (loggedIn && !isMigrated) {
            // new Handler() binds to the calling thread's Looper, so the caller needs one, such as
            // the main thread. The flag is written only after the request is issued, so if the
            // process ends within the 5000 ms delay, nothing is recorded and the next call tries
            // again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BindingController.getInstance(AccountMigrator.context).requestBindingInfo(AccountMigrator.context, null);
                    PreferenceUtils.putBoolean(AccountMigrator.context, "hasMigrate", true);
                }
            }, 5000L);
        }
    }

    public void migratePrefs() {
        AccountPrefs account = AccountPrefs.getInstance(context);
        if (!account.isUserMigrated()) {
            // Each type t reads the key "s" + t, so type 2 reads "s2". The migrated flag is set
            // afterwards even if a token fails, because migrateToken swallows its errors.
            int[] oldTokenTypes = {2, 4, 1};
            for (int type : oldTokenTypes) {
                migrateToken(type);
            }
            account.setUserMigrated(true);
        }
    }

    // Moves a token stored in the old "saver" preferences into the new Token storage.
    private void migrateToken(int type) {
        try {
            Token newToken = new Token();
            SharedPreferences oldPref = context.getSharedPreferences("saver", 0);
            String oldTokenJson = oldPref.getString("s" + type, "");
            if (!TextUtils.isEmpty(oldTokenJson)) {
                Token.TokenOld oldToken = JSON.parseObject(oldTokenJson, Token.TokenOld.class);
                copyToken(newToken, oldToken).save(context);
                // The old key is removed only after save returns; a parse or save exception skips
                // this and leaves the old entry in place.
                oldPref.edit().remove("s" + type).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the given Token in place and returns it so the call can be chained into save;
     * expires_in maps to expires, and access_token maps to token.
     */
    private static Token copyToken(Token token, Token.TokenOld old) {
        token.uid = old.uid;
        token.expires = old.expires_in;
        token.gender = old.gender;
        token.name = old.name;
        token.token = old.access_token;
        token.unionid = old.unionid;
        return token;
    }
}
