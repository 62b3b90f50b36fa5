/*
 * Supplies values for account sync. The due-date string comes from the calendar module through the
 * protocol interpreter, and the other two values are read from DataSaver.
 */
package com.velnenex.menstrualcycle.protocol;

import android.content.Context;

import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.menstrualcycle.iconfont.DataSaver;

@Protocol("AccountSyncStub")
public class AccountSyncStub{
    public String getYuchanqi() {
        return ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getPregnancyYuchanTimeString();
    }

    public int getMenstrualDuration(Context context) {
        // Returns whatever DataSaver keeps under getAccountLevel.
        return DataSaver.getInstance(context).getAccountLevel();
    }

    public String getBabyoutDate(Context context) {
        return DataSaver.getInstance(context).getBabyoutDate();
    }
}
