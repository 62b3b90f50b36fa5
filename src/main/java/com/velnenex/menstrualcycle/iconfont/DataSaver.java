/*
 * Preference-backed store, reached as a singleton through getInstance, that mixes its own keys
 * with account fields held in AccountPrefs. Methods named for account data pass straight through
 * to an AccountPrefs getter or setter, so the field they store is whatever that call names. Many
 * keys end in the current user identity from UserController, which is read on every call, so those
 * values are kept per user and change when the identity does. Several setters also forward the
 * value to AccountManager next to the local write.
 */
package com.velnenex.menstrualcycle.iconfont;

import android.annotation.SuppressLint;
import android.content.Context;

import com.oblatia.app.common.manager.AccountManager;
import com.oblatia.app.common.util.DateUtils;
import com.oblatia.framework.storage.PreferenceStore;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.ui.activity.user.controller.UserController;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataSaver extends PreferenceStore {
    public static final String saverName = "data_saver";
    /**
     * The context given to the constructor; through getInstance this is the application context.
     */
    private Context appContext;
    private final AccountPrefs accountStore;

    public DataSaver(Context context) {
        super(context);
        accountStore = AccountPrefs.getInstance(context);
        appContext = context;
    }

    /**
     * Created lazily on the first getInstance call and never replaced.
     */
    private static DataSaver instance;

    /**
     * Builds the store from the application context and names it data_saver only on first
     * creation; later calls ignore their context argument. Instances built with the public
     * constructor skip setName.
     */
    public static DataSaver getInstance(Context context) {
        if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            instance = new DataSaver(applicationContext);
            instance.setName(saverName);
        }
        return instance;
    }
    /**
     *动家信息本地是否已经发送过
     *
     * @param isPosted
     */
    public void setDymDataPosted(boolean isPosted) {
        putBoolean("DymDataIsPost", isPosted);
    }

    /**
     * 动家信息本地是否已经发送过
     *
     * @return
     */
    public boolean isDymDataPosted() {
        // Reads true when the key was never written.
        return getBoolean("DymDataIsPost", true);
    }

    /**
     * Called on every access to a per-user key; the identity is appended to the key text as a
     * number.
     */
    private int getUserId() {
        return UserController.getInstance().getUserIdentity(appContext);
    }

    /**
     * Pass-through to the period-circle field of AccountPrefs.
     */
    public void setAccountMode(int mode) {
        accountStore.setPeriodCircle(mode);
    }

    public int getAccountMode() {
        return accountStore.getPeriodCircle();
    }

    public void setAccountLevel(int level) {
        accountStore.setPeriodDuration(level);
    }

    public int getAccountLevel() {
        return accountStore.getPeriodDuration();
    }

    public String getAccountName() {
        return accountStore.getHeadPic();
    }

    public void setAccountName(String name) {
        accountStore.setBirthday(name);
    }

    public String getAccountEmail() {
        return accountStore.getBirthday();
    }

    public Float getAccountBalance() {
        return accountStore.getHeight();
    }

    public void setAccountBalance(Float balance) {
        accountStore.setHeight(balance);
    }

    public boolean isAccountVerified() {
        return accountStore.isMarried();
    }

    public void setAccountVerified(boolean verified) {
        accountStore.setMarried(verified);
    }

    @SuppressLint("SimpleDateFormat")
    public String getBabyoutDate() {
        // Falls back to an empty string only if reading or formatting throws.
        String date = "";
        try {
            // An unset date is 0, which formats as the epoch in the device time zone; the pattern
            // writes month and day without leading zeros.
            long time = getLong("babyout_date", 0L);
            Calendar cal = (Calendar) Calendar.getInstance().clone();
            cal.setTimeInMillis(time);
            date = new SimpleDateFormat("yyyy-M-d").format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public Calendar getBabyoutCalendar() {
        Calendar cal;
        try {
            long time = getLong("babyout_date", 0L);
            cal = (Calendar) Calendar.getInstance().clone();
            cal.setTimeInMillis(time);
        } catch (Exception e) {
            e.printStackTrace();
            // If reading fails, the current moment is returned instead.
            cal = Calendar.getInstance();
        }
        return cal;
    }

    public int getAccountPoints() {
        return accountStore.getBabySex();
    }

    /**
     * Null clears the date by storing 0, both locally and through AccountManager, so later reads
     * see the epoch.
     */
    public void setBabyoutDate(Calendar calendar) {
        if (calendar == null) {
            putLong("babyout_date", 0L);
            AccountManager.getInstance().saveBabyoutDate(appContext, 0L);
        } else {
            long cal = calendar.getTimeInMillis();
            putLong("babyout_date", cal);
            AccountManager.getInstance().saveBabyoutDate(appContext, cal);
        }

    }

    public void setAccountStatus(int finishDate) {
        accountStore.setBabySex(finishDate);
    }

    public String getAccountAvatar() {
        return accountStore.getMycCity();
    }

    public String getAccountPhone() {
        return accountStore.getMycHospital();
    }

    public int getAccountRank() {
        return accountStore.getMycHospitalCityId();
    }

    public String getAccountAddress() {
        return accountStore.getMyName();
    }

    public void setAccountNickname(String nickname) {
        accountStore.setMyName(nickname);
    }

    public boolean isAddressSynced() {
        // Per-user flag that reads true until it is written for that user.
        return getBoolean("user_address_sync" + getUserId(), true);
    }

    @Deprecated
    public int getUcoinFeatureFlag() {
        return getInt("APP_V3.1_NEW_FEATURE_UCOIN", 0);
    }

    public boolean isSkinNewFeature() {
        return getBoolean("APP_V6.0_NEW_SKIN", false);
    }

    @Deprecated
    public String getUcoinActionId() {
        return getString("APP_V3.3_UCOIN_NEW_ACTION_ID" + getUserId(), "");
    }

    @Deprecated
    public boolean hasUcoinNewAction() {
        return getBoolean("APP_V3.3_UCOIN_HAS_NEW_ACTION" + getUserId(), false);
    }

    @Deprecated
    public void setUcoinNewAction(boolean hasNewAction) {
        putBoolean("APP_V3.3_UCOIN_HAS_NEW_ACTION" + getUserId(), hasNewAction);
    }

    public int getDynamicMessageCount() {
        return getInt("dynamic_msg" + getUserId(), 0);
    }

    /**
     * AccountManager is updated first, then the per-user local key.
     */
    public void setSkinPackageName(String pkName) {
        AccountManager.getInstance().saveSkinPackageName(appContext, pkName);
        putString("skin_packagename" + getUserId(), pkName);
    }

    public String getSkinPackageName() {
        return getString("skin_packagename" + getUserId(), "");
    }

    @Deprecated
    public int getSkinNightId() {
        int userId = getUserId();
        // Returns -1 when this user has no night skin id stored.
        return getInt("skin_Night_id" + userId, -1);
    }

    public void setSkinName(String name) {
        AccountManager.getInstance().saveSkinName(appContext, name);
        putString("skin_name" + getUserId(), name);
    }

    public String getSkinName() {
        int userId = getUserId();
        // Falls back to a fixed label when this user has no skin name stored.
        return getString("skin_name" + userId, "默认");
    }

    public void setSkinApkName(String apkName) {
        AccountManager.getInstance().saveSkinApkName(appContext, apkName);
        putString("skin_apk_name" + getUserId(), apkName);
    }

    public String getSkinApkName() {
        int userId = getUserId();
        return getString("skin_apk_name" + userId, "");
    }

    public void setNightMode(boolean nightMode) {
        int userId = getUserId();
        putBoolean("is_night_mode" + userId, nightMode);
        AccountManager.getInstance().setIsNightMode(appContext, nightMode);
    }

    public boolean isNightMode() {
        int userId = getUserId();
        // Night mode defaults to off for each user; the setter writes locally before telling
        // AccountManager.
        return getBoolean("is_night_mode" + userId, false);
    }


    /**
     * 得到是否搜索的时间
     * @return
     */
    @Deprecated
    public long getSearchFirstTime() {
        int userId = getUserId();
        return getLong("isSearchPhraseFirstTime" + userId, 0L);
    }
    @Deprecated
    public int getPhoneSign() {
        // The key carries today's date string from DateUtils, so each new day reads a fresh key
        // that starts at 0.
        return getInt("isPhoneSign" + DateUtils.getDateString(Calendar.getInstance()), 0);
    }


}
