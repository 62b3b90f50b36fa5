package com.velnenex.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.oblatia.framework.context.AppContext;
import com.oblatia.sdk.common.http.HttpClient;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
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

    /**
     * Runs the main looper until done holds or 10 s pass; returns done's last answer. Each round
     * moves the looper's clock on by the time slept, so that delayed posts (the downloader's
     * message station, for one) run as they would on a phone.
     */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return done.call();
    }

    /**
     * Where the first request containing part stands; the app's own start also asks the users
     * host (the virtual id), so requests are found by what they are, not by their place.
     */
    public static int indexOf(List<String> requests, String part) {
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                if (requests.get(i).contains(part)) {
                    return i;
                }
            }
        }
        throw new AssertionError(part + " not in " + requests);
    }
}
