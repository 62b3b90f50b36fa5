/*
 * Checks that ColorUtils.resolveColor turns android.R.color.white into Color.WHITE once
 * CalendarApp is initialised with the Robolectric application.
 */
package com.velnenex.calendar.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import com.velnenex.calendar.app.CalendarApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorUtilsTest {
    @Test
    public void resolvesAColourThroughTheCalendarContext() {
        // The init runs before the lookup so the calendar code holds the application context; its
        // second argument is null here.
        new CalendarApp().init(RuntimeEnvironment.getApplication(), null);
        assertEquals(Color.WHITE, ColorUtils.resolveColor(android.R.color.white));
    }
}
