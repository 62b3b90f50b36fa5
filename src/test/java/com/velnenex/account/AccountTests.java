package com.velnenex.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.oblatia.framework.context.AppContext;
import com.oblatia.sdk.common.http.HttpClient;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * What the application sets up before the account screens run, and a wait that lets background
 * tasks finish and their results reach the main thread.
 */
public final class AccountTests {

    private AccountTests() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        HttpClient.init(app, false, "UTF-8");
        return app;
    }

    /** Runs the main looper until done holds or 10 s pass; returns done's last answer. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return done.call();
    }
}
