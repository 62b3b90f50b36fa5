/*
 * Records app-open timestamps in the "sp_app_active" store obtained from StorageManager and reads
 * them back by key. Each call to recordOpen sets the first-open time once, moves the previous open
 * time into the yesterday slot when it fell on an earlier day, and then stamps the current time as
 * the last open. The getters return INVALID_TIME (-1) for any key never written.
 */
package com.oblatia.app.common.abtest;

import android.content.pm.PackageInfo;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.storage.MmkvStore;
import com.oblatia.framework.util.DateUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.util.StorageManager;

public class ABTestOpenTimes {

    private final static String SP_NAME = "sp_app_active"; // ABTest配套数据，保存在该sp中
    public final static String FIRST_OPEN_TIME = "ABFirstOpenTime";     // 首次打开时间
    public final static String LAST_OPEN_TIME = "ABLastOpenTime";       // 上次打开时间
    public final static String YESTERDAY_OPEN_TIME = "ABYesterdayOpenTime"; // 昨日打开时间
    public final static String SWITCH_MODE_TIME = "ABSwitchModeTime";   // 切换模式的时间

    public final static Long INVALID_TIME = -1L;

    public static void recordOpen() {
        MmkvStore store = StorageManager.getInstance().getStore(SP_NAME);
        Long fistOpenTime = store.getLong(FIRST_OPEN_TIME, INVALID_TIME);
        Long now = System.currentTimeMillis();
        if (fistOpenTime == INVALID_TIME) {
            // 首次打开APP，初始化首次打开时间
            // 若首次安装时间与最近更新时间不同，使用安装时间为首次打开时间；否则取当前时间
            PackageInfo info = PackageUtil.getPackageInfo(AppContext.get());
            // Different install and update times mean the app was updated after install, so the
            // install time stands in for the first open; otherwise the current time is used.
            if (info != null && info.firstInstallTime != info.lastUpdateTime) {
                store.putLong(FIRST_OPEN_TIME, info.firstInstallTime);
            } else {
                store.putLong(FIRST_OPEN_TIME, now);
            }
        }
        // 读取上一次打开时间， 与当前时间不在同一天，记录上一次打开时间，即昨日打开时间
        Long lastOpenTime = store.getLong(LAST_OPEN_TIME, now);
        if (!DateUtil.isToday(lastOpenTime)) {
            store.putLong(YESTERDAY_OPEN_TIME, lastOpenTime);
        }
        // 存入当前时间，作为上一次打开时间
        store.putLong(LAST_OPEN_TIME, now);
    }

    public static Long getOpenTime(String key) {
        MmkvStore store = StorageManager.getInstance().getStore(SP_NAME);
        return store.getLong(key, INVALID_TIME);
    }

    public static Long getFirstOpenTime() {
        // If recordOpen has not stored a first-open time, the package's install time is returned
        // instead; without package info the result stays -1.
        long fistOpenTime = getOpenTime(FIRST_OPEN_TIME);
        if (fistOpenTime == INVALID_TIME) {
            PackageInfo info = PackageUtil.getPackageInfo(AppContext.get());
            if (info != null) {
                return info.firstInstallTime;
            }
        }
        return fistOpenTime;
    }

    public static Long getLastOpenTime() {
        return getOpenTime(LAST_OPEN_TIME);

    }

    public static Long getYesterdayOpenTime() {
        return getOpenTime(YESTERDAY_OPEN_TIME);
    }

    public static Long getSwitchModeTime() {
        return getOpenTime(SWITCH_MODE_TIME);
    }

    public static void setOpenTime(String key, Long time) {
        MmkvStore store = StorageManager.getInstance().getStore(SP_NAME);
        store.putLong(key, time);
    }
}
