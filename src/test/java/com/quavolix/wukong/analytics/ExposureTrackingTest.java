/*
 * Sets up AppContext, ActivityStackHolder and BiAgent, then shows a 200 by 100 TextView in a
 * started activity. It posts a real-time exposure event for that view and advances the main
 * looper's clock by 2 s. The ExposureListener records the event name only when onExposed reports
 * the event tracked, so a single "home_banner" entry means the view was reported once.
 */
package com.quavolix.wukong.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.quavolix.wukong.analytics.entity.BiEntity;
import com.quavolix.wukong.analytics.entity.BiEvent;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.quavolix.wukong.analytics.listener.ExposureListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExposureTrackingTest {

    @Test
    public void aViewShownOnItsPageIsReportedOnceItsPageIsWatched() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ActivityStackHolder.getInstance().init(app);
        BiAgent.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView banner = new TextView(activity);
        banner.setText("banner");
        root.addView(banner, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        // Idling here runs the work already posted to the main looper, before the event is posted.
        ShadowLooper.idleMainLooper();

        final List<String> exposed = new ArrayList<>();
        BiAgent.postEvent(banner, new BiEvent().setEventKey("home_banner")
                .setBiType(QuavolixBiType.TYPE_EXPOSURE_REAL_TIME).setActivity(activity)
                .setListener(new ExposureListener() {
                    @Override
                    public boolean shouldSkip(String eventName, BiEntity entity) {
                        // Returning false means no event of this page is skipped.
                        return false;
                    }

                    @Override
                    public void onExposed(boolean tracked, String eventName, String key) {
                        if (tracked) {
                            exposed.add(eventName);
                        }
                    }
                }));
        // The page is watched 1.5 s after its first event; polling then finds the view on screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // Comparing against a one-element list fails on a second report just as it fails when no
        // report arrives.
        assertEquals(Collections.singletonList("home_banner"), exposed);
    }
}
