/*
 * Tests how APM records reach ApmDbManager's record table and how one upload pass empties it. The
 * first test sends a SqlRecord through ApmEventCenter and polls until it is stored. The two upload
 * tests start the agent, fill the table, and use tickAgainst to point ApmConfig at a loopback
 * HttpServer and run one SyncManager tick. They then wait with AccountTests.waitFor for the table
 * to reach the expected state, and in finally turn uploads off, stop the server and clear the
 * table so later tests start empty.
 */
package com.oblatia.common.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblatia.common.apm.app.ApmAgent;
import com.oblatia.common.apm.app.ApmConfig;
import com.oblatia.common.apm.core.ApmEventCenter;
import com.oblatia.common.apm.db.ApmDbManager;
import com.oblatia.common.apm.db.crash.SqlRecord;
import com.oblatia.common.apm.depend.ApmDependHelper;
import com.oblatia.common.apm.upload.SyncManager;
import com.sun.net.httpserver.HttpServer;
import com.velnenex.account.AccountTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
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
        // The record may be stored off the test thread, so the query is repeated up to 50 times,
        // 20 ms apart, about one second in all.
        for (int i = 0; i < 50 && stored.isEmpty(); i++) {
            Thread.sleep(20);
            stored = db.getCrashEventDao().queryAll();
        }
        assertEquals(1, stored.size());
        assertEquals("SELECT * FROM notes", stored.get(0).sql);
        assertEquals(120, stored.get(0).execTime);
        assertFalse(db.isEmpty());
    }

    /** Starts the upload service and runs one upload tick against it. */
    private static void tickAgainst(HttpServer server) {
        // The server must be running before its port is read into the upload URL.
        server.start();
        ApmConfig config = ApmConfig.getInstance();
        config.targetProcess = ApmDependHelper.getUid();
        config.setEnabled(true);
        config.setUploadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/apm");
        SyncManager.markActive();
        SyncManager.getInstance().tick(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRecordStoredWhileAnUploadRunsIsKeptForTheNextUpload() throws Exception {
        ApmAgent.create("test").setTcpEnabled(false).start(RuntimeEnvironment.getApplication());
        ApmDbManager db = ApmDbManager.getInstance(RuntimeEnvironment.getApplication());
        // Cleared first so only this test's records are in the table.
        db.clearAll();
        SqlRecord sent = new SqlRecord();
        sent.sql = "SELECT 1";
        db.getCrashEventDao().insert(sent);
        // The upload service: a slow query is recorded while it answers.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // While the upload request is being answered, a second record is sent, and the 300 ms
        // sleep lets it be stored before the upload finishes.
        server.createContext("/", exchange -> {
            SqlRecord later = new SqlRecord();
            later.sql = "SELECT 2";
            ApmEventCenter.getInstance().onEvent(later);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A length of -1 tells the JDK server there is no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        ApmConfig config = ApmConfig.getInstance();
        try {
            tickAgainst(server);
            // Expected state: "SELECT 1", which was sent, is gone, while "SELECT 2", stored during
            // the upload, stays for the next one.
            assertTrue(AccountTests.waitFor(() -> {
                List<SqlRecord> stored = db.getCrashEventDao().queryAll();
                return stored.size() == 1 && "SELECT 2".equals(stored.get(0).sql);
            }));
        } finally {
            config.setEnabled(false);
            server.stop(0);
            db.clearAll();
        }
    }

    @Test
    public void anUploadOfMoreThan5000RecordsKeepsTheOnesItDidNotSend() throws Exception {
        ApmAgent.create("test").setTcpEnabled(false).start(RuntimeEnvironment.getApplication());
        ApmDbManager db = ApmDbManager.getInstance(RuntimeEnvironment.getApplication());
        db.clearAll();
        // 5001 records, named "SELECT 0" to "SELECT 5000", one more than 5000.
        SqlRecord[] stored = new SqlRecord[5001];
        for (int i = 0; i < stored.length; i++) {
            stored[i] = new SqlRecord();
            stored[i].sql = "SELECT " + i;
        }
        db.getCrashEventDao().insertAll(stored);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        ApmConfig config = ApmConfig.getInstance();
        try {
            tickAgainst(server);
            // Waits until the upload has removed at least one record.
            assertTrue(AccountTests.waitFor(() -> db.getCrashEventDao().count() < 5001));
            List<SqlRecord> left = db.getCrashEventDao().queryAll();
            // Only the 5001st record, "SELECT 5000", remains, so the upload took the first 5000
            // and left the rest.
            assertEquals(1, left.size());
            assertEquals("SELECT 5000", left.get(0).sql);
        } finally {
            config.setEnabled(false);
            server.stop(0);
            db.clearAll();
        }
    }
}
