/*
 * Keeps a snapshot of how many menstrual entries and records the calendar holds, stored in
 * preferences under two keys, and compares it with the live counts from CalendarController's cycle
 * and record managers. refreshCounts, also reached through reset, writes the snapshot.
 * hasUnsyncedData, and its alias hasAbnormalData, report when a list that used to hold entries is
 * now empty. clearAllData empties both managers and then tells the controller the data was
 * reloaded.
 */
package com.velnenex.calendar.datacount;

import com.oblatia.framework.context.ContextHolder;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.util.PreferenceUtils;

public class DataCountManager {
    public static DataCountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class makes the JVM create the single instance lazily and thread-safely on the
     * first getInstance call.
     */
    static class SingletonHolder {
        static DataCountManager INSTANCE = new DataCountManager();
    }

    public void refreshCounts() {
        saveMenstrualCount();
        saveRecordCount();
    }

    public void saveMenstrualCount() {
        try {
            // Any exception, such as a null manager or list, is printed and swallowed, and the
            // previously stored count stays in place.
            saveMenstrualDataCount(CalendarController.getInstance().getCycleManager().getMenstrualList2().size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveRecordCount() {
        try {
            saveRecordDataCount(CalendarController.getInstance().getRecordManager().getRecords().size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 之前保存的数量大于0，而现在无数据时返回true
     * @return
     */
    public boolean hasUnsyncedData() {
        try {
            int menstrualCountSP = getMenstrualDataCount();
            int recordCountSP = getRecordDataCount();

            int menstrualCountCurrent = CalendarController.getInstance().getCycleManager().getMenstrualList2().size();
            int recordCountCurrent = CalendarController.getInstance().getRecordManager().getRecords().size();

            // && binds tighter than ||, so this is true when either list had a positive stored
            // count and is empty now. Example: stored 5 menstrual entries, 0 now, gives true;
            // stored 0 and 0 now gives false.
            return menstrualCountSP > 0 && menstrualCountCurrent <= 0
                    || recordCountSP > 0 && recordCountCurrent <= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the counts cannot be read, the method falls through to false and reports no loss.
        return false;
    }

    public static void saveMenstrualDataCount(int count) {
        PreferenceUtils.putInt("MenstrualDataCount", count, ContextHolder.getContext());
    }

    public static int getMenstrualDataCount() {
        return PreferenceUtils.getInt("MenstrualDataCount", ContextHolder.getContext());
    }

    public static void saveRecordDataCount(int count) {
        PreferenceUtils.putInt("RecordDataCount", count, ContextHolder.getContext());
    }

    public static int getRecordDataCount() {
        return PreferenceUtils.getInt("RecordDataCount", ContextHolder.getContext());
    }

    /**
     * 清空所有数据
     */
    public void clearAllData() {
        // Both lists are cleared, then each manager is reset, and notifyDataReloaded runs last, so
        // anything it triggers sees both managers already reset.
        CalendarController.getInstance().getCycleManager().getMenstrualList2().clear();
        CalendarController.getInstance().getRecordManager().getRecords().clear();

        CalendarController.getInstance().getCycleManager().reset();
        CalendarController.getInstance().getRecordManager().reset();
        CalendarController.getInstance().notifyDataReloaded();
    }

    public boolean hasAbnormalData() {
        return hasUnsyncedData();
    }

    public void reset() {
        // Storing the current counts makes the snapshot match the live data, so hasUnsyncedData
        // returns false until a list empties again.
        refreshCounts();
    }
}
