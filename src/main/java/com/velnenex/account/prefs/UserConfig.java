/*
 * Per-user preference store: a singleton whose PreferenceStore file name is "config_user" plus a
 * user id, chosen from the current identity on first use and changed later by switchUser. It holds
 * account names, phone binding, third-party avatars and id tokens, while tokens, the stored
 * account result and myid are read through PreferenceUtil or PreferenceUtils instead. Construction
 * runs AccountMigrator's preference migration.
 */
package com.velnenex.account.prefs;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.storage.PreferenceStore;
import com.oblatia.framework.storage.PreferenceUtil;
import com.oblatia.framework.storage.PreferenceUtils;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.model.Token;

import org.json.JSONObject;

public class UserConfig extends PreferenceStore {
    public static final String CONFIG_NAME_PREFIX = "config_user";
    public static final String DATA_SAVER_NAME = "data_saver";
    private static UserConfig instance = null;
    private final Context context;

    public static UserConfig getInstance(Context context) {
        // Creation is synchronized, and the first caller's user identity picks the file; for
        // example, identity 7 gives "config_user7".
        synchronized (UserConfig.class) {
            if (instance == null) {
                Context appcontext = context.getApplicationContext();
                instance = new UserConfig(appcontext);
                int uid = UserController.getInstance().getUserIdentity(appcontext);
                instance.setName("config_user" + uid);
            }
        }
        return instance;
    }

    public UserConfig(Context context) {
        super(context);
        this.context = context;
        // Runs on each construction; migratePrefs does nothing further once AccountPrefs has
        // marked the user migrated.
        migrate();
    }

    public void switchUser(int uid) {
        // Acts on the static instance, so getInstance must have run first; afterwards every reader
        // of this singleton sees the new user's values.
        instance.setName("config_user" + uid);
    }

    public void markDataMoved() {
        // Switches to the user-0 file before clearing, so only that file is wiped.
        switchUser(0);
        clear();
        putBoolean("isDataMoved", true);
    }

    @Deprecated
    public void migrate() {
        AccountMigrator.getInstance().migratePrefs();
    }

    public Token getToken(int type) {
        int uid = UserController.getInstance().getUserIdentity(this.context);
        // The key joins identity and type without separators, so identity 12 with type 3 reads
        // "token123"; when parsing yields null, an empty Token is returned, so callers never get
        // null.
        String tokenStr = PreferenceUtil.getString(this.context, "token" + uid + type);
        Token token = JSON.parseObject(tokenStr, Token.class);
        if (token == null) {
            return new Token();
        }
        return token;
    }

    public String getMainAccountName() {
        return getString("user_main_account_name", "");
    }

    public void setMainAccountName(String name) {
        putString("user_main_account_name", name);
    }

    public String getMainAccount() {
        return getString("user_main_account", "");
    }

    public void setMainAccount(String account) {
        putString("user_main_account", account);
    }

    public void setNameEmail(String email) {
        putString("user_name_email", email);
    }

    public String getNameEmail() {
        return getString("user_name_email", "");
    }

    public String getPhoneBinding() {
        return getString("user_phone_binding", "");
    }

    public void setPhoneBinding(String phone) {
        putString("user_phone_binding", phone);
    }

    public String getPhoneBindingNationCode() {
        return getString("user_phone_binding_nation_code", "");
    }

    public void setPhoneBindingNationCode(String nationCode) {
        putString("user_phone_binding_nation_code", nationCode);
    }

    public void setThirdAvatar(int type, String avatar) {
        putString("avatar_third_" + type, avatar);
    }

    public String getThirdAvatar(int type) {
        return getString("avatar_third_" + type, "");
    }

    public int getMode() {
        JSONObject result = getAccountResult();
        // 0 when no user object can be read, and optInt also gives 0 when "mode" is absent.
        return result == null ? 0 : result.optInt("mode");
    }

    public String getMyId() {
        return PreferenceUtils.getString("user_myid", this.context);
    }

    public void setMyId(String myid) {
        PreferenceUtils.putString("user_myid", myid, this.context);
    }

    public JSONObject getAccountResult() {
        JSONObject object = null;
        try {
            String data = PreferenceUtil.getString(this.context, "account_result");
            // A missing or malformed stored value throws inside the try, which is printed and
            // leaves null as the result; a valid value without a "user" object also gives null.
            JSONObject jsonObject = new JSONObject(data);
            object = jsonObject.optJSONObject("user");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public void setUserIdToken(String userIdToken) {
        putString("user_Id_token", userIdToken);
    }

    public String getUserIdToken() {
        return getString("user_Id_token", "");
    }

    public String getVirtualIdToken() {
        return getString("user_Id_virtual_token", "");
    }

    public void setVirtualIdToken(String userIdToken) {
        putString("user_Id_virtual_token", userIdToken);
    }
}
