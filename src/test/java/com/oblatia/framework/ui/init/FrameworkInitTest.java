package com.oblatia.framework.ui.init;

import android.app.Activity;
import android.os.Looper;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.util.ToastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 52: the app's start runs FrameworkInit, whose switch checker lets toasts through only in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkInitTest {

    @Test
    public void toastsShowInTheForegroundAndAreHeldBackInTheBackground() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        ToastHelper.showToast(AppContext.getContext(), "saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        screen.pause().stop();
        ToastHelper.showToast(AppContext.getContext(), "late");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
