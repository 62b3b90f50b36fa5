/*
 * Drives the app's account screens with Robolectric under AppProcessRunner, with StandInStart
 * installed as a shadow and its server reached through StandInStart.server(). Each screen is built
 * directly with Robolectric. After a click starts another screen, opened takes started intents off
 * the application's queue until one for the wanted class appears, and that intent builds the next
 * screen. signIn chains these steps for the tests that need a session. onEvent collects
 * AccountSafeEvent posts once a test registers this object with EventBus, and every asynchronous
 * result is awaited through AccountTests.waitFor.
 */
package com.velnenex.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.imageuploader.FileStorage;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.UploadListener;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.sdk.common.image.ImageLoader;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.account.safe.control.AccountDeviceController;
import com.velnenex.account.safe.event.AccountSafeEvent;
import com.velnenex.menstrualcycle.AppProcessRunner;
import com.velnenex.menstrualcycle.StandInStart;
import com.velnenex.menstrualcycle.ui.setting.DataActivity;
import com.velnenex.ui.activity.my.myprofile.UserSafeActivity;
import com.velnenex.ui.activity.testversion.TestVersionController;
import com.velnenex.ui.activity.testversion.TestVersionDialog;
import com.velnenex.ui.activity.user.controller.UserController;
import com.velnenex.ui.activity.user.controller.UserPhotoManager;
import com.velnenex.ui.activity.user.countrycode.CountryCodeActivity;
import com.velnenex.ui.activity.user.countrycode.MyCountryCodeModel;
import com.velnenex.ui.activity.user.login.LoginActivity;
import com.velnenex.ui.activity.user.login.VerificationCodeActivity;
import com.velnenex.ui.activity.user.password.FindPasswordByPhoneActivity;
import com.velnenex.ui.activity.user.register.RegisterPhoneCodeActivity;
import com.velnenex.ui.activity.user.retrieve.RetrieveActivity;
import com.velnenex.ui.dialog.ImageVerificationDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

/**
 * The account screens as a new user goes through them, with the app started against the stand-in
 * server: the SMS sign-in, find password with its picture check, the session refresh, account
 * safety, bound devices, the avatar upload, the test builds' update and the country code search.
 */
@RunWith(AppProcessRunner.class)
@Config(shadows = StandInStart.class)
public class AccountStandInTest {

    /**
     * The Robolectric application, whose started-activity queue, content resolver, package manager
     * and preferences the tests use.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent and read inside waitFor lambdas, so the list is synchronized.
     */
    private final List<AccountSafeEvent> events = Collections.synchronizedList(new ArrayList<AccountSafeEvent>());

    /**
     * EventBus finds this method by its onEvent name and parameter type once register(this) has
     * been called; only the bound-devices test registers.
     */
    public void onEvent(AccountSafeEvent event) {
        events.add(event);
    }

    /** The next screen of this class that the app opened. */
    private Intent opened(Class<? extends Activity> screen) throws Exception {
        // A one-element array lets the lambda hand the found intent back.
        final Intent[] found = new Intent[1];
        AccountTests.waitFor(() -> {
            // Each getNextStartedActivity takes that intent off the queue, so intents for other
            // screens are dropped while searching. The loop stops at the first match, so intents
            // started after it stay for the next call.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // If waitFor gave up, the message names the screen that never opened.
        assertNotNull(screen.getSimpleName() + " was not opened", found[0]);
        return found[0];
    }

    /** Signs in from the login screen: phone, "get code", then the code screen. */
    private void signIn(String phone) throws Exception {
        StandInSignIn.awaitVirtualId(app, StandInStart.server());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        login.findViewById(R.id.login_btn_sms).performClick();
        // The code screen is built from the intent the login click started, and it must show the
        // phone typed on the login screen.
        Activity code = Robolectric.buildActivity(VerificationCodeActivity.class, opened(VerificationCodeActivity.class)).setup().get();
        assertEquals(phone, ((TextView) code.findViewById(R.id.tv_vercode_phone)).getText().toString().trim());
        ((EditText) code.findViewById(R.id.et_vercode_code)).setText("246810");
        code.findViewById(R.id.btn_vercode_login).performClick();
        // Signing in finishes asynchronously, so the helper polls isLoggedIn before returning.
        assertTrue(AccountTests.waitFor(() -> UserController.getInstance().isLoggedIn(app)));
    }

    @Test
    public void aSignedInUserWithoutSecurityQuestionsHasAValidLogin() {
        com.velnenex.account.http.model.LoginBean login = new com.velnenex.account.http.model.LoginBean();
        login.userId = 1001;
        login.loginStatus = 1;
        // Only userId and loginStatus are set, and every other field keeps its default; isValid
        // must still be true.
        assertTrue(login.isValid());
    }

    @Test
    public void smsSignInGoesFromTheCodeScreenToASession() throws Exception {
        signIn("13912345678");
        assertEquals("phone", AccountPrefs.getInstance(app).getUserLoginType());
        // Besides the login type being stored as "phone", the user id after sign-in must no longer
        // equal the stored virtual user id.
        assertNotEquals(AccountPrefs.getInstance(app).getVirtualUserId(), UserController.getInstance().getUserId(app));
    }

    @Test
    public void findPasswordAsksThePictureCodeOnTheSecondRequest() throws Exception {
        RetrieveActivity retrieve = Robolectric.buildActivity(RetrieveActivity.class).setup().get();
        ViewGroup byPhone = (ViewGroup) retrieve.findViewById(R.id.rlRePhone);
        // The first child of the by-phone row holds its label, which confirms the right row is
        // clicked.
        assertEquals("通过手机号找回密码", ((TextView) byPhone.getChildAt(0)).getText().toString());
        byPhone.performClick();
        FindPasswordByPhoneActivity find = Robolectric.buildActivity(FindPasswordByPhoneActivity.class, opened(FindPasswordByPhoneActivity.class)).setup().get();
        ((EditText) find.findViewById(R.id.ed_phone_code)).setText("13588889999");
        find.findViewById(R.id.edit_btn_login).performClick();
        // The first press opens the code screen directly. Its "type" extra is kept to compare with
        // the screen opened after the picture check.
        int type = opened(RegisterPhoneCodeActivity.class).getIntExtra("type", -1);

        // The same button is pressed a second time, and this time an ImageVerificationDialog must
        // appear.
        find.findViewById(R.id.edit_btn_login).performClick();
        assertTrue(AccountTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageVerificationDialog));
        ImageVerificationDialog dialog = (ImageVerificationDialog) ShadowDialog.getLatestDialog();
        // The token identifies the picture currently shown.
        String wrongToken = dialog.getToken();
        EditText typed = (EditText) dialog.findViewById(R.id.et_phone_code);
        typed.setText("abcd");
        dialog.findViewById(R.id.btnOK).performClick();
        // A wrong answer must replace the token while the dialog stays open.
        assertTrue(AccountTests.waitFor(() -> !dialog.getToken().equals(wrongToken)));
        assertTrue(dialog.isShowing());

        // captchaCode gives the right answer for the dialog's current token. The dialog then
        // closes, and the code screen opens with the same phone and type as the first request.
        typed.setText(StandInStart.server().captchaCode(dialog.getToken()));
        dialog.findViewById(R.id.btnOK).performClick();
        Intent code = opened(RegisterPhoneCodeActivity.class);
        assertFalse(dialog.isShowing());
        assertEquals("13588889999", code.getStringExtra("phone"));
        assertEquals(type, code.getIntExtra("type", -2));
    }

    @Test
    public void anOldSessionIsRefreshedAtStart() throws Exception {
        signIn("13700001111");
        String token = UserController.getInstance().getToken(app);
        // The session was handed out 20 days ago and runs 30 days: past its middle, it is renewed.
        UserConfig session = UserConfig.getInstance(app);
        // Both stored values are in seconds, matching now; 86400 is the number of seconds in a
        // day.
        long now = System.currentTimeMillis() / 1000;
        session.putLong("last_refresh", now - 20 * 86400L);
        session.putString("expires_at", String.valueOf(now + 10 * 86400L));

        UserController.getInstance().refreshSession(app);
        // A refresh writes a last_refresh of at least now and hands out a new token. The
        // "timestamp" in AccountPrefs must fall within 60 s of now.
        assertTrue(AccountTests.waitFor(() -> session.getLong("last_refresh", 0L) >= now));
        assertNotEquals(token, UserController.getInstance().getToken(app));
        assertTrue(Math.abs(AccountPrefs.getInstance(app).getLong("timestamp", 0L) - now) < 60);
    }

    @Test
    public void accountSafetyShowsThePhoneSignedInWith() throws Exception {
        signIn("13600002222");
        Activity safety = Robolectric.buildActivity(UserSafeActivity.class).setup().get();
        TextView phone = (TextView) safety.findViewById(R.id.edit_et_phone);
        // The phone number appears only after the screen has loaded, so the test waits for any
        // text before comparing it and the stored nation code.
        assertTrue(AccountTests.waitFor(() -> phone.getText().length() > 0));
        assertEquals("13600002222", phone.getText().toString());
        assertEquals("86", UserConfig.getInstance(app).getPhoneBindingNationCode());
    }

    @Test
    public void boundDevicesListThisPhoneUntilItIsUnbound() throws Exception {
        signIn("13500003333");
        // Registers onEvent, so each AccountSafeEvent lands in events. The test counts events to
        // know that each call has been answered.
        EventBus.getDefault().register(this);
        AccountDeviceController devices = new AccountDeviceController();
        devices.loadBoundDevices();
        assertTrue(AccountTests.waitFor(() -> events.size() == 1));
        assertEquals(1, events.get(0).accountBindingDeviceModelList.size());
        String device = events.get(0).accountBindingDeviceModelList.get(0).getOpenudid();
        // The only bound device is this one, and its model name contains "robolectric".
        assertTrue(events.get(0).accountBindingDeviceModelList.get(0).getModel().contains("robolectric"));

        // Unbinding uses the openudid read from the listed device, and its answer is the second
        // event.
        devices.unbindDevice(device);
        assertTrue(AccountTests.waitFor(() -> events.size() == 2));
        assertEquals(4, events.get(1).what);
        // Loading again after the unbind must give an empty list.
        devices.loadBoundDevices();
        assertTrue(AccountTests.waitFor(() -> events.size() == 3));
        assertTrue(events.get(2).accountBindingDeviceModelList.isEmpty());
    }

    @Test
    public void aPickedAvatarIsUploadedAndComesBackFromItsAddress() throws Exception {
        signIn("13400004444");
        // Profile -> avatar -> the system picker answers with a gallery picture -> back saves it.
        Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xffcc3366);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] bytes = out.toByteArray();
        Uri gallery = Uri.parse("content://media/external/images/media/7");
        // The content resolver answers the gallery URI with these bytes, as a picked gallery
        // picture would.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(gallery, () -> new ByteArrayInputStream(bytes));
        // nativeLibraryDir is pointed at a real folder before ImageLoader.init, which needs one.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getPath();
        ImageLoader.init(app, false);
        DataActivity profile = Robolectric.buildActivity(DataActivity.class).setup().get();
        profile.findViewById(R.id.rl_my_avatar).performClick();
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, opened(PhotoActivity.class)).setup().get();
        // The picker request started by the photo screen is answered with RESULT_OK and the
        // gallery URI.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(gallery));
        profile.onBackPressed();
        // The stored address is read only after the profile has finished closing.
        assertTrue(AccountTests.waitFor(profile::isFinishing));

        String address = UserPhotoManager.getInstance().getRemotePhotoUrl(app);
        // The address must be on the server, and reading it byte by byte must return exactly the
        // PNG bytes uploaded.
        assertTrue(address, address.startsWith(StandInStart.server().url()));
        try (InputStream in = new URL(address).openStream()) {
            ByteArrayOutputStream back = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                back.write(b);
            }
            assertArrayEquals(bytes, back.toByteArray());
        }
    }

    @Test
    public void aPhotoUploadAnswersOnTheMainThreadAsTheFeedbackScreenExpects() throws Exception {
        // A three-byte file obtained through FileStorage gives uploadModel something to send.
        File photo = FileStorage.getFile(app, "feedback.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        UnUploadPicModel model = new UnUploadPicModel();
        model.strFilePathName = photo.getPath();
        model.strFileName = photo.getName();
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        ImageUploader.getInstance().uploadModel(model, null, new UploadListener() {
            // onSuccess records whether it ran on the main looper. onFail records its error, so a
            // failure shows in the assertion.
            public void onSuccess(String link) { answers.add("ok on main=" + (Looper.myLooper() == Looper.getMainLooper())); }
            public void onFail(String name, String link, String error) { answers.add("failed " + error); }
            public void onProcess(String key, int percent) { }
        });
        assertTrue(AccountTests.waitFor(() -> !answers.isEmpty()));
        // Exactly one answer is expected, a success delivered on the main thread.
        assertEquals("[ok on main=true]", answers.toString());
    }

    @Test
    public void aTestBuildOffersTheReleaseTheServerHolds() throws Exception {
        // A test-channel release build set to the test servers, as testers install it.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The metadata bundle may be null, so a new one is made, filled and set back on the
        // package info.
        Bundle meta = info.applicationInfo.metaData == null ? new Bundle() : info.applicationInfo.metaData;
        meta.putString("UMENG_CHANNEL", "990111100000");
        meta.putString("APK_VERSION", "period-7.0.1-1216");
        info.applicationInfo.metaData = meta;
        // ConfigManager is pointed at the test environment, and the server is given a newer
        // release whose download address is on the same server.
        ConfigManager.getInstance(app).setEnvironment(ConfigManager.Environment.TEST);
        StandInStart.server().putRelease(new JSONObject().put("version", "7.0.2").put("compile", "7.0.2")
                .put("download_url", StandInStart.server().url() + "/period-7.0.2.apk"));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // checkUpdate must show a TestVersionDialog whose first content line names the offered
        // version.
        TestVersionController.getInstance(login).checkUpdate();
        assertTrue(AccountTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TestVersionDialog));
        Dialog offer = ShadowDialog.getLatestDialog();
        TextView text = (TextView) ((android.view.ViewGroup) offer.findViewById(R.id.ll_version_update_content)).getChildAt(0);
        assertTrue(text.getText().toString(), text.getText().toString().contains("7.0.2"));
    }

    @Test
    public void countrySearchFindsAustraliaByItsCode() throws Exception {
        Activity list = Robolectric.buildActivity(CountryCodeActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // The list fills its adapter asynchronously; more than ten rows means the countries have
        // loaded.
        assertTrue(AccountTests.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 10));
        // Typed one digit at a time: the search for "6" still runs when "61" is typed.
        ((EditText) list.findViewById(R.id.search_et_search)).setText("6");
        ((EditText) list.findViewById(R.id.search_et_search)).setText("61");
        // Only one row matches "61", and its Chinese country name must be the one expected.
        assertTrue(AccountTests.waitFor(() -> rows.getAdapter().getCount() == 1));
        assertEquals("澳大利亚", ((MyCountryCodeModel) rows.getAdapter().getItem(0)).country_code_zh_name);
    }

    @Test
    public void aCountryTappedOnAListRestoredWithoutItsOpenerClosesTheList() throws Exception {
        // Started by Android as after the process was killed: enterActivity never ran here.
        Activity list = Robolectric.buildActivity(CountryCodeActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        assertTrue(AccountTests.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 10));
        // The tap at position 1 passes no view. The list must still finish even though no opener
        // set it up.
        rows.performItemClick(null, 1, 1);
        assertTrue(list.isFinishing());
    }
}
