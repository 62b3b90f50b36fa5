/*
 * Singleton store for account and profile settings in the "data_saver" preference file, built on
 * PreferenceStore's typed get and put methods. Some keys are global, while others have the current
 * user identity from UserController appended, so the same getter reads a different value after the
 * user changes. A few setters also mirror their value through PreferenceUtils. saveUser and
 * saveVirtualUser switch UserConfig to the given user's file, and the avatar methods pick a random
 * default avatar and remember it.
 */
package com.velnenex.account.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.storage.PreferenceStore;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.account.R;
import com.velnenex.ui.activity.user.controller.UserController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class AccountPrefs extends PreferenceStore {
    public static final String DATA_SAVER_NAME = "data_saver";
    /**
     * Hides the superclass field of the same name, which saveUser reaches through super.context.
     */
    private Context context;
    private static AccountPrefs instance = null;
    private static final int DEFAULT_PERIOD_CIRCLE = 30;
    private static final int DEFAULT_PERIOD_DURATION = 5;
    /**
     * Holds drawable resource ids filled by initAvatars. It starts empty, so a default-avatar
     * index can only be chosen after initAvatars has run.
     */
    private ArrayList avatarIds = new ArrayList();

    /**
     * Not synchronized. The file name is set once at creation, and later calls ignore their
     * context argument.
     */
    public static AccountPrefs getInstance(Context context) {
        if (instance == null) {
            Context appcontext = context.getApplicationContext();
            instance = new AccountPrefs(appcontext);
            instance.setName(DATA_SAVER_NAME);
        }
        return instance;
    }

    public AccountPrefs(Context context) {
        super(context);
        this.context = context;
    }

    // Per-user keys are suffixed with the current user identity.
    private int getCurrentUid() {
        return UserController.getInstance().getUserIdentity(this.context);
    }

    public void setPeriodCircle(int periodCircle) {
        // Negative values are ignored and the old value is kept; 0 and 1 are stored, but
        // getPeriodCircle will not return them.
        if (periodCircle >= 0) {
            putInt("period_circle", periodCircle);
        }
    }

    public int getPeriodCircle() {
        // Values of 1 or less fall back to 30; for example, a stored 28 returns 28, and a stored 1
        // returns 30.
        int properPeriodCircle = getInt("period_circle", 30);
        if (properPeriodCircle > 1) {
            return properPeriodCircle;
        }
        return 30;
    }

    public void setPeriodDuration(int periodDuration) {
        if (periodDuration >= 0) {
            putInt("period_duration", periodDuration);
        }
    }

    public int getPeriodDuration() {
        // Same rule as the cycle: a stored 4 returns 4, while a stored 0 or 1 returns 5.
        int properPeriodDuration = getInt("period_duration", 5);
        if (properPeriodDuration > 1) {
            return properPeriodDuration;
        }
        return 5;
    }

    public boolean hasHeadPic() {
        return !TextUtils.isEmpty(getHeadPic());
    }

    public String getHeadPic() {
        return getString("my_head_pic", "");
    }

    public void setHeadPic(String headPic) {
        putString("my_head_pic", headPic);
    }

    public void setSkipQuickSetting(boolean skipQuickSetting) {
        putBoolean("skip_quick_setting", skipQuickSetting);
    }

    public boolean isSkipQuickSetting() {
        // Defaults to true when the key was never written.
        return getBoolean("skip_quick_setting", true);
    }

    public void setBirthday(String birthday) {
        putString("my_birthday", birthday);
    }

    public String getBirthday() {
        return getString("my_birthday", "");
    }

    public Float getHeight() {
        // Returns 0.0 when no height is stored, never null.
        return Float.valueOf(getFloat("my_height", 0.0f));
    }

    public void setHeight(Float height) {
        // Unboxing means a null height throws NullPointerException.
        putFloat("my_height", height.floatValue());
    }

    public boolean isMarried() {
        return getBoolean("my_marry", false);
    }

    public void setMarried(boolean married) {
        putBoolean("my_marry", married);
    }

    public boolean isVip() {
        return getBoolean("is_vip" + getCurrentUid(), false);
    }

    public void setVip(boolean isVip) {
        putBoolean("is_vip" + getCurrentUid(), isVip);
    }

    public int getUserRank() {
        return getInt("userrank" + getCurrentUid(), 0);
    }

    public void setUserRank(int rank) {
        putInt("userrank" + getCurrentUid(), rank);
    }

    public int getActDays() {
        return getInt("actdays" + getCurrentUid(), 0);
    }

    public void setActDays(int days) {
        putInt("actdays" + getCurrentUid(), days);
    }

    public long getBabyOutDate() {
        return getLong("babyout_date", 0);
    }

    public void setBabyOutDate(Calendar calendar) {
        // A null calendar stores 0, which matches the getter's unset default; the same value is
        // also written through PreferenceUtils.
        long babyOutDate = 0;
        if (calendar != null) {
            babyOutDate = calendar.getTimeInMillis();
        }
        putLong("babyout_date", babyOutDate);
        PreferenceUtils.putLong("babyout_date", this.context, babyOutDate);
    }

    public void setBabySex(int sex) {
        putInt("baby_sex", sex);
    }

    public int getBabySex() {
        // -1 means no sex has been stored.
        return getInt("baby_sex", -1);
    }

    public String getMycCity() {
        return getString("myc_city", "");
    }

    public void setMycCity(String city) {
        putString("myc_city", city);
    }

    public String getMycCityId() {
        return getString("myc_cityId", "");
    }

    public void setMycCityId(String cityId) {
        putString("myc_cityId", cityId);
    }

    public String getMycHospital() {
        return getString("myc_hospital", "");
    }

    public void setMycHospitalCityId(int cityId) {
        putInt("myc_hospital_city_id", cityId);
    }

    public int getMycHospitalId() {
        return getInt("myc_hospital_id", 0);
    }

    public void setMycHospitalId(int hospitalId) {
        putInt("myc_hospital_id", hospitalId);
    }

    public int getMycHospitalCityId() {
        return getInt("myc_hospital_city_id", 0);
    }

    public void setMycHospital(String hospital) {
        putString("myc_hospital", hospital);
    }

    public String getCircleNickName() {
        return getString("circle_nick_name", "");
    }

    public void setCircleNickName(String nickName) {
        putString("circle_nick_name", nickName);
        // The mirrored copy is written only for non-empty names, so an empty or null name updates
        // this store but leaves the PreferenceUtils copy as it was.
        if (!StringUtils.isEmpty(nickName)) {
            PreferenceUtils.putString("circle_nick_name", nickName, this.context);
        }
    }

    public void setUserQq(String qq) {
        // Null is stored as an empty string, so it reads back the same as the getter's unset
        // default.
        if (qq == null) {
            qq = "";
        }
        putString("user_qq", qq);
    }

    public String getUserQq() {
        return getString("user_qq", "");
    }

    @Deprecated
    public void setUserEmail(String email) {
        if (email == null) {
            email = "";
        }
        putString("user_emial", email);
    }

    @Deprecated
    public String getUserEmail() {
        return getString("user_emial", "");
    }

    public void setNationCode(String nationCode) {
        String value = nationCode;
        if (nationCode == null) {
            value = "";
        }
        putString("nation_code", value);
    }

    public String getNationCode() {
        return getString("nation_code", "");
    }

    public void setPhoneNumber(String phoneNumber) {
        String value = phoneNumber;
        if (phoneNumber == null) {
            value = "";
        }
        putString("phone_number", value);
    }

    public String getPhoneNumber() {
        return getString("phone_number", "");
    }

    public String getMyName() {
        return getString("my_name", "");
    }

    public void setMyName(String name) {
        putString("my_name", name);
        // Mirrors the name into both "my_name" and "circle_nick_name" through PreferenceUtils
        // without any emptiness check, so it also replaces the circle nickname copy.
        PreferenceUtils.putString("my_name", name, this.context);
        PreferenceUtils.putString("circle_nick_name", name, this.context);
    }

    public void setUserAddressAid(String aid) {
        putString("user_address_aid" + getCurrentUid(), aid);
    }

    public String getUserAddressAid() {
        return getString("user_address_aid" + getCurrentUid(), "");
    }

    public void setUserAddressReceiver(String name) {
        putString("user_address_receiver" + getCurrentUid(), name);
    }

    public String getUserAddressReceiver() {
        return getString("user_address_receiver" + getCurrentUid(), "");
    }

    public int getUserShengId() {
        return getInt("user_sheng_id_" + getCurrentUid(), 0);
    }

    public void setUserShengId(int id) {
        putInt("user_sheng_id_" + getCurrentUid(), id);
    }

    public int getUserShiId() {
        return getInt("user_shi_id_" + getCurrentUid(), 0);
    }

    public void setUserShiId(int id) {
        putInt("user_shi_id_" + getCurrentUid(), id);
    }

    public int getUserQuId() {
        return getInt("user_qu_id_" + getCurrentUid(), 0);
    }

    public void setUserQuId(int id) {
        putInt("user_qu_id_" + getCurrentUid(), id);
    }

    public void setUserAddress(String address) {
        putString("user_address" + getCurrentUid(), address);
    }

    public String getUserAddress() {
        return getString("user_address" + getCurrentUid(), "");
    }

    public void setUserAddressZipcode(String zipcode) {
        putString("user_address_zipcode" + getCurrentUid(), zipcode);
    }

    public String getUserAddressZipcode() {
        return getString("user_address_zipcode" + getCurrentUid(), "");
    }

    public void setUserCellphone(String cellphone) {
        putString("user_cellphone" + getCurrentUid(), cellphone);
    }

    public String getUserCellphone() {
        return getString("user_cellphone" + getCurrentUid(), "");
    }

    public void setUserAddressSync(boolean sync) {
        putBoolean("user_address_sync" + getCurrentUid(), sync);
    }

    public boolean isUserAddressSync() {
        // Defaults to true for a user with no stored value.
        return getBoolean("user_address_sync" + getCurrentUid(), true);
    }

    public void setHomeCityId(String cityId) {
        putString("home_cityid", cityId);
    }

    public void setHomeCityName(String name) {
        putString("home_city_name", name);
    }

    public boolean isUserOpenAccountSafe() {
        // Read through PreferenceUtils rather than this store's own getters, keyed by the current
        // identity.
        return PreferenceUtils.getBoolean(this.context, "is_user_open_account_safe_" + getCurrentUid(), false);
    }

    public boolean isShowEmailRegister() {
        int uid = UserController.getInstance().getUserIdentity(this.context);
        // Looks up the identity directly, the same way getCurrentUid does; the key has no
        // separator, so identity 12 gives "is_show_email_register12".
        return PreferenceUtils.getBoolean(this.context, "is_show_email_register" + uid, false);
    }

    public int getDiaryNumber() {
        return getInt("diary_number" + getCurrentUid(), 0);
    }

    public void setDiaryNumber(int n) {
        putInt("diary_number" + getCurrentUid(), n);
    }

    public void setLoginState(int state) {
        super.putInt("is_login" + getCurrentUid(), state);
    }

    public int getLoginState() {
        // 0 when nothing has been stored for the current user.
        return getInt("is_login" + getCurrentUid(), 0);
    }

    public void setFromRegister(boolean state) {
        putBoolean("fromRegister" + getCurrentUid(), state);
    }

    public String getUserLoginType() {
        return getString("user_login_type", "");
    }

    public void setUserLoginType(String type) {
        putString("user_login_type", type);
    }

    public String getUserLoginName() {
        return getString("user_login_name", "");
    }

    public void setUserLoginName(String name) {
        putString("user_login_name", name);
    }

    public boolean isUserMigrated() {
        return getBoolean("user_migrate", false);
    }

    public void setUserMigrated(boolean migrated) {
        putBoolean("user_migrate", migrated);
    }

    /**
     * Defaults to true when never set.
     */
    public boolean hasWalkBindPhone() {
        return getBoolean("has_walk_bing_phone", true);
    }

    public void setWalkBindPhone(boolean state) {
        putBoolean("has_walk_bing_phone", state);
    }

    public void setSimLogin(boolean state) {
        putBoolean("is_sim_login", state);
    }

    public void saveUser(int uid, String idToken) {
        // The order matters: user_id is stored first, then UserConfig is switched to uid before
        // the id token is written, so the token lands in that user's file; today's date is
        // recorded last.
        putInt("user_id", uid);
        UserConfig.getInstance(super.context).switchUser(uid);
        UserConfig.getInstance(super.context).setUserIdToken(idToken);
        saveLoginDate();
    }

    public int getUserId() {
        return getInt("user_id", 0);
    }

    public void saveVirtualUser(int userId, String idToken) {
        // Switches UserConfig the same way as saveUser but stores the virtual id and token, and it
        // does not record a login date.
        putInt("user_id_virtual", userId);
        UserConfig.getInstance(super.context).switchUser(userId);
        UserConfig.getInstance(super.context).setVirtualIdToken(idToken);
    }

    public int getVirtualUserId() {
        return getInt("user_id_virtual", 0);
    }

    public void markDataMoved() {
        // Clears every key in this store, including user_migrate and the default avatar index, and
        // then sets only isDataMoved.
        clear();
        putBoolean("isDataMoved", true);
    }

    public void saveLoginDate() {
        // Stores the local date as text in year.month.day form, so any later call on the same
        // calendar day writes an identical string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        String current = format.format(date);
        putString("login_date", current);
    }

    public boolean isLoginToday() {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(time);
        // The formatted strings are compared, so this is true at any time on the same local day as
        // the last saveLoginDate, and false if no date was ever saved.
        String current = format.format(date);
        String last = getString("login_date", "");
        if (TextUtils.equals(current, last)) {
            return true;
        }
        return false;
    }

    public void setNewId(boolean isNewId) {
        putBoolean("is_new_id", isNewId);
    }

    public boolean isNewId() {
        return getBoolean("is_new_id", false);
    }

    public void initAvatars() {
        // Each call appends six more ids. The stored index refers to positions in this order, so
        // reordering these lines changes which icon an existing user gets.
        this.avatarIds.add(Integer.valueOf(R.drawable.xiyou_icon_anonymity_pink));
        this.avatarIds.add(Integer.valueOf(R.drawable.xiyou_icon_anonymity_blue));
        this.avatarIds.add(Integer.valueOf(R.drawable.xiyou_icon_anonymity_green));
        this.avatarIds.add(Integer.valueOf(R.drawable.xiyou_icon_anonymity_purple));
        this.avatarIds.add(Integer.valueOf(R.drawable.xiyou_icon_anonymity_red));
        this.avatarIds.add(Integer.valueOf(R.drawable.xiyou_icon_anonymity_yellow));
        ensureDefaultAvatar();
    }

    // Picks a random default avatar index once and stores it.
    public void ensureDefaultAvatar() {
        try {
            // -1 means no index is stored. nextInt(size) picks from 0 to size - 1, so 0 to 5 after
            // one initAvatars; with an empty list nextInt throws, the exception is caught, and
            // nothing is stored.
            int index = getInt("xiyou_default_avatar", -1);
            if (index == -1) {
                putInt("xiyou_default_avatar", new Random().nextInt(this.avatarIds.size()));
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public int getDefaultAvatar() {
        int avatar;
        try {
            // Resolves the stored index through avatarIds, creating an index first if none exists;
            // for example, index 2 after initAvatars gives the green icon. If the list is empty or
            // shorter than the index, the lookup throws and the yellow icon is returned.
            int index = getInt("xiyou_default_avatar", -1);
            if (index == -1) {
                ensureDefaultAvatar();
                index = getInt("xiyou_default_avatar", -1);
            }
            avatar = ((Integer) this.avatarIds.get(index)).intValue();
        } catch (Exception e) {
            e.getStackTrace();
            avatar = R.drawable.xiyou_icon_anonymity_yellow;
        }
        return avatar;
    }
}
