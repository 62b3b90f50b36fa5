package com.oblatia.framework.ui.mock;

import android.app.Application;
import android.widget.EditText;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.R;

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

/** Job 66: starting the mock stores the entered position for the location hook and announces it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MockLocationTest {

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
        assertEquals(1, changes.seen.size());
    }
}
