/*
 * Works as one process-wide account object. Ids and tokens are read from UserInfoProvider on every
 * call and never cached here. Mode, pregnancy dates, skin and night mode go through one private
 * SharedPreferences file, and each setter writes it with apply(), which saves in the background.
 * The Context passed to the id and token getters is ignored; for the preference methods it only
 * chooses where the file is opened. Thumbnail mode and picture quality are passed on to whatever
 * AppService ServiceManager returns at the moment of the call.
 */
package com.oblatia.app.common.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.app.common.service.AppService;
import com.oblatia.app.common.service.ServiceLocator;
import com.oblatia.app.common.service.ServiceManager;
import com.oblatia.framework.global.AppContext;
import com.oblatia.framework.global.UserInfoProvider;
import com.oblatia.framework.common.AppChannelCode;
import com.oblatia.framework.util.AppUtil;

import java.util.Calendar;

/**
 * The account as the common layer sees it. The signed-in user's ids and tokens come from the
 * account module through UserInfoProvider; the user's mode, pregnancy dates, skin and night mode
 * are kept here, in the "account_manager" preferences.
 */
public class AccountManager implements AccountInfo, ServiceLocator {
    private static final String PREFS_NAME = "account_manager";
    /**
     * Created lazily by getInstance. It is always a plain AccountManager, even though the
     * constructor is protected so that UserInfoController can extend it; getAccount hands out this
     * same object.
     */
    private static AccountManager instance;

    protected AccountManager() {
    }

    /**
     * Synchronized so that two threads reaching first use together cannot build two instances.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public static AccountInfo getAccount() {
        return getInstance();
    }

    /**
     * The app-wide settings service registered with ServiceManager.
     */
    public static AppService getService() {
        return ServiceManager.getService(AppService.class);
    }

    private SharedPreferences prefs(Context context) {
        // A null context falls back to the application context, so the preference methods can be
        // called with null.
        Context c = context != null ? context : AppContext.getContext();
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int getUserId(Context context) {
        // The Context argument is unused; the provider's long id is cast to int for callers that
        // expect an int.
        return (int) UserInfoProvider.getInstance().getRealUserId();
    }

    public int getUserVirtualId(Context context) {
        return (int) UserInfoProvider.getInstance().getVirtualUserId();
    }

    public String getUserToken(Context context) {
        return UserInfoProvider.getInstance().getRealToken();
    }

    public String getUserVirtualToken(Context context) {
        return UserInfoProvider.getInstance().getVirtualToken();
    }

    /**
     * The user's mode: 0 period, 1 pregnant, 2 trying to conceive, 3 mother.
     */
    @Override
    public int getUserIdentify(Context context) {
        // Reads 0 when nothing has been saved yet, so a fresh install starts in mode 0.
        return prefs(context).getInt("user_identify", 0);
    }

    public void saveUserIdentify(Context context, int mode) {
        prefs(context).edit().putInt("user_identify", mode).apply();
    }

    @Override
    public String getClient() {
        return AppUtil.getClientName(AppContext.getContext());
    }

    @Override
    public String getPlatFormAppId() {
        return String.valueOf(AppChannelCode.getChannelCode());
    }

    public String getTbUserId(Context context) {
        // Empty string, not null, when no id has been stored.
        return prefs(context).getString("tb_user_id", "");
    }

    public void setPregnancyYuchanTimeCalendar(Context context, Calendar dueDate) {
        // A null date is stored as 0 millis rather than removing the key.
        prefs(context).edit().putLong("pregnancy_yuchan_time", dueDate == null ? 0 : dueDate.getTimeInMillis()).apply();
    }

    public void setPregnancyStartTime(Context context, Calendar start) {
        prefs(context).edit().putLong("pregnancy_start_time", start == null ? 0 : start.getTimeInMillis()).apply();
    }

    public void saveBabyoutDate(Context context, long date) {
        prefs(context).edit().putLong("babyout_date", date).apply();
    }

    public void saveSkinPackageName(Context context, String packageName) {
        prefs(context).edit().putString("skin_package_name", packageName).apply();
    }

    public void saveSkinName(Context context, String name) {
        prefs(context).edit().putString("skin_name", name).apply();
    }

    public void saveSkinApkName(Context context, String apkName) {
        prefs(context).edit().putString("skin_apk_name", apkName).apply();
    }

    public boolean getIsNightMode(Context context) {
        return prefs(context).getBoolean("is_night_mode", false);
    }

    public void setIsNightMode(Context context, boolean nightMode) {
        prefs(context).edit().putBoolean("is_night_mode", nightMode).apply();
    }

    /**
     * False, and the default quality 0, until the app has registered its AppService.
     */
    public boolean isThumbMode(Context context) {
        AppService service = getService();
        // The service is looked up on each call, so one registered after startup takes effect at
        // once.
        return service != null && service.isThumbMode(context);
    }

    public int getPictureQuality(Context context) {
        AppService service = getService();
        return service == null ? 0 : service.getPictureQuality(context);
    }
}
