/*
 * Tests UriRouter's two kinds of routes. Method routes come from @MethodProtocol methods whose
 * @MethodParam arguments are filled from the URI's parameters; activity routes come from
 * @ActivityProtocol classes whose @ActivityProtocolExtra fields inject fills from the starting
 * Intent. Handlers writes into static fields so the test can see what the call received. The last
 * checks show that an unknown route and a URL of another scheme return false.
 */
package com.oblatia.dilutions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oblatia.dilutions.annotations.ActivityProtocol;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.dilutions.annotations.MethodParam;
import com.oblatia.dilutions.annotations.MethodProtocol;
import com.oblatia.dilutions.utils.UriBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriRouterTest {
    /**
     * Static, so the assertions can read what toast was given without a reference to the Handlers
     * object.
     */
    static String toastMessage;
    static int toastSeconds;

    public static class Handlers {
        @MethodProtocol("/toast")
        public void toast(@MethodParam("message") String message, @MethodParam("seconds") int seconds) {
            toastMessage = message;
            toastSeconds = seconds;
        }
    }

    @ActivityProtocol("user/bind")
    public static class BindActivity extends Activity {
        @ActivityProtocolExtra("type")
        int type;
    }

    @Test
    public void opensMethodAndActivityRoutesWithTheirParams() throws Exception {
        UriRouter.init(RuntimeEnvironment.getApplication(), Collections.<String>emptyList());
        UriRouter router = UriRouter.getInstance();
        router.register(Handlers.class);
        router.register(BindActivity.class);

        // "seconds" is sent as the string "3" while toast takes an int, so the test expects the
        // router to convert it to 3.
        String uri = UriBuilder.buildUriWithParams("oblatia", "/toast", new JSONObject().put("message", "saved").put("seconds", "3").toString());
        assertTrue(router.open(uri));
        assertEquals("saved", toastMessage);
        assertEquals(3, toastSeconds);

        assertTrue(router.handleUrl(UriBuilder.buildUriWithParams("oblatia", "user/bind", new JSONObject().put("type", 2).toString())));
        // The Intent the route started is taken from the shadowed application.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built with that Intent so its extras are present when inject runs.
        BindActivity activity = Robolectric.buildActivity(BindActivity.class, started).get();
        router.inject(activity);
        assertEquals(2, activity.type);

        // A path that was never registered is not opened.
        assertFalse(router.open("oblatia:///no/such/route"));
        // An https URL is not handled, although its path is "/toast".
        assertFalse(router.handleUrl("https://example.org/toast"));
    }
}
