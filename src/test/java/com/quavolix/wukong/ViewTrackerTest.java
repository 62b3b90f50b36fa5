/*
 * Calls OnClickHook.onMethodEnter the way a woven click listener does and checks where the click
 * goes. While TraceStateManager is suspended, the hook stops the click, calls the ClickListener
 * kept in the button's tag and routes the page data to "wukong/syncpage". SyncPage answers that
 * route and stores the map in the static synced field. When not suspended, the click runs on and a
 * row with the button's view path is stored through GaDAO. The After method resumes the tracker so
 * that suspension does not carry into the next test.
 */
package com.quavolix.wukong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblatia.dilutions.UriRouter;
import com.oblatia.dilutions.annotations.MethodParam;
import com.oblatia.dilutions.annotations.MethodProtocol;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.statistics.GaManager;
import com.oblatia.framework.statistics.StatisticsConfig;
import com.oblatia.framework.statistics.batch.a.GaConfig;
import com.oblatia.framework.statistics.batch.a.GaHelper;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDAO;
import com.quavolix.wukong.analytics.listener.ClickListener;
import com.quavolix.wukong.listener.OnClickHook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewTrackerTest {
    /**
     * Set by SyncPage when the route is called and read by the assertions. It is static so the
     * test can read it without holding the SyncPage the router calls, and each routed click
     * overwrites it.
     */
    static Map<?, ?> synced;

    public static class SyncPage {
        /**
         * The route and its "data" parameter bind the map the tracker sends to this method.
         */
        @MethodProtocol("wukong/syncpage")
        public void sync(@MethodParam("data") Map<?, ?> data) {
            synced = data;
        }
    }

    @After
    public void resume() {
        TraceStateManager.getInstance().resume();
    }

    /** The wukong syncpage route, as the tracker's module registers it, answered by SyncPage. */
    private static void routeSyncPageHere() {
        // AppContext is set before the router. The router starts with an empty module list;
        // "wukong" is then added, and SyncPage is registered after it.
        AppContext.init(RuntimeEnvironment.getApplication());
        UriRouter.init(RuntimeEnvironment.getApplication(), Collections.<String>emptyList());
        UriRouter.getInstance().addModule("wukong");
        UriRouter.getInstance().register(SyncPage.class);
    }

    @Test
    public void aClickInSuspendedModeGoesToTheSyncPageRouteWithItsViewPath() {
        routeSyncPageHere();
        Button button = secondButtonOfAPage();
        final int[] clicked = {0};
        // The hook finds the click listener under R.id.current_click_listener. The event type it
        // passes is kept in clicked so the assertion can check it.
        button.setTag(R.id.current_click_listener, new ClickListener() {
            @Override
            public void onClick(int eventType) {
                clicked[0] = eventType;
            }
        });

        TraceStateManager.getInstance().suspend();
        boolean stopped = clickThroughTheHook(button);

        assertTrue("a suspended tracker stops the click", stopped);
        assertNotNull(synced);
        assertEquals(1, clicked[0]);
        // The view path names the content view, the layout as index 0 and the button as index 1.
        // That is why secondButtonOfAPage adds another button before this one.
        assertTrue(String.valueOf(synced), String.valueOf(synced).contains("ContentView/LinearLayout[0]/Button[1]"));
    }

    @Test
    public void aClickOnAViewMadeInAThemedWrapperNamesTheScreensPage() {
        routeSyncPageHere();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        // The button's context is a ContextThemeWrapper around the activity rather than the
        // activity itself, yet the page name sent must still be "Activity".
        Button button = new Button(new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light));
        layout.addView(button);
        activity.setContentView(layout);

        TraceStateManager.getInstance().suspend();
        clickThroughTheHook(button);

        assertEquals(String.valueOf(synced), "Activity", synced.get("pageName"));
    }

    @Test
    public void aClickOutsideSuspendedModeIsStoredForTheWhmdBatch() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // StatisticsConfig is given to GaManager and GaConfig to GaHelper before the click, so the
        // storing path has both configurations.
        GaManager.getInstance(app).setConfig(new StatisticsConfig());
        // Storage only: the batch upload is switched off so nothing leaves this machine.
        GaConfig storeOnly = new GaConfig();
        storeOnly.enableUpload = false;
        GaHelper.getInstance().setConfig(storeOnly);

        // The "auto_tracker" door was never synced, so its default (on) holds.
        assertFalse("the click runs on", clickThroughTheHook(secondButtonOfAPage()));

        // Exactly one row is stored, under path "/whmd", with the button's view path inside its
        // attributes text.
        List<GaBean> beans = GaDAO.getInstance(app).getAllBeans();
        assertEquals(1, beans.size());
        assertEquals("/whmd", beans.get(0).path);
        assertTrue(beans.get(0).attributes, beans.get(0).attributes.contains("ContentView/LinearLayout[0]/Button[1]"));
    }

    private static Button secondButtonOfAPage() {
        // setup takes the activity through its start-up calls before the content view is set.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        Button button = new Button(activity);
        layout.addView(new Button(activity));
        layout.addView(button);
        activity.setContentView(layout);
        return button;
    }

    /** As the woven onClick of a listener calls its anna receiver before the listener's body. */
    private static boolean clickThroughTheHook(Button button) {
        // The empty lambda gives the hook a real listener object and class name; its body never
        // runs.
        View.OnClickListener listener = v -> { };
        // The arguments describe onClick(View): the clicked button in an array and the JVM
        // descriptor (Landroid/view/View;)V. A true return means the hook stopped the click.
        return new OnClickHook().onMethodEnter(listener.getClass().getName(), listener, "onClick",
                new Object[]{button}, "(Landroid/view/View;)V");
    }
}
