package com.velnenex.calendar.sync;

import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.MenstrualModel;

import java.util.List;

/**
 * 待同步的本地数据
 */
public class SyncPayload {
    /** 经期日历 */
    List<CalendarRecordModel> records;
    /** 历史经期 */
    List<MenstrualModel> periods;

}
