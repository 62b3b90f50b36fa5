/*
 * Robolectric tests that open each symptom screen through its static enterActivity entry point.
 * Each test captures the Intent the host started, builds the screen from it, ticks a checkbox or
 * clicks a control, and then asserts which callback ran, what model it received and that the
 * screen is finishing. The shared fields collect results from the callbacks built in open() and in
 * the pregnancy test.
 */
package com.velnenex.calendar.activity.symptom;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.velnenex.calendar.R;
import com.velnenex.calendar.model.SymptomBabyModel;
import com.velnenex.calendar.model.SymptomCommonModel;
import com.velnenex.calendar.model.SymptomModel;
import com.velnenex.menstrualcycle.AppProcessRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The symptom screens opened from the calendar panels: symptoms and baby symptoms. */
@RunWith(AppProcessRunner.class)
public class SymptomActivityTest {

    /**
     * Callback names are appended in call order, so an exact string such as "confirm;" proves that
     * exactly one callback ran and which one it was. JUnit makes a new instance for each test, so
     * this starts empty every time.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * Holds the model passed to onConfirm, cast to SymptomModel, so tests can inspect the chosen
     * flags.
     */
    private SymptomModel confirmed;

    /**
     * Starts SymptomActivity from a fully set-up plain host Activity, passing -1 as the last
     * argument, and returns the built screen.
     */
    private SymptomActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SymptomActivity.enterActivity(host, new SymptomModel(), new SymptomBaseActivity.SymptomCallback() {
            @Override
            public void onClear() {
                calls.append("clear;");
            }

            @Override
            public void onConfirm(SymptomCommonModel model) {
                calls.append("confirm;");
                confirmed = (SymptomModel) model;
            }

            @Override
            public void onCancel() {
                calls.append("cancel;");
            }
        }, -1);
        // enterActivity only starts an Intent, so the screen is built from that Intent to give it
        // the extras the entry point set.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SymptomActivity.class, started).setup().get();
    }

    @Test
    public void confirmingHandsBackTheCheckedSymptoms() {
        SymptomActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.chk_uncomfort_headache)).setChecked(true);
        activity.findViewById(R.id.baselayout_tv_right).performClick();
        // Runs any work posted to the main thread by the title-bar click before the asserts, so
        // they see the result even if the handler defers it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("confirm;", calls.toString());
        // Index 0 of symptomArray is expected to be set by the headache checkbox.
        assertTrue(confirmed.symptomArray[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void babySymptomsCheckedAreHandedBack() {
        // A one-element array lets the anonymous callback write a result that the test can read
        // after the click.
        final SymptomBabyModel[] handed = new SymptomBabyModel[1];
        // The application context serves as the host here, unlike open(), which uses a started
        // Activity.
        SymptomBabyActivity.enterActivity(RuntimeEnvironment.getApplication(), new SymptomBabyModel(), new SymptomBaseActivity.SymptomCallback() {
            @Override
            public void onClear() {
            }

            @Override
            public void onConfirm(SymptomCommonModel model) {
                handed[0] = (SymptomBabyModel) model;
            }

            @Override
            public void onCancel() {
            }
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SymptomBabyActivity activity = Robolectric.buildActivity(SymptomBabyActivity.class, started).setup().get();
        ((CheckBox) activity.findViewById(R.id.chk_biti)).setChecked(true);
        activity.getTitleBar().getRightTextButton().performClick();
        assertTrue(handed[0].babyArray[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerLinkAsksTheCallerForTheAnalysis() {
        SymptomActivity activity = open();
        // The header link is expected to report cancel rather than confirm, and to close the
        // screen.
        activity.findViewById(R.id.tv_symptom_head_right).performClick();
        assertEquals("cancel;", calls.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBottomConfirmHandsBackTheCheckedSymptoms() {
        SymptomActivity activity = open();
        ((CheckBox) activity.findViewById(R.id.chk_uncomfort_headache)).setChecked(true);
        // The bottom button is checked without idling the looper, so confirm must run
        // synchronously on click.
        activity.findViewById(R.id.tv_confirm).performClick();
        assertEquals("confirm;", calls.toString());
        assertTrue(confirmed.symptomArray[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBottomConfirmOfThePregnancySymptomsHandsThemBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SymptomPregnancyActivity.enterActivity(host, new SymptomModel(), new SymptomBaseActivity.SymptomCallback() {
            @Override
            public void onClear() {
            }

            @Override
            public void onConfirm(SymptomCommonModel model) {
                confirmed = (SymptomModel) model;
            }

            @Override
            public void onCancel() {
            }
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SymptomPregnancyActivity activity = Robolectric.buildActivity(SymptomPregnancyActivity.class, started).setup().get();
        ((CheckBox) activity.findViewById(R.id.chk_toutong)).setChecked(true);
        activity.findViewById(R.id.tv_confirm).performClick();
        // The null check comes first, so a callback that never ran fails the assertion instead of
        // throwing.
        assertTrue(confirmed != null && confirmed.hasRecord());
        assertTrue(activity.isFinishing());
    }
}
