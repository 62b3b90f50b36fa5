/*
 * Declares record-sync calls: resetting a sync count, running a server sync task with a mode and
 * callback, reading the sync timestamp and listing all records.
 */
package com.velnenex.account.protocol;

import android.content.Context;

import com.oblatia.app.common.callback.RecordSyncCallback;
import com.oblatia.framework.summer.ProtocolShadow;

import java.util.List;

@ProtocolShadow("AccountToCalendar")
public interface AccountToCalendarStub {
    void resetSyncCount(Context context);

    void doSyncRecordToServerTask(int mode, RecordSyncCallback callback);

    String getSyncTimestamp();

    List getAllRecordList();
}
