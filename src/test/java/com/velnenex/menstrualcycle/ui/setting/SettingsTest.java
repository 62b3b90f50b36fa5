/*
 * Drives the My screen, system settings, about, profile and profile detail screens under
 * Robolectric, reading each screen the clicks start through next(). Signed-out cases need no
 * server. Signed-in cases use StandInStart's shadow and server, and sign in before building the
 * screen under test. The last test checks NotifySettingController's defaults and shows that a
 * stored preference overrides them.
 */
package com.velnenex.menstrualcycle.ui.setting;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.oblatia.framework.storage.PreferenceUtils;
import com.oblatia.framework.ui.widgets.dialog.LoadingDialogHelper;
import com.velnenex.calendar.controller.CalendarController;
import com.velnenex.calendar.mananger.RecordManager;
import com.velnenex.calendar.model.CalendarRecordModel;
import com.velnenex.account.StandInSignIn;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.StandInStart;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.menstrualcycle.ui.MyActivity;
import com.velnenex.menstrualcycle.ui.identity.IdentityTest;
import com.velnenex.menstrualcycle.ui.reminder.ReminderActivity;
import com.velnenex.period.base.activity.WebActivity;
import com.velnenex.ui.activity.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.velnenex.menstrualcycle.AppProcessRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My, system settings, about, profile, profile details and notification preferences. */
@RunWith(AppProcessRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call removes and returns the oldest started-activity intent not yet read, or null if
     * none is left, so calls must follow the order of the clicks.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void myScreenSendsASignedOutUserToLoginAndOpensReminders() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // While signed out, the login button must lead to LoginActivity; the reminder row then
        // opens ReminderActivity.
        my.findViewById(R.id.my_login_page_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        my.findViewById(R.id.my_rmd_ll).performClick();
        assertEquals(ReminderActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void systemSettingsOpenAbout() {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_sys_about_ll).performClick();
        assertEquals(AboutAppActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aboutOpensThePrivacyPageFromTheAssets() throws Exception {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        about.findViewById(R.id.about_ys_ll).performClick();
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("file:///android_asset/privacy.html", web.getStringExtra(WebActivity.EXTRA_URL));
        // Opening the asset proves privacy.html is packaged; if it is missing, the call throws and
        // the test fails.
        about.getAssets().open("privacy.html").close();
    }

    @Test
    public void profileAsksASignedOutUserToLogIn() {
        DataActivity profile = Robolectric.buildActivity(DataActivity.class).setup().get();
        profile.findViewById(R.id.rl_my_more).performClick();
        // Idling lets the posted toast appear before IdentityTest.toastText reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.login_if_youwant_something), IdentityTest.toastText());
        Intent next = next();
        // A signed-out user may start nothing, or anything except the profile details screen.
        assertTrue(next == null || !ProfileMoreActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    @Config(shadows = StandInStart.class)
    public void profileOfASignedInUserWithoutANicknameSavesNoNickname() throws Exception {
        StandInServer server = StandInStart.server();
        try {
            StandInSignIn.awaitVirtualId(app, server);
            StandInSignIn.signIn(app, "13800000036");
            DataActivity profile = Robolectric.buildActivity(DataActivity.class).setup().get();
            // Going back with no nickname entered must finish the screen without storing any
            // nickname.
            profile.onBackPressed();
            assertEquals("", DataSaver.getInstance(app).getAccountAddress());
            assertTrue(profile.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** A backup before logout that the server can't take closes its loading dialog. */
    @Test
    @Config(shadows = StandInStart.class)
    public void aFailedBackupBeforeLogoutTakesTheLoadingDialogAway() throws Exception {
        StandInServer server = StandInStart.server();
        StandInSignIn.awaitVirtualId(app, server);
        StandInSignIn.signIn(app, "13800000058");
        RecordManager records = CalendarController.getInstance().getRecordManager();
        CalendarRecordModel today = records.getOrCreateRecord(Calendar.getInstance());
        today.setmWeight("52.5");
        records.updateRecord(today);
        // The server is stopped here on purpose, after sign-in and a local weight record, so the
        // backup that logout starts cannot reach it.
        server.stop();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        new AccountController(settings).logout();
        // Confirming logout starts the backup; idling lets its failure callback run, and that
        // callback must close the loading dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoadingDialogHelper.isShowing(settings));
    }

    @Test
    public void profileDetailsSaveThePickedHeight() {
        // The stored height is preset and OK is pressed without moving the wheel, so both the
        // label and the stored value keep 162.5.
        DataSaver.getInstance(app).setAccountBalance(162.5f);
        ProfileMoreActivity more = Robolectric.buildActivity(ProfileMoreActivity.class).setup().get();
        more.findViewById(R.id.rl_height).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
        assertEquals("162.5CM", ((TextView) more.findViewById(R.id.tv_height_hint)).getText().toString());
        assertEquals(162.5f, DataSaver.getInstance(app).getAccountBalance(), 0.01f);
    }

    @Test
    public void notificationPreferencesDefaultToSoundAndVibration() {
        NotifySettingController notify = NotifySettingController.getInstance();
        // With nothing stored, sound and vibration are on and no-disturb is off. Writing false
        // under "notify_sound_open" then turns sound off, which shows the controller reads that
        // key.
        assertTrue(notify.isSoundOn(app));
        assertTrue(notify.isVibrateOn(app));
        assertFalse(notify.isNoDisturbOn(app));
        PreferenceUtils.putBoolean(app, "notify_sound_open", false);
        assertFalse(notify.isSoundOn(app));
    }
}
