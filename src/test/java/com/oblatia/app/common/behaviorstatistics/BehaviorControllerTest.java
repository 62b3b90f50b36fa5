/*
 * Checks that bringing the app to the foreground makes BehaviorController record one visit row for
 * user id 0, and that the row stays stored. The test posts AppForegroundEvent on the default
 * EventBus and then polls BehaviorManager for up to ten seconds. It idles the main looper between
 * reads so that posted work gets to run.
 */
package com.oblatia.app.common.behaviorstatistics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.event.AppForegroundEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BehaviorControllerTest {

    @Test
    public void aVisitStartedInTheForegroundIsStoredUntilUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        // The controller is created before the post, since EventBus delivers only to subscribers
        // registered at that moment.
        BehaviorController.getInstance();
        BehaviorManager manager = new BehaviorManager(context);

        EventBus.getDefault().post(new AppForegroundEvent());
        List<BehaviorDO> rows = manager.queryByUserId(0);
        long end = System.currentTimeMillis() + 10000;
        // The loop ends when rows appear or the deadline passes; a timeout then shows up as a
        // failed assertion.
        while ((rows == null || rows.isEmpty()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            rows = manager.queryByUserId(0);
        }

        // The newest visit is still open, so it is held back from the upload and stays stored.
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getPageCount());
        // Equal start and end times mean the single-page visit was never extended.
        assertEquals(rows.get(0).getStartTime(), rows.get(0).getEndTime());
    }
}
