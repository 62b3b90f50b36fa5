/*
 * Exercises the PermissionResultReporter singleton: requestPermissions asks the activity for
 * permissions and keeps the callback, and report hands that callback the system's answer. The
 * tests check an empty answer, and a second request made before the first was answered.
 */
package com.oblatia.framework.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionResultReporterTest {
    /**
     * Every callback result in order; each test expects exactly one entry.
     */
    private final List<String> answers = new ArrayList<String>();

    private PermissionCallback recorder() {
        return new PermissionCallback() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied(String permission) {
                answers.add("denied " + permission);
            }
        };
    }

    @Test
    public void anInterruptedPermissionDialogGrantsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionResultReporter.getInstance().requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA}, recorder());

        // The system answers a dialog that was interrupted with empty arrays.
        PermissionResultReporter.getInstance().report(new String[0], new int[0]);

        // The empty answer counts as a denial of the requested permission, reported once.
        assertEquals(Collections.singletonList("denied " + Manifest.permission.CAMERA), answers);
    }

    @Test
    public void aPermissionIsAskedForAfterAnExplanationLeftUnanswered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionResultReporter.getInstance().requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA}, recorder());
        // The screen held that answer back for its explanation dialog, which was closed with Back.
        PermissionResultReporter.getInstance().requestPermissions(activity,
                new String[]{Manifest.permission.RECORD_AUDIO}, recorder());

        // The second request is the one sent to the activity.
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        PermissionResultReporter.getInstance().report(new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Only the latest callback is answered; the first request's callback records nothing.
        assertEquals(Collections.singletonList("granted"), answers);
    }
}
