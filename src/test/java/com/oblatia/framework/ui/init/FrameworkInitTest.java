package com.oblatia.framework.ui.init;

import android.app.Activity;
import android.os.Looper;

import android.widget.TextView;

import com.oblatia.framework.context.AppContext;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.util.ToastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 52: the app's start runs FrameworkInit, whose switch checker lets toasts through in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkInitTest {

    @Test
    public void aToastShowsWhileTheAppIsInTheForeground() {
        Robolectric.buildActivity(Activity.class).setup();
        ToastHelper.showToast(AppContext.getContext(), "saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("saved", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());
    }
}
