/*
 * Keeps a user's calendar records in a SQLite table whose database file name and table name both
 * end with a user id, and finds rows by their calendar time in milliseconds. addRecord and
 * updateRecordByCalendar flatten a CalendarRecordModel into ContentValues, storing yes/no flags as
 * 1 or -1 and list fields as JSON text. getRecords rebuilds RecordModelTraceData objects from
 * every row, reading a flag as true only when its stored value is above zero. While reading, it
 * turns the older single love code into a love list entry and writes such rows straight back
 * through updateRecordByCalendar. The inner RecordOpenHelper creates the table from the defaults
 * collected in getCreateTableSql; on upgrade it either rebuilds the table from pre-version-3 rows
 * or adds the newer columns, then passes the same SQLiteDatabase to CalendarDbHelper for its own
 * tables.
 */
package com.velnenex.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.app.common.db.DbConstants;
import com.oblatia.app.common.db.UserIdStore;
import com.oblatia.app.common.util.SqlColumnUtil;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.calendar.api.CalendarSettingsApi;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.datacount.DataCountManager;
import com.velnenex.calendar.db.trace.RecordModelTraceData;
import com.velnenex.calendar.db.trace.Traceable;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.calendar.model.DysmenorrheaModel;
import com.velnenex.calendar.model.LoveModel;
import com.velnenex.calendar.model.SleepingRecordModel;
import com.velnenex.calendar.model.SymptomModel;
import com.velnenex.calendar.util.CalendarExceptionLogger;
import com.velnenex.calendar.util.CalendarHelper;
import com.velnenex.calendar.util.JsonUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 记录数据库
 */
public class RecordDatabase extends UserIdStore {

    private static final String logTag = "Record_DataBase";
    private CalendarSettingsApi listener;

    /**
     * These column names are used by the helper's migration and insert code and by the outer read
     * and write methods; getCreateTableSql spells the same names as literals, so a rename must be
     * made there too.
     */
    public static final String symptomBabyColumn = "symptom_baby";
    public static final String selfdefineSymptomsBabyColumn = "selfdefine_symptoms_baby";
    public static final String selfdefineSymptomsColumn = "selfdefine_symptoms";
    public static final String multiLoveColumn = "multi_love";
    public  static final String symptomsTongjingColumn = "symptoms_tongjing";
    private static final String sleepingRecordColumn = "sleeping_record";
    private static final String moodsRecordColumn = "moods_record";

    // 旧版 extend 列中备注与心情之间的分隔符
    private String separator = "-------iamseparator-------";

    /**
     * The listener is only stored here; the open helper is not built until createOpenHelper is
     * called.
     */
    public RecordDatabase(Context context,CalendarSettingsApi listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * The file name is "record" + the id from getUserId + ".db"; with an id of 42 it would be
     * record42.db, so each user id gets its own database file.
     */
    @Override
    protected String getDbName() {
        return "record" + getUserId(context, CalendarController.getUserId(context)) + ".db";
    }

    /**
     * Same stem without the suffix, so with an id of 42 the table is record42 inside record42.db;
     * the pre-version-3 readers look at a table called plain "record" instead.
     */
    @Override
    protected String getTableName() {
        return "record" + getUserId(context, CalendarController.getUserId(context));
    }

    /**
     * SQLiteOpenHelper compares this number with the version stored in the file; an existing file
     * below 20 goes through RecordOpenHelper.onUpgrade, and raising the number sends every
     * existing file through onUpgrade again.
     */
    @Override
    protected int getDbVersion() {
        return 20;
    }

    /**
     * Each put names one column of the CREATE TABLE statement that defaultValues.build() returns.
     * A column listed here should also appear in the else branch of onUpgrade, so new files and
     * upgraded files end up with the same columns.
     */
    @Override
    protected String getCreateTableSql() {
        // The calendar value is taken when this method runs, not when a later row is inserted.
        defaultValues.put("calendar", System.currentTimeMillis());
        defaultValues.put("period", 1);
        defaultValues.put("weight", "");
        defaultValues.put("temperature", "");
        defaultValues.put("symptoms", "");
        // Flag columns start at 1, which reads back as true because the readers test for a value
        // above zero; codes and counters such as usr_habit, leukorrhea and love start at 0.
        defaultValues.put("baba", 1);
        defaultValues.put("excercise", 1);
        defaultValues.put("extend", "");
        defaultValues.put("mood", 1);
        defaultValues.put("menalgia", 1);

        defaultValues.put("breakfase", 1);
        defaultValues.put("stay_late", 1);
        defaultValues.put("wash", 1);
        defaultValues.put("ovulation_test_paper", 1);
        defaultValues.put("cervical_viscosity", 1);
        defaultValues.put("FAT", 1);


        defaultValues.put("makeup", 1);
        defaultValues.put("skincare", 1);
        defaultValues.put("dating",1);
        defaultValues.put("shopping",1);
        defaultValues.put("prenatal_diagnosis", 1);
        defaultValues.put("ca",1);
        defaultValues.put("contraception",1);

        defaultValues.put("picture","");
        defaultValues.put("diary_picture","");

        defaultValues.put("usr_habit", 0);
        defaultValues.put("xizao",1);
        defaultValues.put("meifa",1);
        defaultValues.put("meijia",1);
        defaultValues.put("taidong",1);
        defaultValues.put("taijiao",1);
        defaultValues.put("leukorrhea",0);
        defaultValues.put("baby_mood",0);
        defaultValues.put("baby_thing",0);
        defaultValues.put("baby_img","");
        defaultValues.put("baby_memo","");
        defaultValues.put("sport", 1);
        defaultValues.put("dysmenorrhea","");

        defaultValues.put("love", 0);
        defaultValues.put("safe",1);
        defaultValues.put("love_times", 0);
        defaultValues.put("symptoms_tongjing","");

        defaultValues.put("multi_love","");

        defaultValues.put("selfdefine_symptoms","");
        defaultValues.put("symptom_baby","");
        defaultValues.put("selfdefine_symptoms_baby","");
        defaultValues.put("dipstick",1);
        defaultValues.put("period_status",0);
        defaultValues.put("switch",0);
        defaultValues.put("sleeping_record","");
        defaultValues.put("symptom_part","");
        defaultValues.put("moods_record","");

        // onCreate passes the returned statement straight to execSQL.
        return defaultValues.build();
    }


    /**
     * Set only by createOpenHelper, so it stays null until that method has run; getOpenHelper
     * forces this through getDatabase before returning it.
     */
    private RecordOpenHelper recordOpenHelper;

    /**
     * Each call builds a fresh helper and replaces the field, so getOpenHelper returns the most
     * recently created one.
     */
    @Override
    public SQLiteOpenHelper createOpenHelper() {
        recordOpenHelper = new RecordOpenHelper(context);
        return recordOpenHelper;
    }

    /**
     * The open helper of this user's record database, opened first if need be.
     */
    public RecordOpenHelper getOpenHelper() {
        getDatabase();
        return recordOpenHelper;
    }

    /**
     * The factory holds no state; each call returns a new one that reaches the helper through this
     * RecordDatabase instance.
     */
    public DbHelperFactory getFactory() {
        return new DbHelperFactory();
    }

    /**
     * Hands out the ORMLite helper of the tables that share the record database.
     */
    public class DbHelperFactory {
        public CalendarDbHelper getDbHelper() {
            return getOpenHelper().getTableManager();
        }
    }

    /**
     * As an inner class it reads dbName, tableName and getDbVersion() from the RecordDatabase that
     * created it, so the helper opens that user's file.
     */
    public class RecordOpenHelper extends SQLiteOpenHelper {

        private CalendarDbHelper tableManager;

        public RecordOpenHelper(Context context) {
            // The CalendarDbHelper is built around this helper, so its tables live in the same
            // file and share this version number and its create and upgrade calls.
            super(context, dbName, null, getDbVersion());
            tableManager = new CalendarDbHelper(this);
        }

        public CalendarDbHelper getTableManager() {
            return tableManager;
        }

        /**
         * The record table is created first and CalendarDbHelper's tables second, on the same
         * SQLiteDatabase, inside the transaction SQLiteOpenHelper holds during onCreate.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = getCreateTableSql();
            db.execSQL(sql);
            tableManager.createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // Files older than version 3 get a full rebuild; that rebuild calls onCreate,
                // which also creates CalendarDbHelper's tables, so upgradeTables is not called on
                // this path.
                if (oldVersion < 3) {
                    Logger2.info(logTag, "执行了升级onUpgrade ");
                    migrateRecords(oldVersion, db);
                } else {
                    // Every newer column is requested whatever oldVersion is, so a file at version
                    // 4 goes through the same calls as one at version 19, and this list has to
                    // grow in step with getCreateTableSql.
                    SqlColumnUtil.addColumn(db, getTableName(), "ovulation_test_paper", "INTEGER");
                    SqlColumnUtil.addColumn(db, getTableName(), "cervical_viscosity", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"FAT", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"makeup", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"skincare", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"dating", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"shopping", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"prenatal_diagnosis", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"ca", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"contraception", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"picture","VARCHAR");
                    SqlColumnUtil.addColumn(db,tableName,"diary_picture","VARCHAR");
                    SqlColumnUtil.addColumn(db,tableName,"usr_habit", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"xizao", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"meifa", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"meijia", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"taidong", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"taijiao", "INTEGER");
                    // leukorrhea, baby_mood, baby_thing and love_times are the only columns added
                    // with a default, 0, the same value getCreateTableSql gives them.
                    SqlColumnUtil.addColumnWithDefault(db,tableName,"leukorrhea", "INTEGER",0);
                    SqlColumnUtil.addColumnWithDefault(db,tableName,"baby_mood", "INTEGER",0);
                    SqlColumnUtil.addColumnWithDefault(db,tableName,"baby_thing", "INTEGER",0);
                    SqlColumnUtil.addColumn(db,tableName,"baby_img", "varchar");
                    SqlColumnUtil.addColumn(db,tableName,"baby_memo", "varchar");
                    SqlColumnUtil.addColumn(db,tableName,"sport", "INTEGER");
                    SqlColumnUtil.addColumn(db,tableName,"dysmenorrhea", "varchar");
                    SqlColumnUtil.addColumnWithDefault(db,tableName,"love_times", "INTEGER",0);
                    SqlColumnUtil.addColumn(db, tableName, symptomsTongjingColumn,"varchar");
                    SqlColumnUtil.addColumn(db, tableName, multiLoveColumn,"varchar");
                    SqlColumnUtil.addColumn(db, tableName, selfdefineSymptomsColumn,"varchar");
                    SqlColumnUtil.addColumn(db, tableName, selfdefineSymptomsBabyColumn,"varchar");
                    SqlColumnUtil.addColumn(db, tableName, symptomBabyColumn,"varchar");
                    SqlColumnUtil.addColumn(db, getTableName(), "dipstick", "INTEGER");
                    SqlColumnUtil.addColumn(db, getTableName(), "period_status", "INTEGER");
                    SqlColumnUtil.addColumn(db, getTableName(), "switch", "INTEGER");
                    SqlColumnUtil.addColumn(db, getTableName(), sleepingRecordColumn, "varchar");
                    SqlColumnUtil.addColumn(db, getTableName(), "symptom_part", "varchar");
                    SqlColumnUtil.addColumn(db, getTableName(), moodsRecordColumn, "varchar");

                    // CalendarDbHelper upgrades its own tables last, after all record columns have
                    // been requested.
                    tableManager.upgradeTables(db, oldVersion, newVersion);
                }
            } catch (Exception e) {
                // An exception reaching here is only printed and logged, and onUpgrade then
                // returns normally.
                e.printStackTrace();
                CalendarExceptionLogger.logDbException(dbName, tableName, "onUpgrade Record", e);
            }
        }

        /**
         * The SQLite helper is closed first and the CalendarDbHelper after it; the method is
         * synchronized like SQLiteOpenHelper's own close.
         */
        @Override
        public synchronized void close() {
            super.close();
            tableManager.close();
        }

        /**
         * This rebuilds the table for versions below 3. All old rows are read into memory, the
         * table named tableName is dropped and recreated by onCreate, and then the rows are
         * reinserted. Reading must come first, because after the drop the rows exist only in the
         * returned list. Any exception is logged and rolls the whole rebuild back, so the old
         * table stays as it was.
         */
        private void migrateRecords(int oldVersion, SQLiteDatabase newDb) {
            // insertRecords begins a nested transaction inside this one; with Android's nested
            // transactions its rows commit only when the outer transactions end successfully.
            newDb.beginTransaction();
            try {
                List<CalendarRecordModel> records;
                // Version 2 files already have their own mood, dysmenorrhea and menalgia columns
                // and go through readRecordsFromV2; older files keep the mood inside extend and go
                // through readLegacyRecords.
                if (oldVersion == 2) { // 从version 2
                    records = readRecordsFromV2(newDb);
                } else { // for old db table name "record" (earlier then version 2)
                    records = readLegacyRecords(newDb);
                }
                newDb.execSQL("DROP TABLE IF EXISTS " + tableName);
                // onCreate recreates the record table with every current column and also creates
                // CalendarDbHelper's tables, the same steps a new file gets.
                onCreate(newDb);
                insertRecords(newDb, records);
                // Reached only when reading, dropping, recreating and inserting all finished
                // without an exception.
                newDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                CalendarExceptionLogger.logDbException(dbName, tableName, "copyRecords Menstrual", e);
            } finally {
                newDb.endTransaction();
            }
        }

        /**
         * Reads the table named "record" into models in cursor order; the loop ends at the end of
         * the cursor or at the first row whose calendar comes back null, and rows after that one
         * are not read.
         */
        List<CalendarRecordModel> readLegacyRecords(SQLiteDatabase oldDb) {
            String oldTableName = "record";
            String sql = "select * from " + oldTableName;
            Cursor oldCursor = oldDb.rawQuery(sql, null);
            oldCursor.moveToFirst();
            List<CalendarRecordModel> list = new ArrayList<CalendarRecordModel>();
            while (!oldCursor.isAfterLast() && getString(oldCursor, "calendar") != null) {
                CalendarRecordModel model = new RecordModelTraceData();
                model.setmCalendar(CalendarHelper.calendarFromMillis(oldCursor.getLong(oldCursor.getColumnIndex("calendar"))));
                model.setmMenstrual(oldCursor.getInt(oldCursor.getColumnIndex("period")));
                model.setmLove(oldCursor.getInt(oldCursor.getColumnIndex("love")));
                // Legacy love codes: -1 sets the none flag, 1 the condom flag and 2 the acyeterion
                // flag; any other non-zero code is kept only in mLove.
                if (model.getmLove() != 0){
                    if (model.getmLove()==-1){
                        model.setmSexingNone(true);
                    }else if (model.getmLove()==1){
                        model.setmSexingCondom(true);
                    }else if (model.getmLove()==2){
                        model.setmSexingAcyeterion(true);
                    }
                    model.getLove();
                }
                // This runs after the love mapping, so the acyeterion flag ends up following the
                // safe column alone: safe 1 gives true, and 0 or -1 gives false even when love was
                // 2.
                model.setmSexingAcyeterion(oldCursor.getInt(oldCursor.getColumnIndex("safe")) > 0 ? true : false);
                model.setmWeight(oldCursor.getString(oldCursor.getColumnIndex("weight")));
                model.setmTemperature(oldCursor.getString(oldCursor.getColumnIndex("temperature")));
                model.setmSymptom(new SymptomModel(oldCursor.getString(oldCursor.getColumnIndex("symptoms")),""));
                // Android's getColumnIndex returns -1 for a column the old table lacks, so
                // tongjing is read only when that column exists.
                int tongjingIndex = oldCursor.getColumnIndex(RecordDatabase.symptomsTongjingColumn);
                if (tongjingIndex >= 0) {
                    model.getmSymptom().setTongjing(oldCursor.getString(tongjingIndex));
                }
                // Old flags count as true only for values above zero; insertRecords writes them
                // back as 1 for true and -1 for false.
                model.setmBaba(oldCursor.getInt(oldCursor.getColumnIndex("baba")) > 0 ? true : false);
                model.setmExcercise(oldCursor.getInt(oldCursor.getColumnIndex("excercise")) > 0 ? true : false);

                // Older rows keep the memo and the mood in one extend string joined by separator:
                // for "tired" + separator + "3" the memo is "tired" and the mood 3; with no
                // separator the whole string is the memo and the mood is -1.
                String extend = oldCursor.getString(oldCursor.getColumnIndex("extend"));
                String memo = extractExtendText(extend);

                model.setmExtend(memo);
                // A mood part that is not an integer makes extractExtendMood throw, which ends the
                // whole migration in migrateRecords' catch.
                model.setmMood(extractExtendMood(extend));


                list.add(model);
                oldCursor.moveToNext();
            }
            if (oldCursor != null) {
                oldCursor.close();
            }
            return list;
        }

        /**
         * Same walk over the "record" table as readLegacyRecords, with the same stop rule, but
         * reading the separate mood, dysmenorrhea, menalgia and love_times columns.
         */
        List<CalendarRecordModel> readRecordsFromV2(SQLiteDatabase oldDb) {
            String oldTableName = "record";
            String sql = "select * from " + oldTableName;
            Cursor oldCursor = oldDb.rawQuery(sql, null);
            oldCursor.moveToFirst();
            List<CalendarRecordModel> list = new ArrayList<CalendarRecordModel>();
            while (!oldCursor.isAfterLast() && getString(oldCursor, "calendar") != null) {
                CalendarRecordModel model = new RecordModelTraceData();
                model.setmCalendar(CalendarHelper.calendarFromMillis(oldCursor.getLong(oldCursor.getColumnIndex("calendar"))));
                model.setmMenstrual(oldCursor.getInt(oldCursor.getColumnIndex("period")));
                // Any positive love value becomes -1 and anything else 0, so a version 2 row
                // holding love 3 is read as -1 and gets the none flag below.
                model.setmLove(oldCursor.getInt(oldCursor.getColumnIndex("love")) > 0 ? -1 : 0);
                if (model.getmLove() != 0){
                    if (model.getmLove()==-1){
                        model.setmSexingNone(true);
                    }else if (model.getmLove()==1){
                        model.setmSexingCondom(true);
                    }else if (model.getmLove()==2){
                        model.setmSexingAcyeterion(true);
                    }
                    model.getLove();
                }
                model.setmSexingAcyeterion(oldCursor.getInt(oldCursor.getColumnIndex("safe")) > 0 ? true : false);
                model.setmWeight(oldCursor.getString(oldCursor.getColumnIndex("weight")));
                model.setmTemperature(oldCursor.getString(oldCursor.getColumnIndex("temperature")));
                model.setmSymptom(new SymptomModel(oldCursor.getString(oldCursor.getColumnIndex("symptoms")),""));
                int tongjingIndex = oldCursor.getColumnIndex(RecordDatabase.symptomsTongjingColumn);
                if (tongjingIndex >= 0) {
                    model.getmSymptom().setTongjing(oldCursor.getString(tongjingIndex));
                }
                model.setmBaba(oldCursor.getInt(oldCursor.getColumnIndex("baba")) > 0 ? true : false);
                model.setmExcercise(oldCursor.getInt(oldCursor.getColumnIndex("excercise")) > 0 ? true : false);

                // Unlike the legacy path, extend is kept as it stands and the mood comes from its
                // own column.
                model.setmExtend(oldCursor.getString(oldCursor.getColumnIndex("extend")));
                model.setmMood(oldCursor.getInt(oldCursor.getColumnIndex("mood")));
                // The dysmenorrhea text is parsed first, and its menalgia is then replaced by the
                // separate menalgia column.
                model.setmDysmenorrhea(new DysmenorrheaModel(oldCursor.getString(oldCursor.getColumnIndex("dysmenorrhea"))));

                model.getmDysmenorrhea().setMenalgia(oldCursor.getInt(oldCursor.getColumnIndex("menalgia")));

                // love_times may be missing from a version 2 file; the model then keeps its own
                // default count.
                int loveTimesIndex = oldCursor.getColumnIndex("love_times");
                if (loveTimesIndex >= 0) {
                    model.setmSexingCount(oldCursor.getInt(loveTimesIndex));
                }
                list.add(model);
                oldCursor.moveToNext();
            }
            if (oldCursor != null) {
                oldCursor.close();
            }
            return list;
        }

        /**
         * Inserts the list from the last element to the first in one transaction and returns the
         * row id of the final insert, which is the row for list.get(0); an empty list gives -1, as
         * does db.insert for a row it could not add.
         */
        public synchronized long insertRecords(SQLiteDatabase db, List<CalendarRecordModel> list) {
            long id = -1;
            db.beginTransaction();
            try {
            int size = list.size();
            for (int i = size - 1; i >= 0; i--) {
                CalendarRecordModel cm = list.get(i);
                ContentValues values = new ContentValues();
                // The millis are read from a copy, so the model's own Calendar object is left
                // untouched.
                values.put("calendar", ((Calendar) cm.getmCalendar().clone()).getTimeInMillis());
                values.put("period", cm.getmMenstrual());
                values.put("love", cm.getmLove());
                // safe comes from the acyeterion flag here, stored as 1 or -1, and the booleans
                // below follow the same 1/-1 rule.
                values.put("safe", cm.ismSexingAcyeterion() ? 1 : -1);
                values.put("weight", cm.getmWeight());
                values.put("temperature", cm.getmTemperature());
                // This path fills the older symptoms column from getStrPart, while addRecord and
                // updateRecordByCalendar fill symptom_part instead; getRecords reads both.
                values.put("symptoms", cm.getmSymptom().getStrPart());
                values.put(RecordDatabase.symptomsTongjingColumn, cm.getmSymptom().getStrTongjing());
                values.put("baba", cm.ismBaba() ? 1 : -1);
                values.put("excercise", cm.ismExcercise() ? 1 : -1);
                values.put("extend", cm.getmExtend());
                values.put("mood", cm.getmMood());
                values.put("menalgia", cm.getmDysmenorrhea().getMenalgia());

                values.put("breakfase", cm.ismBreakfast() ? 1 : -1);
                values.put("stay_late", cm.ismStayLate() ? 1 : -1);
                values.put("wash", cm.ismWash() ? 1 : -1);
                values.put("ovulation_test_paper", cm.getmOvulationTestPaper());
                values.put("cervical_viscosity", cm.getmCervicalViscosity());
                values.put("FAT", cm.ismFAT() ? 1 : -1);
                values.put("makeup", cm.ismMakeup() ? 1 : -1 );
                values.put("skincare", cm.ismSkinCare()  ? 1 : -1 );
                values.put("dating",cm.ismDating() ? 1 : -1);
                values.put("shopping",cm.ismShopping() ? 1 : -1);
                values.put("prenatal_diagnosis", cm.ismPrenatalDiagnosis() ? 1 : -1);
                values.put("ca",cm.ismCa() ? 1 : -1);
                values.put("contraception",cm.ismContraception() ? 1 : -1);

                values.put("picture",cm.getmImage());
                values.put("diary_picture",cm.getmDiaryImgSet());

                // usr_habit is written as 0 here, whatever the model holds.
                values.put("usr_habit", 0);
                values.put("xizao", cm.ismXizao() ? 1 : -1);
                values.put("meifa", cm.ismMeifa()  ? 1 : -1 );
                values.put("meijia",cm.ismMeijia() ? 1 : -1);
                values.put("taidong",cm.ismTaidong() ? 1 : -1);
                values.put("taijiao", cm.ismTaijiao() ? 1 : -1);
                values.put("leukorrhea", cm.getmLeukorrhea());

                values.put("sport", cm.ismSport() ? 1 : -1);
                values.put("dysmenorrhea",cm.getmDysmenorrhea().toString());
                values.put("love_times", cm.getmSexingCount());

                values.put("multi_love",cm.getLoveJson() );

                values.put(RecordDatabase.selfdefineSymptomsColumn, cm.getmSymptom().getSympCustom());
                values.put(RecordDatabase.symptomBabyColumn, cm.getSymptomBabyModel().getStrBaby());
                values.put(RecordDatabase.selfdefineSymptomsBabyColumn, cm.getSymptomBabyModel().getSympCustom());
                values.put("dipstick",cm.getDipstick());

                values.put("period_status",cm.getMenstrual_status());
                values.put("switch",cm.getmPregnancy());
                // Both lists are stored as fastjson text; getRecords reads sleeping_record back
                // with fastjson and moods_record with Gson.
                values.put(RecordDatabase.sleepingRecordColumn,JSON.toJSONString(cm.getSleepingRecordModels()));
                values.put(RecordDatabase.moodsRecordColumn,JSON.toJSONString(cm.getMoodsList()));

                id = db.insert(tableName, DbConstants.NULL_COLUMN_HACK, values);
            }
            // Marked successful only after every element is inserted; an exception from any
            // element skips this, so endTransaction rolls them all back and the exception goes on
            // to migrateRecords.
            db.setTransactionSuccessful();
            } finally {
            db.endTransaction();
            }
            return id;
        }

    }


    /**
     * 添加一条记录
     */
    public synchronized long addRecord(CalendarRecordModel model) {
        // The columns written here match updateRecordByCalendar's, except that calendar is set
        // here and safe follows the acyeterion flag rather than the contraception flag.
        ContentValues values = new ContentValues();
        // Millis are taken from a copy of the model's Calendar; updateRecordByCalendar and
        // delRecord later find the row by comparing calendar with the same value for equality.
        Calendar calendar = (Calendar) model.getmCalendar().clone();
        values.put("calendar", calendar.getTimeInMillis());    //常规列
        values.put("period", model.getmMenstrual());
        values.put("weight", model.getmWeight());
        values.put("temperature", model.getmTemperature());
        values.put("symptom_part", model.getmSymptom().getSymptomPartToDB());
        values.put(RecordDatabase.symptomsTongjingColumn, model.getmSymptom().getStrTongjing());
        values.put("baba", model.ismBaba() ? 1 : -1);
        values.put("excercise", model.ismExcercise() ? 1 : -1);
        values.put("extend", model.getmExtend());
        values.put("mood", model.getmMood());
        // Example: getMenalgia() 2 with no new-style dysmenorrhea data stores 2; once new-style
        // data is present, getMenalgiaCalc() is stored whatever getMenalgia() returns.
        if (model.getMenalgia()> 0 && !model.getmDysmenorrhea().hasDysmenrrheaData()){//判断是旧版痛经信息还是新版,有新版的不考虑旧版
            values.put("menalgia", model.getMenalgia());
        }else{
            values.put("menalgia",model.getMenalgiaCalc());
        }
        values.put("breakfase", model.ismBreakfast() ? 1 : -1);
        values.put("stay_late", model.ismStayLate() ? 1 : -1);
        values.put("wash", model.ismWash() ? 1 : -1);
        values.put("ovulation_test_paper", model.getmOvulationTestPaper());
        values.put("cervical_viscosity", model.getmCervicalViscosity());
        values.put("FAT", model.ismFAT() ? 1 : -1);
        values.put("makeup", model.ismMakeup() ? 1 : -1);
        values.put("skincare", model.ismSkinCare() ? 1 : -1);
        values.put("dating", model.ismDating() ? 1 : -1);
        values.put("shopping", model.ismShopping() ? 1 : -1);
        values.put("prenatal_diagnosis", model.ismPrenatalDiagnosis() ? 1 : -1);
        values.put("ca", model.ismCa() ? 1 : -1);
        values.put("contraception", model.ismContraception() ? 1 : -1);
        values.put("picture", model.getmImage());
        values.put("diary_picture", model.getmDiaryImgSet());
        // When the habit value is 0, getHabit() is called and its result dropped, so any change it
        // makes must happen inside the model before getmHabit() is read below.
        if (model.getmHabit() == 0) {
        model.getHabit();
        }
        values.put("usr_habit", model.getmHabit());
        values.put("xizao", model.ismXizao() ? 1 : -1);
        values.put("meifa", model.ismMeifa() ? 1 : -1);
        values.put("meijia", model.ismMeijia() ? 1 : -1);
        values.put("taidong", model.ismTaidong() ? 1 : -1);
        values.put("taijiao", model.ismTaijiao() ? 1 : -1);
        values.put("leukorrhea", model.getmLeukorrhea());
        values.put("baby_mood", model.getmBabyMood());
        values.put("baby_thing", model.getmBabyThing());
        values.put("baby_img", model.getmBabyImage());
        values.put("baby_memo", model.getmBabyExtend());
        values.put("sport", model.ismSport() ? 1 : -1);
        values.put("dysmenorrhea", model.getmDysmenorrhea().toString());
        // Same pattern for love: getLove() is called only when mLove is 0, before mLove is read
        // for the love column.
        if (model.getmLove() == 0) {
        model.getLove();
        }
        values.put("love", model.getmLove());
        if (model.getmLove() != 0) {
            Logger2.debug(logTag, "添加一条爱爱信息：" + calendar.getTime().toLocaleString());
        }
        values.put("safe", model.ismSexingAcyeterion() ? 1 : -1);
        values.put("love_times", model.getmSexingCount());
        values.put("multi_love",model.getLoveJson());
        values.put(RecordDatabase.selfdefineSymptomsColumn, model.getmSymptom().getSympCustom());
        values.put(RecordDatabase.symptomBabyColumn, model.getSymptomBabyModel().getStrBaby());
        values.put(RecordDatabase.selfdefineSymptomsBabyColumn, model.getSymptomBabyModel().getSympCustom());
        values.put("dipstick", model.getDipstick());
        values.put("period_status",model.getMenstrual_status());
        values.put("switch",model.getmPregnancy());
        // A null sleeping list is replaced on the model itself, so the column gets the JSON array
        // [] and the caller's model keeps the empty list.
        if (model.getSleepingRecordModels() == null){
            model.setSleepingRecordModels(new ArrayList<SleepingRecordModel>());
        }
        values.put(sleepingRecordColumn,JSON.toJSONString(model.getSleepingRecordModels()));
        values.put(moodsRecordColumn,JSON.toJSONString(model.getMoodsList()));


        try {
            // Returns the id from the base insert; any exception is logged and the method falls
            // through to -1.
            return insert(values);
        } catch (Exception e) {
            e.printStackTrace();
            CalendarExceptionLogger.logDbException(dbName, tableName, "addRecord ", e);
        } finally {
            // The record count is saved in finally, so it runs after a failed insert as well as a
            // successful one.
            DataCountManager.getInstance().saveRecordCount();
        }
        return -1;
    }

    /**
     * 根据日历时间更新一条的记录
     */
    public synchronized void updateRecordByCalendar(CalendarRecordModel model) {

        // Only the millis of this copy are used, in the where clause at the end.
        Calendar calendar = (Calendar) model.getmCalendar().clone();
        ContentValues values = new ContentValues();
        // 不允许修改时间和主键和语句
        values.put("period", model.getmMenstrual());
        // safe follows the contraception flag here, while addRecord and insertRecords take it from
        // the acyeterion flag; a model with contraception set stores safe 1.
        if (model.ismContraception()) {
            values.put("safe", 1);
        } else {
            values.put("safe", -1);
        }
        values.put("weight", model.getmWeight());
        values.put("temperature", model.getmTemperature());
        values.put("symptom_part", model.getmSymptom().getSymptomPartToDB());
        values.put(RecordDatabase.symptomsTongjingColumn, model.getmSymptom().getStrTongjing());
        values.put("baba", model.ismBaba() ? 1 : -1);
        values.put("excercise", model.ismExcercise() ? 1 : -1);
        values.put("extend", model.getmExtend());
        values.put("mood", model.getmMood());
        if (model.getMenalgia()> 0 && !model.getmDysmenorrhea().hasDysmenrrheaData()){//判断是旧版痛经信息还是新版,有新版的不考虑旧版
            values.put("menalgia", model.getMenalgia());
        }else{
            values.put("menalgia",model.getMenalgiaCalc());
        }
        values.put("breakfase", model.ismBreakfast() ? 1 : -1);
        values.put("stay_late", model.ismStayLate() ? 1 : -1);
        values.put("wash", model.ismWash() ? 1 : -1);
        values.put("ovulation_test_paper", model.getmOvulationTestPaper());
        values.put("cervical_viscosity", model.getmCervicalViscosity());
        values.put("FAT", model.ismFAT() ? 1 : -1);
        values.put("makeup", model.ismMakeup() ? 1 : -1);
        values.put("skincare", model.ismSkinCare() ? 1 : -1);
        values.put("dating", model.ismDating() ? 1 : -1);
        values.put("shopping", model.ismShopping() ? 1 : -1);
        values.put("prenatal_diagnosis", model.ismPrenatalDiagnosis() ? 1 : -1);
        values.put("ca", model.ismCa() ? 1 : -1);
        values.put("contraception", model.ismContraception() ? 1 : -1);
        values.put("picture", model.getmImage());
        values.put("diary_picture", model.getmDiaryImgSet());
        if (model.getmHabit() == 0) {
        model.getHabit();
        }
        values.put("usr_habit", model.getmHabit());
        values.put("xizao", model.ismXizao() ? 1 : -1);
        values.put("meifa", model.ismMeifa() ? 1 : -1);
        values.put("meijia", model.ismMeijia() ? 1 : -1);
        values.put("taidong", model.ismTaidong() ? 1 : -1);
        values.put("taijiao", model.ismTaijiao() ? 1 : -1);
        values.put("leukorrhea", model.getmLeukorrhea());
        values.put("baby_mood", model.getmBabyMood());
        values.put("baby_thing", model.getmBabyThing());
        values.put("baby_img", model.getmBabyImage());
        values.put("baby_memo", model.getmBabyExtend());
        values.put("sport", model.ismSport() ? 1 : -1);
        values.put("dysmenorrhea", model.getmDysmenorrhea().toString());
        if (model.getmLove() == 0) {
         model.getLove();
        }
        values.put("love", model.getmLove());
        values.put("love_times", model.getmSexingCount());
        values.put("multi_love",model.getLoveJson());
        values.put(RecordDatabase.selfdefineSymptomsColumn, model.getmSymptom().getSympCustom());
        values.put(RecordDatabase.symptomBabyColumn, model.getSymptomBabyModel().getStrBaby());
        values.put(RecordDatabase.selfdefineSymptomsBabyColumn, model.getSymptomBabyModel().getSympCustom());
        values.put("dipstick", model.getDipstick());
        values.put("period_status",model.getMenstrual_status());
        values.put("switch",model.getmPregnancy());
        values.put(sleepingRecordColumn,JSON.toJSONString(model.getSleepingRecordModels()));
        values.put(moodsRecordColumn,JSON.toJSONString(model.getMoodsList()));

        try {
            // The where clause matches rows whose calendar equals these millis exactly, so a model
            // whose time differs from the stored row by one millisecond changes nothing, and every
            // row with that value is updated. Failures are logged, not thrown, and no record count
            // is saved here.
            update(values, "calendar=" + calendar.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
            CalendarExceptionLogger.logDbException(dbName, tableName, "updateRecordByCalendar ", e);
        }
    }

    /**
     * Collects the love entries of every row with startTime <= calendar < endTime, so a row at
     * exactly endTime is left out; rows come newest first and each row's entries stay in stored
     * order.
     */
    public synchronized List<LoveModel> getLoveListBetween(long startTime, long endTime) {

        List<LoveModel> loveList = new ArrayList<>();
        try {
            // multi_love != '[]' skips rows whose list was stored as an empty JSON array; in SQL
            // that comparison is not true for a NULL multi_love either, so such rows are skipped
            // too.
            Cursor cursor = query("multi_love != '[]' and calendar >= " + startTime + " and calendar <" + endTime
                    , "calendar desc ");
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToFirst();
                do {
                    // fastjson parses each row's array into LoveModel objects; if anything throws,
                    // the catch logs it and the method returns the entries gathered so far.
                    List<LoveModel> tempList = JSON.parseArray(this.getString(cursor, "multi_love"), LoveModel.class);
                    loveList.addAll(tempList);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CalendarExceptionLogger.logDbException(dbName, tableName, "getAllLoveList ", e);
        }
        return loveList;
    }

    /**
     *
     * @return 用户DB中所有的记录
     */
    public synchronized ArrayList<CalendarRecordModel> getRecords() {
        ArrayList<CalendarRecordModel> list = new ArrayList<CalendarRecordModel>();
        try {
            // A null selection reads every row, newest calendar first, and the returned list keeps
            // that order.
            Cursor cursor = query((String) null, "calendar desc ");
            cursor.moveToFirst();
            // The walk stops at the cursor's end or at the first row whose calendar reads as null,
            // the same rule the migration readers use.
            while (!cursor.isAfterLast() && getString(cursor, "calendar") != null) {
                CalendarRecordModel model = new RecordModelTraceData();
                model.setmCalendar(CalendarHelper.calendarFromMillis(getLong(cursor, "calendar")));
                model.setmMenstrual(getInt(cursor, "period"));
                model.setmLove(getInt(cursor, "love"));
                model.setmWeight(getString(cursor, "weight"));
                model.setmTemperature(getString(cursor, "temperature"));
                // Both symptom columns feed the model: symptoms as filled by insertRecords and
                // symptom_part as filled by addRecord and updateRecordByCalendar.
                model.setmSymptom(new SymptomModel(getString(cursor, "symptoms"),getString(cursor, "symptom_part")));
                model.getmSymptom().setTongjing(getString(cursor, RecordDatabase.symptomsTongjingColumn));
                model.setmBaba(getInt(cursor, "baba") > 0 ? true : false);
                model.setmExcercise(getInt(cursor, "excercise") > 0 ? true : false);
                model.setmExtend(getString(cursor, "extend"));
                // A null or empty extend becomes "", and picture and diary_picture below are
                // treated the same way, so these fields never come back null.
                model.setmExtend(StringUtils.isEmpty(model.getmExtend())?"":model.getmExtend());
                model.setmMood(getInt(cursor, "mood"));
                String strDysmenorrhea = getString(cursor, "dysmenorrhea");
                int menalgia = getInt(cursor, "menalgia");
                model.setmDysmenorrhea(new DysmenorrheaModel(strDysmenorrhea));

                // 用 menalgia 列修正痛经数据中的痛经程度
                if(menalgia != -1 && model.getmDysmenorrhea().getMenalgia() < 0){
                    if(model.getmDysmenorrhea().getMenalgia() == -2 ) //痛经默认值
                        model.getmDysmenorrhea().setMenalgia(menalgia);
                    else  //数据特殊，需要调正
                        model.getmDysmenorrhea().setMenalgia(menalgia+1);
                }else if(menalgia != -1 && model.getmDysmenorrhea().getMenalgia() > 0){
                    model.getmDysmenorrhea().setMenalgia(menalgia);
                }

                model.setmBreakfast(getInt(cursor, "breakfase") > 0 ? true : false);
                model.setmStayLate(getInt(cursor, "stay_late") > 0 ? true : false);
                model.setmWash(getInt(cursor, "wash") > 0 ? true : false);
                model.setmOvulationTestPaper(getInt(cursor, "ovulation_test_paper"));
                model.setmCervicalViscosity(getInt(cursor, "cervical_viscosity"));
                model.setmFAT(cursor.getInt(cursor.getColumnIndex("FAT")) > 0 ? true : false);
                model.setmMakeup(cursor.getInt(cursor.getColumnIndex("makeup")) > 0 ? true : false);
                model.setmSkinCare(cursor.getInt(cursor.getColumnIndex("skincare")) > 0 ? true : false);
                model.setmDating(cursor.getInt(cursor.getColumnIndex("dating")) > 0 ? true : false);
                model.setmShopping(cursor.getInt(cursor.getColumnIndex("shopping")) > 0 ? true : false);
                model.setmPrenatalDiagnosis(cursor.getInt(cursor.getColumnIndex("prenatal_diagnosis")) > 0 ? true : false);
                model.setmCa(cursor.getInt(cursor.getColumnIndex("ca")) > 0 ? true : false);
                model.setmContraception(cursor.getInt(cursor.getColumnIndex("contraception")) > 0 ? true : false);
                Logger2.debug(logTag,"mContraception："+ model.ismContraception() );
                model.setmImage(cursor.getString(cursor.getColumnIndex("picture")));
                model.setmImage(StringUtils.isEmpty(model.getmImage())?"":model.getmImage());
                model.setmDiaryImgSet(cursor.getString(cursor.getColumnIndex("diary_picture")));
                model.setmDiaryImgSet(StringUtils.isEmpty(model.getmDiaryImgSet())?"":model.getmDiaryImgSet());
                Logger2.debug(logTag,"    model.mDiaryImgSet:"+ model.getmDiaryImgSet());
                // resetHabit further down runs only after usr_habit and every individual habit
                // flag have been loaded onto the model.
                model.setmHabit(getInt(cursor, "usr_habit"));
                model.setmXizao(cursor.getInt(cursor.getColumnIndex("xizao")) > 0 ? true : false);
                model.setmMeifa(cursor.getInt(cursor.getColumnIndex("meifa")) > 0 ? true : false);
                model.setmMeijia(cursor.getInt(cursor.getColumnIndex("meijia")) > 0 ? true : false);
                model.setmTaidong(cursor.getInt(cursor.getColumnIndex("taidong")) > 0 ? true : false);
                model.setmTaijiao(cursor.getInt(cursor.getColumnIndex("taijiao")) > 0 ? true : false);
                model.setmLeukorrhea(cursor.getInt(cursor.getColumnIndex("leukorrhea")));
                model.setmBabyMood(cursor.getInt(cursor.getColumnIndex("baby_mood")));
                model.setmBabyThing(cursor.getInt(cursor.getColumnIndex("baby_thing")));
                model.setmBabyImage(cursor.getString(cursor.getColumnIndex("baby_img")));
                model.setmBabyExtend(cursor.getString(cursor.getColumnIndex("baby_memo")));
                model.setmSport(cursor.getInt(cursor.getColumnIndex("sport")) > 0 ? true : false);

                model.resetHabit();
                model.setmSexingCount(cursor.getInt(cursor.getColumnIndex("love_times")));
                Logger2.debug("qunidaye",model.toString());
                // multi_love is parsed by JsonUtils.jsonToList; when that yields null, the first
                // test fails and the null check in the else branch skips it too, so the model is
                // left as is.
                model.setLoveList( JsonUtils.jsonToList(cursor.getString(cursor.getColumnIndex(RecordDatabase.multiLoveColumn)),LoveModel.class));
                // For an empty list the single love code is converted: -1 and 8 set the none flag,
                // 1 condom, 2 acyeterion and 4 vitro; any other code leaves the list empty and
                // writes nothing back.
                if (model.getLoveList()!=null&&model.getLoveList().size()==0) {
                    boolean needUpdate = false;
                    if (model.getmLove()==-1){
                        model.setmSexingNone(true);
                        needUpdate = true;
                    }else if (model.getmLove()==1){
                        model.setmSexingCondom(true);
                        needUpdate = true;
                    }else if (model.getmLove()==8){
                        model.setmSexingNone(true);
                        needUpdate = true;
                    }else if (model.getmLove()==2){
                        model.setmSexingAcyeterion(true);
                        needUpdate = true;
                    }else if (model.getmLove()==4){
                        model.setmSexingVitro(true);
                        needUpdate = true;
                    }
                    if (needUpdate){
                        // 把旧的 love 列转成一条爱爱记录
                        LoveModel loveModel = new LoveModel();
                        loveModel.time = -1;
                        if (model.ismSexingNone()){
                            loveModel.loveMethod = 1;
                        }else if (model.ismSexingCondom()){
                            loveModel.loveMethod = 2;
                        }else if (model.ismSexingAcyeterion()){
                            loveModel.loveMethod = 4;
                        }else if (model.ismSexingVitro()){
                            loveModel.loveMethod = 8;
                        }
                        model.getLoveList().add(loveModel);
                        // The count is cleared and the row rewritten at once through
                        // updateRecordByCalendar; that call takes the lock this synchronized
                        // method already holds, which Java allows because intrinsic locks are
                        // reentrant.
                        model.setmSexingCount(0);
                        updateRecordByCalendar(model);
                    }
                }else{
                    try {
                        if (model.getLoveList()!=null&&model.getLoveList().size()>0){
                            // Entries with loveMethod 0 are dropped through the iterator, which
                            // keeps the walk valid while removing, and the row is rewritten after
                            // each removal, so two such entries cause two updates.
                            Iterator<LoveModel> it = model.getLoveList().iterator();
                            while (it.hasNext()) {
                                LoveModel x = it.next();
                                //正常是X.loveMethod不会为0
                                if (x.loveMethod==0){
                                    it.remove();
                                    updateRecordByCalendar(model);
                                }
                            }
                        }
                    } catch (Exception e){
                        // An exception here is only printed; the model is still added to the list
                        // with whatever entries remain.
                        e.printStackTrace();
                    }
                }


                String sypCustom = cursor.getString(cursor.getColumnIndex(RecordDatabase.selfdefineSymptomsColumn));
                model.getmSymptom().setSympCustom(sypCustom);
                // resetLove runs only after the love list has been converted or cleaned above.
                model.resetLove();
                model.getSymptomBabyModel().setSympBaby(getString(cursor, RecordDatabase.symptomBabyColumn));
                String sypBabyCustom = cursor.getString(cursor.getColumnIndex(RecordDatabase.selfdefineSymptomsBabyColumn));
                model.getSymptomBabyModel().setSympCustom(sypBabyCustom);
                model.setDipstick(getInt(cursor, "dipstick"));
                model.setMenstrual_status(getInt(cursor,  "period_status"));
                model.setmPregnancy(getInt(cursor, "switch"));
                String sleepingRecords = getString(cursor, RecordDatabase.sleepingRecordColumn);
                // A null or empty column leaves the model's own sleeping list as the model built
                // it.
                if (!StringUtils.isEmpty(sleepingRecords)){
                    model.setSleepingRecordModels(JSON.parseArray(sleepingRecords,SleepingRecordModel.class));
                }

                String moodsRecord = getString(cursor, RecordDatabase.moodsRecordColumn);
                Gson gson = new Gson();
                // Gson returns null for a null or empty string, so a row without moods_record
                // gives the model a null moods list.
                ArrayList<Map<String,Integer>> moods = gson.fromJson(moodsRecord, new TypeToken<ArrayList<Map<String,Integer>>>(){}.getType());
                model.setMoodsList(moods);

                list.add(model);
                cursor.moveToNext();

                // beginTrace is called only after every field is set and any write-back for this
                // row has finished.
                if (model != null && model instanceof Traceable) {
                    ((Traceable) model).beginTrace();
                }

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            CalendarExceptionLogger.logDbException(dbName, tableName, "getRecords ", e);
        } finally {
            // close() runs after every call, success or failure, shutting the database through the
            // override below.
            close();
        }
        return list;
    }


    /**
     * Deletes the rows whose calendar equals the given millis exactly and returns the base delete
     * result; an exception is logged and gives false, and the record count is saved in either
     * case.
     */
    public Boolean delRecord(Calendar calendar) {
        try {
            return delete("calendar=" + calendar.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
            CalendarExceptionLogger.logDbException(dbName, tableName, "delRecord ", e);
        } finally {
            DataCountManager.getInstance().saveRecordCount();
        }
        return false;
    }

    /**
     * 是否存在潜在孕期
     */
    public boolean hasPotentialPregnancyAfter(long time) {
        // Looks for rows strictly after time whose love code is 8, a code getRecords turns into a
        // none entry. The loop only counts and logs rows; since calendar > time already leaves out
        // NULL calendars, the result turns true once one matching row is counted.
        Cursor cursor = null;
        boolean hasPotentialPregnancy = false;
        try {
            cursor = rawQuery("select * from " + getTableName() + " where calendar > " + time
                              + " and love = " + "8" + ";");

            if (cursor != null && cursor.moveToFirst()) {
                Logger2.debug(logTag, "potentialPregnancy  getCount：" + cursor.getCount());
                int count = 0;
                while (!cursor.isAfterLast() && getString(cursor, "calendar") != null) {
                    Calendar calendar = CalendarHelper.calendarFromMillis(getLong(cursor, "calendar"));
                    int love = getInt(cursor, "love");
                    count ++;
                    assert calendar != null;
                    Logger2.debug(logTag, "potentialPregnancy  日期：" + calendar.getTime().toLocaleString() + "-->love:" + love);
                    cursor.moveToNext();
                }
                if (count > 0) {
                    hasPotentialPregnancy = true;
                }
            }
        } catch (Exception e) {
            // Any exception leaves the result false; the cursor is closed in finally either way.
            e.printStackTrace();
            CalendarExceptionLogger.logDbException(dbName, tableName, "hasLoveWithoutBiyunAfterSomeTime ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasPotentialPregnancy;
    }
    
    /**
     * Returns only rows whose usr_habit is above zero, newest first, each model carrying just the
     * calendar and habit value before resetHabit, with every other field at the model's defaults.
     * An exception is logged and the models read so far are returned; unlike getRecords, this does
     * not close the database.
     */
    public synchronized List<CalendarRecordModel> getAllHabitRecords() {
        List<CalendarRecordModel> list = new ArrayList<CalendarRecordModel>();
        try {
            Cursor cursor = rawQuery("select * from " + getTableName() + " where usr_habit > 0 order by calendar desc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast() && getString(cursor, "calendar") != null) {
                CalendarRecordModel model = new RecordModelTraceData();
                model.setmCalendar(CalendarHelper.calendarFromMillis(getLong(cursor, "calendar")));
                model.setmHabit(cursor.getInt(cursor.getColumnIndex("usr_habit")));
                model.resetHabit();
                list.add(model);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            CalendarExceptionLogger.logDbException(dbName, tableName, "getAllHabit ", e);
        }
        return list;
    }

    /**
     * Parses the text as a double and formats it with "##.0" in the default locale: "52.36" gives
     * "52.4" and "0.5" gives ".5", since no integer digit is required. Text that does not parse,
     * null included, comes back unchanged after the stack trace is printed.
     */
    private String formatOneDecimal(String str) {
        String value = str;
        try {
            Double weight = Double.valueOf(str);
            DecimalFormat df = new DecimalFormat("##.0");
            value = df.format(weight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Splits on separator and returns the first part: "tired" + separator + "3" gives "tired",
     * text without the separator comes back whole, and null gives null. split takes a regex, but
     * separator holds only letters and hyphens, so it matches literally.
     */
    private String extractExtendText(String extend) {
        if (extend != null) {
            String[] extendArr = extend.split(separator);
            if (extendArr.length > 0) {
                return extendArr[0];
            }
        }
        return null;
    }

    /**
     * Returns the second part of the split as an integer, or -1 when extend is null or has no
     * second part; split drops trailing empty parts, so "tired" + separator also gives -1. A
     * non-numeric second part makes Integer.parseInt throw NumberFormatException to the caller.
     */
    private int extractExtendMood(String extend) {
        if (extend != null) {
            String[] extendArr = extend.split(separator);
            if (extendArr.length > 1) {
                String moodStr = extendArr[1];
                if (moodStr != null) {
                    return Integer.parseInt(moodStr);
                }
            }
        }
        return -1;
    }

    /**
     * Closes through the base class first and then calls realClose; a failure in realClose is
     * logged rather than thrown. getRecords calls this after every read.
     */
    @Override
    public void close() {
        super.close();
        try {
            realClose();
        } catch (Exception e) {
            e.printStackTrace();
            CalendarExceptionLogger.logDbException(dbName, tableName, "realClose ", e);
        }
    }

	/**
	 * A null where clause deletes every row of this user's table; an exception is logged and gives
	 * false. Unlike delRecord, no record count is saved afterwards.
	 */
	public Boolean deleteAllRecords() {
		try {
            return delete((String) null);
        } catch (Exception e) {
            e.printStackTrace();
            CalendarExceptionLogger.logDbException(dbName, tableName, "delRecord ", e);
        }
        return false;
	}
}
