/*
 * Tests that UiHostProxy forwards each call to the host it holds, matched by method name. The host
 * is a dynamic Proxy that logs every method name and throws for names starting with "onActivity".
 * The test makes calls with the host set and after clearing it, then compares the log with the
 * expected three names.
 */
package com.oblatia.app.common.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiHostProxyTest {

    @Test
    public void forwardsEachCallToTheHostMethodOfTheSameName() {
        final List<String> calls = new ArrayList<>();
        UiHost host = (UiHost) Proxy.newProxyInstance(UiHost.class.getClassLoader(), new Class[]{UiHost.class},
                (proxy, method, args) -> {
                    // Logged before throwing, so a call that fails still appears in the list.
                    calls.add(method.getName());
                    if (method.getName().startsWith("onActivity")) {
                        throw new IllegalStateException("host failed");
                    }
                    return null;
                });
        // A shared singleton, so the host set here stays set until it is cleared below.
        UiHostProxy proxy = UiHostProxy.getInstance();
        proxy.setHost(host);
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        proxy.onRefresh(context);
        proxy.onReload(context);
        proxy.onActivityStart(activity); // a failing host is caught for the Activity calls
        proxy.setHost(null);
        // With no host this call reaches nothing, so the log keeps exactly three entries and no
        // exception escapes.
        proxy.onRefresh(context);

        List<String> expected = new ArrayList<>();
        expected.add("onRefresh");
        expected.add("onReload");
        expected.add("onActivityStart");
        assertEquals(expected, calls);
    }
}
