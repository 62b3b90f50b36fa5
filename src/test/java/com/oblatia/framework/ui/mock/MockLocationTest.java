package com.oblatia.framework.ui.mock;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 66: the mock screen feeds the entered position to the system's location providers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MockLocationTest {

    @Test
    public void theEnteredPositionIsFedToTheGpsProvider() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MockLocationActivity screen = Robolectric.buildActivity(MockLocationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_latitude)).setText("31.25");
        ((EditText) screen.findViewById(R.id.ed_longitude)).setText("121.5");
        screen.findViewById(R.id.btn_hook_data).performClick();

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fed = null;
        for (int i = 0; i < 400 && (fed == null || fed.getLatitude() != 31.25); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
            fed = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        assertNotNull(fed);
        assertEquals(31.25, fed.getLatitude(), 1e-9);
        assertEquals(121.5, fed.getLongitude(), 1e-9);
    }
}
