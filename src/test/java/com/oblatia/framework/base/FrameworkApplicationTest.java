/*
 * Tests FrameworkApplication startup through a subclass that the runner creates as the
 * application. TestApp names two init tasks, and RecordingTask reads AppContext.getContext() when
 * it is constructed and records it when its @AppApplication method runs. The application starts
 * before the test method, so the test only checks the result: the task ran once with the
 * application as its context, and an activity that has been set up becomes the top of
 * ActivityStackHolder.
 */
package com.oblatia.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.storage.ShadowMMKV;
import com.oblatia.usopp.annotations.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplicationTest.TestApp.class, shadows = ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class FrameworkApplicationTest {
    /**
     * Static, because it is filled during application start, before the test method runs.
     */
    static final List<Context> contextsSeen = new ArrayList<>();

    public static class TestApp extends FrameworkApplication {
        @Override
        protected List<String> getInitTaskNames() {
            return Arrays.asList("Community", "FrameworkAppTestTask");
        }

        @Override
        public boolean isProduct() {
            return false;
        }
    }

    public static class RecordingTask {
        /**
         * Read when the task is constructed, so it holds whatever AppContext had at that moment;
         * the assertSame below shows the application was already there.
         */
        private final Context context = AppContext.getContext();

        @AppApplication
        public void init() {
            contextsSeen.add(context);
        }
    }

    @Test
    public void startRunsNamedTasksSkipsUnknownAndHandsContextOn() {
        Context app = RuntimeEnvironment.getApplication();
        // "Community" has no table and is skipped; the test task ran once, after the context was
        // handed to AppContext.
        assertEquals(1, contextsSeen.size());
        assertSame(app, contextsSeen.get(0));
        assertSame(app, AppContext.getApplication());

        // setup drives the activity through create, start and resume before ActivityStackHolder is
        // checked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityStackHolder.getInstance().getTopActivity());
    }
}
