/*
 * Stores stool, growth and milestone rows through a CalendarDbHelper that sits on a plain
 * SQLiteOpenHelper, then reads them back with the condition lists and orderings the managers use.
 * openTables wires the open helper so that creating and upgrading tables goes through
 * CalendarDbHelper. The single test checks three things: the stool day filter keeps exactly one
 * row, saving the same growth object twice leaves one row, and updateColumn takes the milestone
 * out of the unsynced query.
 */
package com.velnenex.calendar.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velnenex.calendar.model.ChouchouModel;
import com.velnenex.calendar.model.GrowthModel;
import com.velnenex.calendar.model.MilestoneModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The ORMLite tables that share the record database: stool, growth and milestones are stored and
 * read back the way their managers query them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarDbHelperTest {

    /** Opens the tables as the record database's open helper does: createTables in onCreate. */
    private static CalendarDbHelper openTables() {
        Context context = RuntimeEnvironment.getApplication();
        // CalendarDbHelper needs the open helper, and the helper's callbacks need
        // CalendarDbHelper, so a one-element array breaks the cycle. SQLiteOpenHelper calls
        // onCreate only when the database is first opened, and by then holder[0] is already set.
        final CalendarDbHelper[] holder = new CalendarDbHelper[1];
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "record-test.db", null, 20) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                holder[0].createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                holder[0].upgradeTables(db, oldVersion, newVersion);
            }
        };
        holder[0] = new CalendarDbHelper(helper);
        return holder[0];
    }

    /**
     * Builds a stool row with a fixed shape of 2. The datetime, is_delete and syncStatus arguments
     * decide which of the day query's conditions the row passes.
     */
    private static ChouchouModel stool(long seconds, int color, int isDelete, int syncStatus) {
        ChouchouModel model = new ChouchouModel();
        model.setDatetime(seconds);
        model.setColor(color);
        model.setShape(2);
        model.setIs_delete(isDelete);
        model.setSyncStatus(syncStatus);
        return model;
    }

    @Test
    public void recordsAreStoredAndQueriedBack() throws Exception {
        CalendarDbHelper tables = openTables();

        // Traced against the conditions below: 1000 fails datetime >= 1500, 3000 has is_delete 1,
        // and 4000 has syncStatus 2. Only the 2000 row, with color 3, is left.
        tables.save(stool(1000, 1, 0, 0));
        tables.save(stool(2000, 3, 0, 1));
        tables.save(stool(3000, 4, 1, 0));
        tables.save(stool(4000, 5, 0, 2));
        // The day's records as ChouchouManager asks for them: in range, not deleted, not removed.
        ConditionList day = new ConditionList();
        day.add("datetime", "1500", ">=");
        day.add("syncStatus", "2", "!=");
        day.add("is_delete", "0", "=");
        ParallelStringList latestFirst = new ParallelStringList();
        latestFirst.add("datetime", "false");
        List<ChouchouModel> stools = tables.queryRecords(ChouchouModel.class, day, latestFirst, false, 0, 0);
        assertEquals(1, stools.size());
        assertEquals(2000, stools.get(0).getDatetime());
        assertEquals(3, stools.get(0).getColor());

        GrowthModel growth = new GrowthModel();
        growth.setCalendar(86400);
        growth.setHeight(60.5);
        growth.setWeight(6.2);
        // The second save of the same object updates its row instead of adding one. So queryAll
        // finds a single growth row, with the later weight 6.4.
        tables.save(growth);
        growth.setWeight(6.4);
        tables.save(growth);
        List<GrowthModel> growths = tables.queryAll(GrowthModel.class);
        assertEquals(1, growths.size());
        assertEquals(6.4, growths.get(0).getWeight(), 0.001);

        MilestoneModel milestone = new MilestoneModel();
        milestone.setTimeline_id(7);
        milestone.setContent("first smile");
        milestone.setLevel(2);
        tables.save(milestone);
        // No condition is given, so is_sync is set to 1 on the milestone table's rows. The
        // unsynced query then finds none, while the content still reads back.
        tables.updateColumn(MilestoneModel.class, "is_sync", "1");
        ConditionList unsynced = new ConditionList();
        unsynced.add("is_sync", "0", "=");
        assertEquals(0, tables.queryRecords(MilestoneModel.class, unsynced, null, false, 0, 0).size());
        assertEquals("first smile", tables.queryAll(MilestoneModel.class).get(0).getContent());
    }
}
