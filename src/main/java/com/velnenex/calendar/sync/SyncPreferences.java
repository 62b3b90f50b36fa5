/*
 * Keeps per-user sync bookkeeping in SharedPreferences, mainly a comma-separated list of formatted
 * dates whose records still need uploading. That list is held in memory in unSyncCalendars and
 * written to the "sync" file under a key suffixed for the current user. Adds go through
 * addCalendarString, which appends without duplicates and schedules a background write. Readers
 * reload the cache from preferences whenever it is null, so clearUnSyncCache makes the next read
 * see the stored value. The same file holds a chanjian flag bitmask and its timestamp, while other
 * methods keep last sync time and count, a syncing flag and a per-user completion timestamp in the
 * "user" file.
 */
package com.velnenex.calendar.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oblatia.app.common.store.UserIdStore;
import com.oblatia.app.common.account.AccountManager;
import com.oblatia.app.common.util.ActivityNavigator;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.Logger2;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.DateFormatUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 同步用的preferences管理
 *
 */

public class SyncPreferences {
    private final static String PREF_NAME = "sync";
    private final static String SYNCS_KEY = "syncs";
    private final static String SYNCS_CHANJIAN_KEY = "syncs_chanjian";
    private final static String SYNCS_CHANJIAN_TIMESTAMP_KEY = "syncs_chanjian_timestamp";
    private String unSyncCalendars = null;
    private Context context;

    private static SyncPreferences instance;
    private SharedPreferences preferences;

    SyncPreferences(Context context){
        this.context = context;
        preferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The key is computed for whichever user is current now, and the cache is not keyed by
        // user, so it holds that user's list until clearUnSyncCache or another reset replaces it.
        unSyncCalendars = loadUnSyncCalendars();
    }

    public static SyncPreferences getInstance(Context context){
        if(instance == null){
            // The application context is stored, so the singleton does not keep the caller's own
            // context alive.
            instance = new SyncPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 尚无同步记录时，把本地所有记录的日期加入待同步列表
     */
    public void initSyncOnce(){
        // Seeding is triggered only when the key is absent, not when its value is empty: once any
        // value, even "", is stored for this user, it never runs again. Writing a null list, as
        // commitUnSyncCalendars or resetUnSyncFromRecords can, removes the key, which lets seeding
        // run again.
        if(!this.preferences.contains(this.getSyncsKey())){
            AsyncTaskManager.addIoTaskWithMsg(AppContext.getContext(), "initOnceTimeAfterInstall", new AsyncTaskManager.TaskCallback() {
                @Override
                public Object onExcute() {
                    // This runs as an IO task. Each record's date goes through addCalendars, so
                    // duplicates are dropped and every add schedules its own save.
                    List<CalendarRecordModel> dateList = SynchroController.getInstance().getRecordList();
                    if(dateList != null && dateList.size() > 0){
                        for(CalendarRecordModel model: dateList){
                            addCalendars(model.getmCalendar());
                        }
                    }
                    return null;
                }

                @Override
                public void onFinish(Object o) {

                }
            });
        }

    }

    /**
     * 添加CalendarString
     * @param dayCals
     */
    public void addCalendars(Calendar... dayCals){
        for(Calendar week: dayCals){
            // Null entries are skipped. Each date becomes a string from CalendarHelper.formatDate,
            // which is the form containsCalendar compares against.
            if(week != null){
                String dayCalString = CalendarHelper.formatDate(week);
                addCalendarString(dayCalString);
            }
        }
    }

    /**
     * 添加CalendarString
     * @param calendarString
     */
    public synchronized void addCalendarString(String calendarString) {
        if (unSyncCalendars == null) {
            unSyncCalendars = loadUnSyncCalendars();
        }
        // An empty list takes the new string as is, without a duplicate check. Example: with a
        // cache of "", adding "d1" gives "d1" and adding "d2" gives "d1,d2". Adding "d1" again
        // leaves "d1,d2" unchanged but still schedules a save.
        if ((unSyncCalendars == null || unSyncCalendars.equals(""))) {
            unSyncCalendars = calendarString;
        } else {
            if (!containsCalendar(calendarString)) {
                unSyncCalendars = unSyncCalendars + "," + calendarString;
            }
        }
        Logger2.debug("Sync", "add1Calendar " + calendarString + " totalSize:" + getUnSyncCount());
        // Every add schedules a rewrite of the whole string. The task reads the field when it
        // runs, so it writes whatever value is current at that moment, or nothing if the cache
        // has been cleared.
        saveUnSyncCalendarsAsync();
    }

    /**
     * 同步的preference的key
     * 需考虑不同用户
     * */
    private String getSyncsKey() {
        // The suffix comes from UserIdStore for the id that CalendarController reports, so each
        // user's pending list lives under its own key.
        return SYNCS_KEY + UserIdStore.getKeySuffix(context,getUserIdentifier());

    }


    /**
     * 当前用户产检记录
     * */
    private String getChanjianKey() {
        return SYNCS_CHANJIAN_KEY + UserIdStore.getKeySuffix(context, getUserIdentifier());
    }

    private String getChanjianTimestampKey() {
        return SYNCS_CHANJIAN_TIMESTAMP_KEY +UserIdStore.getKeySuffix(context, getUserIdentifier());
    }

    /**
     * 当前用户id，用作用户唯一标识
     * @return
     */
    private int getUserIdentifier() {
        return CalendarController.getUserId(context);
    }

    /**
     * 从preference中读取并返回unSync的数据，以逗号分隔
     * @return
     */
    public String loadUnSyncCalendars() {
        // Returns "" rather than null when nothing is stored, so the cache is non-null after any
        // load.
        return preferences.getString(getSyncsKey(), "");
    }

    /**
     *  异步保存新的数据
     */
    void saveUnSyncCalendarsAsync() {
        // asynchronously save
        if (preferences != null) {
            AsyncTaskManager.addIoTaskWithMsg(AppContext.getContext(), "saveInThread_mAllUnSyncCalendar", new AsyncTaskManager.TaskCallback() {
                @Override
                public Object onExcute() {
                    String current = unSyncCalendars;
                    if (current != null) {
                        // commit writes synchronously, but here that happens on the IO task rather
                        // than on the caller's thread.
                        preferences.edit().putString(getSyncsKey(), current).commit();
                    }
                    return null;
                }

                @Override
                public void onFinish(Object result) {

                }
            });
        }
    }


    /**
     * 是否已在待同步列表中
     */
    public boolean containsCalendar(String calendarString) {
        boolean contained = false;
        if (unSyncCalendars == null) {
            unSyncCalendars = loadUnSyncCalendars();
        }
        // Matching is against whole entries only. Example: a cache of "a,bc" contains "bc" but not
        // "b". A null or empty argument always gives false.
        if (unSyncCalendars != null && calendarString != null && !calendarString.equals("")) {
            String[] syncs = unSyncCalendars.split(",");
            for (int i = 0; i < syncs.length; i++) {
                if (calendarString.equals(syncs[i])) {
                    contained = true;
                    return contained;
                }
            }
        }
        return contained;
    }


    /**
     * Returns null both when the list is empty and when any entry fails to parse. Otherwise it
     * returns one Calendar per entry, in stored order.
     */
    public Calendar[] getCalendars() {
        String[] dayCalendars = getCalendarStrings();
        Calendar[] calendars = null;
        try {
            if (dayCalendars != null) {
                calendars = new Calendar[dayCalendars.length];
                for (int i = 0; i < dayCalendars.length; i++) {
                    calendars[i] = DateFormatUtil.parseCalendar(dayCalendars[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            calendars = null;
        }
        return calendars;
    }


    public String[] getCalendarStrings() {
        // 优先在内存中读取
        if (unSyncCalendars == null) {
            unSyncCalendars = loadUnSyncCalendars();
        }
        String[] dayCalendars = null;
        // An empty string gives null rather than an empty array; getUnSyncCount maps that to 0.
        if (unSyncCalendars != null && unSyncCalendars.length() > 0) {
            dayCalendars = unSyncCalendars.split(",");
        }
        return dayCalendars;
    }

    public int getUnSyncCount() {
        String[] arr = getCalendarStrings();
        return arr == null ? 0 : arr.length;
    }

    /**
     * 清空unSync的数据
     */
    public void clearUnSyncCalendars() {
        // Setting "" rather than null keeps the cache loaded and the key present, so initSyncOnce
        // will not reseed. A save task still pending will then write "".
        unSyncCalendars = "";
        preferences.edit().putString(getSyncsKey(), unSyncCalendars).commit();
    }

    public void setLastSyncTime(long lastSyncTime) {
        String key = "last_sync_time" + getUserIdentifier();
        PreferenceUtils.putLong(key, context, lastSyncTime);
    }

    /**
     * 如果没有值，则为当前系统时间(毫秒值)
     * @return
     */
    public long getLastSyncTime() {
        String key = "last_sync_time" + getUserIdentifier();
        // Defaults to the current time when nothing has been stored for this user.
        return PreferenceUtils.getLong(key, context, Calendar.getInstance().getTimeInMillis());
    }


    // region 自动提交设置

    public void setLastSyncCount(int lastSyncCount) {
        String key = "last_sync_count" + getUserIdentifier();
        PreferenceUtils.putInt(key, lastSyncCount, context);
    }

    public int getLastSyncCount() {
        String key = "last_sync_count" + getUserIdentifier();
        return PreferenceUtils.getInt(key, context, 0);
    }

    public boolean isAutoSyncDialogTriggered() {
        // This key carries no user id, so every user of the app shares one flag.
        return PreferenceUtils.getBoolean(context, "autosync_dialog_trigger_state", false);

    }

    public void setAutoSyncDialogTriggered(boolean dialogTriggered) {
        PreferenceUtils.putBoolean(context, "autosync_dialog_trigger_state", dialogTriggered);
    }

    // endregion

    // region 标记同步状态

    /**
     * 是否在同步中
     *
     * @return
     */
    public boolean isSyncing() {
        String key = "is_sync_ing" + getUserIdentifier();
        return PreferenceUtils.getBoolean(context, key, false);
    }

    public void setSyncing(boolean syncST) {
        String key = "is_sync_ing" + getUserIdentifier();
        PreferenceUtils.putBoolean(context, key, syncST);
    }

    // endregion


    public void commitUnSyncCalendars() {
        // Writes the cache as it is and then drops it, so the next read reloads from preferences.
        // If the cache is already null, putString with null removes the key.
        preferences.edit().putString(getSyncsKey(), unSyncCalendars).commit();
        clearUnSyncCache();
    }

    public void saveUnSyncCalendars(String unSyncString){
        // Replaces the stored list with the given string and drops the cache, so later reads pick
        // the new value up.
        preferences.edit().putString(getSyncsKey(), unSyncString).commit();
        clearUnSyncCache();
    }

    public boolean hasUnSyncCalendars() {
        // True whenever the cache is loaded, including when it is "", so it does not tell whether
        // any dates are pending.
        return !(unSyncCalendars == null);
    }

    public void resetUnSyncFromRecords(){
        // Rebuilds the list from every record, in getRecordList order, with no duplicate check:
        // records on d1 and d2 give "d1,d2". A null or empty list leaves the cache null, which
        // removes the stored key. The write is synchronous, unlike addCalendarString.
        List<CalendarRecordModel> dateList = SynchroController.getInstance().getRecordList();
        unSyncCalendars = null;
        if(dateList != null){
            for(int i=0;i<dateList.size();i++){
                if(i == 0){
                    unSyncCalendars = CalendarHelper.formatDate(dateList.get(i).getmCalendar());
                }else{
                    unSyncCalendars = unSyncCalendars + "," + CalendarHelper.formatDate(dateList.get(i).getmCalendar());
                }
            }
        }
        preferences.edit().putString(getSyncsKey(), unSyncCalendars).commit();
    }

    public void clearUnSyncCache(){
        unSyncCalendars = null;
    }

    // region 产检状态和时间戳
    /**
     * 获取已标记的sync标志位（第1位到第13位）
     * @return
     */
    public int[] getSetBitPositions(){
        // Only bits 1 through 13 are read; bit 0 and bits above 13 are ignored. Example: a stored
        // 10 (binary 1010) builds "1,3,", which is trimmed and split into {1, 3}. A stored 0 gives
        // an empty array.
        int position = preferences.getInt(getChanjianKey(), 0);
        String evenNum = "";
        int i=1;
        while(i< 14){
            boolean flag = ((position & (1 << i)) > 0);
            evenNum+=flag ? i+"," : "";
            i++;
        }

        String[] s;
        if(evenNum.length() > 0){
            s = evenNum.substring(0, evenNum.length()-1).split(",");
        }else{
            s = new String[]{""};
        }

        int[] evenNumSt;
        if(position > 0){
            evenNumSt = new int[s.length];
            for(int ii=0; ii<s.length; ii++){
                evenNumSt[ii] = Integer.parseInt(s[ii]);
            }
        }else{
            evenNumSt = new int[0];
        }
        return evenNumSt;
    }
    /**
     * 获取sync标志位
     * @return int
     */
    public int getSyncFlags(){
        return preferences.getInt(getChanjianKey(), 0);
    }
    /**
     * 清除sync标志位
     * @param position
     */
    public void clearSyncFlag(int position){
        // The mask is 1 << position, counting from bit 0: position 3 gives mask 8 and turns a
        // stored 10 into 2. Each call reads and commits the preference immediately.
        int iPos = 1 << position;
        int setState = preferences.getInt(getChanjianKey(), 0);
        int afterSetState = (setState & iPos) > 0 ? setState & (~(iPos)) : setState;
        preferences.edit().putInt(getChanjianKey(), afterSetState).commit();
    }
    /**
     *  标记sync标志位
     * @param position
     */
    public void setSyncFlag(int position){
        int iPos = 1 << position;
        int setState = preferences.getInt(getChanjianKey(), 0);
        // Example: position 3 on a stored 2 gives 2 | 8 = 10. A bit that is already set leaves the
        // value unchanged, though the value is still written.
        int afterSetState = (setState & iPos) <= 0 ? setState | iPos : setState;
        preferences.edit().putInt(getChanjianKey(), afterSetState).commit();
    }

    public long getSyncTimestamp(){
        // 0 means no timestamp has been stored for this user.
        return preferences.getLong(getChanjianTimestampKey(), 0L);
    }

    public void setSyncTimestamp(long timestamp){
        preferences.edit().putLong(getChanjianTimestampKey(), timestamp).commit();
    }

    /**
     * 用户同步相关的Save
     */

    private final static String FILE_NAME = "user";
    private final static String KEY_SYNC_COMPLETION_TIMESTAMP_PREFIX = "timestamp_";

     /**
      * Uses the "user" file and a plain user-id suffix rather than UserIdStore's suffix; the
      * result is "" when nothing is stored.
      */
     public String getUserTimestamp(){
         SharedPreferences sharedPreferences = this.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
         String key = KEY_SYNC_COMPLETION_TIMESTAMP_PREFIX + getUserIdentifier();
         return sharedPreferences.getString(key, "");
     }

     public void saveUserTimestamp(Calendar userTimestamp){
         try {
             int userId = getUserIdentifier();
             // Nothing is stored for a user id of zero or below. Any exception from formatting or
             // writing is printed and swallowed.
             if (userId > 0) {
                 SharedPreferences sharedPreferences = this.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
                 String key = KEY_SYNC_COMPLETION_TIMESTAMP_PREFIX + userId;
                 String stampStr = ActivityNavigator.formatCalendar(userTimestamp);
                 sharedPreferences.edit().putString(key, stampStr).commit();
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

    public void migrateUserTimestamp(Context pContext) {
        // 在"user.xml"中，由使用账户token作为key保存timestamp，
        // 迁移为使用user id作为key保存
        String token = AccountManager.getInstance().getUserToken(pContext);
        int userId = getUserIdentifier();
        if(token == null)
            return;
        SharedPreferences sp = pContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String key = KEY_SYNC_COMPLETION_TIMESTAMP_PREFIX + token;
        String ts = sp.getString(key, null);
        // Copies a non-empty value stored under the token key to the user-id key, then writes null
        // under the token key, which removes it. After that the token lookup is empty, so the move
        // happens at most once per token.
        if (!TextUtils.isEmpty(ts) && userId > 0) {
            SharedPreferences.Editor editor = sp.edit();
            key = KEY_SYNC_COMPLETION_TIMESTAMP_PREFIX + userId;
            editor.putString(key, ts).commit();
            key = KEY_SYNC_COMPLETION_TIMESTAMP_PREFIX + token;
            editor.putString(key, null).commit();
        }
    }

    /**
     * userSaver中的标志位
     */

    private final static String FILE_NAME_USERSAVER = "userSaver";


    public boolean getUserSaverFlag(String filename) {
        // These flags live in the "userSaver" file, keyed only by the caller's filename and not by
        // user.
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME_USERSAVER, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(filename, false);
    }

    public void setUserSaverFlag(String filename, boolean save) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME_USERSAVER, Context.MODE_PRIVATE);
        sp.edit().putBoolean(filename, save).commit();
    }

    // endregion


    // The names the sync uses for the methods above.

    public Calendar[] getUnSyncCalendars() {
        return getCalendars();
    }

    /**
     * Reads preferences directly and bypasses the cache, so dates whose background save has not
     * run yet are missing here.
     */
    public String getUnSyncCalendarsString() {
        return loadUnSyncCalendars();
    }

    public int getModifiedCount() {
        return getUnSyncCount();
    }
}
