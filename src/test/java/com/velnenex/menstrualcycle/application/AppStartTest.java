/*
 * Checks the app's start inside the runner's app process. The running application must be
 * McApplication and registered on EventBus's default bus. The injection graph must inject a
 * CalendarFragment, and a ReminderReceiver must be registered for action "1010". WelcomeActivity
 * must route to IdentitySettingActivity until AppSettings marks the first start done, and to
 * HomeActivity after that. HomeActivity must put a CalendarFragment in its frame container.
 */
package com.velnenex.menstrualcycle.application;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velnenex.calendar.activity.CalendarFragment;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.WelcomeActivity;
import com.velnenex.menstrualcycle.iconfont.AppSettings;
import com.velnenex.menstrualcycle.receiver.ReminderReceiver;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.menstrualcycle.ui.identity.IdentitySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.velnenex.menstrualcycle.AppProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: McApplication's init tasks, the business init, launch routing and home. */
@RunWith(AppProcessRunner.class)
public class AppStartTest {

    /**
     * Reads the application from RuntimeEnvironment on each call rather than caching it, so a test
     * sees whatever instance is current when it asks.
     */
    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void bootstrapRegistersTheApplicationOnTheEventBus() {
        assertTrue(app() instanceof McApplication);
        // The same object passed the McApplication check, so the bus must hold the application
        // instance itself, not some helper registered in its place.
        assertTrue(EventBus.getDefault().isRegistered(app()));
    }

    @Test
    public void businessInitBuildsTheGraphFromModuleConfAndRegistersReceivers() {
        // Both modules of assets/module.conf are in the graph: the calendar's injects CalendarFragment.
        McApplicationController.getInstance().inject(new CalendarFragment());
        // Starts false and is OR-ed over the receivers, so the check passes if any one
        // registration matches, whatever its order among the others.
        boolean reminderReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            // Both conditions must hold for one registration: a ReminderReceiver registered under
            // another action, or another receiver under "1010", does not count.
            reminderReceiver |= w.broadcastReceiver instanceof ReminderReceiver && w.intentFilter.hasAction("1010");
        }
        assertTrue(reminderReceiver);
    }

    @Test
    public void firstStartGoesToIdentitySettingThenHome() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // getNextStartedActivity removes the oldest queued intent, so the later check reads the
        // second launch's intent, not this one again.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(IdentitySettingActivity.class.getName(), next.getComponent().getClassName());

        // The route changes only because this flag is set between the two builds; moving it
        // earlier would skip the identity screen check.
        AppSettings.setFirstStartDone();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheCalendar() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs work posted to the main looper during setup, such as a pending fragment
        // transaction, before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeFrameContainer) instanceof CalendarFragment);
    }
}
