/*
 * Checks that views registered at run time through SkinHelper or MenstrualBaseFragment take their
 * skin color when added and get it back after a skin change. Each test registers a TextView with a
 * TEXT_COLOR attribute on R.color.all_black and paints it red by hand. It then triggers a repaint:
 * the first test by enabling SkinManager, the other two by posting SkinChangeEvent after forcing
 * garbage collection. So the registration must hold its view without the test keeping the helper.
 */
package com.oblatia.framework.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.widget.TextView;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.skin.attr.MutableAttr;
import com.velnenex.menstrualcycle.R;
import com.velnenex.period.base.activity.MenstrualBaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.Collections;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinManagerTest {

    @Test
    public void runtimeViewsArePaintedAndRepaintedOnSkinChange() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The expected color, read straight from resources.
        int black = app.getResources().getColor(R.color.all_black);

        TextView view = new TextView(activity);
        SkinHelper helper = SkinHelper.getInstance(activity);
        helper.addRuntimeView(view, Collections.singletonList(
                helper.createMutableAttr(MutableAttr.TYPE.TEXT_COLOR.getRealName(), R.color.all_black)));
        // addRuntimeView applies the attribute at once, before any skin is set.
        assertEquals(black, view.getCurrentTextColor());

        // Red marks the view as stale; only a repaint can make it black again.
        view.setTextColor(Color.RED);
        SkinManager.getInstance().init(app, app.getResources(), app.getAssets());
        SkinManager.getInstance().setEnabled(true);
        // Runs main-looper work left queued by setEnabled before the checks.
        ShadowLooper.idleMainLooper();
        assertNotNull(SkinManager.getInstance().getSkin());
        assertEquals(black, view.getCurrentTextColor());
        // getColor resolves the same id to the same black as the plain resources.
        assertEquals(black, SkinManager.getInstance().getColor(R.color.all_black));
    }

    /** A view added through a helper from the static lookup, which nobody keeps, is repainted after the collector ran. */
    @Test
    public void aRuntimeViewOfALookedUpHelperIsRepaintedAfterTheCollectorRuns() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int black = app.getResources().getColor(R.color.all_black);
        TextView view = new TextView(activity);
        SkinHelper.getInstance(activity).addRuntimeView(view, Collections.singletonList(
                new MutableAttr(MutableAttr.TYPE.TEXT_COLOR.getRealName(), R.color.all_black)));
        view.setTextColor(Color.RED);
        collectAndChangeSkin();
        assertEquals(black, view.getCurrentTextColor());
    }

    /** The calendar screens' fragment, kept by its screen. */
    private MenstrualBaseFragment fragment;

    /** A view a calendar fragment adds at run time is repainted on a skin change after the collector ran. */
    @Test
    public void aFragmentsRuntimeViewIsRepaintedAfterTheCollectorRuns() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int black = app.getResources().getColor(R.color.all_black);
        TextView view = new TextView(activity);
        fragment = new MenstrualBaseFragment();
        fragment.addRuntimeView(view, Collections.singletonList(
                fragment.createMutableAttr(MutableAttr.TYPE.TEXT_COLOR.getRealName(), R.color.all_black)));
        view.setTextColor(Color.RED);
        collectAndChangeSkin();
        assertEquals(black, view.getCurrentTextColor());
    }

    /** Runs the collector, then changes the skin. */
    private static void collectAndChangeSkin() {
        // A weak reference to an object nothing else holds: once get returns null, a collection
        // has run.
        WeakReference<Object> probe = new WeakReference<>(new Object());
        // At most 20 calls to System.gc, stopping as soon as the probe is cleared; if it never
        // clears, the event is posted anyway.
        for (int i = 0; i < 20 && probe.get() != null; i++) {
            System.gc();
        }
        // Posted on the default EventBus; idling the main looper lets the repaint run before the
        // caller checks the view.
        EventBus.getDefault().post(new SkinChangeEvent());
        ShadowLooper.idleMainLooper();
    }
}
