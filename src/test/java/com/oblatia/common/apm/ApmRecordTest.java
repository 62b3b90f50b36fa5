package com.oblatia.common.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.oblatia.common.apm.app.ApmAgent;
import com.oblatia.common.apm.core.ApmEventCenter;
import com.oblatia.common.apm.db.ApmDbManager;
import com.oblatia.common.apm.db.crash.SqlRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApmRecordTest {

    @Test
    public void aSlowSqlRecordIsStoredInTheApmDatabase() throws Exception {
        ApmAgent.create("test").start(RuntimeEnvironment.getApplication());
        SqlRecord record = new SqlRecord();
        record.sql = "SELECT * FROM notes";
        record.execTime = 120;
        ApmEventCenter.getInstance().onEvent(record);

        ApmDbManager db = ApmDbManager.getInstance(RuntimeEnvironment.getApplication());
        List<SqlRecord> stored = db.getCrashEventDao().queryAll();
        for (int i = 0; i < 50 && stored.isEmpty(); i++) {
            Thread.sleep(20);
            stored = db.getCrashEventDao().queryAll();
        }
        assertEquals(1, stored.size());
        assertEquals("SELECT * FROM notes", stored.get(0).sql);
        assertEquals(120, stored.get(0).execTime);
        assertFalse(db.isEmpty());
    }
}
