package com.velnenex.menstrualcycle.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.velnenex.account.AccountTests;
import com.velnenex.account.StandInSignIn;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.menstrualcycle.StandInStart;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.ui.identity.IdentityTest;
import com.velnenex.menstrualcycle.ui.identity.ModeChangeActivity;
import com.velnenex.menstrualcycle.ui.identity.ModeSettingActivity;
import com.velnenex.menstrualcycle.ui.reminder.MenstrualStartReminderActivity;
import com.velnenex.menstrualcycle.ui.reminder.ReminderActivity;
import com.velnenex.menstrualcycle.ui.reminder.ReminderMainModel;
import com.velnenex.menstrualcycle.ui.setting.ProfileMoreActivity;
import com.velnenex.menstrualcycle.ui.setting.SystemSettingActivity;
import com.velnenex.menstrualcycle.wxapi.WXEntryActivity;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.login.share.LoginApiRequest;
import com.velnenex.ui.activity.user.login.response.LoginResponse;
import com.velnenex.ui.activity.my.myprofile.MarriageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My's settings entry, the start-reminder picker, the pregnancy switch, the marriage screen, the WeChat callback and the profile a login uploads. */
@RunWith(AppProcessRunner.class)
public class MyScreensTest {

    /**
     * Every helper and test here reads intents and the package manager from this application
     * object.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T openNext(Class<T> type) {
        // Pops the oldest intent the application started; if nothing was started it is null and
        // the next line fails with a NullPointerException before the comparison.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds the activity from the very intent that was started, so its extras reach it;
        // idling afterwards runs work the screen posted during setup.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        // Casts without a check, so the id must name a TextView in the activity's view tree.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sets the open date picker to the day that many days ahead and confirms it. */
    private static void pickDay(int daysAhead) {
        // The cast assumes the latest dialog is an AlertDialog; its DatePicker is then found by
        // searching the decor view with IdentityTest.picker.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls into later months and years: from day 300 of a 365-day year,
        // adding 100 lands on day 35 of the next year.
        day.add(Calendar.DAY_OF_YEAR, daysAhead);
        // Calendar.MONTH is zero-based, which is what DatePicker.updateDate expects for its month
        // argument.
        IdentityTest.picker(dialog.getWindow().getDecorView()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Confirming through the positive button delivers the date to the screen; idling runs what
        // that confirmation posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the open wheel dialog to this label and confirms it. */
    private static void pickWheel(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.pop_wv);
        // Starts before index 0 and moves one item at a time until the shown text equals the
        // label; if the wheel already shows it, no item is set at all.
        for (int i = 0; !label.equals(wheel.getCurrentText()); i++) {
            wheel.setCurrentItem(i);
        }
        // The wheel's value takes effect only through this confirm button, not through
        // setCurrentItem alone.
        dialog.findViewById(R.id.dialog_btnOk).performClick();
    }

    private static String dayText(int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, daysAhead);
        // The month is shifted to one-based and nothing is zero-padded, so month index 0 and day 9
        // print as year-1-9, the form the mode screen shows.
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void mySettingsIconOpensSystemSettingsWhoseWeekStartStays() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        View icon = my.findViewById(R.id.baselayout_iv_right);
        // The icon must be visible before the tap, so a hidden settings icon fails here instead of
        // the tap doing nothing.
        assertTrue(icon.isShown());
        icon.performClick();
        SystemSettingActivity settings = openNext(SystemSettingActivity.class);
        settings.findViewById(R.id.setting_sys_calendar_ll).performClick();
        // The week-start row opens a wheel dialog; index 1 is chosen and confirmed, and the
        // rebuilt screen must then show "周一".
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.pop_wv)).setCurrentItem(1);
        wheel.findViewById(R.id.dialog_btnOk).performClick();
        // Finishing the first screen and building a new one makes the label come from what was
        // stored, not from the old screen's views.
        settings.finish();
        SystemSettingActivity again = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertEquals("周一", text(again, R.id.setting_sys_calendar_tv));
    }

    @Test
    public void switchingToPregnancyKeepsTheDueDatePickedThenChanged() {
        ModeChangeActivity change = Robolectric.buildActivity(ModeChangeActivity.class).setup().get();
        change.findViewById(R.id.rl_mode_change_pregnancy).performClick();
        // Confirms the switch dialog; idling lets the screen start ModeSettingActivity, which
        // openNext then pops and builds.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ModeSettingActivity settings = openNext(ModeSettingActivity.class);
        // A date picker is already open when the settings screen appears; it is set 100 days
        // ahead, then the row tap reopens it and 120 days replaces that pick.
        pickDay(100);
        settings.findViewById(R.id.ll_mode_setting_pregnancy).performClick();
        pickDay(120);
        settings.finish();
        ModeSettingActivity again = Robolectric.buildActivity(ModeSettingActivity.class).setup().get();
        // dayText produces the same unpadded year-month-day text the due-date row shows, so only
        // the later pick may appear here.
        assertEquals(dayText(120), text(again, R.id.tv_mode_yuchan_content));
    }

    @Test
    public void startReminderPickerFromMyKeepsThePickedDayAndTime() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.my_rmd_ll).performClick();
        // The My reminder row opens ReminderActivity; its list is read through the adapter rather
        // than through laid-out rows.
        ListView list = (ListView) openNext(ReminderActivity.class).findViewById(R.id.listViewReminder);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Rows that are not ReminderMainModel are skipped; only the row titled "经期开始提醒" is
            // tapped.
            if (row instanceof ReminderMainModel && "经期开始提醒".equals(((ReminderMainModel) row).title)) {
                // getView with a null convert view builds a fresh row, so this click reaches a
                // handler only if the adapter attaches it in getView.
                list.getAdapter().getView(i, null, list).findViewById(R.id.linearContainer).performClick();
            }
        }
        MenstrualStartReminderActivity editor = openNext(MenstrualStartReminderActivity.class);
        editor.findViewById(R.id.linearTimeDelay).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.pop_wv_day)).setCurrentItem(2);
        ((WheelView) picker.findViewById(R.id.pop_wv_hour)).setCurrentItem(21);
        ((WheelView) picker.findViewById(R.id.pop_wv_minute)).setCurrentItem(15);
        // The day, hour and minute wheels were set to indexes 2, 21 and 15; after confirming, the
        // rebuilt screen must read "提前3天 21:15", so day index 2 means three days ahead.
        picker.findViewById(R.id.linearRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.finish();
        MenstrualStartReminderActivity again = Robolectric.buildActivity(MenstrualStartReminderActivity.class).setup().get();
        // The two labels are joined with a space so both are checked in one assertion.
        assertEquals("提前3天 21:15", text(again, R.id.tvTimeDelay) + " " + text(again, R.id.tvTimeNew));
    }

    @Test
    public void marriageScreenShowsItsRowsAndKeepsTheTappedOne() {
        ProfileMoreActivity profile = Robolectric.buildActivity(ProfileMoreActivity.class).setup().get();
        profile.findViewById(R.id.rl_marry).performClick();
        MarriageActivity marriage = openNext(MarriageActivity.class);
        View married = marriage.findViewById(R.id.ll_Married);
        // The unmarried title is checked for its text, and a positive height shows the married row
        // was laid out rather than collapsed.
        assertEquals("未婚", text(marriage, R.id.tvUnmarriedTitle));
        assertTrue(married.getHeight() > 0);
        married.performClick();
        // Leaving by back and rebuilding ProfileMoreActivity makes the hint come from the stored
        // choice, which must be the tapped married row.
        marriage.onBackPressed();
        profile.finish();
        ProfileMoreActivity again = Robolectric.buildActivity(ProfileMoreActivity.class).setup().get();
        assertEquals("已婚", text(again, R.id.tv_marry_hint));
    }

    @Test
    public void weChatCanStartItsCallbackScreen() {
        Intent fromWeChat = new Intent().setClassName(app.getPackageName(), WXEntryActivity.class.getName());
        // Resolving the explicit component through the package manager reads the manifest entry,
        // so exported reflects what another app can start.
        ActivityInfo callback = app.getPackageManager().resolveActivity(fromWeChat, 0).activityInfo;
        assertTrue(callback.exported);
        // Built from this bare intent with no WeChat request, the screen still finishes during
        // setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get().isFinishing());
    }

    @Test
    @Config(shadows = StandInStart.class)
    public void loginAnswerWithoutAServerCycleUploadsTheDurationPickedOnMy() throws Exception {
        // The server is the one StandInStart started before McApplication.onCreate; it is stopped
        // in the finally block even when a step fails.
        StandInServer server = StandInStart.server();
        try {
            // Waits until the app's start has fetched its virtual id from the server before
            // signing in with a phone number.
            StandInSignIn.awaitVirtualId(app, server);
            StandInSignIn.signIn(app, "13800000001");
            long user = UserController.getInstance().getUserId(app);
            // A weight is recorded for today and saved before the login, so the login's upload
            // finds a stored record as well.
            CalendarRecordModel weighed = CalendarController.getInstance().getRecordManager().obtainRecord(Calendar.getInstance());
            weighed.setmWeight("52");
            CalendarController.getInstance().getRecordManager().saveRecord(weighed);
            MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
            my.findViewById(R.id.menstrual_cycle_ll).performClick();
            // The cycle wheel is set to "33天" and the period wheel to "6天"; only the period length
            // is checked on the server.
            pickWheel("33天");
            my.findViewById(R.id.menstrual_time_ll).performClick();
            pickWheel("6天");
            // The login request and the answer it posts, as the phone login's controller sends them.
            EventBus.getDefault().post(new LoginResponse(new LoginApiRequest().requestLogin("13800000001", "123456")));
            // Polls the server through AccountTests.waitFor until the user's profile has the key,
            // rather than checking once, since the upload follows the posted answer.
            assertTrue(AccountTests.waitFor(() -> server.profileOf(user).has("duration_of_menstruation")));
            // The value uploaded is the "6天" picked on My, stored on the server as the string "6".
            assertEquals("6", server.profileOf(user).getString("duration_of_menstruation"));
        } finally {
            server.stop();
        }
    }
}
