package com.velnenex.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velnenex.calendar.R;
import com.velnenex.calendar.model.GrowthModel;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.menstrualcycle.iconfont.DataSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Recording the baby's growth from the calendar panel (job 21), in the app as McApplication starts it. */
@RunWith(AppProcessRunner.class)
public class GrowthScreensTest {

    /** Lets background saves finish and their results reach the main thread. */
    private static void settle(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    @Test
    public void growthPickedOnTheGrowthScreenIsSaved() throws Exception {
        // Growth is kept from the baby's birthday on: it is set as the mode settings set it.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DAY_OF_YEAR, -60);
        DataSaver.getInstance(RuntimeEnvironment.getApplication()).setBabyoutDate(birthday);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GrowthActivity.enterActivity(host, Calendar.getInstance());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final GrowthActivity growth = Robolectric.buildActivity(GrowthActivity.class, started).setup().get();
        growth.findViewById(R.id.ll_height).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        growth.getTitleBar().getRightTextButton().performClick();
        settle(() -> !growth.mController.getGrowthModels().isEmpty());
        List<GrowthModel> saved = growth.mController.getGrowthModels();
        assertEquals(1, saved.size());
        assertEquals(55.0, saved.get(0).getHeight(), 0.01);
    }
}
