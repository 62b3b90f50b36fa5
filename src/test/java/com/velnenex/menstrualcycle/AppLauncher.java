package com.velnenex.menstrualcycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: starts the manifest's launcher activity (or the activity named by
 * -Dlaunch.activity, with -Dlaunch.extras "key=value;key=i:1;key=b:true;key=l:2") as Android's
 * launcher would, follows the activities it opens, and writes a screenshot and the visible texts
 * of each window it reaches to target/screens/. Run by name only (surefire excludes it):
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dlaunch.activity=...]
 */
@RunWith(AppLauncher.Runner.class)
public class AppLauncher {

    /** Native graphics where Robolectric ships its native runtime (x86_64); else legacy drawing. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(chooseGraphics(testClass));
        }

        private static Class<?> chooseGraphics(Class<?> testClass) {
            String arch = System.getProperty("os.arch", "");
            if (System.getProperty("robolectric.graphicsMode") == null
                    && (arch.equals("amd64") || arch.equals("x86_64"))) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
            return testClass;
        }
    }

    /** The manifest's MAIN/LAUNCHER activity. */
    private static final String LAUNCHER = "com.velnenex.menstrualcycle.WelcomeActivity";
    private final File dir = new File("target/screens");
    private int shot;
    private final java.util.Set<String> written = new java.util.HashSet<>();

    @Test
    public void launch() throws Exception {
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("launch.activity", LAUNCHER);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (name.equals(LAUNCHER)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setClassName(app, name);
        putExtras(intent, System.getProperty("launch.extras", ""));
        int steps = Integer.getInteger("launch.steps", 6);
        for (int i = 0; i < steps && intent != null; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("AppLauncher reached " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
            writeWindows(cls.getSimpleName());
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                System.out.println("AppLauncher stops at an implicit intent: " + intent);
                intent = null;
            }
        }
    }

    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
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

    /** Every window opened since the last step: the activity's and any dialog over it. */
    private void writeWindows(String label) throws Exception {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String root : global.getViewRootNames()) {
            View view = global.getRootView(root);
            if (view == null || view.getVisibility() != View.VISIBLE || !written.add(root)) {
                continue;
            }
            String base = String.format("%02d-%s", ++shot, label);
            int w = Math.max(view.getWidth(), 1);
            int h = Math.max(view.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            try (FileOutputStream out = new FileOutputStream(new File(dir, base + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (PrintWriter texts = new PrintWriter(new File(dir, base + ".txt"), "UTF-8")) {
                texts.println(root);
                collectTexts(view, texts);
            }
            System.out.println("AppLauncher wrote " + new File(dir, base + ".png"));
        }
    }

    private static void collectTexts(View view, PrintWriter texts) {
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
