/*
 * Checks a profile round trip with the server from StandInStart: wait for a virtual id, sign in,
 * upload birth date, cycle, duration and nickname, then fetch them back into DataSaver. The
 * DataSaver flags and values are the only signal of completion, because replies arrive
 * asynchronously, so waitFor polls them while draining the main looper. The server is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package com.velnenex.menstrualcycle.ui.setting;

import android.app.Application;

import com.velnenex.account.StandInSignIn;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.menstrualcycle.StandInStart;
import com.velnenex.menstrualcycle.iconfont.DataSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Profile sync: a signed-in user's profile goes to the users server and comes back. */
@RunWith(AppProcessRunner.class)
@Config(shadows = StandInStart.class)
public class ProfileSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void uploadSendsCycleAndDurationToTheServerAndFetchBringsThemBack() throws Exception {
        StandInServer server = StandInStart.server();
        try {
            StandInSignIn.awaitVirtualId(app, server);
            StandInSignIn.signIn(app, "13800000000");
            DataSaver saver = DataSaver.getInstance(app);
            // The posted flag is cleared, so the wait at 255 can pass only because of this upload.
            saver.setDymDataPosted(false);

            DataController.getInstance().uploadUserData("1990-01-02", "31", "6", "Amy");
            assertTrue(waitFor(saver::isDymDataPosted));
            // The local values are overwritten first, so only the fetch can restore the uploaded
            // 31 and 6.
            saver.setAccountMode(28);
            saver.setAccountLevel(5);
            DataController.getInstance().fetchUserData();
            assertTrue(waitFor(() -> "Amy".equals(saver.getAccountAddress())));
            assertEquals(31, saver.getAccountMode());
            assertEquals(6, saver.getAccountLevel());
        } finally {
            server.stop();
        }
    }

    /**
     * Polls for up to 20 seconds, idling the main looper every 20 ms so callbacks posted to it
     * run. It returns the final check, which is false on timeout.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
