/*
 * Caches a temporary period length in memory and writes every change through to the
 * KEY_TEMP_PERIOD preference, the same key as CalendarJsManager.TEMP_PERIOD_KEY.
 */
package com.velnenex.calendar.mananger.js;

import android.content.Context;

import com.oblatia.framework.storage.PreferenceUtils;

public class TempPeriodStore {

    private int tempPeriod;
    private Context context;
    /**
     * Always false, so isLocked always returns false and hasTempPeriod reduces to tempPeriod > 0.
     */
    private final boolean locked=false;
    public TempPeriodStore(Context context){
        // Loaded once; later writes to the preference by other code are not seen by this instance.
        tempPeriod= PreferenceUtils.getInt("KEY_TEMP_PERIOD", context,0);
        this.context=context;
    }
    public int getTempPeriod() {
            return tempPeriod;
    }

    public void setTempPeriod(int tempPeriod) {

        this.tempPeriod = tempPeriod;
        PreferenceUtils.putInt("KEY_TEMP_PERIOD", tempPeriod, context);
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * 空实现，锁状态不可修改
     * @param lock
     */
    private void handleFlag(boolean lock){
    }
    public boolean hasTempPeriod(){
        return (!locked && tempPeriod>0);
    }

}
