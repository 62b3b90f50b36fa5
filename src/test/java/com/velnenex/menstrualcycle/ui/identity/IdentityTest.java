/*
 * Drives IdentitySettingActivity for each life-stage mode, as well as ModeChangeActivity and
 * ModeSettingActivity. Each test checks what was stored through DataSaver, AppSettings and
 * CalendarController and which activity starts next. Mode values come from the
 * CalendarRouterMainStub proxy rather than literals, so they match what the screens compare
 * against. Dialogs are reached through the latest shown dialog and confirmed by button id. After
 * taps the main looper is idled or advanced, so posted work and delayed taps run. picker and
 * toastText are public so other screen tests reuse them.
 */
package com.velnenex.menstrualcycle.ui.identity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.iconfont.AppSettings;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.menstrualcycle.protocol.CalendarRouterMainStub;
import com.velnenex.menstrualcycle.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.velnenex.menstrualcycle.AppProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First-run identity setting, the life-stage switch and the mode settings. */
@RunWith(AppProcessRunner.class)
public class IdentityTest {

    /**
     * Asks ProtocolInterpreter's default instance for a proxy on every call; tests call this
     * repeatedly instead of keeping one.
     */
    private static CalendarRouterMainStub calendar() {
        return ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class);
    }

    private static void clickOk() {
        // Confirms whichever dialog opened last through its btnOK view; a dialog without that id
        // yields null and the click throws a NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's ToastUtils shows a Toast with its own view; the text sits in that view. */
    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    private static String nextActivity() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null means no activity was started since the last pop; otherwise the intent is consumed,
        // so a second call reads the next one.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void normalUserWithoutChoicesGetsTheDefaultCycleAndGoesHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentitySettingActivity.class)
                .putExtra("mode", calendar().getIdentifyModelValue_NORMAL());
        IdentitySettingActivity activity = Robolectric.buildActivity(IdentitySettingActivity.class, intent).setup().get();
        // The go button asks for confirmation first; clickOk accepts it and idles so the saving
        // and routing run.
        activity.findViewById(R.id.tv_go).performClick();
        clickOk();
        // Nothing was picked, so 5 and 30 are the values the screen stores on its own for a normal
        // user.
        assertEquals(5, DataSaver.getInstance(activity).getAccountLevel());
        assertEquals(30, DataSaver.getInstance(activity).getAccountMode());
        assertFalse(AppSettings.isFirstStart());
        assertEquals(HomeActivity.class.getName(), nextActivity());
    }

    /** A mother back to periods only, with nothing chosen, takes the defaults: her mode is saved and the mode screen that opened this one is told it is done. */
    @Test
    public void periodsOnlyWithTheDefaultsSavesTheModeAndTellsTheCaller() {
        // Starting from mother mode makes the later change to the normal mode observable.
        CalendarController.getInstance().getModeManager().changeMode(calendar().getIdentifyModelValue_MOTHIER());
        // A one-element array lets the lambda set a flag that the test can read after the call.
        boolean[] finished = new boolean[1];
        // enterActivity starts the screen through the application, so its intent is popped from
        // the shadow queue and built here by hand.
        IdentitySettingActivity.enterActivity(RuntimeEnvironment.getApplication(), calendar().getIdentifyModelValue_NORMAL(), () -> finished[0] = true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(IdentitySettingActivity.class, intent).setup().get().findViewById(R.id.tv_go).performClick();
        clickOk();
        assertEquals(calendar().getIdentifyModelValue_NORMAL(), calendar().getIdentifyModelValue());
        // The flag is true only if the callback handed to enterActivity ran by the time the
        // confirmation finished.
        assertTrue(finished[0]);
    }

    @Test
    public void tryingToConceiveWithoutTheLastPeriodDateKeepsTheModeAndGoesHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentitySettingActivity.class)
                .putExtra("mode", calendar().getIdentifyModelValue_PREGNANCY_PREPARE());
        IdentitySettingActivity activity = Robolectric.buildActivity(IdentitySettingActivity.class, intent).setup().get();
        // Advances one second so the rows accept a tap again, as dueDatePicker does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.rl_mode_period_duration).performClick();
        // Confirms the duration wheel on its default value; the clock is advanced again so the
        // next row also takes its tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.rl_mode_period_circle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        // No last period date was given, yet the go tap must still route home and keep the prepare
        // mode.
        activity.findViewById(R.id.tv_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), nextActivity());
        assertEquals(calendar().getIdentifyModelValue_PREGNANCY_PREPARE(), calendar().getIdentifyModelValue());
    }

    @Test
    public void pregnantUserMustGiveTheDueDate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentitySettingActivity.class)
                .putExtra("mode", calendar().getIdentifyModelValue_PREGNANCY_BABY());
        IdentitySettingActivity activity = Robolectric.buildActivity(IdentitySettingActivity.class, intent).setup().get();
        // Without a due date, the go tap must show the config_yuchan_zero text in the toast and
        // start nothing.
        activity.findViewById(R.id.tv_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.config_yuchan_zero), toastText());
        assertEquals(null, nextActivity());
    }

    /** Taps the due-date row, once the rows take a tap again (800 ms), and returns its dialog's picker. */
    private static DatePicker dueDatePicker(IdentitySettingActivity activity) {
        // One second covers the 800 ms in which the rows ignore taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.rl_mode_yuchan).performClick();
        // The date dialog is an AlertDialog, and its DatePicker is found by walking the dialog's
        // decor view.
        return picker(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search: returns the view if it is a DatePicker, else the first match among its
     * children in order, else null; a view that is not a ViewGroup ends the loop before its first
     * pass.
     */
    public static DatePicker picker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pregnantUserPicksTheDueDateAndHomeStartsWithIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentitySettingActivity.class)
                .putExtra("mode", calendar().getIdentifyModelValue_PREGNANCY_BABY());
        IdentitySettingActivity activity = Robolectric.buildActivity(IdentitySettingActivity.class, intent).setup().get();
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_YEAR, 100);
        // updateDate takes a zero-based month, the same numbering as Calendar.MONTH.
        dueDatePicker(activity).updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        // Only the positive button hands the date to the screen; the row's text is checked after
        // the looper runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The row shows year, month and day with unpadded numbers in this pattern, built from the
        // same instant that was picked.
        String shown = new SimpleDateFormat("yyyy年M月d日").format(due.getTime());
        assertEquals(shown, ((TextView) activity.findViewById(R.id.tv_mode_yuchan_content)).getText().toString());
        // Reopening the picker must show the picked month and day, so the dialog is seeded from
        // the stored pick; the year is not compared.
        DatePicker reopened = dueDatePicker(activity);
        assertEquals(due.get(Calendar.MONTH), reopened.getMonth());
        assertEquals(due.get(Calendar.DAY_OF_MONTH), reopened.getDayOfMonth());
        // Dismissed without confirming, so the stored due date stays the one picked above.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        activity.findViewById(R.id.tv_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), nextActivity());

        // HomeActivity is built after routing so its start works from the saved mode; the due date
        // is then read from the first stored pregnancy.
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calendar().getIdentifyModelValue_PREGNANCY_BABY(), calendar().getIdentifyModelValue());
        assertEquals(shown, new SimpleDateFormat("yyyy年M月d日").format(
                CalendarController.getInstance().getPregnancyManager().getPregnancies().get(0).getCalendarYuchan().getTime()));
    }

    @Test
    public void motherPicksTheBabysGenderAndBirthdayAndHomeStartsInBabyMode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentitySettingActivity.class)
                .putExtra("mode", calendar().getIdentifyModelValue_MOTHIER());
        IdentitySettingActivity activity = Robolectric.buildActivity(IdentitySettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.rl_mode_baby_gender).performClick();
        // Confirms the gender wheel on its default value; a second dialog follows and is accepted
        // through reminder_yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.reminder_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default gender shown after both confirmations is "小公主".
        assertEquals("小公主", ((TextView) activity.findViewById(R.id.tv_mode_baby_gender_content)).getText().toString());

        activity.findViewById(R.id.tv_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), nextActivity());
        assertEquals(calendar().getIdentifyModelValue_MOTHIER(), calendar().getIdentifyModelValue());
        // 2 is what the default gender stores in account points; the last test checks the same
        // value through ModeSettingActivity.
        assertEquals(2, DataSaver.getInstance(activity).getAccountPoints());
    }

    @Test
    public void switchingToTryingToConceiveSavesTheModeAndOpensItsSettings() {
        ModeChangeActivity activity = Robolectric.buildActivity(ModeChangeActivity.class).setup().get();
        // The tap asks for confirmation; once clickOk accepts, the mode must be saved and
        // ModeSettingActivity started.
        activity.findViewById(R.id.rl_mode_change_beiyun).performClick();
        clickOk();
        assertEquals(calendar().getIdentifyModelValue_PREGNANCY_PREPARE(), calendar().getIdentifyModelValue());
        assertEquals(ModeSettingActivity.class.getName(), nextActivity());
    }

    @Test
    public void modeSettingsShowAndSaveThePickedCycleLength() {
        // Storing 32 first makes the wheel open on 32, so confirming without moving it writes 32
        // back and the row shows "32天".
        DataSaver.getInstance(RuntimeEnvironment.getApplication()).setAccountMode(32);
        ModeSettingActivity activity = Robolectric.buildActivity(ModeSettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_mode_period_circle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        assertEquals("32天", ((TextView) activity.findViewById(R.id.tv_period_circle_content)).getText().toString());
        assertEquals(32, DataSaver.getInstance(activity).getAccountMode());
    }

    @Test
    public void motherSettingsWithoutAStoredGenderShowTheGenderThatLeavingSaves() {
        CalendarController.getInstance().getModeManager().changeMode(calendar().getIdentifyModelValue_MOTHIER());
        // The ActivityController is kept so the test can pause the screen, the step on which the
        // gender is saved.
        org.robolectric.android.controller.ActivityController<ModeSettingActivity> screen =
                Robolectric.buildActivity(ModeSettingActivity.class).setup();
        String shown = ((TextView) screen.get().findViewById(R.id.tv_mode_baby_gender_content)).getText().toString();
        // Pausing alone must store 2 in account points, matching the gender text read before
        // leaving.
        screen.pause();
        assertEquals(2, DataSaver.getInstance(screen.get()).getAccountPoints());
        assertEquals("小公主", shown);
    }
}
