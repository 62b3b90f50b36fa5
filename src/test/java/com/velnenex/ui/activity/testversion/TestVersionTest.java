/*
 * Checks TestVersionController.isNewerVersion, which is true only when the second version string
 * is higher than the first.
 */
package com.velnenex.ui.activity.testversion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A test build offers an update only when the server's build number is higher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestVersionTest {

    @Test
    public void newerBuildIsComparedPartByPart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The controller is built on a bare Activity, because only its comparison is used.
        TestVersionController controller = new TestVersionController(activity);
        // The second part decides (2 < 3), even though the third part alone would say older (9 >
        // 0).
        assertTrue(controller.isNewerVersion("1.2.9", "1.3.0"));
        assertFalse(controller.isNewerVersion("2.0.0", "1.9.9"));
        assertFalse(controller.isNewerVersion("1.2.3", "1.2.3"));
        // An empty first version gives false, not an exception.
        assertFalse(controller.isNewerVersion("", "1.0"));
    }
}
