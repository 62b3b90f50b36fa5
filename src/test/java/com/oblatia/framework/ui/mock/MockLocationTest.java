/*
 * Checks two mock screens: SpMockLocationActivity parses and stores the typed position and posts a
 * change event, and MockLocationActivity feeds the position to GPS and "lbs" test providers from a
 * thread. The second test swaps in a LocationManager shadow whose test providers behave as on a
 * device. That test then polls getLastKnownLocation until the feed thread has delivered the typed
 * coordinates, and reads the log to confirm the feed can be restarted from outside the screen.
 */
package com.oblatia.framework.ui.mock;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mock screens store the entered position, and the mock location screen feeds it to the test providers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MockLocationTest {

    /**
     * EventBus subscriber that records every MockLocationChangedEvent it receives. The class and
     * method are public because this EventBus delivers to methods named onEvent.
     */
    public static class Changes {
        final List<MockLocationChangedEvent> seen = new ArrayList<>();

        public void onEvent(MockLocationChangedEvent event) {
            seen.add(event);
        }
    }

    @Test
    public void startingTheMockStoresTheEnteredPosition() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Changes changes = new Changes();
        EventBus.getDefault().register(changes);
        SpMockLocationActivity screen = Robolectric.buildActivity(SpMockLocationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_latitude)).setText("31.25");
        ((EditText) screen.findViewById(R.id.ed_longitude)).setText(" 121.5 ");
        ((EditText) screen.findViewById(R.id.ed_speed)).setText("fast");
        screen.findViewById(R.id.btn_start_mock).performClick();

        assertEquals(31.25, MockLocationPrefs.getLatitude(), 1e-9);
        assertEquals(121.5, MockLocationPrefs.getLongitude(), 1e-9);
        assertEquals(0, MockLocationPrefs.getSpeed(), 1e-9);
        // One click on start posts exactly one change event.
        assertEquals(1, changes.seen.size());
    }

    /** Robolectric's location service ignores test providers; here they work as on a device. */
    @Implements(LocationManager.class)
    public static class TestProviderLocationManager extends ShadowLocationManager {
        /**
         * Names of the providers registered through addTestProvider. A provider must be in this
         * set before a location can be set for it.
         */
        private final Set<String> testProviders = new HashSet<>();

        @Implementation
        protected void addTestProvider(String name, boolean requiresNetwork, boolean requiresSatellite, boolean requiresCell,
                                       boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
                                       boolean supportsBearing, int powerRequirement, int accuracy) {
            testProviders.add(name);
        }

        @Implementation
        protected void removeTestProvider(String provider) {
            testProviders.remove(provider);
        }

        @Implementation
        protected void setTestProviderLocation(String provider, Location location) {
            // Setting a location for a provider that was never added throws, as on a device.
            // Otherwise the location goes to Robolectric's simulateLocation, which the later
            // getLastKnownLocation calls read.
            if (!testProviders.contains(provider)) {
                throw new IllegalArgumentException("not a test provider: " + provider);
            }
            simulateLocation(provider, location);
        }
    }

    @Test
    @Config(application = Application.class, shadows = TestProviderLocationManager.class)
    public void theMockScreenFeedsTheEnteredPositionToTheTestProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Grants fine location before the screen starts, so its location calls run with the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MockLocationActivity screen = Robolectric.buildActivity(MockLocationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_latitude)).setText("31.25");
        ((EditText) screen.findViewById(R.id.ed_longitude)).setText("121.5");
        // Start stores the typed position, and the hook button then starts the thread that pushes
        // it to the providers.
        screen.findViewById(R.id.btn_start_mock).performClick();
        screen.findViewById(R.id.btn_hook_data).performClick();

        // The feed thread pushes once a second.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location gps = null;
        Location lbs = null;
        // Polls up to 100 times at 100 ms, about 10 s, until both the GPS and "lbs" providers
        // report latitude 31.25.
        for (int i = 0; i < 100 && (gps == null || lbs == null || gps.getLatitude() != 31.25 || lbs.getLatitude() != 31.25); i++) {
            Thread.sleep(100);
            gps = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            lbs = locations.getLastKnownLocation("lbs");
        }
        assertNotNull(gps);
        assertEquals(31.25, gps.getLatitude(), 1e-9);
        assertEquals(121.5, gps.getLongitude(), 1e-9);
        assertEquals(31.25, lbs.getLatitude(), 1e-9);

        // Mocking is on, so the feed is started again from outside the screen too.
        MockLocationActivity.startHookGpsLocation(app);
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MockLocationActivity")) {
            logs.add(item.msg);
        }
        // The whole log list is the failure message, so a failing run shows every message logged
        // under that tag.
        assertTrue(logs.toString(), logs.contains("开启模拟GPS定位"));
    }
}
