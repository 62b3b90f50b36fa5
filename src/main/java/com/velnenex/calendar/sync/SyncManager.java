/*
 * Gathers the locally stored calendar records, period history and pregnancy records, reconciles
 * them through SynchroController, and posts the result as one JSON array through
 * SyncRecordManager. uploadLocalData drives the flow: collectLocalData calls the three loaders,
 * and each loader opens its database, reads everything and closes it. Each database is opened
 * through an anonymous subclass that supplies the file name, and the table name for the record
 * database. The instance is a lazily created singleton kept in InstanceHolder.
 */
package com.velnenex.calendar.sync;

import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.velnenex.calendar.db.PeriodDatabase;
import com.velnenex.calendar.db.PregnancyDataBase;
import com.velnenex.calendar.db.RecordDatabase;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.MenstrualModel;
import com.velnenex.calendar.model.PregnancyModel;

import java.util.List;

/**
 * 同步管理器入口
 */
public class SyncManager {

    /**
     * The holder class is initialized on the first call, so the instance is created then, and JVM
     * class initialization makes that creation happen once even across threads.
     */
    public static SyncManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 统一上报本地数据
     */
    public void uploadLocalData(Context context, int seqNo) {
        // Work happens only for a seqNo of zero or below; any positive value returns without
        // touching the databases.
        if (seqNo <= 0) {
            SyncPayload payload = collectLocalData(context);
            List<CalendarRecordModel> records = payload.records;
            List<MenstrualModel> periods = payload.periods;
            // Nothing is posted when there are no calendar records, even if period history exists,
            // because periods are sent only inside the array built together with the records.
            if (records != null && records.size() > 0) {
                new SyncRecordManager(context).postSyncRecords(
                        SynchroController.getInstance().buildJsonArray(records, periods), "");
            }
        }

    }


    /**
     * 搜集本地数据，并整理
     */
    private SyncPayload collectLocalData(Context context) {
        SyncPayload payload = new SyncPayload();
        List<CalendarRecordModel> records = loadCalendarRecords();
        List<MenstrualModel> periods = loadPeriodRecords();
        List<PregnancyModel> pregnancies = loadPregnancyRecords();
        // Both calls work on the lists passed in and their return values are not used, so the same
        // list objects go into the payload. This call runs before markPregnancy, so whatever it
        // leaves in records is what the pregnancy marking sees.
        SynchroController.getInstance().addMissingMenstrualDates(records, periods);
        // 对records标记怀孕状态
        SynchroController.getInstance().markPregnancy(records, pregnancies);
        payload.records = records;
        payload.periods = periods;
        return payload;
    }

    /**
     * 加载数据库里面的经期日历表数据
     *
     * @return
     */
    private List<CalendarRecordModel> loadCalendarRecords() {
        // 从数据库获取经期日历
        RecordDatabase db = new RecordDatabase(AppContext.getContext(), null) {

            // The anonymous subclass fixes the file and table this read uses.
            @Override
            protected String getDbName() {
                return "record.db";
            }

            @Override
            protected String getTableName() {
                return "record";
            }
        };
        List<CalendarRecordModel> records = db.getRecords();
        db.close();
        return records;
    }

    /**
     * 加载数据库中的历史经期数据
     *
     * @return
     */
    private List<MenstrualModel> loadPeriodRecords() {
        // 从数据库获取历史经期
        PeriodDatabase dbPeriod = new PeriodDatabase(AppContext.getContext()) {

            @Override
            protected String getDbName() {
                return "period.db";
            }
        };
        List<MenstrualModel> periods = dbPeriod.getMenstruals();
        dbPeriod.close();
        return periods;
    }

    /**
     * 加载怀孕记录
     *
     * @return
     */
    private List<PregnancyModel> loadPregnancyRecords() {
        PregnancyDataBase dbPregnancy = new PregnancyDataBase(AppContext.getContext()) {

            @Override
            protected String getDbName() {
                return "prgnancy.db";
            }
        };
        List<PregnancyModel> pregnancies = dbPregnancy.getPregnancyList();
        dbPregnancy.close();
        return pregnancies;
    }


    private static class InstanceHolder {
        public static final SyncManager INSTANCE = new SyncManager();
    }

}
