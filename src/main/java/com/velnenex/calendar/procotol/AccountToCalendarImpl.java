/*
 * Exposes account-side sync and record access under the protocol name AccountToCalendar, with each
 * method delegating to one singleton. SyncPreferences resets the unsynced-record count or reads
 * the user timestamp. SynchroController runs a sync task for a record type, and
 * AllRecordController returns all records with data. Only resetSyncCount uses the caller's
 * context; the others use AppContext.getContext().
 */
package com.velnenex.calendar.procotol;

import android.content.Context;

import com.oblatia.app.common.sync.RecordSyncCallback;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.summer.Protocol;
import com.velnenex.calendar.controller.AllRecordController;
import com.velnenex.calendar.sync.SyncPreferences;
import com.velnenex.calendar.sync.SynchroController;

import java.util.List;

@Protocol("AccountToCalendar")
public class AccountToCalendarImpl {

    /**
     * 重置同步数目
     */
    public void resetSyncCount(Context context) {
        SyncPreferences.getInstance(context).resetUnSyncFromRecords();
    }

    /**
     * 获得同步时间戳
     */
    public String getSyncTimestamp() {
        return SyncPreferences.getInstance(AppContext.getContext()).getUserTimestamp();
    }

    /**
     * 同步指定类型的数据
     *
     * @param type     类型
     * @param callback 回调
     */
    public void doSyncRecordToServerTask(int type, RecordSyncCallback callback) {
        // The leading true flag is fixed here; only the type and callback come from the caller.
        SynchroController.getInstance().executeSyncTask(true, type, callback);
    }

    /**
     * 获得所有记录
     */
    public List getAllRecordList() {
        return AllRecordController.getInstance().getRecordsWithData(AppContext.getContext());
    }
}
