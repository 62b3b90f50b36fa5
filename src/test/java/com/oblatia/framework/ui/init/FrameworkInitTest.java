/*
 * Checks that toasts are shown while a screen of the app is in the foreground and dropped while it
 * is in the background. There is no @Config application here, so Robolectric runs the application
 * from the manifest. Each test drives an activity through its lifecycle, calls
 * ToastHelper.showToast, then idles the main looper so the posted toast runs before ShadowToast is
 * checked.
 */
package com.oblatia.framework.ui.init;

import android.app.Activity;
import android.os.Looper;

import android.widget.TextView;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.lifecycle.ActivityStackHolder;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.util.ToastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app's start runs FrameworkInit, whose switch checker lets toasts through in the foreground only. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkInitTest {

    @Test
    public void aToastShowsWhileTheAppIsInTheForeground() {
        // setup creates, starts and resumes the activity, which puts the app in the foreground.
        Robolectric.buildActivity(Activity.class).setup();
        ToastHelper.showToast(AppContext.getContext(), "saved");
        // The toast is posted, so the looper must be idled before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        // The toast uses a custom view, and its text is read from tvToast.
        assertEquals("saved", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());
    }

    @Test
    public void aToastShownInTheBackgroundIsDroppedNotHeldForTheReturn() {
        // The watcher outlives each test's application: start from a fresh process's state.
        Object watcher = ActivityStackHolder.getInstance().getFrontBackWatcher();
        // The watcher is a singleton that an earlier test may have left counting resumed screens,
        // so its counters are reset here.
        ReflectionHelpers.setField(watcher, "resumedCount", 0);
        ReflectionHelpers.setField(watcher, "focusReady", true);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Pausing and stopping the only screen moves the app to the background before the toast is
        // requested.
        screen.pause().stop();
        ToastHelper.showToast(AppContext.getContext(), "hidden");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back to the foreground does not replay the dropped toast, so the count is still
        // 0.
        assertEquals(0, ShadowToast.shownToastCount());
        ToastHelper.showToast(AppContext.getContext(), "back");
        shadowOf(Looper.getMainLooper()).idle();
        // A toast requested after the return is shown, which gives exactly one in total.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
