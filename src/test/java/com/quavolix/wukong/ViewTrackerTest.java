package com.quavolix.wukong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblatia.dilutions.UriRouter;
import com.oblatia.dilutions.annotations.MethodParam;
import com.oblatia.dilutions.annotations.MethodProtocol;
import com.oblatia.framework.context.AppContext;
import com.quavolix.wukong.analytics.listener.ClickListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewTrackerTest {
    static Map<?, ?> synced;

    public static class SyncPage {
        @MethodProtocol("wukong/syncpage")
        public void sync(@MethodParam("data") Map<?, ?> data) {
            synced = data;
        }
    }

    @After
    public void resume() {
        TraceStateManager.getInstance().resume();
    }

    @Test
    public void aClickInSuspendedModeGoesToTheSyncPageRouteWithItsViewPath() {
        AppContext.init(RuntimeEnvironment.getApplication());
        UriRouter.init(RuntimeEnvironment.getApplication(), Collections.<String>emptyList());
        UriRouter.getInstance().addModule("wukong");
        UriRouter.getInstance().register(SyncPage.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        Button button = new Button(activity);
        layout.addView(new Button(activity));
        layout.addView(button);
        activity.setContentView(layout);
        final int[] clicked = {0};
        button.setTag(R.id.current_click_listener, new ClickListener() {
            @Override
            public void onClick(int eventType) {
                clicked[0] = eventType;
            }
        });

        TraceStateManager.getInstance().suspend();
        ViewTracker.reportClick(1, button, null);

        assertNotNull(synced);
        assertEquals(1, clicked[0]);
        assertTrue(String.valueOf(synced), String.valueOf(synced).contains("ContentView/LinearLayout[0]/Button[1]"));
    }
}
