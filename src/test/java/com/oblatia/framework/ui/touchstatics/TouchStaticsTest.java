/*
 * Checks that a tap on a screen is stored as a GA event with path "/touch_statics" when the remote
 * switch is on. The test sets up statistics so events are kept in the local database without
 * upload, and saves the switch value. It then sends a down and an up event at a button's centre
 * and polls the database until the event appears.
 */
package com.oblatia.framework.ui.touchstatics;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.oblatia.app.common.door.DoorStore;
import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.statistics.GaManager;
import com.oblatia.framework.statistics.StatisticsConfig;
import com.oblatia.framework.statistics.batch.a.GaConfig;
import com.oblatia.framework.statistics.batch.a.GaHelper;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDAO;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.mock.SpMockLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Touch statistics: with the remote switch on, a tap on a screen is stored for the GA batch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchStaticsTest {

    /**
     * Scans every stored GA bean and returns the first one with path "/touch_statics", or null if
     * there is none yet.
     */
    private static GaBean touchEvent(Application app) {
        for (GaBean bean : GaDAO.getInstance(app).getAllBeans()) {
            if ("/touch_statics".equals(bean.path)) {
                return bean;
            }
        }
        return null;
    }

    @Test
    public void aTapIsReportedWithItsPositionWhenTheSwitchIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // What FrameworkInit and the door sync set up: statistics stored only, the switch on.
        GaManager.getInstance(app).setConfig(new StatisticsConfig());
        GaConfig storeOnly = new GaConfig();
        // With upload off, recorded events stay in the local database where touchEvent can find
        // them.
        storeOnly.enableUpload = false;
        GaHelper.getInstance().setConfig(storeOnly);
        // Saves the switch under "open_touch_statics" with status true.
        DoorStore.save("open_touch_statics", "{\"status\":true}", app);

        SpMockLocationActivity screen = Robolectric.buildActivity(SpMockLocationActivity.class).setup().get();
        View button = screen.findViewById(R.id.btn_start_mock);
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // Computes the button's centre in screen coordinates. For example, a button at (0, 100)
        // that is 200 wide and 50 high gives x = 100 and y = 125.
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down and the up are at the same point 50 ms apart, which makes one tap.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // Polls about 10 s at most, idling the main looper each round, because the event may be
        // stored by posted or background work.
        for (int i = 0; i < 1000 && touchEvent(app) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        GaBean bean = touchEvent(app);
        // The stored attributes carry both the tap position (screen_x) and the tapped view's path.
        assertTrue(bean != null && bean.attributes.contains("screen_x") && bean.attributes.contains("viewPath"));
    }
}
