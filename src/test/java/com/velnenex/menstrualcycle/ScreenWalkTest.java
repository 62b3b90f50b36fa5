/*
 * Walks a new user's path from WelcomeActivity by touch alone: the identity screen, Home, the
 * symptom screen, My and LoginActivity, all at 360 by 740 dp. open takes the activity the last
 * step started and builds it. tap finds a view in the top window, scrolls it into view, hit-tests
 * its middle with touched and then sends DOWN and UP. Both open and tap end with checkWindows, so
 * the size, bounds and covering checks run after every step. Each test gets a fresh sandbox from
 * AppProcessRunner, and the server StandInStart started is stopped after it.
 */
package com.velnenex.menstrualcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnenex.calendar.activity.symptom.SymptomActivity;
import com.velnenex.menstrualcycle.ui.HomeActivity;
import com.velnenex.menstrualcycle.ui.MyActivity;
import com.velnenex.menstrualcycle.ui.identity.IdentitySettingActivity;
import com.velnenex.ui.activity.user.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A new user's first touches on a phone of 360 by 740 dp: from the launcher through the identity
 * screen and its dialogs to Home, the symptom screen that its panel opens, My and sign-in. Every window reached must show each control
 * and text inside it, none 0 px, and each tap lands on the control that it aims at.
 */
@RunWith(AppProcessRunner.class)
@Config(shadows = StandInStart.class, qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    /**
     * The application is read once when JUnit creates the test instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        StandInStart.server().stop();
    }

    @Test
    public void aNewUserReachesHomeMyAndSignInByTouch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, WelcomeActivity.class.getName());
        // The controller is not kept. opened reads the activities WelcomeActivity starts from the
        // application's started-intent queue.
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        Activity identity = opened(IdentitySettingActivity.class);

        // Each id is searched only in the window on top at the moment of the tap, so these four
        // taps must run in this order.
        tap(identity, R.id.rl_mode_latest_period);
        tap(identity, R.id.reminder_no);
        tap(identity, R.id.tv_go);
        tap(identity, R.id.btnOK);
        Activity home = opened(HomeActivity.class);

        tap(home, R.id.rl_symptom_layout);
        // open is used rather than opened so that the controller is kept and can take this
        // activity down at the end.
        ActivityController<? extends Activity> symptoms = open(SymptomActivity.class);
        tap(symptoms.get(), R.id.chk_uncomfort_headache);
        tap(symptoms.get(), R.id.tv_cancel);
        assertTrue("the symptom screen closes on its cancel", symptoms.get().isFinishing());
        // Stepping the symptom screen through destroy removes its window, so topRoot then finds
        // Home's window for the avatar tap.
        symptoms.pause().stop().destroy();

        tap(home, R.id.iv_home_avatar);
        Activity my = opened(MyActivity.class);

        tap(my, R.id.my_login_page_btn);
        opened(LoginActivity.class);
    }

    private static void settle() {
        // Each round can post more work, so eight rounds are run. Unlike PanelScreenTest, there is
        // no sleep, so only main-looper work is run.
        for (int i = 0; i < 8; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Activity opened(Class<? extends Activity> type) {
        return open(type).get();
    }

    /** The activity the last step started, set up as Android would, its windows checked. */
    private ActivityController<? extends Activity> open(Class<? extends Activity> type) {
        // Settling first lets activities started by posted work reach the started-intent queue.
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Intents for other activities are taken off the queue and dropped until one names the
        // wanted class.
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(type.getSimpleName() + " opened", next != null);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, next).setup();
        settle();
        checkWindows();
        return screen;
    }

    /** A finger's tap at the middle of the shown view in the top window, once scrolled into it. */
    private void tap(Activity screen, int id) {
        View view = null;
        View root = topRoot();
        List<View> all = new ArrayList<>();
        views(root, all);
        // The loop does not stop at the first match, so the last shown view with the id, in tree
        // order, is the one tapped.
        for (View candidate : all) {
            if (candidate.getId() == id && candidate.isShown()) {
                view = candidate;
            }
        }
        String name = app.getResources().getResourceEntryName(id);
        assertTrue(name + " shown on " + screen.getClass().getSimpleName(), view != null);
        // With immediate set to true, scrolling ancestors jump the view into sight before its
        // position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Integer halves round down. For a view at x 20 that is 101 px wide, the tap lands at x
        // 70.
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        View target = touched(root, x, y);
        // The hit test runs before the touch is sent. It may land on a clickable child inside the
        // view, which contains accepts.
        assertTrue(name + " takes the touch at its middle, not " + target, target != null && contains(view, target));
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        checkWindows();
    }

    private static View topRoot() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        String[] names = global.getViewRootNames();
        // The last shown root is taken as the top window.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = global.getRootView(names[i]);
            if (root != null && root.isShown()) {
                return root;
            }
        }
        throw new AssertionError("no window shown");
    }

    private static void views(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static boolean contains(View outer, View inner) {
        // The walk starts at inner itself, so a view contains itself. It ends where getParent
        // stops returning a View.
        for (Object v = inner; v instanceof View; v = ((View) v).getParent()) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    /** The view a touch at x, y in the window reaches: children drawn last are asked first. */
    private static View touched(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Bounds are half-open, so a touch at x equal to left plus width misses. GONE and
        // INVISIBLE views take no touch.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first. A subtree with no clickable view returns
            // null, so the touch falls through to an earlier sibling or to the parent.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = touched(group.getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        // A view with no clickable child under the touch reaches only itself, and only when it is
        // clickable.
        return view.isClickable() ? view : null;
    }

    private static boolean scrolls(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
                    || p.getClass().getName().endsWith("RecyclerView") || p.getClass().getName().endsWith("ViewPager")) {
                return true;
            }
        }
        return false;
    }

    /** Each shown control and text of each window has a size, lies inside its window and takes a touch. */
    private void checkWindows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root == null || !root.isShown()) {
                continue;
            }
            List<View> all = new ArrayList<>();
            views(root, all);
            for (View view : all) {
                boolean control = view.isClickable();
                boolean text = view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
                if (!view.isShown() || !(control || text)) {
                    continue;
                }
                String what = describe(view);
                if (view.getWidth() == 0 || view.getHeight() == 0) {
                    fail(what + " is 0 px in " + name);
                }
                int[] at = new int[2];
                view.getLocationInWindow(at);
                if (!scrolls(view) && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth()
                        || at[1] + view.getHeight() > root.getHeight())) {
                    fail(what + " lies off the window " + root.getWidth() + "x" + root.getHeight() + " in " + name);
                }
                int x = at[0] + view.getWidth() / 2;
                int y = at[1] + view.getHeight() / 2;
                Rect shown = new Rect();
                view.getGlobalVisibleRect(shown);
                if (control && shown.contains(x, y)) {
                    View target = touched(root, x, y);
                    // The hit may be the control itself, a view inside it, or a clickable ancestor
                    // that wraps it. Anything else means another view covers the control.
                    assertEquals(what + " is covered in " + name, true, target != null
                            && (contains(view, target) || contains(target, view)));
                }
            }
        }
    }

    private String describe(View view) {
        // Ids that are not resources fall back to hex, and NO_ID gives an empty string.
        // getResourceEntryName throws for both, and the exception is caught.
        String id = view.getId() == View.NO_ID ? "" : Integer.toHexString(view.getId());
        try {
            id = app.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException notAResource) {
            // an id set in code
        }
        // Only TextViews add their text, quoted, after the class name and id.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + "(" + id + ")" + text;
    }
}
