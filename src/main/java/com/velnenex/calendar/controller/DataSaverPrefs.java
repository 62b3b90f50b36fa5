/*
 * Keeps small persistent flags and counters. Most live in a private "data_saver" SharedPreferences
 * file opened on the application context; the others go through PreferenceUtils on a context the
 * caller passes. Some keys get a suffix so the value is scoped per account id, per user identity,
 * per app version name or per current day. Each write made through getEditor is committed at once.
 * getInstance returns one shared instance created on first use, yet the public constructor can
 * also make separate instances on the same file.
 */
package com.velnenex.calendar.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.app.common.account.AccountManager;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.util.PackageUtil;
import com.velnenex.calendar.util.DateFormatter;

import java.util.Calendar;

public class DataSaverPrefs {

    private static final String PREF_NAME = "data_saver";
    private SharedPreferences preferences;
    private Context context;
    private static DataSaverPrefs instance;
    public static DataSaverPrefs getInstance(){
        if (instance == null){
            instance = new DataSaverPrefs();
        }
        return instance;
    }

    public DataSaverPrefs() {
        this.context = AppContext.getContext();
        preferences = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public void setFirstRecordTime(boolean isFirstRecordTime) {
        // The key carries the account user id, so each account has its own flag. It defaults to
        // true until that account stores a value.
        getEditor().putBoolean("isFirstRecordTime"+AccountManager.getInstance().getUserId(context), isFirstRecordTime).commit();
    }

    public boolean isFirstRecordTime() {
        return preferences.getBoolean("isFirstRecordTime"+AccountManager.getInstance().getUserId(context), true);
    }

    /**
     * 每周的第一天是不是周日
     */
    public boolean isSunday() {
        // Defaults to true: weeks start on Sunday until set otherwise.
        return preferences.getBoolean("issunday", true);
    }

    public void setSunday(boolean isSunday) {
        getEditor().putBoolean("issunday",isSunday).commit();
    }


    public void setExplainVisible(boolean explainVisible) {
        // Keyed by today's date, so the flag and the count below read their defaults (false and 0)
        // again on each new day. Nothing here removes the keys of earlier days.
        String dateKey = getCurrentDateKey();
        getEditor().putBoolean("explainVisible" + dateKey, explainVisible).commit();
    }

    public boolean isExplainVisible() {
        String dateKey = getCurrentDateKey();
        return preferences.getBoolean("explainVisible" + dateKey, false);
    }

    public void setExplainCount(int explainCount) {
        String dateKey = getCurrentDateKey();
        getEditor().putInt("explainCount" + dateKey,explainCount).commit();
    }

    public int getExplainCount() {
        String dateKey = getCurrentDateKey();
        return preferences.getInt("explainCount" + dateKey, 0);
    }


    public boolean canShowGuide(Context mContext) {
        // Keyed by the app version name, so after a version change the guide can show again
        // (default true).
        return PreferenceUtils.getBoolean(mContext,"canShowGuide" + PackageUtil.getVersionName(mContext), true);
    }
    public void hideGuide(Context mContext) {
        PreferenceUtils.saveBoolean(mContext,"canShowGuide" + PackageUtil.getVersionName(mContext),false);
    }
    public void setShowedModePromotion(Context mContext, boolean showedModePromotion) {
        PreferenceUtils.saveBoolean(mContext,"showed_mode_promotion" ,showedModePromotion);
    }
    public boolean isShowedModePromotion(Context mContext) {
        return PreferenceUtils.getBoolean(mContext,"showed_mode_promotion",false);
    }
    public void setShowedModePromotionLifeTime(Context mContext, boolean showedModePromotion) {
        PreferenceUtils.saveBoolean(mContext,"showed_mode_promotion_life_time",showedModePromotion);
    }
    public boolean isShowedModePromotionLifeTime(Context mContext) {
        return PreferenceUtils.getBoolean(mContext,"showed_mode_promotion_life_time",false);
    }
    public void clearShowedModePromotionLifeTime(Context mContext) {
        // Removes the key straight from the "sy_pref" file opened on the passed context, with
        // 0x0000 being Context.MODE_PRIVATE, instead of going through PreferenceUtils like the
        // setter.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("sy_pref", 0x0000);
        mSharedPreferences.edit().remove("showed_mode_promotion_life_time").commit();
    }
    public void setShowTiwenCount(Context mContext, int showCount) {
        PreferenceUtils.saveInt("show_tiwen_count",showCount,mContext);
    }
    public int getShowTiwenCount(Context mContext) {
        // These display counts default to 1 when nothing has been stored yet.
        return PreferenceUtils.getInt("show_tiwen_count",mContext,1);
    }
    public void setShowPailuanCount(Context mContext, int showCount) {
        PreferenceUtils.saveInt("show_pailuan_count",showCount,mContext);
    }
    public int getShowPailuanCount(Context mContext) {
        return PreferenceUtils.getInt("show_pailuan_count",mContext,1);
    }

    /**
     * 心晴
     */
    public void setNewXinqing(boolean isNewXinqing) {
        getEditor().putBoolean("new_xinqing", isNewXinqing).commit();
    }
    public boolean isNewXinqing() {
        // Defaults to true until it is set false.
        return preferences.getBoolean("new_xinqing", true);
    }


    public int getLaunchedTimes() {
        return preferences.getInt("APP_V3.1_LAUNCHED_TIMES", 0);
    }

    public void incrementLaunchedTimes() {
        // Reads the stored count and writes it back plus one, so the first call stores 1.
        int times = preferences.getInt("APP_V3.1_LAUNCHED_TIMES", 0);
        getEditor().putInt("APP_V3.1_LAUNCHED_TIMES",times + 1 ).commit();
    }

    private String getCurrentDateKey() {
        // The "yyyy-M-d" pattern has an unpadded month and day, so the suffix changes once per
        // local day.
        Calendar cal = (Calendar) Calendar.getInstance().clone();
        String dateKey = DateFormatter.getInstance().format("yyyy-M-d", cal);
        return dateKey;
    }

    public void setUserDisuse(int t){
        // Keyed by CalendarController.getUserIdentity rather than the account id that
        // isFirstRecordTime uses.
        getEditor().putInt("is_user_disuse" + CalendarController.getUserIdentity(context),t).commit();
    }
    public int getUserDisuse(){
        // -1 means nothing has been stored for this user identity.
        return preferences.getInt("is_user_disuse" + CalendarController.getUserIdentity(context),-1);
    }

    /**
     * Alias of isSunday.
     */
    public boolean isSundayFirst() {
        return isSunday();
    }
}
