/*
 * Robolectric tests that start the account activities from intents and then check their views and
 * a few of their flows. The private open helper aims each intent at its screen and runs it through
 * create, start and resume. Tests that need network answers run a LoopbackServer inside
 * try-with-resources, which records each request line and body and returns canned replies. Results
 * that arrive after a background request are checked through AccountTests.waitFor, whose boolean
 * is asserted. The sync test alone runs under McApplication, and the others under a plain
 * Application.
 */
package com.velnenex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.framework.ui.views.LoadingView;
import com.velnenex.account.AccountTests;
import com.velnenex.account.LoopbackServer;
import com.velnenex.account.R;
import com.velnenex.account.prefs.AccountPrefs;
import com.velnenex.account.prefs.UserConfig;
import com.velnenex.menstrualcycle.application.McApplication;
import com.velnenex.period.base.view.PinkAlertDialog;
import com.velnenex.ui.activity.guide.GuideLoginActivity;
import com.velnenex.ui.activity.my.binding.BindPhoneActivity;
import com.velnenex.ui.activity.my.binding.BindUiConfig;
import com.velnenex.ui.activity.my.binding.BindingController;
import com.velnenex.ui.activity.my.binding.BindingPhoneActivity;
import com.velnenex.ui.activity.my.binding.BindingPhoneCodeActivity;
import com.velnenex.ui.activity.my.myprofile.UserSafeActivity;
import com.velnenex.ui.activity.my.myprofile.accountsafe.ChangePhoneActivity;
import com.velnenex.ui.activity.my.myprofile.accountsafe.SendSmsValidateActivity;
import com.velnenex.ui.activity.user.SynchroNewActivity;
import com.velnenex.ui.activity.user.login.LoginActivity;
import com.velnenex.ui.activity.user.login.MyLoginActivity;
import com.velnenex.ui.activity.user.login.PhoneLoginActivity;
import com.velnenex.ui.activity.user.password.ChangePasswordActivity;
import com.velnenex.ui.activity.user.password.FindPasswordByEmailActivity;
import com.velnenex.ui.activity.user.password.FindPasswordByPhoneActivity;
import com.velnenex.ui.activity.user.register.RegisterActivity;
import com.velnenex.ui.activity.user.register.RegisterPhoneActivity;
import com.velnenex.ui.activity.user.register.RegisterPhoneCodeActivity;
import com.velnenex.ui.activity.user.retrieve.RetrieveActivity;
import com.velnenex.ui.activity.user.retrieve.RetrieveByLocalActivity;
import com.velnenex.ui.activity.user.retrieve.RetrieveByNicknameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account screens open, started by intent as Android starts them, with their layouts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountScreensTest {

    /**
     * Sets the intent's component to screen, using the Application from AccountTests.start() as
     * the context, then lets Robolectric build the activity and run setup(), which creates, starts
     * and resumes it. The caller's intent is changed in place, so each table row's intent is used
     * for one launch only.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass needs a Context, so every call to open also calls AccountTests.start().
        intent.setClass(AccountTests.start(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Every other account screen opens with the view it works with. */
    @Test
    public void otherAccountScreensOpen() {
        // A single default BindUiConfig serves both binding rows, as their "config" extra.
        BindUiConfig config = new BindUiConfig();
        // Each row holds the activity class, the intent with any extras that screen is opened
        // with, and the id of a view that must exist once setup() has finished.
        Object[][] screens = {
                {MyLoginActivity.class, new Intent(), R.id.login_phone_num_et},
                {PhoneLoginActivity.class, new Intent(), R.id.ed_phone_code},
                {RegisterActivity.class, new Intent(), R.id.login_et_email},
                {RegisterPhoneActivity.class, new Intent(), R.id.ed_phone_code},
                {RegisterPhoneCodeActivity.class, new Intent().putExtra("phone", "13800000000").putExtra("nation_code", 86), R.id.ed_phone_code},
                {RetrieveActivity.class, new Intent(), R.id.rlRePhone},
                {RetrieveByLocalActivity.class, new Intent(), R.id.listview},
                {RetrieveByNicknameActivity.class, new Intent(), R.id.ed_nickname},
                {FindPasswordByPhoneActivity.class, new Intent(), R.id.ed_phone_code},
                {FindPasswordByEmailActivity.class, new Intent(), R.id.webView},
                {ChangePasswordActivity.class, new Intent(), R.id.webView},
                {ChangePhoneActivity.class, new Intent().putExtra("phone", "13800000000"), R.id.btn_yes},
                {SendSmsValidateActivity.class, new Intent().putExtra("phone", "13800000000"), R.id.ed_code},
                {BindingPhoneActivity.class, new Intent().putExtra("config", config), R.id.ed_phone},
                {BindingPhoneCodeActivity.class, new Intent().putExtra("phone", "13800000000").putExtra("nation_code", 86), R.id.ed_phone_code},
                {BindPhoneActivity.class, new Intent().putExtra("config", config), R.id.et_bind_phone},
                {LoginActivity.class, new Intent(), R.id.login_et_phone},
        };
        // All rows run in one loop, so the first screen that fails stops the test, and the
        // assertion message names its class.
        for (Object[] screen : screens) {
            // The table is typed Object[], so the class needs an unchecked cast to fit open's
            // bound.
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<Activity>) screen[0], (Intent) screen[1]);
            // findViewById returns null when the inflated layout has no view with that id, which
            // fails the row.
            assertNotNull(screen[0].toString(), activity.findViewById((Integer) screen[2]));
        }
    }

    /** The phone binding code screen shows the two password fields only when opened with needpass 1. */
    @Test
    public void bindingCodeScreenShowsPasswordFieldsOnlyWhenAsked() {
        // There are two launches, with needpass 0 and then 1, and each gets a new activity.
        for (int needpass = 0; needpass <= 1; needpass++) {
            Activity activity = open(BindingPhoneCodeActivity.class, new Intent().putExtra("phone", "13800000000").putExtra("needpass", needpass));
            // isShown is true only if the view and every ancestor are visible, so hiding either
            // field or its container makes the needpass 0 case pass.
            assertEquals(needpass == 1, activity.findViewById(R.id.ed_password).isShown());
            assertEquals(needpass == 1, activity.findViewById(R.id.ed_password_two).isShown());
        }
    }

    /** The account safety screen shows the phone the server reports as bound. */
    @Test
    public void safetyScreenShowsBoundPhone() throws Exception {
        Application app = AccountTests.start();
        // Stores user 11 and its token, so the binding request runs for a signed-in user.
        AccountPrefs.getInstance(app).saveUser(11, "tok-11");
        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/getUserBindInfo", "{\"phone\":\"13800000000\",\"nation_code\":\"86\",\"main\":\"phone\"}");
            // The empty callback is ignored. Completion is detected instead by the phone number
            // appearing in UserConfig.
            BindingController.getInstance(app).requestBindingInfo(app, () -> { });
            assertTrue(AccountTests.waitFor(() -> "13800000000".equals(UserConfig.getInstance(app).getPhoneBinding())));
        }
        // The server is already closed here, so the screen can only show the binding stored by the
        // earlier request.
        UserSafeActivity activity = open(UserSafeActivity.class, new Intent());
        TextView phone = (TextView) activity.findViewById(R.id.edit_et_phone);
        // Only the "138" prefix is checked, so any formatting of the rest of the number still
        // passes.
        assertTrue(String.valueOf(phone.getText()), phone.getText().toString().contains("138"));
    }

    /**
     * After a login the sync screen shows the local and server record counts and runs the
     * sync through the calendar's protocol, which the app sets up; with no server it ends in the
     * retry dialog.
     */
    @Test
    @Config(application = McApplication.class)
    public void syncScreenShowsCountsAndRunsTheSync() throws Exception {
        Application app = AccountTests.start();
        // The count saved through setDiaryNumber is what the server-count view must show, as "5".
        AccountPrefs.getInstance(app).setDiaryNumber(5);
        SynchroNewActivity activity = open(SynchroNewActivity.class, new Intent().putExtra("isLogin", true));
        TextView server = (TextView) activity.findViewById(R.id.synchro_netCount_tv);
        // The count is filled in after the activity opens, so the test waits for the text instead
        // of reading it at once.
        assertTrue(AccountTests.waitFor(() -> "5".equals(server.getText().toString())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_diff_num).getVisibility());
        // With no server to answer, the sync fails, and its end is detected by the latest dialog
        // becoming a PinkAlertDialog.
        assertTrue(AccountTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PinkAlertDialog));
    }

    /** The nickname filled in on the email registration form goes with the registration request. */
    @Test
    public void emailRegistrationSendsTheNickname() throws Exception {
        // No reply is registered, but the server still records the request line and body of the
        // registration.
        try (LoopbackServer server = new LoopbackServer()) {
            RegisterActivity activity = open(RegisterActivity.class, new Intent());
            ((EditText) activity.findViewById(R.id.login_et_email)).setText("lily@example.com");
            ((EditText) activity.findViewById(R.id.login_et_password)).setText("secret1");
            ((EditText) activity.findViewById(R.id.login_et_nickname)).setText("Lily");
            // Clicking finish with the three fields filled triggers the registration request.
            activity.findViewById(R.id.login_btn_finish).performClick();
            // The search covers the string form of the whole request list, so any request line
            // containing "/reg" matches.
            assertTrue(AccountTests.waitFor(() -> server.requests.toString().contains("/reg")));
            // bodies is indexed in step with requests, so the index of the "/reg" request selects
            // its JSON body.
            assertTrue(server.bodies.get(AccountTests.indexOf(server.requests, "/reg")).contains("\"screen_name\":\"Lily\""));
        }
    }

    /** A pasted phone number with spaces and fewer than 11 digits keeps its digits. */
    @Test
    public void pastedPhoneWithSpacesKeepsItsDigits() {
        MyLoginActivity activity = open(MyLoginActivity.class, new Intent());
        EditText phone = (EditText) activity.findViewById(R.id.login_phone_num_et);
        // The input has three spaces and ten digits, and the field keeps only the digits: "138
        // 0013 800" becomes "1380013800".
        phone.setText("138 0013 800");
        assertEquals("1380013800", phone.getText().toString());
    }

    /** The reset page's success result shows the confirmation. */
    @Test
    public void passwordResetSuccessIsConfirmed() {
        FindPasswordByEmailActivity activity = open(FindPasswordByEmailActivity.class, new Intent());
        WebView page = (WebView) activity.findViewById(R.id.webView);
        // Calls the page's WebViewClient directly with a success URL whose payload is "{}"
        // percent-encoded, with no page loaded.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xiyu::success::%7B%7D");
        // The dialog is checked right after the call, with no wait, so the confirmation has to be
        // shown synchronously.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PinkAlertDialog);
    }

    /** A failed lookup of the device's accounts ends the loading state with the failure view. */
    @Test
    public void failedAccountLookupStopsLoading() throws Exception {
        // The server has no reply for "/mymobile_account", so the lookup fails.
        try (LoopbackServer server = new LoopbackServer()) {
            RetrieveByLocalActivity activity = open(RetrieveByLocalActivity.class, new Intent());
            LoadingView loading = (LoadingView) activity.findViewById(R.id.loadingview);
            // Both conditions must hold together: the request was made and the LoadingView reached
            // STATE_FAILED.
            assertTrue(AccountTests.waitFor(() -> server.requests.toString().contains("/mymobile_account")
                    && loading.getCode() == LoadingView.STATE_FAILED));
        }
    }
}
