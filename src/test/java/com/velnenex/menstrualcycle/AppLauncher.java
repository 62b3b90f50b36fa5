/*
 * Opens an activity the way Android's launcher would, then builds each activity the previous one
 * started, up to a step limit. After each start it can tap a queue of views named by resource
 * name, and it saves a PNG and a text dump of every window shown. Runner sets the graphics mode
 * before Robolectric starts. Host prepares the application's native library folder before
 * McApplication starts. follow drives the walk and calls findView for taps and writeWindows for
 * output. The shot counter and the written set persist across every step, so files are numbered in
 * order and each window is saved once unless a tap forces a rewrite.
 */
package com.velnenex.menstrualcycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.velnenex.menstrualcycle.application.McApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;


import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: starts the manifest's launcher activity (or the activity named by
 * -Dlaunch.activity, with -Dlaunch.extras "key=value;key=i:1;key=b:true;key=l:2") as Android's
 * launcher would, follows the activities it opens, and writes a screenshot and the visible texts
 * of each window it reaches to target/screens/. -Dlaunch.clicks "id,id" taps those views, by
 * resource name, in turn as they appear, as a user would. The app's servers are the stand-in
 * (stubs/standin/server), reached through the app's host switch. Run by name only (surefire excludes it):
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dlaunch.activity=...]
 */
@RunWith(AppLauncher.Runner.class)
@Config(shadows = AppLauncher.Host.class)
public class AppLauncher {

    /** Native graphics where Robolectric ships its native runtime (x86_64); else legacy drawing. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            // chooseGraphics runs as the argument to super, so the system property is already set
            // when the superclass constructor runs.
            super(chooseGraphics(testClass));
        }

        private static Class<?> chooseGraphics(Class<?> testClass) {
            String arch = System.getProperty("os.arch", "");
            // A graphics mode given on the command line always wins. On other architectures
            // nothing is set and Robolectric keeps its default.
            if (System.getProperty("robolectric.graphicsMode") == null
                    && (arch.equals("amd64") || arch.equals("x86_64"))) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
            return testClass;
        }
    }

    /**
     * Before McApplication.onCreate: what Android's package manager sets and Robolectric leaves
     * unset, the app's native library folder (Fresco's SoLoader reads it); then StandInStart points
     * the app's servers at the stand-in server.
     */
    @Implements(McApplication.class)
    public static class Host extends StandInStart {
        @Override
        @Implementation
        public void onCreate() {
            ApplicationInfo info = real.getApplicationInfo();
            // A folder is created only when the field is unset, as dataDir/lib, so a value that is
            // already set is left alone.
            if (info.nativeLibraryDir == null) {
                File lib = new File(info.dataDir, "lib");
                lib.mkdirs();
                info.nativeLibraryDir = lib.getPath();
            }
            // StandInStart's onCreate runs only after the library folder exists.
            super.onCreate();
        }
    }

    /** The manifest's MAIN/LAUNCHER activity. */
    private static final String LAUNCHER = "com.velnenex.menstrualcycle.WelcomeActivity";
    /**
     * Screenshots and text dumps go here, relative to the working directory.
     */
    private final File dir = new File("target/screens");
    /**
     * This counter gives each file its two-digit prefix, so files sort in the order they were
     * written.
     */
    private int shot;
    /**
     * This set holds the names of view roots already written, so later steps skip windows that are
     * still open.
     */
    private final Set<String> written = new HashSet<>();

    @Test
    public void launch() throws Exception {
        dir.mkdirs();
        try {
            follow(RuntimeEnvironment.getApplication());
        } finally {
            if (StandInStart.server() != null) {
                StandInStart.server().stop();
            }
        }
    }

    private void follow(Application app) throws Exception {
        String name = System.getProperty("launch.activity", LAUNCHER);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Only the default launcher activity gets the LAUNCHER category. An activity named by
        // property gets a plain MAIN intent.
        if (name.equals(LAUNCHER)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setClassName(app, name);
        putExtras(intent, System.getProperty("launch.extras", ""));
        Deque<String> clicks = new ArrayDeque<>();
        // Splitting an empty property gives one empty string, which the length check drops, so the
        // queue starts empty.
        for (String id : System.getProperty("launch.clicks", "").split(",")) {
            if (id.trim().length() > 0) {
                clicks.add(id.trim());
            }
        }
        // Integer.getInteger falls back to 6 when launch.steps is unset or not a number.
        int steps = Integer.getInteger("launch.steps", 6);
        // The walk ends after that many activities, or earlier when the last one started nothing.
        for (int i = 0; i < steps && intent != null; i++) {
            // asSubclass throws when the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Idling runs work the activity posted, so the windows are complete before they are
            // written.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("AppLauncher reached " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
            writeWindows(cls.getSimpleName(), false);
            // Tapping stops as soon as anything has been started. The remaining ids are then tried
            // on the next activity.
            while (!clicks.isEmpty() && shadowOf(app).peekNextStartedActivity() == null) {
                View target = findView(app, clicks.peek());
                if (target == null) {
                    // If the id is not shown here, it stays at the head of the queue, and tapping
                    // resumes at the next activity.
                    break;
                }
                System.out.println("AppLauncher taps " + clicks.poll());
                target.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // A tap can change a window that was already saved, so every shown window is
                // written again.
                writeWindows(cls.getSimpleName(), true);
            }
            intent = shadowOf(app).getNextStartedActivity();
            // An implicit intent names no class to build, so the walk ends here.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("AppLauncher stops at an implicit intent: " + intent);
                intent = null;
            }
        }
    }

    /**
     * For example, "a=x;n=i:2;on=b:true" gives the string "x", the int 2 and the boolean true.
     * Boolean.parseBoolean returns false for any text other than "true". A bad number throws
     * NumberFormatException.
     */
    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' or with an empty key, such as "=x", is skipped.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (value.startsWith("i:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(2)));
            } else if (value.startsWith("l:")) {
                intent.putExtra(key, Long.parseLong(value.substring(2)));
            } else if (value.startsWith("b:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(2)));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /** The top-most shown view with that resource name, dialogs before the activity under them. */
    private static View findView(Application app, String name) {
        // getIdentifier returns 0 for an unknown name. The loop condition then skips the search
        // and the method returns null.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        String[] roots = global.getViewRootNames();
        // Roots are read from last to first, so a later window, such as a dialog, is searched
        // before the one under it.
        for (int i = roots.length - 1; i >= 0 && id != 0; i--) {
            View root = global.getRootView(roots[i]);
            View view = root == null ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The windows opened since the last step (or all shown ones): the activity's and any dialog over it. */
    private void writeWindows(String label, boolean all) throws Exception {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String root : global.getViewRootNames()) {
            View view = global.getRootView(root);
            // written.add runs first, so every shown root is recorded even when all forces it to
            // be written again.
            if (view == null || !view.isShown() || !(written.add(root) || all)) {
                continue;
            }
            // For example, the third file written at HomeActivity gets the base "03-HomeActivity".
            String base = String.format("%02d-%s", ++shot, label);
            // Bitmap.createBitmap rejects zero sizes, so a window not yet laid out is drawn at 1
            // px.
            int w = Math.max(view.getWidth(), 1);
            int h = Math.max(view.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Transparent areas of the window show as white in the PNG.
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            try (FileOutputStream out = new FileOutputStream(new File(dir, base + ".png"))) {
                // The PNG format is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (PrintWriter texts = new PrintWriter(new File(dir, base + ".txt"), "UTF-8")) {
                // The first line names the window's root, and the texts follow in tree order.
                texts.println(root);
                collectTexts(view, texts);
            }
            System.out.println("AppLauncher wrote " + new File(dir, base + ".png"));
        }
    }

    private static void collectTexts(View view, PrintWriter texts) {
        // A hidden view ends the walk of its whole subtree, so texts inside hidden containers are
        // not printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
