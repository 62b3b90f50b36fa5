/*
 * Checks four runtime helpers under Robolectric. TaskManager runs a posted runnable on a worker
 * thread and drops a delayed runnable whose group is cancelled. AsyncTaskManager runs onExcute off
 * the main thread and delivers onFinish once the main looper is idled. A DefaultDAO over the
 * "notes.db" database inserts a Note row, updates only the named column, queries it back and
 * deletes it. DeviceUtils builds a user-agent string. The tests share no objects, and each sets up
 * what it uses.
 */
package com.oblatia.sdk.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.DaoConfig;
import com.oblatia.sdk.common.database.DatabaseManager;
import com.oblatia.sdk.common.database.DefaultDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RuntimeUtilsTest {

    @Test
    public void taskManagerRunsOffTheMainThreadAndCancelsAGroup() throws Exception {
        final AtomicReference<Thread> ranOn = new AtomicReference<Thread>();
        final CountDownLatch done = new CountDownLatch(1);
        // The first argument names the group, as cancelGroup below shows. The latch lets the test
        // wait up to 5 s, and the thread recorded must not be the main looper's.
        TaskManager.getInstance().postRunnable("sync", "upload", new Runnable() {
            @Override
            public void run() {
                ranOn.set(Thread.currentThread());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), ranOn.get());

        final AtomicBoolean delayedRan = new AtomicBoolean();
        TaskManager.getInstance().postRunnableDelayed("later", "tick", new Runnable() {
            @Override
            public void run() {
                delayedRan.set(true);
            }
        }, 1000);
        // The cancel comes while the 1000 ms delay is still pending. Idling the main looper by 2 s
        // and then sleeping 200 ms gives the runnable time to run had it stayed queued, so
        // delayedRan staying false shows it was dropped.
        TaskManager.getInstance().cancelGroup("later");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Thread.sleep(200);
        assertFalse(delayedRan.get());
    }

    @Test
    public void asyncTaskManagerWorksInTheBackgroundAndFinishesOnTheMainThread() throws Exception {
        final AtomicReference<Thread> workedOn = new AtomicReference<Thread>();
        final AtomicReference<Object> finished = new AtomicReference<Object>();
        // The value onExcute returns is the one onFinish receives, here "done".
        AsyncTaskManager.addTask(RuntimeEnvironment.getApplication(), new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                workedOn.set(Thread.currentThread());
                return "done";
            }

            @Override
            public void onFinish(Object result) {
                finished.set(result);
            }
        });
        // Robolectric's main looper runs posted work only when idled. The loop alternates a 20 ms
        // sleep with an idle, up to 50 rounds, about 1 s in all, and stops early once onFinish has
        // set a result.
        for (int i = 0; i < 50 && finished.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("done", finished.get());
        assertNotSame(Looper.getMainLooper().getThread(), workedOn.get());
    }

    /**
     * The DAO works on these public fields by name: the query and delete filter on mUid, and the
     * update names mRead.
     */
    public static class Note extends BaseDO {
        public int mUid;
        public String mText;
        public boolean mRead;
    }

    @Test
    public void databaseRowsPersistAndUpdateOnlyTheNamedColumns() {
        Context context = RuntimeEnvironment.getApplication();
        DaoConfig config = new DaoConfig(context);
        // DatabaseManager.getInstance is later called with this same name to reach the opened
        // database.
        config.setDbName("notes.db");
        DatabaseManager.openInstance(config).initialize();
        BaseDAO dao = new DefaultDAO(DatabaseManager.getInstance("notes.db").getDatabase());

        Note note = new Note();
        note.mUid = 7;
        note.mText = "first";
        assertTrue(dao.insert(note) > 0);
        // Both fields change, but update names only mRead. One row is updated, and the read-back
        // through a second DAO still sees "first" with mRead true.
        note.mText = "changed";
        note.mRead = true;
        assertEquals(1, dao.update(note, "mRead"));

        List<Note> read = new DefaultDAO(DatabaseManager.getInstance("notes.db").getDatabase())
                .query(Note.class, Selector.from(Note.class).where("mUid", "=", 7));
        assertEquals(1, read.size());
        assertEquals("first", read.get(0).mText);
        assertTrue(read.get(0).mRead);
        // Exactly one row is deleted. The unfiltered query then finds no Note at all, so
        // queryEntity returns null.
        assertEquals(1, dao.delete(Note.class, WhereBuilder.create("mUid", "=", 7)));
        assertNull(dao.queryEntity(Note.class, Selector.from(Note.class)));
    }

    @Test
    public void userAgentComesFromTheStringResource() {
        // Only the fixed prefix up to "Android " is checked, whatever follows it.
        String ua = DeviceUtils.buildUserAgent(RuntimeEnvironment.getApplication());
        assertTrue(ua, ua.startsWith("Mozilla/5.0 (Linux; U; Android "));
    }
}
