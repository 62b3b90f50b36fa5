/*
 * Checks that resuming and pausing a screen post UiVisibleEvents on the default EventBus, carrying
 * the visibility and the activity's name. Each test registers a fresh recorder and drives
 * SpMockLocationActivity through setup, and optionally pause. It then checks the last recorded
 * event.
 */
package com.oblatia.framework.ui.watch;

import android.app.Application;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.event.UiVisibleEvent;
import com.oblatia.framework.ui.mock.SpMockLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The UI watcher: a screen's resume and pause reach the event bus as UiVisibleEvents. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiWatcherTest {

    /**
     * EventBus subscriber that records each UiVisibleEvent in the order it arrives.
     */
    public static class Events {
        final List<UiVisibleEvent> seen = new ArrayList<>();

        public void onEvent(UiVisibleEvent event) {
            seen.add(event);
        }
    }

    @Test
    public void theResumeOfAScreenIsPostedWithItsPageName() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Events events = new Events();
        // The recorder is registered before the activity is built, so it receives the events
        // posted during setup.
        EventBus.getDefault().register(events);

        Robolectric.buildActivity(SpMockLocationActivity.class).setup();
        // Takes the latest event because more than one may be posted during setup, and the resume
        // is the last step.
        UiVisibleEvent shown = events.seen.get(events.seen.size() - 1);
        assertTrue(shown.isVisible);
        assertEquals("SpMockLocationActivity", shown.className);
        // Both names equal the activity's simple class name.
        assertEquals("SpMockLocationActivity", shown.overridePageName);
    }

    @Test
    public void thePauseOfAScreenIsPostedAsHidden() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Events events = new Events();
        EventBus.getDefault().register(events);

        // The pause comes after setup's resume, so the last recorded event is the hidden one.
        Robolectric.buildActivity(SpMockLocationActivity.class).setup().pause();
        UiVisibleEvent hidden = events.seen.get(events.seen.size() - 1);
        assertFalse(hidden.isVisible);
        assertEquals("SpMockLocationActivity", hidden.className);
        assertEquals("SpMockLocationActivity", hidden.overridePageName);
    }
}
